package com.drabezo.www.utils;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 图片管理：磁盘缓存保存在应用的缓存目录下
 */
public class ImageManager {

	private static ImageManager imageManager;
	public final DiskCache mDiskCache;

	private ImageManager(Context context) {
		mDiskCache = new DiskCache(new File(context.getCacheDir(), "images"));
	}

	public static ImageManager from(Context context) {
		if (imageManager == null)
			imageManager = new ImageManager(context.getApplicationContext());
		return imageManager;
	}

	public static class DiskCache {
		private final File dir;

		DiskCache(File dir) {
			this.dir = dir;
		}

		/** 缓存占用的字节数 */
		public int getCacheSize() {
			int size = 0;
			File[] files = dir.listFiles();
			if (files != null)
				for (File f : files)
					size += f.length();
			return size;
		}

		/**
		 * 把图片保存为缓存目录下的PNG文件，返回其路径；失败返回null
		 */
		public String getSDPicPath(Bitmap bitmap, String name) {
			dir.mkdirs();
			File file = new File(dir, name + ".png");
			try {
				FileOutputStream out = new FileOutputStream(file);
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
				out.close();
				return file.getAbsolutePath();
			} catch (Exception e) {
				return null;
			}
		}
	}
}

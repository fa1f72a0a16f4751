/*
 * Loads images into ImageViews by URL, checking in order a memory cache, a file under
 * getFilesDir() and then the network. A shared pool of three threads does the fetching, and
 * results come back on the main thread. A weak map records the latest URL asked for by each view,
 * so a slow result for an older URL never overwrites a newer one. The memory cache, the pool and
 * the view map are static and shared by every instance.
 */
package com.drabezo.www.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;


import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 异步线程加载图片工具类：先显示加载中的图片，取到后显示网络图片；图片保存在 getFilesDir() 下
 */
public class BitmapManager {

	/**
	 * Soft references let the VM reclaim bitmaps under memory pressure; every access synchronizes
	 * on this map because pool threads write to it.
	 */
	private static final Map<String, SoftReference<Bitmap>> cache = new HashMap<String, SoftReference<Bitmap>>();
	private static final ExecutorService pool = Executors.newFixedThreadPool(3);
	/**
	 * Weak keys let views be collected; each value is the last URL requested for that view.
	 */
	private static final Map<ImageView, String> imageViews = Collections.synchronizedMap(new WeakHashMap<ImageView, String>());
	/**
	 * Created lazily and without a loading bitmap; the getInstanceWith factories return new
	 * instances instead.
	 */
	private static BitmapManager instance;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private Bitmap defaultBmp;

	public BitmapManager() {
	}

	public BitmapManager(Bitmap def) {
		this.defaultBmp = def;
	}

	public static BitmapManager getInstance() {
		if (instance == null)
			instance = new BitmapManager();
		return instance;
	}

	public static BitmapManager getInstanceWithLoading(Bitmap loading) {
		return new BitmapManager(loading);
	}

	public static BitmapManager getInstanceWithLoadingBig(Bitmap loading) {
		return new BitmapManager(loading);
	}

	/**
	 * 加载图片到ImageView：缓存中有则直接显示，否则显示加载中的图片并在后台获取
	 */
	public void loadBitmap(final String url, final ImageView imageView, boolean isBig) {
		// Recorded first, so any earlier request for this view that finishes later fails the URL
		// check below.
		imageViews.put(imageView, url);
		Bitmap bitmap = fromCache(url);
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
			return;
		}
		if (defaultBmp != null)
			imageView.setImageBitmap(defaultBmp);
		// The application context is used so that the worker does not keep a reference to the
		// activity.
		final Context context = imageView.getContext().getApplicationContext();
		pool.execute(new Runnable() {
			public void run() {
				final Bitmap bmp = loadBitmap(url, context);
				handler.post(new Runnable() {
					public void run() {
						// Skipped if loading failed, or if the view has since been given another
						// URL, for example a recycled list row.
						if (bmp != null && url.equals(imageViews.get(imageView)))
							imageView.setImageBitmap(bmp);
					}
				});
			}
		});
	}

	/**
	 * 在工作线程中获取图片：先读本地文件，没有再从网络下载并保存；失败返回null
	 */
	public Bitmap loadBitmap(String url, Context context) {
		// Runs on a pool thread; blank URLs return null at once.
		if (StringUtils.isEmpty(url))
			return null;
		Bitmap bitmap = fromCache(url);
		if (bitmap != null)
			return bitmap;
		// Files are keyed by the last path segment only, so two URLs ending in the same name share
		// one file.
		File file = new File(context.getFilesDir(), FileUtils.getFileName(url));
		// A file already on disk is reused without any network request.
		if (!file.isFile()) {
			try {
				HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
				conn.setConnectTimeout(20000);
				conn.setReadTimeout(20000);
				InputStream in = conn.getInputStream();
				FileOutputStream out = new FileOutputStream(file);
				byte[] buf = new byte[8192];
				for (int n; (n = in.read(buf)) > 0;)
					out.write(buf, 0, n);
				out.close();
				in.close();
			} catch (Exception e) {
				// Removes the partial file so the next call downloads it again instead of decoding
				// a truncated image.
				file.delete();
				return null;
			}
		}
		// Returns null for files that are not decodable images, and those are never cached.
		bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
		if (bitmap != null) {
			synchronized (cache) {
				cache.put(url, new SoftReference<Bitmap>(bitmap));
			}
		}
		return bitmap;
	}

	private Bitmap fromCache(String url) {
		synchronized (cache) {
			SoftReference<Bitmap> ref = cache.get(url);
			// Returns null both when the URL was never cached and when the soft reference has been
			// cleared.
			return ref == null ? null : ref.get();
		}
	}

	/** 清除内存中的图片缓存 */
	public static void clearCache() {
		synchronized (cache) {
			cache.clear();
		}
	}
}

/*
 * Reads bitmaps from file paths and produces copies with rounded corners. Both methods return null
 * instead of failing when the path is blank or missing, or when the bitmap is null.
 */
package com.drabezo.www.common;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;

import java.io.File;

/**
 * 图片操作工具包
 */
public class ImageUtils {

	/**
	 * 读取本地图片；文件不存在或不是图片时返回null
	 */
	public static Bitmap getBitmapByPath(String filePath) {
		if (StringUtils.isEmpty(filePath) || !new File(filePath).isFile())
			return null;
		return BitmapFactory.decodeFile(filePath);
	}

	/**
	 * 获得圆角图片
	 */
	public static Bitmap getRoundedCornerBitmap(Bitmap bitmap, float roundPx) {
		if (bitmap == null)
			return null;
		// ARGB_8888 keeps an alpha channel, so the corners cut away can stay transparent.
		Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint();
		Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		paint.setAntiAlias(true);
		// Draws the mask first: an opaque rounded rectangle with corner radius roundPx in pixels.
		canvas.drawRoundRect(new RectF(rect), roundPx, roundPx, paint);
		// SRC_IN keeps the source pixels only where the mask was drawn, which cuts the image to
		// the rounded shape.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, rect, rect, paint);
		return output;
	}
}

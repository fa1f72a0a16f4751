package com.drabezo.www.utils;

import android.graphics.Bitmap;

/**
 * 图片模糊：水平和垂直两遍的盒式模糊
 */
public class FastBlur {

	/**
	 * @param radius 模糊半径，小于1时返回null
	 * @param canReuseInBitmap 为true时直接修改原图
	 */
	public static Bitmap doBlur(Bitmap sentBitmap, int radius, boolean canReuseInBitmap) {
		if (radius < 1 || sentBitmap == null)
			return null;
		Bitmap bitmap = canReuseInBitmap ? sentBitmap : sentBitmap.copy(Bitmap.Config.ARGB_8888, true);
		int w = bitmap.getWidth(), h = bitmap.getHeight();
		int[] pix = new int[w * h];
		bitmap.getPixels(pix, 0, w, 0, 0, w, h);
		pix = pass(pix, w, h, radius, 1, w);
		pix = pass(pix, h, w, radius, w, 1);
		bitmap.setPixels(pix, 0, w, 0, 0, w, h);
		return bitmap;
	}

	/** 沿一个方向平均：len个像素一行，共lines行，step为行内相邻像素的间隔，lineStep为行间隔 */
	private static int[] pass(int[] in, int len, int lines, int r, int step, int lineStep) {
		int[] out = new int[in.length];
		for (int l = 0; l < lines; l++) {
			int base = l * lineStep;
			for (int i = 0; i < len; i++) {
				int a = 0, red = 0, g = 0, b = 0, n = 0;
				for (int k = Math.max(0, i - r); k <= Math.min(len - 1, i + r); k++, n++) {
					int p = in[base + k * step];
					a += p >>> 24;
					red += (p >> 16) & 0xff;
					g += (p >> 8) & 0xff;
					b += p & 0xff;
				}
				out[base + i * step] = (a / n) << 24 | (red / n) << 16 | (g / n) << 8 | (b / n);
			}
		}
		return out;
	}
}

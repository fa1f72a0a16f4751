/*
 * Turns a Base64-encoded PNG string into a Bitmap.
 */
package cn.evlalor.sdk.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

/**
 * 由ImageResources中Base64编码的PNG得到图片
 */
public class BitmapUtils {

	public static Bitmap getBitmap(String pngBase64) {
		byte[] data = Base64.decode(pngBase64, Base64.DEFAULT);
		// decodeByteArray returns null when the bytes are not a decodable image.
		return BitmapFactory.decodeByteArray(data, 0, data.length);
	}
}

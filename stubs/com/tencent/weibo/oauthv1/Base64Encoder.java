/*
 * Stand-in for the Tencent Weibo SDK's Base64 encoder: hands on to android.util.Base64.
 */
package com.tencent.weibo.oauthv1;

import android.util.Base64;

public class Base64Encoder {

	public static String encode(byte[] data) {
		return Base64.encodeToString(data, Base64.NO_WRAP);
	}
}

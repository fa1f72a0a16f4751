/*
 * Shows short toasts from any thread by posting them to a main-looper Handler.
 */
package cn.evlalor.sdk.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * 在主线程显示提示（JsApi在网页线程中调用）
 */
public class ToastUtil {
	private static final Handler handler = new Handler(Looper.getMainLooper());

	public static void showToast(final Context context, final String text) {
		handler.post(new Runnable() {
			public void run() {
				// A toast must be created on a thread with a Looper, which is why it is posted to
				// the main thread.
				Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
			}
		});
	}
}

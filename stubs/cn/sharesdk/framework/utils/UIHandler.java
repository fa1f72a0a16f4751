/*
 * Stand-in for the SDK's UIHandler: delivers a message to a callback on the main thread.
 */
package cn.sharesdk.framework.utils;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public class UIHandler {
	private static final Handler handler = new Handler(Looper.getMainLooper());

	public static boolean sendMessage(final Message msg, final Handler.Callback callback) {
		return handler.post(new Runnable() {
			public void run() {
				callback.handleMessage(msg);
			}
		});
	}
}

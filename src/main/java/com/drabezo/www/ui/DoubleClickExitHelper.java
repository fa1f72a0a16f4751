/*
 * Handles the back key for double-press exit. The first press shows a tip and opens a two-second
 * window. A second press inside that window closes every page through ActivityManager. When the
 * window ends, a delayed runnable on the main looper resets the flag and hides the tip.
 */
package com.drabezo.www.ui;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.Toast;

import com.drabezo.www.ActivityManager;
import com.drabezo.www.R;

/**
 * 双击退出：第一次按返回键提示，两秒内再按一次退出程序
 */
public class DoubleClickExitHelper {

	private final Activity mActivity;
	/**
	 * True only between the first press and the end of the window.
	 */
	private boolean isOnKeyBacking;
	private Handler mHandler;
	private Toast mBackToast;

	public DoubleClickExitHelper(Activity activity) {
		mActivity = activity;
		mHandler = new Handler(Looper.getMainLooper());
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Other keys return false, so the activity's usual handling still runs.
		if (keyCode != KeyEvent.KEYCODE_BACK)
			return false;
		if (isOnKeyBacking) {
			// Cancels the pending reset so it cannot run after the exit has begun.
			mHandler.removeCallbacks(onBackTimeRunnable);
			if (mBackToast != null)
				mBackToast.cancel();
			ActivityManager.getInstance().exit();
			return true;
		}
		isOnKeyBacking = true;
		mBackToast = Toast.makeText(mActivity, R.string.back_exit_tips, Toast.LENGTH_SHORT);
		mBackToast.show();
		// Sets the window to 2000 ms; a press after that counts as a new first press.
		mHandler.postDelayed(onBackTimeRunnable, 2000);
		return true;
	}

	private Runnable onBackTimeRunnable = new Runnable() {
		@Override
		public void run() {
			// Closes the window and hides the tip if it is still showing.
			isOnKeyBacking = false;
			if (mBackToast != null)
				mBackToast.cancel();
		}
	};
}

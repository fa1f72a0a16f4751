/*
 * Stand-in for the share and sign-in SDK's FakeActivity (the SDK can't be had here): a page
 * object that really shows in an Activity of this stand-in (FakeActivity$Shell, declared in the
 * manifest), which hands it onActivityResult, key events and finish.
 */
package cn.sharesdk.framework;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import java.util.HashMap;
import java.util.Map;

public class FakeActivity {
	private static final Map<Integer, FakeActivity> pages = new HashMap<Integer, FakeActivity>();
	private static int nextId;

	protected Activity activity;

	public void onCreate() {
	}

	public void show(Context context, Intent i) {
		Intent intent = i == null ? new Intent() : i;
		int id;
		synchronized (pages) {
			id = ++nextId;
			pages.put(id, this);
		}
		intent.setClass(context, Shell.class);
		intent.putExtra("fakeActivity", id);
		if (!(context instanceof Activity))
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	public Context getContext() {
		return activity;
	}

	public View getContentView() {
		return activity.getWindow().getDecorView();
	}

	public void startActivity(Intent intent) {
		activity.startActivity(intent);
	}

	public void startActivityForResult(Intent intent, int requestCode) {
		activity.startActivityForResult(intent, requestCode);
	}

	public void finish() {
		activity.finish();
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	public boolean onKeyEvent(int keyCode, KeyEvent event) {
		return false;
	}

	/** The Activity that shows a FakeActivity. */
	public static class Shell extends Activity {
		private FakeActivity page;

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			synchronized (pages) {
				page = pages.remove(getIntent().getIntExtra("fakeActivity", 0));
			}
			if (page == null) {
				finish();
				return;
			}
			page.activity = this;
			page.onCreate();
		}

		@Override
		protected void onActivityResult(int requestCode, int resultCode, Intent data) {
			super.onActivityResult(requestCode, resultCode, data);
			page.onActivityResult(requestCode, resultCode, data);
		}

		@Override
		public boolean onKeyDown(int keyCode, KeyEvent event) {
			return page.onKeyEvent(keyCode, event) || super.onKeyDown(keyCode, event);
		}
	}
}

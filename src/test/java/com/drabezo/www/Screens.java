/*
 * Helpers that start an activity through Robolectric's full lifecycle, then pump the main looper
 * until a caller's condition holds. They also build the detail-screen intent and act on views as a
 * user would: touches go through the root view, rows are laid out at fixed sizes so they exist,
 * and scrolls are reported to the screen's own listener. All waiting goes through StandIn.await or
 * settle, because replies from the StandIn server are posted back to the main looper.
 */
package com.drabezo.www;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.drabezo.www.bean.BaseInfo;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

/** Test helper: starting screens against the server stand-in and acting on them as a user. */
public class Screens {

	public static AppContext app() {
		return (AppContext) RuntimeEnvironment.getApplication();
	}

	public static <T extends Activity> T start(Class<T> screen, Intent intent, BooleanSupplier loaded) throws Exception {
		// A null intent becomes an empty one. Either way its target is set to screen, replacing
		// any component already in it.
		Intent i = intent == null ? new Intent() : intent;
		i.setClass(app(), screen);
		T activity = Robolectric.buildActivity(screen, i).setup().get();
		StandIn.await(loaded);
		return activity;
	}

	/**
	 * The detail screens receive the item as a Serializable under the key baseinfo in the intent's
	 * extras.
	 */
	public static Intent with(BaseInfo info) {
		Bundle b = new Bundle();
		b.putSerializable("baseinfo", info);
		return new Intent().putExtras(b);
	}

	/** Runs what the background work posted, for a while. */
	public static void settle() throws InterruptedException {
		// Runs thirty rounds of idling and 10 ms sleeps, about 300 ms in all, with no condition to
		// stop early.
		for (int i = 0; i < 30; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
	}

	public static Intent next(Activity activity) {
		// Pops the next intent the activity asked to start, or null if there is none; each call
		// consumes one.
		return shadowOf(activity).getNextStartedActivity();
	}

	/** A finger pressed at the centre of v, moved by dy and lifted, delivered through v's window. */
	public static void touch(View v, int dy) {
		shadowOf(Looper.getMainLooper()).idle();
		int[] at = new int[2];
		v.getLocationInWindow(at);
		// Works in window coordinates of v's centre: a 100 by 40 view at (20, 300) is pressed at
		// (70, 320).
		float x = at[0] + v.getWidth() / 2f, y = at[1] + v.getHeight() / 2f;
		View window = v.getRootView();
		window.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
		if (dy != 0)
			window.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, x, y + dy, 0));
		window.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, x, y + dy, 0));
	}

	/** The row view for position p of a list or grid, laid out. */
	public static View row(AbsListView lv, int p) {
		shadowOf(Looper.getMainLooper()).idle();
		// setSelection, followed by a layout 480 by 4000 pixels, brings position p into the
		// laid-out children. The child index is p minus the first visible position: with the first
		// visible at 3 and p at 5, it is child 2.
		lv.setSelection(p);
		lv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
		lv.layout(0, 0, 480, 4000);
		return lv.getChildAt(p - lv.getFirstVisiblePosition());
	}

	/** Taps the row for position p of a list that may have a header. */
	public static void tapRow(AbsListView lv, int p) {
		// p is the adapter position including any header rows, which is the position
		// performItemClick and getItemIdAtPosition both take.
		lv.performItemClick(row(lv, p), p, lv.getItemIdAtPosition(p));
	}

	/** Scrolls a list to its end as a user would: the screen's own scroll listener is told. */
	public static void scrollToEnd(ListView lv) throws Exception {
		// A 20000 pixel tall layout puts the whole list on screen. The screen's listener is then
		// read by reflection from AbsListView's private field and told that scrolling went idle.
		lv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
		lv.layout(0, 0, 480, 20000);
		Field f = AbsListView.class.getDeclaredField("mOnScrollListener");
		f.setAccessible(true);
		((AbsListView.OnScrollListener) f.get(lv)).onScrollStateChanged(lv, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
	}
}

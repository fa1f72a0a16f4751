/*
 * Keeps one process-wide list of open activities. Callers add and remove activities as they open
 * and close them. exit finishes every tracked activity, empties the list, then ends the process.
 */
package com.drabezo.www;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ActivityManager {
	private static final ActivityManager _INSTANCE = new ActivityManager();

	private final List<Activity> openedActivities = new ArrayList<Activity>();

	public static ActivityManager getInstance() {
		return _INSTANCE;
	}

	public void add(Activity activity) {
		openedActivities.add(activity);
	}

	/**
	 * Reads membership before removing, so the caller learns whether the activity was tracked;
	 * removing an untracked activity leaves the list unchanged.
	 */
	public boolean containAndRemove(Activity activity) {
		boolean contain = this.contains(activity);
		this.remove(activity);
		return contain;
	}

	public boolean contains(Activity activity) {
		return openedActivities.contains(activity);
	}

	public void exit() {
		for (Iterator<Activity> iterator = openedActivities.iterator(); iterator.hasNext();) {
			Activity activity = iterator.next();

			if (activity != null) {
				activity.finish();
			}
		}

		openedActivities.clear();
		// Terminates the process right after finishing the activities, so no code placed after a
		// call to exit runs.
		System.exit(0);
	}

	public void remove(Activity activity) {
		openedActivities.remove(activity);
	}

}

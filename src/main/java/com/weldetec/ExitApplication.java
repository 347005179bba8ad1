/*
 * Process-wide registry of activities that can all be finished at once: activities add themselves,
 * and destroy() finishes each one still held.
 */
package com.weldetec;

import android.app.Activity;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

public class ExitApplication {

	/**
	 * A set that holds its activities weakly, so a finished one can be collected; adding the same
	 * activity twice keeps one entry.
	 */
	private Set<Activity> set = Collections.newSetFromMap(new WeakHashMap<Activity, Boolean>());

	private static class SingletonHolder {
		private static ExitApplication INSTANCE = new ExitApplication();
	}

	private ExitApplication() {
	}

	public static ExitApplication getInstance() {
		return SingletonHolder.INSTANCE;
	}

	public void addActivity(Activity activity) {
		set.add(activity);
	}

	public void destroy() {
		for (Activity activity : set) {
			if (activity != null)
				activity.finish();
		}
	}
	
}

/*
 * Tracks the app's live activities in one static stack so any screen can look up, finish or count
 * the others. Activities are pushed when created and popped when destroyed; the finish methods
 * remove an entry before calling finish. The by-class methods compare simple class names, so
 * classes in different packages with the same simple name count as matches. appExit finishes every
 * tracked activity and then ends the process.
 */
package com.teldedor.common.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.teldedor.common.until.LLog;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Stack;

/**
 * Activity 管理器
 */
public class BaseActivityManager {
	/**
	 * Static, so every manager object reads and changes this same stack; it stays null until the
	 * first pushActivity.
	 */
	private static Stack<Activity> activityStack;
	private static BaseActivityManager instance = null;

	public static BaseActivityManager getInstance() {
		if (instance == null) {
		}
		instance = new BaseActivityManager();
		return instance;
	}

	/**
	 * 退出应用程序：结束所有activity
	 * 
	 * @param context
	 */
	public void appExit(Context context) {
		// Any exception from finishing or exiting is swallowed, so the caller gets no signal of
		// failure.
		try {
			finishAllActivity();
			System.exit(0);
		} catch (Exception e) {
		}
	}

	public Activity currentActivity() {
		// The most recently pushed activity; this throws if the stack was never created or is
		// empty.
		return activityStack.lastElement();
	}

	/**
	 * 将某个activity移出栈
	 * 
	 * @param activity
	 */
	public void popActivity(Activity activity) {
		if (activity != null) {
			activityStack.remove(activity);
		}
	}

	/**
	 * 将某个activity推入栈
	 * 
	 * @param activity
	 */
	public void pushActivity(Activity activity) {
		if (activityStack == null) {
			activityStack = new Stack<Activity>();
		}
		// A duplicate push adds a second entry, and Stack.remove in popActivity drops only the
		// first occurrence.
		activityStack.add(activity);
	}

	/**
	 * 结束栈头的这个activity
	 */
	public void finishLastActivity() {
		// On an empty stack lastElement throws before anything is finished; otherwise the top
		// activity finishes with result code 0.
		Activity activity = activityStack.lastElement();
		finishActivity(activity, 0);
	}

	public void finishActivity(Activity activity, int resultCode) {
		if (activity != null) {
			// Removing before finish() means a later popActivity from the activity's onDestroy
			// finds nothing to remove.
			activityStack.remove(activity);
			activity.setResult(resultCode);
			activity.finish();
		}
	}

	public void finishActivity(Activity activity, int resultCode, Intent data) {
		if (activity != null) {
			activityStack.remove(activity);
			activity.setResult(resultCode, data);
			activity.finish();
		}
	}

	/**
	 * 结束指定对象的activity
	 * 
	 * @param c
	 */
	public void finishActivity(Class<?> c, int resultCode) {
		// 遍历副本，避免结束时修改栈导致并发修改异常
		for (Activity activity : new ArrayList<Activity>(activityStack)) {
			// Every match is finished, not just the first, so two open instances of one class both
			// close.
			if (activity.getClass().getSimpleName().equals(c.getSimpleName())) {
				finishActivity(activity, resultCode);
			}
		}
	}

	/**
	 * 结束指定对象的activity
	 * 
	 * @param c
	 */
	public void finishActivity(Class<?> c, int resultCode, Intent data) {
		// 遍历副本，避免结束时修改栈导致并发修改异常
		for (Activity activity : new ArrayList<Activity>(activityStack)) {
			if (activity.getClass().getSimpleName().equals(c.getSimpleName())) {
				finishActivity(activity, resultCode, data);
			}
		}
	}

	/**
	 * 获取指定对象的activity
	 * 
	 * @param c
	 */
	public Activity getActivity(Class<?> c) {
		Activity activity = null;
		for (Iterator<Activity> iterator = activityStack.iterator(); iterator
				.hasNext();) {
			activity = iterator.next();
			// The iterator runs from the bottom of the stack, so the earliest pushed match is
			// returned, or null when none match.
			if (activity.getClass().getSimpleName().equals(c.getSimpleName())) {
				return activity;
			}
		}
		return null;
	}

	/**
	 * 结束指定对象的activity
	 * 
	 * @param c
	 */
	public void finishActivity(Class<?> c) {
		// Logs the target name and each name compared below, under the tags "AMSD" and "AM".
		LLog.e("AMSD", c.getSimpleName());
		// 遍历副本，避免结束时修改栈导致并发修改异常
		for (Activity activity : new ArrayList<Activity>(activityStack)) {
			LLog.e("AM", activity.getClass().getSimpleName());
			if (activity.getClass().getSimpleName().equals(c.getSimpleName())) {
				finishActivity(activity, 0);
			}
		}
	}

	/**
	 * 结束所有activity
	 */
	public void finishAllActivity() {
		
		
		int len = activityStack.size();
		for (int i = 0; i < len; i++) {
			// Null entries are skipped; finish() does not go through finishActivity, so entries
			// stay until the clear below empties the stack in one step.
			if (activityStack.get(i) != null) {
				activityStack.get(i).finish();
			}
		}
		activityStack.clear();
	}

	/**
	 * @return the size of activityStack
	 */
	public int getActivitySize() {
		int size = 0;
		if (activityStack != null) {
			size = activityStack.size();
		}
		return size;
	}
}

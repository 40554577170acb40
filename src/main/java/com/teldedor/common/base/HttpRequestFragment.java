/*
 * Base fragment that cancels its unfinished AsyncTasks when it is destroyed. Subclasses add their
 * tasks to TaskList; the pause and resume overrides only call the superclass.
 */
package com.teldedor.common.base;

import android.os.AsyncTask;
import android.support.v4.app.Fragment;

import java.util.ArrayList;

public class HttpRequestFragment extends Fragment{
	final String tag = "HttpRequestFragment";
	protected ArrayList<AsyncTask<? extends Object, ? extends Object, ? extends Object>> TaskList = new ArrayList<AsyncTask<? extends Object, ? extends Object, ? extends Object>>();
	
	@Override
	public void onDestroy() {
		// Cancelling happens before super.onDestroy, while the fragment is still attached; null
		// and finished tasks are skipped.
		for (int i = 0; i < TaskList.size(); i++) {
			AsyncTask task = TaskList.get(i);
			if (task == null)
				continue;
			if (task.getStatus() != AsyncTask.Status.FINISHED) {
				task.cancel(true);
			}
		}
		super.onDestroy();
	}
	
	@Override
	public void onPause() {
		super.onPause();
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}
}

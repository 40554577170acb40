/*
 * Holds the broadcast action names for the dialog, timeout and login events, and scopes them to
 * the running app's package.
 */
package com.teldedor.common.constant;

import android.content.Context;

public class BaseAction {
	
	public static final String ACTION_SHOW_PROGRESS_DIALOG = "ACTION_SHOW_PROGRESS_DIALOG";
	public static final String ACTION_DISMISS_PROGRESS_DIALOG = "ACTION_DISMISS_PROGRESS_DIALOG";
	
	public static final String ACTION_SHOW_TIP_DIALOG = "ACTION_SHOW_TIP_DIALOG";
	public static final String ACTION_DISMISS_TIP_DIALOG = "ACTION_DISMISS_TIP_DIALOG";
	
	public static final String ACTION_SHOW_NETWORK_TIMEOUT = "ACTION_SHOW_NETWORK_TIMEOUT";
	
	public static final String ACTION_LOGIN_IN = "ACTION_LOGIN_IN";
	public static final String ACTION_LOGIN_OUT = "ACTION_LOGIN_OUT";
	
	/**
	 * 自定义Action名称
	 * 
	 * @return
	 */
	public static String getAction(Context context, String action) {
		// Prefixing the package keeps each app's actions distinct; in package x.y,
		// ACTION_SHOW_TIP_DIALOG becomes "x.y.BaseAction.ACTION_SHOW_TIP_DIALOG".
		return context.getPackageName() + ".BaseAction." + action;
	}

}

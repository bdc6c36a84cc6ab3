package com.htc.android.worldclock;

import android.view.WindowManager;

public class Global {
	/**
	 * The desk clock opens first and the other tabs are added once it is up.
	 */
	public static final boolean PREVIEW_IMAGE = true;

	/**
	 * Window flags that keep the desk clock over the keyguard.
	 */
	public static int getWakeLockFlag() {
		return WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
				| WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
				| WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON;
	}
}

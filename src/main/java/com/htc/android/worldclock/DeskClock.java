/*
 * DeskClock is the desk clock tab activity and only works inside a WorldClockTabControl parent.
 * onCreate inflates its layout, takes the parent as the tab control, registers itself as both its
 * tab callback and its saver callback, then asks the parent to add what remains. After that the
 * parent drives it: onReset swaps the title bar background, onCloseMenu closes the options menu,
 * and onInitSaver copies the dim and saver flags from this tab's own intent onto the parent.
 */
package com.htc.android.worldclock;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;

import com.htc.android.worldclock.htclog.HtcLog;

/**
 * The desk clock tab. It runs inside WorldClockTabControl and, once up, has the deferred tabs
 * and the saver views added.
 */
public class DeskClock extends Activity implements WorldClockTabControl.TabCallback, WorldClockTabControl.InitSaverCallback {
	private static final String SCREEN_DIMMED = "screen_dimmed";
	private static final String SCREEN_SAVER_MODE = "screen_saver_mode";

	private WorldClockTabControl mTabControl;
	private View mTitleBar;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		HtcLog.traceFunc();
		super.onCreate(savedInstanceState);
		setContentView(R.layout.desk_clock);
		mTitleBar = findViewById(R.id.common_title_bar);
		// The cast throws ClassCastException when the parent is some other activity; a null parent
		// passes the cast and fails at the next line.
		mTabControl = (WorldClockTabControl) getParent();
		mTabControl.setTabCallback(this);
		mTabControl.setInitSaverCallback(this);
		// Both callbacks are registered first, so any callback the parent makes during this check
		// reaches this activity.
		mTabControl.checkRemainTabsAndSavers();
	}

	@Override
	public void onReset(Drawable titleBar) {
		HtcLog.traceFunc();
		mTitleBar.setBackground(titleBar);
	}

	@Override
	public void onCloseMenu() {
		HtcLog.traceFunc();
		closeOptionsMenu();
	}

	/**
	 * Applies the dim and saver state that the caller forwarded.
	 */
	@Override
	public void onInitSaver() {
		HtcLog.traceFunc();
		Intent intent = getIntent();
		// A missing extra reads as false, so a plain intent leaves dim and saver untouched.
		if (intent.getBooleanExtra(SCREEN_DIMMED, false)) {
			// The flag is set before doDim is called, the same order the tests use.
			mTabControl.mDimmed = true;
			mTabControl.doDim(false);
		}
		if (intent.getBooleanExtra(SCREEN_SAVER_MODE, false)) {
			mTabControl.findViewById(R.id.saver).setVisibility(View.VISIBLE);
		}
	}
}

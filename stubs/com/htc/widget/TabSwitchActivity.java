/*
 * Stand-in for the vendor framework's tab switch activity, which these machines lack: an
 * ActivityGroup whose content view lies over a platform TabHost running the tabs' activities.
 */
package com.htc.widget;

import android.app.ActivityGroup;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TabHost;

public class TabSwitchActivity extends ActivityGroup {
	private TabSwitchHost mTabSwitchHost;

	/** The view must hold the tab bar's TabWidget (android.R.id.tabs). */
	@Override
	public void setContentView(View view) {
		TabHost tabHost = new TabHost(this);
		tabHost.setId(android.R.id.tabhost);
		FrameLayout content = new FrameLayout(this);
		content.setId(android.R.id.tabcontent);
		tabHost.addView(content, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		tabHost.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		super.setContentView(tabHost);
		tabHost.setup(getLocalActivityManager());
		mTabSwitchHost = new TabSwitchHost(tabHost);
	}

	public TabSwitchHost getTabHost() {
		return mTabSwitchHost;
	}
}

/*
 * Stand-in for the vendor framework's tab switch host, which these machines lack. It wraps a
 * platform TabHost and hands the tabs to it, with only the members the clock calls.
 */
package com.htc.widget;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.widget.TabHost;

public class TabSwitchHost {
	private final TabHost mTabHost;

	public interface OnTabChangeSpecialListener {
		void onTabBeforeChange(String tabId);
		void onTabChanged(String tabId);
	}

	public class TabSpec {
		private final TabHost.TabSpec mSpec;

		TabSpec(String tag) {
			mSpec = mTabHost.newTabSpec(tag);
		}

		/** The icon shows normal, selected or pressed by the tab's state. */
		public TabSpec setIndicator(CharSequence label, Drawable normal, Drawable selected, Drawable pressed) {
			StateListDrawable icon = new StateListDrawable();
			icon.addState(new int[] {android.R.attr.state_pressed}, pressed);
			icon.addState(new int[] {android.R.attr.state_selected}, selected);
			icon.addState(new int[0], normal);
			mSpec.setIndicator(label, icon);
			return this;
		}

		public TabSpec setContent(Intent intent) {
			mSpec.setContent(intent);
			return this;
		}
	}

	public TabSwitchHost(TabHost tabHost) {
		mTabHost = tabHost;
	}

	public TabSpec newTabSpec(String tag) {
		return new TabSpec(tag);
	}

	public void addTab(TabSpec spec) {
		mTabHost.addTab(spec.mSpec);
	}

	public void setCurrentTabByTag(String tag) {
		mTabHost.setCurrentTabByTag(tag);
	}

	public String getCurrentTabTag() {
		return mTabHost.getCurrentTabTag();
	}

	/** The platform TabHost tells of a change only once it is made, so onTabBeforeChange is not called. */
	public void setOnTabChangedListener(OnTabChangeSpecialListener listener) {
		mTabHost.setOnTabChangedListener(listener::onTabChanged);
	}
}

/*
 * Stand-in for the vendor framework's resources, which these machines lack. Its context inflates
 * the one vendor layout the clock asks for, the tab switch bar, built in code with the vendor's ids.
 */
package com.htc.res;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TabWidget;

public class HtcResources {
	private static final int LAYOUT_TAB_SWITCH = 33751172;
	private static final int ID_SWITCH_WIDGET = 34144605;

	public static Context getContext(Context context) throws PackageManager.NameNotFoundException {
		return new ContextWrapper(context) {
			@Override
			public Object getSystemService(String name) {
				return LAYOUT_INFLATER_SERVICE.equals(name) ? new TabSwitchInflater(this) : super.getSystemService(name);
			}
		};
	}

	private static class TabSwitchInflater extends LayoutInflater {
		TabSwitchInflater(Context context) {
			super(context);
		}

		@Override
		public LayoutInflater cloneInContext(Context newContext) {
			return new TabSwitchInflater(newContext);
		}

		/** A horizontal bar: the tabs, then the switch widget, a plain square. */
		@Override
		public View inflate(int resource, ViewGroup root, boolean attachToRoot) {
			if (resource != LAYOUT_TAB_SWITCH) {
				return super.inflate(resource, root, attachToRoot);
			}
			LinearLayout bar = new LinearLayout(getContext());
			TabWidget tabs = new TabWidget(getContext());
			tabs.setId(android.R.id.tabs);
			bar.addView(tabs, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
			View switchWidget = new View(getContext());
			switchWidget.setId(ID_SWITCH_WIDGET);
			switchWidget.setBackgroundColor(Color.LTGRAY);
			int size = (int) (40 * getContext().getResources().getDisplayMetrics().density);
			bar.addView(switchWidget, new LinearLayout.LayoutParams(size, ViewGroup.LayoutParams.MATCH_PARENT));
			return bar;
		}
	}
}

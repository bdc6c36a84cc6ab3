/*
 * A runnable entry point rather than an assertion test. It builds a launcher intent for
 * WorldClockTabControl, optionally naming a tab and forwarding dim and saver flags from system
 * properties, and sets the activity up under Robolectric. It then looks up the current tab's
 * content intent, builds that activity with the clock as its parent, and sets it up too. print
 * runs once before and once after, so the second listing shows what the tab added.
 */
package com.htc.android.worldclock;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TabHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowTabHost;

/**
 * The start: launches the clock under Robolectric, runs its current tab inside it as the tab host
 * does on a device, and prints what a user would see. Run with
 * mvn -q test -Dtest=Launch [-Dworldclock_action=N] [-Dscreen_dimmed=true] [-Dscreen_saver_mode=true]
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {
	@Test
	public void start() throws Exception {
		Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setClass(RuntimeEnvironment.getApplication(), WorldClockTabControl.class);
		// The system property has the same name as the extra key; with no property, no extra is
		// sent and the clock chooses its own tab.
		String tab = System.getProperty(WorldClockTabControl.WORLDCLOCK_ACTION);
		if (tab != null) {
			intent.putExtra(WorldClockTabControl.WORLDCLOCK_ACTION, tab);
		}
		// Boolean.getBoolean is true only when the property equals "true", ignoring case, so both
		// extras are always present and default to false.
		intent.putExtra("screen_dimmed", Boolean.getBoolean("screen_dimmed"));
		intent.putExtra("screen_saver_mode", Boolean.getBoolean("screen_saver_mode"));
		WorldClockTabControl clock = Robolectric.buildActivity(WorldClockTabControl.class, intent).setup().get();
		ShadowTabHost host = shadowOf((TabHost) clock.findViewById(android.R.id.tabhost));
		System.out.println("Launched " + intent.getExtras());
		print(clock, host);

		// The current tab's content intent names the activity class that the tab host would start.
		Intent tabIntent = shadowOf(host.getSpecByTag(clock.getTabHost().getCurrentTabTag())).getContentAsIntent();
		Class<? extends Activity> tabClass = Class.forName(tabIntent.getComponent().getClassName()).asSubclass(Activity.class);
		ActivityController<? extends Activity> tabActivity = Robolectric.buildActivity(tabClass, tabIntent);
		// The parent must be set before setup, because DeskClock's onCreate casts getParent() to
		// the tab control.
		shadowOf(tabActivity.get()).setParent(clock);
		tabActivity.setup();
		System.out.println("Ran " + tabClass.getSimpleName() + " in the current tab");
		print(clock, host);
	}

	private static void print(WorldClockTabControl clock, ShadowTabHost host) {
		String current = clock.getTabHost().getCurrentTabTag();
		// The tags are listed in tab order; a tab not yet added has a null spec and is skipped, so
		// the first listing after a plain launch shows only the desk clock.
		for (String tag : new String[] {WorldClockTabControl.TAB_DESKCLOCK, WorldClockTabControl.TAB_WORLDCLOCK,
				WorldClockTabControl.TAB_ALARM, WorldClockTabControl.TAB_STOPWATCH, WorldClockTabControl.TAB_TIMER}) {
			TabHost.TabSpec spec = host.getSpecByTag(tag);
			if (spec != null) {
				Intent content = shadowOf(spec).getContentAsIntent();
				System.out.println("  tab " + tag + (tag.equals(current) ? " (current)" : "") + ": " + shadowOf(spec).getText()
						+ ", " + content.getComponent().getShortClassName() + ", extras " + content.getExtras());
			}
		}
		View saver = clock.findViewById(R.id.saver);
		// Hidden tabs are reported as dimmed. The saver is checked for null because it may not be
		// in the view tree yet.
		System.out.println("  switch widget shows: " + (clock.findViewById(34144605).getVisibility() == View.VISIBLE)
				+ "; saver shows: " + (saver != null && saver.getVisibility() == View.VISIBLE)
				+ "; dimmed, tabs hidden: " + (clock.findViewById(android.R.id.tabs).getVisibility() != View.VISIBLE));
	}
}

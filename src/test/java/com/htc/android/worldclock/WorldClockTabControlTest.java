/*
 * Robolectric tests of WorldClockTabControl. Each test first calls launch, which sets the shared
 * controller and clock fields that every other helper reads, so it must come before them. Where
 * deferred work matters, a test then runs DeskClock inside the clock the way the tab host would.
 * The assertions cover tab specs, window flags, view visibility and stored preferences, across tab
 * choice, deferred tabs, dimming, wake lock, rotation resets, the night clock hand-off and shared
 * touch state.
 */
package com.htc.android.worldclock;

import static android.os.Looper.getMainLooper;
import static android.view.WindowManager.LayoutParams.FLAG_DIM_BEHIND;
import static android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN;
import static android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
import static com.htc.android.worldclock.WorldClockTabControl.TAB_ALARM;
import static com.htc.android.worldclock.WorldClockTabControl.TAB_DESKCLOCK;
import static com.htc.android.worldclock.WorldClockTabControl.TAB_STOPWATCH;
import static com.htc.android.worldclock.WorldClockTabControl.TAB_TIMER;
import static com.htc.android.worldclock.WorldClockTabControl.TAB_WORLDCLOCK;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TabHost;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowTabHost;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class WorldClockTabControlTest {
	/**
	 * Tab order, matching the rows of ResUtils.tabControl_res and the captions and activities
	 * arrays below.
	 */
	private static final String[] TAGS = {TAB_DESKCLOCK, TAB_WORLDCLOCK, TAB_ALARM, TAB_STOPWATCH, TAB_TIMER};
	/**
	 * Used with visibility() to check whether the tab bar's switch widget shows.
	 */
	private static final int SWITCH_WIDGET = 34144605;
	/**
	 * The OR of three window flags; tests mask flags() with it to check all three at once.
	 */
	private static final int KEYGUARD_FLAGS = Global.getWakeLockFlag();

	private ActivityController<WorldClockTabControl> controller;
	private WorldClockTabControl clock;

	/**
	 * A null tab sends no WORLDCLOCK_ACTION extra, the same as a plain launch.
	 */
	private static Intent intent(String tab) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), WorldClockTabControl.class);
		return tab == null ? intent : intent.putExtra(WorldClockTabControl.WORLDCLOCK_ACTION, tab);
	}

	private void launch(Intent intent) {
		// setup() runs the whole lifecycle up to resumed and visible. A second launch replaces
		// both fields with a fresh activity, but preferences and system settings persist across
		// it.
		controller = Robolectric.buildActivity(WorldClockTabControl.class, intent).setup();
		clock = controller.get();
	}

	private ShadowTabHost host() {
		return shadowOf((TabHost) clock.findViewById(android.R.id.tabhost));
	}

	/**
	 * Fails on a tag whose tab has not been added, so callers check for the spec first where it
	 * may be missing.
	 */
	private Intent tabIntent(String tag) {
		return shadowOf(host().getSpecByTag(tag)).getContentAsIntent();
	}

	/** Runs the desk clock tab inside the clock, as the tab host does on a device. */
	private DeskClock runDeskClock() {
		ActivityController<DeskClock> deskClock = Robolectric.buildActivity(DeskClock.class, tabIntent(TAB_DESKCLOCK));
		// The parent is set before setup, because DeskClock's onCreate casts getParent().
		shadowOf(deskClock.get()).setParent(clock);
		return deskClock.setup().get();
	}

	private int flags() {
		return clock.getWindow().getAttributes().flags;
	}

	private int visibility(int id) {
		return clock.findViewById(id).getVisibility();
	}

	/**
	 * The TabWidget's parent is the tab bar; the bar's own parent holds three children, and the
	 * third is the tint view that the dim tests use.
	 */
	private View tabBar() {
		return (View) clock.findViewById(android.R.id.tabs).getParent();
	}

	private void rotate(int orientation, int hardKeyboardHidden) {
		Configuration config = new Configuration(clock.getResources().getConfiguration());
		config.orientation = orientation;
		config.hardKeyboardHidden = hardKeyboardHidden;
		// Only orientation and keyboard state change; configurationChange delivers the new
		// configuration to the running activity.
		controller.configurationChange(config);
	}

	private int tabBarHeight(int orientation) {
		Configuration config = new Configuration(clock.getResources().getConfiguration());
		config.orientation = orientation;
		// Reads the tab bar height resource for the given orientation without rotating, so
		// expected heights do not depend on the current configuration.
		return clock.createConfigurationContext(config).getResources().getDimensionPixelSize(R.dimen.tabcontrol_height);
	}

	private SharedPreferences preferences() {
		return clock.getSharedPreferences(PreferencesUtil.PREFERENCES, Activity.MODE_PRIVATE);
	}

	@Test
	public void launchShowsDeskClockAloneWithTabBarAtBottom() {
		launch(intent(null));
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) tabBar().getLayoutParams();
		assertEquals(RelativeLayout.TRUE, lp.getRules()[RelativeLayout.ALIGN_PARENT_BOTTOM]);
		assertEquals(clock.getResources().getDimensionPixelSize(R.dimen.tabcontrol_height), lp.height);
		assertEquals(TAB_DESKCLOCK, clock.getTabHost().getCurrentTabTag());
		assertEquals(DeskClock.class.getName(), tabIntent(TAB_DESKCLOCK).getComponent().getClassName());
		// The other tabs are deferred until the desk clock runs, so the world clock tab is absent
		// here.
		assertNull(host().getSpecByTag(TAB_WORLDCLOCK));
		assertEquals(View.INVISIBLE, visibility(SWITCH_WIDGET));
	}

	@Test
	public void namedTabOpensAllTabsWithCaptionsIconsAndActivities() {
		launch(intent(TAB_TIMER));
		int[] captions = {R.string.desk_clock_caption, R.string.world_clock_caption, R.string.alarm_caption,
				R.string.stopwatch_caption, R.string.timer_caption};
		Class<?>[] activities = {DeskClock.class, WorldClock.class, AlarmClock.class, Stopwatch.class, Timer.class};
		int[][] icons = ResUtils.tabControl_res();
		for (int i = 0; i < TAGS.length; i++) {
			TabHost.TabSpec spec = host().getSpecByTag(TAGS[i]);
			assertEquals(clock.getString(captions[i]), shadowOf(spec).getText());
			assertEquals(activities[i].getName(), tabIntent(TAGS[i]).getComponent().getClassName());
			StateListDrawable icon = (StateListDrawable) shadowOf(spec).getIndicatorIcon();
			// The indicator adds pressed, selected and normal states in that order, so state index
			// 0 maps to column 2 (pressed) and index 2 to column 0 (normal).
			assertEquals(3, icon.getStateCount());
			for (int state = 0; state < 3; state++) {
				assertEquals(icons[i][2 - state], shadowOf(icon.getStateDrawable(state)).getCreatedFromResId());
			}
		}
		assertEquals(TAB_TIMER, clock.getTabHost().getCurrentTabTag());
		assertEquals(View.VISIBLE, visibility(SWITCH_WIDGET));
		// The timer tab's intent carries a boolean extra keyed by its own tag.
		assertTrue(tabIntent(TAB_TIMER).getBooleanExtra(TAB_TIMER, false));
	}

	@Test
	public void tabChoiceRules() {
		// an unknown tab leaves the desk clock current; dim and saver go to the desk clock only when
		// it was asked for, the timer extra only when the timer was
		launch(intent("9").putExtra("screen_dimmed", true).putExtra("screen_saver_mode", true));
		assertEquals(TAB_DESKCLOCK, clock.getTabHost().getCurrentTabTag());
		assertNotNull(host().getSpecByTag(TAB_TIMER));
		assertNull(tabIntent(TAB_DESKCLOCK).getExtras());
		assertNull(tabIntent(TAB_TIMER).getExtras());
	}

	@Test
	public void weekStartIsCopiedOnce() {
		// The settings string "2" is expected to be stored as int 2. The second launch sees "3"
		// but LOAD_SETTINGS is already set, so 2 remains, even after the desk clock runs its
		// deferred work.
		Settings.System.putString(RuntimeEnvironment.getApplication().getContentResolver(), SettingsReader.START_WEEK_DAY, "2");
		launch(intent(TAB_WORLDCLOCK));
		assertEquals(2, preferences().getInt(PreferencesUtil.START_WEEK_DAY, -1));
		Settings.System.putString(clock.getContentResolver(), SettingsReader.START_WEEK_DAY, "3");
		launch(intent(null));
		runDeskClock();
		assertEquals(2, preferences().getInt(PreferencesUtil.START_WEEK_DAY, -1));
	}

	@Test
	public void nonNumericWeekStartIsSkippedButMarksSettingsLoaded() {
		// "monday" is not a number, so no week start is stored; the loaded flag is still set, so
		// the copy is not tried again.
		Settings.System.putString(RuntimeEnvironment.getApplication().getContentResolver(), SettingsReader.START_WEEK_DAY, "monday");
		launch(intent(TAB_ALARM));
		assertFalse(preferences().contains(PreferencesUtil.START_WEEK_DAY));
		assertTrue(preferences().getBoolean(PreferencesUtil.LOAD_SETTINGS, false));
	}

	@Test
	public void deskClockAddsDeferredTabsSaversAndForwardedState() {
		launch(intent(TAB_DESKCLOCK).putExtra("screen_dimmed", true).putExtra("screen_saver_mode", true));
		// The timer tab is still missing even though the desk clock was named, because the
		// remaining tabs come only once the desk clock runs.
		assertNull(host().getSpecByTag(TAB_TIMER));
		runDeskClock();
		for (String tag : TAGS) {
			assertNotNull(host().getSpecByTag(tag));
		}
		assertEquals(View.VISIBLE, visibility(SWITCH_WIDGET));
		ViewGroup main = (ViewGroup) tabBar().getParent();
		assertEquals(3, main.getChildCount());
		assertEquals(View.VISIBLE, visibility(R.id.saver));
		// The third child is the tint view, made visible by the forwarded dim state.
		assertEquals(View.VISIBLE, main.getChildAt(2).getVisibility());
		assertTrue(clock.mDimmed);
		// The forwarded dim hides the tabs and sets full screen, matching what doDim does in
		// dimAndUndim.
		assertEquals(View.INVISIBLE, visibility(android.R.id.tabs));
		assertTrue((flags() & FLAG_FULLSCREEN) != 0);
	}

	@Test
	public void noTabsAreAddedAfterDestroy() {
		launch(intent(null));
		controller.pause().stop().destroy();
		// After destroy the check is expected to add nothing.
		clock.checkRemainTabsAndSavers();
		assertNull(host().getSpecByTag(TAB_WORLDCLOCK));
	}

	@Test
	public void switchingTabsDropsWakeLockAndClosesDeskClockMenu() {
		launch(intent(null));
		DeskClock deskClock = runDeskClock();
		clock.setWakeLock(true);
		// The window's private mPanels field, read by reflection, is null before the switch and
		// set after it, which the test takes as the desk clock's options menu having been closed.
		assertNull(ReflectionHelpers.getField(deskClock.getWindow(), "mPanels"));
		clock.getTabHost().setCurrentTabByTag(TAB_STOPWATCH);
		// Leaving the desk clock clears keep-screen-on and the keyguard flags.
		assertEquals(0, flags() & (FLAG_KEEP_SCREEN_ON | KEYGUARD_FLAGS));
		assertNotNull(ReflectionHelpers.getField(deskClock.getWindow(), "mPanels"));
	}

	@Test
	public void dimAndUndim() {
		launch(intent(null));
		runDeskClock();
		View tint = ((ViewGroup) tabBar().getParent()).getChildAt(2);
		clock.mDimmed = true;
		// Dimming hides the tabs, sets full screen and dim behind with dimAmount 0.5, and shows
		// the tint with a 400 ms animation.
		clock.doDim(true);
		assertEquals(View.INVISIBLE, visibility(android.R.id.tabs));
		assertEquals(FLAG_FULLSCREEN | FLAG_DIM_BEHIND, flags() & (FLAG_FULLSCREEN | FLAG_DIM_BEHIND));
		assertEquals(0.5f, clock.getWindow().getAttributes().dimAmount, 0);
		assertEquals(View.VISIBLE, tint.getVisibility());
		assertEquals(400, tint.getAnimation().getDuration());

		clock.mDimmed = false;
		// Undimming shows the tabs and keeps dim behind at 0.2 without full screen; the tint stays
		// visible until its animation ends, then goes GONE after one second of idling.
		clock.doDim(true);
		assertEquals(View.VISIBLE, visibility(android.R.id.tabs));
		assertEquals(FLAG_DIM_BEHIND, flags() & (FLAG_FULLSCREEN | FLAG_DIM_BEHIND));
		assertEquals(0.2f, clock.getWindow().getAttributes().dimAmount, 0);
		assertEquals(View.VISIBLE, tint.getVisibility());
		shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(View.GONE, tint.getVisibility());
	}

	@Test
	public void fullScreenHidesTabs() {
		launch(intent(null));
		clock.setFullScreen();
		assertEquals(View.INVISIBLE, visibility(android.R.id.tabs));
		assertTrue((flags() & FLAG_FULLSCREEN) != 0);
	}

	@Test
	public void wakeLockHoldsScreenAndLiftsKeyguardWhileStarted() {
		launch(intent(null));
		clock.setWakeLock(true);
		assertEquals(FLAG_KEEP_SCREEN_ON | KEYGUARD_FLAGS, flags() & (FLAG_KEEP_SCREEN_ON | KEYGUARD_FLAGS));
		// After stop only keep-screen-on is left; restart brings the keyguard flags back, and
		// setWakeLock(false) clears all four.
		controller.pause().stop();
		assertEquals(FLAG_KEEP_SCREEN_ON, flags() & (FLAG_KEEP_SCREEN_ON | KEYGUARD_FLAGS));
		controller.restart().resume();
		assertEquals(KEYGUARD_FLAGS, flags() & KEYGUARD_FLAGS);
		clock.setWakeLock(false);
		assertEquals(0, flags() & (FLAG_KEEP_SCREEN_ON | KEYGUARD_FLAGS));
	}

	@Test
	public void wakeLockIsIgnoredOffTheDeskClockTab() {
		launch(intent(TAB_WORLDCLOCK));
		// With the world clock current, the wake lock request sets nothing.
		clock.setWakeLock(true);
		assertEquals(0, flags() & (FLAG_KEEP_SCREEN_ON | KEYGUARD_FLAGS));
	}

	@Test
	public void keyboardRotationResetsTabBarAndTitleBar() {
		launch(intent(null));
		DeskClock deskClock = runDeskClock();
		View titleBar = deskClock.findViewById(R.id.common_title_bar);
		Drawable before = titleBar.getBackground();
		// Landscape with a hardware keyboard triggers a reset: content shows, the bar takes the
		// landscape height, and DeskClock's title bar gets a new drawable built from
		// common_title_bar.
		rotate(Configuration.ORIENTATION_LANDSCAPE, Configuration.HARDKEYBOARDHIDDEN_NO);
		shadowOf(getMainLooper()).idle();
		assertEquals(View.VISIBLE, visibility(android.R.id.content));
		assertEquals(tabBarHeight(Configuration.ORIENTATION_LANDSCAPE), tabBar().getLayoutParams().height);
		assertNotSame(before, titleBar.getBackground());
		assertEquals(R.drawable.common_title_bar, shadowOf(titleBar.getBackground()).getCreatedFromResId());
	}

	@Test
	public void secondResetWithin500msWaits() throws InterruptedException {
		launch(intent(null));
		rotate(Configuration.ORIENTATION_LANDSCAPE, Configuration.HARDKEYBOARDHIDDEN_NO);
		shadowOf(getMainLooper()).idle();
		// A second reset within 500 ms is held back: content stays invisible and the bar keeps the
		// landscape height until the wait has passed.
		rotate(Configuration.ORIENTATION_PORTRAIT, Configuration.HARDKEYBOARDHIDDEN_NO);
		shadowOf(getMainLooper()).idle();
		assertEquals(View.INVISIBLE, visibility(android.R.id.content));
		assertEquals(tabBarHeight(Configuration.ORIENTATION_LANDSCAPE), tabBar().getLayoutParams().height);
		// the clock reads the wall clock, which Robolectric's looper does not move
		Thread.sleep(600);
		// Once 600 ms of real time has passed, idling lets the held reset run with the portrait
		// height.
		shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(View.VISIBLE, visibility(android.R.id.content));
		assertEquals(tabBarHeight(Configuration.ORIENTATION_PORTRAIT), tabBar().getLayoutParams().height);
	}

	@Test
	public void tabRegisteredAfterRotationSinceCreateGetsReset() {
		launch(intent(null));
		// Only the orientation changes here; the bar keeps its portrait height until a tab
		// registers, and then a 600 ms idle brings the landscape height.
		rotate(Configuration.ORIENTATION_LANDSCAPE, clock.getResources().getConfiguration().hardKeyboardHidden);
		assertEquals(tabBarHeight(Configuration.ORIENTATION_PORTRAIT), tabBar().getLayoutParams().height);
		runDeskClock();
		shadowOf(getMainLooper()).idleFor(Duration.ofMillis(600));
		assertEquals(tabBarHeight(Configuration.ORIENTATION_LANDSCAPE), tabBar().getLayoutParams().height);
	}

	@Test
	public void deskClockAskedOfRunningAppStartsNightClock() {
		launch(intent(null));
		// Asking a running clock for the world clock does nothing, while asking for the desk clock
		// finishes it and starts NightClock in a new task.
		controller.newIntent(intent(TAB_WORLDCLOCK));
		assertFalse(clock.isFinishing());
		assertNull(shadowOf(clock).getNextStartedActivity());
		controller.newIntent(intent(TAB_DESKCLOCK));
		assertTrue(clock.isFinishing());
		Intent started = shadowOf(clock).getNextStartedActivity();
		assertEquals(NightClock.class.getName(), started.getComponent().getClassName());
		assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
	}

	@Test
	public void touchStateIsShared() {
		launch(intent(null));
		// getTouching returns the same array the touch methods write, so this reference sees each
		// change; move sets it true just as down does.
		boolean[] touching = clock.getTouching();
		clock.onTabTouchDown();
		assertTrue(touching[0]);
		clock.onTabTouchUp();
		assertFalse(touching[0]);
		clock.onTabTouchMove();
		assertTrue(touching[0]);
	}
}

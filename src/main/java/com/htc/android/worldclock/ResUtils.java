/*
 * Supplies the tab icon resource ids and the common title bar drawable, which is loaded with the
 * context's current theme.
 */
package com.htc.android.worldclock;

import android.content.Context;
import android.graphics.drawable.Drawable;

public class ResUtils {
	/**
	 * One row per tab in tab order, each normal, selected and pressed.
	 */
	public static int[][] tabControl_res() {
		// Rows follow the tab order desk clock, world clock, alarm, stopwatch, timer; columns are
		// normal, selected, pressed, so [2][1] is the alarm tab's selected icon. Each call builds
		// a new array.
		return new int[][] {
				{R.drawable.tab_desk_clock_normal, R.drawable.tab_desk_clock_selected, R.drawable.tab_desk_clock_pressed},
				{R.drawable.tab_world_clock_normal, R.drawable.tab_world_clock_selected, R.drawable.tab_world_clock_pressed},
				{R.drawable.tab_alarm_normal, R.drawable.tab_alarm_selected, R.drawable.tab_alarm_pressed},
				{R.drawable.tab_stopwatch_normal, R.drawable.tab_stopwatch_selected, R.drawable.tab_stopwatch_pressed},
				{R.drawable.tab_timer_normal, R.drawable.tab_timer_selected, R.drawable.tab_timer_pressed}};
	}

	public static Drawable drawable_common_title_bar(Context context) {
		return context.getResources().getDrawable(R.drawable.common_title_bar, context.getTheme());
	}
}

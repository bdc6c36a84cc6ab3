/*
 * Reads and writes the clock's private "worldclock" preferences: a flag that marks the system
 * settings as already copied, and the week's first day as an int. Each setter commits through
 * apply(), so the write to disk happens in the background.
 */
package com.htc.android.worldclock;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferencesUtil {
	static final String PREFERENCES = "worldclock";
	static final String LOAD_SETTINGS = "load_settings";
	static final String START_WEEK_DAY = "start_week_day";

	private static SharedPreferences getPreferences(Context context) {
		return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
	}

	/**
	 * Whether the system settings have been copied already.
	 */
	public static boolean getLoadSettings(Context context) {
		// An absent key reads as false, so a fresh install counts as not yet loaded.
		return getPreferences(context).getBoolean(LOAD_SETTINGS, false);
	}

	public static void setLoadSettings(Context context, boolean loaded) {
		getPreferences(context).edit().putBoolean(LOAD_SETTINGS, loaded).apply();
	}

	public static void setStartWeekDay(Context context, int day) {
		getPreferences(context).edit().putInt(START_WEEK_DAY, day).apply();
	}
}

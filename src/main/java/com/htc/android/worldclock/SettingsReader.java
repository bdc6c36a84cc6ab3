package com.htc.android.worldclock;

import android.content.ContentResolver;
import android.provider.Settings;

public class SettingsReader {
	static final String START_WEEK_DAY = "start_week_day";
	private final ContentResolver mResolver;

	public SettingsReader(ContentResolver resolver) {
		mResolver = resolver;
	}

	/**
	 * The week's first day as the system settings hold it, or null when it is not set.
	 */
	public String getStartWeekDay() {
		return Settings.System.getString(mResolver, START_WEEK_DAY);
	}
}

package com.htc.android.worldclock;

import android.app.Activity;

/**
 * The alarm tab.
 */
public class AlarmClock extends Activity {
}

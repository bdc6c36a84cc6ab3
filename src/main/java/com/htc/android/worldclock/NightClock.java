package com.htc.android.worldclock;

import android.app.Activity;

/**
 * The night clock, started in a task of its own.
 */
public class NightClock extends Activity {
}

package com.htc.android.worldclock;

import android.app.Activity;

/**
 * The timer tab.
 */
public class Timer extends Activity {
}

package com.htc.android.worldclock;

import android.app.Activity;

/**
 * The stopwatch tab.
 */
public class Stopwatch extends Activity {
}

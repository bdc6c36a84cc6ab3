package com.htc.android.worldclock;

import android.app.Activity;

/**
 * The world clock tab.
 */
public class WorldClock extends Activity {
}

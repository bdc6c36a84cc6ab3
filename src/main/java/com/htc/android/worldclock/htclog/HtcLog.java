package com.htc.android.worldclock.htclog;

/**
 * Static synchronized methods lock HtcLog.class, so concurrent callers still wait on each other
 * even though the bodies are empty.
 */
public class HtcLog {
    /**
     * HtcLog controller, true is open, false is close.
     */
    public static final boolean HTCLOG_FLAG = false;

    /**
     * HTC log debug flag.
     */
    public static final boolean HTCLOG_DEBUG_FLAG =true;
    
    /**
     * Like the flags above, this is a compile-time constant inlined into callers, so changing it
     * requires recompiling them.
     */
    public static final String HTCLOG_TAG = "WorldClock";

    // Logging is disabled: all log methods are no-ops.
    public synchronized static void v(String msg) {
    }

    public synchronized static void d(String msg) {
    }

    public synchronized static void w(String msg) {
    }

    public synchronized static void e(String msg) {
    }

    public synchronized static void i(String msg) {
    }

    public synchronized static void traceFunc() {
    }
}

package com.callalin.core.toylog;

import android.util.Log;

import com.callalin.core.toylog.constant.NXToyIntegrationTestCode;

import java.util.Arrays;

/**
 * The SDK's log: every line goes to logcat under one tag. dd is the debug-only variant: it writes
 * only while the tag is loggable at DEBUG (adb shell setprop log.tag.ToyLog DEBUG).
 */
public final class ToyLog {
    private static final String TAG = "ToyLog";
    private static final String INTEGRATION_TEST_TAG = "ToyIntegrationTest";

    private ToyLog() {
    }

    public static void d(String message) {
        Log.d(TAG, String.valueOf(message));
    }

    public static void dd(String message) {
        if (Log.isLoggable(TAG, Log.DEBUG)) {
            Log.d(TAG, String.valueOf(message));
        }
    }

    public static void e(String message) {
        Log.e(TAG, String.valueOf(message));
    }

    public static void i(String message) {
        Log.i(TAG, String.valueOf(message));
    }

    public static void i(String message, Object... values) {
        Log.i(TAG, message + " " + Arrays.deepToString(values));
    }

    public static void v(String message) {
        Log.v(TAG, String.valueOf(message));
    }

    public static void it(NXToyIntegrationTestCode code, String message) {
        Log.i(INTEGRATION_TEST_TAG, "[" + code.name() + "] " + message);
    }
}

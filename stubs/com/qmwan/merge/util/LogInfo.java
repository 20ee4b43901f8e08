// Stand-in for the com.qmwan.merge SDK's logger: android.util.Log under the tag "qmwan".
package com.qmwan.merge.util;

import android.util.Log;

public class LogInfo {
    public static final String TAG = "qmwan";

    public static void info(String message) {
        Log.i(TAG, message);
    }

    public static void error(String message) {
        Log.e(TAG, message);
    }
}

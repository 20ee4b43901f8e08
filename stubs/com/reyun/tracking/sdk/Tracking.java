// Stand-in for Reyun's tracking SDK: it logs what it is given under the tag "Tracking".
package com.reyun.tracking.sdk;

import android.util.Log;

public class Tracking {
    public static void setAppDuration(long duration) {
        Log.i("Tracking", "setAppDuration " + duration);
    }
}

/*
 * An empty activity whose only member is a static activity reference.
 */
package com.mlqf.wdncd.wdncd;

import android.app.Activity;

public class SplashActivity extends Activity {
    public static Activity mAppActivity;
}

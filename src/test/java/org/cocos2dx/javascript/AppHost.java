/*
 * Sets up a fresh app launch for each test and reads back what the app logged. launch clears the
 * logs and SDK state, grants permissions only when asked to, and fixes the Android ID. It then
 * registers the calendar provider, builds the activity through its whole start-up and drains the
 * main looper. The log readers drain the looper first, so work the app has posted is counted.
 */
package org.cocos2dx.javascript;

import android.Manifest;
import android.app.Application;
import android.os.Looper;
import android.provider.Settings;

import com.android.providers.calendar.CalendarProvider;
import com.qmwan.merge.SdkManager;
import com.qmwan.merge.agent.weixin.WeixinUtil;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/** The host's part: the device, its calendar provider and the user's answer to the permission request. */
public class AppHost {
    public static final String ANDROID_ID = "5f2b7c1e9a0d4e36";
    /**
     * The permissions that launch(true) grants; tests also pass this list back as the user's
     * answer to the request.
     */
    public static final String[] PERMISSIONS = {Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR};

    public static ActivityController<AppActivity> launch(boolean granted) {
        ShadowLog.clear();
        // SdkManager and WeixinUtil hold static state, so values from an earlier test would carry
        // over without this reset.
        SdkManager.reset();
        WeixinUtil.deviceUser = null;
        Application app = RuntimeEnvironment.getApplication();
        if (granted) {
            shadowOf(app).grantPermissions(PERMISSIONS);
        }
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, ANDROID_ID);
        // Registered under com.android.calendar, the authority that CalendarContract URIs point
        // at.
        Robolectric.setupContentProvider(CalendarProvider.class, "com.android.calendar");
        ActivityController<AppActivity> controller = Robolectric.buildActivity(AppActivity.class).setup();
        idle();
        return controller;
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static List<String> logs(String tag) {
        idle();
        List<String> messages = new ArrayList<String>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            messages.add(item.msg);
        }
        return messages;
    }

    /** What reached the game's scripts through the bridge. */
    public static List<String> scripts() {
        return logs(Cocos2dxJavascriptJavaBridge.TAG);
    }

    public static String lastScript() {
        List<String> scripts = scripts();
        // null when nothing has reached the scripts yet.
        return scripts.isEmpty() ? null : scripts.get(scripts.size() - 1);
    }
}

/*
 * Drives AppActivity through launch and its bridge calls, then checks what appears on screen, what
 * the SDK logs and what reaches the scripts. The first test covers both answers to the permission
 * request. While the request is open the SDK stays uninitialized, and it is initialized once the
 * request is answered, granted or denied. Later tests cover hiding the splash, the back key and
 * exit dialog, analytics events, play-time reporting and the Android ID.
 */
package org.cocos2dx.javascript;

import android.app.AlertDialog;
import android.content.pm.PackageManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.qmwan.merge.SdkManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;

import static org.cocos2dx.javascript.AppHost.launch;
import static org.cocos2dx.javascript.AppHost.lastScript;
import static org.cocos2dx.javascript.AppHost.logs;
import static org.cocos2dx.javascript.AppHost.scripts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
    /**
     * Looks only at the direct children of the content view and returns the first ImageView. It
     * returns null if there is none, so callers then fail on a NullPointerException.
     */
    private static ImageView splash(AppActivity activity) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        for (int i = 0; i < content.getChildCount(); i++) {
            if (content.getChildAt(i) instanceof ImageView) {
                return (ImageView) content.getChildAt(i);
            }
        }
        return null;
    }

    @Test
    public void launchShowsSplashAndInitializesSdksOnceThePermissionRequestIsAnswered() {
        for (int answer : new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED}) {
            // launch(false) leaves the permissions ungranted, so the activity's request stays open
            // until the answer below.
            AppActivity activity = launch(false).get();
            ImageView splash = splash(activity);
            assertNotNull(splash.getDrawable());
            assertEquals(View.VISIBLE, splash.getVisibility());
            assertTrue(scripts().contains("JsbManager.getInstance().onResumeInitParam()"));
            assertFalse(logs("qmwan").contains("init appid=YOUR_APP_ID channel=csj"));

            int[] results = new int[AppHost.PERMISSIONS.length];
            Arrays.fill(results, answer);
            // The answer goes back with request code 1024 and one result per entry in PERMISSIONS,
            // all set to the same value.
            activity.onRequestPermissionsResult(1024, AppHost.PERMISSIONS, results);
            assertTrue(logs("qmwan").contains("init appid=YOUR_APP_ID channel=csj"));
        }
    }

    @Test
    public void hideSplashHidesIt() {
        AppActivity activity = launch(true).get();
        AppActivity.hideSplash();
        // Drains the looper so that work posted by hideSplash runs before the visibility check.
        AppHost.idle();
        assertEquals(View.GONE, splash(activity).getVisibility());
    }

    @Test
    public void backKeyOnceShowsTheInterstitialAndTwiceWithinTwoSecondsFinishes() {
        AppActivity activity = launch(true).get();
        // An exit_game setting is put in place first, and with it the first back press shows an
        // interstitial instead of finishing.
        SdkManager.extraParams.put("exit_game", "0#3");
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertFalse(activity.isFinishing());
        assertTrue(logs("qmwan").contains("interstitial onAdShow"));

        // A second press straight after, well inside two seconds, finishes the activity.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void clickBackFinishesOnYesAndStaysOnNo() {
        AppActivity activity = launch(true).get();
        // The dialog's negative button dismisses it and the activity keeps running; the positive
        // button finishes the activity.
        AppActivity.clickBack();
        AppHost.idle();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        AppHost.idle();
        assertFalse(activity.isFinishing());

        AppActivity.clickBack();
        AppHost.idle();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppHost.idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void umengEventsReachAnalyticsWithAndWithoutLabel() {
        launch(true);
        AppActivity.umengOnEvent("start_game");
        AppActivity.umengOnEvent("pass_level", "3");
        assertEquals(Arrays.asList("onEvent start_game", "onEvent pass_level 3"),
                logs("MobclickAgent").subList(1, 3));
        // An event with a label is also counted by the SDK, with the label filed under level.
        assertTrue(logs("qmwan").contains("countEvent pass_level {level=3}"));
    }

    @Test
    public void upGmaeTimesReportsTheDuration() {
        launch(true);
        AppActivity.upGmaeTimes("120");
        assertTrue(logs("Tracking").contains("setAppDuration 120"));
    }

    @Test
    public void getAndroidIdHandsTheDeviceIdToTheScripts() {
        launch(true);
        AppActivity.GetAndroidId("");
        assertEquals("JsbManager.getInstance().onGetAndroidCallback('" + AppHost.ANDROID_ID + "')", lastScript());
    }
}

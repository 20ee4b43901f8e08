/*
 * Runs the ad, sign-in, server and withdrawal bridge calls of AppActivity, checking each script
 * callback and each logged ad show. Many checks read scripts() by position, so the number and
 * order of callbacks matter. These come from launch, which takes index 0, and from earlier calls
 * in the same test. Tests change the static SdkManager and WeixinUtil state directly, and the next
 * launch resets it.
 */
package org.cocos2dx.javascript;

import android.view.ViewGroup;

import com.qmwan.merge.SdkManager;
import com.qmwan.merge.agent.weixin.WeixinUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Arrays;
import java.util.Collections;

import static org.cocos2dx.javascript.AppHost.launch;
import static org.cocos2dx.javascript.AppHost.lastScript;
import static org.cocos2dx.javascript.AppHost.logs;
import static org.cocos2dx.javascript.AppHost.scripts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Ads, sign-in, the game server and withdrawals, through the com.qmwan.merge SDK. */
@RunWith(RobolectricTestRunner.class)
public class SdkJobsTest {
    private static final String JSB = "JsbManager.getInstance().";

    /**
     * Counts interstitial shows logged since launch, which cleared the log.
     */
    private static int interstitialsShown() {
        return Collections.frequency(logs("qmwan"), "interstitial onAdShow");
    }

    @Test
    public void rewardVideoRewardsOnceInitializedAndFailsBefore() {
        launch(true);
        AppActivity.showRewardVideo("reward");
        // An initialized SDK answers with "1"; after SdkManager.reset() it is uninitialized and
        // the callback carries "2".
        assertEquals(JSB + "rewardCallBack(\"1\")", lastScript());

        SdkManager.reset();
        AppActivity.showRewardVideo("reward");
        assertEquals(JSB + "rewardCallBack(\"2\")", lastScript());
    }

    @Test
    public void interstitialFollowsTheServersIntervalAndShowsAlwaysWithoutOne() {
        launch(true);
        // With this level_end setting, level 0 shows no interstitial and level 2 shows one. pause
        // has no setting and shows every time.
        SdkManager.extraParams.put("level_end", "0#3");
        AppActivity.showInterstitial("level_end", "0");
        assertEquals(0, interstitialsShown());
        AppActivity.showInterstitial("level_end", "2");
        assertEquals(1, interstitialsShown());
        AppActivity.showInterstitial("pause", "0");
        assertEquals(2, interstitialsShown());
    }

    @Test
    public void bannerMessageAndSplashAdsShow() {
        AppActivity activity = launch(true).get();
        // The first child of the content view is the frame that a banner is added to, so its child
        // count grows by one.
        ViewGroup frame = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        int views = frame.getChildCount();
        AppActivity.showBanner("banner");
        AppHost.idle();
        assertEquals(views + 1, frame.getChildCount());

        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // showMsg reports on standard output, not on the log, so System.out is captured here and
        // restored in finally.
        System.setOut(new PrintStream(printed, true));
        try {
            AppActivity.showMsg("msg");
            AppHost.idle();
        } finally {
            System.setOut(out);
        }
        assertTrue(printed.toString().contains("msg show"));
        AppActivity.hideMsg("msg");
        AppActivity.showSplash("open");
        assertTrue(logs("qmwan").containsAll(Arrays.asList("hideMessageAd", "showSplash splash")));
    }

    @Test
    public void serverSettingsReachTheScripts() {
        launch(true);
        // A value containing a quote checks escaping: it reaches the scripts as 'it\'s 0#3' inside
        // single quotes.
        SdkManager.extraParams.put("level_end", "it's 0#3");
        AppActivity.getExtraParams("level_end");
        assertEquals(JSB + "extraParamsCallback('it\\'s 0#3')", lastScript());

        SdkManager.ecpms.put("reward", 30.0);
        SdkManager.ecpms.put("pause", 10.0);
        AppActivity.showRewardVideo("reward");
        AppActivity.showInterstitial("pause", "");
        AppHost.idle();
        // After a reward video valued 30.0 and an interstitial valued 10.0 have shown, the
        // reported eCPM is expected to be 20.0.
        AppActivity.getEcpmValue("");
        assertEquals(JSB + "onGetEcpmCallback('20.0')", lastScript());
    }

    @Test
    public void signInAnonymouslyAndWithWeixin() {
        launch(true);
        AppActivity.onNimingLogin("");
        // The anonymous id must be 36 characters of lowercase hex digits and hyphens, the shape of
        // a UUID string.
        assertTrue(lastScript().matches("JsbManager\\.getInstance\\(\\)\\.wxNimingCallback\\('[0-9a-f-]{36}'\\)"));

        AppActivity.checkWXisLogin("");
        AppActivity.onWXLogin("");
        AppHost.idle();
        AppActivity.checkWXisLogin("");
        // Without a device user the Weixin login fails, so the checks before and after it report
        // false. Indexes 2 to 4 come after the launch entry and the anonymous login's callback.
        assertEquals(Arrays.asList(JSB + "checkWXIsLoginCallback(false)", JSB + "wxLoginCallback(false)",
                JSB + "checkWXIsLoginCallback(false)"), scripts().subList(2, 5));

        // Its first two entries supply the nickname and avatar URL, as the callbacks below show.
        WeixinUtil.deviceUser = new String[]{"小明", "https://img/head.png", "wx-user-1"};
        AppActivity.onWXLogin("");
        AppHost.idle();
        AppActivity.checkWXisLogin("");
        assertEquals(Arrays.asList(JSB + "wxLoginCallback(true)", JSB + "wxLoginSuccess('https://img/head.png')",
                JSB + "wxLoginNickName('小明')", JSB + "checkWXIsLoginCallback(true)"), scripts().subList(5, 9));
    }

    @Test
    public void uploadsFailBeforeSignInAndSucceedAfter() {
        launch(true);
        AppActivity.UpLv("5");
        AppActivity.UpRed("100", "goal_1");
        AppActivity.UpRedCoin("300");
        AppActivity.onNimingLogin("");
        AppActivity.UpLv("5");
        AppActivity.UpRed("100", "goal_1");
        AppActivity.UpRedCoin("300");
        // Before sign-in each upload reports false. Index 4 holds the anonymous login callback, so
        // the retries sit at 5 to 7.
        assertEquals(Arrays.asList(JSB + "onUplvCallback(false)", JSB + "onUpRedCallback(false)", JSB + "onUpRedCoinCallback(false)"),
                scripts().subList(1, 4));
        assertEquals(Arrays.asList(JSB + "onUplvCallback(true)", JSB + "onUpRedCallback(true)", JSB + "onUpRedCoinCallback(true)"),
                scripts().subList(5, 8));
    }

    @Test
    public void withdrawalIsRefusedByDefaultAndListedOnceAllowed() {
        launch(true);
        AppActivity.Tixian("5");
        // A refused withdrawal gives two callbacks: false, then error code 403.
        assertEquals(Arrays.asList(JSB + "onTixianCallback(false)", JSB + "onTXError('403')"), scripts().subList(1, 3));

        SdkManager.tixianAllowed = true;
        WeixinUtil.deviceUser = new String[]{"小明", "https://img/head.png", "wx-user-1"};
        AppActivity.onWXLogin("");
        AppHost.idle();
        AppActivity.Tixian("5");
        assertEquals(JSB + "onTixianCallback(true)", lastScript());
        AppActivity.getTixianHistory("");
        // The history is a JSON array whose entries hold the amount as a string and the time as a
        // number.
        assertTrue(lastScript().matches("JsbManager\\.getInstance\\(\\)\\.onTixianCallback\\(\\[\\{\"amount\":\"5\",\"time\":\\d+}]\\)"));
    }
}

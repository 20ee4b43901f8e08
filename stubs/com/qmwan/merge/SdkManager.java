// Stand-in for the com.qmwan.merge SDK: ad networks, sign-in, the game's server and WeChat withdrawals.
// None of those is rebuilt. There is no network: ads show at once as plain placeholders, and sign-ins,
// uploads and withdrawals are kept in memory. The server's ad settings and the permission to withdraw
// are empty or refused until a test's own call sets them.
package com.qmwan.merge;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.qmwan.merge.util.LogInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Banner, interstitial, message and reward-video shows and both sign-ins first check that init has
 * set appId; if it has not, they answer onFail, or for a banner add nothing. All state is static
 * and lasts until reset. Each interstitial or reward-video show records the position's eCPM, which
 * is 0.0 when unset, and getAverageEcpm averages these: shows at 2.0 and 4.0 give 3.0, and no
 * shows give 0. Callbacks fire before the show call returns. A reward video fires show, complete,
 * reward with a random id, then close. submitGameInfo needs either sign-in. Withdrawals check
 * tixianAllowed before the WeChat user.
 */
public class SdkManager {
    // The server's settings by ad position: extra params and eCPM; empty until a test fills them.
    public static final Map<String, String> extraParams = new HashMap<String, String>();
    public static final Map<String, Double> ecpms = new HashMap<String, Double>();
    // Withdrawals are a payment: refused unless a test's own call allows them.
    public static boolean tixianAllowed;

    static String appId, channel, reyunKey, reyunChannel;
    static String anonymousId;
    static String[] weixinUser;
    static final List<Double> shownEcpms = new ArrayList<Double>();
    static final Map<String, Integer> gameRecords = new HashMap<String, Integer>();
    static final Map<String, Float> gameGoals = new HashMap<String, Float>();
    static JSONArray tixianHistory = new JSONArray();

    // A test's own call: the SDK as before init, with no settings, sign-ins, ads shown or withdrawals.
    public static void reset() {
        appId = channel = reyunKey = reyunChannel = anonymousId = null;
        weixinUser = null;
        tixianAllowed = false;
        extraParams.clear();
        ecpms.clear();
        shownEcpms.clear();
        gameRecords.clear();
        gameGoals.clear();
        tixianHistory = new JSONArray();
    }

    public static void init(Activity activity, String appId, String channel) {
        SdkManager.appId = appId;
        SdkManager.channel = channel;
        LogInfo.info("init appid=" + appId + " channel=" + channel);
    }

    public static void initReyun(Activity activity, String key, String channel) {
        reyunKey = key;
        reyunChannel = channel;
        LogInfo.info("initReyun key=" + key + " channel=" + channel);
    }

    public static String getExtraParams(String positionName) {
        return extraParams.getOrDefault(positionName, "");
    }

    private static double show(String positionName) {
        double ecpm = ecpms.getOrDefault(positionName, 0.0);
        shownEcpms.add(ecpm);
        return ecpm;
    }

    public static void showBanner(String positionName, FrameLayout container) {
        if (appId == null) {
            return;
        }
        View banner = new View(container.getContext());
        banner.setBackgroundColor(Color.rgb(255, 193, 7));
        container.addView(banner, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, 150, Gravity.BOTTOM));
    }

    public static void showSplash(String positionName) {
        LogInfo.info("showSplash " + positionName);
    }

    public static void showInterstitial(String positionName, InterstitialCallback callback) {
        if (appId == null) {
            callback.onFail("not initialized");
            return;
        }
        callback.onAdShow(show(positionName));
        callback.onAdClosed();
    }

    public static void showMessageAdWithDPOnBottom(String positionName, MessageCallback callback) {
        if (appId == null) {
            callback.onFail("not initialized");
            return;
        }
        callback.onAdShow();
    }

    public static void hideMessageAd() {
        LogInfo.info("hideMessageAd");
    }

    public static void showRewardVideo(String positionName, RewardVideoCallback callback) {
        if (appId == null) {
            callback.onFail("not initialized");
            return;
        }
        double ecpm = show(positionName);
        callback.onAdShow(ecpm);
        callback.onVideoComplete();
        callback.onReward(positionName, UUID.randomUUID().toString(), ecpm);
        callback.onAdClose();
    }

    public static float getAverageEcpm() {
        double sum = 0;
        for (double ecpm : shownEcpms) {
            sum += ecpm;
        }
        return shownEcpms.isEmpty() ? 0 : (float) (sum / shownEcpms.size());
    }

    public static void countEvent(String eventId, HashMap<String, String> params) {
        LogInfo.info("countEvent " + eventId + " " + params);
    }

    public static void anonymousLogin(WeixinLoginCallback callback) {
        if (appId == null) {
            callback.onFail(-1, "not initialized");
            return;
        }
        if (anonymousId == null) {
            anonymousId = UUID.randomUUID().toString();
        }
        callback.onSuccess("", "", anonymousId);
    }

    // Called by WeixinUtil once WeChat has answered with its user: nickname, head url, id.
    public static void weixinLogin(String[] user, WeixinLoginCallback callback) {
        if (appId == null) {
            callback.onFail(-1, "not initialized");
            return;
        }
        weixinUser = user;
        callback.onSuccess(user[0], user[1], user[2]);
    }

    public static boolean isWeixinLogin() {
        return weixinUser != null;
    }

    public static String getWeixinNickname() {
        return weixinUser == null ? "" : weixinUser[0];
    }

    public static String getWeixinUserId() {
        return weixinUser == null ? "" : weixinUser[2];
    }

    public static String getWeixinOpenId() {
        return weixinUser == null ? "" : weixinUser[2];
    }

    public static void submitGameInfo(HashMap<String, Integer> records, HashMap<String, Float> goals, String extra, SubmitCallback callback) {
        if (anonymousId == null && weixinUser == null) {
            callback.onFail(401, "not signed in");
            return;
        }
        if (records != null) {
            gameRecords.putAll(records);
        }
        if (goals != null) {
            gameGoals.putAll(goals);
        }
        callback.onSuccess();
    }

    public static void weixinTixianV2(String amount, TixianCallback callback) {
        if (!tixianAllowed) {
            callback.onFail(403, "withdrawal not allowed");
            return;
        }
        if (weixinUser == null) {
            callback.onFail(401, "WeChat not signed in");
            return;
        }
        try {
            tixianHistory.put(new JSONObject().put("amount", amount).put("time", System.currentTimeMillis()));
        } catch (JSONException e) {
            callback.onFail(500, e.getMessage());
            return;
        }
        callback.onSuccess();
    }

    public static void weixinTixianHistory(TixianHistoryCallback callback) {
        callback.onSuccess(tixianHistory.toString());
    }
}

/*
 * Hosts the game's Cocos2d-x script scene and connects it to native SDKs. Static methods called
 * from script show ads, run logins, submit game values, manage calendar events and read the device
 * id, then answer by evaluating JsbManager calls on the GL thread. onCreate stores the running
 * instance in the static tempThis, which the static methods that touch the UI, calendar or device
 * id dereference, so they must not run before that assignment. Startup parses the channel string
 * into appid, channel and reyunKey before initSdk reads them. Lifecycle callbacks are forwarded to
 * SDKWrapper and the analytics agents.
 */
package org.cocos2dx.javascript;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import com.bytedance.applog.AppLog;
import com.bytedance.hume.readapk.HumeSDK;
import com.leon.channel.reader.ChannelReader;
import com.mlqf.wdncd.aa.R;
import com.mlqf.wdncd.wdncd.CalendarReminderUtils;
import com.mlqf.wdncd.wdncd.SplashActivity;
import com.qmwan.merge.InterstitialCallback;
import com.qmwan.merge.MessageCallback;
import com.qmwan.merge.RewardVideoCallback;
import com.qmwan.merge.SdkManager;
import com.qmwan.merge.SubmitCallback;
import com.qmwan.merge.TixianCallback;
import com.qmwan.merge.TixianHistoryCallback;
import com.qmwan.merge.WeixinLoginCallback;
import com.qmwan.merge.agent.topon.CacheTopOnUtil;
import com.qmwan.merge.agent.weixin.WeixinUtil;
import com.qmwan.merge.util.LogInfo;
import com.reyun.tracking.sdk.Tracking;
import com.tencent.bugly.crashreport.CrashReport;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.cocos2dx.lib.Cocos2dxHelper;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;

public class AppActivity extends Cocos2dxActivity {
    /**
     * Set only in onCreate when this instance is the task root; static entry points use it for the
     * UI thread, context and resolver, so on a non-root launch it keeps whatever an earlier
     * instance stored.
     */
    public static AppActivity tempThis;

    /**
     * Defaults read by initSdk; parserChannel replaces appid, channel and reyunKey field by field
     * when the channel string is non-empty, and leaves them as they are otherwise.
     */
    static String appid = "YOUR_APP_ID";
    public static String channel = "csj";
    public static String reyunKey = "YOUR_REYUN_KEY";
    public static String wxappid = "YOUR_WX_APP_ID";
    public static String umengKey = "YOUR_UMENG_KEY";
    String CrashReportId = "YOUR_BUGLY_APP_ID";

    boolean isFirstEnter = true;
    /**
     * Static so that the static hideSplash can reach the overlay; null until showLoadSplash has
     * run, which is why hideSplash checks it.
     */
    private static ImageView sSplashBgImageView;
    /**
     * Time in milliseconds of the last back press that did not exit; starting at zero makes the
     * first press always fall outside the 2000 ms window.
     */
    private long mkeyTime = 0;

    /**
     * Adds a full-screen image with addContentView, so it sits above the GL view until hideSplash
     * hides it; it reads tempThis, so onCreate must assign tempThis before calling it.
     */
    private static void showLoadSplash() {
        sSplashBgImageView = new ImageView(tempThis);
        sSplashBgImageView.setImageResource(R.drawable.splash);
        sSplashBgImageView.setScaleType(ImageView.ScaleType.FIT_XY);
        tempThis.addContentView(sSplashBgImageView, new WindowManager.LayoutParams(WindowManager.LayoutParams.FILL_PARENT, WindowManager.LayoutParams.FILL_PARENT));
    }

    public static void hideSplash() {
        // Posted to the UI thread because callers may be on another thread; the view is set to
        // GONE rather than removed, so it stays in the hierarchy and a second call is harmless.
        tempThis.runOnUiThread(new Runnable() {
            public void run() {
                if (sSplashBgImageView != null) {
                    sSplashBgImageView.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 验证activity任务栈
        if (!isTaskRoot()) {
            // A non-root instance skips all setup below, including SDKWrapper.init, the splash and
            // SDK start, and onDestroy mirrors this by skipping teardown.
            return;
        }

        SplashActivity.mAppActivity = AppActivity.this;

        tempThis = this;

        // Must run before initSdk, which reads the appid, channel and reyunKey this may overwrite.
        parserChannel(this);
        SDKWrapper.getInstance().init(this);
        showLoadSplash();

        CrashReport.initCrashReport(getApplicationContext(), CrashReportId, false);

        // From API 23 permissions are granted at run time, so SDK start waits on
        // checkAndRequestPermission; older versions grant them at install and start the SDKs here.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            System.out.println("request sdk");
            checkAndRequestPermission();
        } else {
            initSdk();
        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    private void checkAndRequestPermission() {
        // Collects each of the five permissions not yet granted; only those are requested, and if
        // none are missing initSdk runs at once.
        List<String> lackedPermission = new ArrayList<String>();
        if (!(checkSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED)) {
            lackedPermission.add(Manifest.permission.READ_PHONE_STATE);
        }

        if (!(checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)) {
            lackedPermission.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }

        if (!(checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED)) {
            lackedPermission.add(Manifest.permission.ACCESS_FINE_LOCATION);
        }

        if (!(checkSelfPermission(Manifest.permission.WRITE_CALENDAR) == PackageManager.PERMISSION_GRANTED)) {
            lackedPermission.add(Manifest.permission.WRITE_CALENDAR);
        }

        if (!(checkSelfPermission(Manifest.permission.READ_CALENDAR) == PackageManager.PERMISSION_GRANTED)) {
            lackedPermission.add(Manifest.permission.READ_CALENDAR);
        }


        // 权限都已经有了，那么我们就不用进行申请了

        if (lackedPermission.size() == 0) {
            initSdk();
        } else {
            // 申请权限
            String[] requestPermissions = new String[lackedPermission.size()];
            lackedPermission.toArray(requestPermissions);
            // Code 1024 is the one onRequestPermissionsResult matches to start the SDKs; the
            // calendar methods request with 1025, which that callback does not act on.
            requestPermissions(requestPermissions, 1024);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // SDK 初始化与授权结果无关
        if (requestCode == 1024 && hasAllPermissionsGranted(grantResults)) {
            initSdk();
        } else if (requestCode == 1024) {
            initSdk();
        }
    }

    /**
     * Returns false at the first denied entry; an empty array has no denied entry and yields true.
     */
    private boolean hasAllPermissionsGranted(int[] grantResults) {
        for (int grantResult : grantResults) {
            if (grantResult == PackageManager.PERMISSION_DENIED) {
                return false;
            }
        }
        return true;
    }

    //sdk初始化
    public void initSdk() {
        CacheTopOnUtil.setCSJAppIdPlacementId("YOUR_CSJ_APP_ID", "YOUR_CSJ_PLACEMENT_ID");
        // Reads the values parserChannel left in appid and channel; initReyun then reuses channel
        // with reyunKey. initSdk is reached either from onCreate or from the permission callback.
        SdkManager.init(AppActivity.this, appid, channel);
        System.out.println("SDKinit: appid = " + appid + ", channel=" + channel);
        SdkManager.initReyun(AppActivity.this, reyunKey, channel);
        System.out.println("ReYuninit: reyunKey = " + reyunKey + ", channel=" + channel);

    }

    /**
     * Runs on the UI thread because it attaches a view; mFrameLayout is the layout inherited from
     * Cocos2dxActivity that holds the GL view, so the banner is laid over the game.
     */
    public static void showBanner(String positionName) {
        System.out.println("showBanner positionName=======" + positionName);
        tempThis.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SdkManager.showBanner(positionName, tempThis.mFrameLayout);
            }
        });
    }

    /**
     * positionName is only logged; the ad is always requested with the fixed name "splash", on the
     * calling thread.
     */
    public static void showSplash(String positionName) {
        System.out.println("showSplash positionName=======" + positionName);
        SdkManager.showSplash("splash");
    }

    /**
     * Shows the interstitial either on every call or by a frequency rule read from the position's
     * extra params; the callbacks only log, so script is never told the outcome.
     */
    public static void showInterstitial(final String id, String count) {
        LogInfo.error("showInterstitial:" + id + ",count:" + count);


        String extra = SdkManager.getExtraParams(id);
        LogInfo.error("extra:" + extra);

        // onKeyDown and clickBack pass an empty count, so exit interstitials always take this
        // branch and show on every call.
        if (TextUtils.isEmpty(extra) || TextUtils.isEmpty(count)) {
            tempThis.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    SdkManager.showInterstitial(id, new InterstitialCallback() {
                        @Override
                        public void onAdShow(double price) {
                            LogInfo.info("interstitial onAdShow");
                        }

                        @Override
                        public void onAdClicked() {
                            LogInfo.info("interstitial onAdClicked");
                        }

                        @Override
                        public void onAdClosed() {
                            LogInfo.info("interstitial onADClosed");
                        }

                        @Override
                        public void onFail(String message) {
                            LogInfo.info("onFail:" + message);
                        }
                    });
                }
            });
        } else {
            // Expects extra as integers joined by '#'; a non-numeric field throws
            // NumberFormatException and a missing second field throws
            // ArrayIndexOutOfBoundsException, both on the calling thread.
            String[] temp = extra.split("#");
            int intervalInt = Integer.parseInt(temp[0]);
            int timesInt = Integer.parseInt(temp[1]);
            // count is the number of earlier triggers, so adding one makes it one-based: with
            // timesInt 3, count "2" gives 3 and shows, count "3" gives 4 and skips, count "5"
            // gives 6 and shows. A timesInt of 0 makes the modulo throw ArithmeticException.
            int countInt = Integer.parseInt(count) + 1;
            if (countInt % timesInt == 0) {
                tempThis.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        SdkManager.showInterstitial(id, new InterstitialCallback() {
                            @Override
                            public void onAdShow(double price) {
                                LogInfo.info("interstitial onAdShow");
                            }

                            @Override
                            public void onAdClicked() {
                                LogInfo.info("interstitial onAdClicked");
                            }

                            @Override
                            public void onAdClosed() {
                                LogInfo.info("interstitial onADClosed");
                            }

                            @Override
                            public void onFail(String message) {
                                LogInfo.info("onFail:" + message);
                            }
                        });
                    }
                });
            }
        }
    }

    /**
     * Shows a message ad placed at the bottom; the callbacks only print, so script receives no
     * notice of show, click, close or failure.
     */
    public static void showMsg(String positionName) {
        System.out.println("positionName:" + positionName);
        tempThis.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SdkManager.showMessageAdWithDPOnBottom(positionName, new MessageCallback() {
                    public void onAdShow() {
                        System.out.println("msg show");
                    }

                    public void onAdClicked() {
                        System.out.println("msg click");
                    }

                    public void onAdClosed() {
                        System.out.println("msg close");
                    }

                    public void onFail(String message) {
                        System.out.println("msg fail");
                    }
                });
            }
        });
    }

    /**
     * message is only logged; hiding applies to whichever message ad SdkManager currently shows.
     */
    public static void hideMsg(String message) {
        System.out.println("hideMsg:" + message);
        tempThis.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SdkManager.hideMessageAd();
            }
        });
    }

    /**
     * Script learns the result only through rewardCallBack: "1" from onReward, "2" from
     * onVideoError or onFail. Show, close, completion and click send nothing to script.
     */
    public static void showRewardVideo(String positionName) {
        System.out.println("showRewardVideo:" + positionName);
        Log.e("info", positionName);
        tempThis.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SdkManager.showRewardVideo(positionName, new RewardVideoCallback() {
                    public void onAdShow(double ecpmPrice) {
                        Log.i("info", "reward onAdShow");
                    }

                    public void onAdClose() {
                        Log.i("info", "reward onAdClose");
                        LogInfo.info("reward onAdClose");
                        // Only a log line is queued on the GL thread; no script call follows a
                        // close.
                        Cocos2dxHelper.runOnGLThread(new Runnable() {
                            public void run() {
                                LogInfo.info("=======000========");
                            }
                        });
                    }

                    public void onVideoComplete() {
                        Log.i("info", "reward onVideoComplete");
                    }

                    public void onVideoError(int errorCode, String message) {
                        Log.i("info", "reward onVideoError" + message);
                        LogInfo.info("reward onVideoError:" + message);
                        Cocos2dxHelper.runOnGLThread(new Runnable() {
                            public void run() {
                                LogInfo.info("=======000========");
                                Cocos2dxJavascriptJavaBridge.evalString("JsbManager.getInstance().rewardCallBack(\"2\")");
                            }
                        });
                    }

                    public void onReward(String s, String s1, double v) {
                        LogInfo.info("reward onReward");
                        Log.i("info", "reward onReward");
                        // evalString must run on the GL thread that owns the script engine, so the
                        // reward result is queued there through the activity's runOnGLThread
                        // rather than evaluated on the SDK's callback thread.
                        tempThis.runOnGLThread(new Runnable() {
                            @Override
                            public void run() {
                                Log.i("info", "reward onReward2");
                                Cocos2dxJavascriptJavaBridge.evalString("JsbManager.getInstance().rewardCallBack(\"1\")");
                            }
                        });

                    }

                    public void onAdClick() {
                        LogInfo.info("reward onAdClick");
                    }

                    @Override
                    public void onFail(String message) {
                        Log.i("info", "reward onFail");
                        LogInfo.info("onFail:" + message);
                        Cocos2dxHelper.runOnGLThread(new Runnable() {
                            public void run() {
                                LogInfo.info("=======000========");
                                Cocos2dxJavascriptJavaBridge.evalString("JsbManager.getInstance().rewardCallBack(\"2\")");
                            }
                        });
                    }
                });
            }
        });
    }

    /**
     * Replaces the default surface so the EGL config asks for red 5, green 6, blue 5, alpha 0,
     * depth 16 and stencil 8 bits, giving the engine a stencil buffer.
     */
    public Cocos2dxGLSurfaceView onCreateView() {
        Cocos2dxGLSurfaceView glSurfaceView = new Cocos2dxGLSurfaceView(this);
        // create stencil buffer
        glSurfaceView.setEGLConfigChooser(5, 6, 5, 0, 16, 8);

        // SDKWrapper receives the surface and activity here, after init in onCreate, since
        // Cocos2dxActivity creates the view during its own setup.
        SDKWrapper.getInstance().setGLSurfaceView(glSurfaceView, this);

        return glSurfaceView;
    }

    @Override
    protected void onResume() {
        // Runs on every resume, including the first after onCreate, so script's onResumeInitParam
        // is called each time the game returns to the foreground.
        super.onResume();
        SDKWrapper.getInstance().onResume();
        MobclickAgent.onResume(this);
        AppLog.onResume(this);

        //      初始化参数回调接口
        tempThis.runOnGLThread(new Runnable() {
            public void run() {
                Log.i("info", "onResume onResume");
                Cocos2dxJavascriptJavaBridge.evalString("JsbManager.getInstance().onResumeInitParam()");
            }
        });
    }

    /**
     * Mirrors onResume: SDKWrapper and both analytics agents are paused after super.
     */
    protected void onPause() {
        super.onPause();
        SDKWrapper.getInstance().onPause();
        MobclickAgent.onPause(this);
        AppLog.onPause(this);
    }

    @Override
    protected void onDestroy() {
        // Uses the same task-root test as onCreate, so a non-root instance, which never called
        // SDKWrapper.init, does not call SDKWrapper.onDestroy either.
        super.onDestroy();

        // 验证activity任务栈
        if (!isTaskRoot()) {
            return;
        }

        SDKWrapper.getInstance().onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        SDKWrapper.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        SDKWrapper.getInstance().onNewIntent(intent);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        SDKWrapper.getInstance().onRestart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        SDKWrapper.getInstance().onStop();
    }

    @Override
    public void onBackPressed() {
        // SDKWrapper sees the back press before super, whose default handling finishes the
        // activity.
        SDKWrapper.getInstance().onBackPressed();
        super.onBackPressed();
    }

    /**
     * These callbacks notify SDKWrapper before super, while onResume, onPause, onStop, onRestart
     * and the intent and result callbacks notify it after super.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        SDKWrapper.getInstance().onConfigurationChanged(newConfig);
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        SDKWrapper.getInstance().onRestoreInstanceState(savedInstanceState);
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        SDKWrapper.getInstance().onSaveInstanceState(outState);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onStart() {
        SDKWrapper.getInstance().onStart();
        super.onStart();
    }

    /**
     * Sends the same event id to the analytics agent and to SdkManager, the latter with an empty
     * attribute map.
     */
    public static void umengOnEvent(String eventId) {
        System.out.println("===umengOnEvent==========eventId = " + eventId);
        MobclickAgent.onEvent(tempThis, eventId);
        SdkManager.countEvent(eventId, new HashMap<String, String>());
    }

    /**
     * The label goes to the analytics agent as given and to SdkManager under the key "level".
     */
    public static void umengOnEvent(String eventId, String label) {
        System.out.println("===umengOnEvent==========eventId = " + eventId + "===label=" + label);
        MobclickAgent.onEvent(tempThis, eventId, label);
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("level", label);
        SdkManager.countEvent(eventId, map);
    }

    /**
     * message is ignored; on success userId goes to wxNimingCallback inside single quotes, and on
     * failure only a log line is written, so script gets no call.
     */
    public static void onNimingLogin(String message) {
        System.out.println("niminglogin  ");
        SdkManager.anonymousLogin(new WeixinLoginCallback() {
            @Override
            public void onSuccess(String nickName, String headUrl, final String userId) {
                System.out.println("niminglogin appid:" + userId);
                Cocos2dxHelper.runOnGLThread(new Runnable() {
                    public void run() {
                        Cocos2dxJavascriptJavaBridge.evalString("JsbManager.getInstance().wxNimingCallback('" + userId + "')");
                    }
                });
            }

            @Override
            public void onFail(int ret, String msg) {
                System.out.println("niminglogin fail");
            }
        });
    }

    /**
     * The login starts on the UI thread and each result hops to the GL thread; success calls
     * wxLoginCallback(true), then wxLoginSuccess with the head URL, then wxLoginNickName, in that
     * order; failure calls only wxLoginCallback(false).
     */
    public static void onWXLogin(String message) {
        Log.i("info", "=======wx login ========");

        tempThis.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                WeixinUtil.weixinLogin(tempThis, wxappid, new WeixinLoginCallback() {
                    @Override
                    public void onSuccess(String nickName, final String headUrl, final String userId) {
                        Cocos2dxHelper.runOnGLThread(new Runnable() {
                            public void run() {
                                Log.i("wxinfo", "=======wx login success========");
                                Log.i("wxinfo useID = ", userId);
                                System.out.println("wxinfo headurl = " + headUrl);
                                Cocos2dxJavascriptJavaBridge.evalString("JsbManager.getInstance().wxLoginCallback(true)");
                                // escapeJs keeps a quote, backslash or line break in the URL or
                                // nickname from ending the single-quoted literal early.
                                Cocos2dxJavascriptJavaBridge.evalString("JsbManager.getInstance().wxLoginSuccess('" + escapeJs(headUrl) + "')");
                                Cocos2dxJavascriptJavaBridge.evalString("JsbManager.getInstance().wxLoginNickName('" + escapeJs(nickName) + "')");
                            }
                        });
                    }

                    @Override
                    public void onFail(int ret, String msg) {
                        Cocos2dxHelper.runOnGLThread(new Runnable() {
                            public void run() {
                                Log.i("wxinfo", "=======wx login fail========");
                                Cocos2dxJavascriptJavaBridge.evalString("JsbManager.getInstance().wxLoginCallback(false)");
                            }
                        });
                    }
                });
            }
        });


    }

    // 转义后放入 JS 单引号字符串
    private static String escapeJs(String value) {
        // A null value is returned as null, which string concatenation then turns into the text
        // null inside the quotes.
        if (value == null) {
            return null;
        }
        // Backslashes are doubled first so the ones added for quotes and newlines are not doubled
        // again: it's becomes it\'s, whereas doubling last would turn it into it\\'s and end the
        // literal.
        return value.replace("\\", "\\\\").replace("'", "\\'").replace("\n", "\\n").replace("\r", "\\r");
    }

    /**
     * Reads login state synchronously from SdkManager and reports it with checkWXIsLoginCallback;
     * the user id and open id are only logged. message is ignored.
     */
    public static void checkWXisLogin(String message) {
        Log.i("info", "=======wx checkWXisLogin ========");
        System.out.println("=======wx check:" + SdkManager.getWeixinUserId());
        System.out.println("=======wx check:" + SdkManager.getWeixinOpenId());
        if (SdkManager.isWeixinLogin()) {
            Cocos2dxHelper.runOnGLThread(new Runnable() {
                public void run() {
                    LogInfo.info("=======wx check success========");
                    Log.i("info", "=======wx check success========");
                    Cocos2dxJavascriptJavaBridge.evalString("JsbManager.getInstance().checkWXIsLoginCallback(true)");
                }
            });
        } else {
            Cocos2dxHelper.runOnGLThread(new Runnable() {
                public void run() {
                    LogInfo.info("=======wx check fail========");
                    Log.i("info", "=======wx check fail========");
                    Cocos2dxJavascriptJavaBridge.evalString("JsbManager.getInstance().checkWXIsLoginCallback(false)");
                }
            });
        }
    }


    /**
     * Returns 0 only for an exactly empty nickname; a null nickname is unequal to "" and returns
     * 1.
     */
    public int getWXName() {
        if ("".equals(SdkManager.getWeixinNickname())) {
            return 0;
        } else {
            return 1;
        }
    }

    public int getWXHeadurl() {
        if ("".equals(SdkManager.getWeixinNickname())) {
            return 0;
        } else {
            return 1;
        }
    }

    /**
     * message must parse as an int or parseInt throws before anything is submitted; the value goes
     * under "userLevel" in the first map argument, and the result reaches script as
     * onUplvCallback(true) or onUplvCallback(false).
     */
    public static void UpLv(String message) {
        Log.i("info", "=======wx UpRed ========");
        int count = Integer.parseInt(message);
        System.out.println("upjindu " + count);
        HashMap<String, Integer> game_records = new HashMap<String, Integer>();
        game_records.put("userLevel", count);
        SdkManager.submitGameInfo(game_records, null, null, new SubmitCallback() {
            @Override
            public void onSuccess() {
                Cocos2dxHelper.runOnGLThread(new Runnable() {
                    public void run() {
                        System.out.println("upred success");
                        LogInfo.info("=======upred success========");
                        Cocos2dxJavascriptJavaBridge.evalString("JsbManager.getInstance().onUplvCallback(true)");
                    }
                });
            }

            @Override
            public void onFail(int ret, String msg) {
                System.out.println("hb coin fail:" + msg);
                System.out.println("coins:" + ret);
                Cocos2dxHelper.runOnGLThread(new Runnable() {
                    public void run() {
                        LogInfo.info("=======upred fail========");
                        Cocos2dxJavascriptJavaBridge.evalString("JsbManager.getInstance().onUplvCallback(false)");
                    }
                });
            }
        });
    }

    /**
     * count is parsed as an int and then widened to float, so "12" becomes 12.0 but "12.5" throws;
     * the goal is keyed by tiaojianStr and passed in the second argument, with the other two null.
     */
    public static void UpRed(String count, String tiaojianStr) {
        Log.i("info", "=======wx UpRed ========");
        float coins = Integer.parseInt(count);
        System.out.println("upjindu " + coins + "_" + tiaojianStr);
        HashMap<String, Float> goals = new HashMap<String, Float>();
        goals.put(tiaojianStr, coins);
        SdkManager.submitGameInfo(null, goals, null, new SubmitCallback() {
            @Override
            public void onSuccess() {
                Cocos2dxHelper.runOnGLThread(new Runnable() {
                    public void run() {
                        System.out.println("upred success");
                        LogInfo.info("=======upred success========");
                        Cocos2dxJavascriptJavaBridge.evalString("JsbManager.getInstance().onUpRedCallback(true)");
                    }
                });
            }

            @Override
            public void onFail(int ret, String msg) {
                System.out.println("hb coin fail:" + msg);
                System.out.println("coins:" + ret);
                Cocos2dxHelper.runOnGLThread(new Runnable() {
                    public void run() {
                        LogInfo.info("=======upred fail========");
                        Cocos2dxJavascriptJavaBridge.evalString("JsbManager.getInstance().onUpRedCallback(false)");
                    }
                });
            }
        });
    }

    /**
     * Same flow as UpLv, but the parsed value is keyed "hongbaoCoin", the third argument is an
     * empty string rather than null, and results go to onUpRedCoinCallback.
     */
    public static void UpRedCoin(String message) {
        int coins = Integer.parseInt(message);
        Log.i("info", "=======wx UpRed ========");
        HashMap<String, Integer> userInfo = new HashMap<String, Integer>();
        userInfo.put("hongbaoCoin", coins);
        System.out.println("hongbao bi = " + message);
        SdkManager.submitGameInfo(userInfo, null, "", new SubmitCallback() {
            @Override
            public void onSuccess() {
                Cocos2dxHelper.runOnGLThread(new Runnable() {
                    public void run() {
                        LogInfo.info("=======upred success========");
                        Log.i("info", "=======wx UpRed success========");
                        Cocos2dxJavascriptJavaBridge.evalString("JsbManager.getInstance().onUpRedCoinCallback(true)");
                    }
                });
            }

            @Override
            public void onFail(int ret, String msg) {
                System.out.println("hb coin fail:" + msg);
                System.out.println("coins:" + ret);
                Log.i("info", "=======wx UpRed fail ========" + msg);
                Cocos2dxHelper.runOnGLThread(new Runnable() {
                    public void run() {
                        LogInfo.info("=======upred fail========");
                        Cocos2dxJavascriptJavaBridge.evalString("JsbManager.getInstance().onUpRedCoinCallback(false)");
                    }
                });
            }
        });

    }

    /**
     * count is passed through as text without parsing; on failure script gets
     * onTixianCallback(false) and then onTXError with the numeric ret code as a quoted string.
     */
    public static void Tixian(String count) {
        System.out.println(count);
        SdkManager.weixinTixianV2(count, new TixianCallback() {
            @Override
            public void onSuccess() {
                Cocos2dxHelper.runOnGLThread(new Runnable() {
                    public void run() {
                        System.out.println("=======wx tixian success========");
                        Cocos2dxJavascriptJavaBridge.evalString("JsbManager.getInstance().onTixianCallback(true)");
                    }
                });
            }

            @Override
            public void onFail(int ret, String msg) {
                System.out.println("=======wx tixian fail========" + msg);
                Cocos2dxHelper.runOnGLThread(new Runnable() {
                    public void run() {
                        Cocos2dxJavascriptJavaBridge.evalString("JsbManager.getInstance().onTixianCallback(false)");
                        Cocos2dxJavascriptJavaBridge.evalString("JsbManager.getInstance().onTXError('" + ret + "')");
                    }
                });
            }
        });
    }

    /**
     * The success json is inserted without quotes, so it is evaluated as a script expression such
     * as an array or object literal; the same onTixianCallback used by Tixian receives either that
     * value or false. data is ignored.
     */
    public static void getTixianHistory(String data) {
        SdkManager.weixinTixianHistory(new TixianHistoryCallback() {
            @Override
            public void onSuccess(String json) {
                Cocos2dxHelper.runOnGLThread(new Runnable() {
                    public void run() {
                        Log.i("txianHis_info", "success");
                        Cocos2dxJavascriptJavaBridge.evalString("JsbManager.getInstance().onTixianCallback(" + json + ")");
                    }
                });
            }

            @Override
            public void onFail(String s) {
                Cocos2dxHelper.runOnGLThread(new Runnable() {
                    public void run() {
                        Cocos2dxJavascriptJavaBridge.evalString("JsbManager.getInstance().onTixianCallback(false)");
                    }
                });
            }
        });
    }

    /**
     * The average is read synchronously and formatted by Java concatenation, so 12.5f arrives as
     * the quoted string '12.5'; the float is effectively final, which lets the Runnable capture
     * it.
     */
    public static void getEcpmValue(String data) {
        float ecpmvalue = SdkManager.getAverageEcpm();
        System.out.print("ecpmvalue:" + ecpmvalue);
        Cocos2dxHelper.runOnGLThread(new Runnable() {
            public void run() {
                Cocos2dxJavascriptJavaBridge.evalString("JsbManager.getInstance().onGetEcpmCallback('" + ecpmvalue + "')");
            }
        });
    }

    /**
     * Writes under the tag outLog; getExtraParams uses it to log the raw extras.
     */
    public static void OutputLog(String str) {
        Log.i("outLog", "=======outlog========" + str);
    }

    /**
     * 监听返回键
     *
     * @param keyCode 键值
     * @param event   事件
     * @return 是否
     */

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Double-press exit: a press more than 2000 ms after the last recorded one stores the
        // time, shows the exit_game interstitial and a toast, and a press within 2000 ms finishes.
        // Presses at t=0 and t=1500 exit; presses at t=0 and t=2500 only restart the window, and a
        // third at t=3000 then exits.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (System.currentTimeMillis() - mkeyTime > 2000) {
                mkeyTime = System.currentTimeMillis();
                showInterstitial("exit_game", "");
                Toast.makeText(this, "再按一次确认退出", Toast.LENGTH_LONG).show();
            } else {
                finish();
            }
            return false;
        } else {
            return (super.onKeyDown(keyCode, event));
        }
    }

    /**
     * Builds the yes/no exit dialog on the UI thread; the "no" listener is empty because the
     * dialog dismisses itself, and "yes" finishes tempThis. showInterstitial then runs on the
     * calling thread with an empty count, so the exit ad is requested on every call.
     */
    public static void clickBack() {
        Log.d("clickBack", "clickBack: ");
        tempThis.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AlertDialog dialog = new AlertDialog.Builder(tempThis).create();
                dialog.setTitle("退出？");
                dialog.setMessage("是否退出游戏？");
                dialog.setButton(AlertDialog.BUTTON_NEGATIVE, "否", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
                dialog.setButton(AlertDialog.BUTTON_POSITIVE, "是", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        tempThis.finish();
                    }
                });
                dialog.show();
            }
        });
        showInterstitial("exit_game", "");
    }

    /**
     * Reads the extras synchronously and passes them escaped to extraParamsCallback; when
     * SdkManager returns null, script receives the text null.
     */
    public static void getExtraParams(String positionName) {
        final String extraParams = SdkManager.getExtraParams(positionName);
        OutputLog(extraParams);
        Cocos2dxHelper.runOnGLThread(new Runnable() {
            public void run() {
                Log.i("getExtraParams_info", "success");
                Cocos2dxJavascriptJavaBridge.evalString("JsbManager.getInstance().extraParamsCallback('" + escapeJs(extraParams) + "')");
            }
        });
    }

    /**
     * With WRITE_CALENDAR missing on API 23 or later the event is not added: the request uses code
     * 1025, which onRequestPermissionsResult ignores, so adding takes another call after the
     * grant.
     */
    public void addCalendar(Context context, String title, String description, long startTime, int previousMinutes) {
        // 权限申请
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.WRITE_CALENDAR) == PackageManager.PERMISSION_GRANTED) {
                CalendarReminderUtils.addCalendarEvent(context, title, description, startTime, previousMinutes);
            } else {
                requestPermissions(new String[]{Manifest.permission.WRITE_CALENDAR}, 1025);
            }
        } else {
            CalendarReminderUtils.addCalendarEvent(context, title, description, startTime, previousMinutes);
        }
    }

    /**
     * Returns -1 when the permission is missing and a request is made instead; otherwise it
     * returns whatever getCalendarEvent finds.
     */
    public int getCalendar(Context context, String title, String description) {
        // 权限申请
        int id = -1;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.WRITE_CALENDAR) == PackageManager.PERMISSION_GRANTED) {
                id = CalendarReminderUtils.getCalendarEvent(context, title, description);
            } else {
                requestPermissions(new String[]{Manifest.permission.WRITE_CALENDAR}, 1025);
            }
        } else {
            id = CalendarReminderUtils.getCalendarEvent(context, title, description);
        }
        return id;
    }


    /**
     * Same permission handling as addCalendar: without the grant nothing is deleted and a 1025
     * request is made.
     */
    public void deleteCalendar(Context context, String title, String description) {
        // 权限申请
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.WRITE_CALENDAR) == PackageManager.PERMISSION_GRANTED) {
                CalendarReminderUtils.deleteCalendarEvent(context, title, description);
            } else {
                requestPermissions(new String[]{Manifest.permission.WRITE_CALENDAR}, 1025);
            }
        } else {
            CalendarReminderUtils.deleteCalendarEvent(context, title, description);
        }
    }

    /**
     * Static overload called with strings; timeStamp must parse as a long and topMinute as an int,
     * or the call throws before reaching the instance method, which then runs on the calling
     * thread.
     */
    public static void addCalendar(String title, String des, String timeStamp, String topMinute) {
        long startTime = Long.parseLong(timeStamp);
        int topMinuteNum = Integer.parseInt(topMinute);

        System.out.println("title = " + title + " ,des = " + des + " ,timeStamp = " + timeStamp + " ,topMinute = " + topMinute);
        tempThis.addCalendar(tempThis, title, des, startTime, topMinuteNum);

    }

    /**
     * The lookup runs on the calling thread, and the id, -1 when permission was missing, is sent
     * to getCalendarCallback as a quoted string.
     */
    public static void getCalendar(String title, String des) {
        System.out.println("getCalendar  title = " + title + "  ,des = " + des);
        final int id = tempThis.getCalendar(tempThis, title, des);
        System.out.println("id：" + id);

        Cocos2dxHelper.runOnGLThread(new Runnable() {
            public void run() {
                Log.i("getExtraParams_info", "success");
                Cocos2dxJavascriptJavaBridge.evalString("JsbManager.getInstance().getCalendarCallback('" + id + "')");
            }
        });
    }

    /**
     * Passes straight through to the instance overload with tempThis as context; no result is
     * reported to script.
     */
    public static void deleteCalendar(String title, String des) {

        System.out.println("deleteCalendar  title = " + title + "  ,des = " + des);
        tempThis.deleteCalendar(tempThis, title, des);
    }

    /**
     * time must parse as a long; the value is handed to Tracking.setAppDuration as is.
     */
    public static void upGmaeTimes(String time) {
        long duration = Long.parseLong(time);
        Tracking.setAppDuration(duration);
    }

    /**
     * 获取 Apk 路径
     *
     * @param context 上下文
     * @return Apk 路径
     */
    private static String getApkPath(Context context) {
        // Returns ApplicationInfo.sourceDir, or null when the info is missing or reading it
        // throws, in which case the exception is printed and not rethrown.
        String apkPath = null;
        try {
            final ApplicationInfo info = context.getApplicationInfo();
            if (info == null) return null;
            apkPath = info.sourceDir;
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return apkPath;
    }

    /**
     * 获取分包渠道号
     *
     * @param apkFile 安装包
     * @return 渠道号（没有分包时为空）
     */
    public static String getChannel(final File apkFile) {
        // Tries the V2 reader first and uses the V1 reader only when that yields null; the result
        // stays null when neither finds a channel.
        String channel = ChannelReader.getChannelByV2(apkFile);
        if (channel == null) {
            channel = ChannelReader.getChannelByV1(apkFile);
        }
        return channel;
    }


    /**
     * 获取分包渠道号
     *
     * @param apkPath 安装包路径
     * @return 渠道号（没有分包时为空）
     */
    public static String getChannel(final String apkPath) {
        // Wraps the path in a File and defers to the File overload, so both overloads give the
        // same result for the same APK.
        return getChannel(new File(apkPath));
    }

    /**
     * 获取后台分包中渠道号
     *
     * @return 后台分包中渠道号
     */
    private static String[] getRemoteChannels() {
        // Reads the channel from the installed APK through tempThis, so it needs onCreate to have
        // run.
        String apkPath = getApkPath(tempThis);
        System.out.println("apkPath = " + apkPath);
        String lchannel = getChannel(apkPath);
        System.out.println("lchannel = " + lchannel);
        String strData[] = null;
        if (lchannel != null && !lchannel.equals("")) {
            // A limit of 2 keeps everything after the first underscore together: "123_abc_def"
            // gives ["123", "abc_def"]. A null or empty channel returns null.
            strData = lchannel.split("_", 2);
            System.out.println("strData.len = " + strData.length);
            return strData;
        }
        return null;
    }

    /**
     * Splits on every underscore and fills appid, channel and reyunKey in that order, keeping
     * defaults for missing fields: "app1_ch2" sets the first two and leaves reyunKey, fields past
     * the third are ignored, and "app1_" gives ["app1"] because split drops trailing empty
     * strings. A null or empty channel leaves all three as they were.
     */
    public static void parserChannel(Context context) {

        String channel = HumeSDK.getChannel(context);
        System.out.println("hm:" + channel);
        if (!TextUtils.isEmpty(channel)) {
            String strData[] = channel.split("_");
            if (strData != null && strData.length > 0) {
                appid = strData[0];
            }

            if (strData != null && strData.length > 1) {
                AppActivity.channel = strData[1];
            }
            if (strData != null && strData.length > 2) {
                reyunKey = strData[2];
            }


            System.out.println("hu appid:" + appid + " channel:" + AppActivity.channel + " reyunKey:" + AppActivity.reyunKey);
        }
    }

    public static void userLogin(String data) {

    }

    public static void countLevel(String chapterString, String data, String subChapterString) {

    }

    public static void GetAndroidId(String s) {
        // Reads ANDROID_ID through tempThis's content resolver on the calling thread; the script
        // call is built before posting, so the GL task only evaluates it. s is ignored.
        String androidId = Settings.Secure.getString(tempThis.getContentResolver(), Settings.Secure.ANDROID_ID);
        System.out.println("androidId:" + androidId);
        final String method = "JsbManager.getInstance().onGetAndroidCallback('" + androidId + "')";
        Cocos2dxHelper.runOnGLThread(new Runnable() {
            public void run() {
                Cocos2dxJavascriptJavaBridge.evalString(method);
            }
        });
    }


}

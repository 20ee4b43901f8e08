// Stand-in for the com.qmwan.merge SDK's WeChat sign-in. WeChat is not on this machine: a sign-in fails
// unless a test's own call has set the user that WeChat would answer with.
package com.qmwan.merge.agent.weixin;

import android.app.Activity;

import com.qmwan.merge.SdkManager;
import com.qmwan.merge.WeixinLoginCallback;

public class WeixinUtil {
    // nickname, head url, id
    public static String[] deviceUser;

    public static void weixinLogin(Activity activity, String wxAppId, WeixinLoginCallback callback) {
        if (deviceUser == null) {
            callback.onFail(-2, "WeChat is not installed");
            return;
        }
        SdkManager.weixinLogin(deviceUser, callback);
    }
}

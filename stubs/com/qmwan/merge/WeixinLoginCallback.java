// Stand-in for the com.qmwan.merge ad, sign-in and game-server SDK: a callback that SdkManager answers.
package com.qmwan.merge;

public interface WeixinLoginCallback {
    void onSuccess(String nickName, String headUrl, String userId);

    void onFail(int code, String message);
}

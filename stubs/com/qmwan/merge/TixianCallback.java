// Stand-in for the com.qmwan.merge ad, sign-in and game-server SDK: a callback that SdkManager answers.
package com.qmwan.merge;

public interface TixianCallback {
    void onSuccess();

    void onFail(int code, String message);
}

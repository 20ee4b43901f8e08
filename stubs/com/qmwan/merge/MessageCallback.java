// Stand-in for the com.qmwan.merge ad, sign-in and game-server SDK: a callback that SdkManager answers.
package com.qmwan.merge;

public interface MessageCallback {
    void onAdShow();

    void onAdClicked();

    void onAdClosed();

    void onFail(String message);
}

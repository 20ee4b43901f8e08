// Stand-in for the com.qmwan.merge ad, sign-in and game-server SDK: a callback that SdkManager answers.
package com.qmwan.merge;

public interface InterstitialCallback {
    void onAdShow(double price);

    void onAdClicked();

    void onAdClosed();

    void onFail(String message);
}

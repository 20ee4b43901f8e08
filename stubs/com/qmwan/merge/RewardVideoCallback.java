// Stand-in for the com.qmwan.merge ad, sign-in and game-server SDK: a callback that SdkManager answers.
package com.qmwan.merge;

public interface RewardVideoCallback {
    void onAdShow(double ecpmPrice);

    void onAdClose();

    void onVideoComplete();

    void onVideoError(int errorCode, String message);

    void onReward(String positionName, String rewardId, double ecpmPrice);

    void onAdClick();

    void onFail(String message);
}

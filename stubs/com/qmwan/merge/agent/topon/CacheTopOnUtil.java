// Stand-in for the com.qmwan.merge SDK's TopOn settings: it keeps the CSJ app id and placement id.
package com.qmwan.merge.agent.topon;

public class CacheTopOnUtil {
    static String csjAppId;
    static String csjPlacementId;

    public static void setCSJAppIdPlacementId(String appId, String placementId) {
        csjAppId = appId;
        csjPlacementId = placementId;
    }
}

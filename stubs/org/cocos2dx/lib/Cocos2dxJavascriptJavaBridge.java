// Stand-in for the Cocos2d-x engine's JavaScript bridge (org.cocos2dx.lib): there is no JS engine, so each
// script meant for the game is logged under the tag "JsBridge", where a run or a test reads it.
package org.cocos2dx.lib;

import android.util.Log;

public class Cocos2dxJavascriptJavaBridge {
    public static final String TAG = "JsBridge";

    public static void evalString(String script) {
        // Cocos2d-x itself runs the script in its JS engine.
        Log.i(TAG, script);
    }
}

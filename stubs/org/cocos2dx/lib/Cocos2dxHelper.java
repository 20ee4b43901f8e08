// Stand-in for the Cocos2d-x engine's helper (org.cocos2dx.lib): there is no GL thread, so work for it
// runs on the main looper, in the order it was given.
package org.cocos2dx.lib;

import android.os.Handler;
import android.os.Looper;

public class Cocos2dxHelper {
    private static final Handler GL_THREAD = new Handler(Looper.getMainLooper());

    public static void runOnGLThread(Runnable runnable) {
        // Cocos2d-x itself queues this onto its GL thread, not the main looper.
        GL_THREAD.post(runnable);
    }
}

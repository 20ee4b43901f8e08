// Stand-in for ByteDance's Hume channel reader: it reads the channel of the installed package, handing on
// to ChannelReader (the APK Signing Block first, then the ZIP comment).
package com.bytedance.hume.readapk;

import android.content.Context;

import com.leon.channel.reader.ChannelReader;

import java.io.File;

public class HumeSDK {
    public static String getChannel(Context context) {
        File apk = new File(context.getApplicationInfo().sourceDir);
        String channel = ChannelReader.getChannelByV2(apk);
        return channel != null ? channel : ChannelReader.getChannelByV1(apk);
    }
}

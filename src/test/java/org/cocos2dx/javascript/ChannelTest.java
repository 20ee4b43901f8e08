/*
 * Checks how AppActivity reads a distribution channel from the installed package and uses it to
 * start the SDK. Each test package is a tiny ZIP whose archive comment carries the channel. A
 * channel such as 1001_toutiao_rk9 gives appid 1001, channel toutiao and Reyun key rk9. A package
 * without a channel leaves the default fields in place.
 */
package org.cocos2dx.javascript;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import static org.cocos2dx.javascript.AppHost.launch;
import static org.cocos2dx.javascript.AppHost.logs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ChannelTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private File apk(String channel) throws IOException {
        File apk = folder.newFile();
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
            zip.putNextEntry(new ZipEntry("AndroidManifest.xml"));
            // The entry's bytes only need to exist, because the channel is read from the archive
            // comment, not from the manifest.
            zip.write(new byte[]{3, 0, 8, 0});
            zip.closeEntry();
            // A null comment writes none, which gives a package with no channel.
            zip.setComment(channel);
        }
        return apk;
    }

    @Test
    public void getChannelReadsThePackagesChannelOrNull() throws IOException {
        assertEquals("1001_toutiao_rk9", AppActivity.getChannel(apk("1001_toutiao_rk9").getPath()));
        assertNull(AppActivity.getChannel(apk(null).getPath()));
    }

    @Test
    public void launchInitializesTheSdkWithTheInstalledPackagesChannel() throws IOException {
        // launch overwrites these static fields, so they are saved here and restored in finally,
        // keeping later tests on the defaults.
        String appid = AppActivity.appid, channel = AppActivity.channel, reyunKey = AppActivity.reyunKey;
        try {
            // Pointing sourceDir at the test package decides which file the next launch reads its
            // channel from.
            RuntimeEnvironment.getApplication().getApplicationInfo().sourceDir = apk(null).getPath();
            launch(true);
            assertTrue(logs("qmwan").containsAll(java.util.Arrays.asList(
                    "init appid=" + appid + " channel=" + channel, "initReyun key=" + reyunKey + " channel=" + channel)));

            RuntimeEnvironment.getApplication().getApplicationInfo().sourceDir = apk("1001_toutiao_rk9").getPath();
            launch(true);
            assertTrue(logs("qmwan").containsAll(java.util.Arrays.asList(
                    "init appid=1001 channel=toutiao", "initReyun key=rk9 channel=toutiao")));
        } finally {
            AppActivity.appid = appid;
            AppActivity.channel = channel;
            AppActivity.reyunKey = reyunKey;
        }
    }
}

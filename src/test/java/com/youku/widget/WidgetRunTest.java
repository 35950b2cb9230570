/*
 * Checks the widget app's scripted run and its data readers under the same device configuration as
 * WidgetRun. The first test captures the printout of WidgetRun.run and asserts it contains a fixed
 * set of lines, each standing for a job a widget or the video app should have done, and that the
 * 3x2 downloads picture was written. The second test starts WidgetDataReader instances directly
 * and uses unbound to wait until their service connections are released, then counts the calls the
 * video app received.
 */
package com.youku.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.evmerel.launcher2.Launcher;
import com.youku.appwidget.lifecycle.WidgetDataService;
import com.youku.widget.data.WidgetDataReader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;

@RunWith(RobolectricTestRunner.class)
@Config(application = WidgetRun.Device.class, shadows = Launcher.WidgetService.class, qualifiers = "xxhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WidgetRunTest {

    @Test
    public void theSampleDataRunsThroughEveryWidgetJob() throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // The same charset writes and decodes the bytes, so the non-ASCII widget texts match the
        // expected strings.
        WidgetRun.run(new File("samples/widget-data.json"), new PrintStream(bytes, true, "UTF-8"));
        String out = bytes.toString("UTF-8");

        for (String expected : new String[]{
                // Pushed data shown in both lists in both sizes, with the images loaded after the
                // widgets asked for them, and the blank widget; a 2x2 item shows whole.
                "RemoteUpdateWidgetService {updatedImageUrls=null, widgetType=2}",
                "PlayHistoryWidget3x2 540x330 target/widget-PlayHistoryWidget3x2.png: 登录后查看观看记录 | [image]"
                        + " [pip] Watched 32:10 [cut] River Town 12 [cut]",
                "DownloadsWidget2x2 330x330 target/widget-DownloadsWidget2x2.png: [image] [pip] Blue Coast 1/5",
                "BlankItemWidget32 540x330 target/widget-BlankItemWidget32.png: 0",
                // Login, item, its picture-in-picture (allowed for the video app) and more.
                "YoukuNavActivity youku://arouse?targetUri=youku%3A%2F%2Fusercenter%2Fusercenter%3FforceShow",
                "play%3FlaunchFrom%3DappWidget%26showid%3Ds1002%26vid%3Dv1002%26playMode%3Dpugv",
                "command 32 from widget 5",
                "autoEnterPip%3D1%26widgetId%3D5&__from_widget_to_pip_=1&fup=1",
                "openHistory%3FlaunchFrom%3DappWidget&fup=1",
                // A download of one episode plays with a pip button, one of several opens its list without.
                "click DownloadsWidget3x2 slot 0: [image] [pip] Blue Coast",
                "DetailActivity youku://arouse?targetUri=youku%3A%2F%2Fplay%3FlaunchFrom%3DappWidget&fup=1 {ignore",
                "click DownloadsWidget3x2 slot 1: [image] 已下载3个视频 Mountain Road",
                "flutter%2Fdownloaded%3FlaunchFrom%3DappWidget%26pageTitle%3DMountain%2520Road",
                // Pulls, the pip's expansion, analytics.
                "video app answers getData([full], noNetQuery=false)",
                "command 34 from widget 5 {widgetId=5}",
                "video app answers getData(play_history, noNetQuery=true)",
                "hit 2201 page_vivo_videorecording pip a1zvi1p.24268331.drawer1.PIP",
                "hit 2101 page_vivo_downloadrecording more a1zvi1p.24267353.drawer1.more",
                "state 11 to widget 5"}) {
            // On a miss, the message shows the expected line followed by the whole output.
            assertTrue(expected + "\n" + out, out.contains(expected));
        }
        // The picture must exist and be non-empty.
        assertTrue(new File("target/widget-DownloadsWidget3x2.png").length() > 0);
    }

    /** Runs the device until no connection to the video app is left bound, or 5 s are up. */
    private static boolean unbound(Launcher launcher) throws InterruptedException {
        launcher.settle();
        // 250 rounds of 20 ms cap the wait at about 5 s; each round idles the main looper so
        // connection callbacks posted there can run.
        for (int i = 0; i < 250 && !shadowOf(launcher.app).getBoundServiceConnections().isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // True only if every connection has been released by the end of the wait.
        return shadowOf(launcher.app).getBoundServiceConnections().isEmpty();
    }

    @Test
    public void eachReaderUnbindsItsOwnConnectionAndReadsOnlyASameSignerApp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Launcher launcher = new Launcher(app);
        // Two readers for different sections each bind. Both connections must be released, and the
        // video app must get two calls, one per reader.
        new WidgetDataReader(app, "play_history").startReadAsync(true);
        new WidgetDataReader(app, "downloads").startReadAsync(true);
        assertTrue(unbound(launcher));
        assertEquals(2, WidgetRun.Device.videoApp.calls.size());

        WidgetRun.Device.videoApp.calls.clear();
        // With the video app's signing info cleared, it fails the same-signer check: the reader
        // must make no call and must still leave no connection bound.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(WidgetDataService.PACKAGE).signingInfo = null;
        new WidgetDataReader(app, "play_history").startReadAsync(true);
        assertTrue(unbound(launcher));
        assertTrue(WidgetRun.Device.videoApp.calls.isEmpty());
    }
}

/*
 * Drives the app through its Flutter method channel. Each test starts a FlutterHost, sends calls
 * with host.call as Dart would, and checks the answers, the screen on top and the calls the app
 * makes back to Dart. FlutterHost records those calls in dartCalls as "method json-args" strings,
 * and awaitDart polls for the ones that arrive later. Network tests pair the host with a
 * RemoteHost on loopback, and closeApp closes the FlutterHost after every test.
 */
package com.example.evralia_flutter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.evralia.sdk.DesktopActivity;
import com.evralia.sdk.utils.StaticData;
import com.rayvision.core.log.L;
import com.rayvision.core.log.Utils;
import com.rayvision.core.util.SdUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import standin.flutter.FlutterHost;
import standin.remotehost.RemoteHost;

import static org.robolectric.Shadows.shadowOf;

/** One Dart call per job family, sent on the plugin's channel as Dart would. */
@RunWith(RobolectricTestRunner.class)
public class DartCallsTest {
    private final FlutterHost host = new FlutterHost();

    @After
    public void closeApp() {
        host.close();
    }

    /** Waits until the app has called Dart with exactly this "method json-args". */
    private void awaitDart(String call, long ms) {
        // Each pass checks first and then idles the host 50 ms, giving the app time to make its
        // calls between checks until the deadline.
        for (long end = System.currentTimeMillis() + ms; System.currentTimeMillis() < end; host.idle(50)) {
            // The list is read while holding its own monitor, so contains does not run during an
            // update made under that lock.
            synchronized (host.dartCalls) {
                if (host.dartCalls.contains(call)) {
                    return;
                }
            }
        }
        // This is reached only after the deadline: it checks once more and fails with every call
        // recorded so far in its message.
        assertTrue("Dart was not called with " + call + "; calls: " + host.dartCalls, host.dartCalls.contains(call));
    }

    /**
     * For example, connectArgs(5000, "dev-1", "sdn-1", 0) parses to
     * [5000,5000,"","dev-1","pwd","sdn-1",0,0,3000,1,60,3,0,0,0,false,false], the list
     * connectRemoteDesktop receives.
     */
    private static Object connectArgs(int port, String deviceCode, String sdnId, int accountType) {
        // pcSourceType and pcCodecType are the local ports, then device code, password, sdn id,
        // account type, bitrate 3000, interaction mode 1, 60 fps, mouse scale 3, no custom bitrate.
        return FlutterHost.parse("[" + port + "," + port + ",\"\",\"" + deviceCode + "\",\"pwd\",\"" + sdnId + "\","
                + accountType + ",0,3000,1,60,3,0,0,0,false,false]");
    }

    @Test
    public void crashReportIsFoundReadAndPurged() throws Exception {
        host.start();
        // Appending "boom" at the crash log path is what the next call must see as a pending
        // report.
        File crash = new File(L.getLastCrashLogDir());
        Utils.append(crash.getPath(), "boom");

        assertEquals(true, host.call("hasPendingCrashReport", null));
        // The info path uses today's date in the default time zone, while the kept copy below is
        // stamped in GMT+08, so near midnight the two days can differ.
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        assertEquals(new File(SdUtil.getSdPath(RuntimeEnvironment.getApplication()), today).getPath(),
                host.call("getCrashReportInfo", null));
        assertEquals(true, host.call("purgePendingCrashReport", null));

        // Purging removes the log itself, which is why the next pending check answers false.
        assertFalse(crash.exists());
        assertEquals(false, host.call("hasPendingCrashReport", null));
        // The report is kept beside it, with the day of the purge (GMT+08) after it.
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
        day.setTimeZone(TimeZone.getTimeZone("GMT+08"));
        String kept = new String(Files.readAllBytes(new File(crash.getParent(), "last_crash_copy.txt").toPath()), StandardCharsets.UTF_8);
        assertTrue(kept, kept.startsWith("boom\n") && kept.trim().endsWith(day.format(new Date())));
    }

    @Test
    public void connectThroughTheProxyReportsTheSessionToDart() throws Exception {
        // The remote host is started with 0, and its real port is read back with remote.port() for
        // the relay address and the allowed port.
        RemoteHost remote = RemoteHost.start(0);
        try {
            host.start();
            // This is queued before any connect, so the app's later getShortcutKeyConfiguration
            // call gets "ctrl+alt+t", which then appears in StaticData.
            host.run("reply getShortcutKeyConfiguration \"ctrl+alt+t\"");
            String relay = "127.0.0.1:" + remote.port();
            // The proxy is initialised before createConnection, and the proxyConnected callback
            // for sdn-1 confirms the link before any port is opened.
            assertNotNull(host.call("initProxy", FlutterHost.parse("[\"" + relay + "\",\"bytes:cert\",4]")));
            assertEquals(true, host.call("createConnection", "sdn-1"));
            awaitDart("proxyConnected [\"sdn-1\",1]", 5000);
            assertEquals(true, host.call("addAllowPort", FlutterHost.parse("[\"sdn-1\"," + remote.port() + "]")));
            // The HTTP service's local port is passed by connectArgs as both of its first two
            // values.
            int port = (Integer) host.call("createHttpService", "sdn-1");

            // Account type 0 makes the app ask Dart for shortcut keys with remoteType 1, while
            // account type 2 in the refused test gives remoteType 2.
            assertEquals(true, host.call("connectRemoteDesktop", connectArgs(port, "dev-1", "sdn-1", 0)));
            // A Windows desktop: the engine reaches the host through the proxy with Dart's settings,
            // and the shortcut keys Dart answers with are the session's.
            assertTrue(remote.awaitLine("HELLO", 5000).contains("fps=60 bitrate=3000"));
            awaitDart("getShortcutKeyConfiguration {\"remoteType\":1}", 5000);
            assertTrue(host.top() instanceof DesktopActivity);
            assertEquals("ctrl+alt+t", StaticData.shortCutKeyStr);

            // No frame in the first 15 s: the network check reports a link error (3).
            awaitDart("reportConnectionFailure [\"dev-1\",3]", 20000);
            // The host goes away: the drop is reported as an interruption (4).
            remote.close();
            // This waits 5 s, while the link-error wait above allows 20 s because that error comes
            // only after 15 s without a frame.
            awaitDart("reportConnectionFailure [\"dev-1\",4]", 5000);
            // Leaving the desktop reports its close with the sdn id, and its statistics.
            host.close();
            // These are checked right after close without polling, so both calls must already be
            // recorded when close returns.
            assertTrue(host.dartCalls.toString(), host.dartCalls.contains("closeRemote \"sdn-1\""));
            assertTrue(host.dartCalls.toString(), host.dartCalls.stream().anyMatch(c -> c.startsWith("sumStatistics {") && c.contains("\"deviceCode\":\"dev-1\"")));
        } finally {
            // This runs even when an assertion fails; on success the remote host was already
            // closed above.
            remote.close();
        }
    }

    @Test
    public void everyCallIsAnsweredOnTheMainThread() throws Exception {
        RemoteHost remote = RemoteHost.start(0);
        try {
            host.start();
            Object nat = FlutterHost.parse("[\"127.0.0.1\"," + remote.port() + "]");
            // Work done on other threads is answered on the main thread.
            assertEquals(36, ((String) host.call("initProxy", FlutterHost.parse("[\"127.0.0.1:1\",\"bytes:cert\",4]"))).length());
            // getNatType answers a list, and only its first element, 0, is checked.
            assertEquals(0, ((java.util.List<?>) host.call("getNatType", nat)).get(0));
            assertEquals(0, host.call("getNatBehavior", nat));
        } finally {
            remote.close();
        }
        // This runs after the remote host is closed and with no desktop connected, and still
        // answers true.
        assertEquals(true, host.call("manualDisconnect", null));
        // No connection yet: nothing to reset.
        assertEquals(false, host.call("resetPoxyPort", FlutterHost.parse("[\"sdn-1\",1234]")));
        // Unlike connectArgs, this list has a double 3.0 where the bitrate 3000 goes, an empty
        // password and 30 fps, and the answer must be a string starting with "error ".
        Object badArgs = FlutterHost.parse("[1,1,\"\",\"dev-3\",\"\",\"sdn-3\",0,0,3.0,1,30,3,0,0,0,false,false]");
        assertTrue(String.valueOf(host.call("connectRemoteDesktop", badArgs)).startsWith("error "));
    }

    @Test
    public void refusedConnectAsksToCloseAndReportsTheClose() throws Exception {
        int closed;
        // Binding a socket and closing it at once gives a loopback port with nothing listening, so
        // the connect is refused.
        try (ServerSocket s = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            closed = s.getLocalPort();
        }
        host.start();
        assertEquals(true, host.call("connectRemoteDesktop", connectArgs(closed, "dev-2", "sdn-2", 2)));
        awaitDart("getShortcutKeyConfiguration {\"remoteType\":2}", 5000);
        // This gives the desktop time to show its error dialog before its views are looked up by
        // resource name.
        host.idle(1000);
        TextView content = (TextView) host.find("evralia_desktop_dialog_msg_content_tv");
        assertEquals(host.top().getString(R.string.evralia_desktop_nererror_makesure_closelink), content.getText().toString());

        // The right button confirms the close, which reports closeRemote with sdn-2 and brings
        // MainActivity back on top.
        host.find("evralia_desktop_dialog_msg_bottombtn_right_tv").performClick();
        awaitDart("closeRemote \"sdn-2\"", 3000);
        assertTrue(host.top() instanceof MainActivity);
    }

    @Test
    public void showExitDialogShowsItAndItsRightButtonGoesHome() throws Exception {
        MainActivity main = host.start();
        assertEquals(true, host.call("showExitDialog", null));
        assertTrue(main.getExitDialog().isShow());
        TextView title = main.getExitDialog().getView(R.id.evralia_desktop_dialog_msg_title_tv);
        assertEquals(main.getString(R.string.evralia_desktop_exit_app), title.getText().toString());

        main.getExitDialog().getView(R.id.evralia_desktop_dialog_msg_bottombtn_right_tv).performClick();
        // The right button starts the home screen with a CATEGORY_HOME intent, which Robolectric
        // records as the next started activity.
        Intent home = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertTrue(String.valueOf(home), home.hasCategory(Intent.CATEGORY_HOME));
        host.idle(300);
        assertFalse(main.getExitDialog().isShow());
        // After 300 ms the dialog is gone but the activity is not finishing, so going home leaves
        // MainActivity alive.
        assertFalse(main.isFinishing());
    }
}

/*
 * Tests ConnectJniUtil's bridge. setUp resets shared static config and registers a recording
 * listener and renderer with setupBridge. tearDown stops any connection, cleans up the bridge and
 * restores RayConfig. State callbacks are fed through QdpBigger directly, while connection tests
 * point startConnect at a RemoteHost on loopback, wait for listener events and read the key lines
 * the host logs.
 */
package com.module.qjdesktop.nvstream.jni;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.graphics.Bitmap;
import android.view.KeyEvent;

import com.zalbero.sdk.cn.R;
import com.zalbero.sdk.cn.bean.ConnectBean;
import com.zalbero.sdk.cn.config.RayConfig;
import com.zalbero.sdk.cn.config.ServerType;
import com.zalbero.sdk.cn.config.StreamConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import standin.remotehost.RemoteHost;

@RunWith(RobolectricTestRunner.class)
public class ConnectJniUtilTest {
    /** What reached the bridge's listeners, in order: "success", "fail:<message>:<id>", "reconnecting", "setup:<w>x<h>". */
    private final List<String> events = new CopyOnWriteArrayList<>();
    /**
     * This is set only by tests that start a remote host, and tearDown closes it when it is
     * non-null.
     */
    private RemoteHost host;

    /**
     * The three connection callbacks are recorded as strings, and mouse images and
     * loginOtherDevices are ignored.
     */
    private final NvConnectionListener listener = new NvConnectionListener() {
        @Override
        public void connectionSuccess() {
            events.add("success");
        }

        @Override
        public void connectionFail(String message, long id) {
            events.add("fail:" + message + ":" + id);
        }

        @Override
        public void reConnectioning() {
            events.add("reconnecting");
        }

        @Override
        public void getMouseBitmap(Bitmap bitmap, int x, int y, boolean showCursor, boolean isHotPoint, boolean isNewImage) {
        }

        @Override
        public void loginOtherDevices() {
        }
    };

    /** The renderer RayStreamView hands to setupBridge: the stream sets it up with the host's screen size. */
    private final VideoDecoderRenderer renderer = new VideoDecoderRenderer() {
        @Override
        public int setup(int videoFormat, int inputWidth, int inputHeight, int width, int height, int redrawRate) {
            // Only the input size is recorded: the bean asks for 1920x1080, but the start test
            // expects setup:1280x720, the size its RemoteHost was started with.
            events.add("setup:" + inputWidth + "x" + inputHeight);
            return 0;
        }

        @Override
        public void start() {
        }

        @Override
        public void stop() {
        }

        @Override
        public void cleanup() {
        }

        @Override
        public int submitDecodeUnit(byte[] data, int length, int type, int frameNumber, long receiveTimeMs) {
            // Every decode unit gets 0 and nothing is kept, since the tests check setup and not
            // frames.
            return 0;
        }

        @Override
        public void vedioParams(int width, int height) {
        }
    };

    @Before
    public void setUp() {
        // Static state shared by all tests is reset before each one, and the lock flags set false
        // here show as num=false caps=false scroll=false in the expected key line.
        RayConfig.context = RuntimeEnvironment.getApplication();
        StreamConfig.currentScreenIndex = 0;
        ConnectJniUtil.numIsLock = ConnectJniUtil.capsIsLock = ConnectJniUtil.scrollIsLock = false;
        // The bridge is registered before every test, so setup calls and events from any test land
        // in this instance's list.
        ConnectJniUtil.setupBridge(renderer, listener);
    }

    @After
    public void tearDown() {
        // The connection is stopped before the bridge is cleaned up, and serverType goes back to
        // WIN because the start test switches it to MAC.
        ConnectJniUtil.stopConnect();
        ConnectJniUtil.cleanupBridge(true);
        if (host != null) {
            host.close();
        }
        RayConfig.context = null;
        RayConfig.serverType = ServerType.WIN;
    }

    @Test
    public void connectStatesReachTheListener() {
        String fail = RuntimeEnvironment.getApplication().getString(R.string.raygamessdk_join_fail);
        // States 0 and 1 add no event; 2 maps to success, 3 to a failure with the join-fail text
        // and id 0, and 4 to reconnecting.
        QdpBigger.connectStateCallback(0);
        QdpBigger.connectStateCallback(1);
        assertTrue(events.isEmpty());
        QdpBigger.connectStateCallback(2);
        QdpBigger.connectStateCallback(3);
        QdpBigger.connectStateCallback(4);
        assertEquals(List.of("success", "fail:" + fail + ":0", "reconnecting"), events);
    }

    @Test
    public void startConnectJoinsTheHostAndSendsKeys() throws Exception {
        // The host reports a 1280x720 screen, and its last argument matches the two entries later
        // found in queryDevices.
        host = RemoteHost.start(0, 1280, 720, 2);
        ConnectJniUtil.startConnect(bean(host.port()));
        awaitEvent("success");
        assertEquals(List.of("setup:1280x720", "success"), events);
        assertEquals(2, StreamConfig.queryDevices.length);

        // 0x51 is 81 decimal, the vk in the expected line, and the shift modifier shows as
        // shift=true.
        ConnectJniUtil.sendKeyboard((short) 0x51, KeyboardPacket.KEY_DOWN, KeyboardPacket.MODIFIER_SHIFT);
        assertEquals("KEY down=true vk=81 shift=true ctrl=false alt=false extended=false num=false caps=false scroll=false",
                host.awaitLine("KEY ", 5000));
        // Presses and releases reach the host in the order they were sent.
        int before = host.lines().size();
        List<String> sent = new ArrayList<>();
        // 0x41 to 0x5A is 65 to 90, which is 26 keys each pressed and released, so 52 KEY lines
        // are expected in order.
        for (short vk = 0x41; vk <= 0x5A; vk++) {
            ConnectJniUtil.sendKeyboard(vk, KeyboardPacket.KEY_DOWN, (byte) 0);
            ConnectJniUtil.sendKeyboard(vk, KeyboardPacket.KEY_UP, (byte) 0);
            sent.add("KEY down=true vk=" + vk);
            sent.add("KEY down=false vk=" + vk);
        }
        // The trailing space ends the number, so only the key-up for vk=90, the last packet sent,
        // matches.
        assertNotNull(host.awaitLine("KEY down=false vk=90 ", 5000));
        List<String> received = new ArrayList<>();
        List<String> lines = host.lines();
        // Only lines after the count taken before the loop are compared, each cut before " shift="
        // so the modifier flags are ignored.
        for (String line : lines.subList(before, lines.size())) {
            if (line.startsWith("KEY ")) {
                received.add(line.substring(0, line.indexOf(" shift=")));
            }
        }
        assertEquals(sent, received);
        // A Mac server gets the macOS key code (kVK_ANSI_Q).
        RayConfig.serverType = ServerType.MAC;
        // The four-argument form also carries the Android key code, and with serverType MAC the
        // host logs a MACKEY line rather than KEY.
        ConnectJniUtil.sendKeyboard((short) 0x51, KeyboardPacket.KEY_UP, (byte) 0, (short) KeyEvent.KEYCODE_Q);
        assertTrue(host.awaitLine("MACKEY ", 5000).startsWith("MACKEY down=false key=12 "));
    }

    @Test
    public void refusedPortGivesTheFailureState() throws Exception {
        int port;
        // The port is freed on closing, so nothing listens there and the connect is refused.
        try (ServerSocket free = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            port = free.getLocalPort();
        }
        ConnectJniUtil.startConnect(bean(port));
        awaitEvent("fail:");
        // Exactly one event is expected: no setup call, and the same failure text and id 0 as
        // state 3.
        assertEquals(List.of("fail:" + RuntimeEnvironment.getApplication().getString(R.string.raygamessdk_join_fail) + ":0"), events);
    }

    private static ConnectBean bean(int port) {
        ConnectBean bean = new ConnectBean();
        // Server and gateway both point at the same loopback address and port.
        bean.server_adress = bean.gateway_tcp = "127.0.0.1";
        bean.server_port = bean.gateway_tcp_port = port;
        bean.width = 1920;
        bean.height = 1080;
        bean.fps = 60;
        bean.bitrate = 8000;
        return bean;
    }

    private void awaitEvent(String prefix) throws InterruptedException {
        // This polls every 10 ms for up to 5 s, and iterating the CopyOnWriteArrayList reads a
        // snapshot, so events added meanwhile do not disturb the loop.
        long end = System.currentTimeMillis() + 5000;
        while (System.currentTimeMillis() < end) {
            for (String e : events) {
                if (e.startsWith(prefix)) {
                    return;
                }
            }
            Thread.sleep(10);
        }
        fail("no " + prefix + " in " + events);
    }
}

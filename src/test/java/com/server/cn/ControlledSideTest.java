/*
 * Drives the app's controlled side through its Flutter method channel under Robolectric and checks
 * what it reports back to Dart: the listening port and peer connect and disconnect events, the
 * screen capture consent flow down to the encoder format, and the accessibility permission. Each
 * test starts a FlutterHost, invokes app methods with host.call or host.run, and reads
 * host.dartCalls, the growing list of calls the app made on Dart, each a method name, a space and
 * the arguments. Checks record that list's size first and then look only at later entries through
 * newCalls and await, so an event sent earlier cannot satisfy a later check.
 */
package com.server.cn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaCodecInfo.CodecCapabilities;
import android.media.MediaCodecInfo.CodecProfileLevel;
import android.media.MediaCrypto;
import android.media.MediaFormat;
import android.media.projection.IMediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Binder;
import android.os.Bundle;
import android.view.Surface;

import com.example.evralia_flutter.MainActivity;
import com.server.cn.config.LConfig;
import com.server.cn.service.CaptureService;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.MediaCodecInfoBuilder;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaCodecList;

import java.lang.reflect.Proxy;
import java.net.ConnectException;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import standin.flutter.FlutterHost;

@RunWith(RobolectricTestRunner.class)
public class ControlledSideTest {
    @Test
    public void openControlledInitReportsThePortAndAPeerComingAndLeavingGivesLinkEvents() throws Exception {
        FlutterHost host = new FlutterHost();
        MainActivity main = host.start();
        try {
            assertEquals(true, host.call("openControlledInit", null));
            List<String> ports = newCalls(host, 0, "capturerPort ");
            assertTrue("no capturerPort reported to Dart: " + host.dartCalls, !ports.isEmpty());
            // More than one port may have been reported, so the test takes the last one; newCalls
            // strips the prefix, so "capturerPort 40123" yields "40123".
            int port = Integer.parseInt(ports.get(ports.size() - 1));
            assertTrue("port " + port, port > 0);

            int seen = host.dartCalls.size();
            try (Socket peer = new Socket("127.0.0.1", port)) {
                // The connect must bring link event [4,false]; seen is then advanced so the
                // [3,false] expected once the socket closes at the end of the try is matched only
                // among later calls.
                await(host, seen, "evraliaControlledLinkEvent [4,false]");
                seen = host.dartCalls.size();
            }
            await(host, seen, "evraliaControlledLinkEvent [3,false]");

            assertEquals(true, host.call("closeControlledService", null));
            // After closeControlledService the port must refuse connections: a successful connect
            // reaches fail, while the expected ConnectException lets the test end normally.
            try {
                new Socket("127.0.0.1", port).close();
                fail("the server still listens on " + port + " after closeControlledService");
            } catch (ConnectException expected) {
            }
        } finally {
            // EventBus.getDefault() is one bus for the whole process, so the activity is
            // unregistered here to keep events from later tests away from it.
            ControledApi.stopServices(main);
            EventBus.getDefault().unregister(main);
        }
    }

    /**
     * With H.265 chosen, the capture that consent starts sets the phone's HEVC encoder up with an
     * HEVC profile.
     */
    @Test
    public void openRecordPerAsksForScreenCaptureAndOnlyConsentStartsTheCaptureService() throws Exception {
        FlutterHost host = new FlutterHost();
        MainActivity main = host.start();
        BlockingQueue<MediaFormat> configured = new LinkedBlockingQueue<>();
        String hevc = "c2.phone.hevc.encoder";
        // Registers an HEVC encoder that takes Surface input and advertises no profile levels, so
        // any profile found in the configured format was set by the app rather than taken from the
        // codec's list.
        ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder().setName(hevc).setIsEncoder(true)
                .setCapabilities(MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder().setIsEncoder(true)
                        .setMediaFormat(MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_HEVC, 1920, 1080))
                        .setColorFormats(new int[] {CodecCapabilities.COLOR_FormatSurface})
                        .setProfileLevels(new CodecProfileLevel[0]).build()).build());
        // The codec copies each input buffer to its output and puts the MediaFormat passed to
        // configure into the queue, which the test reads once the capture service has started.
        ShadowMediaCodec.addEncoder(hevc, new ShadowMediaCodec.CodecConfig(1024, 1024, new ShadowMediaCodec.CodecConfig.Codec() {
            public void process(ByteBuffer in, ByteBuffer out) {
                out.put(in);
            }

            public void onConfigured(MediaFormat format, Surface surface, MediaCrypto crypto, int flags) {
                configured.add(format);
            }
        }));
        // A static switch read by the capture code; it is reset to false in finally because static
        // state outlives this test.
        LConfig.useH265 = true;
        ServiceController<CaptureService> capture = null;
        try {
            assertEquals(true, host.call("openRecordPer", null));
            ShadowActivity.IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
            Intent consent = ((MediaProjectionManager) main.getSystemService(Context.MEDIA_PROJECTION_SERVICE)).createScreenCaptureIntent();
            // filterEquals compares action, data, type, component and categories but not extras,
            // so this shows only that the requested activity is the system's consent screen.
            assertTrue("no screen capture request: " + request, request != null && request.intent.filterEquals(consent));

            int seen = host.dartCalls.size();
            // Declining consent must give exactly one [1,false], hence a list holding one empty
            // suffix, and must start no service.
            shadowOf(main).receiveResult(request.intent, Activity.RESULT_CANCELED, null);
            host.idle(50);
            assertEquals(Arrays.asList(""), newCalls(host, seen, "evraliaControlledLinkEvent [1,false]"));
            assertNull(shadowOf(main.getApplication()).getNextStartedService());

            seen = host.dartCalls.size();
            // Accepting with a usable projection must give exactly one [1,true] and start
            // CaptureService.
            shadowOf(main).receiveResult(request.intent, Activity.RESULT_OK, screenCaptureConsent());
            host.idle(50);
            assertEquals(Arrays.asList(""), newCalls(host, seen, "evraliaControlledLinkEvent [1,true]"));
            Intent started = shadowOf(main.getApplication()).getNextStartedService();
            assertEquals(CaptureService.class.getName(), started == null ? null : started.getComponent().getClassName());

            // Robolectric records started services without running them, so the service is built
            // from the recorded intent and sent one start command with flags 0 and start id 1.
            capture = Robolectric.buildService(CaptureService.class, started).create().startCommand(0, 1);
            // Waits up to 5 s, since configuration may happen off the test thread; a null result
            // fails the next assertion instead of throwing.
            MediaFormat format = configured.poll(5, TimeUnit.SECONDS);
            assertEquals(MediaFormat.MIMETYPE_VIDEO_HEVC, format == null ? null : format.getString(MediaFormat.KEY_MIME));
            assertEquals(CodecProfileLevel.HEVCProfileMain, format.getInteger(MediaFormat.KEY_PROFILE));
        } finally {
            LConfig.useH265 = false;
            if (capture != null) {
                capture.destroy();
            }
            ControledApi.stopServices(main);
            EventBus.getDefault().unregister(main);
        }
    }

    /**
     * The accessibility service, enabled in the settings and started as Android starts an enabled
     * one, reports the permission to Dart, and checkAndroidPermission agrees; unbinding withdraws it.
     */
    @Test
    public void accessibilityServiceGivesAndWithdrawsThePermission() throws Exception {
        FlutterHost host = new FlutterHost();
        MainActivity main = host.start();
        try {
            int seen = host.dartCalls.size();
            host.run("accessibility on");
            // Turning the service on must report link event type 2 with true.
            await(host, seen, "evraliaControlledLinkEvent [2,true]");

            seen = host.dartCalls.size();
            assertEquals(true, host.call("checkAndroidPermission", null));
            // seen was moved past the first event, so this [2,true] must be a new report sent in
            // answer to checkAndroidPermission.
            await(host, seen, "evraliaControlledLinkEvent [2,true]");

            seen = host.dartCalls.size();
            host.run("accessibility off");
            // Turning the service off must report type 2 with false.
            await(host, seen, "evraliaControlledLinkEvent [2,false]");
        } finally {
            EventBus.getDefault().unregister(main);
        }
    }

    /** What the system's screen capture consent screen returns: a projection the service can use. */
    private static Intent screenCaptureConsent() {
        Binder binder = new Binder();
        // A dynamic proxy implements IMediaProjection: asBinder returns the binder, int methods
        // return 0, boolean methods true, and all others null.
        IMediaProjection projection = (IMediaProjection) Proxy.newProxyInstance(IMediaProjection.class.getClassLoader(),
                new Class<?>[] {IMediaProjection.class}, (proxy, method, args) -> {
                    if (method.getName().equals("asBinder")) return binder;
                    if (method.getReturnType() == int.class) return 0;
                    return method.getReturnType() == boolean.class ? true : null;
                });
        // attachInterface makes queryLocalInterface on the binder return the proxy, so the app
        // gets this object back in-process instead of an IPC stub.
        binder.attachInterface(projection, IMediaProjection.class.getName());
        Bundle extras = new Bundle();
        // The extra key under which MediaProjectionManager reads the projection binder from the
        // consent result.
        extras.putBinder("android.media.projection.extra.EXTRA_MEDIA_PROJECTION", binder);
        return new Intent().putExtras(extras);
    }

    /** What follows prefix in each call the app made on Dart from index from on. */
    private static List<String> newCalls(FlutterHost host, int from, String prefix) {
        List<String> found = new ArrayList<>();
        // Holds the list's lock for the scan, as calls may be appended while the app is running.
        synchronized (host.dartCalls) {
            for (String call : host.dartCalls.subList(from, host.dartCalls.size())) {
                if (call.startsWith(prefix)) {
                    found.add(call.substring(prefix.length()));
                }
            }
        }
        return found;
    }

    /**
     * Idles the host 20 ms at a time for up to 5 s until a call equal to call appears at or after
     * index from, where an exact match shows as an empty suffix; on timeout it fails and lists
     * every call Dart received.
     */
    private static void await(FlutterHost host, int from, String call) {
        for (long end = System.currentTimeMillis() + 5000; System.currentTimeMillis() < end; ) {
            host.idle(20);
            if (newCalls(host, from, call).contains("")) {
                return;
            }
        }
        fail("Dart never got " + call + "; it got " + host.dartCalls);
    }
}

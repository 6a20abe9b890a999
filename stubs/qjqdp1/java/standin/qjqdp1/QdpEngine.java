// Stand-in for the native remote-desktop engine "qjqdp1": qjqdp1.c forwards every native of
// QdpBigger here. It dials the remote host stand-in (stubs/remote-host) over one TCP connection
// and speaks its line protocol: each input becomes one line, and the host's lines come back
// through QdpBigger's callbacks. Byte payloads travel as Base64.
package standin.qjqdp1;

import com.module.qjdesktop.nvstream.jni.QdpBigger;

import java.io.BufferedReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.io.File;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Base64;

public class QdpEngine {
    private static Socket socket;
    private static PrintStream out;
    private static String logPath;
    private static String userToken = "";
    private static int lastErr;
    private static boolean useH265;
    private static int fps, bitrate, width, height;
    private static volatile boolean dataOn = true;
    private static boolean audioUp;
    /** Received video frames, video bytes, all bytes; and each counter's value and time at its last read. */
    private static final long[] counts = new long[3];
    private static final long[][] marks = new long[3][2];
    private static final Object pong = new Object();
    private static long pingToken, pongNanos;

    /** Nothing to prepare: the engine's state is the fields above. */
    public static void init() {
    }

    public static void initLog(String path) {
        logPath = path;
        new File(path).getParentFile().mkdirs();
        log("log opened");
    }

    public static void initUserInfo(String token, String nickName, String avatarUrl, String privateData) {
        userToken = token;
    }

    /** 0 none, 1 the dial or handshake failed, 2 the host closed the connection. */
    public static int RayStreamGetLastErr() {
        return lastErr;
    }

    /** Dials "host:port" with the settings of startConnection; the caller's argument order. */
    public static void startConnection(String addr, String serverAddr, int protocol, int authMode, String authData1,
                                       String authData2, int fps, int bitrate, int width, int height, boolean b,
                                       boolean useH265, int fps2, int bitrate2, int testSpeedDuration, boolean testSpeed,
                                       boolean evraLia, String internalData, boolean tcpDirect, boolean nginx,
                                       boolean adaptiveResolution, int reconnectInterval, int reconnectCount) {
        QdpEngine.fps = fps;
        QdpEngine.bitrate = bitrate;
        QdpEngine.width = width;
        QdpEngine.height = height;
        QdpEngine.useH265 = useH265;
        connect(addr);
    }

    /** Moves the connection to another "host:port". */
    public static void RayStreamResetGateway(String addr) {
        connect(addr);
    }

    private static synchronized void connect(String addr) {
        RayStreamStop();
        Socket s = new Socket();
        socket = s;
        new Thread(() -> run(s, addr), "qjqdp1").start();
    }

    public static synchronized void RayStreamStop() {
        if (socket != null) {
            try {
                socket.close();
            } catch (IOException ignored) {
            }
            socket = null;
            out = null;
            log("stopped");
        }
    }

    private static void run(Socket s, String addr) {
        boolean up = false;
        try {
            int colon = addr.lastIndexOf(':');
            s.connect(new InetSocketAddress(addr.substring(0, colon), Integer.parseInt(addr.substring(colon + 1))), 5000);
            BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8));
            synchronized (QdpEngine.class) {
                if (socket != s) {
                    return;
                }
                out = new PrintStream(s.getOutputStream(), true, "UTF-8");
                audioUp = false;
                lastErr = 0;
                for (int i = 0; i < marks.length; i++) {
                    marks[i][0] = counts[i];
                    marks[i][1] = System.currentTimeMillis();
                }
            }
            log("connected to " + addr);
            send("HELLO w=" + width + " h=" + height + " fps=" + fps + " bitrate=" + bitrate + " h265=" + useH265 + " user=" + userToken);
            for (String line; (line = in.readLine()) != null; ) {
                count(2, line.length() + 1);
                up |= handle(line.split(" "), up);
            }
        } catch (IOException e) {
            log("connection to " + addr + " ended: " + e);
        }
        synchronized (QdpEngine.class) {
            if (socket != s) {
                return;
            }
            socket = null;
            out = null;
        }
        lastErr = up ? 2 : 1;
        log(up ? "host closed" : "connect failed");
        QdpBigger.connectStateCallback(up ? 4 : 3);
    }

    /** Handles one line of the host; true once the host has announced its screens. */
    private static boolean handle(String[] p, boolean up) {
        switch (p[0]) {
            case "SCREEN":
                int w = Integer.parseInt(p[1]), h = Integer.parseInt(p[2]), n = Integer.parseInt(p[3]);
                boolean[] h265 = new boolean[n];
                Arrays.fill(h265, useH265);
                QdpBigger.onQueryDevices(n, n, 0);
                QdpBigger.updateVideoParamses(fill(n, fps), fill(n, bitrate), fill(n, w), fill(n, h), fill(n, w), fill(n, h), h265, 0, n);
                if (!up) {
                    QdpBigger.connectStateCallback(2);
                }
                return true;
            case "PONG":
                synchronized (pong) {
                    if (Long.parseLong(p[1]) == pingToken) {
                        pongNanos = System.nanoTime();
                        pong.notifyAll();
                    }
                }
                break;
            case "CLIP":
                byte[] clip = decode(p);
                QdpBigger.setClipData(clip, clip.length, 0);
                break;
            case "SHOT":
                byte[] shot = decode(p);
                QdpBigger.setClipData(shot, shot.length, 4);
                break;
            case "URL":
                byte[] url = decode(p);
                QdpBigger.recUrlMessage(url, url.length);
                break;
            case "MSG":
                byte[] msg = decode(p);
                QdpBigger.recUserCustomMessage(msg, msg.length);
                break;
            case "VIDEO":
                // VIDEO <type> <frame>
                byte[] frame = Base64.getDecoder().decode(p[2]);
                if (dataOn) {
                    count(0, 1);
                    count(1, frame.length);
                    QdpBigger.writeVideoData(Integer.parseInt(p[1]), frame, frame.length, System.currentTimeMillis(), (int) counts[0]);
                }
                break;
            case "AUDIO":
                // 16-bit PCM, 48 kHz stereo; the renderer is set up before the first buffer.
                byte[] pcm = decode(p);
                if (dataOn) {
                    if (!audioUp) {
                        audioUp = true;
                        QdpBigger.bridgeArInit(48000);
                        QdpBigger.updateAudioParamses(2, 48000, false, 240);
                    }
                    QdpBigger.writeAudioData(pcm, pcm.length, System.currentTimeMillis(), pcm.length / 4 * 1000 / 48000);
                }
                break;
            case "CURSOR":
                // CURSOR <width> <height> <hotX> <hotY> <png>. writeCursorData hands its arguments
                // on to ConnectJniUtil.setShowMouseImage in order, so they go in that method's
                // order: image, length, size, hot spot, the offset the image is drawn at (the hot
                // spot), show flag 1, PNG.
                byte[] png = Base64.getDecoder().decode(p[5]);
                int hotX = Integer.parseInt(p[3]), hotY = Integer.parseInt(p[4]);
                QdpBigger.writeCursorData(png, png.length, Integer.parseInt(p[1]), Integer.parseInt(p[2]), hotX, hotY, hotX, hotY, 1, true);
                break;
            case "OPENCAMERA":
                // OPENCAMERA <type 0 default, 1 front, 2 back> <width> <height>
                QdpBigger.openCamera(Integer.parseInt(p[1]), Integer.parseInt(p[2]), Integer.parseInt(p[3]));
                break;
            case "CLOSECAMERA":
                QdpBigger.closeCamera();
                break;
            case "STARTMIC":
                QdpBigger.startRecordAudio();
                break;
            case "STOPMIC":
                QdpBigger.stopRecordAudio();
                break;
            case "TURN":
                // TURN <true landscape, false portrait>: a mobile remote turned its screen.
                QdpBigger.mobileScreenChanged(Boolean.parseBoolean(p[1]));
                break;
            default:
                break;
        }
        return up;
    }

    private static int[] fill(int n, int v) {
        int[] a = new int[n];
        Arrays.fill(a, v);
        return a;
    }

    private static byte[] decode(String[] p) {
        return p.length > 1 ? Base64.getDecoder().decode(p[1]) : new byte[0];
    }

    private static String b64(byte[] data, int length) {
        return Base64.getEncoder().encodeToString(Arrays.copyOf(data, Math.max(0, Math.min(length, data.length))));
    }

    private static String list(byte[] data) {
        StringBuilder b = new StringBuilder();
        for (byte v : data) {
            b.append(b.length() > 0 ? "," : "").append(v);
        }
        return b.toString();
    }

    private static synchronized void count(int i, long n) {
        counts[i] += n;
    }

    /** Per second since the previous read of the same counter. */
    private static synchronized int rate(int i) {
        long now = System.currentTimeMillis(), span = Math.max(1, now - marks[i][1]);
        long r = (counts[i] - marks[i][0]) * 1000 / span;
        marks[i][0] = counts[i];
        marks[i][1] = now;
        return (int) r;
    }

    private static synchronized boolean send(String line) {
        if (out == null) {
            return false;
        }
        out.println(line);
        return !out.checkError();
    }

    private static void log(String line) {
        if (logPath != null) {
            try (FileWriter w = new FileWriter(logPath, true)) {
                w.write(System.currentTimeMillis() + " qjqdp1 " + line + "\n");
            } catch (IOException ignored) {
            }
        }
    }

    public static int getVideoFramerate() {
        return rate(0);
    }

    /** Kbit/s of video. */
    public static int getVideoBitrate() {
        return rate(1) * 8 / 1000;
    }

    /** Bytes/s of everything the host sent. */
    public static int getNetworkSpeed() {
        return rate(2);
    }

    /** Round trip to the host in ms, -1 without a connection or answer within a second. */
    public static int getNetworkDelay() {
        synchronized (pong) {
            long start = System.nanoTime();
            pingToken = start;
            pongNanos = 0;
            if (!send("PING " + start)) {
                return -1;
            }
            try {
                while (pongNanos == 0 && System.nanoTime() - start < 1_000_000_000L) {
                    pong.wait(100);
                }
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            return pongNanos == 0 ? -1 : (int) ((pongNanos - start) / 1_000_000);
        }
    }

    public static void startData() {
        dataOn = true;
        send("STARTDATA");
    }

    public static void stopData() {
        dataOn = false;
        send("STOPDATA");
    }

    public static void setVedioBitrateRange(int min, int max) {
        send("BITRATE min=" + min + " max=" + max);
    }

    public static void sendVedioData(int cameraIndex, byte[] data, int length) {
        send("CAMERA index=" + cameraIndex + " " + b64(data, length));
    }

    public static void sendAudioData(int cameraIndex, byte[] data) {
        send("MIC index=" + cameraIndex + " " + b64(data, data.length));
    }

    public static void sendClipText(byte[] data, int length) {
        send("CLIP " + b64(data, length));
    }

    public static void sendLocation(float latitude, float longitude) {
        send("LOCATION lat=" + latitude + " lon=" + longitude);
    }

    public static void sendOrientation(float x, float y, float z) {
        send("ORIENTATION x=" + x + " y=" + y + " z=" + z);
    }

    public static void sendAccelerometer(float x, float y, float z) {
        send("ACCELEROMETER x=" + x + " y=" + y + " z=" + z);
    }

    public static void sendGyroscope(float x, float y, float z) {
        send("GYROSCOPE x=" + x + " y=" + y + " z=" + z);
    }

    public static void sendTextData(byte[] data, int length) {
        send("TEXT " + b64(data, length));
    }

    public static void sendUserCustomMessage(byte[] data, int length) {
        send("MSG " + b64(data, length));
    }

    public static void sendTouchEvent(int action, int pointerId, int x, int y) {
        send("TOUCH action=" + action + " id=" + pointerId + " x=" + x + " y=" + y);
    }

    public static void sendGamePadEvent(int pad, int buttons, byte leftTrigger, byte rightTrigger, short leftStickX,
                                        short leftStickY, short rightStickX, short rightStickY) {
        send("GAMEPAD pad=" + pad + " buttons=" + buttons + " lt=" + leftTrigger + " rt=" + rightTrigger
                + " lx=" + leftStickX + " ly=" + leftStickY + " rx=" + rightStickX + " ry=" + rightStickY);
    }

    public static void sendGamePadUpdate(int count) {
        send("GAMEPADS count=" + count);
    }

    public static void mobileSendKeyboard(int keyCode, byte action, int metaState) {
        send("MOBILEKEY code=" + keyCode + " action=" + action + " meta=" + metaState);
    }

    public static void sendMobileScroll(int x, int y, int direction) {
        send("SCROLL x=" + x + " y=" + y + " dir=" + direction);
    }

    public static void setVideoDataSwitch(byte[] screens, int size) {
        send("VIDEOSWITCH " + list(Arrays.copyOf(screens, size)));
    }

    public static void setControlDataSwitch(byte[] voice, byte[] mouseKeyboard, byte[] clipboard) {
        send("CONTROLSWITCH voice=" + list(voice) + " input=" + list(mouseKeyboard) + " clip=" + list(clipboard));
    }

    /** The host answers with a SHOT line. */
    public static void screenShot(long time, int quality, int sync) {
        send("SCREENSHOT time=" + time + " quality=" + quality + " sync=" + sync);
    }

    public static void setVedioSize(int width, int height) {
        send("SIZE w=" + width + " h=" + height);
    }

    public static void setPcScreenVedioSize(int width, int height) {
        send("PCSIZE w=" + width + " h=" + height);
    }

    public static void setCaptureRate(int rate) {
        send("CAPTURERATE " + rate);
    }

    public static void sendVideoSettings(int fps, int bitrate) {
        send("SETTINGS fps=" + fps + " bitrate=" + bitrate);
    }

    public static boolean RayStreamSendKeyboard(boolean down, boolean shift, boolean ctrl, boolean alt, boolean extended,
                                                short vk, boolean numLock, boolean capsLock, boolean scrollLock) {
        return send("KEY down=" + down + " vk=" + vk + " shift=" + shift + " ctrl=" + ctrl + " alt=" + alt
                + " extended=" + extended + " num=" + numLock + " caps=" + capsLock + " scroll=" + scrollLock);
    }

    public static boolean RayStreamSendMacKeyboard(boolean down, boolean capsLock, boolean shift, boolean ctrl, boolean alt,
                                                   boolean commandLock, boolean command, boolean repeat, boolean commandKey,
                                                   short key) {
        return send("MACKEY down=" + down + " key=" + key + " caps=" + capsLock + " shift=" + shift + " ctrl=" + ctrl
                + " alt=" + alt + " cmdlock=" + commandLock + " cmd=" + command + " repeat=" + repeat + " cmdkey=" + commandKey);
    }

    public static boolean RayStreamSendMouseButton(boolean down, byte button) {
        return send("MOUSEBUTTON down=" + down + " button=" + button);
    }

    public static boolean RayStreamSendMouseMove(int x, int y, int pcWidth, int pcHeight, int screen, byte landscape) {
        return send("MOUSEMOVE x=" + x + " y=" + y + " w=" + pcWidth + " h=" + pcHeight + " screen=" + screen + " landscape=" + landscape);
    }

    public static boolean RayStreamSendNormalizationMouseMove(int x, int y, int pcWidth, int pcHeight, int screen, byte landscape) {
        return send("MOUSEMOVE_NORM x=" + x + " y=" + y + " w=" + pcWidth + " h=" + pcHeight + " screen=" + screen + " landscape=" + landscape);
    }

    public static boolean RayStreamSendMouseWheel(int clicks) {
        return send("WHEEL " + clicks);
    }
}

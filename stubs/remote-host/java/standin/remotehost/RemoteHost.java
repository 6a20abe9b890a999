// Stand-in for the remote computer that the engine "qjqdp1" (stubs/qjqdp1) streams from: a TCP line
// server on 127.0.0.1 that announces its screens and cursor, prints and records every line it
// receives, and sends clipboard text, URLs, custom messages, screenshots, video and audio back,
// asks for the phone's camera and microphone and turns a mobile screen; a UDP socket on
// the same port answers the proxy's NAT probe. Protocol: stubs/remote-host/README.md.
// Run: java -cp <classes> standin.remotehost.RemoteHost <port> [width height screens]
package standin.remotehost;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.imageio.ImageIO;

public class RemoteHost implements Closeable {
    private final ServerSocket server;
    private final DatagramSocket udp;
    private final int width, height, screens;
    private final List<String> lines = new ArrayList<>();
    private final List<Socket> clients = new CopyOnWriteArrayList<>();

    public static RemoteHost start(int port) throws IOException {
        return start(port, 1920, 1080, 1);
    }

    /** Port 0 picks a free one; see port(). */
    public static RemoteHost start(int port, int width, int height, int screens) throws IOException {
        return new RemoteHost(port, width, height, screens);
    }

    private RemoteHost(int port, int width, int height, int screens) throws IOException {
        InetAddress loopback = InetAddress.getByName("127.0.0.1");
        this.width = width;
        this.height = height;
        this.screens = screens;
        server = new ServerSocket(port, 50, loopback);
        udp = new DatagramSocket(server.getLocalPort(), loopback);
        thread(this::acceptLoop);
        thread(this::answerProbes);
    }

    public int port() {
        return server.getLocalPort();
    }

    /** Every line received so far, oldest first. */
    public List<String> lines() {
        synchronized (lines) {
            return new ArrayList<>(lines);
        }
    }

    /** The first received line starting with prefix, waiting up to timeoutMs; null if none came. */
    public String awaitLine(String prefix, long timeoutMs) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMs;
        synchronized (lines) {
            while (true) {
                for (String line : lines) {
                    if (line.startsWith(prefix)) {
                        return line;
                    }
                }
                long left = end - System.currentTimeMillis();
                if (left <= 0) {
                    return null;
                }
                lines.wait(left);
            }
        }
    }

    public void sendClip(String text) {
        sendAll("CLIP " + b64(text.getBytes(StandardCharsets.UTF_8)));
    }

    public void sendUrl(String url) {
        sendAll("URL " + b64(url.getBytes(StandardCharsets.UTF_8)));
    }

    public void sendMessage(String text) {
        sendAll("MSG " + b64(text.getBytes(StandardCharsets.UTF_8)));
    }

    public void sendScreenshot() {
        sendAll("SHOT " + b64(screenshot()));
    }

    public void sendVideo(int type, byte[] frame) {
        sendAll("VIDEO " + type + " " + b64(frame));
    }

    public void sendAudio(byte[] pcm) {
        sendAll("AUDIO " + b64(pcm));
    }

    /** The host's cursor: a 12x19 arrow whose hot spot is its tip. Sent on connect as well. */
    public void sendCursor() {
        sendAll(CURSOR_LINE);
    }

    /** Asks the phone for its camera: type 0 default, 1 front, 2 back. */
    public void openCamera(int type, int width, int height) {
        sendAll("OPENCAMERA " + type + " " + width + " " + height);
    }

    public void closeCamera() {
        sendAll("CLOSECAMERA");
    }

    /** Asks the phone for its microphone. */
    public void startMic() {
        sendAll("STARTMIC");
    }

    public void stopMic() {
        sendAll("STOPMIC");
    }

    /** A mobile remote turning its screen to landscape (true) or portrait. */
    public void turnScreen(boolean landscape) {
        sendAll("TURN " + landscape);
    }

    /** Closes the listening sockets and every connection. */
    @Override
    public void close() {
        try {
            server.close();
        } catch (IOException ignored) {
        }
        udp.close();
        for (Socket s : clients) {
            try {
                s.close();
            } catch (IOException ignored) {
            }
        }
    }

    private void acceptLoop() {
        try {
            while (true) {
                Socket s = server.accept();
                clients.add(s);
                thread(() -> serve(s));
            }
        } catch (IOException ignored) {
        }
    }

    private void serve(Socket s) {
        System.out.println("remote-host: connection from " + s.getRemoteSocketAddress());
        send(s, "SCREEN " + width + " " + height + " " + screens);
        send(s, CURSOR_LINE);
        try (BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8))) {
            for (String line; (line = in.readLine()) != null; ) {
                System.out.println(line);
                synchronized (lines) {
                    lines.add(line);
                    lines.notifyAll();
                }
                if (line.startsWith("PING ")) {
                    send(s, "PONG " + line.substring(5));
                } else if (line.startsWith("SCREENSHOT")) {
                    send(s, "SHOT " + b64(screenshot()));
                }
            }
        } catch (IOException ignored) {
        }
        clients.remove(s);
        System.out.println("remote-host: connection closed");
    }

    /** Answers each datagram with "NAT <ip> <port>" of its sender. */
    private void answerProbes() {
        byte[] buf = new byte[512];
        try {
            while (true) {
                DatagramPacket p = new DatagramPacket(buf, buf.length);
                udp.receive(p);
                byte[] answer = ("NAT " + p.getAddress().getHostAddress() + " " + p.getPort()).getBytes(StandardCharsets.UTF_8);
                udp.send(new DatagramPacket(answer, answer.length, p.getSocketAddress()));
            }
        } catch (IOException ignored) {
        }
    }

    private void sendAll(String line) {
        for (Socket s : clients) {
            send(s, line);
        }
    }

    private static void send(Socket s, String line) {
        try {
            PrintStream out = new PrintStream(s.getOutputStream(), false, "UTF-8");
            synchronized (s) {
                out.print(line + "\n");
                out.flush();
            }
        } catch (IOException ignored) {
        }
    }

    /** A PNG of the first screen. */
    private byte[] screenshot() {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(new Color(0x1E, 0x50, 0x8C));
        g.fillRect(0, 0, width, height);
        g.dispose();
        return png(image);
    }

    /** The CURSOR line of the host's arrow; it never changes, so it is drawn once. */
    private static final String CURSOR_LINE = cursorLine();

    private static String cursorLine() {
        BufferedImage image = new BufferedImage(12, 19, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = image.createGraphics();
        int[] xs = {0, 0, 4, 7, 9, 6, 11}, ys = {0, 16, 12, 18, 17, 11, 11};
        g.setColor(Color.WHITE);
        g.fillPolygon(xs, ys, xs.length);
        g.setColor(Color.BLACK);
        g.drawPolygon(xs, ys, xs.length);
        g.dispose();
        return "CURSOR 12 19 0 0 " + b64(png(image));
    }

    private static byte[] png(BufferedImage image) {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", png);
        } catch (IOException ignored) {
        }
        return png.toByteArray();
    }

    private static String b64(byte[] data) {
        return Base64.getEncoder().encodeToString(data);
    }

    private static void thread(Runnable r) {
        Thread t = new Thread(r, "remote-host");
        t.setDaemon(true);
        t.start();
    }

    /**
     * stdin commands: clip TEXT, url TEXT, msg TEXT, shot, video TYPE FILE, audio FILE, cursor,
     * camera TYPE WIDTH HEIGHT, camera off, mic, mic off, turn landscape|portrait, quit.
     * Without stdin (started in the background) it serves until killed.
     */
    public static void main(String[] args) throws IOException, InterruptedException {
        RemoteHost host = args.length >= 4
                ? start(Integer.parseInt(args[0]), Integer.parseInt(args[1]), Integer.parseInt(args[2]), Integer.parseInt(args[3]))
                : start(Integer.parseInt(args[0]));
        System.out.println("remote-host: listening on 127.0.0.1:" + host.port());
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        while ((line = in.readLine()) != null && !line.equals("quit")) {
            String[] p = line.split(" ", 2);
            String arg = p.length > 1 ? p[1] : "";
            switch (p[0]) {
                case "clip": host.sendClip(arg); break;
                case "url": host.sendUrl(arg); break;
                case "msg": host.sendMessage(arg); break;
                case "shot": host.sendScreenshot(); break;
                case "video": host.sendVideo(Integer.parseInt(arg.split(" ", 2)[0]), Files.readAllBytes(Paths.get(arg.split(" ", 2)[1]))); break;
                case "audio": host.sendAudio(Files.readAllBytes(Paths.get(arg))); break;
                case "cursor": host.sendCursor(); break;
                case "camera":
                    String[] c = arg.split(" ");
                    if (c[0].equals("off")) host.closeCamera();
                    else host.openCamera(Integer.parseInt(c[0]), Integer.parseInt(c[1]), Integer.parseInt(c[2]));
                    break;
                case "mic": if (arg.equals("off")) host.stopMic(); else host.startMic(); break;
                case "turn": host.turnScreen(arg.equals("landscape")); break;
                default: System.out.println("remote-host: commands are clip, url, msg, shot, video, audio, cursor, camera, mic, turn, quit"); break;
            }
        }
        if (line == null) {
            // stdin closed (started in the background): serve until killed
            Thread.sleep(Long.MAX_VALUE);
        }
        host.close();
    }
}

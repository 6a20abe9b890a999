// Stand-in for com.server.cn.jni.RayStreamServer (the native stream server of the controlled side,
// not served here): a plain TCP server on a 127.0.0.1 port. It reports the port it got, reports
// connected/closed as one controlling peer comes and goes, and writes each frame given to
// sendAvData to that peer as [int length][byte flags: 1 video, 2 key frame][long timestamp]
// [int extra][length bytes]. What the peer sends is read and dropped.
package com.server.cn.jni;

import com.rayvision.core.log.L;
import com.server.cn.ControledApi;

import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

public class RayStreamServer {
    private static final String TAG = "RayStreamServer";
    private static final Object writeLock = new Object();
    private static volatile ServerSocket serverSocket;
    private static volatile Socket peer;
    private static volatile DataOutputStream peerOut;

    /**
     * Listens on 127.0.0.1:port (0 for any free port); connectType is the ConnectType ordinal, and
     * only TCP is served. A server already running is stopped first. The bound port goes to
     * listener.serviceConnectionPort before this returns.
     */
    public static void startServer(int connectType, int port, final ControledApi.ControledListener listener) {
        stopServer();
        final ServerSocket server;
        try {
            server = new ServerSocket(port, 1, InetAddress.getLoopbackAddress());
        } catch (IOException e) {
            L.e(TAG, "startServer failed: " + e.getMessage());
            return;
        }
        serverSocket = server;
        L.i(TAG, "startServer type=" + connectType + " port=" + server.getLocalPort());
        listener.serviceConnectionPort(server.getLocalPort());
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                acceptLoop(server, listener);
            }
        }, TAG);
        thread.setDaemon(true);
        thread.start();
    }

    private static void acceptLoop(ServerSocket server, ControledApi.ControledListener listener) {
        while (!server.isClosed()) {
            Socket socket;
            try {
                socket = server.accept();
                peerOut = new DataOutputStream(new BufferedOutputStream(socket.getOutputStream()));
                peer = socket;
            } catch (IOException e) {
                break;
            }
            listener.connected();
            try {
                InputStream in = socket.getInputStream();
                byte[] buffer = new byte[1024];
                while (in.read(buffer) != -1) {
                    // The controlling peer's input is not handled by this stand-in.
                }
            } catch (IOException ignored) {
            }
            synchronized (writeLock) {
                if (peer == socket) {
                    peer = null;
                    peerOut = null;
                }
            }
            closeQuietly(socket);
            listener.closed();
        }
    }

    /**
     * Closes the listening socket and the peer; a connected peer is then reported closed.
     */
    public static void stopServer() {
        ServerSocket server = serverSocket;
        serverSocket = null;
        if (server != null) {
            try {
                server.close();
            } catch (IOException ignored) {
            }
        }
        Socket socket = peer;
        if (socket != null) {
            closeQuietly(socket);
        }
    }

    /**
     * Sends the first len bytes of data to the connected peer; dropped when no peer is connected.
     */
    public static void sendAvData(byte[] data, int len, boolean isVideo, boolean isKeyFrame, long timestamp, int extra) {
        synchronized (writeLock) {
            DataOutputStream out = peerOut;
            if (out == null) {
                return;
            }
            try {
                out.writeInt(len);
                out.writeByte((isVideo ? 1 : 0) | (isKeyFrame ? 2 : 0));
                out.writeLong(timestamp);
                out.writeInt(extra);
                out.write(data, 0, len);
                out.flush();
            } catch (IOException e) {
                L.e(TAG, "sendAvData failed: " + e.getMessage());
                Socket socket = peer;
                if (socket != null) {
                    closeQuietly(socket);
                }
            }
        }
    }

    private static void closeQuietly(Socket socket) {
        try {
            socket.close();
        } catch (IOException ignored) {
        }
    }
}

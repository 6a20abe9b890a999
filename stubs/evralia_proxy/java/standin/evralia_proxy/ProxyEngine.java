// Stand-in for the native network proxy "evralia_proxy": evralia_proxy.c forwards every native of
// com.example.evralia_sdk_flutter.EvraLiaProxy here. The relay is the remote host stand-in
// (stubs/remote-host): a connection is one TCP dial to it, an HTTP service is a loopback port
// whose connections are piped to it, and the NAT probe is one UDP datagram it answers.
package standin.evralia_proxy;

import com.example.evralia_sdk_flutter.NetTypeResult;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

public class ProxyEngine {
    private static String relay = "";
    private static final Map<String, Integer> allowPorts = new ConcurrentHashMap<>();
    private static final Map<String, Service> services = new ConcurrentHashMap<>();

    /** A loopback port piping to the relay, with the bytes read and the bytes delivered. */
    private static class Service {
        final ServerSocket server;
        final List<Closeable> open = new CopyOnWriteArrayList<>();
        final AtomicLong read = new AtomicLong(), written = new AtomicLong();

        Service(ServerSocket server) {
            this.server = server;
            open.add(server);
        }

        void close() {
            for (Closeable c : open) {
                closeQuietly(c);
            }
        }
    }

    /** Records the relay ("host:port", a scheme prefix is skipped) and returns this proxy's id. */
    public static String initProxy(Object companion, String relayUrl, byte[] certificate, int size) {
        relay = relayUrl;
        return UUID.randomUUID().toString();
    }

    public static String getSDNRelayRootAddress(Object proxy) {
        return relay;
    }

    private static InetSocketAddress relayAddress(String sdnId) {
        String r = relay.contains("://") ? relay.substring(relay.indexOf("://") + 3) : relay;
        int colon = r.lastIndexOf(':');
        Integer port = sdnId == null ? null : allowPorts.get(sdnId);
        return new InetSocketAddress(r.substring(0, colon), port != null ? port : Integer.parseInt(r.substring(colon + 1)));
    }

    /** Reaches the relay on a thread and reports onConnectedCallback(sdnId, 1), or 0 when it cannot be reached. */
    public static boolean createNewConnection(Object proxy, String sdnId) {
        new Thread(() -> {
            int state;
            try (Socket s = new Socket()) {
                s.connect(relayAddress(null), 5000);
                s.getOutputStream().write(("SDN " + sdnId + "\n").getBytes(StandardCharsets.UTF_8));
                state = 1;
            } catch (IOException | RuntimeException e) {
                state = 0;
            }
            try {
                Method m = proxy.getClass().getDeclaredMethod("onConnectedCallback", String.class, int.class);
                m.setAccessible(true);
                m.invoke(proxy, sdnId, state);
            } catch (ReflectiveOperationException e) {
                throw new RuntimeException(e);
            }
        }, "evralia_proxy").start();
        return true;
    }

    /** The port of the remote device that sdnId's HTTP service reaches on the relay's host. */
    public static void addSdnId(Object proxy, String sdnId, int allowPort) {
        allowPorts.put(sdnId, allowPort);
    }

    /** Opens a loopback port piping to the relay's host (at sdnId's allowed port); -1 when it cannot. */
    public static int createHttpService(Object proxy, String sdnId) {
        Service service;
        try {
            service = new Service(new ServerSocket(0, 50, InetAddress.getLoopbackAddress()));
        } catch (IOException e) {
            return -1;
        }
        Service old = services.put(sdnId, service);
        if (old != null) {
            old.close();
        }
        new Thread(() -> {
            try {
                while (true) {
                    Socket local = service.server.accept();
                    Socket remote = new Socket();
                    service.open.add(local);
                    service.open.add(remote);
                    try {
                        remote.connect(relayAddress(sdnId), 5000);
                    } catch (IOException | RuntimeException e) {
                        closeQuietly(local);
                        closeQuietly(remote);
                        continue;
                    }
                    pipe(local, remote, service);
                    pipe(remote, local, service);
                }
            } catch (IOException ignored) {
            }
        }, "evralia_proxy http").start();
        return service.server.getLocalPort();
    }

    private static void pipe(Socket from, Socket to, Service service) {
        new Thread(() -> {
            byte[] buf = new byte[16384];
            try (InputStream in = from.getInputStream(); OutputStream out = to.getOutputStream()) {
                for (int n; (n = in.read(buf)) > 0; ) {
                    service.read.addAndGet(n);
                    out.write(buf, 0, n);
                    service.written.addAndGet(n);
                }
            } catch (IOException ignored) {
            }
            closeQuietly(from);
            closeQuietly(to);
            service.open.remove(from);
            service.open.remove(to);
        }, "evralia_proxy pipe").start();
    }

    private static void closeQuietly(Closeable c) {
        try {
            c.close();
        } catch (IOException ignored) {
        }
    }

    public static void closeHttpService(Object proxy, String sdnId) {
        Service service = services.remove(sdnId);
        if (service != null) {
            service.close();
        }
    }

    /** Percent of the bytes read by sdnId's HTTP service that were not delivered. */
    public static int getConnectionDropRate(Object proxy, String sdnId) {
        Service service = services.get(sdnId);
        long read = service == null ? 0 : service.read.get();
        return read == 0 ? 0 : (int) ((read - service.written.get()) * 100 / read);
    }

    /** One UDP probe; {mapped ip, mapped port, local ip, local port}, or null without an answer in 2 s. */
    private static String[] probe(String server, int port) {
        try (DatagramSocket s = new DatagramSocket()) {
            s.connect(new InetSocketAddress(server, port));
            s.setSoTimeout(2000);
            byte[] ask = "NAT".getBytes(StandardCharsets.UTF_8);
            s.send(new DatagramPacket(ask, ask.length));
            DatagramPacket answer = new DatagramPacket(new byte[512], 512);
            s.receive(answer);
            // The answer is "NAT <ip> <port>": where the datagram came from, as the server saw it.
            String[] p = new String(answer.getData(), 0, answer.getLength(), StandardCharsets.UTF_8).trim().split(" ");
            return new String[]{p[1], p[2], s.getLocalAddress().getHostAddress(), String.valueOf(s.getLocalPort())};
        } catch (IOException | RuntimeException e) {
            return null;
        }
    }

    /** 0 with no NAT (the server saw our own address), 1 behind a NAT, -1 and "" without an answer. */
    public static NetTypeResult getNatType(Object proxy, String stunServer, int port) {
        String[] p = probe(stunServer, port);
        if (p == null) {
            return new NetTypeResult(-1, "");
        }
        return new NetTypeResult(p[0].equals(p[2]) ? 0 : 1, p[0] + ":" + p[1]);
    }

    /** 0 when the mapping keeps our port, 1 when it changes it, -1 without an answer. */
    public static int getNatBehavior(Object proxy, String stunServer, int port) {
        String[] p = probe(stunServer, port);
        if (p == null) {
            return -1;
        }
        return p[1].equals(p[3]) ? 0 : 1;
    }
}

// Stand-in for the public hosts the VPN code names by address (the public DNS servers 8.8.4.4 and 8.8.8.8, a
// web server at 172.217.10.78) and for the web server on each proxy's host (port 80, /status.json). The run
// points those addresses at this machine with the setting vpn.public.host=127.0.0.1; this answers them there:
//  - DNS on 127.0.0.1:53, UDP and TCP: an A question gets this machine's address (every name the probes and the
//    games ask for stands here), any other question an empty answer;
//  - HTTP on port 80 (each proxy's loopback address too): GET /status.json gives {"status":1} while a proxy of
//    VpnRoutes runs (else 0); any other path (the probes' HEAD /) an empty 200.
package localserver;

import com.sun.net.httpserver.HttpServer;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import org.xbill.DNS.ARecord;
import org.xbill.DNS.DClass;
import org.xbill.DNS.Flags;
import org.xbill.DNS.Message;
import org.xbill.DNS.Record;
import org.xbill.DNS.Section;
import org.xbill.DNS.Type;

public final class PublicHosts {
    private static final InetAddress HERE = InetAddress.getLoopbackAddress();
    private static boolean started;

    private PublicHosts() {
    }

    /** Starts the DNS and web answers once for the JVM and points the code's public addresses here. */
    public static synchronized void start() throws IOException {
        System.setProperty("vpn.public.host", HERE.getHostAddress());
        if (started) return;
        DatagramSocket udp = new DatagramSocket(new InetSocketAddress(HERE, 53));
        ServerSocket tcp = new ServerSocket(53, 50, HERE);
        // on every address: each proxy host (127.0.0.<id>) has its web server
        HttpServer web = HttpServer.create(new InetSocketAddress(80), 0);
        web.createContext("/status.json", exchange ->
                LocalServer.answer(exchange, 200, "{\"status\":" + (VpnRoutes.running() ? 1 : 0) + "}"));
        web.createContext("/", exchange -> {
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        web.start();
        daemon(() -> {
            byte[] buffer = new byte[1500];
            while (true) {
                DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
                udp.receive(packet);
                byte[] answer = answer(java.util.Arrays.copyOf(packet.getData(), packet.getLength()));
                if (answer != null) udp.send(new DatagramPacket(answer, answer.length, packet.getSocketAddress()));
            }
        });
        daemon(() -> {
            while (true) {
                Socket socket = tcp.accept();
                daemon(() -> {
                    try (Socket s = socket) {
                        DataInputStream in = new DataInputStream(s.getInputStream());
                        DataOutputStream out = new DataOutputStream(s.getOutputStream());
                        while (true) {
                            byte[] query = new byte[in.readUnsignedShort()];
                            in.readFully(query);
                            byte[] answer = answer(query);
                            if (answer == null) return;
                            out.writeShort(answer.length);
                            out.write(answer);
                            out.flush();
                        }
                    }
                });
            }
        });
        started = true;
    }

    /** The answer to one DNS message, or null when it is none. */
    static byte[] answer(byte[] wire) {
        try {
            Message query = new Message(wire);
            Record question = query.getQuestion();
            Message reply = new Message(query.getHeader().getID());
            reply.getHeader().setFlag(Flags.QR);
            reply.getHeader().setFlag(Flags.RD);
            reply.getHeader().setFlag(Flags.RA);
            if (question == null) return reply.toWire();
            reply.addRecord(question, Section.QUESTION);
            if (question.getType() == Type.A) {
                reply.addRecord(new ARecord(question.getName(), DClass.IN, 60, HERE), Section.ANSWER);
            }
            return reply.toWire();
        } catch (IOException e) {
            return null;
        }
    }

    private interface Loop {
        void run() throws IOException;
    }

    private static void daemon(Loop loop) {
        Thread thread = new Thread(() -> {
            try {
                loop.run();
            } catch (IOException ignored) {
                // the connection or the JVM ended
            }
        }, "public-hosts");
        thread.setDaemon(true);
        thread.start();
    }
}

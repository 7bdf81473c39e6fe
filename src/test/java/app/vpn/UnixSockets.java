package app.vpn;

import android.net.LocalSocketAddress;
import java.io.FileDescriptor;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.StandardProtocolFamily;
import java.net.UnixDomainSocketAddress;
import java.nio.file.FileAlreadyExistsException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.channels.Channels;
import java.nio.channels.ServerSocketChannel;
import java.nio.channels.SocketChannel;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import org.robolectric.annotation.ClassName;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;

/**
 * Stand-in for the phone's unix-domain sockets under android.net.LocalSocket and LocalServerSocket
 * (robolectric.properties names this shadow): the platform makes them in native code, which a JVM lacks, so stream
 * sockets on file-system paths are the JVM's own unix-domain channels. Descriptors given for sending ride on no
 * message here (a JVM cannot pass them); the bytes do.
 */
@Implements(className = "android.net.LocalSocketImpl", isInAndroidSdk = false)
public class UnixSockets {
    /** The listening channel of each bound descriptor (a LocalServerSocket may be made from the descriptor). */
    private static final Map<FileDescriptor, ServerSocketChannel> servers = new ConcurrentHashMap<>();

    @RealObject private Object impl;
    private SocketChannel channel;

    private FileDescriptor fd() {
        return ReflectionHelpers.getField(impl, "fd");
    }

    /**
     * The socket's path. A phone's paths are short; the host's data folder is long for a unix socket's address
     * (108 bytes at most), so a long path is reached through a short link to its folder.
     */
    private static UnixDomainSocketAddress place(LocalSocketAddress address) throws IOException {
        Path path = Paths.get(address.getName());
        if (path.toString().length() < 100) return UnixDomainSocketAddress.of(path);
        Path folder = path.getParent();
        Path link = Paths.get(System.getProperty("java.io.tmpdir"), "sock-" + Integer.toHexString(folder.hashCode()));
        try {
            Files.createSymbolicLink(link, folder);
        } catch (FileAlreadyExistsException made) {
            // made before (by this socket's peer)
        }
        return UnixDomainSocketAddress.of(link.resolve(path.getFileName()));
    }

    @Implementation
    protected void create(int sockType) {
        if (fd() == null) ReflectionHelpers.setField(impl, "fd", new FileDescriptor());
    }

    @Implementation
    protected void connect(LocalSocketAddress address, int timeout) throws IOException {
        channel = SocketChannel.open(place(address));
    }

    @Implementation
    protected void bind(LocalSocketAddress address) throws IOException {
        ServerSocketChannel server = ServerSocketChannel.open(StandardProtocolFamily.UNIX);
        server.bind(place(address));
        servers.put(fd(), server);
    }

    @Implementation
    protected void listen(int backlog) throws IOException {
        if (!servers.containsKey(fd())) throw new IOException("socket not bound");
    }

    @Implementation
    protected void accept(@ClassName("android.net.LocalSocketImpl") Object accepted) throws IOException {
        ServerSocketChannel server = servers.get(fd());
        if (server == null) throw new IOException("EBADF (socket closed)");
        SocketChannel client = server.accept();
        ReflectionHelpers.setField(accepted, "fd", new FileDescriptor());
        UnixSockets other = Shadow.extract(accepted);
        other.channel = client;
    }

    @Implementation
    protected InputStream getInputStream() throws IOException {
        if (channel == null) throw new IOException("socket not connected");
        return Channels.newInputStream(channel);
    }

    @Implementation
    protected OutputStream getOutputStream() throws IOException {
        if (channel == null) throw new IOException("socket not connected");
        return Channels.newOutputStream(channel);
    }

    @Implementation
    protected int available() {
        return 0;
    }

    @Implementation
    protected void shutdownInput() throws IOException {
        if (channel != null) channel.shutdownInput();
    }

    @Implementation
    protected void shutdownOutput() throws IOException {
        if (channel != null) channel.shutdownOutput();
    }

    @Implementation
    protected Object getOption(int optID) {
        return 0;
    }

    @Implementation
    protected void setOption(int optID, Object value) {
    }

    @Implementation
    protected void close() throws IOException {
        if (channel != null) channel.close();
        FileDescriptor fd = fd();
        ServerSocketChannel server = fd == null ? null : servers.remove(fd);
        if (server != null) server.close();
    }
}

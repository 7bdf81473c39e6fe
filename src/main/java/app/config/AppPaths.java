/*
 * Holds process-wide file paths and loopback endpoints for the VPN components in static fields of
 * one class. The static initializer picks three random loopback ports and builds the shared Config
 * from them plus fixed tunnel addresses, so every reader in the process sees the same ports until
 * the process restarts. The analyse, sock, packet and protect getters each resolve a name under
 * NetworkUtils.getNoBackupDir once, make sure its parent directory exists, cache the File and
 * return the cached value afterwards. getDataDirs fills the shared NetworkUtils.fileList with
 * candidate data directories whenever it finds that list empty.
 */
package app.config;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import app.net.pool.NetworkUtils;

import kotlin.collections.ArraysKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.random.Random;

public final class AppPaths {
    public static final AppPaths INSTANCE = new AppPaths();
    public static File cacheFile;
    public static File protectPath;
    public static File packetPath;
    public static File sockPath;
    public static File analyseFile;
    /**
     * Built once by the static initializer; its ports are the same ones held by localSocket,
     * domainSocket and usaSocket.
     */
    public static Config config;
    public static InetSocketAddress localSocket;
    public static InetSocketAddress domainSocket;
    public static InetSocketAddress usaSocket;
    public static File qosProtectFile;
    public static final Settings settings = new Settings();

    /** Probe settings the VPN service reports through its binder (codes 4 to 7). */
    public static final class Settings {
        public int timeoutMs1;
        public String host1;
        public int timeoutMs2;
        public String host2;
    }

    static {
        // Ports come from three windows of 700, since nextInt(700) returns 0 to 699: local 1300 to
        // 1999, DNS 5300 to 5999, and US proxy 1893 to 2592.
        Random.Default random = Random.Default;
        int localPortValue = 1300 + random.nextInt(700);
        localSocket = new InetSocketAddress("127.0.0.1", localPortValue);

        int domainPortValue = 5300 + random.nextInt(700);
        domainSocket = new InetSocketAddress("127.0.0.1", domainPortValue);

        // Only the US window overlaps another one, sharing 1893 to 1999 with the local window, so
        // the loop redraws while the two collide. For example, local 1950 and a US draw of 1950
        // repeats the draw. The DNS window cannot clash with either.
        int usaPortValue;
        do {
            usaPortValue = 1893 + random.nextInt(700);
        } while (usaPortValue == localPortValue);
        usaSocket = new InetSocketAddress("127.0.0.1", usaPortValue);

        String localHost = localSocket.getHostString();
        Intrinsics.checkNotNullExpressionValue(localHost, "localSocket.hostString");
        int localPort = localSocket.getPort();
        String domainHost = domainSocket.getHostString();
        Intrinsics.checkNotNullExpressionValue(domainHost, "domainSocket.hostString");
        int domainPort = domainSocket.getPort();
        String usaHost = usaSocket.getHostString();
        Intrinsics.checkNotNullExpressionValue(usaHost, "usaSocket.hostString");
        int usaPort = usaSocket.getPort();
        // Arguments follow the Config constructor order: SOCKS5 host and port, DNS host and port,
        // tun address, VPN address, VPN DNS address, then the US SOCKS5 host and port.
        config = new Config(localHost, localPort, domainHost, domainPort, "172.19.0.2", "172.19.0.1", "10.20.211.1", usaHost, usaPort);
    }

    /**
     * Returns the "analyse" entry inside the no-backup directory. Only its parent directory is
     * made, never the file itself, and callers must handle IOException when that directory cannot
     * be created.
     */
    public static File getAnalyseFile(Context context) throws IOException {
        Intrinsics.checkNotNullParameter(context, "context");
        if (analyseFile == null) {
            // Check, lock on the class, then check again: concurrent first calls serialize here,
            // the first to enter builds the path, and later callers return the cached one without
            // locking.
            synchronized (AppPaths.class) {
                if (analyseFile == null) {
                    File noBackupDir = NetworkUtils.INSTANCE.getNoBackupDir(context);
                    // The field is set only once the parent directory exists. If mkdirs fails, the
                    // IOException is thrown and the next call tries again.
                    File it = new File(noBackupDir, "analyse");
                    File file = it.getParentFile();
                    // exists and parentIsExists test the same parent, so mkdirs runs only when the
                    // path has a parent that is missing on disk. A null parent skips creation and
                    // the path is still cached.
                    boolean exists = false;
                    if (file != null && file.exists()) {
                        exists = true;
                    }
                    if (!exists) {
                        File parentFile = it.getParentFile();
                        boolean parentIsExists = false;
                        if (parentFile != null && parentFile.exists()) {
                            parentIsExists = true;
                        }
                        if (parentFile != null && !parentIsExists) {
                            File parentFile2 = it.getParentFile();
                            // mkdirs returns true only when it actually created the directory, so
                            // any false result throws and leaves analyseFile null.
                            if (parentFile2 == null || !parentFile2.mkdirs()) {
                                throw new IOException(Intrinsics.stringPlus("Can't crate file in ", it.getAbsolutePath()));
                            }
                        }
                    }
                    analyseFile = it;
                }
            }
        }
        File it = analyseFile;
        Intrinsics.checkNotNull(it);
        return it;
    }

    /** The list of Google ads hosts that tun2socks sends through the US proxy (ACL dispatch). */
    public static File getGoogleAdsFile(Context context) {
        // Unlike the other getters, this builds a new File on every call from the platform
        // no-backup directory, with no caching and no parent check.
        return new File(context.getNoBackupFilesDir(), "google_ads");
    }

    /**
     * Follows the same lazy pattern as getAnalyseFile for the "sock_path" entry, but returns the
     * absolute path string and declares no checked exception.
     */
    public static String getSockPath(Context context) {
        try {
            Intrinsics.checkNotNullParameter(context, "context");
            if (sockPath == null) {
                synchronized (AppPaths.class) {
                    if (sockPath == null) {
                        File noBackupDir = NetworkUtils.INSTANCE.getNoBackupDir(context);
                        File noBackupDirFile = new File(noBackupDir, "sock_path");

                        File it = noBackupDirFile;
                        File file = it.getParentFile();
                        boolean exists = false;
                        if (file != null && file.exists()) {
                            exists = true;
                        }
                        if (!exists) {
                            File parentFile = it.getParentFile();
                            boolean parentIsExists = false;
                            if (parentFile != null && parentFile.exists()) {
                                parentIsExists = true;
                            }
                            if (parentFile != null && !parentIsExists) {
                                File parentFile2 = it.getParentFile();
                                if (parentFile2 == null || !parentFile2.mkdirs()) {
                                    throw new IOException(Intrinsics.stringPlus("Can't crate file in ", it.getAbsolutePath()));
                                }
                            }
                        }
                        sockPath = it;
                    }
                }
            }
            File it = sockPath;
            Intrinsics.checkNotNull(it);
            return it.getAbsolutePath();
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Follows the same lazy pattern for "app_packet_path" and returns the cached File; failures
     * surface through sneakyThrow as in getSockPath.
     */
    public static File getPacketPath(Context context) {
        try {
            Intrinsics.checkNotNullParameter(context, "context");
            if (packetPath == null) {
                synchronized (AppPaths.class) {
                    if (packetPath == null) {
                        File noBackupDir = NetworkUtils.INSTANCE.getNoBackupDir(context);
                        File noBackupDirFile = new File(noBackupDir, "app_packet_path");

                        File it = noBackupDirFile;
                        File file = it.getParentFile();

                        // These are the same conditions as the nested flags in the other getters,
                        // written as single expressions: mkdirs runs only for a non-null parent
                        // that is absent on disk.
                        boolean parentMissing =  file == null || !file.exists();

                        if (parentMissing) {
                            File parentFile = it.getParentFile();
                            boolean parentToMake = parentFile != null && !parentFile.exists();

                            if (parentToMake) {
                                File parentFile2 = it.getParentFile();
                                if (parentFile2 == null || !parentFile2.mkdirs()) {
                                    throw new IOException(Intrinsics.stringPlus("Can't crate file in ", it.getAbsolutePath()));
                                }
                            }
                        }
                        packetPath = it;
                    }
                }
            }
            File it = packetPath;
            Intrinsics.checkNotNull(it);
            return it;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Returns NetworkUtils.fileList itself rather than a copy, so every caller shares one mutable
     * list.
     */
    public static List<File> getDataDirs(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(context, "context");
        if (NetworkUtils.fileList == null || ((ArrayList) NetworkUtils.fileList).isEmpty()) {

            // it is located under the data directory
            File file1 = new File("/data/user/" + NetworkUtils.INSTANCE.getUserSerialNumber(context) + "/" + context.getPackageName() + "/no_backup");
            File file2 = new File("/data/user/" + NetworkUtils.INSTANCE.getUserSerialNumber(context) + "/" + context.getPackageName());
            File file3 = context.getNoBackupFilesDir();
            File file4 = new File("/data/user/0/" + context.getPackageName() + "/no_backup");
            File file5 = new File(Intrinsics.stringPlus("/data/user/0/", context.getPackageName()));
            File file6 = new File("/data/data/" + context.getPackageName() + "/no_backup");
            File file7 = context.getFilesDir();

            // Candidates keep this order: the user-serial paths first, then the platform no-backup
            // dir, then the user 0 and /data/data forms, with getFilesDir last.
            File[] files = new File[7];
            files[0] = file1;
            files[1] = file2;
            Intrinsics.checkNotNullExpressionValue(file3, "file3");
            files[2] = file3;
            files[3] = file4;
            files[4] = file5;
            files[5] = file6;
            Intrinsics.checkNotNullExpressionValue(file7, "file7");
            files[6] = file7;
            List<File> possibleFilePaths = ArraysKt.asList(files);
            ArrayList<File> uniqueFilePaths = new ArrayList<>();
            HashSet<String> pathSet = new HashSet<>();
            // Duplicates are dropped by absolute path, and the first occurrence wins. For example,
            // if the user serial number is 0, file1 equals file4 and file2 equals file5, so file4
            // and file5 are skipped.
            for (File file : possibleFilePaths) {
                if (pathSet.add(file.getAbsolutePath())) {
                    uniqueFilePaths.add(file);
                }
            }
            ((ArrayList) NetworkUtils.fileList).addAll(uniqueFilePaths);

        }
        List<File> list = NetworkUtils.fileList;
        return list;
    }

    /**
     * Follows the same lazy pattern for the "protect_path" entry, declaring IOException here
     * instead of rethrowing it unchecked.
     */
    public static File getProtectFile(Context app) throws IOException {
        Intrinsics.checkNotNullParameter(app, "context");
        if (protectPath == null) {
            synchronized (AppPaths.class) {
                if (protectPath == null) {
                    File noBackupDir = NetworkUtils.INSTANCE.getNoBackupDir(app);
                    File it = new File(noBackupDir, "protect_path");
                    File file = it.getParentFile();
                    boolean exists = false;
                    if (file != null && file.exists()) {
                        exists = true;
                    }
                    if (!exists) {
                        File parentFile = it.getParentFile();
                        boolean parentIsExists = false;
                        if (parentFile != null && parentFile.exists()) {
                            parentIsExists = true;
                        }
                        if (parentFile != null && !parentIsExists) {
                            File parentFile2 = it.getParentFile();
                            if (parentFile2 == null || !parentFile2.mkdirs()) {
                                throw new IOException(Intrinsics.stringPlus("Can't crate file in ", it.getAbsolutePath()));
                            }
                        }
                    }
                    protectPath = it;
                }
            }
        }
        File it = protectPath;
        Intrinsics.checkNotNull(it);
        return it;
    }

    // Rethrows a checked exception without declaring it
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}

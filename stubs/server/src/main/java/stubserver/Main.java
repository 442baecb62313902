/*
 * Stand-in for the app's REST server, written for this project. Serves the app's REST calls
 * (https://<address>/RESTful/index.php/...) from in-memory state on 127.0.0.1 only.
 *
 * Options: --port N (default 8443), --http (plain HTTP instead of HTTPS),
 * --user name:password[:extension[:full name]] (repeatable), --token-ttl seconds (default 86400),
 * --cert-out file (also write the self-signed certificate there as PEM),
 * --events-port N (default 12122: the event socket, see Events), --version V (the server version sign-in reports),
 * --backup-host H (the backup host sign-in names), --pickup-prefix P (default *8),
 * --plain-port N (the same calls over plain HTTP too, for the addresses the app reaches over http://),
 * --legacy-port N (default 13134: the legacy channel, see Legacy), --legacy-key K (a key it accepts, repeatable;
 * the channel starts when one is given), --ptt-port N (the push-to-talk relay, see Ptt; any free port by default),
 * --qr-key K (the key of the sign-in QR codes that POST /admin/qrcode makes; without it that call refuses).
 */
package stubserver;

import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.security.cert.X509Certificate;
import java.util.Base64;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class Main {

    public static void main(String[] args) throws Exception {
        int port = 8443;
        int eventsPort = 12122;
        boolean plain = false;
        long ttl = 86400;
        String certOut = null;
        Store store = null;
        java.util.List<String> users = new java.util.ArrayList<>();
        String version = "5.2";
        String backupHost = "";
        int legacyPort = 13134;
        java.util.List<String> legacyKeys = new java.util.ArrayList<>();
        String pickupPrefix = "*8";
        int plainPort = 0;
        int pttPort = 0;
        String qrKey = null;
        for (int i = 0; i < args.length; i++) {
            switch (args[i]) {
                case "--port": port = Integer.parseInt(args[++i]); break;
                case "--events-port": eventsPort = Integer.parseInt(args[++i]); break;
                case "--http": plain = true; break;
                case "--token-ttl": ttl = Long.parseLong(args[++i]); break;
                case "--cert-out": certOut = args[++i]; break;
                case "--user": users.add(args[++i]); break;
                case "--version": version = args[++i]; break;
                case "--backup-host": backupHost = args[++i]; break;
                case "--legacy-port": legacyPort = Integer.parseInt(args[++i]); break;
                case "--legacy-key": legacyKeys.add(args[++i]); break;
                case "--pickup-prefix": pickupPrefix = args[++i]; break;
                case "--plain-port": plainPort = Integer.parseInt(args[++i]); break;
                case "--ptt-port": pttPort = Integer.parseInt(args[++i]); break;
                case "--qr-key": qrKey = args[++i]; break;
                default:
                    System.err.println("unknown option " + args[i]);
                    System.exit(2);
            }
        }
        store = new Store(ttl * 1000L);
        store.version = version;
        store.backupHost = backupHost;
        store.pickupPrefix = pickupPrefix;
        for (String spec : users) {
            String[] p = spec.split(":", 5);
            if (p.length < 2 || !store.putUser(p[0], p[1], p.length > 2 ? p[2] : null, p.length > 3 ? p[3] : null,
                    p.length > 4 ? p[4] : null)) {
                System.err.println("bad --user " + spec + " (want name:password[:extension[:full name[:e-mail]]])");
                System.exit(2);
            }
        }

        InetSocketAddress address = new InetSocketAddress(InetAddress.getLoopbackAddress(), port);
        HttpServer server;
        String note = "";
        SSLContext ssl = null;
        if (plain) {
            server = HttpServer.create(address, 0);
        } else {
            KeyStore ks = selfSigned();
            X509Certificate cert = (X509Certificate) ks.getCertificate("server");
            if (certOut != null) {
                String pem = "-----BEGIN CERTIFICATE-----\n"
                        + Base64.getMimeEncoder(64, "\n".getBytes(StandardCharsets.US_ASCII)).encodeToString(cert.getEncoded())
                        + "\n-----END CERTIFICATE-----\n";
                Files.write(new File(certOut).toPath(), pem.getBytes(StandardCharsets.US_ASCII));
            }
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(ks, PASSWORD.toCharArray());
            ssl = SSLContext.getInstance("TLS");
            ssl.init(kmf.getKeyManagers(), null, null);
            HttpsServer https = HttpsServer.create(address, 0);
            https.setHttpsConfigurator(new HttpsConfigurator(ssl));
            server = https;
            note = " certificate-serial " + cert.getSerialNumber() + (certOut != null ? " pem " + certOut : "");
        }
        Events events = new Events(store);
        try {
            events.start(eventsPort, ssl);
        } catch (java.io.IOException e) {
            // The REST calls are served all the same; only the event socket is missing.
            System.err.println("event socket not started on port " + eventsPort + ": " + e);
        }
        Api api = new Api(store, events);
        api.qrKey = qrKey;
        server.createContext("/", api);
        try {
            if (!legacyKeys.isEmpty()) new Legacy(store, api.schedules, legacyKeys).start(legacyPort);
        } catch (java.io.IOException e) {
            System.err.println("legacy channel not started on port " + legacyPort + ": " + e);
        }
        try {
            api.ptt.start(pttPort);
        } catch (java.io.IOException e) {
            System.err.println("push-to-talk relay not started on port " + pttPort + ": " + e);
        }
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        if (plainPort > 0) {
            HttpServer plainServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), plainPort), 0);
            plainServer.createContext("/", api);
            plainServer.setExecutor(Executors.newCachedThreadPool());
            plainServer.start();
        }
        System.out.println("stub-server listening on " + (plain ? "http" : "https") + "://127.0.0.1:"
                + server.getAddress().getPort() + " port " + server.getAddress().getPort() + note
                + " events-port " + eventsPort);
        System.out.flush();
    }

    /** Listens on the port on 127.0.0.1 (0: any free port) and serves each connection on a thread of its own. */
    static java.net.ServerSocket listen(int port, String name, java.util.function.Consumer<java.net.Socket> serve)
            throws java.io.IOException {
        java.net.ServerSocket server = new java.net.ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        new Thread(() -> {
            while (true) {
                try {
                    java.net.Socket socket = server.accept();
                    new Thread(() -> serve.accept(socket)).start();
                } catch (java.io.IOException e) {
                    return;
                }
            }
        }, name).start();
        return server;
    }

    private static final String PASSWORD = "stubserver";

    /** A new key pair and self-signed certificate for 127.0.0.1/localhost, made by the JDK's keytool. */
    private static KeyStore selfSigned() throws Exception {
        File dir = Files.createTempDirectory("stub-server").toFile();
        File file = new File(dir, "server.p12");
        String keytool = new File(System.getProperty("java.home"), "bin/keytool").getPath();
        Process p = new ProcessBuilder(keytool, "-genkeypair", "-alias", "server", "-keyalg", "RSA",
                "-keysize", "2048", "-validity", "30", "-dname", "CN=127.0.0.1",
                "-ext", "SAN=ip:127.0.0.1,dns:localhost", "-storetype", "PKCS12",
                "-keystore", file.getPath(), "-storepass", PASSWORD, "-keypass", PASSWORD)
                .redirectErrorStream(true).start();
        String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        if (p.waitFor() != 0) {
            throw new IllegalStateException("keytool failed: " + out);
        }
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(file)) {
            ks.load(in, PASSWORD.toCharArray());
        }
        file.delete();
        dir.delete();
        return ks;
    }
}

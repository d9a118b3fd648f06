/*
 * Replacement backend of the app (stubs/, test side; the media portal, its DNS-over-HTTPS resolvers,
 * crash-report endpoint and update feed can't be had). One TLS listener on 127.0.0.1:443, with a
 * certificate made here for the host names the app uses, serves /dns-query (DoH wire format, A
 * questions answered 127.0.0.1), /api/check_online.txt, /api/android/update.json and its APK,
 * /api/android/crash.php, /api/android/mobile.php (PortalApi), the files getFileUrl links name (with
 * Range), placeholder PNGs under /img/, the e-mail confirmation link and the shop page (no payments).
 * installTrust() makes the JVM trust it; start()/stop() run it, each start with fresh state.
 */
package stubs;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import okhttp3.tls.HeldCertificate;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.util.*;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

/**
 * Puts the media portal, the crash-report endpoint and the public DoH resolvers named in HOSTS
 * behind one loopback TLS listener. installTrust builds or reloads the CA and server certificate
 * and points the JVM's truststore at it. start then wraps that server key in a TLS context and
 * sends every path through route. route dispatches by path, and each start gets a new PortalState,
 * which several handlers lock on. Unlike the real hosts, whose certificates chain to public
 * authorities, every name here gets this locally made certificate, so clients only connect once
 * the truststore properties set by installTrust are in effect.
 */
public final class PortalStub {
    static final String[] HOSTS = {"media-portal.example", "crash-reports.example", "cloudflare-dns.com", "dns.google", "dns.quad9.net"};
    static final String PASSWORD = "portal-stub";
    /** This machine's address the listener binds and DoH answers with (doh.bootstrap, default 127.0.0.1). */
    static final String LOOPBACK = System.getProperty("doh.bootstrap", "127.0.0.1");
    private static final File DIR = new File("target/stub-tls");
    private static final Pattern FILE = Pattern.compile("/files/(\\d+)\\.mp4"), RANGE = Pattern.compile("bytes=(\\d+)-(\\d*)");
    private static final int[] PALETTE = {0x3F6FB5, 0xB5533F, 0x4FA36B, 0x8E5BB5, 0xC9A23A, 0x3AA6A6, 0xB54F86, 0x6B7A8F};
    /** The update "APK": an empty ZIP archive (end-of-central-directory record only). */
    private static final byte[] APK = {0x50, 0x4B, 5, 6, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
    private static HeldCertificate ca, server;
    private static HttpsServer http;
    private static ExecutorService pool;
    private static PortalState state;
    private static PortalApi api;
    private static byte[] clip;

    private PortalStub() { }

    /**
     * Makes (or reloads from target/stub-tls/) a CA and a server certificate for HOSTS, writes the CA
     * to a PKCS12 truststore and sets javax.net.ssl.trustStore(Password|Type) and doh.bootstrap.
     * No socket or TLS work.
     */
    public static synchronized void installTrust() {
        File caPem = new File(DIR, "ca.pem"), serverPem = new File(DIR, "server.pem"), store = new File(DIR, "truststore.p12");
        try {
            if (server == null && serverPem.exists() && store.exists()) {
                try {
                    ca = HeldCertificate.decode(Files.readString(caPem.toPath()));
                    server = HeldCertificate.decode(Files.readString(serverPem.toPath()));
                    if (server.certificate().getNotAfter().getTime() < System.currentTimeMillis() + PortalState.DAY) server = null;
                } catch (IOException | RuntimeException e) { server = null; }
            }
            if (server == null) {
                DIR.mkdirs();
                ca = new HeldCertificate.Builder().certificateAuthority(0).commonName("Portal stub CA").duration(3650, TimeUnit.DAYS).build();
                HeldCertificate.Builder b = new HeldCertificate.Builder().commonName(HOSTS[0]).signedBy(ca).duration(3650, TimeUnit.DAYS);
                for (String h : HOSTS) b.addSubjectAlternativeName(h);
                server = b.build();
                Files.writeString(caPem.toPath(), ca.certificatePem() + ca.privateKeyPkcs8Pem());
                Files.writeString(serverPem.toPath(), server.certificatePem() + server.privateKeyPkcs8Pem());
                KeyStore ks = KeyStore.getInstance("PKCS12");
                ks.load(null, null);
                ks.setCertificateEntry("portal-stub-ca", ca.certificate());
                try (FileOutputStream out = new FileOutputStream(store)) { ks.store(out, PASSWORD.toCharArray()); }
            }
        } catch (IOException | GeneralSecurityException e) { throw new IllegalStateException("stub certificates", e); }
        System.setProperty("javax.net.ssl.trustStore", store.getAbsolutePath());
        System.setProperty("javax.net.ssl.trustStorePassword", PASSWORD);
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
        System.setProperty("doh.bootstrap", LOOPBACK);
    }

    /** Starts the listener on 127.0.0.1:443 with fresh state from portal.json (a running one is stopped first). */
    public static synchronized void start() throws IOException {
        installTrust();
        stop();
        if (clip == null) try (InputStream in = Objects.requireNonNull(PortalStub.class.getResourceAsStream("/clip.mp4"), "clip.mp4")) { clip = in.readAllBytes(); }
        state = new PortalState();
        api = new PortalApi(state, clip.length);
        HttpsServer s = HttpsServer.create(new InetSocketAddress(InetAddress.getByName(LOOPBACK), 443), 64);
        try {
            KeyStore ks = KeyStore.getInstance("PKCS12");
            ks.load(null, null);
            ks.setKeyEntry("server", server.keyPair().getPrivate(), PASSWORD.toCharArray(), new Certificate[]{server.certificate(), ca.certificate()});
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(ks, PASSWORD.toCharArray());
            SSLContext ctx;   // the JDK's own TLS, whatever provider (e.g. Conscrypt) a test runtime put first
            try { ctx = SSLContext.getInstance("TLS", "SunJSSE"); } catch (GeneralSecurityException e) { ctx = SSLContext.getInstance("TLS"); }
            ctx.init(kmf.getKeyManagers(), null, null);
            s.setHttpsConfigurator(new HttpsConfigurator(ctx));
        } catch (GeneralSecurityException e) { s.stop(0); throw new IOException(e); }
        pool = Executors.newCachedThreadPool(r -> { Thread t = new Thread(r, "portal-stub"); t.setDaemon(true); return t; });
        s.setExecutor(pool);
        s.createContext("/", PortalStub::route);
        s.start();
        http = s;
    }

    /** Frees the port. */
    public static synchronized void stop() {
        if (http == null) return;
        http.stop(0);
        pool.shutdownNow();
        http = null;
    }

    /** State of the running (or last) listener, for tests. */
    public static synchronized PortalState state() { return state; }

    public static void main(String[] args) throws Exception {
        start();
        System.out.println("Portal stub on https://" + LOOPBACK + ":443; start the app JVM with -Djavax.net.ssl.trustStore="
                + System.getProperty("javax.net.ssl.trustStore") + " -Djavax.net.ssl.trustStorePassword=" + PASSWORD
                + " -Djavax.net.ssl.trustStoreType=PKCS12 -Ddoh.bootstrap=" + LOOPBACK);
        new CountDownLatch(1).await();
    }

    private static void route(HttpExchange ex) {
        try {
            String path = ex.getRequestURI().getPath(), method = ex.getRequestMethod();
            Map<String, String> q = new HashMap<>();
            for (String kv : Objects.requireNonNullElse(ex.getRequestURI().getRawQuery(), "").split("&"))
                if (kv.indexOf('=') > 0) q.put(kv.substring(0, kv.indexOf('=')), URLDecoder.decode(kv.substring(kv.indexOf('=') + 1), StandardCharsets.UTF_8));
            Matcher file = FILE.matcher(path);
            if (path.equals("/dns-query")) {
                synchronized (state) { state.dohHosts.add(ex.getRequestHeaders().getFirst("Host")); }
                byte[] msg = method.equals("POST") ? ex.getRequestBody().readAllBytes() : q.containsKey("dns") ? Base64.getUrlDecoder().decode(q.get("dns")) : new byte[0];
                byte[] answer = dnsAnswer(msg);
                send(ex, answer == null ? 400 : 200, "application/dns-message", answer == null ? new byte[0] : answer);
            } else if (path.equals("/api/check_online.txt")) {
                send(ex, 200, "text/plain", "OK");
            } else if (path.equals("/api/android/update.json")) {
                JsonObject u;
                synchronized (state) { u = state.update.deepCopy(); }
                u.addProperty("url", PortalState.BASE + "/api/android/app-update.apk");
                send(ex, 200, "application/json", u.toString());
            } else if (path.equals("/api/android/app-update.apk")) {
                send(ex, 200, "application/vnd.android.package-archive", APK);
            } else if (path.equals("/api/android/crash.php") && method.equals("POST")) {
                JsonObject report = json(ex);
                boolean ok = report != null && List.of("crash", "errors", "diag").contains(String.valueOf(PortalApi.str(report, "type")));
                if (ok) synchronized (state) { state.crashReports.add(report); }
                send(ex, ok ? 200 : 400, "application/json", "{\"ok\":" + ok + "}");
            } else if (path.equals("/api/android/mobile.php") && method.equals("POST")) {
                JsonObject body = json(ex);
                send(ex, body == null ? 400 : 200, "application/json; charset=utf-8", body == null ? "{\"error\":\"bad request\"}" : api.handle(body).toString());
            } else if (path.equals("/api/android/confirm_email")) {
                boolean ok = q.containsKey("code") && state.confirmEmail(q.get("code"));
                send(ex, ok ? 200 : 404, "text/html; charset=utf-8", ok ? "<p>E-mail confirmed.</p>" : "<p>Unknown or used link.</p>");
            } else if (path.startsWith("/shop/")) {
                send(ex, 200, "text/html; charset=utf-8", "<p>Payments are not available: the account stays not activated.</p>");
            } else if (file.matches()) {
                serveFile(ex, Long.parseLong(file.group(1)), q.get("token"));
            } else if (path.startsWith("/img/") && path.endsWith(".png")) {
                send(ex, 200, "image/png", placeholder(path));
            } else {
                send(ex, 404, "text/plain", "not found");
            }
        } catch (Exception e) {
            try { send(ex, 500, "text/plain", String.valueOf(e)); } catch (IOException ignored) { }
        } finally {
            ex.close();
        }
    }

    private static JsonObject json(HttpExchange ex) throws IOException {
        try { return JsonParser.parseString(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject(); }
        catch (RuntimeException e) { return null; }
    }
    private static void send(HttpExchange ex, int code, String type, String body) throws IOException { send(ex, code, type, body.getBytes(StandardCharsets.UTF_8)); }
    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        boolean none = ex.getRequestMethod().equals("HEAD") || body.length == 0;
        ex.sendResponseHeaders(code, none ? -1 : body.length);
        if (!none) ex.getResponseBody().write(body);
    }

    /** A getFileUrl link: unknown or expired token 410, another file's token 403; Range honoured. */
    private static void serveFile(HttpExchange ex, long fileId, String token) throws IOException {
        long[] link;
        synchronized (state) { link = token == null ? null : state.links.get(token); }
        if (link == null || link[1] < System.currentTimeMillis()) { send(ex, 410, "text/plain", "link expired"); return; }
        if (link[0] != fileId) { send(ex, 403, "text/plain", "wrong link"); return; }
        ex.getResponseHeaders().set("Accept-Ranges", "bytes");
        Matcher m = RANGE.matcher(Objects.requireNonNullElse(ex.getRequestHeaders().getFirst("Range"), "").trim());
        if (!m.matches()) { send(ex, 200, "video/mp4", clip); return; }
        long from = Long.parseLong(m.group(1)), to = m.group(2).isEmpty() ? clip.length - 1 : Math.min(Long.parseLong(m.group(2)), clip.length - 1);
        if (from >= clip.length || to < from) {
            ex.getResponseHeaders().set("Content-Range", "bytes */" + clip.length);
            send(ex, 416, "text/plain", new byte[0]);
            return;
        }
        ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + clip.length);
        send(ex, 206, "video/mp4", Arrays.copyOfRange(clip, (int) from, (int) to + 1));
    }

    /** DoH answer: same id, flags 0x8180, the question echoed, an A/IN question answered 127.0.0.1 (TTL 60). */
    private static byte[] loopbackBytes() {
        String[] p = LOOPBACK.split("\\.");
        byte[] b = new byte[4];
        for (int i = 0; i < 4; i++) b[i] = (byte) Integer.parseInt(p[i]);
        return b;
    }

    /**
     * Public resolvers return a name's real records, NXDOMAIN for names that do not exist, and the
     * records of other types. This stub answers every A question with LOOPBACK whatever the name.
     * Any other type gets NOERROR with no answer.
     */
    static byte[] dnsAnswer(byte[] q) {
        if (q.length < 17 || q[4] != 0 || q[5] != 1) return null;
        int i = 12;
        while (i < q.length && q[i] != 0) { if ((q[i] & 0xC0) != 0) return null; i += (q[i] & 0xFF) + 1; }
        if (i + 5 > q.length) return null;
        boolean a = q[i + 1] == 0 && q[i + 2] == 1 && q[i + 3] == 0 && q[i + 4] == 1;
        ByteBuffer b = ByteBuffer.allocate(i + 21).put(q[0]).put(q[1]).putShort((short) 0x8180).putShort((short) 1).putShort((short) (a ? 1 : 0)).putInt(0);
        // Only the header and question are copied. An EDNS OPT record after the question is
        // dropped and not echoed back, while the public resolvers return one to EDNS clients.
        b.put(q, 12, i + 5 - 12);
        if (a) b.putShort((short) 0xC00C).putShort((short) 1).putShort((short) 1).putInt(60).putShort((short) 4).put(loopbackBytes());
        return Arrays.copyOf(b.array(), b.position());
    }

    /** A solid-colour PNG: posters 2:3, avatars and people square, the rest 16:9; "_s" is half size. */
    static byte[] placeholder(String path) throws IOException {
        int w = path.contains("/poster/") ? 40 : path.contains("/avatar/") || path.contains("/person/") ? 32 : 64;
        int h = path.contains("/poster/") ? 60 : w == 32 ? 32 : 36, div = path.endsWith("_s.png") ? 2 : 1, rgb = PALETTE[Math.floorMod(path.replace("_s.png", "").hashCode(), PALETTE.length)];
        w /= div; h /= div;
        ByteArrayOutputStream z = new ByteArrayOutputStream();
        try (DeflaterOutputStream d = new DeflaterOutputStream(z)) {
            for (int y = 0; y < h; y++) { d.write(0); for (int x = 0; x < w; x++) d.write(new byte[]{(byte) (rgb >> 16), (byte) (rgb >> 8), (byte) rgb}); }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        png.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n'});
        for (Object[] c : new Object[][]{{"IHDR", ByteBuffer.allocate(13).putInt(w).putInt(h).put(new byte[]{8, 2, 0, 0, 0}).array()}, {"IDAT", z.toByteArray()}, {"IEND", new byte[0]}}) {
            byte[] data = (byte[]) c[1], td = ByteBuffer.allocate(4 + data.length).put(((String) c[0]).getBytes(StandardCharsets.US_ASCII)).put(data).array();
            CRC32 crc = new CRC32();
            crc.update(td);
            png.write(ByteBuffer.allocate(8 + td.length).putInt(data.length).put(td).putInt((int) crc.getValue()).array());
        }
        return png.toByteArray();
    }
}

/*
 * In-memory state of the replacement media portal (stubs/): the catalogue and accounts read from
 * portal.json plus all that the API changes — user_hash sessions, points, favourites, progress,
 * comments, votes, collections, kids flags, file links, mails, crash reports and the update feed.
 * PortalApi answers from it; tests read and change it through the public methods at the end.
 */
package stubs;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.*;

public final class PortalState {
    static final String BASE = "https://media-portal.example";
    static final List<String> LANGS = List.of("lt_pro", "lt_meg", "ltsub", "en", "ensub", "ru", "rusub"), QUALS = List.of("sd", "hd", "fhd");
    static final DateTimeFormatter TS = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    static final long DAY = 86400_000;
    static final Gson G = new Gson();

    final JsonObject seed, update;
    final Map<Integer, Post> posts = new LinkedHashMap<>();
    final Map<Long, FileRec> files = new HashMap<>();
    final Map<Integer, Season> seasons = new HashMap<>();
    final Map<Integer, User> users = new LinkedHashMap<>();
    final Map<Integer, Coll> colls = new LinkedHashMap<>();
    final Map<Long, Comment> comments = new LinkedHashMap<>();
    final Map<String, long[]> hashes = new HashMap<>(), qrCodes = new HashMap<>(); // value -> {user id, valid until}
    final Map<String, long[]> links = new HashMap<>();                              // token -> {file id, valid until}
    final Map<String, String[]> emailChecks = new HashMap<>();                      // poll_secret -> {email, status, code}
    final List<String> outbox = new ArrayList<>();
    final List<JsonObject> crashReports = new ArrayList<>();
    /** Host names the DNS-over-HTTPS queries were sent to, in order. */
    final List<String> dohHosts = new ArrayList<>();
    private final SecureRandom rnd = new SecureRandom();
    private int lastId = 1000;

    static class User {
        int id; String name, password, email, pin, joined, lastLogin; double points; boolean activated = true; long holdUntil;
        String streamMethod = "stream_host"; LinkedHashSet<Integer> favorites = new LinkedHashSet<>();
        transient Map<Integer, Integer> kidsFlags = new HashMap<>(), votes = new HashMap<>();
        transient LinkedHashMap<Long, Progress> progress = new LinkedHashMap<>();       // oldest first
        transient Map<String, Long> paid = new HashMap<>();                               // "fileId/action" -> until
    }
    static class Progress { long fileId; String now, total; }
    static class Post {
        int id, year, age, views, imdb_votes, imdb_top; double imdb_rating; Integer franchise; int[] votes, images;
        String type, cat_main, added, title, title_lt, story, story_lt, tagline, poster, backdrop, imdb_id, imdb_top_type;
        List<String> genres, country, tags, keywords; List<JsonArray> cast, crew, trailers;
        transient List<FileRec> files = new ArrayList<>(); transient List<Season> seasons = new ArrayList<>();
        boolean series() { return "series".equals(type); }
    }
    static class FileRec { long id; Post post; Season season; Episode ep; String lang, quality; double play, download; }
    static class Season { int id, number; Post post; final List<Episode> eps = new ArrayList<>(); }
    static class Episode { String nr, title; Season season; final List<FileRec> files = new ArrayList<>(); }
    static class Coll { int id, owner; String title, description, date, updated; boolean pub; List<Integer> posts = new ArrayList<>(); Set<Integer> followers = new LinkedHashSet<>(); }
    static class Comment { long id, reply; int post, user; String date, text; Map<Integer, Integer> votes = new HashMap<>(); }

    PortalState() {
        seed = JsonParser.parseReader(new InputStreamReader(Objects.requireNonNull(PortalState.class.getResourceAsStream("/portal.json"),
                "portal.json"), StandardCharsets.UTF_8)).getAsJsonObject();
        update = seed.getAsJsonObject("update").deepCopy();
        for (JsonElement e : seed.getAsJsonArray("posts")) {
            JsonObject o = e.getAsJsonObject(); Post p = G.fromJson(o, Post.class);
            if (o.has("files")) addFiles(p, null, o.getAsJsonArray("files"));
            if (o.has("seasons")) for (JsonElement se : o.getAsJsonArray("seasons")) {
                Season s = new Season(); s.id = se.getAsJsonObject().get("id").getAsInt(); s.number = se.getAsJsonObject().get("season").getAsInt(); s.post = p;
                for (JsonElement ee : se.getAsJsonObject().getAsJsonArray("episodes")) {
                    Episode ep = new Episode(); ep.season = s; ep.nr = ee.getAsJsonArray().get(0).getAsString(); ep.title = ee.getAsJsonArray().get(1).getAsString();
                    addFiles(p, ep, ee.getAsJsonArray().get(2).getAsJsonArray()); s.eps.add(ep);
                }
                p.seasons.add(s); seasons.put(s.id, s);
            }
            posts.put(p.id, p);
        }
        for (JsonElement e : seed.getAsJsonArray("users")) {
            User u = G.fromJson(e, User.class); users.put(u.id, u);
            if (e.getAsJsonObject().has("progress")) for (JsonElement pe : e.getAsJsonObject().getAsJsonArray("progress")) {
                JsonArray a = pe.getAsJsonArray();
                saveProgress(u, a.get(0).getAsLong(), a.get(1).getAsString(), a.get(2).getAsString());
            }
        }
        for (JsonElement e : seed.getAsJsonArray("collections")) { Coll c = G.fromJson(e, Coll.class); c.updated = c.date; colls.put(c.id, c); }
        for (JsonElement e : seed.getAsJsonArray("comments")) { Comment c = G.fromJson(e, Comment.class); comments.put(c.id, c); }
    }

    private void addFiles(Post p, Episode ep, JsonArray arr) {
        for (JsonElement fe : arr) {
            JsonArray a = fe.getAsJsonArray(); FileRec f = new FileRec();
            f.id = a.get(0).getAsLong(); f.lang = a.get(1).getAsString(); f.quality = a.get(2).getAsString();
            f.play = a.get(3).getAsDouble(); f.download = a.get(4).getAsDouble(); f.post = p; f.ep = ep; f.season = ep == null ? null : ep.season;
            p.files.add(f); if (ep != null) ep.files.add(f); files.put(f.id, f);
        }
    }

    static String now() { return LocalDateTime.now().format(TS); }
    static long millis(String ts) { return LocalDateTime.parse(ts, TS).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli(); }
    String token() { byte[] b = new byte[16]; rnd.nextBytes(b); return HexFormat.of().formatHex(b); }
    int nextId() { return ++lastId; }

    // ---- sessions: a hash is issued at login, rotated by calls that return result.hash, checked on every call
    String issueHash(User u) { String h = token(); hashes.put(h, new long[]{u.id, System.currentTimeMillis() + 30 * DAY}); return h; }
    User checkHash(String userId, String hash) {
        long[] h = hashes.get(hash);
        return h == null || h[1] < System.currentTimeMillis() || !String.valueOf(h[0]).equals(userId) ? null : users.get((int) h[0]);
    }
    /** A new hash for the session; the old one stays good 5 minutes for requests still in flight. */
    String rotate(String old) {
        long[] h = hashes.get(old); h[1] = Math.min(h[1], System.currentTimeMillis() + 300_000);
        return issueHash(users.get((int) h[0]));
    }

    User findUser(String id) {
        for (User u : users.values()) if (u.name.equalsIgnoreCase(id) || u.email.equalsIgnoreCase(id)) return u;
        return null;
    }
    void saveProgress(User u, long fileId, String now, String total) {
        Progress p = new Progress(); p.fileId = fileId; p.now = now; p.total = total;
        u.progress.remove(fileId); u.progress.put(fileId, p);
    }
    static double seconds(String t) {
        double s = 0;
        try { for (String part : t.split(":")) s = s * 60 + Double.parseDouble(part.trim()); } catch (RuntimeException e) { return -1; }
        return s;
    }
    /** A file counts as seen once 90% of it was watched. */
    boolean seen(User u, List<FileRec> fs) {
        for (FileRec f : fs) {
            Progress p = u == null ? null : u.progress.get(f.id);
            if (p != null && seconds(p.total) > 0 && seconds(p.now) >= 0.9 * seconds(p.total)) return true;
        }
        return false;
    }
    /** The confirmation link of a registration mail was opened. */
    synchronized boolean confirmEmail(String code) {
        for (String[] e : emailChecks.values()) if (e[2].equals(code) && e[1].equals("pending")) { e[1] = "confirmed"; return true; }
        return false;
    }

    // ---- for tests: plain data access, no HTTP admin endpoint ----------------------------------
    public synchronized int userId(String name) { return findUser(name).id; }
    public synchronized void creditPoints(int userId, double points) { users.get(userId).points += points; }
    public synchronized double points(int userId) { return users.get(userId).points; }
    public synchronized void setUpdate(String version, int versionCode, String changelog, boolean required) {
        update.addProperty("version", version); update.addProperty("version_code", versionCode);
        update.addProperty("changelog", changelog); update.addProperty("required", required);
    }
    public synchronized List<JsonObject> crashReports() { return new ArrayList<>(crashReports); }
    public synchronized List<String> dohHosts() { return new ArrayList<>(dohHosts); }
    public synchronized List<Integer> favorites(int userId) { return new ArrayList<>(users.get(userId).favorites); }
    /** fileId -> "now/total" of the user's saved progress. */
    public synchronized Map<Long, String> progress(int userId) {
        Map<Long, String> m = new LinkedHashMap<>();
        for (Progress p : users.get(userId).progress.values()) m.put(p.fileId, p.now + "/" + p.total);
        return m;
    }
    public synchronized List<String> comments(int postId) {
        List<String> out = new ArrayList<>();
        for (Comment c : comments.values()) if (c.post == postId) out.add(c.text);
        return out;
    }
    public synchronized Map<Integer, Integer> kidsFlags(int userId) { return new HashMap<>(users.get(userId).kidsFlags); }
    public synchronized String streamMethod(int userId) { return users.get(userId).streamMethod; }
    /** The direct stream host is down: stream_host links then name a port nothing listens on (the proxy still serves). */
    volatile boolean streamHostDown;
    public void setStreamHostDown(boolean down) { streamHostDown = down; }
    public synchronized List<String> collections(int userId) {
        List<String> out = new ArrayList<>();
        for (Coll c : colls.values()) if (c.owner == userId) out.add(c.title);
        return out;
    }
    /** Adds copies of a post under new ids (a longer catalogue, e.g. for paging); returns their ids. */
    public synchronized List<Integer> copyPost(int postId, int copies) {
        List<Integer> ids = new ArrayList<>();
        for (int i = 0; i < copies; i++) {
            Post src = posts.get(postId), p = G.fromJson(G.toJson(src), Post.class);
            p.id = nextId(); p.files = src.files; p.seasons = src.seasons; posts.put(p.id, p); ids.add(p.id);
        }
        return ids;
    }
    /** Mails the portal "sent" (registration confirmation links), newest last. */
    public synchronized List<String> outbox() { return new ArrayList<>(outbox); }
    /** A one-time QR login code for the user, as the web site would show it (valid 5 minutes). */
    public synchronized String issueQrCode(int userId) {
        String code = token().substring(0, 12); qrCodes.put(code, new long[]{userId, System.currentTimeMillis() + 300_000}); return code;
    }
    /** Ends every session of the user: the next call with its hash gets "User Hash check error". */
    public synchronized void endSessions(int userId) { hashes.values().removeIf(h -> h[0] == userId); }
}

/*
 * RPC side of the replacement media portal (stubs/): POST /api/android/mobile.php, body
 * {method, params}. Every method the app sends (ApiService by `method` name, the raw UserApi ones)
 * is computed from PortalState: user_hash checked and rotated, lists filtered, sorted, searched and
 * paged, points charged for file links, download plans picked from the files of a scope, and the
 * `lang` (lt/en: titles, genres, labels) and `kids` (6/12: age limit or the account's flag) params honoured.
 */
package stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import stubs.PortalState.*;

import java.time.LocalDateTime;
import java.util.*;

import static stubs.PortalState.BASE;
import static stubs.PortalState.G;

final class PortalApi {
    private static final Set<String> NEED_USER = Set.of("editUserMovieList", "getUserData", "getProgress", "saveProgress", "getFileUrl",
            "getDownloadPlan", "voteComment", "addComment", "deleteComment", "editComment", "setMovieRating", "passwordChange",
            "setKidsFlag", "setStreamMethod", "getProfileInfo", "saveCollection", "deleteCollection", "unfollowCollection");
    private static final int PAGE = 20;
    /** Home rows page sideways in small pages. */
    private static final int HOME_PAGE = 4;
    private final PortalState st;
    private final long fileSize;

    PortalApi(PortalState st, long fileSize) { this.st = st; this.fileSize = fileSize; }

    /** A refusal: {"result":{"success":false},"error":message}. */
    static final class Fail extends RuntimeException { Fail(String m) { super(m, null, false, false); } }
    static void need(boolean ok, String msg) { if (!ok) throw new Fail(msg); }

    static final class Req {
        final JsonObject p; final boolean lt; Integer kids; User user; String hash;
        Req(JsonObject p) {
            this.p = p; lt = "lt".equals(s("lang"));
            try { kids = p.has("kids") ? p.get("kids").getAsInt() : null; } catch (RuntimeException e) { kids = null; }
        }
        String s(String k) { return str(p, k); }
        String nz(String k) { String v = s(k); return v == null ? "" : v.trim(); }
        int i(String k) { try { return Integer.parseInt(nz(k)); } catch (NumberFormatException e) { return -1; } }
        String t(String en, String lt) { return this.lt ? lt : en; }
    }

    static String str(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        return e == null || e.isJsonNull() ? null : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }
    static List<String> strings(JsonElement e) {
        List<String> out = new ArrayList<>();
        if (e != null && e.isJsonArray()) for (JsonElement x : e.getAsJsonArray()) out.add(x.getAsString());
        else if (e != null && e.isJsonPrimitive()) out.add(e.getAsString());
        return out;
    }
    /** A JSON object from key/value pairs; null values are left out (as Gson does). */
    static JsonObject o(Object... kv) {
        JsonObject j = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) if (kv[i + 1] != null) j.add((String) kv[i], kv[i + 1] instanceof JsonElement e ? e : G.toJsonTree(kv[i + 1]));
        return j;
    }
    static JsonArray a(Collection<?> c) { JsonArray arr = new JsonArray(); for (Object x : c) arr.add(x instanceof JsonElement e ? e : G.toJsonTree(x)); return arr; }
    private static JsonObject ok(Object... kv) {
        JsonObject r = o(kv), res = o("success", true);
        r.entrySet().forEach(e -> res.add(e.getKey(), e.getValue()));
        return o("result", res);
    }

    JsonObject handle(JsonObject body) {
        String m = String.valueOf(str(body, "method"));
        Req r = new Req(body.has("params") && body.get("params").isJsonObject() ? body.getAsJsonObject("params") : new JsonObject());
        synchronized (st) {
            if (!r.nz("user_hash").isEmpty()) {
                if ((r.user = st.checkHash(r.s("user_id"), r.s("user_hash"))) == null) return o("error", "User Hash check error");
                r.hash = r.s("user_hash");
            }
            try {
                need(r.user != null || !NEED_USER.contains(m), "Please log in first");
                User u = r.user;
                return switch (m) {
                    case "getRegistrationConfig" -> ok("data", st.seed.getAsJsonObject("registration"));
                    case "registerEmail" -> {
                        String email = r.nz("email"); checkEmail(email);
                        String secret = st.token(), code = st.token();
                        st.emailChecks.put(secret, new String[]{email, "pending", code});
                        st.outbox.add("To: " + email + "\nConfirm your e-mail: " + BASE + "/api/android/confirm_email?code=" + code);
                        yield ok("poll_secret", secret);
                    }
                    case "registerEmailStatus" -> {
                        String[] e = st.emailChecks.get(r.nz("poll_secret"));
                        need(e != null, "Unknown registration request");
                        yield ok("status", e[1]);
                    }
                    case "userLogin" -> login(r);
                    case "userLoginPinCode" -> loginWith(st.users.values().stream().filter(x -> x.pin != null && x.pin.equals(r.s("pin"))).findFirst().orElse(null), "Wrong PIN code");
                    case "userLoginQrCode" -> {
                        long[] c = st.qrCodes.remove(r.nz("code"));
                        yield loginWith(c == null || c[1] < System.currentTimeMillis() ? null : st.users.get((int) c[0]), "The QR code is not valid");
                    }
                    case "userRegister" -> register(r);
                    case "passwordRemind" -> {
                        User f = st.findUser(r.nz("identifier"));
                        need(f != null, "No account with this username or e-mail");
                        st.outbox.add("To: " + f.email + "\nPassword reminder for your account " + f.name);
                        yield ok();
                    }
                    case "passwordChange" -> {
                        need(r.nz("password").length() >= 6, "The password must have at least 6 characters");
                        u.password = r.nz("password"); st.endSessions(u.id);
                        yield ok("hash", hashInfo(st.issueHash(u)));
                    }
                    case "getUserData" -> ok("data", o("user_id", u.id, "name", u.name, "email", u.email, "balance", "0.00", "movie_points", u.points,
                            "foto", "/img/avatar/" + u.id + ".png", "lastdate", u.lastLogin));
                    case "getHomeData" -> homeData(r);
                    case "getMovieList" -> {
                        List<Post> all = query(r, r.p);
                        int count = Math.max(1, Math.min(50, r.i("count") > 0 ? r.i("count") : PAGE));
                        JsonObject data = new JsonObject();
                        for (Post p : page(all, Math.max(0, r.i("page")), count)) data.add(String.valueOf(p.id), item(r, p));
                        JsonObject res = ok("data", data); res.addProperty("rows_count", all.size());
                        yield res;
                    }
                    case "getFilterData" -> ok("data", o("objects", filterData(r)));
                    case "getMovieData" -> movieData(r);
                    case "getMovieFiles" -> movieFiles(r);
                    case "getSeasons" -> {
                        List<JsonObject> out = new ArrayList<>(); Post p = post(r, r.s("post_id"));
                        for (Season s : page(p.seasons, r.i("page"), PAGE)) {
                            List<FileRec> fs = new ArrayList<>(); boolean seen = true;
                            for (Episode e : s.eps) { fs.addAll(e.files); seen &= st.seen(u, e.files); }
                            out.add(o("id", s.id, "season", s.number, "poster", small(p.poster), "lang_all", langs(fs), "items_count", s.eps.size(), "seen", seen));
                        }
                        yield ok("data", a(out));
                    }
                    case "getEpisodes" -> episodes(r);
                    case "getImages" -> {
                        Post p = post(r, r.s("post_id"));
                        need("posters".equals(r.s("type")) || "backdrops".equals(r.s("type")), "Unknown image type");
                        yield ok("data", images(p, r.s("type")));
                    }
                    case "getCollectionsList" -> collectionsList(r);
                    case "editUserMovieList" -> editList(r);
                    case "setMovieRating" -> {
                        Post p = post(r, r.s("post_id")); int v;
                        try { v = Double.parseDouble(r.nz("rating_value")) > 0 ? 1 : -1; } catch (NumberFormatException e) { throw new Fail("Bad rating"); }
                        Integer old = u.votes.remove(p.id);
                        if (old != null) p.votes[old > 0 ? 0 : 1]--;
                        if (old == null || old != v) { u.votes.put(p.id, v); p.votes[v > 0 ? 0 : 1]++; }
                        yield ok("data", postRating(p));
                    }
                    case "getCommentsList" -> {
                        Post p = post(r, r.s("post_id")); List<Comment> top = new ArrayList<>();
                        for (Comment c : st.comments.values()) if (c.post == p.id && c.reply == 0) top.add(0, c);
                        JsonObject data = new JsonObject();
                        for (Comment c : page(top, r.i("page"), PAGE)) data.add(String.valueOf(c.id), o("comment", comment(r, c)));
                        yield ok("data", data);
                    }
                    case "addComment", "editComment", "deleteComment" -> commentAction(r, m);
                    case "voteComment" -> {
                        Comment c = st.comments.get((long) r.i("comment_id"));
                        need(c != null, "Comment not found");
                        need(c.user != u.id, "You cannot vote for your own comment");
                        if (c.votes.remove(u.id) == null) c.votes.put(u.id, 1);
                        yield ok("comment_id", c.id, "vote_balance", balance(c), "my_vote", c.votes.getOrDefault(u.id, 0));
                    }
                    case "getFileUrl" -> fileUrl(r);
                    case "getProgress" -> {
                        List<Progress> list = new ArrayList<>(u.progress.values()); Collections.reverse(list);
                        JsonObject data = new JsonObject();
                        for (Progress pr : list) {
                            FileRec f = st.files.get(pr.fileId);
                            if ((r.s("file_id") == null || r.nz("file_id").equals(String.valueOf(f.id))) && (r.s("post_id") == null || r.nz("post_id").equals(String.valueOf(f.post.id))))
                                data.add(String.valueOf(f.id), progressEntry(r, pr));
                        }
                        yield ok("data", data, "hash", rotated(r));
                    }
                    case "saveProgress" -> {
                        FileRec f = file(r.s("file_id"));
                        need(r.s("post_id") == null || r.nz("post_id").equals(String.valueOf(f.post.id)), "File not found");
                        double now = PortalState.seconds(r.nz("now_time")), total = PortalState.seconds(r.nz("total_time"));
                        need(total > 0 && now >= 0 && now <= total, "Bad time values");
                        st.saveProgress(u, f.id, r.nz("now_time"), r.nz("total_time"));
                        yield ok("hash", rotated(r));
                    }
                    case "getDownloadPlan" -> downloadPlan(r);
                    case "setKidsFlag" -> {
                        Post p = post(r, r.s("post_id")); int allowed = r.i("allowed");
                        need(allowed == 0 || allowed == 1, "allowed must be 0 or 1");
                        u.kidsFlags.put(p.id, allowed);
                        yield ok("data", o("post_id", p.id, "allowed", allowed));
                    }
                    case "setStreamMethod" -> {
                        need(List.of("proxy_host", "stream_host").contains(r.nz("method")), "Unknown stream method");
                        u.streamMethod = r.nz("method");
                        yield ok("data", o("stream_method", u.streamMethod));
                    }
                    case "getProfileInfo" -> ok("data", o("user_id", u.id, "name", u.name, "email", u.email, "stream_method", u.streamMethod, "movie_points", u.points));
                    case "saveCollection" -> saveCollection(r);
                    case "deleteCollection", "unfollowCollection" -> {
                        Coll c = st.colls.get(r.i("collection_id")); boolean del = m.equals("deleteCollection");
                        need(c != null && (del ? c.owner == u.id : c.followers.contains(u.id)), del ? "Collection not found" : "You do not follow this collection");
                        if (del) st.colls.remove(c.id); else c.followers.remove(u.id);
                        yield ok("data", o("collection_id", c.id));
                    }
                    default -> throw new Fail("Unknown method " + m);
                };
            } catch (Fail f) {
                return o("result", o("success", false), "error", f.getMessage());
            }
        }
    }

    // ---- account ---------------------------------------------------------------------------------
    private static JsonObject hashInfo(String value) { return o("value", value, "expire", LocalDateTime.now().plusDays(30).format(PortalState.TS)); }
    /** A rotated hash for result.hash (TakeHash stores it); none when the call carried none. */
    private JsonObject rotated(Req r) { return r.hash == null ? null : hashInfo(r.hash = st.rotate(r.hash)); }
    private static long secondsLeft(User u) { return Math.max(0, (u.holdUntil - System.currentTimeMillis()) / 1000); }
    private static String shopUrl(User u) { return BASE + "/shop/activate?user=" + u.id; }

    private JsonObject login(Req r) {
        User u = st.findUser(r.nz("identifier"));
        if (u == null || !u.password.equals(r.s("password")))
            return o("result", o("success", false, "data", o("user_id", 0)), "error", "Wrong username or password");
        if (!u.activated)
            return o("result", o("success", false, "data", o("user_id", u.id)), "not_activated", true, "shop_url", shopUrl(u), "seconds_left", secondsLeft(u));
        u.lastLogin = PortalState.now();
        return ok("data", o("user_id", u.id), "hash", hashInfo(st.issueHash(u)));
    }
    private JsonObject loginWith(User u, String refusal) {
        need(u != null && u.activated, refusal);
        u.lastLogin = PortalState.now();
        return ok("user_id", u.id, "hash", hashInfo(st.issueHash(u)));
    }
    private void checkEmail(String email) {
        need(email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+"), "Enter a valid e-mail address");
        need(st.users.values().stream().noneMatch(x -> x.email.equalsIgnoreCase(email)), "This e-mail is already registered");
    }
    private JsonObject register(Req r) {
        String name = r.nz("username"), email = r.nz("email"), secret = r.s("poll_secret");
        need(name.matches("[A-Za-z0-9_.-]{3,20}"), "The username must have 3-20 letters or digits");
        need(st.findUser(name) == null, "This username is taken");
        checkEmail(email);
        need(r.nz("password").length() >= 6, "The password must have at least 6 characters");
        String[] check = secret == null ? null : st.emailChecks.get(secret);
        need(secret == null || (check != null && check[0].equalsIgnoreCase(email) && check[1].equals("confirmed")), "The e-mail is not confirmed");
        if (check != null) check[1] = "used";
        User u = new User(); u.id = st.nextId(); u.name = name; u.email = email; u.password = r.nz("password"); u.joined = PortalState.now();
        u.activated = !st.seed.getAsJsonObject("registration").get("paid").getAsBoolean();
        u.holdUntil = System.currentTimeMillis() + st.seed.get("hold_hours").getAsLong() * 3600_000;
        st.users.put(u.id, u);
        return u.activated ? ok("not_activated", false) : ok("not_activated", true, "shop_url", shopUrl(u), "seconds_left", secondsLeft(u));
    }

    // ---- catalogue -------------------------------------------------------------------------------
    private static String url(String path) { return BASE + path; }
    private static String small(String path) { return url(path.replace(".png", "_s.png")); }
    private static String title(Req r, Post p) { return r.lt ? p.title_lt : p.title; }
    private Post post(Req r, String id) {
        Post p = null;
        try { p = st.posts.get(Integer.parseInt(String.valueOf(id).trim())); } catch (NumberFormatException ignored) { }
        need(p != null && visible(r, p), "Title not found");
        return p;
    }
    /** Kids mode: the account's flag for the title decides, else its age limit. */
    private static boolean visible(Req r, Post p) {
        Integer flag = r.kids == null || r.user == null ? null : r.user.kidsFlags.get(p.id);
        return r.kids == null || (flag != null ? flag == 1 : p.age <= r.kids);
    }
    private static List<String> langs(List<FileRec> fs) {
        return fs.stream().map(f -> f.lang).distinct().sorted(Comparator.comparingInt(PortalState.LANGS::indexOf)).toList();
    }
    private static String audio(String lang) { return lang.endsWith("sub") ? "en" : lang.substring(0, 2); }
    private static String subs(String lang) { return lang.endsWith("sub") ? lang.substring(0, 2) : null; }
    private static String voice(String lang) {
        return lang.endsWith("sub") ? "sub" : lang.endsWith("_pro") ? "pro" : lang.endsWith("_meg") ? "amateur" : lang.equals("en") ? "orig" : "dub";
    }
    private static String voiceTitle(Req r, String v) {
        return switch (v) {
            case "sub" -> r.t("Subtitles", "Subtitrai");
            case "pro" -> r.t("Professional voice-over", "Profesionalus įgarsinimas");
            case "amateur" -> r.t("Amateur voice-over", "Mėgėjiškas įgarsinimas");
            case "orig" -> r.t("Original audio", "Originalus garsas");
            default -> r.t("Dubbed", "Dubliuota");
        };
    }
    private static String langName(Req r, String base) {
        return switch (base) { case "lt" -> r.t("Lithuanian", "Lietuvių"); case "en" -> r.t("English", "Anglų"); default -> r.t("Russian", "Rusų"); };
    }
    private static String langTitle(Req r, String lang) {
        String v = voice(lang), name = langName(r, lang.substring(0, 2));
        return v.equals("orig") || v.equals("dub") ? name : name + " (" + voiceTitle(r, v).toLowerCase(Locale.ROOT) + ")";
    }
    private List<String> genres(Req r, Post p) {
        return p.genres.stream().map(g -> r.lt ? st.seed.getAsJsonObject("genres").get(g).getAsString() : g).toList();
    }
    private static JsonObject postRating(Post p) {
        int d = p.votes[0] - p.votes[1];
        return o("rating", (d > 0 ? "+" : "") + d, "color", d > 0 ? "green" : d < 0 ? "red" : "gray", "votes_up", p.votes[0], "votes_down", p.votes[1]);
    }
    private JsonObject userLists(Req r, Post p) {
        User u = r.user; List<JsonObject> cd = new ArrayList<>();
        if (u != null) for (Coll c : st.colls.values()) if (c.owner == u.id && c.posts.contains(p.id)) cd.add(o("id", c.id, "title", c.title));
        return o("seen", st.seen(u, p.files), "seen_recent", false, "favorited", u != null && u.favorites.contains(p.id), "subscribed", false,
                "collection", !cd.isEmpty(), "collections_data", a(cd), "rated", u != null && u.votes.containsKey(p.id));
    }
    private static String seasonsText(Req r, int n) {
        int t = n % 100;
        return !r.lt ? n + (n == 1 ? " season" : " seasons") : n + (n % 10 == 1 && t != 11 ? " sezonas" : n % 10 >= 2 && (t < 10 || t > 20) ? " sezonai" : " sezonų");
    }
    /** One MovieApiItem. */
    private JsonObject item(Req r, Post p) {
        long age = System.currentTimeMillis() - PortalState.millis(p.added);
        return o("id", String.valueOf(p.id), "type", p.type, "lang_all", langs(p.files), "cat_main", p.cat_main, "cat_sub", genres(r, p),
                "is_today", p.added.startsWith(PortalState.now().substring(0, 10)), "is_24h_new", age < PortalState.DAY, "is_24h_updated", false,
                "poster_small", small(p.poster), "poster_full", url(p.poster), "backdrop", url(p.backdrop), "title", title(r, p),
                "metai", String.valueOf(p.year), "imdb_rating", String.valueOf(p.imdb_rating), "imdb_id", p.imdb_id, "imdb_votes", p.imdb_votes,
                "imdb_top", p.imdb_top, "imdb_top_type", p.imdb_top_type, "post_rating", postRating(p),
                "season_count_text", p.series() ? seasonsText(r, p.seasons.size()) : "", "user_lists", userLists(r, p));
    }
    private static int similarity(Post a, Post b) {
        int s = 3 * (a.franchise != null && a.franchise.equals(b.franchise) ? 1 : 0);
        for (String g : a.genres) if (b.genres.contains(g)) s += 2;
        for (String t : a.tags) if (b.tags.contains(t)) s++;
        return s;
    }

    /** The posts a getMovieList request names, kids- and filter-checked, sorted. */
    private List<Post> query(Req r, JsonObject q) {
        String type = String.valueOf(str(q, "list_type")); User u = r.user;
        List<Post> out = new ArrayList<>(), all = new ArrayList<>(st.posts.values());
        Comparator<Post> def = Comparator.comparing((Post p) -> p.added).reversed();
        switch (type) {
            case "all", "movies", "series", "animation", "documentary" ->
                    all.stream().filter(p -> type.equals("all") || type.equals(p.cat_main) || (type.equals("series") && p.series())).forEach(out::add);
            case "favorites" -> { need(u != null, "Please log in first"); u.favorites.forEach(id -> out.add(0, st.posts.get(id))); def = null; }
            case "seen" -> {
                need(u != null, "Please log in first");
                for (Progress pr : u.progress.values()) { Post p = st.files.get(pr.fileId).post; out.remove(p); out.add(0, p); }
                def = null;
            }
            case "day_top" -> { out.addAll(all); def = Comparator.comparingInt((Post p) -> -p.views); }
            case "alltime_top" -> { out.addAll(all); def = Comparator.comparingInt((Post p) -> p.votes[1] - p.votes[0]); }
            case "imdb_top" -> { all.stream().filter(p -> p.imdb_top > 0).forEach(out::add); def = Comparator.comparingInt((Post p) -> p.imdb_top); }
            case "tags" -> all.stream().filter(p -> p.tags.contains(str(q, "tag_id"))).forEach(out::add);
            case "keyword" -> all.stream().filter(p -> p.keywords.contains(str(q, "keyword_id"))).forEach(out::add);
            case "franchise" -> all.stream().filter(p -> String.valueOf(p.franchise).equals(str(q, "franchise_id"))).forEach(out::add);
            case "person" -> all.stream().filter(p -> {
                List<JsonArray> people = new ArrayList<>(p.cast); people.addAll(p.crew);
                return people.stream().anyMatch(x -> x.get(0).getAsString().equals(str(q, "person_id")));
            }).forEach(out::add);
            case "user_collections" -> { visibleColl(r, str(q, "collection_id")).posts.forEach(id -> out.add(st.posts.get(id))); def = null; }
            case "similar" -> {
                Post base = post(r, str(q, "post_id"));
                all.stream().filter(p -> p != base && similarity(base, p) > 0).forEach(out::add);
                def = Comparator.comparingInt((Post p) -> -similarity(base, p));
            }
            default -> throw new Fail("Unknown list");
        }
        JsonObject filter = q.has("filter") && q.get("filter").isJsonObject() ? q.getAsJsonObject("filter") : new JsonObject();
        out.removeIf(p -> !visible(r, p) || !matches(p, filter));
        String sort = str(q, "sort"), order = str(q, "order");
        if (sort != null && !sort.isEmpty()) {
            Comparator<Post> c = switch (sort) {
                case "title" -> Comparator.comparing((Post p) -> title(r, p), String.CASE_INSENSITIVE_ORDER);
                case "year" -> Comparator.comparingInt((Post p) -> p.year);
                case "imdb_rating" -> Comparator.comparingDouble((Post p) -> p.imdb_rating);
                case "imdb_votes" -> Comparator.comparingInt((Post p) -> p.imdb_votes);
                case "rating" -> Comparator.comparingInt((Post p) -> p.votes[0] - p.votes[1]);
                case "views" -> Comparator.comparingInt((Post p) -> p.views);
                default -> Comparator.comparing((Post p) -> p.added);
            };
            def = "asc".equalsIgnoreCase(order) || (order == null && sort.equals("title")) ? c : c.reversed();
        }
        if (def != null) out.sort(def);
        return out;
    }
    private static boolean any(Collection<String> have, List<String> want) { return want.stream().anyMatch(have::contains); }
    /** The getMovieList filter map: OR within a key, AND across keys. */
    private static boolean matches(Post p, JsonObject filter) {
        Set<String> q = new HashSet<>(), au = new HashSet<>(), vo = new HashSet<>(), su = new HashSet<>();
        for (FileRec f : p.files) { q.add(f.quality); au.add(audio(f.lang)); vo.add(voice(f.lang)); if (subs(f.lang) != null) su.add(subs(f.lang)); }
        for (Map.Entry<String, JsonElement> e : filter.entrySet()) {
            List<String> v = strings(e.getValue());
            if (v.isEmpty()) continue;
            boolean ok = switch (e.getKey()) {
                case "search" -> (p.title + "\n" + p.title_lt + "\n" + p.imdb_id).toLowerCase(Locale.ROOT).contains(v.get(0).trim().toLowerCase(Locale.ROOT));
                case "cat_main" -> v.contains(p.cat_main);
                case "cat_sub" -> any(p.genres, v);
                case "cat_sub_not" -> !any(p.genres, v);
                case "country" -> any(p.country, v);
                case "year" -> v.contains(String.valueOf(p.year));
                case "imdb_rating" -> p.imdb_rating >= v.stream().mapToDouble(Double::parseDouble).min().orElse(0);
                case "quality" -> any(q, v);
                case "sound" -> any(au, v);
                case "voice" -> any(vo, v);
                case "subs" -> any(su, v);
                default -> true;
            };
            if (!ok) return false;
        }
        return true;
    }
    private static <T> List<T> page(List<T> all, int page, int size) {
        int from = Math.min(all.size(), Math.max(0, page) * size);
        return all.subList(from, Math.min(all.size(), from + size));
    }

    private JsonObject homeData(Req r) {
        List<JsonObject> sections = new ArrayList<>();
        for (JsonElement e : st.seed.getAsJsonArray("home")) {
            JsonObject s = e.getAsJsonObject(), q = s.getAsJsonObject("list").deepCopy();
            q.addProperty("page", "0"); q.addProperty("count", String.valueOf(HOME_PAGE)); q.addProperty("user_id", "");
            try { need(!query(r, q).isEmpty(), "empty"); } catch (Fail f) { continue; }
            sections.add(o("title", str(s, r.lt ? "title_lt" : "title"), "callback", G.toJson(o("method", "getMovieList", "params", q))));
        }
        return ok("data", a(sections), "hash", rotated(r));
    }

    private JsonObject filterData(Req r) {
        JsonObject cats = st.seed.getAsJsonObject("categories"), gen = st.seed.getAsJsonObject("genres");
        JsonObject cl = new JsonObject(), gl = new JsonObject(), vl = new JsonObject(), ll = new JsonObject();
        cats.keySet().forEach(k -> cl.addProperty(k, cats.getAsJsonArray(k).get(r.lt ? 1 : 0).getAsString()));
        gen.keySet().forEach(k -> gl.addProperty(k, r.lt ? gen.get(k).getAsString() : k));
        List.of("lt", "en", "ru").forEach(k -> ll.addProperty(k, langName(r, k)));
        TreeSet<String> years = new TreeSet<>(Comparator.reverseOrder()), countries = new TreeSet<>(), vo = new TreeSet<>(), au = new TreeSet<>(), su = new TreeSet<>();
        for (Post p : st.posts.values()) {
            years.add(String.valueOf(p.year)); countries.addAll(p.country);
            for (FileRec f : p.files) { vo.add(voice(f.lang)); au.add(audio(f.lang)); if (subs(f.lang) != null) su.add(subs(f.lang)); }
        }
        vo.forEach(k -> vl.addProperty(k, voiceTitle(r, k)));
        return o("cat_main", filter(cats.keySet(), "single", cl), "cat_sub", filter(gen.keySet(), "multiple", gl), "voice", filter(vo, "multiple", vl),
                "sound", filter(au, "multiple", ll), "subs", filter(su, "multiple", ll), "imdb_rating", filter(List.of(5, 6, 7, 8), "single", null),
                "year", filter(years, "multiple", null), "quality", filter(PortalState.QUALS, "multiple", o("sd", "SD", "hd", "HD", "fhd", "Full HD")),
                "country", filter(countries, "multiple", null), "search", filter(List.of(), "text", null));
    }
    private static JsonObject filter(Collection<?> params, String select, JsonObject labels) {
        return o("params", a(params), "join", "or", "select", select, "labels", labels);
    }

    private JsonObject progressData(Req r, FileRec f) {
        return o("poster", small(f.post.poster), "backdrop", url(f.post.backdrop), "type", f.post.type, "title", title(r, f.post), "metai", f.post.year,
                "episode", f.ep == null ? "0" : String.format("E%02d", Integer.parseInt(f.ep.nr)),
                "season", f.season == null ? "0" : String.format("S%02d", f.season.number));
    }
    private JsonObject progressEntry(Req r, Progress pr) {
        FileRec f = st.files.get(pr.fileId);
        return o("post_id", String.valueOf(f.post.id), "file_id", String.valueOf(f.id), "total_time", pr.total, "now_time", pr.now, "progress_data", progressData(r, f));
    }
    private List<JsonObject> people(List<JsonArray> list, String role) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonArray c : list) out.add(o("id", c.get(0).getAsLong(), role, c.get(1).getAsString(),
                "name", st.seed.getAsJsonObject("persons").get(c.get(0).getAsString()).getAsString(), "image", url("/img/person/" + c.get(0) + ".png")));
        return out;
    }

    private JsonObject movieData(Req r) {
        Post p = post(r, r.s("post_id")); JsonObject d = item(r, p);
        Progress last = null;
        if (r.user != null) for (Progress pr : r.user.progress.values()) if (st.files.get(pr.fileId).post == p) last = pr;
        List<JsonObject> trailers = new ArrayList<>(), kw = new ArrayList<>(), tags = new ArrayList<>(), fr = new ArrayList<>(), shots = new ArrayList<>();
        for (JsonArray t : p.trailers) trailers.add(o("key", t.get(0).getAsString(), "name", t.get(1).getAsString(), "thumbnail", url("/img/trailer/" + t.get(0).getAsString() + ".png")));
        for (JsonElement i : images(p, "backdrops")) shots.add(i.getAsJsonObject());
        if (p.franchise != null) fr.add(franchise(p.franchise));
        for (String t : p.tags) tags.add(tag(r, Integer.parseInt(t)));
        for (String k : p.keywords) kw.add(o("id", Integer.parseInt(k), "name", st.seed.getAsJsonObject("keywords").get(k).getAsString()));
        JsonObject similar = new JsonObject();
        for (Post s : query(r, o("list_type", "similar", "post_id", String.valueOf(p.id)))) if (similar.size() < 6) similar.add(String.valueOf(s.id), item(r, s));
        JsonObject extra = o("id", p.id, "comm_num", st.comments.values().stream().filter(c -> c.post == p.id).count(),
                "progress_data", last == null ? null : progressEntry(r, last), "is_hd", p.files.stream().anyMatch(f -> !f.quality.equals("sd")) ? 1 : 0,
                "kp_id", 0, "season_count", p.series() ? p.seasons.size() : null, "title2", r.lt ? p.title : p.title_lt, "imdb_year", p.year,
                "full_story", r.lt ? p.story_lt : p.story, "overview", a(List.of(o("overview", r.lt ? p.story_lt : p.story, "tagline", p.tagline))),
                "trailers", a(trailers), "screenshots", a(shots.stream().map(s -> s.get("large")).toList()), "franchise", a(fr), "tags", a(tags),
                "tmdb_data", o("backdrop", url(p.backdrop), "backdrop_pre", small(p.backdrop), "tagline", p.tagline, "release_date", String.valueOf(p.year),
                        "vote_average", p.imdb_rating, "vote_count", p.imdb_votes, "revenue", "",
                        "credits", o("cast", a(people(p.cast, "character")), "crew", a(people(p.crew, "job"))), "keywords", a(kw)),
                "similar", similar, "country", a(p.country), "url", BASE + "/post/" + p.id);
        extra.entrySet().forEach(e -> d.add(e.getKey(), e.getValue()));
        return ok("data", d);
    }

    private JsonObject movieFiles(Req r) {
        Post p = post(r, r.s("post_id"));
        need(!p.series(), "Choose an episode");
        JsonObject groups = new JsonObject();
        for (String lang : langs(p.files)) {
            List<JsonObject> list = new ArrayList<>();
            for (FileRec f : p.files) if (f.lang.equals(lang)) {
                String v = voice(f.lang);
                list.add(o("id", f.id, "price", o("play", f.play, "download", f.download), "translated", !v.equals("orig"), "seen", st.seen(r.user, List.of(f)),
                        "playlisted", false, "free_reason", f.play == 0 ? "free" : "", "lang", f.lang, "lang_title", langTitle(r, f.lang), "voice", v,
                        "voice_title", voiceTitle(r, v), "title", p.title + " (" + p.year + ") " + f.quality.toUpperCase(Locale.ROOT), "subs", subs(f.lang) != null,
                        "sd", f.quality.equals("sd"), "hd", f.quality.equals("hd"), "fhd", f.quality.equals("fhd"), "new", false));
            }
            groups.add(lang, a(list));
        }
        return ok("data", groups);
    }

    private JsonObject episodes(Req r) {
        Season s = st.seasons.get(r.i("season_id"));
        need(s != null && visible(r, s.post), "Season not found");
        List<JsonObject> out = new ArrayList<>();
        for (Episode e : page(s.eps, r.i("page"), PAGE)) {
            List<JsonObject> fs = new ArrayList<>();
            for (FileRec f : e.files)
                fs.add(o("id", f.id, "lang", f.lang, "voice", voiceTitle(r, voice(f.lang)), "subs", subs(f.lang) != null, "hd", !f.quality.equals("sd"),
                        "price", f.play, "episode_cnt", 1, "free", f.play == 0, "seen", st.seen(r.user, List.of(f)), "new", false));
            out.add(o("episode_nr", e.nr, "title", e.title, "langs", langs(e.files), "seen", st.seen(r.user, e.files), "free", e.files.stream().anyMatch(f -> f.play == 0),
                    "playlisted", false, "backdrop", url(s.post.backdrop), "backdrop_meta", url("/img/backdrop/" + s.post.id + "-s" + s.number + "e" + e.nr + ".png"), "files", a(fs)));
        }
        return ok("data", a(out));
    }
    private static JsonArray images(Post p, String type) {
        boolean posters = type.equals("posters"); JsonArray out = new JsonArray();
        for (int i = 1; i <= p.images[posters ? 0 : 1]; i++) {
            String path = i == 1 ? (posters ? p.poster : p.backdrop) : "/img/" + (posters ? "poster/" : "backdrop/") + p.id + "-" + i + ".png";
            out.add(o("small", small(path), "large", url(path)));
        }
        return out;
    }

    private JsonObject tag(Req r, int id) {
        for (JsonElement e : st.seed.getAsJsonArray("tags")) {
            JsonObject t = e.getAsJsonObject();
            if (t.get("id").getAsInt() != id) continue;
            List<Post> ps = st.posts.values().stream().filter(p -> p.tags.contains(String.valueOf(id))).toList();
            return o("id", id, "tag", str(t, "tag"), "tag_lt", str(t, "tag_lt"), "tags_lt", str(t, r.lt ? "tag_lt" : "tag"), "posts_count", ps.size(),
                    "backdrop", ps.isEmpty() ? null : url(ps.get(ps.size() - 1).backdrop));
        }
        throw new Fail("Collection not found");
    }
    private JsonObject franchise(int id) {
        for (JsonElement e : st.seed.getAsJsonArray("franchises")) {
            if (e.getAsJsonObject().get("id").getAsInt() != id) continue;
            List<String> bd = st.posts.values().stream().filter(p -> p.franchise != null && p.franchise == id).map(p -> url(p.backdrop)).toList();
            return o("id", id, "title", str(e.getAsJsonObject(), "title"), "items_count", bd.size(), "backdrops", a(bd));
        }
        throw new Fail("Franchise not found");
    }
    private Coll visibleColl(Req r, String id) {
        Coll c = null;
        try { c = st.colls.get(Integer.parseInt(String.valueOf(id).trim())); } catch (NumberFormatException ignored) { }
        int uid = r.user == null ? -1 : r.user.id;
        need(c != null && (c.pub || c.owner == uid || c.followers.contains(uid)), "Collection not found");
        return c;
    }
    private JsonObject collectionsList(Req r) {
        int pg = r.i("page");
        List<JsonObject> all = new ArrayList<>();
        switch (r.nz("list_type")) {
            case "tags" -> {
                for (JsonElement e : st.seed.getAsJsonArray("tags")) all.add(tag(r, e.getAsJsonObject().get("id").getAsInt()));
                JsonObject res = ok("data", a(page(all, pg, PAGE))); res.addProperty("rows_count", all.size());
                return res;
            }
            case "franchises" -> {
                for (JsonElement e : st.seed.getAsJsonArray("franchises")) all.add(franchise(e.getAsJsonObject().get("id").getAsInt()));
                return ok("data", a(page(all, pg, PAGE)), "rows_count", all.size());
            }
            case "my_collections" -> {
                User u = r.user; need(u != null, "Please log in first");
                List<JsonObject> my = new ArrayList<>(), follow = new ArrayList<>();
                if (pg <= 0) for (Coll c : st.colls.values()) {
                    if (c.owner != u.id && !c.followers.contains(u.id)) continue;
                    long seen = c.posts.stream().filter(id -> st.seen(u, st.posts.get(id).files)).count();
                    (c.owner == u.id ? my : follow).add(o("id", c.id, "title", c.title, "description", c.description, "date", c.date, "updated", c.updated,
                            "public", c.pub ? 1 : 0, "gradient", c.owner != u.id ? "green" : c.pub ? "blue" : "gray",
                            "post_found", r.s("post_id") == null ? null : c.posts.contains(r.i("post_id")),
                            "data_count", c.posts.size(), "data_seen", seen, "followers", c.followers.size()));
                }
                return ok("data", o("my", a(my), "ifollow", a(follow)));
            }
            default -> throw new Fail("Unknown list");
        }
    }

    // ---- lists, comments -------------------------------------------------------------------------
    private JsonObject editList(Req r) {
        Post p = post(r, r.s("post_id")); boolean added;
        switch (r.nz("list_type")) {
            case "favorites" -> { if (!(added = r.user.favorites.add(p.id))) r.user.favorites.remove(p.id); }
            case "collection" -> {
                Coll c = st.colls.get(r.i("collection_id"));
                need(c != null && c.owner == r.user.id, "Collection not found");
                added = !c.posts.contains(p.id);
                need(!added || c.posts.size() < 500, "Collection is full");
                if (added) c.posts.add(p.id); else c.posts.remove(Integer.valueOf(p.id));
                c.updated = PortalState.now();
            }
            default -> throw new Fail("Unknown list");
        }
        JsonObject res = ok("action", added ? "inserted" : "removed");
        res.add("hash", hashInfo(r.hash));
        return res;
    }

    private static int balance(Comment c) { return c.votes.values().stream().mapToInt(Integer::intValue).sum(); }
    private JsonObject comment(Req r, Comment c) {
        JsonObject replies = new JsonObject();
        for (Comment x : st.comments.values()) if (x.reply == c.id) replies.add(String.valueOf(x.id), o("comment", comment(r, x)));
        long min = Math.max(0, (System.currentTimeMillis() - PortalState.millis(c.date)) / 60_000);
        String ago = min < 60 ? r.t(min + " min. ago", "prieš " + min + " min.") : min < 1440 ? r.t(min / 60 + " h ago", "prieš " + min / 60 + " val.")
                : r.t(min / 1440 + " d. ago", "prieš " + min / 1440 + " d.");
        return o("id", c.id, "date", c.date, "reply", c.reply, "user_id", c.user, "user_name", st.users.get(c.user).name, "foto", "/img/avatar/" + c.user + ".png",
                "text", c.text, "vote_balance", balance(c), "my_vote", r.user == null ? 0 : c.votes.getOrDefault(r.user.id, 0), "timeago", ago,
                "replies", replies.size() == 0 ? null : replies);
    }
    private JsonObject commentAction(Req r, String m) {
        String text = r.nz("text");
        need(m.equals("deleteComment") || (text.length() >= 2 && text.length() <= 2000), "The comment must have 2-2000 characters");
        Comment c = st.comments.get((long) r.i(m.equals("addComment") ? "reply" : "comment_id"));
        if (m.equals("addComment")) {
            Post p = post(r, r.s("post_id"));
            need(r.i("reply") <= 0 || (c != null && c.post == p.id), "Comment not found");
            Comment n = new Comment(); n.id = st.nextId(); n.date = PortalState.now(); n.post = p.id; n.user = r.user.id; n.reply = Math.max(0, r.i("reply")); n.text = text;
            st.comments.put(n.id, n);
            return ok("comment", comment(r, n));
        }
        need(c != null && c.user == r.user.id, "Comment not found");
        if (m.equals("editComment")) { c.text = text; return ok("comment", comment(r, c)); }
        Set<Long> gone = new HashSet<>(Set.of(c.id));
        for (int n = 0; n != gone.size(); ) { n = gone.size(); for (Comment x : st.comments.values()) if (gone.contains(x.reply)) gone.add(x.id); }
        st.comments.keySet().removeAll(gone);
        return ok("deleted", c.id);
    }

    // ---- playback, downloads ---------------------------------------------------------------------
    private static String pts(double v) { return v == Math.rint(v) ? String.valueOf((long) v) : String.valueOf(v); }
    private FileRec file(String id) {
        FileRec f = null;
        try { f = st.files.get(Long.parseLong(String.valueOf(id).trim())); } catch (NumberFormatException ignored) { }
        need(f != null, "File not found");
        return f;
    }
    /** What the file costs the user now: nothing when the same action was paid within 24 h. */
    private static double price(User u, FileRec f, String action) {
        Long until = u.paid.get(f.id + "/" + action);
        return until != null && until > System.currentTimeMillis() ? 0 : action.equals("download") ? f.download : f.play;
    }
    private JsonObject fileUrl(Req r) {
        String action = "download".equals(r.s("action")) ? "download" : "play"; User u = r.user;
        try {
            FileRec f = file(r.s("file_id")); double cost = price(u, f, action);
            need(r.s("max_points") == null || cost <= Double.parseDouble(r.nz("max_points")) + 1e-9, "The price has changed: " + pts(cost) + " points");
            need(cost <= u.points + 1e-9, "Not enough points: the file costs " + pts(cost) + ", your balance is " + pts(u.points) + ".");
            if (cost > 0) { u.points -= cost; u.paid.put(f.id + "/" + action, System.currentTimeMillis() + PortalState.DAY); }
            if (action.equals("play")) f.post.views++;
            String token = st.token(); st.links.put(token, new long[]{f.id, System.currentTimeMillis() + 6 * 3600_000});
            return o("result", "ok", "error", "", "info", "", "link", (st.streamHostDown && u.streamMethod.equals("stream_host") ? BASE + ":1" : BASE) + "/files/" + f.id + ".mp4?token=" + token, "total_pts", pts(u.points),
                    "minus_pts", cost, "used_donated", 0.0, "finish_day", 0, "finish_day_vip", 0, "progress_data", progressData(r, f), "stream_method", u.streamMethod);
        } catch (Fail e) {
            return o("result", "error", "error", e.getMessage(), "info", e.getMessage(), "stream_method", u.streamMethod);
        }
    }

    /** One planned unit: a film, or an episode of a series. */
    private record Slot(Post post, Episode ep, List<FileRec> files) { }
    private JsonObject downloadPlan(Req r) {
        String ref = r.nz("ref_id"), title; List<Post> posts = List.of(); List<Slot> slots = new ArrayList<>();
        switch (r.nz("scope")) {
            case "season" -> {
                Season s = st.seasons.get(r.i("ref_id"));
                need(s != null && visible(r, s.post), "Season not found");
                s.eps.forEach(e -> slots.add(new Slot(s.post, e, e.files)));
                title = title(r, s.post) + " – " + r.t("Season ", "Sezonas ") + s.number;
            }
            case "tag" -> { title = str(tag(r, r.i("ref_id")), "tags_lt"); posts = query(r, o("list_type", "tags", "tag_id", ref)); }
            case "franchise" -> { title = str(franchise(r.i("ref_id")), "title"); posts = query(r, o("list_type", "franchise", "franchise_id", ref)); }
            case "collection" -> { title = visibleColl(r, ref).title; posts = query(r, o("list_type", "user_collections", "collection_id", ref)); }
            default -> throw new Fail("Unknown download scope");
        }
        for (Post p : posts) {
            if (!p.series()) slots.add(new Slot(p, null, p.files));
            else p.seasons.forEach(s -> s.eps.forEach(e -> slots.add(new Slot(p, e, e.files))));
        }
        List<String> skip = strings(r.p.get("skip_files")), lp = strings(r.p.get("lang_priority")), qp = strings(r.p.get("quality_priority"));
        Map<String, Integer> availLang = new LinkedHashMap<>(), availQ = new LinkedHashMap<>();
        PortalState.LANGS.forEach(l -> availLang.put(l, 0)); PortalState.QUALS.forEach(q -> availQ.put(q, 0));
        List<JsonObject> items = new ArrayList<>();
        int onDevice = 0, skipped = 0, free = 0; double total = 0; boolean truncated = false;
        for (Slot s : slots) {
            if (s.files.stream().anyMatch(f -> skip.contains(String.valueOf(f.id)))) { onDevice++; continue; }
            s.files.stream().map(f -> f.lang).distinct().forEach(l -> availLang.merge(l, 1, Integer::sum));
            s.files.stream().map(f -> f.quality).distinct().forEach(q -> availQ.merge(q, 1, Integer::sum));
            FileRec pick = null;
            for (String l : lp) for (String q : qp) for (FileRec f : s.files) if (pick == null && f.lang.equals(l) && f.quality.equals(q)) pick = f;
            if (pick == null) { skipped++; continue; }
            if (items.size() >= 50) { truncated = true; continue; }
            double cost = price(r.user, pick, "download");
            total += cost; if (cost == 0) free++;
            items.add(o("file_id", pick.id, "post_id", s.post.id, "season", s.ep == null ? null : String.valueOf(s.ep.season.number), "episode", s.ep == null ? null : s.ep.nr,
                    "episode_cnt", 1, "quality", pick.quality, "lang", pick.lang, "price", cost, "vip_free", false, "free_reason", cost == 0 ? "free" : null));
        }
        return ok("data", o("title", title, "slots", slots.size(), "selected_count", items.size(), "skipped", skipped, "on_device", onDevice, "truncated", truncated,
                "total_points", total, "free_count", free, "paid_count", items.size() - free, "total_size", items.size() * fileSize, "balance", r.user.points,
                "vip", o("active", false), "avail_lang", availLang, "avail_quality", availQ, "items", a(items)));
    }

    private JsonObject saveCollection(Req r) {
        String title = r.nz("title"); User u = r.user; Coll c;
        need(title.length() >= 5 && title.length() <= 100, "The title must have 5-100 characters");
        if (r.s("collection_id") != null) {
            c = st.colls.get(r.i("collection_id"));
            need(c != null && c.owner == u.id, "Collection not found");
        } else {
            need(st.colls.values().stream().filter(x -> x.owner == u.id).count() < 50, "You can have max 50 collections");
            c = new Coll(); c.id = st.nextId(); c.owner = u.id; c.date = PortalState.now(); st.colls.put(c.id, c);
        }
        c.title = title; c.description = r.nz("description"); c.pub = "1".equals(r.nz("public")); c.updated = PortalState.now();
        return ok("data", o("collection_id", c.id));
    }
}

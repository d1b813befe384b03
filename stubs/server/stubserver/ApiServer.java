/*
 * Runs one loopback HTTP server whose handler turns each exchange into a Call (path after the
 * context prefix, decoded query, raw body, base URL from the Host header) and dispatches it by
 * prefix while holding the server's lock, so handlers and the public test accessors never run at
 * once. Signed calls first go through authorize, which checks the session and the SHA-256
 * signature over salt, member hash and body, then attaches the session, member and parsed body to
 * the Call. Handlers read and change in-memory maps and answer with JSON carrying verb, query_id
 * and ok; refuse gives HTTP 200 with ok false, while a thrown Refusal becomes an HTTP error with
 * the reason. A single counter, mSeq, numbers members, posts, actions, notifications and photos
 * and sets the newest-first order of posts and actions. reset clears all of this state, sets the
 * counter back to zero and seeds the data file's members and posts again.
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

/**
 * Stand-in for the app's backend: one in-memory HTTP server on localhost that serves every endpoint
 * the app's Retrofit interfaces declare, under /api (default API), /hot (hot API), /mob (app
 * resources) and /slack (the Slack hook). It reads and writes JSON by field name. Its only fixed data
 * is data.json (countries, cities, neighbourhoods, onboarding previews, app versions, and a few
 * members of its own with their posts, one a video it serves as a placeholder file); everything
 * else comes from what users do.
 */
public class ApiServer {
    private static final String TAG = ApiServer.class.getSimpleName();

    /** RV timestamps count seconds from 2010-01-01 00:00 UTC. */
    private static final long RV_ORIGIN = 1262304000L;
    private static final long SESSION_TTL_MS = 60 * 60 * 1000L;
    private static final Pattern TAG_PATTERN = Pattern.compile("#[\\p{L}\\p{N}\\p{M}_\\-]{2,}");
    private static final Pattern EMAIL_PATTERN = Pattern.compile("^[^@\\s]+@[^@\\s]+\\.[^@\\s]+$");
    private static final String ALPHANUM = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";

    private final HttpServer mHttp;
    private final ExecutorService mExecutor;
    private final JsonObject mData;
    private final SecureRandom mRandom = new SecureRandom();
    private final Gson mGson = new Gson();

    private final Map<String, Member> mMembers = new LinkedHashMap<>();
    private final Map<String, Session> mSessions = new HashMap<>();
    private final Map<String, Post> mPosts = new LinkedHashMap<>();
    private final Map<String, Action> mActions = new LinkedHashMap<>();
    /** follower id to the ids it follows, followers in the order they first followed */
    private final Map<String, Set<String>> mFollowing = new LinkedHashMap<>();
    private final List<Notification> mNotifications = new ArrayList<>();
    private final Map<String, Map<String, String>> mStores = new HashMap<>();
    private final Map<String, byte[]> mPhotos = new HashMap<>();
    private final List<String> mTokens = new ArrayList<>();
    private final List<String> mFeedback = new ArrayList<>();
    private final List<String> mSlackMessages = new ArrayList<>();
    private final List<String> mMails = new ArrayList<>();
    private long mSeq;

    private ApiServer(int port) throws IOException {
        try (InputStream in = ApiServer.class.getResourceAsStream("data.json")) {
            if (in == null) {
                throw new IOException("stubserver/data.json is not on the class path");
            }
            mData = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        }
        mHttp = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        seed();
        for (String prefix : new String[]{"/api", "/hot", "/mob", "/slack"}) {
            mHttp.createContext(prefix, this::handle);
        }
        mExecutor = Executors.newCachedThreadPool();
        mHttp.setExecutor(mExecutor);
    }

    /**
     * Starts a server on localhost at the given port.
     *
     * @param port the port, e.g. 8089 as the app's base URLs say
     * @return the running server
     */
    public static ApiServer start(int port) {
        try {
            ApiServer server = new ApiServer(port);
            server.mHttp.start();
            return server;
        } catch (IOException e) {
            throw new IllegalStateException("API server cannot start on port " + port, e);
        }
    }

    /** Stops serving and frees the port. */
    public void stop() {
        mHttp.stop(0);
        mExecutor.shutdownNow();
    }

    /** Clears everything users did (members, sessions, posts, ...); the fixed data stays. */
    public synchronized void reset() {
        mMembers.clear();
        mSessions.clear();
        mPosts.clear();
        mActions.clear();
        mFollowing.clear();
        mNotifications.clear();
        mStores.clear();
        mPhotos.clear();
        mTokens.clear();
        mFeedback.clear();
        mSlackMessages.clear();
        mMails.clear();
        mSeq = 0;
        seed();
    }

    /** The data file's own members and their posts (its medias' {base} is this server). */
    private void seed() {
        String base = "http://localhost:" + getPort();
        for (JsonElement element : mData.getAsJsonArray("members")) {
            JsonObject json = element.getAsJsonObject();
            Member member = newMember(str(json, "name"), null);
            member.mScreenName = str(json, "screen_name");
            member.mDescription = str(json, "description");
        }
        for (JsonElement element : mData.getAsJsonArray("posts")) {
            JsonObject json = element.getAsJsonObject();
            List<String> medias = new ArrayList<>();
            for (JsonElement media : arr(json, "medias")) {
                medias.add((media.isJsonObject() ? media.toString() : media.getAsString()).replace("{base}", base));
            }
            newPost(findMember(str(json, "author")).mId, str(json, "text"), obj(json, "position"), medias);
        }
    }

    /** The port the server listens on. */
    public int getPort() {
        return mHttp.getAddress().getPort();
    }

    /** Ends every open session, as their time-out would: the next signed call gets MSG_AUTH_EXPIRED. */
    public synchronized void expireSessions() {
        for (Session session : mSessions.values()) {
            session.mLastUsed = 0;
        }
    }

    /** Messages posted to the Slack hook, oldest first. */
    public synchronized List<String> getSlackMessages() {
        return new ArrayList<>(mSlackMessages);
    }

    /** Feedback received, each as "user: message (userAgent)", oldest first. */
    public synchronized List<String> getFeedback() {
        return new ArrayList<>(mFeedback);
    }

    /** Addresses a password-reset mail was sent to, oldest first. */
    public synchronized List<String> getResetMails() {
        return new ArrayList<>(mMails);
    }

    /** Push tokens registered, each as "memberId token", oldest first. */
    public synchronized List<String> getPushTokens() {
        return new ArrayList<>(mTokens);
    }

    /** The text of the member's posts that are not deleted, newest first. */
    public synchronized List<String> getPostTexts(String memberId) {
        List<String> texts = new ArrayList<>();
        for (Post post : postsNewestFirst()) {
            if (post.mAuthorId.equals(memberId)) {
                texts.add(post.mText);
            }
        }
        return texts;
    }

    /** The id of the member's posts that are not deleted, newest first. */
    public synchronized List<String> getPostIds(String memberId) {
        List<String> ids = new ArrayList<>();
        for (Post post : postsNewestFirst()) {
            if (post.mAuthorId.equals(memberId)) {
                ids.add(post.mId);
            }
        }
        return ids;
    }

    /** The id of the member with that name or e-mail, or null. */
    public synchronized String getMemberId(String nameOrEmail) {
        Member member = findMember(nameOrEmail);
        return member == null ? null : member.mId;
    }

    /** Serves on port 8089, or on args[0]. */
    public static void main(String[] args) {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
        start(port);
        System.out.println(TAG + " serving http://localhost:" + port + "/{api,hot,mob,slack}");
    }

    // ---------------------------------------------------------------------------------------------
    // HTTP

    private void handle(HttpExchange exchange) {
        Reply reply;
        try {
            String prefix = exchange.getHttpContext().getPath();
            String path = exchange.getRequestURI().getRawPath().substring(prefix.length());
            Call call = new Call();
            call.mMethod = exchange.getRequestMethod();
            call.mPath = path;
            call.mQuery = parseQuery(exchange.getRequestURI().getRawQuery());
            call.mBody = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            String host = exchange.getRequestHeaders().getFirst("Host");
            call.mBase = "http://" + (host != null ? host : "localhost:" + getPort());
            synchronized (this) {
                try {
                    switch (prefix) {
                        case "/api":
                            reply = defaultApi(call);
                            break;
                        case "/hot":
                            reply = hotApi(call);
                            break;
                        case "/mob":
                            reply = appResources(call);
                            break;
                        default:
                            reply = slack(call);
                            break;
                    }
                } catch (Refusal refusal) {
                    reply = refusal.toReply(call);
                }
            }
        } catch (RuntimeException | IOException e) {
            e.printStackTrace();
            reply = Reply.json(500, "{\"ok\":false,\"reason\":\"" + e + "\"}");
        }
        try {
            exchange.getResponseHeaders().set("Content-Type", reply.mContentType);
            exchange.sendResponseHeaders(reply.mStatus, reply.mBytes.length == 0 ? -1 : reply.mBytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(reply.mBytes);
            }
        } catch (IOException e) {
            System.err.println(TAG + ": reply not sent: " + e);
        } finally {
            exchange.close();
        }
    }

    private static Map<String, String> parseQuery(String rawQuery) {
        Map<String, String> query = new HashMap<>();
        if (rawQuery == null || rawQuery.isEmpty()) {
            return query;
        }
        for (String pair : rawQuery.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            query.put(decode(key), decode(value));
        }
        return query;
    }

    private static String decode(String s) {
        return URLDecoder.decode(s, StandardCharsets.UTF_8);
    }

    // ---------------------------------------------------------------------------------------------
    // Default API

    private Reply defaultApi(Call c) {
        if (c.mPath.startsWith("/photos/") && "GET".equals(c.mMethod)) {
            byte[] photo = mPhotos.get(c.mPath.substring("/photos/".length()));
            if (photo == null) {
                throw new Refusal(404, "NOT_FOUND");
            }
            return new Reply(200, "image/jpeg", photo);
        }
        switch (c.mPath) {
            // no auth
            case "/sessions/create":
                return sessionsCreate(c);
            case "/sessions/login":
                return sessionsLogin(c);
            case "/auth/facebook/login":
                return authFacebookLogin(c);
            case "/auth/twitter/login":
                return authTwitterLogin(c);
            case "/mobile/version":
                return mobileVersion(c);
            case "/feedback/create":
                return feedbackCreate(c);
            // signed, before login
            case "/members/create":
                return membersCreate(authorize(c, false));
            case "/members/available":
                return membersAvailable(authorize(c, false));
            case "/members/reset_password/get_mail":
                return membersResetPasswordGetMail(authorize(c, false));
            default:
                break;
        }
        authorize(c, true);
        switch (c.mPath) {
            case "/sessions/logout":
                mSessions.remove(c.mSession.mId);
                return ok(c, "session_logout", null, null);
            case "/members/get":
                return ok(c, "member_get", "member_get", memberJson(c.mMe));
            case "/members/update":
                return membersUpdate(c);
            case "/profiles/get":
                return profilesGet(c);
            case "/profiles/update":
                return profilesUpdate(c);
            case "/profiles/find":
                return profilesFind(c);
            case "/profiles/followunfollow":
                return profilesFollowUnfollow(c);
            case "/profiles/followers":
                return profilesFollows(c, "followers");
            case "/profiles/following":
                return profilesFollows(c, "following");
            case "/profiles/get_follows":
                return profilesGetFollows(c);
            case "/photos/upload":
                return photosUpload(c);
            case "/photos/associate":
                return photosAssociate(c, false);
            case "/photos/associate_cover":
                return photosAssociate(c, true);
            case "/posts/create":
                return postsCreate(c);
            case "/posts/delete":
                return postsDelete(c);
            case "/posts/list":
                return postsList(c);
            case "/posts":
                return posts(c);
            case "/posts/actions":
                return postsActions(c);
            case "/posts/actions/multi":
                return postsActionsMulti(c);
            case "/actions/like/create":
                return actionCreate(c, "like_creation", "like");
            case "/actions/comment/create":
                return actionCreate(c, "comment_creation", "post_comment");
            case "/actions/delete":
                return actionsDelete(c);
            case "/mstores/list":
                return mstoresList(c);
            case "/mstores/put":
                return mstoresPut(c);
            case "/notifications/get":
                return notificationsGet(c);
            case "/notifications/tokens/add":
                return notificationsTokensAdd(c);
            default:
                throw new Refusal(404, "NOT_FOUND " + c.mPath);
        }
    }

    /**
     * Checks the signed auth query: session id, then SHA-256 of session salt + member hash + the
     * exact body received. An unknown or timed-out session is refused with MSG_AUTH_EXPIRED (the
     * app reconnects), a wrong signature with MSG_BAD_AUTH, both as HTTP 403: the JDK's
     * HttpURLConnection hides the body of a 401 answered to a streamed request.
     */
    private Call authorize(Call c, boolean memberNeeded) {
        String auth = c.mQuery.get("auth");
        int slash = auth == null ? -1 : auth.lastIndexOf('/');
        if (slash < 0) {
            throw new Refusal(403, "MSG_BAD_AUTH: no auth");
        }
        long now = System.currentTimeMillis();
        String sessionId = auth.substring(0, slash);
        Session session = mSessions.get(sessionId);
        if (session == null || now - session.mLastUsed > SESSION_TTL_MS) {
            mSessions.remove(sessionId);
            throw new Refusal(403, "MSG_AUTH_EXPIRED");
        }
        String expected = sha256(session.mSalt + session.mMemberHash + c.mBody);
        if (!expected.equals(auth.substring(slash + 1))) {
            throw new Refusal(403, "MSG_BAD_AUTH: bad signature");
        }
        if (memberNeeded && session.mMemberId == null) {
            throw new Refusal(403, "MSG_BAD_AUTH: not logged in");
        }
        session.mLastUsed = now;
        c.mSession = session;
        c.mMe = session.mMemberId == null ? null : mMembers.get(session.mMemberId);
        c.mJson = parseBody(c);
        return c;
    }

    private Reply sessionsCreate(Call c) {
        JsonObject param = obj(parseBody(c), "session_create");
        String username = str(param, "username");
        Session session = new Session(randomString(32), randomString(32));
        JsonObject out = new JsonObject();
        if (username != null && !username.isEmpty()) {
            Member member = findMember(username);
            if (member == null || member.mHash == null) {
                return refuse(c, "session_create", "MEMBER_NOT_FOUND");
            }
            session.mPendingMemberId = member.mId;
            out.addProperty("member_salt", member.mSalt);
            out.addProperty("member_id", member.mId);
        }
        mSessions.put(session.mId, session);
        out.addProperty("session_id", session.mId);
        out.addProperty("session_salt", session.mSalt);
        return ok(c, "session_create", "session_create", out);
    }

    private Reply sessionsLogin(Call c) {
        JsonObject param = parseBody(c);
        Session session = mSessions.get(reqStr(param, "session_id"));
        if (session == null) {
            throw new Refusal(403, "MSG_AUTH_EXPIRED");
        }
        Member member = session.mPendingMemberId == null ? null : mMembers.get(session.mPendingMemberId);
        if (member == null) {
            return refuse(c, "session_login", "MEMBER_NOT_FOUND");
        }
        if (!sha256(session.mSalt + member.mHash).equals(reqStr(param, "sign"))) {
            return refuse(c, "session_login", "MSG_BAD_AUTH: wrong password");
        }
        session.login(member, member.mHash);
        return ok(c, "session_login", null, null);
    }

    private Reply authFacebookLogin(Call c) {
        JsonObject param = obj(parseBody(c), "auth_facebook");
        String userId = reqStr(param, "user_id");
        String token = reqStr(param, "token");
        Session session = sessionOf(param);
        Member member = externalMember(userId, false);
        boolean created = member == null;
        if (created) {
            member = newMember(uniqueName("fb" + userId), null);
            member.mFacebookId = userId;
        }
        session.login(member, token);
        JsonObject out = new JsonObject();
        out.addProperty("member_id", member.mId);
        out.addProperty("new", created);
        return ok(c, "auth_facebook", "auth_facebook", out);
    }

    private Reply authTwitterLogin(Call c) {
        JsonObject param = obj(parseBody(c), "auth_twitter");
        String userId = reqStr(param, "user_id");
        reqStr(param, "token");
        reqStr(param, "secret");
        Session session = sessionOf(param);
        Member member = externalMember(userId, true);
        boolean created = member == null;
        if (created) {
            member = newMember(uniqueName("tw" + userId), null);
            member.mTwitterId = userId;
        }
        String memberToken = randomString(40);
        session.login(member, memberToken);
        JsonObject out = new JsonObject();
        out.addProperty("xid", userId);
        out.addProperty("member_token", memberToken);
        out.addProperty("member_id", member.mId);
        out.addProperty("new", created);
        return ok(c, "auth_twitter", "xauth", out);
    }

    /** The member who logged in before with that Twitter or Facebook user id, or null. */
    private Member externalMember(String userId, boolean twitter) {
        for (Member m : mMembers.values()) {
            if (userId.equals(twitter ? m.mTwitterId : m.mFacebookId)) {
                return m;
            }
        }
        return null;
    }

    private Session sessionOf(JsonObject param) {
        Session session = mSessions.get(reqStr(param, "session_id"));
        if (session == null) {
            throw new Refusal(403, "MSG_AUTH_EXPIRED");
        }
        return session;
    }

    private Reply mobileVersion(Call c) {
        String version = reqStr(obj(parseBody(c), "mobile_version"), "version");
        JsonObject versions = mData.getAsJsonObject("versions");
        String status;
        if (versions.has(version)) {
            status = versions.get(version).getAsString();
        } else {
            status = compareVersions(version, mData.get("current_version").getAsString()) > 0 ? "UNRELEASED" : "OUTDATED";
        }
        JsonObject out = new JsonObject();
        out.addProperty("version", version);
        out.addProperty("status", status);
        return ok(c, "mobile_version", "mobile_version", out);
    }

    private static int compareVersions(String a, String b) {
        String[] pa = a.split("\\.");
        String[] pb = b.split("\\.");
        for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
            int na = i < pa.length ? parseIntOr(pa[i], 0) : 0;
            int nb = i < pb.length ? parseIntOr(pb[i], 0) : 0;
            if (na != nb) {
                return Integer.compare(na, nb);
            }
        }
        return 0;
    }

    private Reply feedbackCreate(Call c) {
        String message = c.mQuery.get("message");
        if (message == null || message.trim().isEmpty()) {
            return refuse(c, "feedback_create", "MISSING_PARAMETER: message");
        }
        mFeedback.add(c.mQuery.get("user") + ": " + message + " (" + c.mQuery.get("userAgent") + ")");
        return ok(c, "feedback_create", null, null);
    }

    private Reply membersCreate(Call c) {
        JsonObject param = obj(c.mJson, "member_create");
        String email = str(param, "email");
        String screenName = str(param, "screen_name");
        String salt = str(param, "salt");
        String hash = str(param, "hash");
        if (email == null || !EMAIL_PATTERN.matcher(email.trim()).matches()) {
            return refuse(c, "member_create", "MISSING_PARAMETER: email");
        }
        if (screenName == null || screenName.trim().isEmpty() || salt == null || hash == null) {
            return refuse(c, "member_create", "MISSING_PARAMETER: screen_name, salt and hash are needed");
        }
        String name = str(param, "member_name");
        if (name == null || name.trim().isEmpty()) {
            name = screenName.trim().toLowerCase(Locale.ROOT).replaceAll("[^\\p{L}\\p{N}_]", "");
        }
        if (findMember(email.trim()) != null) {
            return refuse(c, "member_create", "MemberEmailExists: " + email.trim());
        }
        if (name.isEmpty() || findMember(name) != null) {
            return refuse(c, "member_create", "MemberNameExists: " + name);
        }
        Member member = newMember(name, email.trim());
        member.mScreenName = screenName.trim();
        member.mSalt = salt;
        member.mHash = hash;
        JsonObject out = new JsonObject();
        out.addProperty("id", member.mId);
        out.addProperty("member_name", member.mName);
        return ok(c, "member_create", "member_create", out);
    }

    private Reply membersAvailable(Call c) {
        String email = reqStr(obj(c.mJson, "member_available"), "username");
        Reply reply = ok(c, "member_available", null, null);
        reply.mJson.addProperty("available", findMember(email.trim()) == null);
        return reply.done();
    }

    private Reply membersResetPasswordGetMail(Call c) {
        String email = reqStr(obj(c.mJson, "reset_password_mail"), "username").trim();
        Member member = findMember(email);
        if (member == null || member.mEmail == null) {
            throw new Refusal(404, "MEMBER_NOT_FOUND: " + email);
        }
        mMails.add(member.mEmail);
        return ok(c, "reset_password_mail", null, null);
    }

    private Reply membersUpdate(Call c) {
        JsonObject param = obj(c.mJson, "member_update");
        String email = reqStr(param, "email").trim();
        if (!EMAIL_PATTERN.matcher(email).matches()) {
            return refuse(c, "member_update", "MISSING_PARAMETER: email");
        }
        Member other = findMember(email);
        if (other != null && other != c.mMe) {
            return refuse(c, "member_update", "MemberEmailExists: " + email);
        }
        if (!param.has("doChange") || param.get("doChange").getAsBoolean()) {
            c.mMe.mEmail = email;
        }
        return ok(c, "member_update", "member_update", memberJson(c.mMe));
    }

    // profiles

    private Reply profilesGet(Call c) {
        String id = reqStr(obj(c.mJson, "profile_get"), "profile_id");
        JsonObject profile = profileJson(id);
        if (profile == null) {
            return refuse(c, "profile_get", "MEMBER_NOT_FOUND: " + id);
        }
        return ok(c, "profile_get", "profile_get", profile);
    }

    private Reply profilesUpdate(Call c) {
        JsonObject param = obj(c.mJson, "profile_update");
        if (param.has("screen_name") && !param.get("screen_name").isJsonNull()) {
            String screenName = param.get("screen_name").getAsString().trim();
            if (screenName.isEmpty()) {
                return refuse(c, "profile_update", "MISSING_PARAMETER: screen_name");
            }
            c.mMe.mScreenName = screenName;
        }
        if (param.has("description")) {
            c.mMe.mDescription = str(param, "description");
        }
        if (param.has("attribution")) {
            c.mMe.mAttribution = str(param, "attribution");
        }
        return ok(c, "profile_update", "profile_update", profileJson(c.mMe.mId));
    }

    private Reply profilesFind(Call c) {
        JsonObject param = obj(c.mJson, "profile_find");
        String handle = reqStr(param, "handle").trim().toLowerCase(Locale.ROOT);
        if (handle.startsWith("@")) {
            handle = handle.substring(1);
        }
        JsonArray profiles = new JsonArray();
        for (Member member : mMembers.values()) {
            if (!handle.isEmpty() && (member.mName.toLowerCase(Locale.ROOT).contains(handle)
                    || (member.mScreenName != null && member.mScreenName.toLowerCase(Locale.ROOT).contains(handle)))) {
                profiles.add(profileJson(member.mId));
            }
        }
        JsonObject out = new JsonObject();
        out.add("profiles", profiles);
        return ok(c, "profile_find", "profile_find", out);
    }

    private Reply profilesFollowUnfollow(Call c) {
        JsonObject param = obj(c.mJson, "member_follow");
        String id = reqStr(param, "profile_id");
        if (profileJson(id) == null) {
            return refuse(c, "member_follow", "MEMBER_NOT_FOUND: " + id);
        }
        if (id.equals(c.mMe.mId)) {
            return refuse(c, "member_follow", "MISSING_PARAMETER: a member cannot follow itself");
        }
        boolean follow = !param.has("create") || param.get("create").getAsBoolean();
        Set<String> following = mFollowing.computeIfAbsent(c.mMe.mId, k -> new LinkedHashSet<>());
        if (follow && following.add(id) && mMembers.containsKey(id)) {
            Notification notification = notify(id, "new_follower");
            notification.mFollower = c.mMe.mId;
        } else if (!follow) {
            following.remove(id);
        }
        return ok(c, "member_follow", null, null);
    }

    private Reply profilesFollows(Call c, String verb) {
        JsonObject param = obj(c.mJson, verb);
        String id = reqStr(param, "profile_id");
        List<String> ids = new ArrayList<>();
        if ("following".equals(verb)) {
            ids.addAll(mFollowing.getOrDefault(id, Collections.emptySet()));
        } else {
            for (Map.Entry<String, Set<String>> entry : mFollowing.entrySet()) {
                if (entry.getValue().contains(id)) {
                    ids.add(entry.getKey());
                }
            }
        }
        Page page = page(ids.size(), str(param, "cursor"), intOr(param, "limit", 20));
        JsonArray list = new JsonArray();
        for (int i = page.mFrom; i < page.mTo; i++) {
            list.add(profileJson(ids.get(i)));
        }
        JsonObject out = new JsonObject();
        out.add("list", list);
        out.addProperty("cursor", page.mNext);
        return ok(c, verb, verb, out);
    }

    private Reply profilesGetFollows(Call c) {
        JsonArray ids = arr(obj(c.mJson, "get_follows"), "ids");
        Set<String> following = mFollowing.getOrDefault(c.mMe.mId, Collections.emptySet());
        JsonArray okList = new JsonArray();
        JsonArray errList = new JsonArray();
        for (JsonElement element : ids) {
            String id = element.getAsString();
            if (profileJson(id) == null) {
                errList.add(errResult(id, "MEMBER_NOT_FOUND"));
            } else {
                JsonObject result = new JsonObject();
                result.addProperty("id", id);
                result.addProperty("follow", following.contains(id));
                okList.add(result);
            }
        }
        JsonObject out = new JsonObject();
        out.add("ok", okList);
        out.add("err", errList);
        return ok(c, "get_follows", "get_follows", out);
    }

    // photos

    private Reply photosUpload(Call c) {
        String photoId = storePhoto(reqStr(obj(c.mJson, "photo_upload"), "photo"));
        JsonObject out = new JsonObject();
        out.addProperty("photo_id", photoId);
        out.addProperty("upload_url", photoUrl(c, photoId));
        return ok(c, "photo_upload", "photo_upload", out);
    }

    private Reply photosAssociate(Call c, boolean cover) {
        String photoId = storePhoto(reqStr(obj(c.mJson, "photo_associate"), "photo"));
        if (cover) {
            c.mMe.mCover = photoUrl(c, photoId);
        } else {
            c.mMe.mThumbnail = photoUrl(c, photoId);
        }
        return ok(c, "photo_associate", null, null);
    }

    private String storePhoto(String base64) {
        byte[] bytes;
        try {
            bytes = Base64.getMimeDecoder().decode(base64);
        } catch (IllegalArgumentException e) {
            throw new Refusal(400, "MISSING_PARAMETER: photo is not base64");
        }
        if (bytes.length == 0) {
            throw new Refusal(400, "MISSING_PARAMETER: photo is empty");
        }
        String id = "ph" + (++mSeq);
        mPhotos.put(id, bytes);
        return id;
    }

    private static String photoUrl(Call c, String photoId) {
        return c.mBase + "/api/photos/" + photoId;
    }

    // posts and actions

    private Reply postsCreate(Call c) {
        JsonObject param = obj(c.mJson, "post_create");
        JsonObject position = obj(param, "position");
        JsonObject content = obj(param, "content");
        String text = str(content, "text");
        List<String> medias = new ArrayList<>();
        if (content.has("medias") && content.get("medias").isJsonArray()) {
            for (JsonElement media : content.getAsJsonArray("medias")) {
                medias.add(media.getAsString());
            }
        }
        if ((text == null || text.trim().isEmpty()) && medias.isEmpty()) {
            return refuse(c, "post_create", "MISSING_PARAMETER: text or media");
        }
        Post post = newPost(c.mMe.mId, text == null ? "" : text, position, medias);
        post.mThumbnail = str(content, "thumbnail");
        JsonObject out = postJson(post);
        out.addProperty("action_id", post.mActionId);
        return ok(c, "post_create", "post_create", out);
    }

    /** A post of that member at the position {lat, lng}, with its action and its followers' notifications. */
    private Post newPost(String authorId, String text, JsonObject position, List<String> medias) {
        Post post = new Post();
        post.mId = "p" + (++mSeq);
        post.mSeq = mSeq;
        post.mAuthorId = authorId;
        post.mText = text;
        post.mLat = position.get("lat").getAsFloat();
        post.mLng = position.get("lng").getAsFloat();
        post.mCreated = rvNow();
        post.mMedias = medias;
        Matcher matcher = TAG_PATTERN.matcher(post.mText);
        while (matcher.find()) {
            post.mTags.add(matcher.group().substring(1).toLowerCase(Locale.ROOT));
        }
        mPosts.put(post.mId, post);
        Action action = newAction("post_create", authorId, post.mId, null);
        post.mActionId = action.mId;
        for (Map.Entry<String, Set<String>> entry : mFollowing.entrySet()) {
            if (entry.getValue().contains(authorId)) {
                notifyAction(entry.getKey(), "following_action", action);
            }
        }
        return post;
    }

    private Reply postsDelete(Call c) {
        String id = reqStr(obj(c.mJson, "post_delete"), "id");
        Post post = mPosts.get(id);
        if (post == null) {
            throw new Refusal(404, "NOT_FOUND: post " + id);
        }
        if (!post.mAuthorId.equals(c.mMe.mId)) {
            throw new Refusal(403, "UNAUTHORIZED: not the author of " + id);
        }
        mPosts.remove(id);
        mActions.values().removeIf(a -> id.equals(a.mPostId));
        mNotifications.removeIf(n -> id.equals(n.mPost));
        return ok(c, "post_delete", null, null);
    }

    private Reply postsList(Call c) {
        JsonObject param = obj(c.mJson, "post_list");
        JsonObject search = param.has("search") && param.get("search").isJsonObject() ? param.getAsJsonObject("search") : null;
        List<Post> posts = new ArrayList<>();
        for (Post post : postsNewestFirst()) {
            if (matches(post, search)) {
                posts.add(post);
            }
        }
        Page page = page(posts.size(), str(param, "cursor"), intOr(param, "limit", 15));
        JsonArray list = new JsonArray();
        for (Post post : posts.subList(page.mFrom, page.mTo)) {
            list.add(postJson(post));
        }
        JsonObject out = new JsonObject();
        out.addProperty("cursor", page.mNext);
        out.add("posts", list);
        return ok(c, "post_list", "post_list", out);
    }

    private Reply posts(Call c) {
        JsonArray ids = arr(obj(c.mJson, "post_get_multiple"), "ids");
        JsonArray okList = new JsonArray();
        JsonArray errList = new JsonArray();
        for (JsonElement element : ids) {
            Post post = mPosts.get(element.getAsString());
            if (post == null) {
                errList.add(errResult(element.getAsString(), "NOT_FOUND"));
            } else {
                JsonObject result = new JsonObject();
                result.addProperty("id", post.mId);
                JsonArray posts = new JsonArray();
                posts.add(postJson(post));
                result.add("posts", posts);
                okList.add(result);
            }
        }
        JsonObject out = new JsonObject();
        out.add("ok", okList);
        out.add("err", errList);
        return ok(c, "post_get_multiple", "post_get_multiple", out);
    }

    private Reply postsActions(Call c) {
        JsonObject param = obj(c.mJson, "post_list_actions");
        String postId = reqStr(param, "post_id");
        if (!mPosts.containsKey(postId)) {
            throw new Refusal(404, "NOT_FOUND: post " + postId);
        }
        String type = str(param, "action_type");
        List<Action> actions = new ArrayList<>();
        for (Action action : actionsNewestFirst()) {
            if (postId.equals(action.mPostId) && !"post_create".equals(action.mType)
                    && (type == null || type.equals(action.mType))) {
                actions.add(action);
            }
        }
        Page page = page(actions.size(), str(param, "cursor"), intOr(param, "limit", 10));
        JsonArray list = new JsonArray();
        Set<String> authors = new LinkedHashSet<>();
        for (Action action : actions.subList(page.mFrom, page.mTo)) {
            list.add(actionJson(action, false));
            authors.add(action.mAuthorId);
        }
        JsonObject out = new JsonObject();
        out.addProperty("cursor", page.mNext);
        out.add("actions", list);
        out.add("profiles", profilesJson(authors));
        return ok(c, "post_list_actions", "post_list_actions", out);
    }

    private Reply postsActionsMulti(Call c) {
        JsonArray ids = arr(obj(c.mJson, "post_list_actions_multi"), "ids");
        JsonArray okList = new JsonArray();
        JsonArray errList = new JsonArray();
        for (JsonElement element : ids) {
            Post post = mPosts.get(element.getAsString());
            if (post == null) {
                errList.add(errResult(element.getAsString(), "NOT_FOUND"));
                continue;
            }
            JsonArray actions = new JsonArray();
            Set<String> authors = new LinkedHashSet<>();
            authors.add(post.mAuthorId);
            int likes = 0;
            int comments = 0;
            for (Action action : actionsNewestFirst()) {
                if (post.mId.equals(action.mPostId) && !"post_create".equals(action.mType)) {
                    actions.add(actionJson(action, false));
                    authors.add(action.mAuthorId);
                    if ("like".equals(action.mType)) {
                        likes++;
                    } else {
                        comments++;
                    }
                }
            }
            JsonObject result = new JsonObject();
            result.addProperty("id", post.mId);
            JsonArray posts = new JsonArray();
            posts.add(postJson(post));
            result.add("posts", posts);
            result.add("profiles", profilesJson(authors));
            result.add("actions", actions);
            result.addProperty("likes", likes);
            result.addProperty("comments", comments);
            okList.add(result);
        }
        JsonObject out = new JsonObject();
        out.add("ok", okList);
        out.add("err", errList);
        Reply reply = ok(c, "post_list_actions_multi", "post_list_actions_multi", out);
        if (errList.size() > 0) {
            reply.mJson.addProperty("ok", false);
            reply.mJson.addProperty("reason", okList.size() > 0 ? "Getmulti returns partial results" : "NOT_FOUND");
        }
        return reply.done();
    }

    private Reply actionCreate(Call c, String verb, String type) {
        JsonObject param = obj(c.mJson, verb);
        String postId = reqStr(param, "post_id");
        Post post = mPosts.get(postId);
        if (post == null) {
            throw new Refusal(404, "NOT_FOUND: post " + postId);
        }
        String text = null;
        if ("like".equals(type)) {
            for (Action action : mActions.values()) {
                if ("like".equals(action.mType) && postId.equals(action.mPostId) && c.mMe.mId.equals(action.mAuthorId)) {
                    return refuse(c, verb, "ALREADY_LIKED: " + postId);
                }
            }
        } else {
            text = str(param, "text");
            if (text == null || text.trim().isEmpty()) {
                return refuse(c, verb, "MISSING_PARAMETER: text");
            }
        }
        Action action = newAction(type, c.mMe.mId, postId, text);
        if (!post.mAuthorId.equals(c.mMe.mId)) {
            notifyAction(post.mAuthorId, "action_my_post", action);
        }
        return ok(c, verb, verb, actionJson(action, false));
    }

    private Reply actionsDelete(Call c) {
        String id = reqStr(obj(c.mJson, "action_delete"), "id");
        Action action = mActions.get(id);
        if (action == null || "post_create".equals(action.mType)) {
            throw new Refusal(404, "NOT_FOUND: action " + id);
        }
        if (!action.mAuthorId.equals(c.mMe.mId)) {
            throw new Refusal(403, "UNAUTHORIZED: not the author of " + id);
        }
        mActions.remove(id);
        mNotifications.removeIf(n -> id.equals(n.mAction));
        return ok(c, "action_delete", null, null);
    }

    // member store, notifications

    private Reply mstoresList(Call c) {
        obj(c.mJson, "mstore_list");
        JsonArray list = new JsonArray();
        for (Map.Entry<String, String> entry : mStores.getOrDefault(c.mMe.mId, Collections.emptyMap()).entrySet()) {
            JsonObject raw = new JsonObject();
            raw.addProperty("key", entry.getKey());
            raw.addProperty("value", entry.getValue());
            list.add(raw);
        }
        JsonObject inner = new JsonObject();
        inner.add("mstore_list", list);
        return ok(c, "mstore_list", "mstore_list", inner);
    }

    private Reply mstoresPut(Call c) {
        JsonObject param = obj(c.mJson, "mstore_put");
        String key = reqStr(param, "key");
        String value = reqStr(param, "value");
        mStores.computeIfAbsent(c.mMe.mId, k -> new LinkedHashMap<>()).put(key, value);
        return ok(c, "mstore_put", null, null);
    }

    private Reply notificationsGet(Call c) {
        JsonObject param = obj(c.mJson, "notification_get");
        long before = longOr(param, "beforeDt", 0);
        long after = longOr(param, "afterDt", 0);
        String type = str(param, "notification_type");
        List<Notification> found = new ArrayList<>();
        for (int i = mNotifications.size() - 1; i >= 0; i--) {
            Notification n = mNotifications.get(i);
            if (n.mMemberId.equals(c.mMe.mId) && (before <= 0 || n.mCreated < before)
                    && (after <= 0 || n.mCreated > after) && (type == null || type.equals(n.mType))) {
                found.add(n);
            }
        }
        Page page = page(found.size(), str(param, "cursor"), intOr(param, "limit", 15));
        JsonArray list = new JsonArray();
        Set<String> profileIds = new LinkedHashSet<>();
        for (Notification n : found.subList(page.mFrom, page.mTo)) {
            list.add(mGson.toJsonTree(n.toMap()));
            if (n.mActionAuthor != null) {
                profileIds.add(n.mActionAuthor);
            }
            if (n.mFollower != null) {
                profileIds.add(n.mFollower);
            }
        }
        JsonObject out = new JsonObject();
        out.add("notifications", list);
        out.add("profiles", profilesJson(profileIds));
        out.addProperty("cursor", page.mNext);
        return ok(c, "notification_get", "notification_get", out);
    }

    private Reply notificationsTokensAdd(Call c) {
        String token = reqStr(obj(c.mJson, "notification_token"), "token");
        mTokens.add(c.mMe.mId + " " + token);
        return ok(c, "notification_token", null, null);
    }

    // ---------------------------------------------------------------------------------------------
    // Hot API

    private Reply hotApi(Call c) {
        authorize(c, true);
        switch (c.mPath) {
            case "/screen":
                return screen(c);
            case "/tiles":
                return tiles(c);
            case "/places":
                return places(c);
            case "/hottags":
                return hotTags(c);
            default:
                throw new Refusal(404, "NOT_FOUND " + c.mPath);
        }
    }

    /** Post ids in the zone matching the context's search, newest first, paged by context.skipto. */
    private Reply screen(Call c) {
        JsonObject context = c.mJson.has("context") && c.mJson.get("context").isJsonObject()
                ? c.mJson.getAsJsonObject("context") : new JsonObject();
        JsonObject zone = c.mJson.has("zone") && c.mJson.get("zone").isJsonObject() ? c.mJson.getAsJsonObject("zone") : null;
        JsonObject search = context.has("search") && context.get("search").isJsonObject() ? context.getAsJsonObject("search") : null;
        List<Post> posts = new ArrayList<>();
        for (Post post : postsNewestFirst()) {
            if (inZone(post, zone) && matches(post, search)) {
                posts.add(post);
            }
        }
        String cursor = str(context, "skipto");
        if (cursor == null || cursor.isEmpty()) {
            cursor = String.valueOf(intOr(c.mJson, "skip", 0));
        }
        Page page = page(posts.size(), cursor, intOr(c.mJson, "limit", 15));
        JsonArray actions = new JsonArray();
        for (Post post : posts.subList(page.mFrom, page.mTo)) {
            JsonObject param = new JsonObject();
            param.add("action", actionJson(mActions.get(post.mActionId), true));
            actions.add(param);
        }
        Reply reply = ok(c, "screen", "actions", actions);
        reply.mJson.addProperty("cursor", page.mNext);
        return reply.done();
    }

    /**
     * The newest posts (at most "limit" per tile) in each tile of the mosaic the request names by
     * its origin tile id and tile counts, with the same tile grid as the app.
     */
    private Reply tiles(Call c) {
        JsonObject context = c.mJson.has("context") && c.mJson.get("context").isJsonObject()
                ? c.mJson.getAsJsonObject("context") : new JsonObject();
        JsonObject search = context.has("search") && context.get("search").isJsonObject() ? context.getAsJsonObject("search") : null;
        int perTile = intOr(c.mJson, "limit", 8);
        JsonArray actions = new JsonArray();
        for (JsonElement element : arr(c.mJson, "mosaics")) {
            JsonObject mosaic = element.getAsJsonObject();
            long[] origin;
            try {
                origin = Tiles.parseId(reqStr(mosaic, "tile_id"));
            } catch (IllegalArgumentException e) {
                throw new Refusal(400, "MISSING_PARAMETER: " + e.getMessage());
            }
            int xCount = intOr(mosaic, "x", 1);
            int yCount = intOr(mosaic, "y", 1);
            int zoom = (int) origin[2];
            Map<String, Integer> perTileCount = new HashMap<>();
            for (Post post : postsNewestFirst()) {
                long tx = Tiles.index(Tiles.x(post.mLng), zoom);
                long ty = Tiles.index(Tiles.y(post.mLat), zoom);
                if (tx < origin[0] || tx >= origin[0] + xCount || ty < origin[1] || ty >= origin[1] + yCount
                        || !matches(post, search)) {
                    continue;
                }
                int count = perTileCount.merge(Tiles.id(tx, ty, zoom), 1, Integer::sum);
                if (count > perTile) {
                    continue;
                }
                JsonObject tileAction = new JsonObject();
                tileAction.addProperty("id", post.mActionId);
                tileAction.addProperty("lat", post.mLat);
                tileAction.addProperty("lng", post.mLng);
                tileAction.addProperty("post_id", post.mId);
                tileAction.addProperty("post_author_kind", profileKind(post.mAuthorId));
                tileAction.addProperty("createddt", post.mCreated);
                actions.add(tileAction);
            }
        }
        return ok(c, "tiles", "actions", actions);
    }

    /** Neighbourhoods of the data file inside the zone, as places. Bare JSON array. */
    private Reply places(Call c) {
        JsonObject zone = obj(c.mJson, "zone");
        int skip = intOr(c.mJson, "skip", 0);
        int limit = intOr(c.mJson, "limit", 10);
        JsonArray places = new JsonArray();
        int index = 0;
        for (Place place : places(c.mBase)) {
            if (inZone(place.mLat, place.mLng, zone) && index++ >= skip && places.size() < limit) {
                JsonObject json = new JsonObject();
                json.addProperty("id", place.mId);
                json.addProperty("name", place.mName);
                json.addProperty("kind", "place");
                json.addProperty("thumbnail", place.mImage);
                JsonObject position = new JsonObject();
                position.addProperty("lat", place.mLat);
                position.addProperty("lng", place.mLng);
                json.add("position", position);
                places.add(json);
            }
        }
        return new Reply(200, "application/json", mGson.toJson(places).getBytes(StandardCharsets.UTF_8));
    }

    /** Tags counted from the posts in the zone, most used first. */
    private Reply hotTags(Call c) {
        JsonObject zone = c.mJson.has("zone") && c.mJson.get("zone").isJsonObject() ? c.mJson.getAsJsonObject("zone") : null;
        JsonObject context = c.mJson.has("context") && c.mJson.get("context").isJsonObject()
                ? c.mJson.getAsJsonObject("context") : new JsonObject();
        long before = longOr(context, "beforedt", 0);
        int nb = intOr(c.mJson, "nb", 10);
        Map<String, Integer> counts = new HashMap<>();
        for (Post post : mPosts.values()) {
            if (inZone(post, zone) && (before <= 0 || post.mCreated <= before)) {
                for (String tag : post.mTags) {
                    counts.merge(tag, 1, Integer::sum);
                }
            }
        }
        List<Map.Entry<String, Integer>> sorted = new ArrayList<>(counts.entrySet());
        sorted.sort(Map.Entry.<String, Integer>comparingByValue().reversed().thenComparing(Map.Entry.comparingByKey()));
        JsonArray tags = new JsonArray();
        for (Map.Entry<String, Integer> entry : sorted.subList(0, Math.min(nb, sorted.size()))) {
            JsonObject tag = new JsonObject();
            tag.addProperty("tag", entry.getKey());
            tag.addProperty("count", entry.getValue());
            tags.add(tag);
        }
        return ok(c, "hot_tags", "hot_tags", tags);
    }

    // ---------------------------------------------------------------------------------------------
    // App resources and the Slack hook

    private Reply appResources(Call c) {
        if (c.mPath.equals("/onbd/onbd.json")) {
            return Reply.json(200, withBase(mData.get("onboarding"), c.mBase));
        }
        if (c.mPath.equals("/nbh/neighborhoods.json")) {
            return Reply.json(200, withBase(mData.get("countries"), c.mBase));
        }
        if (c.mPath.startsWith("/video/") && c.mPath.endsWith(".mp4")) {
            // a placeholder: an MP4 file type box, with no media in it
            return new Reply(200, "video/mp4", new byte[]{0, 0, 0, 16, 'f', 't', 'y', 'p', 'i', 's', 'o', 'm', 0, 0, 2, 0});
        }
        if (c.mPath.startsWith("/img/") && c.mPath.endsWith(".png")) {
            String name = c.mPath.substring("/img/".length(), c.mPath.length() - ".png".length());
            JsonElement color = mData.getAsJsonObject("images").get(name);
            if (color != null) {
                return new Reply(200, "image/png", solidPng(Color.decode(color.getAsString())));
            }
        }
        throw new Refusal(404, "NOT_FOUND " + c.mPath);
    }

    private Reply slack(Call c) {
        if (!"POST".equals(c.mMethod) || c.mBody.trim().isEmpty()) {
            return new Reply(400, "text/plain", "no_text".getBytes(StandardCharsets.UTF_8));
        }
        mSlackMessages.add(c.mBody);
        return new Reply(200, "text/plain", "ok".getBytes(StandardCharsets.UTF_8));
    }

    private static String withBase(JsonElement json, String base) {
        return json.toString().replace("{base}", base);
    }

    private static byte[] solidPng(Color color) {
        BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 64; x++) {
            for (int y = 0; y < 64; y++) {
                image.setRGB(x, y, color.getRGB());
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    // ---------------------------------------------------------------------------------------------
    // Model

    private Member newMember(String name, String email) {
        Member member = new Member();
        member.mId = "m" + (++mSeq);
        member.mName = name;
        member.mEmail = email;
        mMembers.put(member.mId, member);
        return member;
    }

    private String uniqueName(String base) {
        String name = base;
        for (int i = 2; findMember(name) != null; i++) {
            name = base + i;
        }
        return name;
    }

    /** The member with that name or e-mail, ignoring case. */
    private Member findMember(String nameOrEmail) {
        for (Member member : mMembers.values()) {
            if (member.mName.equalsIgnoreCase(nameOrEmail)
                    || (member.mEmail != null && member.mEmail.equalsIgnoreCase(nameOrEmail))) {
                return member;
            }
        }
        return null;
    }

    private Action newAction(String type, String authorId, String postId, String text) {
        Action action = new Action();
        action.mId = "a" + (++mSeq);
        action.mSeq = mSeq;
        action.mType = type;
        action.mAuthorId = authorId;
        action.mPostId = postId;
        action.mText = text;
        action.mCreated = rvNow();
        mActions.put(action.mId, action);
        return action;
    }

    private Notification notify(String memberId, String type) {
        Notification notification = new Notification();
        notification.mId = "n" + (++mSeq);
        notification.mMemberId = memberId;
        notification.mType = type;
        notification.mCreated = rvNow();
        mNotifications.add(notification);
        return notification;
    }

    private void notifyAction(String memberId, String type, Action action) {
        Notification notification = notify(memberId, type);
        notification.mPost = action.mPostId;
        notification.mAction = action.mId;
        notification.mActionType = action.mType;
        notification.mActionAuthor = action.mAuthorId;
    }

    private List<Post> postsNewestFirst() {
        List<Post> posts = new ArrayList<>(mPosts.values());
        posts.sort(Comparator.comparingLong((Post p) -> p.mSeq).reversed());
        return posts;
    }

    private List<Action> actionsNewestFirst() {
        List<Action> actions = new ArrayList<>(mActions.values());
        actions.sort(Comparator.comparingLong((Action a) -> a.mSeq).reversed());
        return actions;
    }

    /** Whether the post answers a SearchRequestParam: all its tags, any of its or_tags, its author. */
    private static boolean matches(Post post, JsonObject search) {
        if (search == null) {
            return true;
        }
        String author = str(search, "author_id");
        if (author != null && !author.isEmpty() && !author.equals(post.mAuthorId)) {
            return false;
        }
        if (search.has("tags") && search.get("tags").isJsonArray()) {
            for (JsonElement tag : search.getAsJsonArray("tags")) {
                if (!post.mTags.contains(stripHash(tag.getAsString()))) {
                    return false;
                }
            }
        }
        if (search.has("or_tags") && search.get("or_tags").isJsonArray() && search.getAsJsonArray("or_tags").size() > 0) {
            for (JsonElement tag : search.getAsJsonArray("or_tags")) {
                if (post.mTags.contains(stripHash(tag.getAsString()))) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    private static String stripHash(String tag) {
        tag = tag.trim().toLowerCase(Locale.ROOT);
        return tag.startsWith("#") ? tag.substring(1) : tag;
    }

    private static boolean inZone(Post post, JsonObject zone) {
        return inZone(post.mLat, post.mLng, zone);
    }

    /** Inside a ZoneRequestParam {n, e, s, w}; a zone whose west is east of its east crosses 180°. */
    private static boolean inZone(float lat, float lng, JsonObject zone) {
        if (zone == null) {
            return true;
        }
        float n = zone.get("n").getAsFloat();
        float e = zone.get("e").getAsFloat();
        float s = zone.get("s").getAsFloat();
        float w = zone.get("w").getAsFloat();
        boolean inLng = w <= e ? lng >= w && lng <= e : lng >= w || lng <= e;
        return lat >= Math.min(n, s) && lat <= Math.max(n, s) && inLng;
    }

    private List<Place> places(String base) {
        List<Place> places = new ArrayList<>();
        for (JsonElement country : mData.getAsJsonArray("countries")) {
            for (JsonElement city : country.getAsJsonObject().getAsJsonArray("cities")) {
                String cityName = city.getAsJsonObject().get("bo_city_name").getAsString();
                for (JsonElement element : city.getAsJsonObject().getAsJsonArray("neighborhoods")) {
                    JsonObject nbh = element.getAsJsonObject();
                    Place place = new Place();
                    place.mName = nbh.get("name").getAsString();
                    place.mId = cityName + "-" + place.mName.toLowerCase(Locale.ROOT).replaceAll("[^a-z0-9]+", "-") + "(pl)";
                    place.mImage = nbh.get("imurl").getAsString().replace("{base}", base);
                    place.mLat = nbh.getAsJsonObject("position").get("lat").getAsFloat();
                    place.mLng = nbh.getAsJsonObject("position").get("lng").getAsFloat();
                    places.add(place);
                }
            }
        }
        return places;
    }

    private String profileKind(String id) {
        return id.endsWith("(pl)") ? "place" : "member";
    }

    private JsonObject memberJson(Member member) {
        JsonObject json = new JsonObject();
        json.addProperty("id", member.mId);
        json.addProperty("name", member.mName);
        json.addProperty("screen_name", member.mScreenName);
        json.addProperty("email", member.mEmail);
        return json;
    }

    /** The Profile of a member or a place, or null when there is none with that id. */
    private JsonObject profileJson(String id) {
        JsonObject json = new JsonObject();
        Member member = mMembers.get(id);
        if (member != null) {
            json.addProperty("id", member.mId);
            json.addProperty("kind", "member");
            json.addProperty("name", member.mName);
            json.addProperty("screen_name", member.mScreenName);
            json.addProperty("thumbnail", member.mThumbnail);
            json.addProperty("cover", member.mCover);
            json.addProperty("description", member.mDescription);
            json.addProperty("attribution", member.mAttribution);
        } else {
            Place place = null;
            for (Place p : places("http://localhost:" + getPort())) {
                if (p.mId.equals(id)) {
                    place = p;
                }
            }
            if (place == null) {
                return null;
            }
            json.addProperty("id", place.mId);
            json.addProperty("kind", "place");
            json.addProperty("name", place.mName);
            json.addProperty("screen_name", place.mName);
            json.addProperty("thumbnail", place.mImage);
            json.addProperty("cover", place.mImage);
        }
        int followers = 0;
        for (Set<String> followed : mFollowing.values()) {
            if (followed.contains(id)) {
                followers++;
            }
        }
        json.addProperty("followers", followers);
        json.addProperty("followings", mFollowing.getOrDefault(id, Collections.emptySet()).size());
        return json;
    }

    private JsonArray profilesJson(Set<String> ids) {
        JsonArray profiles = new JsonArray();
        for (String id : ids) {
            JsonObject profile = profileJson(id);
            if (profile != null) {
                profiles.add(profile);
            }
        }
        return profiles;
    }

    private JsonObject postJson(Post post) {
        JsonObject json = new JsonObject();
        json.addProperty("id", post.mId);
        json.addProperty("author_id", post.mAuthorId);
        json.addProperty("text", post.mText);
        json.addProperty("lat", post.mLat);
        json.addProperty("lng", post.mLng);
        json.addProperty("created", post.mCreated);
        json.addProperty("thumbnail", post.mThumbnail);
        JsonArray medias = new JsonArray();
        for (String media : post.mMedias) {
            // each media travels as the JSON text of a media object, as the app parses it: a URL
            // becomes {"url":…}, a media object given whole (a video and its variants) stays as is
            if (media.startsWith("{")) {
                medias.add(new JsonPrimitive(media));
                continue;
            }
            JsonObject alt = new JsonObject();
            alt.addProperty("url", media);
            medias.add(new JsonPrimitive(alt.toString()));
        }
        json.add("medias", medias);
        JsonArray tags = new JsonArray();
        post.mTags.forEach(tags::add);
        json.add("tags", tags);
        return json;
    }

    private JsonObject actionJson(Action action, boolean withPost) {
        JsonObject json = new JsonObject();
        json.addProperty("id", action.mId);
        json.addProperty("type", action.mType);
        json.addProperty("author_id", action.mAuthorId);
        json.addProperty("post_id", action.mPostId);
        json.addProperty("text", action.mText);
        json.addProperty("created", action.mCreated);
        if (withPost) {
            json.add("post", postJson(mPosts.get(action.mPostId)));
        }
        return json;
    }

    private static JsonObject errResult(String id, String reason) {
        JsonObject err = new JsonObject();
        err.addProperty("id", id);
        err.addProperty("reason", reason);
        return err;
    }

    // ---------------------------------------------------------------------------------------------
    // Helpers

    private static long rvNow() {
        return System.currentTimeMillis() / 1000L - RV_ORIGIN;
    }

    private String randomString(int length) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < length; i++) {
            sb.append(ALPHANUM.charAt(mRandom.nextInt(ALPHANUM.length())));
        }
        return sb.toString();
    }

    /** Lower-case hex SHA-256 of the UTF-8 bytes, as the app's NetworkUtil.encryptStringToSHA256. */
    static String sha256(String s) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(s.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static JsonObject parseBody(Call c) {
        if (c.mBody.trim().isEmpty()) {
            return new JsonObject();
        }
        try {
            JsonElement json = JsonParser.parseString(c.mBody);
            if (!json.isJsonObject()) {
                throw new Refusal(400, "MISSING_PARAMETER: body is not a JSON object");
            }
            return json.getAsJsonObject();
        } catch (RuntimeException e) {
            if (e instanceof Refusal) {
                throw e;
            }
            throw new Refusal(400, "MISSING_PARAMETER: body is not JSON");
        }
    }

    private static JsonObject obj(JsonObject json, String name) {
        JsonElement element = json.get(name);
        if (element == null || !element.isJsonObject()) {
            throw new Refusal(400, "MISSING_PARAMETER: " + name);
        }
        return element.getAsJsonObject();
    }

    private static JsonArray arr(JsonObject json, String name) {
        JsonElement element = json.get(name);
        if (element == null || !element.isJsonArray()) {
            throw new Refusal(400, "MISSING_PARAMETER: " + name);
        }
        return element.getAsJsonArray();
    }

    private static String str(JsonObject json, String name) {
        JsonElement element = json.get(name);
        return element == null || element.isJsonNull() ? null : element.getAsString();
    }

    private static String reqStr(JsonObject json, String name) {
        String value = str(json, name);
        if (value == null || value.isEmpty()) {
            throw new Refusal(400, "MISSING_PARAMETER: " + name);
        }
        return value;
    }

    private static int intOr(JsonObject json, String name, int fallback) {
        JsonElement element = json.get(name);
        return element == null || element.isJsonNull() ? fallback : element.getAsInt();
    }

    private static long longOr(JsonObject json, String name, long fallback) {
        JsonElement element = json.get(name);
        return element == null || element.isJsonNull() ? fallback : element.getAsLong();
    }

    private static int parseIntOr(String s, int fallback) {
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    /** A page of a list by offset cursor; the next cursor is null on the last page. */
    private static Page page(int size, String cursor, int limit) {
        Page page = new Page();
        page.mFrom = Math.min(size, Math.max(0, cursor == null ? 0 : parseIntOr(cursor, 0)));
        page.mTo = Math.min(size, page.mFrom + Math.max(1, limit));
        page.mNext = page.mTo < size ? String.valueOf(page.mTo) : null;
        return page;
    }

    private Reply ok(Call c, String verb, String key, JsonElement value) {
        JsonObject json = new JsonObject();
        json.addProperty("verb", verb);
        json.addProperty("query_id", c.mJson != null && c.mJson.has("query_id") ? str(c.mJson, "query_id") : "");
        json.addProperty("ok", true);
        if (key != null) {
            json.add(key, value);
        }
        Reply reply = new Reply(200, "application/json", null);
        reply.mJson = json;
        return reply.done();
    }

    /** A refusal the app reads from the body: HTTP 200, ok false and the reason. */
    private static Reply refuse(Call c, String verb, String reason) {
        JsonObject json = new JsonObject();
        json.addProperty("verb", verb);
        json.addProperty("ok", false);
        json.addProperty("reason", reason);
        return Reply.json(200, json.toString());
    }

    private static final class Call {
        String mMethod;
        String mPath;
        Map<String, String> mQuery;
        String mBody;
        String mBase;
        JsonObject mJson;
        Session mSession;
        Member mMe;
    }

    private static final class Reply {
        final int mStatus;
        final String mContentType;
        byte[] mBytes;
        JsonObject mJson;

        Reply(int status, String contentType, byte[] bytes) {
            mStatus = status;
            mContentType = contentType;
            mBytes = bytes;
        }

        static Reply json(int status, String json) {
            return new Reply(status, "application/json", json.getBytes(StandardCharsets.UTF_8));
        }

        /** Writes mJson out as the body. */
        Reply done() {
            mBytes = mJson.toString().getBytes(StandardCharsets.UTF_8);
            return this;
        }
    }

    /** A refusal sent as an HTTP error whose body carries the reason, as the app's RVError parses it. */
    private static final class Refusal extends RuntimeException {
        final int mStatus;

        Refusal(int status, String reason) {
            super(reason);
            mStatus = status;
        }

        Reply toReply(Call c) {
            JsonObject json = new JsonObject();
            json.addProperty("ok", false);
            json.addProperty("reason", getMessage());
            return Reply.json(mStatus, json.toString());
        }
    }

    private static final class Page {
        int mFrom;
        int mTo;
        String mNext;
    }

    private static final class Session {
        final String mId;
        final String mSalt;
        String mPendingMemberId;
        String mMemberId;
        String mMemberHash = "";
        long mLastUsed = System.currentTimeMillis();

        Session(String id, String salt) {
            mId = id;
            mSalt = salt;
        }

        void login(Member member, String memberHash) {
            mMemberId = member.mId;
            mMemberHash = memberHash;
            mLastUsed = System.currentTimeMillis();
        }
    }

    private static final class Member {
        String mId;
        String mName;
        String mEmail;
        String mScreenName;
        String mSalt;
        String mHash;
        String mDescription;
        String mAttribution;
        String mThumbnail;
        String mCover;
        String mFacebookId;
        String mTwitterId;
    }

    private static final class Post {
        String mId;
        long mSeq;
        String mAuthorId;
        String mText;
        float mLat;
        float mLng;
        long mCreated;
        String mThumbnail;
        List<String> mMedias = new ArrayList<>();
        Set<String> mTags = new LinkedHashSet<>();
        String mActionId;
    }

    private static final class Action {
        String mId;
        long mSeq;
        String mType;
        String mAuthorId;
        String mPostId;
        String mText;
        long mCreated;
    }

    private static final class Notification {
        String mId;
        String mMemberId;
        String mType;
        String mPost;
        String mAction;
        String mActionType;
        String mActionAuthor;
        String mFollower;
        long mCreated;

        Map<String, Object> toMap() {
            Map<String, Object> map = new LinkedHashMap<>();
            map.put("id", mId);
            map.put("type", mType);
            map.put("post", mPost);
            map.put("action", mAction);
            map.put("action_type", mActionType);
            map.put("action_author", mActionAuthor);
            map.put("follower", mFollower);
            map.put("created", mCreated);
            return map;
        }
    }

    private static final class Place {
        String mId;
        String mName;
        String mImage;
        float mLat;
        float mLng;
    }
}

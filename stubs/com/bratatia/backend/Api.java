// Replacement backend (stand-in for the app's own server): one REST call of BackendServer — routing, caller
// identity, the endpoints of the REST API the app calls (AppConstants.API) and the JSON shapes the app reads back
// from them. Runs under the store's lock.
package com.bratatia.backend;

import com.bratatia.backend.Store.Badge;
import com.bratatia.backend.Store.Category;
import com.bratatia.backend.Store.Collection;
import com.bratatia.backend.Store.Comment;
import com.bratatia.backend.Store.Competition;
import com.bratatia.backend.Store.Content;
import com.bratatia.backend.Store.Edge;
import com.bratatia.backend.Store.Notification;
import com.bratatia.backend.Store.Profile;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.TimeZone;
import java.util.TreeSet;
import java.util.UUID;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class Api {
    static final Charset UTF8 = Charset.forName("UTF-8"), ISO = Charset.forName("ISO-8859-1");
    static final List<String> ACCOUNT_TYPES = Arrays.asList("CHILD", "PARENT", "EDUCATOR", "SCHOOL", "ORG", "ASSOCIATE", "VIEWER");
    static final List<String> REASONS = Arrays.asList("INAPPROPRIATE", "OFFENSIVE", "COPYRIGHTED");
    static final String ALL = Store.CAT_PREFIX + "all";

    /** A failed call: HTTP status + envelope outcome + message. */
    static final class ApiError extends RuntimeException {
        final int status;
        final String outcome;

        ApiError(int status, String outcome, String message) {
            super(message);
            this.status = status;
            this.outcome = outcome;
        }
    }

    /** JSON object under construction; null values are left out. */
    static final class J extends LinkedHashMap<String, Object> {
        J p(String k, Object v) {
            if (v != null) put(k, v);
            return this;
        }
    }

    static J j() {
        return new J();
    }

    private final Store s;
    private final String method, base, authorization, contentType;
    private final String[] seg;
    private final Map<String, String> q = new LinkedHashMap<>();
    private final byte[] body;
    private AuthTokens.Claims claims;
    private Profile me;
    private String[] a = new String[0]; // path captures of the last matching route

    Api(Store s, String method, String path, String rawQuery, String base, String authorization, String contentType, byte[] body) {
        this.s = s;
        this.method = method;
        this.seg = path.isEmpty() ? new String[0] : path.split("/");
        this.base = base;
        this.authorization = authorization;
        this.contentType = contentType;
        this.body = body;
        if (rawQuery != null)
            for (String kv : rawQuery.split("&")) {
                if (kv.isEmpty()) continue;
                int i = kv.indexOf('=');
                q.put(decode(i < 0 ? kv : kv.substring(0, i)), i < 0 ? "" : decode(kv.substring(i + 1)));
            }
    }

    /** The call's `result` (may be null) or an ApiError. */
    Object run() {
        if (is("POST", "api/users/start-change-pswd")) return startChangePassword();
        if (is("POST", "upload/*")) return upload();
        String h = authorization == null ? "" : authorization.trim();
        authenticate(h.regionMatches(true, 0, "bearer ", 0, 7) ? h.substring(7) : null);
        // A. account & session
        if (is("POST", "api/users/create")) return create();
        if (is("GET", "api/users/account-exists")) return j().p("accountExists", me != null);
        if (is("POST", "api/users/register-fcm")) return registerFcm();
        if (is("GET", "api/users/prefs")) return needMe().prefs;
        if (is("POST", "api/users/prefs")) return setPrefs();
        if (is("PUT", "api/users/set-location")) {
            needMe().location = json();
            return null;
        }
        // B. profile & children
        if (is("GET", "api/profile")) return q.containsKey("id") ? profileView(profile(qp("id")), true) : profileView(needMe(), false);
        if (is("POST", "api/users/edit-principal")) {
            apply(needMe(), obj());
            return profileView(me, false);
        }
        if (is("POST", "api/users/edit-child")) return editChild();
        if (is("GET", "api/profile/remove-pic")) return removePic();
        if (is("GET", "api/users/child-profiles")) return childProfiles();
        if (is("POST", "api/users/add-child")) return addChild();
        if (is("GET", "api/school/sections")) return sections();
        // C. content
        if (is("GET", "api/content/upload-url"))
            return j().p("uploadUrl", base + "upload/" + needMe().id + "-" + UUID.randomUUID().toString().replace("-", "").substring(0, 12));
        if (is("GET", "api/content/details/*")) return contentView(content(a[0]));
        if (is("GET", "api/content/cat")) return page(byCat(s.newest()), this::contentView);
        if (is("GET", "api/content/principal") || is("GET", "api/content/child")) return page(byCat(s.galleryOf(profile(qp("id")))), this::contentView);
        if (is("PUT", "api/content/*")) return editContent(content(a[0]));
        if (is("DELETE", "api/content/*")) return deleteContent(content(a[0]));
        if (is("GET", "api/content/*/uploaded-for-kids")) return page(creators(content(a[0])), this::childView);
        if (is("POST", "api/content/star")) return star();
        if (is("POST", "api/content/flag-content")) return flag("content");
        if (is("POST", "api/content/flag-comment")) return flag("comment");
        if (is("POST", "api/content/add-to-collections")) return addTo(false);
        if (is("POST", "api/content/add-to-competitions")) return addTo(true);
        if (is("GET", "api/content/active-competitions")) return activeCompetitions();
        if (is("GET", "api/content/competition/*")) return competitionContent(a[0]);
        // D. comments
        if (is("GET", "api/comments/on-content/*")) return comments(content(a[0]));
        if (is("POST", "api/comments/add-to/*")) return addComment(content(a[0]));
        if (is("POST", "api/comments/edit/*")) return editComment(comment(a[0]));
        if (is("POST", "api/comments/delete/*")) return deleteComment(comment(a[0]));
        // E. follows & feeds
        if (is("POST", "api/follow/set")) {
            JsonObject b = obj();
            return follow(str(b, "target"), !Boolean.FALSE.equals(bool(b, "follow")));
        }
        if (is("POST", "api2/follows")) return follow(str(obj(), "target"), true);
        if (is("DELETE", "api2/follows/*/*")) return follow(a[0], false);
        if (is("GET", "api/follow/suggested-follows")) return suggested();
        if (is("GET", "api2/follows/*/*")) return followers(profile(a[0]));
        if (is("GET", "api/follow/following/*") || is("GET", "api2/followings/*")) return following(profile(a[0]));
        if (is("GET", "api/follow/feed")) return feed();
        // F. discover, categories, leaderboard, notifications, badges
        if (is("GET", "api/discover/search")) return search();
        if (is("GET", "api/discover/challenges")) return challenges();
        if (is("GET", "api/discover/challenge-items/*")) return challengeItems(a[0]);
        if (is("GET", "api/category/list-all")) return categories();
        if (is("GET", "api/leaderboard")) return leaderboard();
        if (is("GET", "api2/users/day-artist")) return dayArtist();
        if (is("GET", "v3/notifications")) return notifications();
        if (is("GET", "v2/users/principals/*/bw-data") || is("GET", "v2/users/child-profiles/*/bw-data")) return badgeWall(profile(a[0]));
        // G. invites & settings
        if (is("GET", "api2/principals/can-use-invite-code")) return j().p("canUse", needMe().redeemedCode == null);
        if (is("GET", "api2/principals/*/invite")) return invite(a[0]);
        if (is("POST", "api2/invites/*")) {
            needMe();
            redeem(a[0]);
            return null;
        }
        if (is("GET", "api2/settings/multiple/*")) return settings(a[0]);
        throw err(404, "FAIL_ENTITY_NOT_FOUND", "No such endpoint: " + method + " /" + String.join("/", seg));
    }

    // ------------------------------------------------------------------ plumbing

    private boolean is(String m, String pattern) {
        if (!method.equals(m)) return false;
        String[] p = pattern.split("/");
        if (p.length != seg.length) return false;
        List<String> caps = new ArrayList<>();
        for (int i = 0; i < p.length; i++)
            if (p[i].equals("*")) caps.add(seg[i]);
            else if (!p[i].equals(seg[i])) return false;
        a = caps.toArray(new String[0]);
        return true;
    }

    /** The caller from its token (the Authorization header's, or an upload's form field). */
    private void authenticate(String token) {
        claims = AuthTokens.verify(token);
        if (claims == null) throw err(401, "FAIL_BAD_TOKEN", "Missing, bad or expired token");
        me = s.byUid(claims.uid);
    }

    private Profile needMe() {
        if (me == null) throw err(404, "FAIL_ENTITY_NOT_FOUND", "No account for this sign-in (user not found)");
        return me;
    }

    static ApiError err(int status, String outcome, String message) {
        return new ApiError(status, outcome, message);
    }

    static ApiError bad(String message) {
        return err(400, "FAIL_BAD_INPUTS", message);
    }

    static ApiError denied(String message) {
        return err(400, "FAIL_UNAUTHORIZED", message);
    }

    static ApiError notFound(String what) {
        return err(404, "FAIL_ENTITY_NOT_FOUND", what + " not found");
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    /** Query parameter; absent, empty and the literal "null" all give null. */
    private String qp(String k) {
        String v = q.get(k);
        return v == null || v.trim().isEmpty() || v.equals("null") ? null : v.trim();
    }

    private int intParam(String k, int def, int min, int max) {
        String v = qp(k);
        if (v == null) return def;
        try {
            return Math.max(min, Math.min(max, Integer.parseInt(v)));
        } catch (NumberFormatException e) {
            throw bad("Bad number for " + k + ": " + v);
        }
    }

    private JsonElement json() {
        String text = new String(body, UTF8).trim();
        if (text.isEmpty()) return JsonNull.INSTANCE;
        try {
            return new JsonParser().parse(text);
        } catch (RuntimeException e) {
            throw bad("Body is not JSON");
        }
    }

    private JsonObject obj() {
        JsonElement e = json();
        return e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
    }

    /** The key's value when it is a primitive, trimmed; else null. */
    static String str(JsonObject o, String k) {
        return o.has(k) && o.get(k).isJsonPrimitive() ? o.get(k).getAsString().trim() : null;
    }

    static Boolean bool(JsonObject o, String k) {
        return o.has(k) && o.get(k).isJsonPrimitive() ? Boolean.valueOf("true".equalsIgnoreCase(o.get(k).getAsString())) : null;
    }

    /** An array or a comma-joined string under the key; blanks and "null" dropped; null if absent. */
    static List<String> list(JsonObject o, String k) {
        if (!o.has(k) || o.get(k).isJsonNull()) return null;
        List<String> raw = new ArrayList<>();
        if (o.get(k).isJsonArray()) {
            for (JsonElement e : o.getAsJsonArray(k)) if (e.isJsonPrimitive()) raw.add(e.getAsString());
        } else raw.addAll(Arrays.asList(o.get(k).getAsString().split(",")));
        List<String> out = new ArrayList<>();
        for (String v : raw) if (!v.trim().isEmpty() && !v.trim().equals("null") && !out.contains(v.trim())) out.add(v.trim());
        return out;
    }

    /** One page: {curs, matches}; curs = offset of the next page, null on the last page. */
    private <T> J page(List<T> all, Function<T, Object> view) {
        int ipp = intParam("ipp", 20, 1, 100), off = intParam("curs", 0, 0, Integer.MAX_VALUE);
        List<Object> out = new ArrayList<>();
        for (int i = off; i < Math.min(all.size(), off + ipp); i++) out.add(view.apply(all.get(i)));
        return j().p("curs", off + ipp < all.size() ? (Object) String.valueOf(off + ipp) : JsonNull.INSTANCE).p("matches", out);
    }

    private Profile profile(String id) {
        Profile p = id == null ? null : s.profiles.get(id);
        if (p == null) throw notFound("user");
        return p;
    }

    private Content content(String id) {
        Content c = s.contents.get(id);
        if (c == null) throw notFound("content");
        return c;
    }

    private Comment comment(String id) {
        Comment c = s.comments.get(id);
        if (c == null) throw notFound("comment");
        return c;
    }

    private String media(String file) {
        return file == null ? null : base + "media/" + file;
    }

    static String classLabel(String code) {
        return code == null ? null : code.matches("\\d+") ? "Class " + code : code;
    }

    static String html(String t) {
        return t.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;").replace("'", "&#39;").replace("\n", "<br>");
    }

    private static String date(long millis) {
        SimpleDateFormat f = new SimpleDateFormat("dd MMM yyyy", Locale.ENGLISH);
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        return f.format(new Date(millis));
    }

    // ------------------------------------------------------------------ views (the JSON keys the app's response classes read)

    private J person(Profile p) { // Uploader / Creator
        return j().p("id", p.id).p("fullName", p.fullName).p("accountType", Store.type(p)).p("classAttended", classLabel(p.classCode))
                .p("profilePic", media(p.profilePic)).p("org", orgView(s.orgOf(p)));
    }

    private J orgView(Profile o) {
        return o == null ? null : j().p("id", o.id).p("fullName", o.fullName).p("accountType", o.accountType);
    }

    J contentView(Content c) {
        Profile up = s.profiles.get(c.uploaderId), cr = s.profiles.get(c.creators.get(0));
        Category cat = s.categories.get(c.catId.substring(Store.CAT_PREFIX.length()));
        String img = media(c.file);
        boolean edit = s.canEdit(me, c);
        return j().p("id", c.id).p("title", c.title).p("description", c.description).p("catId", c.catId)
                .p("typeForDisplay", cat == null ? null : cat.displayName).p("dateCreated", c.dateCreated).p("visibility", "PUBLIC")
                .p("galleryUrl", img).p("thumbnailUrl", img).p("smallImgUrl", img).p("mediumImgUrl", img).p("largeImgUrl", img)
                .p("starredByCaller", me != null && Store.has(s.stars, me.id, c.id)).p("starredByCount", (long) s.count(s.stars, c.id, 0))
                .p("followedByCaller", me != null && Store.has(s.follows, me.id, cr.id)).p("multiArtist", c.creators.size() > 1)
                .p("uploaderSchool", s.isSchoolSide(up)).p("uploaderId", up.id).p("uploaderName", up.fullName)
                .p("creatorId", cr.id).p("creatorName", cr.fullName).p("creatorClassAttended", classLabel(cr.classCode))
                .p("creatorPrincipal", cr.principal).p("profilePic", media(cr.profilePic)).p("canEdit", edit).p("canDelete", edit)
                .p("uploader", person(up)).p("creator", person(cr));
    }

    /** A child with no class reads "Not specified", the label the app treats as a missing class. */
    J profileView(Profile p, boolean other) { // CurrentUser / OtherUserDetail (counts as strings)
        String uploads = String.valueOf(s.galleryOf(p).size());
        J v = j().p("id", p.id).p("principal", p.principal).p("accountType", Store.type(p)).p("fullName", p.fullName)
                .p("firstName", p.firstName).p("middleName", p.middleName).p("lastName", p.lastName).p("shortBio", p.shortBio)
                .p("dob", p.dob).p("phoneNum", p.phoneNum).p("phoneNumCc", p.phoneNumCc).p("profilePic", media(p.profilePic))
                .p("classAttended", classLabel(p.classCode) == null && Store.type(p).equals("CHILD") ? "Not specified" : classLabel(p.classCode))
                .p("classAttendedEnum", p.classCode).p("section", p.section).p("title", p.title).p("totalScore", String.valueOf(s.score(p, 0)))
                .p("numFollowers", String.valueOf(s.count(s.follows, p.id, 0))).p("numFollowing", String.valueOf(s.followingCount(p.id)))
                .p("numUploads", uploads).p("uploadCount", uploads).p("admin", p.admin).p("superadmin", p.superadmin)
                .p("org", orgView(s.orgOf(p)));
        return other ? v.p("followedByCaller", me != null && Store.has(s.follows, me.id, p.id)) : v;
    }

    J childView(Profile p) { // Childs: note "name"
        return j().p("id", p.id).p("name", p.fullName).p("profilePic", media(p.profilePic)).p("classAttended", classLabel(p.classCode))
                .p("section", p.section).p("followedByCaller", me != null && Store.has(s.follows, me.id, p.id));
    }

    private J followerView(Profile p) {
        return j().p("id", p.id).p("fullName", p.fullName).p("profilePic", media(p.profilePic)).p("accountType", Store.type(p))
                .p("principal", p.principal).p("admin", p.admin).p("superadmin", p.superadmin);
    }

    private J commentView(Comment m) {
        Profile by = s.profiles.get(m.authorId);
        return j().p("id", m.id).p("data", m.text).p("dataAsHtml", html(m.text))
                .p("by", j().p("id", by.id).p("fullName", by.fullName).p("profilePic", media(by.profilePic)).p("accountType", Store.type(by)))
                .p("on", m.contentId).p("dateCreated", m.at);
    }

    private J challengeView(Collection k) {
        Content cover = null;
        for (Content c : s.contents.values()) if (c.collections.containsKey(k.id)) cover = c;
        return j().p("id", k.id).p("tag", k.tag).p("title", k.title)
                .p("coverImageUrl", cover != null ? media(cover.file) : base + "images/collections/" + k.tag + "-wide.png");
    }

    private J competitionView(Competition k) {
        return j().p("id", k.id).p("name", k.name).p("description", k.description).p("startDate", date(k.start)).p("endDate", date(k.end))
                .p("landscapePicUrl", base + "images/competitions/" + k.id + "-wide.png");
    }

    private J categoryView(String key, String single, String plural) {
        return j().p("id", Store.CAT_PREFIX + key).p("displayName", single).p("pluralDisplayName", plural)
                .p("icon", base + "images/categories/" + key + ".png").p("image", base + "images/categories/" + key + "-wide.png");
    }

    private J badgeView(Badge b, int count) {
        return j().p("id", b.id).p("displayName", b.displayName).p("icon", "/badges/" + b.id + ".svg").p("awardCount", count);
    }

    private J notificationView(Notification n) {
        Map<String, String> title = new HashMap<>(), message = new HashMap<>(); // plain maps: Gson 2.8.5 cannot reflect JDK internals
        title.put("en_IN", n.title);
        message.put("en_IN", n.message);
        return j().p("id", n.id).p("lastNotified", n.at).p("title", title).p("message", message)
                .p("imageUrl", n.image == null ? null : base + n.image).p("showOnTapUrl", base + n.tap).p("isRead", false);
    }

    // ------------------------------------------------------------------ A. account & session

    private Object create() {
        if (me != null) return profileView(me, false); // idempotent
        JsonObject b = obj();
        String type = str(b, "type");
        if (type == null || !ACCOUNT_TYPES.contains(type.toUpperCase(Locale.ROOT)))
            throw err(200, "FAIL_BAD_INPUTS", "Unknown account type: " + type); // business failures stay HTTP 200 here
        me = s.createPrincipal(claims.uid, claims.email, claims.name, type.toUpperCase(Locale.ROOT));
        String code = str(b, "inviteCode");
        if (code != null && !code.isEmpty())
            try {
                redeem(code);
            } catch (ApiError ignored) { // a bad invite code does not block sign-up
            }
        return profileView(me, false);
    }

    private Object startChangePassword() {
        String email = str(obj(), "emailId");
        if (email == null || !email.contains("@")) throw bad("A valid emailId is required");
        return j().p("dispMesg", "If an account exists for " + email + ", a link to reset the password has been sent.");
    }

    private Object registerFcm() {
        if (me == null) throw err(404, "FAIL_USER_NOT_FOUND", "No account for this sign-in");
        JsonObject b = obj();
        String token = str(b, "registrationToken"), device = str(b, "deviceId");
        if (token == null && device == null) throw bad("registrationToken or deviceId required");
        me.fcm.put(device != null ? device : token, token == null ? "" : token);
        return null;
    }

    private Object setPrefs() {
        Profile me = needMe();
        for (Map.Entry<String, JsonElement> e : obj().entrySet())
            if (me.prefs.containsKey(e.getKey()) && e.getValue().isJsonPrimitive())
                me.prefs.put(e.getKey(), "true".equalsIgnoreCase(e.getValue().getAsString()));
        return me.prefs;
    }

    // ------------------------------------------------------------------ B. profile & children

    /** Applies the editable profile keys present in the body. */
    private void apply(Profile p, JsonObject b) {
        if (b.has("fullName")) {
            String name = str(b, "fullName");
            if (name == null || name.isEmpty()) throw bad("fullName must not be empty");
            Store.setName(p, name);
        }
        p.dob = val(b, "dob", p.dob);
        p.phoneNum = val(b, "phoneNum", p.phoneNum);
        p.phoneNumCc = val(b, "phoneNumCc", p.phoneNumCc);
        p.shortBio = val(b, "shortBio", p.shortBio);
        p.title = val(b, "title", p.title);
        p.classCode = val(b, "classAttended", p.classCode);
        p.section = section(val(b, "section", p.section));
        if (p.section != null) p.section = p.section.replace(",", " ");
    }

    private static String val(JsonObject b, String k, String old) {
        if (!b.has(k)) return old;
        String v = str(b, k);
        return v == null || v.isEmpty() ? null : v;
    }

    private Object editChild() {
        Profile me = needMe();
        JsonObject b = obj();
        Profile c = profile(str(b, "id"));
        if (c.principal) throw bad("Not a child profile: " + c.id);
        if (!Store.canActFor(me, c)) throw denied("You cannot edit this child profile");
        apply(c, b);
        return childView(c);
    }

    private Object removePic() {
        Profile me = needMe(), t = qp("id") == null ? me : profile(qp("id"));
        if (!Store.canActFor(me, t)) throw denied("You cannot change this profile");
        if (t.profilePic != null) s.media.remove(t.profilePic);
        t.profilePic = null;
        return null;
    }

    /** A section, or null for the pickers' no-filter entries. */
    private static String section(String v) {
        return "All".equalsIgnoreCase(v) || "Select Section".equalsIgnoreCase(v) ? null : v;
    }

    private Object childProfiles() {
        String cls = qp("classAttended"), sec = section(qp("section"));
        List<Profile> l = new ArrayList<>();
        for (Profile c : s.childrenFor(needMe()))
            if ((cls == null || cls.equals(c.classCode)) && (sec == null || sec.equalsIgnoreCase(c.section))) l.add(c);
        l.sort(Comparator.comparing((Profile p) -> p.fullName.toLowerCase(Locale.ROOT)).thenComparing(p -> p.id));
        return page(l, this::childView);
    }

    private Object addChild() {
        Profile me = needMe();
        if ("CHILD".equals(me.accountType) || "VIEWER".equals(me.accountType)) throw denied("This account cannot add children");
        JsonObject b = obj();
        String name = str(b, "fullName");
        if (name == null || name.isEmpty()) throw bad("fullName is required");
        Profile c = s.createChild(me);
        apply(c, b);
        return childView(c);
    }

    private Object sections() {
        Profile me = needMe(), org = Store.isOrg(me) ? me : s.orgOf(me);
        List<String> l = new ArrayList<>();
        if (org != null) {
            TreeSet<String> set = new TreeSet<>();
            for (Profile c : s.profiles.values()) if (!c.principal && org.id.equals(c.orgId) && c.section != null) set.add(c.section);
            l.addAll(set);
        }
        return j().p("sections", l).p("matches", l);
    }

    // ------------------------------------------------------------------ C. content

    private List<Content> byCat(List<Content> l) {
        String cat = qp("catId");
        if (cat == null || cat.equals("xyz") || cat.equals(ALL)) return l;
        List<Content> out = new ArrayList<>();
        for (Content c : l) if (c.catId.equals(cat)) out.add(c);
        return out;
    }

    private List<Profile> creators(Content c) {
        List<Profile> l = new ArrayList<>();
        for (String id : c.creators) if (s.profiles.containsKey(id)) l.add(s.profiles.get(id));
        return l;
    }

    private String category(String id) {
        if (id == null || !id.startsWith(Store.CAT_PREFIX) || !s.categories.containsKey(id.substring(Store.CAT_PREFIX.length())))
            throw bad("Unknown category: " + id);
        return id;
    }

    /** Creator ids the caller may name (itself or children it acts for); empty list -> the caller itself. */
    private List<String> artists(List<String> ids) {
        List<String> out = new ArrayList<>();
        if (!"CHILD".equals(me.accountType))
            for (String id : ids) {
                if (!Store.canActFor(me, profile(id))) throw denied("You cannot act for " + id);
                if (!out.contains(id)) out.add(id);
            }
        if (out.isEmpty()) out.add(me.id);
        return out;
    }

    private Object editContent(Content c) {
        Profile me = needMe();
        if (!s.canEdit(me, c)) throw denied("You cannot edit this content");
        JsonObject b = obj();
        String title = str(b, "title"), description = str(b, "description"), cat = str(b, "type");
        List<String> kids = list(b, "forChild");
        if (cat != null) c.catId = category(cat);
        if (kids != null && !kids.isEmpty()) c.creators = artists(kids);
        if (title != null && !title.isEmpty()) c.title = title;
        if (description != null) c.description = description;
        return contentView(c);
    }

    private Object deleteContent(Content c) {
        if (!s.canEdit(needMe(), c)) throw denied("You cannot delete this content");
        s.deleteContent(c);
        return null;
    }

    /** Notifies the uploader and the owners of the artists (each principal once, never the actor). */
    private void notifyAbout(Content c, String title, String message) {
        Set<String> done = new HashSet<>();
        for (String id : owners(c)) {
            String recipient = Store.recipient(s.profiles.get(id));
            if (recipient != null && done.add(recipient)) s.notify(recipient, me.id, title, message, "media/" + c.file, "app/item/" + c.id);
        }
    }

    /** The uploader, then the artists. */
    private Set<String> owners(Content c) {
        Set<String> ids = new LinkedHashSet<>();
        ids.add(c.uploaderId);
        ids.addAll(c.creators);
        return ids;
    }

    private Object star() {
        Profile me = needMe();
        JsonObject b = obj();
        Content c = content(str(b, "target"));
        if (Store.set(s.stars, me.id, c.id, !Boolean.FALSE.equals(bool(b, "star")))) {
            notifyAbout(c, "New star", Store.name(me) + " starred \u201c" + c.title + "\u201d");
            s.checkBadges(owners(c));
        }
        return null;
    }

    private Object flag(String kind) {
        Profile me = needMe();
        JsonObject b = obj();
        String target = str(b, "targetId"), reason = str(b, "reason");
        if (kind.equals("content")) content(target);
        else comment(target);
        boolean on = !Boolean.FALSE.equals(bool(b, "set"));
        String key = me.id + "/" + kind + "/" + target;
        if (!on) {
            s.flags.remove(key);
            return null;
        }
        if (reason == null || !REASONS.contains(reason.toUpperCase(Locale.ROOT))) throw bad("reason must be one of " + REASONS);
        Store.Flag f = new Store.Flag();
        f.kind = kind;
        f.targetId = target;
        f.reason = reason.toUpperCase(Locale.ROOT);
        s.flags.put(key, f);
        return null;
    }

    private Competition competition(String id) {
        for (Competition k : s.competitions) if (k.id.equals(id)) return k;
        throw notFound("competition");
    }

    private Object addTo(boolean competitions) {
        Profile me = needMe();
        JsonObject b = obj();
        String cid = str(b, "contentId");
        List<String> ids = list(b, "addToIds");
        if (cid == null || cid.isEmpty()) throw bad("contentId is required");
        if (ids == null || ids.isEmpty()) throw bad("addToIds is required");
        Content c = content(cid);
        if (!s.canEdit(me, c)) throw denied("Only the uploader can add this content");
        long now = System.currentTimeMillis();
        for (String id : ids) // check all before changing anything
            if (competitions) {
                Competition k = competition(id);
                if (now < k.start || now > k.end) throw bad("Competition is not open: " + id);
            } else {
                Collection k = null;
                for (Collection x : s.collections) if (x.id.equals(id)) k = x;
                if (k == null) throw notFound("gallery");
                if (k.curated && !me.admin && !me.superadmin) throw denied("Only curators add to " + k.title);
            }
        for (String id : ids) {
            Map<String, Long> m = competitions ? c.competitions : c.collections;
            if (m.containsKey(id)) continue;
            m.put(id, now);
            if (competitions)
                s.notify(c.uploaderId, null, "Entry received", "\u201c" + c.title + "\u201d is entered in "
                        + competition(id).name.replaceAll("<[^>]*>", ""), "media/" + c.file, "app/competitions/" + id);
        }
        return null;
    }

    private Object activeCompetitions() {
        long now = System.currentTimeMillis();
        List<Competition> l = new ArrayList<>();
        for (Competition k : s.competitions) if (k.start <= now && now <= k.end) l.add(k);
        l.sort(Comparator.comparingLong(k -> k.end));
        return page(l, this::competitionView);
    }

    private Object competitionContent(String id) {
        Competition k = competition(id);
        return page(entries(true, k.id), this::contentView).p("additionalData", competitionView(k));
    }

    /** The entries of a competition or a gallery, the latest added first. */
    private List<Content> entries(boolean competitions, String id) {
        List<Content> l = new ArrayList<>();
        for (Content c : s.newest()) if ((competitions ? c.competitions : c.collections).containsKey(id)) l.add(c);
        l.sort(Comparator.comparingLong((Content c) -> -(competitions ? c.competitions : c.collections).get(id)));
        return l;
    }

    // ------------------------------------------------------------------ D. comments

    private Object comments(Content c) {
        List<Comment> l = new ArrayList<>();
        for (Comment m : s.comments.values()) if (m.contentId.equals(c.id)) l.add(m); // oldest first
        return page(l, this::commentView);
    }

    private static String commentText(JsonObject b) {
        String t = str(b, "data");
        if (t == null || t.isEmpty()) throw bad("Comment text is required");
        return t;
    }

    private Object addComment(Content c) {
        Profile me = needMe();
        Comment m = new Comment();
        m.text = commentText(obj());
        m.id = s.nextId("m");
        m.contentId = c.id;
        m.authorId = me.id;
        m.at = System.currentTimeMillis();
        s.comments.put(m.id, m);
        notifyAbout(c, "New comment", Store.name(me) + " commented on \u201c" + c.title + "\u201d: " + m.text);
        s.checkBadges(owners(c));
        return commentView(m);
    }

    private void mayModify(Comment m) {
        Profile me = needMe();
        Content c = s.contents.get(m.contentId);
        if (!me.id.equals(m.authorId) && !(c != null && me.id.equals(c.uploaderId)) && !me.admin && !me.superadmin)
            throw denied("You cannot change this comment");
    }

    private Object editComment(Comment m) {
        mayModify(m);
        m.text = commentText(obj());
        return commentView(m);
    }

    private Object deleteComment(Comment m) { // body is the JSON string " ": not read
        mayModify(m);
        s.deleteComment(m);
        return null;
    }

    // ------------------------------------------------------------------ E. follows & feeds

    private Object follow(String target, boolean on) {
        Profile me = needMe();
        if (target == null || target.isEmpty()) throw bad("target is required");
        Profile t = profile(target);
        if (t.id.equals(me.id)) throw bad("You cannot follow yourself");
        if (Store.set(s.follows, me.id, t.id, on)) {
            s.notify(t.id, me.id, "New follower", Store.name(me) + (t.principal ? " started following you" : " started following " + t.fullName),
                    me.profilePic == null ? null : "media/" + me.profilePic, "app/profile/" + me.id);
            s.checkBadges(Collections.singleton(t.id));
        }
        return null;
    }

    private Object suggested() {
        final Map<String, Long> score = new HashMap<>(), uploads = new HashMap<>();
        List<Profile> l = new ArrayList<>();
        for (Profile p : s.profiles.values()) {
            if (me != null && (p.id.equals(me.id) || Store.has(s.follows, me.id, p.id) || Store.owns(me, p))) continue;
            if ("VIEWER".equals(p.accountType)) continue;
            score.put(p.id, s.score(p, 0));
            uploads.put(p.id, (long) s.galleryOf(p).size());
            l.add(p);
        }
        l.sort(Comparator.comparing((Profile p) -> -score.get(p.id)).thenComparing(p -> -uploads.get(p.id))
                .thenComparing(p -> p.fullName, Comparator.nullsLast(Comparator.<String>naturalOrder())));
        List<Object> out = new ArrayList<>();
        for (Profile p : l.subList(0, Math.min(20, l.size())))
            out.add(j().p("id", p.id).p("name", p.fullName).p("profilePic", media(p.profilePic)).p("accountType", Store.type(p)));
        return j().p("matches", out);
    }

    private Object followers(Profile p) {
        List<Profile> l = new ArrayList<>();
        for (int i = s.follows.size() - 1; i >= 0; i--)
            if (s.follows.get(i).to.equals(p.id)) l.add(s.profiles.get(s.follows.get(i).from));
        return page(l, this::followerView);
    }

    private Object following(Profile p) {
        List<Profile> l = new ArrayList<>();
        for (int i = s.follows.size() - 1; i >= 0; i--)
            if (s.follows.get(i).from.equals(p.id)) l.add(s.profiles.get(s.follows.get(i).to));
        return page(l, (Profile f) -> j().p("id", f.id).p("fullName", f.fullName).p("profilePic", media(f.profilePic)).p("accountType", Store.type(f)));
    }

    private Object feed() {
        Profile me = needMe();
        Set<String> followed = new HashSet<>();
        for (Edge e : s.follows) if (e.from.equals(me.id)) followed.add(e.to);
        List<Content> l = new ArrayList<>();
        for (Content c : s.newest()) {
            Profile up = s.profiles.get(c.uploaderId);
            boolean hit = followed.contains(c.uploaderId) || (up.orgId != null && followed.contains(up.orgId));
            for (String id : c.creators) hit |= followed.contains(id);
            if (hit) l.add(c);
        }
        return page(l, this::contentView);
    }

    // ------------------------------------------------------------------ F. discover, leaderboard, notifications, badges

    private Object search() {
        String qry = qp("qry");
        List<Content> l = new ArrayList<>();
        if (qry != null)
            for (Content c : s.newest()) {
                Category cat = s.categories.get(c.catId.substring(Store.CAT_PREFIX.length()));
                StringBuilder hay = new StringBuilder(c.title + " " + c.description + " " + (cat == null ? "" : cat.displayName + " " + cat.pluralDisplayName));
                hay.append(' ').append(Objects.toString(s.profiles.get(c.uploaderId).fullName, ""));
                for (Profile p : creators(c)) hay.append(' ').append(Objects.toString(p.fullName, ""));
                String h = hay.toString().toLowerCase(Locale.ROOT);
                boolean all = true;
                for (String w : qry.toLowerCase(Locale.ROOT).split("\\s+")) all &= h.contains(w);
                if (all) l.add(c);
            }
        return page(l, this::contentView);
    }

    private Object challenges() {
        List<Collection> l = new ArrayList<>();
        for (Collection k : s.collections) if (!k.curated) l.add(k);
        return page(l, this::challengeView);
    }

    private Object challengeItems(String tag) {
        Collection k = null;
        for (Collection x : s.collections) if (x.tag.equals(tag)) k = x;
        if (k == null) throw notFound("gallery");
        return page(entries(false, k.id), this::contentView);
    }

    private Object categories() { // a bare array, the "all" pseudo-category first
        List<Object> l = new ArrayList<>();
        l.add(categoryView("all", "All", "All"));
        for (Category c : s.categories.values()) l.add(categoryView(c.key, c.displayName, c.pluralDisplayName));
        return l;
    }

    private Object leaderboard() {
        long since = "false".equalsIgnoreCase(q.get("infinite")) ? System.currentTimeMillis() - 30 * Store.DAY : 0;
        final Map<String, Long> score = new HashMap<>();
        List<Profile> l = new ArrayList<>();
        for (Profile p : s.profiles.values())
            if (!p.principal || "CHILD".equals(p.accountType)) {
                score.put(p.id, s.score(p, since));
                l.add(p);
            }
        l.sort(Comparator.comparing((Profile p) -> -score.get(p.id)).thenComparing(p -> p.fullName, Comparator.nullsLast(String.CASE_INSENSITIVE_ORDER)));
        return page(l, (Profile p) -> j().p("id", p.id).p("name", p.fullName).p("profilePic", media(p.profilePic))
                .p("totalScore", score.get(p.id)).p("followedByCaller", me != null && Store.has(s.follows, me.id, p.id)).p("accountType", Store.type(p)));
    }

    private Object dayArtist() {
        Object[] r = s.dayArtist();
        if (r == null) return null; // nothing uploaded yet: no artist, which the app meets with its generic message
        Profile p = (Profile) r[0];
        Content c = (Content) r[1];
        return j().p("id", p.id).p("fullName", p.fullName).p("profilePic", media(p.profilePic)).p("mediumImgUrl", media(c.file))
                .p("totalScore", s.score(p, 0)).p("principal", p.principal).p("accountType", Store.type(p)).p("contentId", c.id);
    }

    private Object notifications() {
        Profile me = needMe();
        long since = System.currentTimeMillis() - intParam("daysAgo", 7, 1, 3650) * Store.DAY;
        List<Notification> l = new ArrayList<>();
        for (int i = s.notifications.size() - 1; i >= 0; i--) {
            Notification n = s.notifications.get(i);
            if (n.recipientId.equals(me.id) && n.at >= since) l.add(n);
        }
        return page(l, this::notificationView);
    }

    private Object badgeWall(Profile p) { // the whole catalogue in one page
        List<Object> l = new ArrayList<>();
        for (Badge b : s.badges) l.add(badgeView(b, s.awardCount(p, b)));
        return j().p("curs", JsonNull.INSTANCE).p("matches", l).p("additionalData", childView(p));
    }

    // ------------------------------------------------------------------ G. invites & settings

    private Object invite(String principalId) {
        Profile me = needMe();
        if (!me.id.equals(principalId)) throw denied("Invite links are only given to their owner");
        while (me.inviteCode == null) {
            String code = UUID.randomUUID().toString().replace("-", "").substring(0, 8).toUpperCase(Locale.ROOT);
            boolean used = false;
            for (Profile p : s.profiles.values()) used |= code.equals(p.inviteCode);
            if (!used) me.inviteCode = code;
        }
        String url = base + "app/invite?type=referral&inviteCode=" + me.inviteCode;
        return j().p("inviteCode", me.inviteCode).p("inviteUrl", url)
                .p("inviteMsg", Store.name(me) + " invites you to share your artwork. Sign up with code " + me.inviteCode + ": " + url);
    }

    private void redeem(String code) {
        Profile inviter = null;
        for (Profile p : s.profiles.values()) if (code.equalsIgnoreCase(String.valueOf(p.inviteCode))) inviter = p;
        if (inviter == null) throw notFound("invite");
        if (inviter.id.equals(me.id)) throw bad("You cannot use your own invite code");
        if (me.redeemedCode != null) throw bad("An invite code was already used");
        me.redeemedCode = inviter.inviteCode;
        s.notify(inviter.id, me.id, "Invite used", Store.name(me) + " joined with your invite",
                me.profilePic == null ? null : "media/" + me.profilePic, "app/profile/" + me.id);
    }

    private Object settings(String keys) {
        J r = j();
        for (String k : keys.split(",")) r.p(k.trim(), s.settings.get(k.trim()));
        return r;
    }

    // ------------------------------------------------------------------ H. multipart upload (URL from C1)

    static final class Part {
        String name, filename, type;
        byte[] data;
    }

    private Object upload() {
        Map<String, Part> f = multipart(body, contentType);
        if (f == null) throw bad("Expected a multipart/form-data body");
        authenticate(text(f, "token"));
        Profile me = needMe();
        Part file = f.get("file");
        if (file == null || file.data.length == 0) throw bad("The file part is required");
        String forChild = text(f, "forChild");
        if ("true".equalsIgnoreCase(text(f, "forProfilePic"))) {
            Profile t = forChild == null ? me : profile(forChild);
            if (!Store.canActFor(me, t)) throw denied("You cannot change this profile");
            if (t.profilePic != null) s.media.remove(t.profilePic);
            t.profilePic = putMedia("pic-" + t.id, file);
            return j().p("contentId", "").p("profilePic", media(t.profilePic));
        }
        if ("VIEWER".equals(me.accountType)) throw denied("Viewer accounts cannot upload artwork");
        String catId = category(text(f, "type"));
        List<String> creators = artists(forChild == null ? new ArrayList<String>() : list(jsonOf("x", forChild), "x"));
        String title = text(f, "title") == null ? "Untitled" : text(f, "title");
        String description = text(f, "description") == null ? "" : text(f, "description");
        Content c = s.addContent(me, creators, catId, title, description, putMedia("art", file));
        s.checkBadges(owners(c));
        return j().p("contentId", c.id);
    }

    private static JsonObject jsonOf(String k, String v) {
        JsonObject o = new JsonObject();
        o.addProperty(k, v);
        return o;
    }

    private static String text(Map<String, Part> f, String name) {
        Part p = f.get(name);
        String v = p == null ? null : new String(p.data, UTF8).trim();
        return v == null || v.isEmpty() || v.equals("null") ? null : v;
    }

    private String putMedia(String prefix, Part file) {
        byte[] d = file.data;
        String ext = "jpg", type = "image/jpeg";
        String fn = file.filename == null ? "" : file.filename.toLowerCase(Locale.ROOT), ct = file.type == null ? "" : file.type.toLowerCase(Locale.ROOT);
        if (fn.endsWith(".png") || ct.contains("png") || (d.length > 3 && d[0] == (byte) 0x89 && d[1] == 'P' && d[2] == 'N' && d[3] == 'G')) {
            ext = "png";
            type = "image/png";
        } else if (fn.endsWith(".gif") || ct.contains("gif") || (d.length > 3 && d[0] == 'G' && d[1] == 'I' && d[2] == 'F')) {
            ext = "gif";
            type = "image/gif";
        } else if (fn.endsWith(".webp") || ct.contains("webp")) {
            ext = "webp";
            type = "image/webp";
        }
        String name = prefix + "-" + s.nextId("") + "." + ext;
        s.media.put(name, new Store.Media(d, type));
        return name;
    }

    /** Parts by name; null when the body is not multipart. File content is kept as received (trailing bytes too). */
    static Map<String, Part> multipart(byte[] body, String contentType) {
        if (contentType == null || !contentType.toLowerCase(Locale.ROOT).startsWith("multipart/form-data")) return null;
        Matcher m = Pattern.compile("boundary=(\"?)([^\";]+)\\1").matcher(contentType);
        if (!m.find()) return null;
        byte[] delim = ("--" + m.group(2).trim()).getBytes(ISO), crlf2 = "\r\n\r\n".getBytes(ISO);
        Map<String, Part> parts = new LinkedHashMap<>();
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break; // closing delimiter
            if (start < body.length && body[start] == '\r') start++;
            if (start < body.length && body[start] == '\n') start++;
            int next = indexOf(body, delim, start);
            if (next < 0) break;
            int end = next >= 2 && body[next - 2] == '\r' && body[next - 1] == '\n' ? next - 2 : next;
            int headerEnd = indexOf(body, crlf2, start);
            if (headerEnd >= 0 && headerEnd <= end) {
                Part p = new Part();
                for (String h : new String(body, start, headerEnd - start, UTF8).split("\r\n")) {
                    String lh = h.toLowerCase(Locale.ROOT);
                    if (lh.startsWith("content-disposition:")) {
                        p.name = headerParam(h, "name");
                        p.filename = headerParam(h, "filename");
                    } else if (lh.startsWith("content-type:")) p.type = h.substring(13).trim();
                }
                p.data = Arrays.copyOfRange(body, Math.min(headerEnd + 4, end), end);
                if (p.name != null) parts.put(p.name, p);
            }
            pos = next;
        }
        return parts;
    }

    private static String headerParam(String header, String key) {
        Matcher m = Pattern.compile("(?i)[;\\s]" + key + "=\"([^\"]*)\"").matcher(header);
        return m.find() ? m.group(1) : null;
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = Math.max(0, from); i <= hay.length - needle.length; i++) {
            for (int k = 0; k < needle.length; k++) if (hay[i + k] != needle[k]) continue outer;
            return i;
        }
        return -1;
    }
}

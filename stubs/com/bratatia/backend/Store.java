// Replacement backend (stand-in for the app's own server): the in-memory store of BackendServer and every value
// derived from it (counts, scores, badges, artist of the day, notifications). Callers hold the store's lock.
package com.bratatia.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class Store {
    static final String CAT_PREFIX = "ContentCategory:::";
    static final long DAY = 24L * 3600 * 1000;

    /** A principal (signed-in account) or a child profile (principal == false); one id namespace. */
    static final class Profile {
        String id, uid, email, accountType, fullName, firstName, middleName, lastName, dob, phoneNum, phoneNumCc,
                shortBio, profilePic, classCode, section, title, orgId, ownerId, inviteCode, redeemedCode;
        boolean principal, admin, superadmin;
        final Map<String, Boolean> prefs = new LinkedHashMap<>();
        final Map<String, String> fcm = new LinkedHashMap<>();
        JsonElement location;
    }

    static final class Content {
        String id, uploaderId, catId, title, description, file;
        List<String> creators = new ArrayList<>();
        long dateCreated;
        final Map<String, Long> collections = new LinkedHashMap<>(), competitions = new LinkedHashMap<>();
    }

    static final class Comment {
        String id, contentId, authorId, text;
        long at;
    }

    static final class Edge { // a star (principal -> content) or a follow (principal -> profile)
        final String from, to;
        final long at;

        Edge(String from, String to, long at) {
            this.from = from;
            this.to = to;
            this.at = at;
        }
    }

    static final class Flag {
        String kind, targetId, reason;
    }

    static final class Notification {
        long id, at;
        String recipientId, title, message, image, tap; // image: path under the base URL; tap: app deep link path
    }

    static final class Category {
        String key, displayName, pluralDisplayName;

        String id() {
            return CAT_PREFIX + key;
        }
    }

    static final class Collection {
        String id, tag, title;
        boolean curated;
    }

    static final class Competition {
        String id, name, description;
        long start, end;
    }

    static final class Badge {
        String id, displayName, metric, color;
        int threshold;
        boolean repeat;
    }

    static final class Media {
        final byte[] data;
        final String type;

        Media(byte[] data, String type) {
            this.data = data;
            this.type = type;
        }
    }

    // ---- catalogue (from the data file) ----
    final Map<String, Category> categories = new LinkedHashMap<>();
    final List<Collection> collections = new ArrayList<>();
    final List<Competition> competitions = new ArrayList<>();
    final List<Badge> badges = new ArrayList<>();
    final Map<String, String> settings = new LinkedHashMap<>();
    final Set<String> adminEmails = new HashSet<>();

    // ---- state ----
    final Map<String, Profile> profiles = new LinkedHashMap<>();
    final Map<String, Content> contents = new LinkedHashMap<>();
    final Map<String, Comment> comments = new LinkedHashMap<>();
    final List<Edge> stars = new ArrayList<>(), follows = new ArrayList<>();
    final Map<String, Flag> flags = new LinkedHashMap<>();
    final List<Notification> notifications = new ArrayList<>();
    final Map<String, Media> media = new HashMap<>();
    final Map<String, String> shortLinks = new HashMap<>();
    final Map<String, Integer> awarded = new HashMap<>(); // profileId + "/" + badgeId -> count already notified
    private long seq, lastContentTime;

    static Store load(File file) {
        Store s = new Store();
        try (Reader r = new InputStreamReader(new FileInputStream(file), "UTF-8")) {
            JsonObject d = new JsonParser().parse(r).getAsJsonObject();
            long now = System.currentTimeMillis();
            for (JsonElement e : arr(d, "categories")) {
                JsonObject o = e.getAsJsonObject();
                Category c = new Category();
                c.key = o.get("key").getAsString();
                c.displayName = str(o, "displayName", c.key);
                c.pluralDisplayName = str(o, "pluralDisplayName", c.displayName);
                s.categories.put(c.key, c);
            }
            for (JsonElement e : arr(d, "collections")) {
                JsonObject o = e.getAsJsonObject();
                Collection c = new Collection();
                c.id = o.get("id").getAsString();
                c.tag = o.get("tag").getAsString();
                c.title = str(o, "title", c.tag);
                c.curated = o.has("curated") && o.get("curated").getAsBoolean();
                s.collections.add(c);
            }
            for (JsonElement e : arr(d, "competitions")) {
                JsonObject o = e.getAsJsonObject();
                Competition c = new Competition();
                c.id = o.get("id").getAsString();
                c.name = str(o, "name", c.id);
                c.description = str(o, "description", "");
                c.start = now - (long) (num(o, "startDaysAgo", 0) * DAY);
                c.end = now + (long) (num(o, "endsInDays", 30) * DAY);
                s.competitions.add(c);
            }
            for (JsonElement e : arr(d, "badges")) {
                JsonObject o = e.getAsJsonObject();
                Badge b = new Badge();
                b.id = o.get("id").getAsString();
                b.displayName = str(o, "displayName", b.id);
                b.metric = o.get("metric").getAsString();
                b.threshold = (int) num(o, "threshold", 1);
                b.repeat = o.has("repeat") && o.get("repeat").getAsBoolean();
                b.color = str(o, "color", "#f5a623");
                s.badges.add(b);
            }
            if (d.has("settings"))
                for (Map.Entry<String, JsonElement> e : d.getAsJsonObject("settings").entrySet())
                    s.settings.put(e.getKey(), e.getValue().getAsString());
            for (JsonElement e : arr(d, "adminEmails")) s.adminEmails.add(e.getAsString().toLowerCase());
        } catch (Exception e) {
            throw new IllegalStateException("cannot load backend data file " + file + ": " + e, e);
        }
        return s;
    }

    private static JsonArray arr(JsonObject o, String k) {
        return o.has(k) ? o.getAsJsonArray(k) : new JsonArray();
    }

    private static String str(JsonObject o, String k, String def) {
        return o.has(k) && !o.get(k).isJsonNull() ? o.get(k).getAsString() : def;
    }

    private static double num(JsonObject o, String k, double def) {
        return o.has(k) ? o.get(k).getAsDouble() : def;
    }

    String nextId(String prefix) {
        return prefix + (++seq);
    }

    // ---- profiles ----

    Profile byUid(String uid) {
        for (Profile p : profiles.values()) if (p.principal && uid.equals(p.uid)) return p;
        return null;
    }

    Profile createPrincipal(String uid, String email, String name, String type) {
        Profile p = new Profile();
        p.id = nextId("p");
        p.principal = true;
        p.uid = uid;
        p.email = email;
        p.accountType = type;
        if (name != null && !name.trim().isEmpty()) setName(p, name);
        if (email != null) {
            p.admin = adminEmails.contains(email.toLowerCase());
        }
        for (String k : new String[]{"pushNotifAnnouncement", "pushNotifActivity", "pushNotifSuggestions", "emailActivity", "emailAnnouncement"})
            p.prefs.put(k, true);
        p.prefs.put("uploadsAutoShareOnFb", false);
        profiles.put(p.id, p);
        return p;
    }

    Profile createChild(Profile owner) {
        Profile c = new Profile();
        c.id = nextId("c");
        c.accountType = "CHILD";
        c.ownerId = owner.id;
        c.orgId = isOrg(owner) ? owner.id : owner.orgId;
        profiles.put(c.id, c);
        return c;
    }

    static void setName(Profile p, String name) {
        p.fullName = name.trim().replaceAll("\\s+", " ");
        String[] w = p.fullName.split(" ");
        p.firstName = w[0];
        p.lastName = w.length > 1 ? w[w.length - 1] : null;
        p.middleName = w.length > 2 ? p.fullName.substring(w[0].length() + 1, p.fullName.length() - w[w.length - 1].length() - 1) : null;
    }

    static boolean isOrg(Profile p) {
        return p != null && p.principal && ("SCHOOL".equals(p.accountType) || "ORG".equals(p.accountType));
    }

    /** The SCHOOL/ORG a member (EDUCATOR/ASSOCIATE, or a child profile made by an org side) belongs to. */
    Profile orgOf(Profile p) {
        return p.orgId == null || p.orgId.equals(p.id) ? null : profiles.get(p.orgId);
    }

    static String type(Profile p) {
        return p.principal ? p.accountType : "CHILD";
    }

    /** The name that messages about an account give: an email or phone sign-up has none until its profile is edited. */
    static String name(Profile p) {
        return p.fullName != null ? p.fullName : "Someone";
    }

    /** Creator of the child profile, or a member / the org itself for org-side children. */
    static boolean owns(Profile me, Profile child) {
        if (me == null || child == null || child.principal) return false;
        if (me.id.equals(child.ownerId)) return true;
        String myOrg = isOrg(me) ? me.id : me.orgId;
        return myOrg != null && myOrg.equals(child.orgId);
    }

    /** May `me` upload for / edit / follow-manage `p` (itself, an owned child, or anything for admins). */
    static boolean canActFor(Profile me, Profile p) {
        return me != null && p != null && (me.id.equals(p.id) || owns(me, p) || (!p.principal && (me.admin || me.superadmin)));
    }

    List<Profile> childrenFor(Profile me) {
        List<Profile> out = new ArrayList<>();
        if ("CHILD".equals(me.accountType) || "VIEWER".equals(me.accountType)) return out;
        for (Profile p : profiles.values()) if (owns(me, p)) out.add(p);
        return out;
    }

    // ---- content ----

    Content addContent(Profile uploader, List<String> creators, String catId, String title, String description, String file) {
        Content c = new Content();
        c.id = nextId("k");
        c.uploaderId = uploader.id;
        c.creators.addAll(creators);
        c.catId = catId;
        c.title = title;
        c.description = description;
        c.file = file;
        c.dateCreated = lastContentTime = Math.max(System.currentTimeMillis(), lastContentTime + 1);
        contents.put(c.id, c);
        return c;
    }

    void deleteContent(Content c) {
        contents.remove(c.id);
        media.remove(c.file);
        for (Iterator<Edge> i = stars.iterator(); i.hasNext(); ) if (i.next().to.equals(c.id)) i.remove();
        for (Comment m : new ArrayList<>(comments.values())) if (m.contentId.equals(c.id)) deleteComment(m);
        flags.values().removeIf(f -> f.targetId.equals(c.id));
    }

    /** A comment, with the flags raised on it. */
    void deleteComment(Comment m) {
        comments.remove(m.id);
        flags.values().removeIf(f -> f.targetId.equals(m.id));
    }

    /** Newest first (dateCreated is unique and increasing). */
    List<Content> newest() {
        List<Content> l = new ArrayList<>(contents.values());
        Collections.reverse(l);
        return l;
    }

    /** A principal's gallery: uploaded by it or created by it; a child profile's: created by it. */
    List<Content> galleryOf(Profile p) {
        List<Content> out = new ArrayList<>();
        for (Content c : newest())
            if (c.creators.contains(p.id) || (p.principal && c.uploaderId.equals(p.id))) out.add(c);
        return out;
    }

    boolean isSchoolSide(Profile uploader) {
        return isOrg(uploader) || orgOf(uploader) != null;
    }

    boolean canEdit(Profile me, Content c) {
        if (me == null) return false;
        if (me.id.equals(c.uploaderId) || me.admin || me.superadmin) return true;
        for (String id : c.creators) if (me.id.equals(id) || owns(me, profiles.get(id))) return true;
        return false;
    }

    // ---- stars, follows ----

    static boolean has(List<Edge> l, String from, String to) {
        for (Edge e : l) if (e.from.equals(from) && e.to.equals(to)) return true;
        return false;
    }

    /** Sets the edge on or off; true when it was newly added. */
    static boolean set(List<Edge> l, String from, String to, boolean on) {
        boolean had = has(l, from, to);
        if (on && !had) l.add(new Edge(from, to, System.currentTimeMillis()));
        if (!on) l.removeIf(e -> e.from.equals(from) && e.to.equals(to));
        return on && !had;
    }

    int count(List<Edge> l, String to, long since) {
        int n = 0;
        for (Edge e : l) if (e.to.equals(to) && e.at >= since) n++;
        return n;
    }

    int followingCount(String from) {
        int n = 0;
        for (Edge e : follows) if (e.from.equals(from)) n++;
        return n;
    }

    /** Stars (given after `since`) on the profile's gallery: the score used everywhere. */
    long score(Profile p, long since) {
        long n = 0;
        for (Content c : galleryOf(p)) n += count(stars, c.id, since);
        return n;
    }

    long commentsReceived(Profile p) {
        Set<String> mine = new HashSet<>();
        for (Content c : galleryOf(p)) mine.add(c.id);
        long n = 0;
        for (Comment m : comments.values()) if (mine.contains(m.contentId) && !m.authorId.equals(p.id)) n++;
        return n;
    }

    // ---- badges ----

    long metric(Profile p, String metric) {
        switch (metric) {
            case "uploads":
                return galleryOf(p).size();
            case "stars":
                return score(p, 0);
            case "followers":
                return count(follows, p.id, 0);
            case "comments":
                return commentsReceived(p);
            case "joined": // every profile is a member
                return 1;
            default:
                return 0;
        }
    }

    int awardCount(Profile p, Badge b) {
        long v = metric(p, b.metric);
        return v < b.threshold ? 0 : b.repeat ? (int) (v / b.threshold) : 1;
    }

    /** Notifies (the owner of) each profile of every badge it has won more often than before. */
    void checkBadges(java.util.Collection<String> profileIds) {
        for (String id : new HashSet<>(profileIds)) {
            Profile p = profiles.get(id);
            if (p == null) continue;
            for (Badge b : badges) {
                int n = awardCount(p, b);
                Integer before = awarded.get(id + "/" + b.id);
                if (n > (before == null ? 0 : before)) {
                    awarded.put(id + "/" + b.id, n);
                    notify(id, null, "Badge won", name(p) + " won the \u201c" + b.displayName + "\u201d badge",
                            "badges/" + b.id + ".svg", p.principal ? "app/bw/principals/" + id + "?own=true" : "app/bw/child-profiles/" + id);
                }
            }
        }
    }

    // ---- artist of the day ----

    /** [artist, content]: most stars received in the last 24 h, else highest score, else newest upload. */
    Object[] dayArtist() {
        if (contents.isEmpty()) return null;
        long since = System.currentTimeMillis() - DAY;
        Profile best = null;
        long bestRecent = -1, bestTotal = -1;
        for (Profile p : profiles.values()) {
            if (!createdAnything(p)) continue;
            long recent = 0;
            for (Content c : contents.values()) if (c.creators.contains(p.id)) recent += count(stars, c.id, since);
            long total = score(p, 0);
            if (recent > bestRecent || (recent == bestRecent && total > bestTotal)) {
                best = p;
                bestRecent = recent;
                bestTotal = total;
            }
        }
        if (bestRecent == 0 && bestTotal == 0) best = profiles.get(newest().get(0).creators.get(0));
        Content top = null;
        for (Content c : newest())
            if (c.creators.contains(best.id) && (top == null || count(stars, c.id, 0) > count(stars, top.id, 0))) top = c;
        return new Object[]{best, top};
    }

    private boolean createdAnything(Profile p) {
        for (Content c : contents.values()) if (c.creators.contains(p.id)) return true;
        return false;
    }

    // ---- notifications ----

    /** Who is told about a profile: the principal itself, or the owner of a child profile. */
    static String recipient(Profile p) {
        return p == null ? null : p.principal ? p.id : p.ownerId;
    }

    /** Addressed to the principal itself, or to the owner of a child profile; never to the actor. */
    void notify(String targetId, String actorId, String title, String message, String image, String tap) {
        String recipient = recipient(profiles.get(targetId));
        if (recipient == null || recipient.equals(actorId)) return;
        Notification n = new Notification();
        // Unique ids above the 1, 2, 3… that the app numbers its own stored rows with.
        n.id = (1L << 32) + ++seq;
        n.at = System.currentTimeMillis();
        n.recipientId = recipient;
        n.title = title;
        n.message = message;
        n.image = image;
        n.tap = tap;
        notifications.add(n);
    }
}

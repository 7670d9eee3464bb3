/*
 * Stand-in for the app's own server (stubs/backend): the community, for the user of
 * "Authorization: Token <t>". Profiles (community.Profile / CommunityProfileBody JSON), posts and
 * comments (PostBody: id, body, author, _createdAt, likesCount, liked, commentsCount, medias),
 * likes and likers, follows, followers and following, reports, notifications (written when
 * someone likes, comments or follows; read and marked read by their owner), the timeline (every
 * post, newest first, paged by the max/min post cursors), a user's timeline, accomplishments,
 * the media gallery, and the blob store the app uploads images to (PUT /blob/<folder>/<name>)
 * with the CDN that serves them (GET /cdn/<folder>/<name>). Seed: seed-community.json.
 */
package com.jaldevel.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.UUID;
import java.util.WeakHashMap;

final class CommunityEndpoints {

    private static final String SOCIAL = "/v2/programa/social";
    private static final Map<Store, CommunityEndpoints> BY_STORE = Collections.synchronizedMap(new WeakHashMap<>());

    private final Store store;
    private Backend backend;
    private final JsonObject seed;
    private final Map<String, Profile> profiles = new LinkedHashMap<>();
    /** Posts in the order they were written (oldest first). */
    private final List<Post> posts = new ArrayList<>();
    private final List<Notice> notices = new ArrayList<>();
    private final Map<String, byte[]> blobs = new HashMap<>();
    private final List<JsonObject> accomplishments = new ArrayList<>();

    static final class Profile {
        String id;
        int memberId;
        String userName;
        String bio;
        String tagLine;
        String photoUrl;
        float startWeight;
        float currentWeight;
        float targetWeight;
        final Set<String> following = new LinkedHashSet<>();
        final Set<String> followers = new LinkedHashSet<>();
    }

    static final class Post {
        String id;
        String authorId;
        String body;
        String media;
        Date createdAt;
        /** A deleted post keeps its place, so that it still works as a paging cursor. */
        boolean deleted;
        final Set<String> likers = new LinkedHashSet<>();
        final Set<String> reporters = new LinkedHashSet<>();
        final List<Post> comments = new ArrayList<>();
    }

    static final class Notice {
        String id;
        String ownerId;
        String authorId;
        String body;
        String targetId;
        Date createdAt;
        boolean read;
    }

    CommunityEndpoints(Store store) {
        this.store = store;
        seed = Store.loadSeed("seed-community.json");
        BY_STORE.put(store, this);
        long now = System.currentTimeMillis();
        for (JsonElement element : seed.getAsJsonArray("posts")) {
            JsonObject spec = element.getAsJsonObject();
            Profile author = profileOf(store.findByEmail(Store.str(spec, "author")));
            int count = spec.get("count").getAsInt();
            long newest = now - spec.get("newestHoursAgo").getAsLong() * 3600_000L;
            for (int i = 1; i <= count; i++) {
                Post post = new Post();
                post.id = UUID.randomUUID().toString();
                post.authorId = author.id;
                post.body = String.format(Locale.ROOT, Store.str(spec, "body"), i);
                post.createdAt = new Date(newest - (count - i) * 3600_000L);
                posts.add(post);
            }
        }
        posts.sort((a, b) -> a.createdAt.compareTo(b.createdAt));
    }

    void register(Backend backend) {
        this.backend = backend;
        backend.route("GET", SOCIAL + "/profiles/me/?", call -> withCaller(call, me -> Backend.ok(profileJson(me, me))));
        backend.route("PUT", SOCIAL + "/profiles/me/?", call -> withCaller(call, me -> putProfile(me, call)));
        backend.route("POST", SOCIAL + "/profiles/?", call -> withCaller(call, me -> {
            putProfile(me, call);
            return Backend.ok(profileJson(me, me));
        }));
        backend.route("GET", SOCIAL + "/profiles/([^/]+)/?", call -> withCaller(call, me -> {
            Profile profile = profiles(call.group(1));
            return profile == null ? notFound() : Backend.ok(profileJson(me, profile));
        }));
        backend.route("GET", SOCIAL + "/profiles/([^/]+)/(followers|following)/?", this::follows);
        backend.route("POST", SOCIAL + "/profiles/([^/]+)/(follow|unfollow)/?", this::follow);
        backend.route("GET", SOCIAL + "/timeline/?", this::timeline);
        backend.route("GET", SOCIAL + "/timeline/([^/]+)/?", this::timeline);
        backend.route("GET", SOCIAL + "/posts/?", call -> withCaller(call, me -> {
            JsonArray mine = new JsonArray();
            synchronized (this) {
                for (int i = posts.size() - 1; i >= 0; i--) {
                    if (posts.get(i).authorId.equals(me.id) && !posts.get(i).deleted) {
                        mine.add(postJson(me, posts.get(i)));
                    }
                }
            }
            return Backend.ok(mine);
        }));
        backend.route("POST", SOCIAL + "/posts/?", call -> withCaller(call, me -> writePost(me, call, null)));
        backend.route("PUT", SOCIAL + "/posts/([^/]+)/?", call -> withCaller(call, me -> writePost(me, call, call.group(1))));
        backend.route("GET", SOCIAL + "/posts/([^/]+)/?", call -> withCaller(call, me -> {
            Post post = post(call.group(1));
            if (post == null) {
                return notFound();
            }
            JsonObject json = postJson(me, post);
            json.add("comments", commentsJson(me, post));
            return Backend.ok(json);
        }));
        backend.route("DELETE", SOCIAL + "/posts/([^/]+)/?", call -> withCaller(call, me -> {
            synchronized (this) {
                Post post = post(call.group(1));
                if (post == null) {
                    return notFound();
                }
                if (!post.authorId.equals(me.id)) {
                    return Backend.error(403, "6.1", "Not the author of the post");
                }
                post.deleted = true;
            }
            return Backend.ok(new JsonObject());
        }));
        backend.route("POST", SOCIAL + "/posts/([^/]+)/(like|unlike)/?", this::like);
        backend.route("GET", SOCIAL + "/posts/([^/]+)/likers/?", call -> withCaller(call, me -> {
            Post post = post(call.group(1));
            if (post == null) {
                return notFound();
            }
            JsonArray likers = new JsonArray();
            synchronized (this) {
                for (String id : post.likers) {
                    likers.add(authorJson(me, profiles(id)));
                }
            }
            return Backend.ok(likers);
        }));
        backend.route("POST", SOCIAL + "/posts/([^/]+)/report/?", call -> withCaller(call, me -> {
            Post post = post(call.group(1));
            if (post == null) {
                return notFound();
            }
            synchronized (this) {
                post.reporters.add(me.id);
            }
            return Backend.ok(new JsonObject());
        }));
        backend.route("GET", SOCIAL + "/posts/([^/]+)/comments/?", call -> withCaller(call, me -> {
            Post post = post(call.group(1));
            return post == null ? notFound() : Backend.ok(commentsJson(me, post));
        }));
        backend.route("POST", SOCIAL + "/posts/([^/]+)/comments/?", this::comment);
        backend.route("DELETE", SOCIAL + "/comments/([^/]+)/?", this::deleteComment);
        backend.route("GET", SOCIAL + "/notifications/?", this::notifications);
        backend.route("PUT", SOCIAL + "/notifications/mark_read/?", call -> withCaller(call, me -> {
            synchronized (this) {
                for (Notice notice : notices) {
                    if (notice.ownerId.equals(me.id)) {
                        notice.read = true;
                    }
                }
            }
            return Backend.ok(new com.google.gson.JsonPrimitive("ok"));
        }));
        backend.route("POST", SOCIAL + "/accomplishments/?", call -> withCaller(call, me -> {
            JsonObject accomplishment = Backend.parseObject(call.body);
            accomplishment.addProperty("profileId", me.id);
            synchronized (this) {
                accomplishments.add(accomplishment);
            }
            return Backend.ok(new JsonObject());
        }));
        backend.route("GET", SOCIAL + "/gallery/?", this::gallery);
        backend.route("PUT", "/blob/(img|profile)/([^/]+)", call -> {
            if (call.raw == null || call.raw.length == 0) {
                throw new IllegalArgumentException("Empty blob");
            }
            synchronized (this) {
                blobs.put(call.group(1) + "/" + call.group(2), call.raw);
            }
            return new Backend.Reply(201, null);
        });
        backend.route("GET", "/cdn/(img|profile)/([^/]+)", call -> {
            byte[] bytes;
            synchronized (this) {
                bytes = blobs.get(call.group(1) + "/" + call.group(2));
            }
            if (bytes == null) {
                bytes = galleryImage(call.group(1), call.group(2));
            }
            if (bytes == null) {
                return notFound();
            }
            Backend.Reply reply = new Backend.Reply(200, null);
            reply.bytes = bytes;
            reply.contentType = "image/jpeg";
            return reply;
        });
    }

    // ---------------------------------------------------------------- handlers

    interface MemberHandler {
        Backend.Reply handle(Profile me) throws Exception;
    }

    private Backend.Reply withCaller(Backend.Call call, MemberHandler handler) throws Exception {
        Store.Member member = AccountEndpoints.caller(store, call);
        if (member == null) {
            return AccountEndpoints.unauthorized(store);
        }
        return handler.handle(profileOf(member));
    }

    private static Backend.Reply notFound() {
        return Backend.error(404, "6.0", "No such community item");
    }

    /** PUT profiles/me: only the names the body carries change (userName, bio, tagLine, photoUrl, evolution). */
    private Backend.Reply putProfile(Profile me, Backend.Call call) {
        JsonObject body = Backend.parseObject(call.body);
        synchronized (this) {
            if (body.has("userName") && !body.get("userName").isJsonNull()) me.userName = body.get("userName").getAsString();
            if (body.has("bio") && !body.get("bio").isJsonNull()) me.bio = body.get("bio").getAsString();
            if (body.has("tagLine") && !body.get("tagLine").isJsonNull()) me.tagLine = body.get("tagLine").getAsString();
            if (body.has("photoUrl") && !body.get("photoUrl").isJsonNull()) me.photoUrl = body.get("photoUrl").getAsString();
            if (body.has("evolution") && body.get("evolution").isJsonObject()) {
                JsonObject evolution = body.getAsJsonObject("evolution");
                me.startWeight = evolution.get("startWeight").getAsFloat();
                me.currentWeight = evolution.get("currentWeight").getAsFloat();
                me.targetWeight = evolution.get("targetWeight").getAsFloat();
            }
        }
        return Backend.ok(new JsonObject());
    }

    private Backend.Reply follows(Backend.Call call) throws Exception {
        return withCaller(call, me -> {
            Profile profile = profiles(call.group(1));
            if (profile == null) {
                return notFound();
            }
            JsonArray list = new JsonArray();
            synchronized (this) {
                for (String id : "followers".equals(call.group(2)) ? profile.followers : profile.following) {
                    Profile other = profiles(id);
                    JsonObject json = profileJson(me, other);
                    json.addProperty("id", other.id);
                    json.addProperty("followed", me.following.contains(other.id));
                    list.add(json);
                }
            }
            return Backend.ok(list);
        });
    }

    private Backend.Reply follow(Backend.Call call) throws Exception {
        return withCaller(call, me -> {
            Profile other = profiles(call.group(1));
            if (other == null) {
                return notFound();
            }
            if (other == me) {
                throw new IllegalArgumentException("A profile cannot follow itself");
            }
            synchronized (this) {
                if ("follow".equals(call.group(2))) {
                    if (me.following.add(other.id)) {
                        other.followers.add(me.id);
                        notify(other.id, me.id, "follow", me.id);
                    }
                } else {
                    me.following.remove(other.id);
                    other.followers.remove(me.id);
                }
            }
            return Backend.ok(new JsonObject());
        });
    }

    /** GET timeline[/{profileId}]?limit=&max=<newer than this post>|min=<older than this post>. */
    private Backend.Reply timeline(Backend.Call call) throws Exception {
        return withCaller(call, me -> {
            String owner = call.match.groupCount() > 0 ? call.group(1) : null;
            int limit = call.query.containsKey("limit") ? Integer.parseInt(call.query.get("limit")) : 30;
            JsonArray page = new JsonArray();
            synchronized (this) {
                int newest = posts.size() - 1;
                int oldest = 0;
                if (call.query.containsKey("max")) {
                    oldest = cursor(call.query.get("max")) + 1;
                } else if (call.query.containsKey("min")) {
                    newest = cursor(call.query.get("min")) - 1;
                }
                for (int i = newest; i >= oldest && page.size() < limit; i--) {
                    Post post = posts.get(i);
                    if (!post.deleted && (owner == null || post.authorId.equals(owner))) {
                        page.add(postJson(me, post));
                    }
                }
            }
            return Backend.ok(page);
        });
    }

    /** Index of the cursor post; a post no longer there is a bad cursor. */
    private int cursor(String postId) {
        for (int i = 0; i < posts.size(); i++) {
            if (posts.get(i).id.equals(postId)) {
                return i;
            }
        }
        throw new IllegalArgumentException("Unknown post cursor " + postId);
    }

    /** POST posts (a new post, id chosen by the app) or PUT posts/{id} (the author's edit). */
    private Backend.Reply writePost(Profile me, Backend.Call call, String editedId) {
        JsonObject body = Backend.parseObject(call.body);
        String text = body.has("body") && !body.get("body").isJsonNull() ? body.get("body").getAsString() : null;
        String media = null;
        if (body.has("medias") && body.get("medias").isJsonArray() && body.getAsJsonArray("medias").size() > 0) {
            media = Store.str(body.getAsJsonArray("medias").get(0).getAsJsonObject(), "value");
        }
        if ((text == null || text.isEmpty()) && media == null) {
            throw new IllegalArgumentException("A post needs a text or a media");
        }
        Post post;
        synchronized (this) {
            if (editedId != null) {
                post = post(editedId);
                if (post == null) {
                    return notFound();
                }
                if (!post.authorId.equals(me.id)) {
                    return Backend.error(403, "6.1", "Not the author of the post");
                }
            } else {
                String id = Store.str(body, "id");
                post = id == null ? null : post(id);
                if (post != null) {
                    // The app's retry sends the same post again: it is stored once.
                    return Backend.ok(postJson(me, post));
                }
                post = new Post();
                post.id = id != null ? id : UUID.randomUUID().toString();
                post.authorId = me.id;
                post.createdAt = new Date();
                posts.add(post);
            }
            post.body = text;
            post.media = media;
        }
        return Backend.ok(postJson(me, post));
    }

    private Backend.Reply like(Backend.Call call) throws Exception {
        return withCaller(call, me -> {
            Post post = post(call.group(1));
            if (post == null) {
                return notFound();
            }
            synchronized (this) {
                if ("like".equals(call.group(2))) {
                    if (post.likers.add(me.id)) {
                        notify(post.authorId, me.id, "like", post.id);
                    }
                } else {
                    post.likers.remove(me.id);
                }
            }
            return Backend.ok(postJson(me, post));
        });
    }

    private Backend.Reply comment(Backend.Call call) throws Exception {
        return withCaller(call, me -> {
            Post post = post(call.group(1));
            if (post == null) {
                return notFound();
            }
            JsonObject body = Backend.parseObject(call.body);
            String text = Store.str(body, "body");
            if (text == null || text.trim().isEmpty()) {
                throw new IllegalArgumentException("A comment needs a text");
            }
            Post comment = new Post();
            comment.id = Store.str(body, "id") != null ? Store.str(body, "id") : UUID.randomUUID().toString();
            comment.authorId = me.id;
            comment.body = text;
            comment.createdAt = new Date();
            synchronized (this) {
                post.comments.add(comment);
                notify(post.authorId, me.id, "comment", post.id);
            }
            return Backend.ok(postJson(me, comment));
        });
    }

    /** The comment's author or the post's author may delete it. */
    private Backend.Reply deleteComment(Backend.Call call) throws Exception {
        return withCaller(call, me -> {
            synchronized (this) {
                for (Post post : posts) {
                    for (Post comment : post.comments) {
                        if (comment.id.equals(call.group(1))) {
                            if (!comment.authorId.equals(me.id) && !post.authorId.equals(me.id)) {
                                return Backend.error(403, "6.2", "Not allowed to delete this comment");
                            }
                            post.comments.remove(comment);
                            return Backend.ok(new JsonObject());
                        }
                    }
                }
            }
            return notFound();
        });
    }

    private Backend.Reply notifications(Backend.Call call) throws Exception {
        return withCaller(call, me -> {
            int limit = call.query.containsKey("limit") ? Integer.parseInt(call.query.get("limit")) : 100;
            JsonArray list = new JsonArray();
            synchronized (this) {
                for (int i = notices.size() - 1; i >= 0 && list.size() < limit; i--) {
                    Notice notice = notices.get(i);
                    if (!notice.ownerId.equals(me.id)) {
                        continue;
                    }
                    JsonObject json = new JsonObject();
                    json.addProperty("_id", notice.id);
                    json.add("author", authorJson(me, profiles(notice.authorId)));
                    json.addProperty("body", notice.body);
                    json.addProperty("_createdAt", date(notice.createdAt));
                    json.addProperty("_read", notice.read);
                    json.addProperty("target_id", notice.targetId);
                    list.add(json);
                }
            }
            return Backend.ok(list);
        });
    }

    /** GET gallery?type=meme|badge&category=&limit=&lang=: the seed's media of that kind. */
    private Backend.Reply gallery(Backend.Call call) {
        JsonObject gallery = seed.getAsJsonObject("gallery");
        String type = call.query.get("type");
        String category = call.query.get("category");
        JsonObject categories = gallery.getAsJsonObject("categories");
        if (type == null || category == null || !categories.has(category)) {
            return Backend.ok(new JsonArray());
        }
        int limit = call.query.containsKey("limit") ? Integer.parseInt(call.query.get("limit")) : 10;
        int count = Math.min(limit, gallery.get("perCategory").getAsInt());
        JsonArray list = new JsonArray();
        int typeIndex = 0;
        for (JsonElement known : gallery.getAsJsonArray("types")) {
            if (known.getAsString().equals(type)) {
                break;
            }
            typeIndex++;
        }
        int categoryIndex = new ArrayList<>(categories.keySet()).indexOf(category);
        for (int i = 1; i <= count; i++) {
            JsonObject media = new JsonObject();
            media.addProperty("_id", (categoryIndex * 10 + typeIndex) * 100 + i);
            media.addProperty("type", type);
            media.addProperty("category", category);
            media.addProperty("categoryDescription", categories.get(category).getAsString());
            media.addProperty("description", categories.get(category).getAsString() + " (" + type + " " + i + ")");
            media.addProperty("lang", call.query.get("lang"));
            media.addProperty("mediaName", category + "-" + type + "-" + i + ".jpg");
            media.addProperty("mimeType", "image/jpeg");
            media.addProperty("orientation", "square");
            media.addProperty("value", backend.baseUrl() + "cdn/img/" + category + "-" + type + "-" + i + ".jpg");
            media.addProperty("width", 360);
            media.addProperty("height", 360);
            list.add(media);
        }
        return Backend.ok(list);
    }

    /** A gallery medium's picture ("img/<category>-<type>-<n>.jpg"): a square in a colour of its own. */
    private byte[] galleryImage(String folder, String name) throws java.io.IOException {
        java.util.regex.Matcher matcher = java.util.regex.Pattern.compile("(.+)-(meme|badge)-(\\d+)\\.jpg").matcher(name);
        if (!"img".equals(folder) || !matcher.matches()
                || !seed.getAsJsonObject("gallery").getAsJsonObject("categories").has(matcher.group(1))) {
            return null;
        }
        java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(36, 36, java.awt.image.BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics2D graphics = image.createGraphics();
        graphics.setColor(new java.awt.Color(name.hashCode() & 0xFFFFFF));
        graphics.fillRect(0, 0, 36, 36);
        graphics.dispose();
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        javax.imageio.ImageIO.write(image, "jpg", out);
        return out.toByteArray();
    }

    // ---------------------------------------------------------------- state

    static CommunityEndpoints of(Store store) {
        return BY_STORE.get(store);
    }

    /** The accomplishments (MediaFromGalleryBody JSON) the member posted, oldest first. */
    synchronized List<JsonObject> accomplishmentsOf(Store.Member member) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject accomplishment : accomplishments) {
            if (accomplishment.get("profileId").getAsString().equals(profileOf(member).id)) {
                list.add(accomplishment.deepCopy());
            }
        }
        return list;
    }

    /** The member's community profile, made from the account the first time it is needed. */
    private synchronized Profile profileOf(Store.Member member) {
        String id = "p" + member.id;
        Profile profile = profiles.get(id);
        if (profile == null) {
            profile = new Profile();
            profile.id = id;
            profile.memberId = member.id;
            profile.userName = member.name;
            profile.startWeight = member.initialWeight;
            profile.currentWeight = member.currentWeight;
            profile.targetWeight = member.goalWeight;
            profiles.put(id, profile);
        }
        return profile;
    }

    private synchronized Profile profiles(String id) {
        return profiles.get(id);
    }

    private synchronized Post post(String id) {
        for (Post post : posts) {
            if (post.id.equals(id) && !post.deleted) {
                return post;
            }
        }
        return null;
    }

    /** A notice to the owner of a post or profile about another user's action; none for one's own. */
    private void notify(String ownerId, String authorId, String kind, String targetId) {
        if (ownerId.equals(authorId)) {
            return;
        }
        Notice notice = new Notice();
        notice.id = UUID.randomUUID().toString();
        notice.ownerId = ownerId;
        notice.authorId = authorId;
        notice.body = seed.getAsJsonObject("notifications").get(kind).getAsString();
        notice.targetId = targetId;
        notice.createdAt = new Date();
        notices.add(notice);
    }

    // ---------------------------------------------------------------- JSON

    /** The community's date form: ISO 8601 in UTC with milliseconds. */
    private static String date(Date date) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(date);
    }

    private synchronized JsonObject authorJson(Profile viewer, Profile author) {
        JsonObject json = new JsonObject();
        json.addProperty("_id", author.id);
        json.addProperty("userName", author.userName);
        json.addProperty("bio", author.bio);
        json.addProperty("tagLine", author.tagLine);
        json.addProperty("photoUrl", author.photoUrl);
        json.addProperty("followed", viewer.following.contains(author.id));
        return json;
    }

    private synchronized JsonObject profileJson(Profile viewer, Profile profile) {
        JsonObject json = new JsonObject();
        json.addProperty("_id", profile.id);
        json.addProperty("userName", profile.userName);
        json.addProperty("bio", profile.bio);
        json.addProperty("tagLine", profile.tagLine);
        json.addProperty("photoUrl", profile.photoUrl);
        json.addProperty("followersCount", profile.followers.size());
        json.addProperty("followingsCount", profile.following.size());
        JsonObject evolution = new JsonObject();
        evolution.addProperty("startWeight", profile.startWeight);
        evolution.addProperty("currentWeight", profile.currentWeight);
        evolution.addProperty("targetWeight", profile.targetWeight);
        json.add("evolution", evolution);
        return json;
    }

    private synchronized JsonObject postJson(Profile viewer, Post post) {
        JsonObject json = new JsonObject();
        json.addProperty("id", post.id);
        json.addProperty("body", post.body);
        json.add("author", authorJson(viewer, profiles(post.authorId)));
        json.addProperty("_createdAt", date(post.createdAt));
        json.addProperty("likesCount", post.likers.size());
        json.addProperty("liked", post.likers.contains(viewer.id));
        json.addProperty("commentsCount", post.comments.size());
        json.addProperty("reportAbusesCount", post.reporters.size());
        JsonArray medias = new JsonArray();
        if (post.media != null) {
            JsonObject media = new JsonObject();
            media.addProperty("_id", post.id + "-media");
            media.addProperty("type", "image");
            media.addProperty("value", post.media);
            medias.add(media);
        }
        json.add("medias", medias);
        json.add("comments", new JsonArray());
        return json;
    }

    private synchronized JsonArray commentsJson(Profile viewer, Post post) {
        JsonArray list = new JsonArray();
        for (Post comment : post.comments) {
            list.add(postJson(viewer, comment));
        }
        return list;
    }
}

/*
 * Stand-in for the app's own server (stubs/backend): the in-house chat server the chat presenter
 * talks to (mvp.data.nework.api.ChatApi, its address the system property "ds.chat.url"; tests
 * point it at <base>/chat/api/). Users, chats and their messages (mvp.data.model.ChatUserEntity,
 * ChatEntity, ChatMessageEntity; dates "yyyy-MM-dd'T'HH:mm:ss'Z'" in UTC), kept in memory. The
 * chat server knows the app by its own token (ChatInterceptor), not by the user's.
 */
package com.jaldevel.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

final class ChatEndpoints {

    private static final String APP_TOKEN = "Token YOUR_CHAT_API_TOKEN";

    private final Map<Long, JsonObject> users = new LinkedHashMap<>();
    private final Map<Long, JsonObject> chats = new LinkedHashMap<>();
    private final List<JsonObject> messages = new ArrayList<>();
    private long nextId = 1;

    void register(Backend backend) {
        backend.route("POST", "/chat/api/users/?", this::user);
        backend.route("POST", "/chat/api/chats/?", this::chat);
        backend.route("GET", "/chat/api/chats/(\\d+)/messages/?", this::messages);
        backend.route("POST", "/chat/api/chats/(\\d+)/messages/?", this::send);
    }

    private static boolean app(Backend.Call call) {
        return call.authorization.contains(APP_TOKEN);
    }

    private static String now() {
        SimpleDateFormat utc = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
        utc.setTimeZone(TimeZone.getTimeZone("UTC"));
        return utc.format(new Date());
    }

    /** POST users {name, externalId, appId, avatarUrl, language}: the user of that external id, made once. */
    private synchronized Backend.Reply user(Backend.Call call) {
        if (!app(call)) {
            return Backend.error(401, "1.3", "Unknown app");
        }
        JsonObject body = Backend.parseObject(call.body);
        if (!body.has("externalId")) {
            throw new IllegalArgumentException("A chat user needs an externalId");
        }
        for (JsonObject user : users.values()) {
            if (user.get("externalId").equals(body.get("externalId"))) {
                return Backend.ok(user);
            }
        }
        JsonObject user = new JsonObject();
        user.addProperty("id", nextId++);
        for (String name : new String[]{"name", "avatarUrl", "externalId", "language", "appId"}) {
            user.add(name, body.get(name));
        }
        users.put(user.get("id").getAsLong(), user);
        return Backend.ok(user);
    }

    /** POST chats {externalId, appId, language, users}: the open chat of those users, made once. */
    private synchronized Backend.Reply chat(Backend.Call call) {
        if (!app(call)) {
            return Backend.error(401, "1.3", "Unknown app");
        }
        JsonObject body = Backend.parseObject(call.body);
        JsonArray members = body.getAsJsonArray("users");
        if (members == null || members.size() == 0) {
            throw new IllegalArgumentException("A chat needs its users");
        }
        for (JsonElement member : members) {
            if (!users.containsKey(member.getAsLong())) {
                return Backend.error(404, "0.3", "No such chat user: " + member);
            }
        }
        for (JsonObject chat : chats.values()) {
            if (chat.get("users").equals(members)) {
                return Backend.ok(chat);
            }
        }
        JsonObject chat = new JsonObject();
        chat.addProperty("id", nextId++);
        chat.add("externalId", body.get("externalId"));
        chat.add("language", body.get("language"));
        chat.add("appId", body.get("appId"));
        chat.addProperty("date", now());
        chat.add("users", members);
        chat.add("messages", new JsonArray());
        chat.addProperty("lastMessage", "");
        chats.put(chat.get("id").getAsLong(), chat);
        return Backend.ok(chat);
    }

    /** The messages of a chat after lastMessageId (all without it), oldest first. */
    private JsonArray after(long chatId, String lastMessageId) {
        long last = lastMessageId == null || lastMessageId.isEmpty() ? 0 : Long.parseLong(lastMessageId);
        JsonArray list = new JsonArray();
        for (JsonObject message : messages) {
            if (message.get("chatId").getAsLong() == chatId && message.get("id").getAsLong() > last) {
                list.add(message);
            }
        }
        return list;
    }

    /** GET chats/{id}/messages/?userId&lastMessageId: what the chat got after that message. */
    private synchronized Backend.Reply messages(Backend.Call call) {
        if (!app(call)) {
            return Backend.error(401, "1.3", "Unknown app");
        }
        long chatId = Long.parseLong(call.group(1));
        if (!chats.containsKey(chatId)) {
            return Backend.error(404, "0.3", "No such chat: " + chatId);
        }
        return Backend.ok(after(chatId, call.query.get("lastMessageId")));
    }

    /** POST chats/{id}/messages/ {sender, content, lastMessageId}: stores it; answers what came after lastMessageId. */
    private synchronized Backend.Reply send(Backend.Call call) {
        if (!app(call)) {
            return Backend.error(401, "1.3", "Unknown app");
        }
        long chatId = Long.parseLong(call.group(1));
        JsonObject chat = chats.get(chatId);
        if (chat == null) {
            return Backend.error(404, "0.3", "No such chat: " + chatId);
        }
        JsonObject body = Backend.parseObject(call.body);
        JsonObject sender = body.has("sender") ? users.get(body.get("sender").getAsLong()) : null;
        if (sender == null || !chat.getAsJsonArray("users").contains(sender.get("id"))) {
            throw new IllegalArgumentException("The sender is not in chat " + chatId);
        }
        String content = body.has("content") ? body.get("content").getAsString() : "";
        if (content.trim().isEmpty()) {
            throw new IllegalArgumentException("Empty message");
        }
        JsonObject message = new JsonObject();
        message.addProperty("id", nextId++);
        message.addProperty("chatId", chatId);
        message.addProperty("content", content);
        message.add("sender", sender);
        message.addProperty("date", now());
        message.addProperty("viewed", false);
        messages.add(message);
        chat.addProperty("lastMessage", content);
        JsonElement last = body.get("lastMessageId");
        return Backend.ok(after(chatId, last == null || last.isJsonNull() ? null : last.getAsString()));
    }
}

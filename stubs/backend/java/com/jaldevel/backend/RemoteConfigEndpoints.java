/*
 * Stand-in for the Firebase Remote Config server (stubs/backend), which the firebase-config
 * stand-in fetches from (system property "firebase.remoteconfig.url"), and for the pages its
 * values name. Seed: seed-remote-config.json, each page-address key with its path here (and the
 * page's title); the config gives each key the address the request reached this server at,
 * followed by the path.
 */
package com.jaldevel.backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

final class RemoteConfigEndpoints {

    private final JsonObject seed = Store.loadSeed("seed-remote-config.json");

    void register(Backend backend) {
        backend.route("GET", "/remoteconfig/?", this::config);
        for (Map.Entry<String, JsonElement> entry : seed.getAsJsonObject("pages").entrySet()) {
            JsonObject page = entry.getValue().getAsJsonObject();
            backend.route("GET", "/" + Pattern.quote(page.get("path").getAsString()), call -> page(page));
        }
    }

    /** {entries: {key: address}}, as the firebase-config stand-in reads it. */
    private Backend.Reply config(Backend.Call call) {
        JsonObject entries = new JsonObject();
        for (Map.Entry<String, JsonElement> entry : seed.getAsJsonObject("pages").entrySet()) {
            entries.addProperty(entry.getKey(), call.base + entry.getValue().getAsJsonObject().get("path").getAsString());
        }
        JsonObject answer = new JsonObject();
        answer.add("entries", entries);
        return Backend.ok(answer);
    }

    /** A plain page with its title; a ".png" path is an image. */
    private static Backend.Reply page(JsonObject page) throws IOException {
        Backend.Reply reply = new Backend.Reply(200, null);
        if (page.get("path").getAsString().endsWith(".png")) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(new BufferedImage(120, 63, BufferedImage.TYPE_INT_RGB), "png", out);
            reply.bytes = out.toByteArray();
            reply.contentType = "image/png";
        } else {
            String title = page.get("title").getAsString();
            reply.bytes = ("<html><head><title>" + title + "</title></head><body><h1>" + title + "</h1></body></html>")
                    .getBytes(StandardCharsets.UTF_8);
            reply.contentType = "text/html; charset=utf-8";
        }
        return reply;
    }
}

/*
 * Stand-in for the app's own server (stubs/backend): the call a deferred task of GCMIntentService
 * makes that no screen's area serves: PUT /v2/programa/social/profiles/me/settings with
 * network.V2ProgramApiEntities.SettingsBody {lang}, for the user of "Authorization: Token <t>".
 */
package com.jaldevel.backend;

import com.google.gson.JsonObject;

final class PushEndpoints {

    private final Store store;

    PushEndpoints(Store store) {
        this.store = store;
    }

    void register(Backend backend) {
        backend.route("PUT", "/v2/programa/social/profiles/me/settings/?", this::putSettings);
    }

    /** Body {lang}; stores the member's language and answers the stored settings. */
    private Backend.Reply putSettings(Backend.Call call) {
        Store.Member member = AccountEndpoints.caller(store, call);
        if (member == null) {
            return AccountEndpoints.unauthorized(store);
        }
        JsonObject body = Backend.parseObject(call.body);
        if (!body.has("lang") || body.get("lang").isJsonNull()) {
            return Backend.error(400, "2.0", store.message("missingField", "lang"));
        }
        synchronized (store) {
            member.lang = body.get("lang").getAsString();
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("lang", member.lang);
        return Backend.ok(answer);
    }
}

/*
 * Stand-in for the app's own server (stubs/backend): the user's settings. Body data (weighing
 * day, goal, initial weight, height, diet type), the language and the methodology, with the JSON
 * names of the app's clients (network.V2ProgramApi; data.ConfigEvolutionGson,
 * ConfigurationResultGson, V2ProgramApiEntities.SettingsBody).
 */
package com.jaldevel.backend;

import com.google.gson.JsonObject;

final class SettingsEndpoints {

    private final Store store;
    private final JsonObject seed = Store.loadSeed("seed-settings.json");

    SettingsEndpoints(Store store) {
        this.store = store;
    }

    void register(Backend backend) {
        backend.route("PUT", "/v2/programa/evolucao/atualizaconfiguracoes/?", this::updateConfigs);
        backend.route("PUT", "/v2/programa/social/profiles/me/settings/?", this::putLanguage);
        backend.route("PUT", "/v2/programa/methodologies/?", this::putMethodology);
    }

    /**
     * Body data.ConfigEvolutionGson {DiaPesagem 1-7, Meta, PesoInicial, Altura, TipoDieta "P"|"M"};
     * answers data.ConfigurationResultGson of the stored values.
     */
    private Backend.Reply updateConfigs(Backend.Call call) {
        Store.Member member = AccountEndpoints.caller(store, call);
        if (member == null) {
            return AccountEndpoints.unauthorized(store);
        }
        JsonObject body = Backend.parseObject(call.body);
        for (String field : new String[]{"DiaPesagem", "Meta", "PesoInicial", "Altura", "TipoDieta"}) {
            if (!body.has(field) || body.get(field).isJsonNull()) {
                return Backend.error(400, "2.0", store.message("missingField", field));
            }
        }
        int day = body.get("DiaPesagem").getAsInt();
        float goal = body.get("Meta").getAsFloat();
        float initial = body.get("PesoInicial").getAsFloat();
        float height = body.get("Altura").getAsFloat();
        String diet = body.get("TipoDieta").getAsString();
        JsonObject limits = seed.getAsJsonObject("limits");
        if (day < 1 || day > 7 || !seed.getAsJsonArray("dietTypes").contains(body.get("TipoDieta"))
                || goal < limits.get("minWeight").getAsFloat() || goal > limits.get("maxWeight").getAsFloat()
                || initial < limits.get("minWeight").getAsFloat() || initial > limits.get("maxWeight").getAsFloat()
                || height < limits.get("minHeight").getAsFloat() || height > limits.get("maxHeight").getAsFloat()) {
            return Backend.error(400, "4.0", seed.get("invalidSettings").getAsString());
        }
        synchronized (store) {
            member.weighingDay = day;
            member.goalWeight = goal;
            member.initialWeight = initial;
            member.height = height;
            member.dietType = diet;
        }
        float lost = member.initialWeight - member.currentWeight;
        float toLose = member.initialWeight - member.goalWeight;
        JsonObject result = new JsonObject();
        result.addProperty("RecomendacaoPontos", store.recommendedPoints(member));
        result.addProperty("DiferencaPesoAbsoluta", Math.round(Math.abs(lost) * 100f) / 100f);
        result.addProperty("PerdiPeso", lost > 0);
        result.addProperty("PercentualEvolucao", toLose > 0 ? Math.round(10000f * lost / toLose) / 100f : 0f);
        return Backend.ok(result);
    }

    /** Body {lang}: the language the user's notifications and posts come in. */
    private Backend.Reply putLanguage(Backend.Call call) {
        Store.Member member = AccountEndpoints.caller(store, call);
        if (member == null) {
            return AccountEndpoints.unauthorized(store);
        }
        JsonObject body = Backend.parseObject(call.body);
        String lang = Store.str(body, "lang");
        if (lang == null || lang.trim().isEmpty()) {
            return Backend.error(400, "2.0", store.message("missingField", "lang"));
        }
        synchronized (store) {
            member.lang = lang.trim();
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("lang", member.lang);
        return Backend.ok(answer);
    }

    /**
     * Body {"methodology": code} of one of the seed's methodologies; only a paying member (role 1)
     * may change it.
     */
    private Backend.Reply putMethodology(Backend.Call call) {
        Store.Member member = AccountEndpoints.caller(store, call);
        if (member == null) {
            return AccountEndpoints.unauthorized(store);
        }
        JsonObject body = Backend.parseObject(call.body);
        if (!body.has("methodology")) {
            return Backend.error(400, "2.0", store.message("missingField", "methodology"));
        }
        if (!seed.getAsJsonArray("methodologies").contains(body.get("methodology"))) {
            return Backend.error(400, "4.1", seed.get("unknownMethodology").getAsString());
        }
        if (member.role != 1) {
            return Backend.error(403, "4.2", seed.get("methodologyForSubscribers").getAsString());
        }
        synchronized (store) {
            member.methodology = body.get("methodology").getAsInt();
        }
        return new Backend.Reply(200, null);
    }
}

/*
 * Stand-in for the app's own server (stubs/backend): the weighings of the user of
 * "Authorization: Token <t>". The weighing days follow the member's start date and weighing day;
 * the weights the user gives are stored here, and the member's current weight and last weighing
 * (which the profile of AccountEndpoints shows, with its difference and evolution) follow the
 * latest of them. JSON names of data.WeighingGson, WeightDateGson, EvolutionDescriptionGson,
 * DietTypeGson and RecomendationPointsGson; texts in seed-evolution.json.
 */
package com.jaldevel.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

final class EvolutionEndpoints {

    private static final Locale PT_BR = new Locale("pt", "BR");

    private final Store store;
    private final JsonObject seed = Store.loadSeed("seed-evolution.json");
    /** Weights each user gave: user id → "yyyy-MM-dd" → kg. */
    private final Map<Integer, TreeMap<String, Float>> weighings = new HashMap<>();

    EvolutionEndpoints(Store store) {
        this.store = store;
    }

    void register(Backend backend) {
        backend.route("GET", "/v2/programa/evolucao/?", this::list);
        backend.route("POST", "/v2/programa/evolucao/atualizapeso/?", this::updateWeight);
        backend.route("PUT", "/v2/programa/evolucao/alterarmododeemagrecimento/?", this::dietType);
    }

    /**
     * GET ?currentPage=1..&pageSize=n → [WeighingGson], newest first: one row per weighing day
     * from the start up to the first one not before today, then the initial weight.
     */
    private Backend.Reply list(Backend.Call call) {
        Store.Member member = AccountEndpoints.caller(store, call);
        if (member == null) {
            return AccountEndpoints.unauthorized(store);
        }
        int page = Integer.parseInt(call.query.getOrDefault("currentPage", "1"));
        int size = Integer.parseInt(call.query.getOrDefault("pageSize", "10"));
        if (page < 1 || size < 1) {
            throw new IllegalArgumentException("currentPage and pageSize start at 1");
        }
        List<JsonObject> rows = rows(member);
        JsonArray answer = new JsonArray();
        for (int i = (page - 1) * size; i < Math.min(rows.size(), page * size); i++) {
            answer.add(rows.get(i));
        }
        return Backend.ok(answer);
    }

    /** POST {Peso, Data} → EvolutionDescriptionGson of the weight given for that weighing day. */
    private Backend.Reply updateWeight(Backend.Call call) {
        Store.Member member = AccountEndpoints.caller(store, call);
        if (member == null) {
            return AccountEndpoints.unauthorized(store);
        }
        JsonObject body = Backend.parseObject(call.body);
        if (!body.has("Peso") || !body.has("Data")) {
            throw new IllegalArgumentException("A weighing needs Peso and Data");
        }
        float weight = body.get("Peso").getAsFloat();
        int min = seed.get("minWeight").getAsInt();
        int max = seed.get("maxWeight").getAsInt();
        if (weight < min || weight > max) {
            return Backend.error(400, "3.1", String.format(PT_BR,
                    seed.getAsJsonObject("messages").get("weightOutOfRange").getAsString(), min, max));
        }
        String day = Store.day(body.get("Data").getAsString());
        float previous;
        int pointsBefore;
        synchronized (store) {
            pointsBefore = points(member);
            TreeMap<String, Float> given = given(member);
            given.put(day, weight);
            Map.Entry<String, Float> before = given.lowerEntry(day);
            previous = before == null ? member.initialWeight : before.getValue();
            Map.Entry<String, Float> latest = given.lastEntry();
            member.currentWeight = latest.getValue();
            member.lastWeighing = Store.parseDay(latest.getKey(), "yyyy-MM-dd");
        }
        float difference = round(weight - previous);
        String status = weight <= member.goalWeight ? "meta"
                : difference < 0 ? "perda" : difference > 0 ? "ganho" : "manteve";
        JsonObject texts = seed.getAsJsonObject("feedback").getAsJsonObject(status);
        String kg = String.format(PT_BR, "%.1f", Math.abs(status.equals("meta")
                ? member.initialWeight - weight : difference));
        JsonObject feedback = new JsonObject();
        feedback.addProperty("Titulo", Store.str(texts, "Titulo"));
        feedback.addProperty("Mensagem", String.format(PT_BR, Store.str(texts, "Mensagem"), kg));

        float lost = member.initialWeight - member.currentWeight;
        float toLose = member.initialWeight - member.goalWeight;
        int points = points(member);
        JsonObject description = new JsonObject();
        description.addProperty("DiferencaDePeso", kg);
        description.addProperty("MensagemDeResultado", Store.str(texts, "resultado"));
        description.addProperty("Status", status);
        description.addProperty("TipoDieta", member.dietType);
        description.addProperty("PesoMeta", member.goalWeight);
        description.addProperty("RecomendacaoPontos", (float) points);
        description.addProperty("RecomendacaoMudou", points != pointsBefore);
        description.addProperty("PesoAtual", member.currentWeight);
        description.addProperty("PesoInserido", weight);
        description.addProperty("VariacaoPeso", difference);
        description.add("FeedBack", feedback);
        description.addProperty("DiferencaPesoAbsoluta", round(Math.abs(lost)));
        description.addProperty("PerdiPeso", lost > 0);
        description.addProperty("PercentualEvolucao", toLose > 0 ? round(100f * lost / toLose) : 0f);
        return Backend.ok(description);
    }

    /** PUT {TipoDieta: "M" maintenance / "P" weight loss} → {RecomendacaoPontos} of that diet. */
    private Backend.Reply dietType(Backend.Call call) {
        Store.Member member = AccountEndpoints.caller(store, call);
        if (member == null) {
            return AccountEndpoints.unauthorized(store);
        }
        String dietType = Store.str(Backend.parseObject(call.body), "TipoDieta");
        if (!"M".equals(dietType) && !"P".equals(dietType)) {
            return Backend.error(400, "3.2", String.format(PT_BR,
                    seed.getAsJsonObject("messages").get("unknownDietType").getAsString(), dietType));
        }
        synchronized (store) {
            member.dietType = dietType;
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("RecomendacaoPontos", points(member));
        return Backend.ok(answer);
    }

    // ---------------------------------------------------------------- rules

    /** Daily points: the store's rule, plus the seed's extra points on the maintenance diet. */
    private int points(Store.Member member) {
        return store.recommendedPoints(member)
                + ("M".equals(member.dietType) ? seed.get("maintenanceExtraPoints").getAsInt() : 0);
    }

    private TreeMap<String, Float> given(Store.Member member) {
        return weighings.computeIfAbsent(member.id, id -> new TreeMap<>());
    }

    private List<JsonObject> rows(Store.Member member) {
        List<JsonObject> rows = new ArrayList<>();
        Date start = Store.startOfDay(member.startDate);
        Date today = Store.startOfDay(new Date());
        synchronized (store) {
            TreeMap<String, Float> given = given(member);
            rows.add(row(member, start, start, start, member.initialWeight, null, null));
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(start);
            Date previousDay = start;
            do {
                calendar.add(Calendar.DAY_OF_YEAR, 1);
                while (calendar.get(Calendar.DAY_OF_WEEK) != member.weighingDay) {
                    calendar.add(Calendar.DAY_OF_YEAR, 1);
                }
                Date day = calendar.getTime();
                String key = Store.formatDay(day);
                Float weight = given.get(key);
                Map.Entry<String, Float> before = given.lowerEntry(key);
                float last = before == null ? member.initialWeight : before.getValue();
                rows.add(row(member, day, previousDay, day, weight, weight == null ? null : round(weight - last), last));
                previousDay = day;
            } while (previousDay.before(today));
        }
        Collections.reverse(rows);
        return rows;
    }

    private static JsonObject row(Store.Member member, Date day, Date from, Date to, Float weight, Float difference,
                                  Float last) {
        JsonObject row = new JsonObject();
        row.addProperty("Data", Store.formatDateTime(day));
        row.addProperty("InicioIntervalo", Store.formatDateTime(from));
        row.addProperty("FimIntervalo", Store.formatDateTime(to));
        row.addProperty("Meta", member.goalWeight);
        row.addProperty("Peso", weight);
        row.addProperty("Diferenca", difference);
        row.addProperty("UltimoPesoAnterior", last);
        return row;
    }

    private static float round(float value) {
        return Math.round(value * 10f) / 10f;
    }
}

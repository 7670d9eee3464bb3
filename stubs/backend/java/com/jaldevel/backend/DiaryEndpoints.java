/*
 * Stand-in for the app's own server (stubs/backend): the reads the diary makes for a day, for
 * the user of "Authorization: Token <t>": points (data.DiaryStatsPoints), the items of each meal
 * (data.DailyFoodItens), exercises (data.Exercise[]), healthy recommendations
 * (data.HealthyRecommendation[]) and water (network.agua.WaterConsumptionAnalysisGson), all
 * computed from the entries stored for that day.
 */
package com.jaldevel.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Locale;

final class DiaryEndpoints {

    private final Store store;

    DiaryEndpoints(Store store) {
        this.store = store;
    }

    void register(Backend backend) {
        backend.route("GET", "/v2/programa/diariodepontos/pontos/?", this::points);
        backend.route("GET", "/v2/programa/diariodepontos/refeicoes/(\\d+)/itens/?", this::meal);
        backend.route("GET", "/v2/programa/diariodepontos/exercicios/?", this::exercises);
        backend.route("GET", "/v2/programa/diariodepontos/recomendacoes/(\\d{4}-\\d{2}-\\d{2}[^/]*)/?",
                this::recommendations);
        backend.route("GET", "/v2/programa/agua/?", this::water);
        backend.route("PUT", "/v2/programa/agua/?", this::putWater);
    }

    private static String requiredDay(Backend.Call call) {
        String date = call.query.get("data");
        if (date == null) {
            throw new IllegalArgumentException("Missing query parameter: data");
        }
        return Store.day(date);
    }

    /** GET ?data=yyyy-MM-dd → {Total, Consumidos, Exercicios, Poupanca, RecomendacaoDiaria, MaximoAcumulado, ...}. */
    private Backend.Reply points(Backend.Call call) {
        Store.Member member = AccountEndpoints.caller(store, call);
        if (member == null) {
            return AccountEndpoints.unauthorized(store);
        }
        String day = requiredDay(call);
        int recommended = store.recommendedPoints(member);
        int consumed = Math.round(store.consumed(member, day));
        int exercise = Math.round(store.exercised(member, day));
        int savings = store.savings(member, day);
        float grams = 0;
        for (int meal = 1; meal <= 6; meal++) {
            for (Store.Entry entry : store.entries(member, day, meal)) {
                JsonElement gramas = entry.json.get("Gramas");
                if (gramas != null && !gramas.isJsonNull()) {
                    grams += gramas.getAsFloat();
                }
            }
        }
        JsonObject points = new JsonObject();
        points.addProperty("Total", recommended + exercise + savings - consumed);
        points.addProperty("Consumidos", consumed);
        points.addProperty("Exercicios", exercise);
        points.addProperty("Poupanca", savings);
        points.addProperty("RecomendacaoDiaria", recommended);
        points.addProperty("MaximoAcumulado", store.maximumSavings(member));
        points.addProperty("PercentualDetox", 0f);
        points.addProperty("GramasConsumidasTotais", grams);
        return Backend.ok(points);
    }

    /** GET /refeicoes/{mealType 1-6}/itens?data= → {Itens: [data.Recipe JSON], pontosTotais: double}. */
    private Backend.Reply meal(Backend.Call call) {
        Store.Member member = AccountEndpoints.caller(store, call);
        if (member == null) {
            return AccountEndpoints.unauthorized(store);
        }
        int mealType = Integer.parseInt(call.group(1));
        if (mealType < 1 || mealType > 6) {
            throw new IllegalArgumentException("No such meal type: " + mealType);
        }
        java.util.List<Store.Entry> entries = store.entries(member, requiredDay(call), mealType);
        JsonArray items = new JsonArray();
        for (Store.Entry entry : entries) {
            items.add(entry.json.deepCopy());
        }
        JsonObject meal = new JsonObject();
        meal.add("Itens", items);
        meal.addProperty("pontosTotais", (double) Store.points(entries));
        return Backend.ok(meal);
    }

    /** GET ?data= → [data.Exercise JSON]. */
    private Backend.Reply exercises(Backend.Call call) {
        Store.Member member = AccountEndpoints.caller(store, call);
        if (member == null) {
            return AccountEndpoints.unauthorized(store);
        }
        JsonArray list = new JsonArray();
        for (Store.Entry entry : store.entries(member, requiredDay(call), Store.EXERCISE)) {
            list.add(entry.json.deepCopy());
        }
        return Backend.ok(list);
    }

    /**
     * GET /recomendacoes/{yyyy-MM-dd} → [{Codigo, Quantidade, QuantidadeMinima, QuantidadeMaxima,
     * NomeResumido}]: the seed's food groups with the portions eaten that day.
     */
    private Backend.Reply recommendations(Backend.Call call) {
        Store.Member member = AccountEndpoints.caller(store, call);
        if (member == null) {
            return AccountEndpoints.unauthorized(store);
        }
        String day = Store.day(call.group(1));
        JsonArray list = new JsonArray();
        for (JsonElement element : store.seed.getAsJsonArray("healthyRecommendations")) {
            JsonObject recommendation = element.getAsJsonObject().deepCopy();
            recommendation.addProperty("Quantidade",
                    store.portions(member, day, recommendation.get("Codigo").getAsInt()));
            list.add(recommendation);
        }
        return Backend.ok(list);
    }

    /** GET ?data=yyyy-MM-dd'T'HH:mm:ss → {Total, Mensagem, MensagemInserir, MensagemNaoInserir}. */
    private Backend.Reply water(Backend.Call call) {
        Store.Member member = AccountEndpoints.caller(store, call);
        if (member == null) {
            return AccountEndpoints.unauthorized(store);
        }
        return Backend.ok(waterAnalysis(store.water(member, requiredDay(call))));
    }

    /** PUT {Quantidade: cups of the day, Data: yyyy-MM-dd'T'HH:mm:ss} → the same analysis as the GET. */
    private Backend.Reply putWater(Backend.Call call) {
        Store.Member member = AccountEndpoints.caller(store, call);
        if (member == null) {
            return AccountEndpoints.unauthorized(store);
        }
        JsonObject body = Backend.parseObject(call.body);
        if (!body.has("Quantidade") || !body.has("Data")) {
            throw new IllegalArgumentException("Water needs Quantidade and Data");
        }
        String day = Store.day(body.get("Data").getAsString());
        store.putWater(member, day, body.get("Quantidade").getAsInt());
        return Backend.ok(waterAnalysis(store.water(member, day)));
    }

    private JsonObject waterAnalysis(int cups) {
        JsonObject texts = store.seed.getAsJsonObject("water");
        int goal = texts.get("dailyCups").getAsInt();
        Locale locale = new Locale("pt", "BR");
        JsonObject analysis = new JsonObject();
        analysis.addProperty("Total", cups);
        analysis.addProperty("Mensagem", String.format(locale, texts.get("message").getAsString(), cups, goal));
        analysis.addProperty("MensagemInserir",
                String.format(locale, texts.get("insertMessage").getAsString(), cups + 1, goal));
        analysis.addProperty("MensagemNaoInserir",
                String.format(locale, texts.get("notInsertMessage").getAsString(), Math.max(0, cups - 1), goal));
        return analysis;
    }
}

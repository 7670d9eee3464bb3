/*
 * Stand-in for the app's own server (stubs/backend): the reads the diary makes for a day, for
 * the user of "Authorization: Token <t>": points (data.DiaryStatsPoints), the items of each meal
 * (data.DailyFoodItens), exercises (data.Exercise[]), healthy recommendations
 * (data.HealthyRecommendation[]) and water (network.agua.WaterConsumptionAnalysisGson), all
 * computed from the entries stored for that day; and the writes: foods, recipes and saved meals
 * into a meal, exercises, edits and removals, each line with its points from the catalogue of
 * FoodEndpoints (which serves search and details).
 */
package com.jaldevel.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Locale;

final class DiaryEndpoints {

    private final Store store;
    final FoodEndpoints foods;

    DiaryEndpoints(Store store) {
        this.store = store;
        this.foods = new FoodEndpoints(store);
    }

    void register(Backend backend) {
        backend.route("GET", "/v2/programa/diariodepontos/pontos/?", this::points);
        backend.route("GET", "/v2/programa/diariodepontos/refeicoes/(\\d+)/itens/?", this::meal);
        backend.route("GET", "/v2/programa/diariodepontos/exercicios/?", this::exercises);
        backend.route("GET", "/v2/programa/diariodepontos/recomendacoes/(\\d{4}-\\d{2}-\\d{2}[^/]*)/?",
                this::recommendations);
        backend.route("GET", "/v2/programa/agua/?", this::water);
        backend.route("PUT", "/v2/programa/agua/?", this::putWater);
        backend.route("POST", "/v2/programa/diariodepontos/refeicoes/itens/?", this::addItems);
        backend.route("PUT", "/v2/programa/diariodepontos/refeicoes/itens/(\\d+)/?", this::editItem);
        backend.route("DELETE", "/v2/programa/diariodepontos/refeicoes/itens/(\\d+)/?", call -> remove(call, false));
        backend.route("POST", "/v2/programa/diariodepontos/exercicios/?", this::addExercise);
        backend.route("PUT", "/v2/programa/diariodepontos/exercicios/(\\d+)/?", this::editExercise);
        backend.route("DELETE", "/v2/programa/diariodepontos/exercicios/(\\d+)/?", call -> remove(call, true));
        foods.register(backend);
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
        // Low carb: the lines count grams of net carbohydrate against the seed's daily limit;
        // exercise and savings earn none.
        boolean lowCarb = member.methodology == FoodEndpoints.LOW_CARB;
        int recommended = lowCarb ? foods.seed.get("lowCarbDailyNetCarbs").getAsInt() : store.recommendedPoints(member);
        int consumed = Math.round(store.consumed(member, day));
        int exercise = lowCarb ? 0 : Math.round(store.exercised(member, day));
        int savings = lowCarb ? 0 : store.savings(member, day);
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

    // ---------------------------------------------------------------- writes

    private static boolean flag(JsonObject body, String name) {
        JsonElement element = body.get(name);
        return element != null && !element.isJsonNull() && element.getAsBoolean();
    }

    private static int mealType(JsonObject body) {
        int mealType = (int) Float.parseFloat(Store.str(body, "TipoRefeicao"));
        if (mealType < 1 || mealType > 6) {
            throw new IllegalArgumentException("No such meal type: " + mealType);
        }
        return mealType;
    }

    /**
     * POST refeicoes/itens {Data (yyyy-MM-dd..., MM/dd/yyyy for a saved meal), TipoRefeicao, AbbrNomeTipoItem ali/rec/ref, ItemCodigo,
     * MedidaEscolhida, Quantidade, PreTreino, PosTreino} (data.ItemDiaryParams and
     * network.suggestions.AddItemBody): stores the food or recipe, or every line of a saved meal
     * ("ref"), in the meal of that day. Answers the new lines [{Codigo, ...the body}].
     */
    private Backend.Reply addItems(Backend.Call call) {
        Store.Member member = AccountEndpoints.caller(store, call);
        if (member == null) {
            return AccountEndpoints.unauthorized(store);
        }
        JsonObject body = Backend.parseObject(call.body);
        String day = FoodEndpoints.day(Store.str(body, "Data"));
        int mealType = mealType(body);
        String type = Store.str(body, "AbbrNomeTipoItem");
        long itemId = (long) Float.parseFloat(Store.str(body, "ItemCodigo"));
        JsonArray added = new JsonArray();
        if (FoodEndpoints.SAVED_MEAL.equalsIgnoreCase(type)) {
            JsonObject meal = foods.savedMeal(member, itemId);
            if (meal == null) {
                return Backend.error(404, "4.8", "No such saved meal: " + itemId);
            }
            for (JsonElement element : meal.getAsJsonArray("Itens")) {
                JsonObject line = element.getAsJsonObject().deepCopy();
                line.addProperty("ItemCardapio", mealType);
                long id = store.addEntry(member, day, mealType, line);
                JsonObject reply = body.deepCopy();
                reply.addProperty("Codigo", id);
                reply.addProperty("ItemCodigo", line.get("CodigoItem").getAsString());
                reply.addProperty("AbbrNomeTipoItem", line.get("Tipo").getAsString());
                reply.addProperty("MedidaEscolhida", line.get("CodigoMedida").getAsString());
                reply.addProperty("Quantidade", line.get("Quantidade").getAsString());
                added.add(reply);
            }
            return Backend.ok(added);
        }
        JsonObject item = foods.item(member, type, itemId);
        if (item == null) {
            return Backend.error(404, "4.1", "No such item: " + type + " " + itemId);
        }
        String measureText = Store.str(body, "MedidaEscolhida");
        JsonObject measure = FoodEndpoints.measure(item, measureText == null
                ? item.get("MedidaPadrao").getAsInt() : (int) Float.parseFloat(measureText));
        JsonObject line = foods.diaryLine(member, type, item, measure, FoodEndpoints.quantity(Store.str(body, "Quantidade")),
                flag(body, "PreTreino"), flag(body, "PosTreino"));
        line.addProperty("ItemCardapio", mealType);
        JsonObject reply = body.deepCopy();
        reply.addProperty("Codigo", store.addEntry(member, day, mealType, line));
        added.add(reply);
        return Backend.ok(added);
    }

    /** PUT refeicoes/itens/{id} (data.ItemDiaryParams): new measure, quantity, meal or workout flags. */
    private Backend.Reply editItem(Backend.Call call) {
        Store.Member member = AccountEndpoints.caller(store, call);
        if (member == null) {
            return AccountEndpoints.unauthorized(store);
        }
        Store.Entry entry = store.entry(member, Long.parseLong(call.group(1)));
        if (entry == null || entry.mealType == Store.EXERCISE) {
            return Backend.error(404, "4.10", "No such diary item: " + call.group(1));
        }
        JsonObject body = Backend.parseObject(call.body);
        String type = entry.json.get("Tipo").getAsString();
        JsonObject item = foods.item(member, type, entry.json.get("CodigoItem").getAsLong());
        String measureText = Store.str(body, "MedidaEscolhida");
        JsonObject measure = FoodEndpoints.measure(item, measureText == null
                ? entry.json.get("CodigoMedida").getAsInt() : (int) Float.parseFloat(measureText));
        String quantityText = Store.str(body, "Quantidade");
        float quantity = quantityText == null ? entry.json.get("Quantidade").getAsFloat() : FoodEndpoints.quantity(quantityText);
        JsonObject line = foods.diaryLine(member, type, item, measure, quantity,
                body.has("PreTreino") ? flag(body, "PreTreino") : flag(entry.json, "PreTreino"),
                body.has("PosTreino") ? flag(body, "PosTreino") : flag(entry.json, "PosTreino"));
        synchronized (store) {
            line.addProperty("Codigo", entry.id);
            entry.json = line;
            if (Store.str(body, "TipoRefeicao") != null) {
                entry.mealType = mealType(body);
            }
            line.addProperty("ItemCardapio", entry.mealType);
            if (Store.str(body, "Data") != null) {
                entry.day = Store.day(Store.str(body, "Data"));
            }
        }
        return Backend.ok(new JsonArray());
    }

    /** DELETE refeicoes/itens/{id} or exercicios/{id}. */
    private Backend.Reply remove(Backend.Call call, boolean exercise) {
        Store.Member member = AccountEndpoints.caller(store, call);
        if (member == null) {
            return AccountEndpoints.unauthorized(store);
        }
        Store.Entry entry = store.entry(member, Long.parseLong(call.group(1)));
        if (entry == null || (entry.mealType == Store.EXERCISE) != exercise) {
            return Backend.error(404, "4.10", "No such diary item: " + call.group(1));
        }
        store.removeEntry(member, entry.id);
        return Backend.ok(new JsonArray());
    }

    /**
     * POST exercicios/ {CodigoExercicio, Minutos, Data} (data.ExerciseParams, also the workout
     * screen's WorkoutGson): stores the exercise on that day with its points.
     */
    private Backend.Reply addExercise(Backend.Call call) {
        Store.Member member = AccountEndpoints.caller(store, call);
        if (member == null) {
            return AccountEndpoints.unauthorized(store);
        }
        JsonObject body = Backend.parseObject(call.body);
        long exerciseId = (long) Float.parseFloat(Store.str(body, "CodigoExercicio"));
        JsonObject exercise = foods.exercise(exerciseId);
        if (exercise == null) {
            return Backend.error(404, "4.3", "No such exercise: " + exerciseId);
        }
        String day = Store.day(Store.str(body, "Data"));
        JsonObject line = foods.exerciseLine(member, exercise, (int) Float.parseFloat(Store.str(body, "Minutos")), day);
        JsonObject reply = body.deepCopy();
        reply.addProperty("Codigo", store.addEntry(member, day, Store.EXERCISE, line));
        JsonArray added = new JsonArray();
        added.add(reply);
        return Backend.ok(added);
    }

    /** PUT exercicios/{id} {CodigoExercicio, Minutos, ItemId, Data}: new minutes (and day). */
    private Backend.Reply editExercise(Backend.Call call) {
        Store.Member member = AccountEndpoints.caller(store, call);
        if (member == null) {
            return AccountEndpoints.unauthorized(store);
        }
        Store.Entry entry = store.entry(member, Long.parseLong(call.group(1)));
        if (entry == null || entry.mealType != Store.EXERCISE) {
            return Backend.error(404, "4.10", "No such diary exercise: " + call.group(1));
        }
        JsonObject body = Backend.parseObject(call.body);
        String day = Store.str(body, "Data") == null ? entry.day : Store.day(Store.str(body, "Data"));
        JsonObject exercise = foods.exercise(entry.json.get("CodigoExercicio").getAsLong());
        JsonObject line = foods.exerciseLine(member, exercise, (int) Float.parseFloat(Store.str(body, "Minutos")), day);
        synchronized (store) {
            line.addProperty("Codigo", entry.id);
            entry.json = line;
            entry.day = day;
        }
        return Backend.ok(new JsonArray());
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

/*
 * Stand-in for the app's own server (stubs/backend): the food side of the diary, for the user of
 * "Authorization: Token <t>". Search (foods, recipes, own items, saved meals, exercises,
 * favourites, recommendation groups and the prediction list of a meal), food details, measures,
 * substitutions, recipe and exercise details, favourites and dislikes, own items and saved meals,
 * and the healthy-recommendation hints. The catalogue comes from seed-diary.json; the rest is
 * kept per user in memory. DiaryEndpoints uses the catalogue to store diary lines and their points.
 */
package com.jaldevel.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.Normalizer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

final class FoodEndpoints {

    static final String FOOD = "ali";
    static final String RECIPE = "rec";
    static final String SAVED_MEAL = "ref";
    /** data.Exercise.DIETA_E_SAUDE_WORKOUT_TYPE. */
    static final String EXERCISE = "GENERAL";
    /** data.User.Metodologia.LOW_CARB. */
    static final int LOW_CARB = 2;

    /** Scopes of GET busca (data.SearchScopeEnum values). */
    private static final int SCOPE_ALL = 1;
    private static final int SCOPE_FOOD = 2;
    private static final int SCOPE_RECIPE = 3;
    private static final int SCOPE_EXERCISES = 4;
    private static final int SCOPE_FAVORITES = 5;
    private static final int SCOPE_MY_ITEMS = 7;
    private static final int SCOPE_FAVORITE_EXERCISES = 9;

    private final Store store;
    final JsonObject seed = Store.loadSeed("seed-diary.json");
    private final Map<Long, JsonObject> foods = new LinkedHashMap<>();
    private final Map<Long, JsonObject> recipes = new LinkedHashMap<>();
    private final Map<Long, JsonObject> exercises = new LinkedHashMap<>();
    private final Map<Integer, Pantry> pantries = new HashMap<>();
    private long nextOwnItemId;
    private long nextSavedMealId;

    /** What the server keeps of one user's food side. */
    static final class Pantry {
        /** "ali:101", "rec:201", "GENERAL:301", "ref:7001". */
        final Set<String> favourites = new LinkedHashSet<>();
        /** Own items by id, as foods of the catalogue ("ItemUsuario": true). */
        final Map<Long, JsonObject> ownItems = new LinkedHashMap<>();
        /** Saved meals by id: {Codigo, Nome, TipoRefeicao, Itens: [diary lines]}. */
        final Map<Long, JsonObject> savedMeals = new LinkedHashMap<>();
        /** Third-party authorization codes by api ("fit"). */
        final Map<String, String> authorizationCodes = new HashMap<>();
    }

    FoodEndpoints(Store store) {
        this.store = store;
        for (JsonElement element : seed.getAsJsonArray("foods")) {
            foods.put(element.getAsJsonObject().get("Codigo").getAsLong(), element.getAsJsonObject());
        }
        for (JsonElement element : seed.getAsJsonArray("recipes")) {
            recipes.put(element.getAsJsonObject().get("Codigo").getAsLong(), element.getAsJsonObject());
        }
        for (JsonElement element : seed.getAsJsonArray("exercises")) {
            exercises.put(element.getAsJsonObject().get("Codigo").getAsLong(), element.getAsJsonObject());
        }
        nextOwnItemId = seed.get("firstOwnItemId").getAsLong();
        nextSavedMealId = seed.get("firstSavedMealId").getAsLong();
    }

    void register(Backend backend) {
        backend.route("GET", "/v2/programa/busca/?", this::search);
        backend.route("GET", "/v2/programa/busca/exercicios/?", call -> searchIn(call, SCOPE_EXERCISES));
        backend.route("GET", "/v2/programa/busca/exercicios/favoritos/?", call -> searchIn(call, SCOPE_FAVORITE_EXERCISES));
        backend.route("GET", "/v2/programa/busca/favoritos/?", call -> searchIn(call, SCOPE_FAVORITES));
        backend.route("GET", "/v2/programa/busca/meusitens/?", call -> searchIn(call, SCOPE_MY_ITEMS));
        backend.route("GET", "/v2/programa/busca/recomendacoes/?", this::searchRecommendation);
        backend.route("GET", "/v2/programa/busca/prediction/?", this::prediction);
        backend.route("GET", "/v2/programa/diariodepontos/alimentos/ali/(\\d+)/medidas/?", this::measures);
        backend.route("GET", "/v2/programa/diariodepontos/alimentos/(\\d+)/detalhes/?", this::foodDetails);
        backend.route("GET", "/v2/programa/diariodepontos/substituicoes/(\\d+)/?", this::substitutions);
        backend.route("POST", "/v2/programa/diariodepontos/alimentos/favoritos/?", call -> favourite(call, true));
        backend.route("PUT", "/v2/programa/diariodepontos/alimentos/favoritos/?", call -> favourite(call, false));
        backend.route("POST", "/v2/programa/diariodepontos/exercicios/favoritos/?", call -> favouriteExercise(call, true));
        backend.route("PUT", "/v2/programa/diariodepontos/exercicios/favoritos/?", call -> favouriteExercise(call, false));
        backend.route("POST", "/v2/programa/alimentos/preferencias/?", this::preference);
        backend.route("GET", "/v2/programa/diariodepontos/receitas/(\\d+)/?", this::recipeInfo);
        backend.route("GET", "/v2/programa/diariodepontos/exercicios/(\\d+)/detalhes/?", this::exerciseDetails);
        backend.route("POST", "/v1_1/diariodepontos/alimentos/meusitens/?", call -> saveOwnItem(call, null));
        backend.route("PUT", "/v1_1/diariodepontos/alimentos/meusitens/(\\d+)/?",
                call -> saveOwnItem(call, Long.parseLong(call.group(1))));
        backend.route("POST", "/v1_1/diariodepontos/alimentos/meusitens/refeicao/?", this::saveMeal);
        backend.route("GET", "/v1_1/diariodepontos/refeicoes/itens/?", this::savedMealItems);
        backend.route("GET", "/v2/programa/diariodepontos/recomendacoes/dicas/(\\d+)/?", this::hint);
        backend.route("POST", "/v2/programa/thirdparty/authorizationcode/?", this::authorizationCode);
    }

    synchronized Pantry pantry(Store.Member member) {
        Pantry pantry = pantries.get(member.id);
        if (pantry == null) {
            pantry = new Pantry();
            pantries.put(member.id, pantry);
        }
        return pantry;
    }

    // ---------------------------------------------------------------- catalogue

    /** A food ("ali", the catalogue's or the user's own) or a recipe ("rec"); null if none. */
    synchronized JsonObject item(Store.Member member, String type, long id) {
        if (RECIPE.equalsIgnoreCase(type)) {
            return recipes.get(id);
        }
        JsonObject food = foods.get(id);
        return food != null ? food : pantry(member).ownItems.get(id);
    }

    JsonObject exercise(long id) {
        return exercises.get(id);
    }

    /** The item's measure with the given id, else its default one. */
    static JsonObject measure(JsonObject item, int measureId) {
        JsonObject byDefault = null;
        for (JsonElement element : item.getAsJsonArray("Medidas")) {
            JsonObject measure = element.getAsJsonObject();
            int id = measure.get("Codigo").getAsInt();
            if (id == measureId) {
                return measure;
            }
            if (id == item.get("MedidaPadrao").getAsInt()) {
                byDefault = measure;
            }
        }
        return byDefault != null ? byDefault : item.getAsJsonArray("Medidas").get(0).getAsJsonObject();
    }

    /** Foods: PontoBase per 100 g x grams x quantity / 100; recipes: PontoBase per measure x quantity. */
    static float points(JsonObject item, String type, JsonObject measure, float quantity) {
        float base = item.get("PontoBase").getAsFloat();
        float value = measure.get("Valor").getAsFloat();
        return RECIPE.equalsIgnoreCase(type) ? base / value * quantity : base * value * quantity / 100f;
    }

    /**
     * What an item counts for the member: its points, or for a low-carb member (Metodologia 2) grams
     * of net carbohydrate, carbohydrates minus fibres of its nutrients (per 100 g of a food, per
     * measure of a recipe).
     */
    static float points(Store.Member member, JsonObject item, String type, JsonObject measure, float quantity) {
        if (member.methodology != LOW_CARB) {
            return points(item, type, measure, quantity);
        }
        JsonObject nutrients = item.getAsJsonObject("Nutrientes");
        float netCarbs = Math.max(0f, nutrients.get("Carboidratos").getAsFloat() - nutrients.get("Fibras").getAsFloat());
        float value = measure.get("Valor").getAsFloat();
        return RECIPE.equalsIgnoreCase(type) ? netCarbs / value * quantity : netCarbs * value * quantity / 100f;
    }

    /** data.util.DSHelper's rule: weight x points per hour x hours / 80, rounded half even. */
    static float exercisePoints(float weight, float basePoints, int minutes) {
        float points = weight * basePoints * (minutes / 60f) / 80f;
        return new java.math.BigDecimal(points).setScale(0, java.math.RoundingMode.HALF_EVEN).intValue();
    }

    static float quantity(String value) {
        if (value == null || value.trim().isEmpty()) {
            throw new IllegalArgumentException("Missing quantity");
        }
        float quantity = Float.parseFloat(value.trim().replace(',', '.'));
        if (quantity <= 0) {
            throw new IllegalArgumentException("Quantity must be positive: " + value);
        }
        return quantity;
    }

    /** A diary line (data.Food / data.Recipe JSON) of an item in a measure and quantity. */
    JsonObject diaryLine(Store.Member member, String type, JsonObject item, JsonObject measure, float quantity,
                         boolean preWorkout, boolean postWorkout) {
        JsonObject line = new JsonObject();
        String name = item.get("Nome").getAsString();
        line.addProperty("Descricao", name);
        line.addProperty("Nome", name);
        line.addProperty("Tipo", RECIPE.equalsIgnoreCase(type) ? RECIPE : FOOD);
        line.addProperty("CodigoItem", item.get("Codigo").getAsLong());
        line.addProperty("Usuario", member.id);
        line.addProperty("PontoBase", item.get("PontoBase").getAsFloat());
        line.addProperty("Quantidade", quantity);
        line.addProperty("QuantidadePadrao", item.get("QuantidadePadrao").getAsFloat());
        line.addProperty("Medida", measure.get("Nome").getAsString());
        line.addProperty("CodigoMedida", measure.get("Codigo").getAsInt());
        line.addProperty("ValorMedida", measure.get("Valor").getAsFloat());
        line.addProperty("Gramas", RECIPE.equalsIgnoreCase(type) ? 0f : measure.get("Valor").getAsFloat() * quantity);
        line.addProperty("Ponto", points(member, item, type, measure, quantity));
        line.add("Recomendacoes", item.getAsJsonArray("Recomendacoes").deepCopy());
        line.addProperty("Favorita", pantry(member).favourites.contains(key(type, item.get("Codigo").getAsLong())));
        line.addProperty("ItemUsuario", item.has("ItemUsuario") && item.get("ItemUsuario").getAsBoolean());
        line.addProperty("Ativo", true);
        line.addProperty("NovaFormula", true);
        line.addProperty("PreTreino", preWorkout);
        line.addProperty("PosTreino", postWorkout);
        return line;
    }

    /** An exercise line of the diary (data.Exercise JSON). */
    JsonObject exerciseLine(Store.Member member, JsonObject exercise, int minutes, String day) {
        if (minutes <= 0) {
            throw new IllegalArgumentException("Minutes must be positive: " + minutes);
        }
        JsonObject line = new JsonObject();
        line.addProperty("Tipo", EXERCISE);
        line.addProperty("CodigoExercicio", exercise.get("Codigo").getAsLong());
        line.addProperty("NomeExercicio", exercise.get("Nome").getAsString());
        line.addProperty("Descricao", exercise.get("Descricao").getAsString());
        line.addProperty("MET", exercise.get("PontoBase").getAsFloat());
        line.addProperty("Data", day + "T00:00:00");
        line.addProperty("Minutos", minutes);
        line.addProperty("PesoUsuario", member.currentWeight);
        line.addProperty("Usuario", member.id);
        line.addProperty("Ponto", exercisePoints(member.currentWeight, exercise.get("PontoBase").getAsFloat(), minutes));
        line.addProperty("Favorita", pantry(member).favourites.contains(key(EXERCISE, exercise.get("Codigo").getAsLong())));
        line.addProperty("Ativo", true);
        return line;
    }

    static String key(String type, long id) {
        String kind = RECIPE.equalsIgnoreCase(type) ? RECIPE : SAVED_MEAL.equalsIgnoreCase(type) ? SAVED_MEAL
                : EXERCISE.equalsIgnoreCase(type) ? EXERCISE : FOOD;
        return kind + ":" + id;
    }

    // ---------------------------------------------------------------- search

    /** A search row (data.SearchItem JSON) of a food or recipe in its default measure and quantity. */
    private JsonObject searchItem(Store.Member member, String type, JsonObject item) {
        JsonObject measure = measure(item, item.get("MedidaPadrao").getAsInt());
        float quantity = item.get("QuantidadePadrao").getAsFloat();
        long id = item.get("Codigo").getAsLong();
        JsonObject row = new JsonObject();
        row.addProperty("Codigo", id);
        row.addProperty("Nome", item.get("Nome").getAsString());
        row.addProperty("Descricao", item.get("Nome").getAsString());
        row.addProperty("Quantidade", quantity);
        row.addProperty("QuantidadePadrao", quantity);
        row.addProperty("Medida", measure.get("Nome").getAsString());
        row.addProperty("CodigoMedida", measure.get("Codigo").getAsInt());
        row.addProperty("ValorMedida", measure.get("Valor").getAsFloat());
        row.addProperty("Tipo", type);
        row.addProperty("NovaFormula", true);
        row.addProperty("Fonte", "");
        row.addProperty("Ponto", Math.round(points(member, item, type, measure, quantity)));
        row.addProperty("PontoBase", item.get("PontoBase").getAsFloat());
        row.addProperty("Favorito", pantry(member).favourites.contains(key(type, id)));
        row.add("Recomendacoes", item.getAsJsonArray("Recomendacoes").deepCopy());
        row.addProperty("ItemUsuario", item.has("ItemUsuario") && item.get("ItemUsuario").getAsBoolean());
        row.addProperty("Ativo", true);
        return row;
    }

    private JsonObject exerciseItem(Store.Member member, JsonObject exercise) {
        long id = exercise.get("Codigo").getAsLong();
        JsonObject row = new JsonObject();
        row.addProperty("Codigo", id);
        row.addProperty("Nome", exercise.get("Nome").getAsString());
        row.addProperty("Descricao", exercise.get("Descricao").getAsString());
        row.addProperty("Tipo", EXERCISE);
        row.addProperty("PontoBase", exercise.get("PontoBase").getAsFloat());
        row.addProperty("Ponto", exercisePoints(member.currentWeight, exercise.get("PontoBase").getAsFloat(), 60));
        row.addProperty("Quantidade", 60);
        row.addProperty("Favorito", pantry(member).favourites.contains(key(EXERCISE, id)));
        row.addProperty("Ativo", true);
        row.add("Recomendacoes", new JsonArray());
        return row;
    }

    private JsonObject savedMealItem(Store.Member member, JsonObject meal) {
        float points = 0;
        for (JsonElement line : meal.getAsJsonArray("Itens")) {
            points += line.getAsJsonObject().get("Ponto").getAsFloat();
        }
        long id = meal.get("Codigo").getAsLong();
        JsonObject row = new JsonObject();
        row.addProperty("Codigo", id);
        row.addProperty("Nome", meal.get("Nome").getAsString());
        row.addProperty("Descricao", meal.get("Nome").getAsString());
        row.addProperty("Tipo", SAVED_MEAL);
        row.addProperty("Quantidade", 1);
        row.addProperty("Ponto", Math.round(points));
        row.addProperty("Favorito", pantry(member).favourites.contains(key(SAVED_MEAL, id)));
        row.addProperty("ItemUsuario", true);
        row.addProperty("Ativo", true);
        row.add("Recomendacoes", new JsonArray());
        return row;
    }

    /** Every row of a scope, in catalogue order. */
    private synchronized List<JsonObject> rows(Store.Member member, int scope) {
        Pantry pantry = pantry(member);
        List<JsonObject> rows = new ArrayList<>();
        boolean foodsToo = scope == SCOPE_ALL || scope == SCOPE_FOOD || scope == SCOPE_FAVORITES;
        boolean recipesToo = scope == SCOPE_ALL || scope == SCOPE_RECIPE || scope == SCOPE_FAVORITES;
        boolean ownToo = scope == SCOPE_ALL || scope == SCOPE_FOOD || scope == SCOPE_MY_ITEMS || scope == SCOPE_FAVORITES;
        boolean mealsToo = scope == SCOPE_ALL || scope == SCOPE_MY_ITEMS || scope == SCOPE_FAVORITES;
        boolean onlyFavourites = scope == SCOPE_FAVORITES || scope == SCOPE_FAVORITE_EXERCISES;
        if (foodsToo) {
            for (JsonObject food : foods.values()) {
                rows.add(searchItem(member, FOOD, food));
            }
        }
        if (recipesToo) {
            for (JsonObject recipe : recipes.values()) {
                rows.add(searchItem(member, RECIPE, recipe));
            }
        }
        if (ownToo) {
            for (JsonObject own : pantry.ownItems.values()) {
                rows.add(searchItem(member, FOOD, own));
            }
        }
        if (mealsToo) {
            for (JsonObject meal : pantry.savedMeals.values()) {
                rows.add(savedMealItem(member, meal));
            }
        }
        if (scope == SCOPE_EXERCISES || scope == SCOPE_FAVORITE_EXERCISES) {
            for (JsonObject exercise : exercises.values()) {
                rows.add(exerciseItem(member, exercise));
            }
        }
        if (onlyFavourites) {
            List<JsonObject> favourites = new ArrayList<>();
            for (JsonObject row : rows) {
                if (row.get("Favorito").getAsBoolean()) {
                    favourites.add(row);
                }
            }
            rows = favourites;
        }
        return rows;
    }

    static String fold(String text) {
        return Normalizer.normalize(text == null ? "" : text, Normalizer.Form.NFD)
                .replaceAll("\\p{M}", "").toLowerCase(Locale.ROOT).trim();
    }

    /**
     * Rows whose name holds every word of the term (accents and case ignored), names starting
     * with the term first; an empty term keeps every row. One page (1-based) of the given size.
     */
    static JsonObject page(List<JsonObject> rows, String term, String pageText, String sizeText) {
        String folded = fold(term);
        String[] words = folded.isEmpty() ? new String[0] : folded.split("\\s+");
        List<JsonObject> starting = new ArrayList<>();
        List<JsonObject> containing = new ArrayList<>();
        for (JsonObject row : rows) {
            String name = fold(row.get("Nome").getAsString());
            boolean all = true;
            for (String word : words) {
                all &= name.contains(word);
            }
            if (all) {
                (name.startsWith(folded) ? starting : containing).add(row);
            }
        }
        java.util.Comparator<JsonObject> byName = (a, b) -> fold(a.get("Nome").getAsString())
                .compareTo(fold(b.get("Nome").getAsString()));
        Collections.sort(starting, byName);
        Collections.sort(containing, byName);
        starting.addAll(containing);
        int page = pageText == null || pageText.isEmpty() ? 1 : Math.max(1, Integer.parseInt(pageText));
        int size = sizeText == null || sizeText.isEmpty() ? 20 : Math.max(1, Integer.parseInt(sizeText));
        JsonArray results = new JsonArray();
        for (int i = (page - 1) * size; i < Math.min(starting.size(), page * size); i++) {
            results.add(starting.get(i));
        }
        JsonObject result = new JsonObject();
        result.addProperty("Termo", term == null ? "" : term);
        result.addProperty("TotalDeResultados", starting.size());
        result.add("Resultados", results);
        return result;
    }

    /** GET busca?termo&pagina&escopo&tamanho → data.SearchResult {Termo, TotalDeResultados, Resultados}. */
    private Backend.Reply search(Backend.Call call) {
        String scope = call.query.get("escopo");
        return searchIn(call, scope == null || scope.isEmpty() ? SCOPE_ALL : Integer.parseInt(scope));
    }

    private Backend.Reply searchIn(Backend.Call call, int scope) {
        Store.Member member = AccountEndpoints.caller(store, call);
        if (member == null) {
            return AccountEndpoints.unauthorized(store);
        }
        return Backend.ok(page(rows(member, scope), call.query.get("termo"), call.query.get("pagina"),
                call.query.get("tamanho")));
    }

    /** GET busca/recomendacoes?termo&pagina&tamanho&refeicao=<healthy-recommendation group>: foods and recipes of the group. */
    private Backend.Reply searchRecommendation(Backend.Call call) {
        Store.Member member = AccountEndpoints.caller(store, call);
        if (member == null) {
            return AccountEndpoints.unauthorized(store);
        }
        int group = Integer.parseInt(call.query.get("refeicao"));
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject row : rows(member, SCOPE_ALL)) {
            for (JsonElement id : row.getAsJsonArray("Recomendacoes")) {
                if (id.getAsInt() == group) {
                    rows.add(row);
                    break;
                }
            }
        }
        return Backend.ok(page(rows, call.query.get("termo"), call.query.get("pagina"), call.query.get("tamanho")));
    }

    /**
     * GET busca/prediction?idRefeicao&codigosAlimentos&diaSemana&sexo&PontosDieta: the foods and
     * recipes usual at that meal, without those already in it ("codigosAlimentos", comma
     * separated) and the disliked ones, whose default portion fits in the day's points.
     */
    private Backend.Reply prediction(Backend.Call call) {
        Store.Member member = AccountEndpoints.caller(store, call);
        if (member == null) {
            return AccountEndpoints.unauthorized(store);
        }
        int meal = Integer.parseInt(call.query.get("idRefeicao"));
        Set<String> inMeal = new LinkedHashSet<>();
        String codes = call.query.get("codigosAlimentos");
        if (codes != null) {
            for (String code : codes.split(",")) {
                if (!code.trim().isEmpty()) {
                    inMeal.add(code.trim());
                }
            }
        }
        String limitText = call.query.get("PontosDieta");
        int limit = limitText == null || limitText.isEmpty() ? Integer.MAX_VALUE : Integer.parseInt(limitText);
        Pantry pantry = pantry(member);
        List<JsonObject> rows = new ArrayList<>();
        List<Map.Entry<String, JsonObject>> candidates = new ArrayList<>();
        for (JsonObject food : foods.values()) {
            candidates.add(new java.util.AbstractMap.SimpleEntry<>(FOOD, food));
        }
        for (JsonObject recipe : recipes.values()) {
            candidates.add(new java.util.AbstractMap.SimpleEntry<>(RECIPE, recipe));
        }
        for (Map.Entry<String, JsonObject> candidate : candidates) {
            JsonObject item = candidate.getValue();
            long id = item.get("Codigo").getAsLong();
            boolean usual = false;
            for (JsonElement usualMeal : item.getAsJsonArray("Refeicoes")) {
                usual |= usualMeal.getAsInt() == meal;
            }
            if (!usual || inMeal.contains(String.valueOf(id)) || member.disliked.contains(id)) {
                continue;
            }
            JsonObject row = searchItem(member, candidate.getKey(), item);
            if (limit <= 0 || row.get("Ponto").getAsInt() <= limit) {
                rows.add(row);
            }
        }
        return Backend.ok(page(rows, "", "1", String.valueOf(Math.max(1, rows.size()))));
    }

    // ---------------------------------------------------------------- details

    /** GET alimentos/ali/{id}/medidas/ → [data.Measure]; id 0 gives the measures own items may use. */
    private Backend.Reply measures(Backend.Call call) {
        Store.Member member = AccountEndpoints.caller(store, call);
        if (member == null) {
            return AccountEndpoints.unauthorized(store);
        }
        long id = Long.parseLong(call.group(1));
        if (id == 0) {
            return Backend.ok(seed.getAsJsonArray("measures").deepCopy());
        }
        JsonObject food = item(member, FOOD, id);
        if (food == null) {
            return Backend.error(404, "4.1", "No such food: " + id);
        }
        return Backend.ok(food.getAsJsonArray("Medidas").deepCopy());
    }

    /**
     * GET alimentos/{id}/detalhes?itemUsuario&idMedida&quantidade → data.FoodDetails: nutrients and
     * points of that quantity of the measure (default measure and quantity when absent).
     */
    private Backend.Reply foodDetails(Backend.Call call) {
        Store.Member member = AccountEndpoints.caller(store, call);
        if (member == null) {
            return AccountEndpoints.unauthorized(store);
        }
        long id = Long.parseLong(call.group(1));
        JsonObject food = item(member, FOOD, id);
        if (food == null) {
            return Backend.error(404, "4.1", "No such food: " + id);
        }
        String measureText = call.query.get("idMedida");
        JsonObject measure = measure(food, measureText == null || measureText.isEmpty()
                ? food.get("MedidaPadrao").getAsInt() : (int) Float.parseFloat(measureText));
        String quantityText = call.query.get("quantidade");
        float quantity = quantityText == null || quantityText.isEmpty()
                ? food.get("QuantidadePadrao").getAsFloat() : quantity(quantityText);
        float grams = measure.get("Valor").getAsFloat() * quantity;
        JsonObject nutrients = food.getAsJsonObject("Nutrientes");
        JsonObject details = new JsonObject();
        details.addProperty("Id", id);
        details.addProperty("Nome", food.get("Nome").getAsString());
        details.addProperty("Favorito", pantry(member).favourites.contains(key(FOOD, id)));
        for (String name : new String[]{"Proteinas", "Calorias", "Carboidratos", "GordurasTotais",
                "GordurasSaturadas", "GordurasTrans", "Fibras", "Sodio"}) {
            details.addProperty(name, Math.round(nutrients.get(name).getAsFloat() * grams) / 100f);
        }
        details.addProperty("CriadoPeloUsuario", food.has("ItemUsuario") && food.get("ItemUsuario").getAsBoolean());
        details.addProperty("Pontos", Math.round(points(member, food, FOOD, measure, quantity)));
        details.addProperty("Medida", measure.get("Nome").getAsString());
        details.addProperty("CodigoMedida", measure.get("Codigo").getAsString());
        details.addProperty("Quantidade", quantity);
        details.addProperty("Preferencia", member.disliked.contains(id) ? -1 : 0);
        details.add("Recomendacoes", food.getAsJsonArray("Recomendacoes").deepCopy());
        details.addProperty("TipoRecomendacao", food.getAsJsonArray("Recomendacoes").size() > 0 ? "saudavel" : "");
        return Backend.ok(details);
    }

    /** GET substituicoes/{id}/ → [data.FoodSubstitution] with the points of each default portion. */
    private Backend.Reply substitutions(Backend.Call call) {
        Store.Member member = AccountEndpoints.caller(store, call);
        if (member == null) {
            return AccountEndpoints.unauthorized(store);
        }
        JsonObject food = item(member, FOOD, Long.parseLong(call.group(1)));
        JsonArray list = new JsonArray();
        if (food == null || !food.has("Substituicoes")) {
            return Backend.ok(list);
        }
        for (JsonElement idElement : food.getAsJsonArray("Substituicoes")) {
            JsonObject other = foods.get(idElement.getAsLong());
            JsonObject measure = measure(other, other.get("MedidaPadrao").getAsInt());
            float quantity = other.get("QuantidadePadrao").getAsFloat();
            JsonObject substitution = new JsonObject();
            substitution.addProperty("CodigoAlimentoSubstituicao", other.get("Codigo").getAsLong());
            substitution.addProperty("CodigoMedida", measure.get("Codigo").getAsInt());
            substitution.addProperty("NomeAlimentoSubstituicao", other.get("Nome").getAsString());
            substitution.addProperty("PontoBase", other.get("PontoBase").getAsFloat());
            substitution.addProperty("QtdPadrao", quantity);
            substitution.addProperty("Pontos", Math.round(points(member, other, FOOD, measure, quantity)));
            substitution.addProperty("MedidaPadrao", measure.get("Nome").getAsString());
            list.add(substitution);
        }
        return Backend.ok(list);
    }

    /** GET receitas/{id}?quantidade → data.RecipeInfo. */
    private Backend.Reply recipeInfo(Backend.Call call) {
        Store.Member member = AccountEndpoints.caller(store, call);
        if (member == null) {
            return AccountEndpoints.unauthorized(store);
        }
        long id = Long.parseLong(call.group(1));
        JsonObject recipe = recipes.get(id);
        if (recipe == null) {
            return Backend.error(404, "4.2", "No such recipe: " + id);
        }
        JsonObject info = new JsonObject();
        for (String name : new String[]{"Ingredientes", "ModoDePreparo", "Dificuldade", "Rendimento", "TempoDePreparo"}) {
            info.add(name, recipe.get(name));
        }
        JsonObject portion = measure(recipe, recipe.get("MedidaPadrao").getAsInt());
        info.addProperty("PontosPorPorcao", points(member, recipe, RECIPE, portion, 1));
        info.addProperty("Favorito", pantry(member).favourites.contains(key(RECIPE, id)));
        return Backend.ok(info);
    }

    /** GET exercicios/{id}/detalhes?minutos&data → data.ExerciseDetails {Descricao, Favorito}. */
    private Backend.Reply exerciseDetails(Backend.Call call) {
        Store.Member member = AccountEndpoints.caller(store, call);
        if (member == null) {
            return AccountEndpoints.unauthorized(store);
        }
        long id = Long.parseLong(call.group(1));
        JsonObject exercise = exercises.get(id);
        if (exercise == null) {
            return Backend.error(404, "4.3", "No such exercise: " + id);
        }
        JsonObject details = new JsonObject();
        details.addProperty("Descricao", exercise.get("Descricao").getAsString());
        details.addProperty("Favorito", pantry(member).favourites.contains(key(EXERCISE, id)));
        return Backend.ok(details);
    }

    // ---------------------------------------------------------------- favourites, dislikes

    /** POST adds, PUT removes: {ItemCodigo, AbbrNomeTipoItem, MedidaEscolhida, Quantidade}. */
    private Backend.Reply favourite(Backend.Call call, boolean add) {
        Store.Member member = AccountEndpoints.caller(store, call);
        if (member == null) {
            return AccountEndpoints.unauthorized(store);
        }
        JsonObject body = Backend.parseObject(call.body);
        long id = body.get("ItemCodigo").getAsLong();
        String type = Store.str(body, "AbbrNomeTipoItem");
        if (!SAVED_MEAL.equalsIgnoreCase(type) && item(member, type, id) == null) {
            return Backend.error(404, "4.1", "No such item: " + id);
        }
        return toggle(member, key(type, id), add);
    }

    /** POST adds, PUT removes: {CodigoExercicio, Minutos}. */
    private Backend.Reply favouriteExercise(Backend.Call call, boolean add) {
        Store.Member member = AccountEndpoints.caller(store, call);
        if (member == null) {
            return AccountEndpoints.unauthorized(store);
        }
        long id = Backend.parseObject(call.body).get("CodigoExercicio").getAsLong();
        if (exercises.get(id) == null) {
            return Backend.error(404, "4.3", "No such exercise: " + id);
        }
        return toggle(member, key(EXERCISE, id), add);
    }

    private synchronized Backend.Reply toggle(Store.Member member, String key, boolean add) {
        Set<String> favourites = pantry(member).favourites;
        if (add) {
            favourites.add(key);
        } else {
            favourites.remove(key);
        }
        JsonArray none = new JsonArray();
        return Backend.ok(none);
    }

    /** POST alimentos/preferencias {Preferencia: 0 like / -1 dislike, CodigoAlimento}. */
    private synchronized Backend.Reply preference(Backend.Call call) {
        Store.Member member = AccountEndpoints.caller(store, call);
        if (member == null) {
            return AccountEndpoints.unauthorized(store);
        }
        JsonObject body = Backend.parseObject(call.body);
        long id = body.get("CodigoAlimento").getAsLong();
        if (body.get("Preferencia").getAsInt() < 0) {
            member.disliked.add(id);
        } else {
            member.disliked.remove(id);
        }
        return Backend.ok(new JsonObject());
    }

    // ---------------------------------------------------------------- own items, saved meals

    /**
     * POST meusitens (new) / PUT meusitens/{id} (edit) with data.MyItemParams (strings): the item
     * in one measure and its nutrients; the points of those nutrients follow
     * util.DSHelper.calculateUserItemPoints. Answers the item's id.
     */
    private synchronized Backend.Reply saveOwnItem(Backend.Call call, Long editedId) {
        Store.Member member = AccountEndpoints.caller(store, call);
        if (member == null) {
            return AccountEndpoints.unauthorized(store);
        }
        Pantry pantry = pantry(member);
        if (editedId != null && !pantry.ownItems.containsKey(editedId)) {
            return Backend.error(404, "4.4", "No such own item: " + editedId);
        }
        JsonObject body = Backend.parseObject(call.body);
        String name = Store.str(body, "NomeAlimento");
        if (name == null || name.trim().isEmpty()) {
            return Backend.error(400, "4.5", store.message("missingField", "NomeAlimento"));
        }
        int measureId = (int) number(body, "CodigoMedida");
        JsonObject measure = null;
        for (JsonElement element : seed.getAsJsonArray("measures")) {
            if (element.getAsJsonObject().get("Codigo").getAsInt() == measureId) {
                measure = element.getAsJsonObject().deepCopy();
            }
        }
        if (measure == null) {
            return Backend.error(400, "4.6", "No such measure: " + measureId);
        }
        // The nutrients are those of "QuantidadeMedida" units of the measure; "QuantidadePadrao"
        // is the quantity the item is offered in.
        float units = number(body, "QuantidadeMedida");
        if (units <= 0) {
            units = 1;
        }
        float portion = number(body, "QuantidadePadrao");
        if (portion <= 0) {
            portion = units;
        }
        float calories = number(body, "Calorias");
        float saturated = number(body, "GorduraSaturada");
        float trans = number(body, "GorduraTrans");
        float fibers = number(body, "Fibras");
        int portionPoints = Math.round(calories / 40 + (saturated + trans) / 4 - fibers / 8);
        float grams = measure.get("Valor").getAsFloat() * units;
        long id = editedId != null ? editedId : nextOwnItemId++;
        JsonObject item = new JsonObject();
        item.addProperty("Codigo", id);
        item.addProperty("Nome", name.trim());
        item.addProperty("ItemUsuario", true);
        item.addProperty("PontoBase", Math.max(0, portionPoints) * 100f / grams);
        item.addProperty("MedidaPadrao", measureId);
        item.addProperty("QuantidadePadrao", portion);
        JsonArray measures = new JsonArray();
        measures.add(measure);
        item.add("Medidas", measures);
        JsonObject nutrients = new JsonObject();
        String[][] names = {{"Calorias", "Calorias"}, {"Proteinas", "Proteinas"}, {"Carboidratos", "Carboidratos"},
                {"GordurasTotais", "GordurasTotais"}, {"GordurasSaturadas", "GorduraSaturada"},
                {"GordurasTrans", "GorduraTrans"}, {"Fibras", "Fibras"}, {"Sodio", "Sodio"}};
        for (String[] pair : names) {
            nutrients.addProperty(pair[0], number(body, pair[1]) * 100f / grams);
        }
        item.add("Nutrientes", nutrients);
        item.add("Recomendacoes", new JsonArray());
        item.add("Refeicoes", new JsonArray());
        pantry.ownItems.put(id, item);
        if ("true".equalsIgnoreCase(Store.str(body, "Favoritar"))) {
            pantry.favourites.add(key(FOOD, id));
        }
        return Backend.ok(new com.google.gson.JsonPrimitive(id));
    }

    private static float number(JsonObject body, String name) {
        String text = Store.str(body, name);
        if (text == null || text.trim().isEmpty() || "null".equals(text)) {
            return 0;
        }
        return Float.parseFloat(text.trim().replace(',', '.'));
    }

    /**
     * POST meusitens/refeicao {Data (MM/dd/yyyy), Nome, SalvarFavorito, TipoRefeicao}: keeps the
     * meal's lines of that day under a name; answers [the saved meal as sent, with its Codigo].
     */
    private synchronized Backend.Reply saveMeal(Backend.Call call) {
        Store.Member member = AccountEndpoints.caller(store, call);
        if (member == null) {
            return AccountEndpoints.unauthorized(store);
        }
        JsonObject body = Backend.parseObject(call.body);
        String name = Store.str(body, "Nome");
        if (name == null || name.trim().isEmpty()) {
            return Backend.error(400, "4.5", store.message("missingField", "Nome"));
        }
        String day = day(Store.str(body, "Data"));
        int mealType = body.get("TipoRefeicao").getAsInt();
        JsonArray lines = new JsonArray();
        for (Store.Entry entry : store.entries(member, day, mealType)) {
            JsonObject line = entry.json.deepCopy();
            line.remove("Codigo");
            lines.add(line);
        }
        if (lines.size() == 0) {
            return Backend.error(400, "4.7", "The meal has no items on " + day);
        }
        long id = nextSavedMealId++;
        JsonObject meal = new JsonObject();
        meal.addProperty("Codigo", id);
        meal.addProperty("Nome", name.trim());
        meal.addProperty("TipoRefeicao", mealType);
        meal.add("Itens", lines);
        pantry(member).savedMeals.put(id, meal);
        if (body.has("SalvarFavorito") && body.get("SalvarFavorito").getAsBoolean()) {
            pantry(member).favourites.add(key(SAVED_MEAL, id));
        }
        JsonObject saved = body.deepCopy();
        saved.addProperty("Codigo", id);
        JsonArray reply = new JsonArray();
        reply.add(saved);
        return Backend.ok(reply);
    }

    /** The day of a date the app sends: yyyy-MM-dd (or an ISO date-time), or MM/dd/yyyy (saved meals). */
    static String day(String date) {
        return date != null && date.contains("/")
                ? Store.formatDay(Store.parseDay(date.length() > 10 ? date.substring(0, 10) : date, "MM/dd/yyyy"))
                : Store.day(date);
    }

    /** A saved meal of the user, or null. */
    synchronized JsonObject savedMeal(Store.Member member, long id) {
        return pantry(member).savedMeals.get(id);
    }

    /** GET refeicoes/itens/?refCodigo → [data.Food] of the saved meal. */
    private Backend.Reply savedMealItems(Backend.Call call) {
        Store.Member member = AccountEndpoints.caller(store, call);
        if (member == null) {
            return AccountEndpoints.unauthorized(store);
        }
        JsonObject meal = savedMeal(member, Long.parseLong(call.query.get("refCodigo")));
        if (meal == null) {
            return Backend.error(404, "4.8", "No such saved meal: " + call.query.get("refCodigo"));
        }
        return Backend.ok(meal.getAsJsonArray("Itens").deepCopy());
    }

    // ---------------------------------------------------------------- hints, third parties

    /** GET recomendacoes/dicas/{id} → data.HealthyRecommendationHint {Codigo, Nome, UrlImagemBackground, Pode, NaoPode}. */
    private Backend.Reply hint(Backend.Call call) {
        Store.Member member = AccountEndpoints.caller(store, call);
        if (member == null) {
            return AccountEndpoints.unauthorized(store);
        }
        int id = Integer.parseInt(call.group(1));
        for (JsonElement element : seed.getAsJsonArray("hints")) {
            JsonObject hint = element.getAsJsonObject();
            if (hint.get("Codigo").getAsInt() == id) {
                JsonObject reply = new JsonObject();
                reply.addProperty("Codigo", id);
                reply.addProperty("Nome", hint.get("Nome").getAsString());
                reply.addProperty("UrlImagemBackground", hint.get("Imagem").getAsString());
                reply.add("Pode", hint.get("Pode").deepCopy());
                reply.add("NaoPode", hint.get("NaoPode").deepCopy());
                return Backend.ok(reply);
            }
        }
        return Backend.error(404, "4.9", "No such recommendation: " + id);
    }

    /** POST thirdparty/authorizationcode {code, api}: keeps the user's code for that api. */
    private synchronized Backend.Reply authorizationCode(Backend.Call call) {
        Store.Member member = AccountEndpoints.caller(store, call);
        if (member == null) {
            return AccountEndpoints.unauthorized(store);
        }
        JsonObject body = Backend.parseObject(call.body);
        String code = Store.str(body, "code");
        String api = Store.str(body, "api");
        if (code == null || code.isEmpty() || api == null || api.isEmpty()) {
            return Backend.error(400, "4.5", store.message("missingField", code == null || code.isEmpty() ? "code" : "api"));
        }
        pantry(member).authorizationCodes.put(api, code);
        return Backend.ok(new JsonObject());
    }

    /** The code the user last sent for a third-party api (tests read it). */
    synchronized String authorizationCode(Store.Member member, String api) {
        return pantry(member).authorizationCodes.get(api);
    }
}

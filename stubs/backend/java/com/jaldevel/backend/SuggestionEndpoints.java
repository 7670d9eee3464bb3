/*
 * Stand-in for the app's own server (stubs/backend): the suggested menu ("cardapio") of the user
 * of "Authorization: Token <t>". A day's menu is built from the foods of seed-suggestions.json
 * (each one of the diary's catalogue, FoodEndpoints, which gives its name, measure and points) and
 * the user's daily points (the share of each meal as in the profile's PontosSugeridosPorRefeicao),
 * kept once built, and changed by "another suggestion", food replacement and dislikes. Adding
 * meals stores their items as the catalogue's diary lines (Store.addEntry), which the diary reads back.
 * JSON names of data.SuggestedMeal, data.SuggestedFood and network.suggestions.* bodies.
 */
package com.jaldevel.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

final class SuggestionEndpoints {

    private final Store store;
    private final FoodEndpoints catalogue;
    private final JsonObject seed = Store.loadSeed("seed-suggestions.json");
    /** The seed's foods with what the catalogue gives them (see resolve). */
    private final List<JsonObject> foods = new ArrayList<>();
    /** Menus built so far: "userId|yyyy-MM-dd" → meal type → meal JSON. */
    private final Map<String, Map<Integer, JsonObject>> menus = new HashMap<>();
    /** How many other suggestions were asked for: "userId|day|mealType" → count. */
    private final Map<String, Integer> alternatives = new HashMap<>();
    /** Foods each user said not to like. */
    private int nextMealId = 1;
    private int nextItemId = 1;

    SuggestionEndpoints(Store store, FoodEndpoints catalogue) {
        this.store = store;
        this.catalogue = catalogue;
        for (JsonElement element : seed.getAsJsonArray("foods")) {
            foods.add(resolve(element.getAsJsonObject()));
        }
    }

    /**
     * A seed food {Codigo, Tipo, group, HabilitaPreferencia, Substituivel} with the catalogue's
     * name, default measure and portion (Quantidade) and the points of that portion (Pontos).
     */
    private JsonObject resolve(JsonObject choice) {
        String type = type(choice);
        JsonObject item = catalogueItem(type, choice.get("Codigo").getAsLong());
        JsonObject measure = FoodEndpoints.measure(item, item.get("MedidaPadrao").getAsInt());
        float quantity = item.get("QuantidadePadrao").getAsFloat();
        JsonObject food = choice.deepCopy();
        food.addProperty("Nome", Store.str(item, "Nome"));
        food.addProperty("Pontos", FoodEndpoints.points(item, type, measure, quantity));
        food.addProperty("Quantidade", quantity);
        food.addProperty("CodigoMedida", measure.get("Codigo").getAsInt());
        food.addProperty("NomeMedida", Store.str(measure, "Nome"));
        food.add("Recomendacoes", item.getAsJsonArray("Recomendacoes").deepCopy());
        return food;
    }

    /** "rec" for Tipo 2 (data.SuggestedFood's recipe), else "ali". */
    private static String type(JsonObject food) {
        return food.get("Tipo").getAsInt() == 2 ? FoodEndpoints.RECIPE : FoodEndpoints.FOOD;
    }

    private JsonObject catalogueItem(String type, long code) {
        for (JsonElement element : catalogue.seed.getAsJsonArray(FoodEndpoints.RECIPE.equals(type) ? "recipes" : "foods")) {
            if (element.getAsJsonObject().get("Codigo").getAsLong() == code) {
                return element.getAsJsonObject();
            }
        }
        throw new IllegalStateException("No " + type + " " + code + " in the diary's catalogue");
    }

    void register(Backend backend) {
        backend.route("GET", "/v2/programa/cardapio/?", this::menu);
        backend.route("POST", "/v2/programa/cardapio/substituirRefeicao/?", this::anotherMeal);
        backend.route("POST", "/v2/programa/cardapio/FazerRefeicao/?", this::addMeals);
        backend.route("GET", "/v2/programa/cardapio/substituicoes/?", this::substitutions);
        backend.route("POST", "/v2/programa/cardapio/substituiralimento/?", this::replaceFood);
    }

    /**
     * GET ?data=yyyy-MM-dd&refeicoes=1..5 → {Itens: [meal], TotalDePontos: int}. The app always
     * asks for the five meals of the seed, so the seed's meals are served.
     */
    private Backend.Reply menu(Backend.Call call) {
        Store.Member member = AccountEndpoints.caller(store, call);
        if (member == null) {
            return AccountEndpoints.unauthorized(store);
        }
        String date = call.query.get("data");
        if (date == null) {
            throw new IllegalArgumentException("Missing query parameter: data");
        }
        String day = Store.day(date);
        JsonArray meals = new JsonArray();
        float total = 0;
        synchronized (this) {
            for (JsonObject meal : menu(member, day).values()) {
                meals.add(meal.deepCopy());
                total += meal.get("TotalDePontos").getAsFloat();
            }
        }
        JsonObject answer = new JsonObject();
        answer.add("Itens", meals);
        answer.addProperty("TotalDePontos", Math.round(total));
        return Backend.ok(answer);
    }

    /** POST {Data, TipoRefeicao} → the meal built anew with the next choice of foods. */
    private Backend.Reply anotherMeal(Backend.Call call) {
        Store.Member member = AccountEndpoints.caller(store, call);
        if (member == null) {
            return AccountEndpoints.unauthorized(store);
        }
        JsonObject body = Backend.parseObject(call.body);
        String day = Store.day(body.get("Data").getAsString());
        int type = body.get("TipoRefeicao").getAsInt();
        synchronized (this) {
            JsonObject mealSeed = mealSeed(type);
            String key = member.id + "|" + day + "|" + type;
            int offset = alternatives.getOrDefault(key, 0) + 1;
            alternatives.put(key, offset);
            JsonObject meal = buildMeal(member, day, mealSeed, offset);
            menu(member, day).put(type, meal);
            return Backend.ok(meal.deepCopy());
        }
    }

    /**
     * POST {Data, Refeicoes: "1,3"} → 200 with no body: every item of those meals of the day's
     * menu becomes a diary entry of that day and meal.
     */
    private Backend.Reply addMeals(Backend.Call call) {
        Store.Member member = AccountEndpoints.caller(store, call);
        if (member == null) {
            return AccountEndpoints.unauthorized(store);
        }
        JsonObject body = Backend.parseObject(call.body);
        String day = Store.day(body.get("Data").getAsString());
        List<JsonObject> toAdd = new ArrayList<>();
        synchronized (this) {
            Map<Integer, JsonObject> menu = menu(member, day);
            for (String part : body.get("Refeicoes").getAsString().split(",")) {
                JsonObject meal = menu.get(Integer.parseInt(part.trim()));
                if (meal == null) {
                    throw new IllegalArgumentException("No suggested meal of type " + part);
                }
                toAdd.add(meal.deepCopy());
            }
        }
        for (JsonObject meal : toAdd) {
            int type = meal.get("TipoRefeicao").getAsInt();
            for (JsonElement element : meal.getAsJsonArray("Itens")) {
                store.addEntry(member, day, type, diaryLine(member, element.getAsJsonObject(), type));
            }
        }
        return new Backend.Reply(200, null);
    }

    /**
     * GET ?codigoRefeicao={meal Codigo}&codigoAlimento={food Codigo} → [SuggestedFood]: the other
     * foods of the food's group the user did not reject, in the portion of that meal.
     */
    private Backend.Reply substitutions(Backend.Call call) {
        Store.Member member = AccountEndpoints.caller(store, call);
        if (member == null) {
            return AccountEndpoints.unauthorized(store);
        }
        int mealId = Integer.parseInt(required(call, "codigoRefeicao"));
        int foodCode = Integer.parseInt(required(call, "codigoAlimento"));
        synchronized (this) {
            JsonObject meal = findMeal(member, "Codigo", mealId);
            JsonObject item = null;
            for (JsonElement element : meal.getAsJsonArray("Itens")) {
                if (element.getAsJsonObject().get("Codigo").getAsInt() == foodCode) {
                    item = element.getAsJsonObject();
                }
            }
            if (item == null) {
                throw new IllegalArgumentException("Food " + foodCode + " is not in meal " + mealId);
            }
            JsonObject food = food(foodCode);
            int factor = factor(item, food);
            JsonArray options = new JsonArray();
            for (JsonObject other : choices(member, Store.str(food, "group"))) {
                if (other.get("Codigo").getAsInt() != foodCode) {
                    options.add(item(other, factor, 0));
                }
            }
            return Backend.ok(options);
        }
    }

    /**
     * POST {codigoItemCardapio, codigoAlimentoSubstituir, refeicao, data, codigoMedida,
     * quantidade} → the meal holding that menu item, with the item replaced by the new food.
     */
    private Backend.Reply replaceFood(Backend.Call call) {
        Store.Member member = AccountEndpoints.caller(store, call);
        if (member == null) {
            return AccountEndpoints.unauthorized(store);
        }
        JsonObject body = Backend.parseObject(call.body);
        int itemId = body.get("codigoItemCardapio").getAsInt();
        JsonObject food = food(body.get("codigoAlimentoSubstituir").getAsInt());
        synchronized (this) {
            JsonObject meal = findMeal(member, "CodigoItem", itemId);
            JsonArray items = meal.getAsJsonArray("Itens");
            for (int i = 0; i < items.size(); i++) {
                JsonObject old = items.get(i).getAsJsonObject();
                if (old.get("CodigoItem").getAsInt() == itemId) {
                    JsonObject replacement = item(food, factor(old, food(old.get("Codigo").getAsInt())), itemId);
                    if (body.has("quantidade")) {
                        float quantity = body.get("quantidade").getAsFloat();
                        replacement.addProperty("Quantidade", quantity);
                        replacement.addProperty("Pontos", Math.round(food.get("Pontos").getAsFloat()
                                * quantity / food.get("Quantidade").getAsFloat()));
                    }
                    items.set(i, replacement);
                }
            }
            total(meal);
            return Backend.ok(meal.deepCopy());
        }
    }

    /** POST {Preferencia: 0 like / -1 dislike, CodigoAlimento} → 200 with no body. */
    // ---------------------------------------------------------------- building menus

    private Map<Integer, JsonObject> menu(Store.Member member, String day) {
        Map<Integer, JsonObject> menu = menus.get(member.id + "|" + day);
        if (menu == null) {
            menu = new TreeMap<>();
            for (JsonElement element : seed.getAsJsonArray("meals")) {
                JsonObject mealSeed = element.getAsJsonObject();
                menu.put(mealSeed.get("TipoRefeicao").getAsInt(), buildMeal(member, day, mealSeed, 0));
            }
            menus.put(member.id + "|" + day, menu);
        }
        return menu;
    }

    /**
     * One food per group of the meal, chosen by the day of the year, the meal and the offset of
     * "another suggestion", then one portion factor for all of them: the one whose total is
     * nearest the middle of the user's points range for the meal.
     */
    private JsonObject buildMeal(Store.Member member, String day, JsonObject mealSeed, int offset) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(Store.parseDay(day, "yyyy-MM-dd"));
        int type = mealSeed.get("TipoRefeicao").getAsInt();
        List<JsonObject> chosen = new ArrayList<>();
        JsonArray groups = mealSeed.getAsJsonArray("groups");
        for (int i = 0; i < groups.size(); i++) {
            List<JsonObject> choices = choices(member, groups.get(i).getAsString());
            chosen.add(choices.get((calendar.get(Calendar.DAY_OF_YEAR) + type + i + offset) % choices.size()));
        }
        int points = store.recommendedPoints(member);
        JsonArray share = store.seed.getAsJsonObject("mealShares").getAsJsonArray(Store.str(mealSeed, "share"));
        int min = Math.round(points * share.get(0).getAsFloat());
        int max = Math.round(points * share.get(1).getAsFloat());
        int factor = 1;
        float best = Float.MAX_VALUE;
        for (int f = 1; f <= seed.get("maxPortionFactor").getAsInt(); f++) {
            float sum = 0;
            for (JsonObject food : chosen) {
                sum += food.get("Pontos").getAsFloat() * f;
            }
            float distance = Math.abs(sum - (min + max) / 2f);
            if (distance < best) {
                best = distance;
                factor = f;
            }
        }
        JsonObject meal = new JsonObject();
        meal.addProperty("Codigo", nextMealId++);
        meal.addProperty("TipoRefeicao", type);
        meal.addProperty("NomeRefeicao", Store.str(mealSeed, "NomeRefeicao"));
        JsonArray items = new JsonArray();
        for (JsonObject food : chosen) {
            items.add(item(food, factor, nextItemId++));
        }
        meal.add("Itens", items);
        JsonObject range = new JsonObject();
        range.addProperty("Min", min);
        range.addProperty("Max", max);
        meal.add("Sugestao", range);
        total(meal);
        return meal;
    }

    /** The foods of a group the user did not reject (all of them if every one was rejected). */
    private List<JsonObject> choices(Store.Member member, String group) {
        List<JsonObject> all = new ArrayList<>();
        List<JsonObject> liked = new ArrayList<>();
        for (JsonObject food : foods) {
            if (group.equals(Store.str(food, "group"))) {
                all.add(food);
                if (!member.disliked.contains(food.get("Codigo").getAsLong())) {
                    liked.add(food);
                }
            }
        }
        if (all.isEmpty()) {
            throw new IllegalStateException("No seed food of group " + group);
        }
        return liked.isEmpty() ? all : liked;
    }

    /** A menu item (data.SuggestedFood JSON) of a seed food in the given portion factor, its points rounded. */
    private static JsonObject item(JsonObject food, int factor, int itemId) {
        JsonObject item = new JsonObject();
        item.addProperty("Codigo", food.get("Codigo").getAsInt());
        item.addProperty("Nome", Store.str(food, "Nome"));
        item.addProperty("Tipo", food.get("Tipo").getAsInt());
        item.addProperty("Pontos", Math.round(food.get("Pontos").getAsFloat() * factor));
        item.addProperty("Quantidade", food.get("Quantidade").getAsFloat() * factor);
        item.addProperty("NomeMedida", Store.str(food, "NomeMedida"));
        item.addProperty("CodigoMedida", food.get("CodigoMedida").getAsInt());
        item.addProperty("CodigoItem", itemId);
        item.addProperty("Substituivel", food.get("Substituivel").getAsBoolean());
        item.addProperty("HabilitaPreferencia", food.get("HabilitaPreferencia").getAsBoolean());
        item.addProperty("RecomendacaoSaudavel", food.getAsJsonArray("Recomendacoes").size() > 0);
        item.addProperty("PreTreino", false);
        item.addProperty("PosTreino", false);
        return item;
    }

    /** The portion factor of a menu item: its quantity over the seed food's. */
    private static int factor(JsonObject item, JsonObject food) {
        return Math.max(1, Math.round(item.get("Quantidade").getAsFloat() / food.get("Quantidade").getAsFloat()));
    }

    /** The meal's points as the diary counts them: each item's unrounded points, added up. */
    private void total(JsonObject meal) {
        float total = 0;
        for (JsonElement element : meal.getAsJsonArray("Itens")) {
            JsonObject item = element.getAsJsonObject();
            JsonObject food = food(item.get("Codigo").getAsInt());
            total += food.get("Pontos").getAsFloat() * item.get("Quantidade").getAsFloat()
                    / food.get("Quantidade").getAsFloat();
        }
        meal.addProperty("TotalDePontos", total);
    }

    /** The catalogue's diary line (as DiaryEndpoints stores it) of a menu item added to a meal. */
    private JsonObject diaryLine(Store.Member member, JsonObject item, int mealType) {
        String type = type(item);
        JsonObject catalogued = catalogueItem(type, item.get("Codigo").getAsLong());
        JsonObject line = catalogue.diaryLine(member, type, catalogued,
                FoodEndpoints.measure(catalogued, item.get("CodigoMedida").getAsInt()),
                item.get("Quantidade").getAsFloat(), item.get("PreTreino").getAsBoolean(),
                item.get("PosTreino").getAsBoolean());
        line.addProperty("ItemCardapio", mealType);
        return line;
    }

    private JsonObject mealSeed(int type) {
        for (JsonElement element : seed.getAsJsonArray("meals")) {
            if (element.getAsJsonObject().get("TipoRefeicao").getAsInt() == type) {
                return element.getAsJsonObject();
            }
        }
        throw new IllegalArgumentException("No suggested meal of type " + type);
    }

    private JsonObject food(int code) {
        for (JsonObject food : foods) {
            if (food.get("Codigo").getAsInt() == code) {
                return food;
            }
        }
        throw new IllegalArgumentException("No such food: " + code);
    }

    /** The user's menu meal whose "Codigo" (meal) or one of whose items' "CodigoItem" is the id. */
    private JsonObject findMeal(Store.Member member, String name, int id) {
        for (Map.Entry<String, Map<Integer, JsonObject>> menu : menus.entrySet()) {
            if (!menu.getKey().startsWith(member.id + "|")) {
                continue;
            }
            for (JsonObject meal : menu.getValue().values()) {
                if (name.equals("Codigo") && meal.get("Codigo").getAsInt() == id) {
                    return meal;
                }
                for (JsonElement element : meal.getAsJsonArray("Itens")) {
                    if (name.equals("CodigoItem") && element.getAsJsonObject().get("CodigoItem").getAsInt() == id) {
                        return meal;
                    }
                }
            }
        }
        throw new IllegalArgumentException("No suggested meal with " + name + " " + id);
    }

    private static String required(Backend.Call call, String name) {
        String value = call.query.get(name);
        if (value == null) {
            throw new IllegalArgumentException("Missing query parameter: " + name);
        }
        return value;
    }
}

/*
 * Implements SuggestionService on top of V2ProgramApi's Retrofit callbacks. Each method builds a
 * request and passes an adapter callback to the API. The adapter then forwards success or failure
 * to the caller's callback, and does nothing when that callback is null. A fetch returns a raw
 * JsonObject, which the inner FetchSuggestionsCallback unpacks into meals and an exercise points
 * total.
 */
package com.jaldevel.android.data;

import com.jaldevel.android.Injector;
import com.jaldevel.android.network.V2ProgramApi;
import com.jaldevel.android.network.suggestions.AddSuggestionBody;
import com.jaldevel.android.util.DateUtils;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class SuggestionServiceImpl implements SuggestionService {
    private final V2ProgramApi programApiProxy;

    /**
     * Takes the API from Injector; the second constructor lets a caller supply it instead.
     */
    public SuggestionServiceImpl() {
        programApiProxy = Injector.provideDSProgramApi();
    }

    public SuggestionServiceImpl(V2ProgramApi programApiProxy) {
        this.programApiProxy = programApiProxy;
    }

    @Override
    public void fetchSuggestions(String date, int[] excludedMeals, SuggestionService.FetchSuggestionsCallback callback) {
        // Here the name resolves to this class's private adapter, not to the interface of the same
        // name.
        programApiProxy.fetchSuggestions(date, excludedMeals, new SuggestionServiceImpl.FetchSuggestionsCallback(callback));
    }

    @Override
    public void replaceFoodOnMeal(SuggestedFood oldFood, SuggestedFood newFood, Date day, int meal, final ReplaceFoodOnMealCallback callback) {
        // Only the date part of the given Date is sent, formatted as ISO 8601.
        String isoDate = DateUtils.formatToISO8601Date(day);

        JsonObject body = new JsonObject();
        // The old food is identified by its menu-item id; the new one by its code, scale id and
        // quantity.
        body.addProperty("codigoItemCardapio", oldFood.getItemId());
        body.addProperty("codigoAlimentoSubstituir", newFood.getCode());
        body.addProperty("refeicao", meal);
        body.addProperty("data", isoDate);
        body.addProperty("codigoMedida", newFood.getScaleId());
        body.addProperty("quantidade", newFood.getQuantity());

        programApiProxy.replaceFood(body, new Callback<SuggestedMeal>() {
            @Override
            public void success(SuggestedMeal suggestedMeal, Response response) {
                if (callback != null) {
                    callback.onComplete(suggestedMeal);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                if (callback != null) {
                    callback.onFail(error.getMessage());
                }
            }
        });
    }

    @Override
    public void addAllMealsToDiary(List<SuggestedMeal> mealsToAdd, final AddAllMealsToDiaryCallback callback) {
        String mealsTypesStr = getStringfiedMealIds(mealsToAdd);

        // Uses the device's current date rather than a date passed in, so the meals go to today's
        // diary.
        String isoDateToday = DateUtils.formatToISO8601Date(new Date());

        AddSuggestionBody body = new AddSuggestionBody(isoDateToday, mealsTypesStr);

        programApiProxy.addMealToDiary(body, new Callback<Response>() {
            @Override
            public void success(Response response, Response response2) {
                if (callback == null) { return; }

                callback.onAddAllMealsComplete();
            }

            @Override
            public void failure(RetrofitError error) {
                if (callback == null) { return; }

                callback.onAddAllMealsFail();
            }
        });
    }

    @Override
    public void addItemToDiary(SuggestedMeal mealToAdd, SuggestedFood foodToAdd, final AddAllMealsToDiaryCallback callback) {
    }

    /**
     * Joins the meal types with commas and no trailing comma, because a comma is added only before
     * the last index. For example, types 1, 3 and 5 give "1,3,5"; an empty list gives "".
     */
    private static String getStringfiedMealIds(List<SuggestedMeal> mealsToAdd) {
        String mealsTypesStr = "";

        for (int i = 0; i < mealsToAdd.size(); i++) {
            mealsTypesStr += mealsToAdd.get(i).getType();

            if (i < mealsToAdd.size() - 1) {
                mealsTypesStr += ",";
            }
        }
        return mealsTypesStr;
    }

    private class FetchSuggestionsCallback implements Callback<JsonObject> {
        private final SuggestionService.FetchSuggestionsCallback fetchCallback;

        FetchSuggestionsCallback(SuggestionService.FetchSuggestionsCallback fetchCallback) {
            this.fetchCallback = fetchCallback;
        }

        @Override
        public void success(JsonObject json, Response response) {
            // With no callback the response is dropped.
            if (fetchCallback == null) { return; }

            if(json == null) {
                fetchCallback.onFetchSuggestionsFail("Empty response");
                return;
            }

            JsonElement itemsElem = json.get("Itens");

            int exercisePoints = 0;

            try {
                // toString gives the element's JSON text. A plain number such as 12 parses, but a
                // missing key, a quoted value or a decimal throws, and exercisePoints stays 0.
                exercisePoints = Integer.parseInt(json.get("TotalDePontos").toString());
            } catch (Exception e) {}

            // A missing "Itens" array is a failure, even if the points total parsed.
            if (itemsElem == null) {
                fetchCallback.onFetchSuggestionsFail("Missing items");
                return;
            }

            Gson gson = new Gson();
            // The anonymous TypeToken subclass keeps the generic ArrayList<SuggestedMeal> type for
            // Gson.
            Type type = new TypeToken<ArrayList<SuggestedMeal>>(){}.getType();
            ArrayList<SuggestedMeal> meals = gson.fromJson(itemsElem, type);

            fetchCallback.onFetchSuggestionsSucess(meals, exercisePoints);
        }

        @Override
        public void failure(RetrofitError error) {
            if (fetchCallback == null) { return; }

            // Passes Retrofit's error message to the caller.
            fetchCallback.onFetchSuggestionsFail(error.getMessage());
        }
    }
}

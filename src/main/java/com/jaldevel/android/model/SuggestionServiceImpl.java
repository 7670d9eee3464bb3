/*
 * Implements the suggestion operations on top of a V2ProgramApi proxy, either the one from
 * V2ProgramApi.getInstance or one passed in. Each operation builds a request, calls the proxy with
 * a Retrofit callback, and turns the Retrofit success or failure into a call on the caller's
 * callback, skipping it when the caller passed null. Fetch responses go through the private inner
 * callback class, which uses Gson to pull the meal list out of the "Itens" element. Diary
 * additions send the meal types joined by commas together with today's date.
 */
package com.jaldevel.android.model;

import com.jaldevel.android.network.V2ProgramApi;
import com.jaldevel.android.network.suggestions.AddSuggestionBody;
import com.jaldevel.android.util.DateUtils;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class SuggestionServiceImpl implements SuggestionService {
    /**
     * Inside this class the unqualified name FetchSuggestionsCallback resolves to the private
     * inner Retrofit callback, not to the interface from SuggestionService. That is why the
     * interface is written with its qualified name everywhere here.
     */
    private FetchSuggestionsCallback fetchSuggestionsCallback;

    /**
     * Holds the latest caller. Each fetch callback keeps its own caller, so every response goes
     * to the caller that started that fetch.
     */
    private SuggestionService.FetchSuggestionsCallback fetchCallback;
    private final V2ProgramApi.V2ProgramApiProxy programApiProxy;

    public SuggestionServiceImpl() {
        programApiProxy = V2ProgramApi.getInstance("");
    }

    public SuggestionServiceImpl(V2ProgramApi.V2ProgramApiProxy programApiProxy) {
        this.programApiProxy = programApiProxy;
    }

    @Override
    public void fetchSuggestions(String refDate, int[] mealIds, SuggestionService.FetchSuggestionsCallback callback) {
        this.fetchCallback = callback;
        // A new Retrofit callback is created for every fetch and keeps its own caller.
        fetchSuggestionsCallback = new FetchSuggestionsCallback(callback);
        programApiProxy.fetchSuggestions(refDate, mealIds, fetchSuggestionsCallback);
    }

    @Override
    public void replaceFoodOnMeal(SuggestedFood foodBefore, SuggestedFood foodAfter, Date refDate, int mealId, final ReplaceFoodOnMealCallback callback) {
        final String stringfiedDate = DateUtils.formatToISO8601Date(refDate);
        JsonObject wrapper = new JsonObject();
        // The request identifies the food being replaced by its menu item id. The replacement's
        // food code, scale id and quantity all come from foodAfter.
        wrapper.addProperty("codigoItemCardapio", foodBefore.getItemId());
        wrapper.addProperty("codigoAlimentoSubstituir", foodAfter.getCode());
        wrapper.addProperty("refeicao", mealId);
        wrapper.addProperty("data", stringfiedDate);
        wrapper.addProperty("codigoMedida", foodAfter.getScaleId());
        wrapper.addProperty("quantidade", foodAfter.getQuantity());

        programApiProxy.replaceFood(wrapper, new Callback<SuggestedMeal>() {
            @Override
            public void success(SuggestedMeal meal, Response response) {
                if (callback != null) {
                    callback.onComplete(meal);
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
    public void addItemToDiary(SuggestedMeal meal, SuggestedFood food, AddAllMealsToDiaryCallback callback) {
    }

    @Override
    public void addAllMealsToDiary(List<SuggestedMeal> mealList, final AddAllMealsToDiaryCallback callback) {

        final String mealIdsString = getStringfiedMealIds(mealList);
        // The date sent is always the current date, not a date taken from the meals in the list.
        final String todayDate = DateUtils.formatToISO8601Date(new Date());

        AddSuggestionBody additionBody = new AddSuggestionBody(todayDate, mealIdsString);

        programApiProxy.addMealToDiary(additionBody, new Callback<Response>() {
            @Override
            public void success(Response response, Response response2) {
                if (callback != null) {
                    callback.onAddAllMealsComplete();
                }
            }

            @Override
            public void failure(RetrofitError error) {
                if (callback != null) {
                    callback.onAddAllMealsFail();
                }
            }
        });
    }

    /**
     * Joins getType of each meal with commas and no trailing comma. Meals of types 1, 3 and 5 give
     * "1,3,5", a single meal gives just its type, and an empty list gives an empty string.
     */
    private static String getStringfiedMealIds(List<SuggestedMeal> mealList) {
        String allMealIds = "";
        for (int i = 0; i < mealList.size(); i++) {
            allMealIds += mealList.get(i).getType();
            if (i < mealList.size() - 1) {
                allMealIds += ",";
            }
        }
        return allMealIds;
    }


    private class FetchSuggestionsCallback implements Callback<JsonObject> {
        private final SuggestionService.FetchSuggestionsCallback caller;

        FetchSuggestionsCallback(SuggestionService.FetchSuggestionsCallback caller) {
            this.caller = caller;
        }

        @Override
        public void success(JsonObject jsonObject, Response response) {
            // With no caller nothing fires. No body or no "Itens" key is reported as a failure.
            if (caller != null && jsonObject != null) {
                JsonElement jsonElement = jsonObject.get("Itens");
                if (jsonElement != null) {
                    Gson gson = new Gson();
                    // The TypeToken subclass keeps the generic element type, so Gson builds
                    // SuggestedMeal objects rather than generic maps. A plain Gson instance
                    // ignores @Expose, so fields are matched by their SerializedName keys alone.
                    java.lang.reflect.Type listType = new TypeToken<ArrayList<SuggestedMeal>>() {
                    }.getType();
                    ArrayList<SuggestedMeal> suggestedMeals = gson.fromJson(jsonElement, listType);
                    caller.onFetchSuggestionsSucess(suggestedMeals);
                    return;
                }
            }
            if (caller != null) {
                caller.onFetchSuggestionsFail("Missing items");
            }
        }

        @Override
        public void failure(RetrofitError error) {
            // Forwards only the Retrofit error message, so the caller gets no status code or
            // response body.
            if (caller != null) {
                caller.onFetchSuggestionsFail(error.getMessage());
            }
        }
    }
}

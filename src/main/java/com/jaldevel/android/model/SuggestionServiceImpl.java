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

/**
 * Retrofit-backed SuggestionService.
 */
public class SuggestionServiceImpl implements SuggestionService {
    private FetchSuggestionsCallback fetchSuggestionsCallback;

    /**
     * Holds the latest caller. The shared fetch callback reads it when a response arrives, so a
     * second fetch before the first returns sends the first result to the second caller.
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
        // One Retrofit callback is created lazily and reused for every fetch.
        if (this.fetchSuggestionsCallback == null) {
            fetchSuggestionsCallback = new FetchSuggestionsCallback();
        }
        programApiProxy.fetchSuggestions(refDate, new int[]{1, 2, 3, 4, 5}, fetchSuggestionsCallback);
    }

    @Override
    public void replaceFoodOnMeal(SuggestedFood foodBefore, SuggestedFood foodAfter, Date refDate, int mealId, final ReplaceFoodOnMealCallback callback) {
        final String stringfiedDate = DateUtils.formatToISO8601Date(refDate);
        JsonObject wrapper = new JsonObject();
        // The item id comes from the food being replaced, while code, scale and quantity come from
        // the replacement.
        wrapper.addProperty("codigoItemCardapio", foodBefore.getItemId());
        wrapper.addProperty("codigoAlimentoSubstituir", foodAfter.getCode());
        wrapper.addProperty("refeicao", mealId);
        wrapper.addProperty("data", stringfiedDate);
        wrapper.addProperty("codigoMedida", foodAfter.getScaleId());
        wrapper.addProperty("quantidade", foodAfter.getQuantity());

        programApiProxy.replaceFood(wrapper, new Callback<SuggestedMeal>() {
            @Override
            public void success(SuggestedMeal meal, Response response) {
                // A null callback is allowed; the result is then dropped.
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

        // Sends today's date with the meal types joined. For example, types 1, 3 and 5 give
        // "1,3,5".
        final String mealIdsString = getStringfiedMealIds(mealList);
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
     * Joins getType() values, not meal ids, with commas and no trailing comma. [1, 2] gives "1,2",
     * and an empty list gives "".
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


    /**
     * Turns the raw JSON response into SuggestedMeal objects for the stored caller.
     */
    private class FetchSuggestionsCallback implements Callback<JsonObject> {
        @Override
        public void success(JsonObject jsonObject, Response response) {
            // If there is no caller, no body or no "Itens" key, neither the success nor the fail
            // callback fires.
            if (fetchCallback != null && jsonObject != null) {
                JsonElement jsonElement = jsonObject.get("Itens");
                if (jsonElement != null) {
                    Gson gson = new Gson();
                    // The TypeToken keeps the generic element type so Gson builds SuggestedMeal
                    // objects. A plain Gson instance does not filter fields by @Expose.
                    java.lang.reflect.Type listType = new TypeToken<ArrayList<SuggestedMeal>>() {
                    }.getType();
                    ArrayList<SuggestedMeal> suggestedMeals = gson.fromJson(jsonElement, listType);
                    fetchCallback.onFetchSuggestionsSucess(suggestedMeals);
                }
            }
        }

        @Override
        public void failure(RetrofitError error) {
            if (fetchCallback != null) {
                fetchCallback.onFetchSuggestionsFail(error.getMessage());
            }
        }
    }
}

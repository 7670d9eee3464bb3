/*
 * Builds HTTP requests for the food and exercise diary and hands them to a shared Volley queue.
 * Each public method builds a request object with DSApplication.getToken(), a URL from DSUrl and a
 * priority; write calls also get a JSON body made by preparePostParams. The request then goes
 * through addToRequestQueue, which registers it with ObserverRequests and adds it to the
 * RequestQueue. No method returns a result: responses are left to the request classes, several of
 * which are given a DSLocalBroadcastManager.Action. Detail fetches use fixed tags so that a newer
 * call cancels an older one, and cancelAllRequests filters the queue by tag. Only
 * doDiaryHealthyRecommendation uses Retrofit instead and broadcasts its own outcome.
 */
package com.jaldevel.android.network;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.jaldevel.android.DSApplication;
import com.jaldevel.android.Injector;
import com.jaldevel.android.data.DailyFoodItens;
import com.jaldevel.android.data.DiaryStatsPoints;
import com.jaldevel.android.data.Exercise;
import com.jaldevel.android.data.ExerciseDetails;
import com.jaldevel.android.data.ExerciseParams;
import com.jaldevel.android.data.Food;
import com.jaldevel.android.data.FoodDetails;
import com.jaldevel.android.data.HealthyRecommendation;
import com.jaldevel.android.data.ItemDiaryParams;
import com.jaldevel.android.data.MealTypeEnum;
import com.jaldevel.android.data.Measure;
import com.jaldevel.android.data.MyItemParams;
import com.jaldevel.android.data.Recipe;
import com.jaldevel.android.data.RecipeInfo;
import com.jaldevel.android.data.SearchResult;
import com.jaldevel.android.data.SearchScopeEnum;
import com.jaldevel.android.helper.Logger;
import com.jaldevel.android.network.request.AccessLogRequest;
import com.jaldevel.android.network.request.AddExerciseInDiaryRequest;
import com.jaldevel.android.network.request.AddFoodRecipeInDiaryResquest;
import com.jaldevel.android.network.request.CreateMyItemRequest;
import com.jaldevel.android.network.request.DiaryExercisesRequest;
import com.jaldevel.android.network.request.DiaryMealsRequest;
import com.jaldevel.android.network.request.DiaryPointsRequest;
import com.jaldevel.android.network.request.EditExerciseRequest;
import com.jaldevel.android.network.request.EditFoodRecipeInDiaryRequest;
import com.jaldevel.android.network.request.EditMyItemRequest;
import com.jaldevel.android.network.request.ExerciseDetailsRequest;
import com.jaldevel.android.network.request.FavoriteExerciseRequest;
import com.jaldevel.android.network.request.FavoriteFoodRecipeRequest;
import com.jaldevel.android.network.request.FoodDetailsRequest;
import com.jaldevel.android.network.request.MeasuresRequest;
import com.jaldevel.android.network.request.RecipeInfoRequest;
import com.jaldevel.android.network.request.RemoveExerciseRequest;
import com.jaldevel.android.network.request.RemoveFoodRecipeRequest;
import com.jaldevel.android.network.request.SearchRequest;
import com.jaldevel.android.network.volley.ObserverRequests;
import com.jaldevel.android.network.volley.VolleySingleton;
import com.jaldevel.android.util.CommonsUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class DSVolleyManager {

    /**
     * Tags listed here are spared by cancelAllRequests. The anonymous ArrayList subclass has an
     * empty body and nothing in this class adds to it, so the list stays empty and every request
     * counts as cancellable.
     */
    private final List<String> nonCancellableRequests = new ArrayList<String>() {
    };
    /**
     * Taken once in the constructor from VolleySingleton. Every method here adds to this queue and
     * cancels from it.
     */
    private final RequestQueue requestQueue;
    /**
     * Every Volley request built in this class is registered with this observer in
     * addToRequestQueue, before it is queued.
     */
    private final ObserverRequests observerRequests = ObserverRequests.getInstance();

    public DSVolleyManager() {
        requestQueue = VolleySingleton.getInstance().getRequestQueue();
    }

    /**
     * Requests the points for one day: the date is formatted with the pattern yyyy-MM-dd and put
     * into the URL. NORMAL priority lets waiting IMMEDIATE and HIGH requests be dispatched ahead
     * of it.
     */
    public void doDiaryPoints(Date date) {
        String formattedDate = CommonsUtils.formatDate("yyyy-MM-dd", date);
        Request<DiaryStatsPoints> request = new DiaryPointsRequest(DSApplication.getToken(),
                Request.Priority.NORMAL,
                DSUrl.getDiaryPointsUrl(formattedDate),
                DiaryStatsPoints.class).getRequest();
        addToRequestQueue(request);
    }

    /**
     * Unlike the other calls, this goes through the Retrofit API from Injector and not the Volley
     * queue. So it is never registered with observerRequests and cancelAllRequests cannot stop it;
     * its outcome is sent as a local broadcast.
     */
    public void doDiaryHealthyRecommendation(Date date) {
        // Created before the call and captured by the anonymous callback, which is why it must be
        // final.
        final DSLocalBroadcastManager localBroadcastManager = new DSLocalBroadcastManager();
        String formattedDate = CommonsUtils.formatDate("yyyy-MM-dd", date);
        Injector.provideDSProgramApi().getRecommendations(formattedDate, new Callback<List<HealthyRecommendation>>() {
            @Override
            public void success(List<HealthyRecommendation> healthyRecommendations, Response response) {
                try {
                    // An empty list counts as an error: listeners get BAD_REQUEST_ERROR and never
                    // an empty DIARY_HEALTHY_RECOMMENDATION.
                    if (healthyRecommendations.size() > 0) {
                        localBroadcastManager.sendLocalBroadcast(DSLocalBroadcastManager.Action.DIARY_HEALTHY_RECOMMENDATION, healthyRecommendations);
                    } else {
                        localBroadcastManager.sendLocalBroadcast(DSLocalBroadcastManager.Action.BAD_REQUEST_ERROR);
                    }
                } catch (Exception e) {
                    localBroadcastManager.sendLocalBroadcast(DSLocalBroadcastManager.Action.BAD_REQUEST_ERROR);
                    Logger.logException(e);
                }
            }

            @Override
            public void failure(RetrofitError retrofitError) {
                localBroadcastManager.sendLocalBroadcast(DSLocalBroadcastManager.Action.BAD_REQUEST_ERROR);
            }
        });
    }

    /**
     * The food id goes into the URL as decimal text, so 42 becomes "42".
     */
    public void fetchMeasures(long foodId) {
        Request<Measure[]> request = new MeasuresRequest(DSApplication.getToken(),
                Request.Priority.IMMEDIATE,
                DSUrl.getMeasuresUrl(String.valueOf(foodId)),
                Measure[].class).getRequest();
        addToRequestQueue(request);
    }

    /**
     * All four arguments become URL text through String.valueOf. withDetails becomes "true" or
     * "false", and a quantity of 1.5f becomes "1.5" while 2f becomes "2.0".
     */
    public void fetchFoodDetails(long foodId, int measureId, boolean withDetails, float quantity) {
        Request<FoodDetails> request = new FoodDetailsRequest(DSApplication.getToken(),
                Request.Priority.IMMEDIATE,
                DSUrl.getFoodDetailsUrl(String.valueOf(foodId), String.valueOf(withDetails), String.valueOf(measureId), String.valueOf(quantity)),
                FoodDetails.class).getRequest();

        // The tag is set before queueing so that a later call can find and cancel this request.
        request.setTag("food_details");
        // Latest call wins: any earlier food_details request still in the queue is cancelled
        // before the new one is added. Cancelling after add would also cancel the request just
        // added.
        requestQueue.cancelAll("food_details");
        addToRequestQueue(request);
    }

    /**
     * getMeasureSelected() must be non-null because its id is read here. All ids and the quantity
     * are sent as strings inside the JSON body built by preparePostParams.
     */
    public void doAddFoodInDiary(Date date, Food food) {
        // Uses the eight-argument form: date and meal type first, then type, item id, measure id
        // and quantity as text, then the two flags passed as booleans.
        ItemDiaryParams params = new ItemDiaryParams(CommonsUtils.formatDate("yyyy-MM-dd", date),
                String.valueOf(food.getMealTypeInt()),
                String.valueOf(food.getType()),
                String.valueOf(food.getIdItem()),
                String.valueOf(food.getMeasureSelected().getId()),
                String.valueOf(food.getQuantity()),
                food.isPreTreino(),
                food.isPosTreino());

        Request<Void[]> request = new AddFoodRecipeInDiaryResquest(DSApplication.getToken(),
                Request.Priority.IMMEDIATE,
                DSUrl.getAddFoodRecipeInDiaryUrl(),
                preparePostParams(params),
                Void[].class).getRequest();
        addToRequestQueue(request);
    }

    /**
     * Same URL, request class and body layout as doAddFoodInDiary; only the object the values come
     * from differs.
     */
    public void doAddRecipeInDiary(Date date, Recipe recipe) {
        ItemDiaryParams params = new ItemDiaryParams(CommonsUtils.formatDate("yyyy-MM-dd", date),
                String.valueOf(recipe.getMealTypeInt()),
                String.valueOf(recipe.getType()),
                String.valueOf(recipe.getIdItem()),
                String.valueOf(recipe.getMeasureSelected().getId()),
                String.valueOf(recipe.getQuantity()),
                recipe.isPreTreino(),
                recipe.isPosTreino());
        Request<Void[]> request = new AddFoodRecipeInDiaryResquest(DSApplication.getToken(),
                Request.Priority.IMMEDIATE,
                DSUrl.getAddFoodRecipeInDiaryUrl(),
                preparePostParams(params),
                Void[].class).getRequest();
        addToRequestQueue(request);
    }

    /**
     * Uses the four-argument ExerciseParams form: exercise id, item id, minutes and day. Here the
     * date comes last, whereas ItemDiaryParams takes it first.
     */
    public void doAddExerciseInDiary(Exercise exercise, Date date) {
        ExerciseParams params = new ExerciseParams(String.valueOf(exercise.getId()),
                String.valueOf(exercise.getIdItem()),
                String.valueOf(exercise.getMinutes()),
                CommonsUtils.formatDate("yyyy-MM-dd", date));
        Request<Void[]> request = new AddExerciseInDiaryRequest(DSApplication.getToken(),
                Request.Priority.IMMEDIATE,
                DSUrl.getAddExerciseInDiaryUrl(),
                preparePostParams(params),
                Void[].class).getRequest();
        addToRequestQueue(request);
    }

    /**
     * The body is built exactly as in doAddFoodInDiary. The difference is the URL, which is keyed
     * by food.getId() while the body carries food.getIdItem(); these are separate fields.
     */
    public void doEditFoodInDiary(Date date, Food food) {
        ItemDiaryParams params = new ItemDiaryParams(CommonsUtils.formatDate("yyyy-MM-dd", date),
                String.valueOf(food.getMealTypeInt()),
                String.valueOf(food.getType()),
                String.valueOf(food.getIdItem()),
                String.valueOf(food.getMeasureSelected().getId()),
                String.valueOf(food.getQuantity()),
                food.isPreTreino(),
                food.isPosTreino());

        Request<Void[]> request = new EditFoodRecipeInDiaryRequest(DSApplication.getToken(),
                Request.Priority.IMMEDIATE,
                DSUrl.getEditFoodRecipeInDiaryUrl(String.valueOf(food.getId())),
                preparePostParams(params),
                Void[].class).getRequest();
        addToRequestQueue(request);
    }

    /**
     * Same as doEditFoodInDiary but for a recipe, sharing its edit URL and request class.
     */
    public void doEditRecipeInDiary(Date date, Recipe recipe) {
        ItemDiaryParams params = new ItemDiaryParams(CommonsUtils.formatDate("yyyy-MM-dd", date),
                String.valueOf(recipe.getMealTypeInt()),
                String.valueOf(recipe.getType()),
                String.valueOf(recipe.getIdItem()),
                String.valueOf(recipe.getMeasureSelected().getId()),
                String.valueOf(recipe.getQuantity()),
                recipe.isPreTreino(),
                recipe.isPosTreino());
        Request<Void[]> request = new EditFoodRecipeInDiaryRequest(DSApplication.getToken(),
                Request.Priority.IMMEDIATE,
                DSUrl.getEditFoodRecipeInDiaryUrl(String.valueOf(recipe.getId())),
                preparePostParams(params),
                Void[].class).getRequest();
        addToRequestQueue(request);
    }

    /**
     * The URL is keyed by exercise.getId(), which is also the first field of the body.
     */
    public void doEditExerciseInDiary(Exercise exercise, Date date) {
        ExerciseParams params = new ExerciseParams(String.valueOf(exercise.getId()),
                String.valueOf(exercise.getIdItem()),
                String.valueOf(exercise.getMinutes()),
                CommonsUtils.formatDate("yyyy-MM-dd", date));
        Request<Void[]> request = new EditExerciseRequest(DSApplication.getToken(),
                Request.Priority.IMMEDIATE,
                DSUrl.getEditExerciseInDiaryUrl(String.valueOf(exercise.getId())),
                preparePostParams(params),
                Void[].class).getRequest();
        addToRequestQueue(request);
    }

    /**
     * The body uses the six-argument ItemDiaryParams form, with no date or meal type. The action
     * code goes to FavoriteFoodRecipeRequest as a separate constructor argument, so it is not part
     * of the JSON body.
     */
    public void doFavoriteFood(Food food) {
        // Sends 2 when the item becomes a favorite and 1 when it stops being one. The callers flip
        // isFavorite before calling, so the flag already holds the wanted state.
        int favoriteAction = food.isFavorite() ? 2 : 1;

        ItemDiaryParams params = new ItemDiaryParams(String.valueOf(food.getIdItem()),
                String.valueOf(food.getType()),
                String.valueOf(food.getMeasureSelected().getId()),
                String.valueOf(food.getQuantity()),
                food.isPreTreino(),
                food.isPosTreino());

        Request<Void[]> request = new FavoriteFoodRecipeRequest(DSApplication.getToken(),
                favoriteAction,
                Request.Priority.IMMEDIATE,
                DSUrl.getFavoriteFoodUrl(),
                preparePostParams(params),
                Void[].class).getRequest();
        addToRequestQueue(request);
    }

    /**
     * Uses the same 2/1 action mapping as doFavoriteFood. The body holds only the item id and
     * minutes, through the two-argument ExerciseParams form.
     */
    public void doFavoriteExercise(Exercise exercise) {
        int favoriteAction = exercise.isFavorite() ? 2 : 1;
        ExerciseParams params = new ExerciseParams(String.valueOf(exercise.getIdItem()),
                String.valueOf(exercise.getMinutes()));

        Request<Void[]> request = new FavoriteExerciseRequest(DSApplication.getToken(),
                favoriteAction,
                Request.Priority.IMMEDIATE,
                DSUrl.getFavoriteExerciseUrl(),
                preparePostParams(params),
                Void[].class).getRequest();
        addToRequestQueue(request);
    }

    /**
     * Recipes share the food favourite URL and FavoriteFoodRecipeRequest; the body carries
     * recipe.getType() next to the item id.
     */
    public void doFavoriteRecipe(Recipe recipe) {
        int favoriteAction = recipe.isFavorite() ? 2 : 1;
        ItemDiaryParams params = new ItemDiaryParams(String.valueOf(recipe.getIdItem()),
                String.valueOf(recipe.getType()),
                String.valueOf(recipe.getMeasureSelected().getId()),
                String.valueOf(recipe.getQuantity()),
                recipe.isPreTreino(),
                recipe.isPosTreino());

        Request<Void[]> request = new FavoriteFoodRecipeRequest(DSApplication.getToken(),
                favoriteAction,
                Request.Priority.IMMEDIATE,
                DSUrl.getFavoriteFoodUrl(),
                preparePostParams(params),
                Void[].class).getRequest();
        addToRequestQueue(request);
    }

    /**
     * Removal sends no body. The id appears in the URL and is also handed to the request as a
     * string. The response type is a single Void, not the Void[] used by the add and edit calls.
     */
    public void doRemoveFoodRecipe(long id) {
        Request<Void> request = new RemoveFoodRecipeRequest(DSApplication.getToken(),
                Request.Priority.IMMEDIATE,
                DSUrl.getRemoveFoodRecipeFromDiaryUrl(String.valueOf(id)),
                Void.class,
                String.valueOf(id)).getRequest();
        addToRequestQueue(request);
    }

    /**
     * Like doRemoveFoodRecipe, except the id goes only into the URL.
     */
    public void doRemoveExercise(long id) {
        Request<Void> request = new RemoveExerciseRequest(DSApplication.getToken(),
                Request.Priority.IMMEDIATE,
                DSUrl.getRemoveExerciseFromDiaryUrl(String.valueOf(id)),
                Void.class).getRequest();
        addToRequestQueue(request);
    }

    /**
     * Fetches recipe info for a given quantity; quantity turns into text as in fetchFoodDetails,
     * e.g. 3f becomes "3.0".
     */
    public void fetchRecipeDetails(long recipeId, float quantity) {
        Request<RecipeInfo> request = new RecipeInfoRequest(DSApplication.getToken(),
                Request.Priority.IMMEDIATE,
                DSUrl.getRecipeInfoUrl(String.valueOf(recipeId), String.valueOf(quantity)),
                RecipeInfo.class).getRequest();

        request.setTag("recipe_details");
        // Cancel runs before add, so only older recipe_details requests are dropped and the new
        // one survives.
        requestQueue.cancelAll("recipe_details");
        addToRequestQueue(request);
    }

    /**
     * The URL depends on the id, the minutes and the day formatted as yyyy-MM-dd. The request is
     * tagged exercise_details and uses the same cancel-then-add order as the other detail fetches.
     */
    public void fetchExerciseDetails(long id, int minutes, Date currentDate) {
        Request<ExerciseDetails> request = new ExerciseDetailsRequest(DSApplication.getToken(),
                Request.Priority.IMMEDIATE,
                DSUrl.getExerciseDetailsUrl(String.valueOf(id), String.valueOf(minutes), CommonsUtils.formatDate("yyyy-MM-dd", currentDate)),
                ExerciseDetails.class).getRequest();

        request.setTag("exercise_details");
        requestQueue.cancelAll("exercise_details");
        addToRequestQueue(request);
    }

    /**
     * Builds the body from the Food's name, the selected measure's value and id, the default
     * quantity and eight nutrient values, all turned into strings. getMeasureSelected() must be
     * non-null, and the response is parsed as a Number.
     */
    public void doCreateMyItem(Food food) {

        MyItemParams params = new MyItemParams(food.getName(),
                String.valueOf(food.getMeasureSelected().getValue()),
                String.valueOf(food.getMeasureSelected().getId()),
                String.valueOf(food.getDefaultQuantity()),
                String.valueOf(food.getCalories()),
                String.valueOf(food.getTotalFats()),
                String.valueOf(food.getTransFats()),
                String.valueOf(food.getSaturatedFats()),
                String.valueOf(food.getFibers()),
                String.valueOf(food.getCarbohydrates()),
                String.valueOf(food.getSodium()),
                String.valueOf(food.getProteins()));

        Request<Number> request = new CreateMyItemRequest(DSApplication.getToken(),
                Request.Priority.IMMEDIATE,
                DSUrl.getCreateMyItemUrl(),
                preparePostParams(params),
                Number.class).getRequest();
        addToRequestQueue(request);
    }

    /**
     * Sends the same body as doCreateMyItem to an edit URL keyed by food.getIdItem(), where the
     * diary edit calls use getId().
     */
    public void doEditMyItem(Food food) {

        MyItemParams params = new MyItemParams(food.getName(),
                String.valueOf(food.getMeasureSelected().getValue()),
                String.valueOf(food.getMeasureSelected().getId()),
                String.valueOf(food.getDefaultQuantity()),
                String.valueOf(food.getCalories()),
                String.valueOf(food.getTotalFats()),
                String.valueOf(food.getTransFats()),
                String.valueOf(food.getSaturatedFats()),
                String.valueOf(food.getFibers()),
                String.valueOf(food.getCarbohydrates()),
                String.valueOf(food.getSodium()),
                String.valueOf(food.getProteins()));
        Request<Number> request = new EditMyItemRequest(DSApplication.getToken(),
                Request.Priority.IMMEDIATE,
                DSUrl.getEditMyItemUrl(String.valueOf(food.getIdItem())),
                preparePostParams(params),
                Number.class).getRequest();
        addToRequestQueue(request);
    }

    // ========================
    // FETCHS
    // ========================
    public void doSearch(String term, int page, int pageSize, SearchScopeEnum scope, DSLocalBroadcastManager.Action action) {
        // The caller chooses which action SearchRequest is built with. The scope goes into the URL
        // as scope.getValue(), and page and pageSize pass through as text with no range check
        // here.
        Request<SearchResult> request = new SearchRequest(action,
                DSApplication.getToken(),
                Request.Priority.NORMAL,
                DSUrl.getSearchUrl(term, String.valueOf(page), String.valueOf(scope.getValue()), String.valueOf(pageSize)),
                SearchResult.class).getRequest();
        addToRequestQueue(request);
    }

    public void fetchSearch(String term, int page, int pageSize) {
        // General search: scope ALL with the SEARCH_RESULTS action.
        doSearch(term, page, pageSize, SearchScopeEnum.ALL, DSLocalBroadcastManager.Action.SEARCH_RESULTS);
    }

    /**
     * This and the next three searches bypass doSearch: each has its own DSUrl builder, takes no
     * scope and uses a fixed action.
     */
    public void fetchExerciseSearch(String term, int page, int pageSize) {
        Request<SearchResult> request = new SearchRequest(DSLocalBroadcastManager.Action.SEARCH_EXERCISE_RESULT,
                DSApplication.getToken(),
                Request.Priority.NORMAL,
                DSUrl.getExerciseSearchUrl(term, String.valueOf(page), String.valueOf(pageSize)),
                SearchResult.class).getRequest();
        addToRequestQueue(request);
    }


    public void fetchFavoriteSearch(String term, int page, int pageSize) {
        Request<SearchResult> request = new SearchRequest(DSLocalBroadcastManager.Action.SEARCH_FAVORITE_RESULTS,
                DSApplication.getToken(),
                Request.Priority.NORMAL,
                DSUrl.getSearchFavoritesUrl(term, String.valueOf(page), String.valueOf(pageSize)),
                SearchResult.class).getRequest();
        addToRequestQueue(request);
    }


    public void fetchExerciseFavoriteSearch(String term, int page, int pageSize) {
        Request<SearchResult> request = new SearchRequest(DSLocalBroadcastManager.Action.SEARCH_FAVORITE_EXERCISE_RESULT,
                DSApplication.getToken(),
                Request.Priority.NORMAL,
                DSUrl.getSearchExerciseFavoritesUrl(term, String.valueOf(page), String.valueOf(pageSize)),
                SearchResult.class).getRequest();
        addToRequestQueue(request);
    }

    public void fetchMyItensSearch(String term, int page, int pageSize) {
        Request<SearchResult> request = new SearchRequest(DSLocalBroadcastManager.Action.SEARCH_MY_ITENS_RESULTS,
                DSApplication.getToken(),
                Request.Priority.NORMAL,
                DSUrl.getSearchMyItensUrl(term, String.valueOf(page), String.valueOf(pageSize)),
                SearchResult.class).getRequest();
        addToRequestQueue(request);
    }

    public void fetchRecommendationItemSearch(String term, int page, int pageSize, int mealTypeId) {
        Request<SearchResult> request = new SearchRequest(DSLocalBroadcastManager.Action.SEARCH_RECOMMENDATION_RESULTS,
                DSApplication.getToken(),
                Request.Priority.NORMAL,
                DSUrl.getSearchRecommendationUrl(term, String.valueOf(page), String.valueOf(pageSize), mealTypeId),
                SearchResult.class).getRequest();
        addToRequestQueue(request);
    }

    public void fetchDiaryExercises(Date date) {
        String formattedDate = CommonsUtils.formatDate("yyyy-MM-dd", date);
        Request<Exercise[]> request = new DiaryExercisesRequest(DSApplication.getToken(),
                Request.Priority.HIGH,
                DSUrl.getDiaryExercisesUrl(formattedDate),
                Exercise[].class).getRequest();
        addToRequestQueue(request);
    }

    /**
     * One of six per-meal fetches that differ only in their MealTypeEnum id and action. Each pairs
     * the meal id in the URL with its own action given to DiaryMealsRequest, and all use IMMEDIATE
     * priority.
     */
    public void fetchDiaryMealBreakfast(Date date) {
        String formattedDate = CommonsUtils.formatDate("yyyy-MM-dd", date);

        Request<DailyFoodItens> request = new DiaryMealsRequest(DSLocalBroadcastManager.Action.MEAL_BREAKFAST_LIST,
                DSApplication.getToken(),
                Request.Priority.IMMEDIATE,
                DSUrl.getDiaryMealsUrl(String.valueOf(MealTypeEnum.Breakfast.getId()), formattedDate),
                DailyFoodItens.class).getRequest();
        addToRequestQueue(request);
    }

    public void fetchDiaryMealMorningSnack(Date date) {
        String formattedDate = CommonsUtils.formatDate("yyyy-MM-dd", date);

        Request<DailyFoodItens> request = new DiaryMealsRequest(DSLocalBroadcastManager.Action.MEAL_MORNING_SNACK_LIST,
                DSApplication.getToken(),
                Request.Priority.IMMEDIATE,
                DSUrl.getDiaryMealsUrl(String.valueOf(MealTypeEnum.MorningSnack.getId()), formattedDate),
                DailyFoodItens.class).getRequest();
        addToRequestQueue(request);
    }

    public void fetchDiaryMealLunch(Date date) {
        String formattedDate = CommonsUtils.formatDate("yyyy-MM-dd", date);

        Request<DailyFoodItens> request = new DiaryMealsRequest(DSLocalBroadcastManager.Action.MEAL_LUNCH_LIST,
                DSApplication.getToken(),
                Request.Priority.IMMEDIATE,
                DSUrl.getDiaryMealsUrl(String.valueOf(MealTypeEnum.Lunch.getId()), formattedDate),
                DailyFoodItens.class).getRequest();
        addToRequestQueue(request);
    }

    public void fetchDiaryMealAfternoonSnack(Date date) {
        String formattedDate = CommonsUtils.formatDate("yyyy-MM-dd", date);

        Request<DailyFoodItens> request = new DiaryMealsRequest(DSLocalBroadcastManager.Action.MEAL_AFTERNOON_SNACK_LIST,
                DSApplication.getToken(),
                Request.Priority.IMMEDIATE,
                DSUrl.getDiaryMealsUrl(String.valueOf(MealTypeEnum.AfternoonSnack.getId()), formattedDate),
                DailyFoodItens.class).getRequest();
        addToRequestQueue(request);
    }

    public void fetchDiaryMealDinner(Date date) {
        String formattedDate = CommonsUtils.formatDate("yyyy-MM-dd", date);

        Request<DailyFoodItens> request = new DiaryMealsRequest(DSLocalBroadcastManager.Action.MEAL_DINNER_LIST,
                DSApplication.getToken(),
                Request.Priority.IMMEDIATE,
                DSUrl.getDiaryMealsUrl(String.valueOf(MealTypeEnum.Dinner.getId()), formattedDate),
                DailyFoodItens.class).getRequest();
        addToRequestQueue(request);
    }

    /**
     * Last of the six per-meal fetches; it has the same shape as fetchDiaryMealBreakfast.
     */
    public void fetchDiaryMealNightSnack(Date date) {
        String formattedDate = CommonsUtils.formatDate("yyyy-MM-dd", date);

        Request<DailyFoodItens> request = new DiaryMealsRequest(DSLocalBroadcastManager.Action.MEAL_NIGHT_SNACK_LIST,
                DSApplication.getToken(),
                Request.Priority.IMMEDIATE,
                DSUrl.getDiaryMealsUrl(String.valueOf(MealTypeEnum.NightSnack.getId()), formattedDate),
                DailyFoodItens.class).getRequest();
        addToRequestQueue(request);
    }

    /**
     * Carries only the token and URL, with no body, and is typed Void. HIGH priority puts it ahead
     * of NORMAL requests.
     */
    public void doAccessLog() {
        Request<Void> request = new AccessLogRequest(DSApplication.getToken(),
                Request.Priority.HIGH,
                DSUrl.getAccessLogUrl(),
                Void.class).getRequest();
        addToRequestQueue(request);
    }

    // ==================
    // PRIVATES METHODS
    // ==================
    @SuppressWarnings("unchecked")
    private void addToRequestQueue(Request request) {
        // Registration comes before add, because once add returns Volley's dispatcher threads may
        // already be running the request. The raw Request parameter lets every typed request above
        // share this path.
        observerRequests.addToObserver(request);
        requestQueue.add(request);
    }

    private <T> String preparePostParams(T params) {
        // Serialises the params object with the shared Gson from GsonProvider; which fields appear
        // in the JSON depends on that Gson's configuration.
        return GsonProvider.getGson().toJson(params);
    }

    // =================
    // OTHER METHODS
    // =================
    public void cancelAllRequests() {
        // Cancels every request in the queue for which the filter returns true. It does not reach
        // the Retrofit call made by doDiaryHealthyRecommendation.
        requestQueue.cancelAll(new RequestQueue.RequestFilter() {
            @Override
            public boolean apply(Request<?> request) {
                // The cast requires each queued request's tag to be a String or null; untagged
                // requests reach the filter as null.
                return cancellableRequestFilter((String) request.getTag());
            }
        });
    }

    /**
     * Returns false only for a non-null tag equal to an entry of nonCancellableRequests; null and
     * unmatched tags return true. For example, the tag "food_details" checked against the empty
     * list gives true.
     */
    private boolean cancellableRequestFilter(String tag) {
        if (tag != null) {
            for (String s : nonCancellableRequests) {
                if (tag.equals(s)) {
                    return false;
                }
            }
        }
        return true;
    }
}

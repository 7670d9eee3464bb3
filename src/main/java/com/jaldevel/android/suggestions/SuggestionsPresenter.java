/*
 * Loads the day's meal suggestions and handles the user's actions on them: adding whole meals or
 * single items to the diary, disliking a food, replacing a meal and undoing a dislike. Requests go
 * through SuggestionService, whose callbacks the presenter implements itself, or through
 * V2ProgramApi, whose results arrive in inner Retrofit callback classes. Each of those classes is
 * created on first use and reused. tempMeal and tempFood keep the meal and food of the latest
 * request so that the callbacks can refer to them, and a newer request overwrites them. Static
 * fields shared across instances (dateUpdate, i, and MainActivity.date) decide which date is
 * fetched and whether start redraws cached meals or fetches again.
 */
package com.jaldevel.android.suggestions;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentManager;

import com.jaldevel.android.Injector;
import com.jaldevel.android.MainActivity;
import com.jaldevel.android.data.FoodAddedResponse;
import com.jaldevel.android.data.FoodService;
import com.jaldevel.android.data.GenericCallback;
import com.jaldevel.android.data.MealType;
import com.jaldevel.android.data.MealTypeEnum;
import com.jaldevel.android.data.Repository;
import com.jaldevel.android.data.SuggestedFood;
import com.jaldevel.android.data.SuggestedMeal;
import com.jaldevel.android.data.SuggestionService;
import com.jaldevel.android.helper.DSHelper;
import com.jaldevel.android.helper.Logger;
import com.jaldevel.android.network.DSLocalBroadcastManager;
import com.jaldevel.android.network.V2ProgramApi;
import com.jaldevel.android.network.foodaddition.TogglePreferenceBody;
import com.jaldevel.android.network.suggestions.AddItemBody;
import com.jaldevel.android.network.suggestions.AddSuggestionBody;
import com.jaldevel.android.network.suggestions.NewSuggestionBody;
import com.jaldevel.android.subscription.AfterSubscriptionContract;
import com.jaldevel.android.util.DateUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class SuggestionsPresenter implements SuggestionsContract.Actions, SuggestionService.FetchSuggestionsCallback, SuggestionService.AddAllMealsToDiaryCallback {
    /**
     * Preference value sent with TogglePreferenceBody to mark a disliked food as liked again.
     */
    private static final int LIKE = 0;
    private final V2ProgramApi programApiProxy;
    private final SuggestionService suggestionService;
    private final FoodService foodService;
    private final AfterSubscriptionContract.Actions afterSubscriptionPresenter;
    private SuggestionsContract.View view;
    private AddMealToDiaryCallback addMealToDiaryCallback;
    private AddItemToDiaryCallback addItemToDiaryCallback;
    /**
     * Set by addToBlackList and read by its completion callback.
     */
    private SuggestedFood tempFood;
    /**
     * Last meal acted on; failure and undo callbacks use it because their responses carry no meal.
     */
    private SuggestedMeal tempMeal;
    private DSLocalBroadcastManager localBroadcastManager;
    private LikeFoodCallback likeFoodCallback;
    private FetchNewSuggestionCallback fetchNewSuggestionCallback;
    private Logger logger;
    private Repository repository;
    private FragmentManager supportFragmentManager;
    /**
     * Zero or less means no meal has been chosen yet; setMealToFocus then chooses one from alarm
     * times.
     */
    private int mealTypeIdToFocus;

    public SuggestionsPresenter(final SuggestionsContract.View view, V2ProgramApi programApiProxy,
                                DSLocalBroadcastManager localBroadcastManager, FoodService foodService,
                                SuggestionService suggestionService, Context context) {
        this.view = view;
        this.programApiProxy = programApiProxy;
        this.localBroadcastManager = localBroadcastManager;
        this.suggestionService = suggestionService;
        this.foodService = foodService;
        this.repository = Injector.provideRepository(context);
        this.logger = Injector.provideLogger();
        // Receives the same view, so subscription screens are shown through this view.
        this.afterSubscriptionPresenter = Injector.provideAfterSubscriptionPresenter(view, context);

    }
    /**
     * Static, so it outlives this presenter; fetchMeals uses it only when MainActivity.date is
     * null, and nothing here clears it.
     */
    public static String dateUpdate = null;
    public static void updateLayoutDate(String date){
        dateUpdate = date;
    }

    @Override
    public void fetchMeals(int mealIdToFocus) {
        view.hideProgress();
        view.showLoadingSuggestionsProgress();
        this.mealTypeIdToFocus = mealIdToFocus;
        if(MainActivity.date == null){
          String date = DateUtils.formatToISO8601Date(new Date());
          if(dateUpdate != null){
              date = dateUpdate;
          }
          suggestionService.fetchSuggestions(date, new int[] { 1, 2, 3, 4, 5 }, this);
      }
      else{
          String date = DateUtils.formatToISO8601Date(MainActivity.date);
          // Cleared so that the next fetch falls back to dateUpdate or today.
          MainActivity.date = null;
          suggestionService.fetchSuggestions(date, new int[] { 1, 2, 3, 4, 5 }, this);
      }
    }

    @Override
    public void showOptions(SuggestedMeal sugestedMeal, SuggestedFood food) {
        view.showFoodOptions(sugestedMeal, food);
    }

    @Override
    public void addToDiary(SuggestedMeal sugestedMeal) {
        // Created once and reused for every meal-add request.
        if (addMealToDiaryCallback == null) {
            addMealToDiaryCallback = new AddMealToDiaryCallback();
        }
        // Adds the meal for today's date; only the meal type is sent with it.
        String date = DateUtils.formatToISO8601Date(new Date());
        String mealType = String.valueOf(sugestedMeal.getType());
        AddSuggestionBody addSuggestionBody = new AddSuggestionBody(date, mealType);
        view.showProgress();
        programApiProxy.addMealToDiary(addSuggestionBody, addMealToDiaryCallback);
    }

    @Override
    public void addItemToDiary(SuggestedMeal sugestedMeal, SuggestedFood food) {
        if (addItemToDiaryCallback == null) {
            addItemToDiaryCallback = new AddItemToDiaryCallback();
        }
        String date = DateUtils.formatToISO8601Date(new Date());
        // Sends every numeric field as a string, together with the type abbreviation and the pre-
        // and post-training flags.
        AddItemBody addItemBody = new AddItemBody(date, String.valueOf(food.getCode()), String.valueOf(food.getScaleId()),
            String.valueOf(sugestedMeal.getType()), String.valueOf(food.getQuantity()), food.getTypeAbbr(), food.isPreTreino(), food.isPosTreino());
        view.showProgress();
        programApiProxy.addItemToDiary(addItemBody, addItemToDiaryCallback);
    }

    @Override
    public void showItemDetails(SuggestedMeal sugestedMeal, SuggestedFood food) {
        // Opens recipe or food details depending on the type abbreviation; any other abbreviation
        // does nothing.
        String abbr = food.getTypeAbbr();

        if (abbr.equals(DSHelper.getRecipeTypeAbbr())) {
            view.showRecipeDetails(food.getCode(), food.getName(), food.getScaleId(), food.getScaleName(),
                food.getQuantity(), sugestedMeal.getType(), food.getPoints());

        } else if (abbr.equals(DSHelper.getFoodTypeAbbr())) {
            view.showFoodDetails(food.getCode(),food.getName(), food.getScaleId(), food.getQuantity(),
                sugestedMeal.getType());
        }
    }

    @Override
    public void addToBlackList(SuggestedMeal sugestedMeal, SuggestedFood sugestedFood) {
        // Foods flagged as not dislikeable get a message and no request is sent.
        if(!sugestedFood.getDislikeable()){
            view.showImportantItemMessage(sugestedFood);
        }else{

            // Kept in fields so the anonymous callback below can use them when it completes.
            this.tempMeal = sugestedMeal;
            this.tempFood = sugestedFood;

            view.showProgress();

            foodService.dislikeFood(sugestedFood.getCode(), new GenericCallback() {
                @Override
                public void onFail() {
                    view.hideProgress();
                    showGenericFailMessage();
                }

                @Override
                public void onComplete() {
                    view.hideProgress();
                    view.showUnlikedItemSuccessMessage(tempMeal, tempFood);
                    // After a successful dislike the same meal is refreshed, so its progress moves
                    // from the screen to the meal card.
                    fetchNewSuggestion(tempMeal);
                }
            });
        }
    }

    @Override
    public void fetchNewSuggestion(SuggestedMeal sugestedMeal) {
        if (fetchNewSuggestionCallback == null) {
            fetchNewSuggestionCallback = new FetchNewSuggestionCallback();
        }
        // Stored so that FetchNewSuggestionCallback.failure knows which meal card should stop its
        // progress.
        tempMeal = sugestedMeal;
        NewSuggestionBody newSuggestionBody = getMealReplacement(sugestedMeal.getType());
        view.showMealProgress(sugestedMeal.getType());
        programApiProxy.fetchAlternativeMeal(newSuggestionBody, fetchNewSuggestionCallback);

    }

    @Override
    public void removeFromBlackList(SuggestedMeal meal, SuggestedFood suggestedFood) {
        if (likeFoodCallback == null) {
            likeFoodCallback = new LikeFoodCallback();
        }

        tempMeal = meal;
        view.showProgress();
        TogglePreferenceBody togglePreferenceBody = new TogglePreferenceBody(LIKE, suggestedFood.getCode());
        programApiProxy.toggleFoodUnlikeState(togglePreferenceBody, likeFoodCallback);
    }

    @Override
    public void onRecipeAddedToDiary() {
        // The three recipe callbacks below each show the added message and then return to the
        // suggestions list.
        if (view == null) {
            return;
        }
        view.showItemAddedSuccessMessage();
        view.showSuggestedMeals();
    }

    @Override
    public void onRecipeRemovedFromDiary() {
        if (view == null) {
            return;
        }
        view.showItemAddedSuccessMessage();
        view.showSuggestedMeals();
    }


    @Override
    public void onRecipeEdited() {
        if (view == null) {
            return;
        }
        view.showItemAddedSuccessMessage();
        view.showSuggestedMeals();
    }

    @Override
    public void onRecipeBookMarked() {

    }

    @Override
    public void addMealsToDiary(List<SuggestedMeal> sugestedMeals) {
        // The add-all button stays locked until onAddAllMealsComplete unlocks it.
        view.lockAddMealsButton();
        view.showProgress();
        suggestionService.addAllMealsToDiary(sugestedMeals, this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Handles three request codes. A replaced meal comes back in the "MEAL" extra and is
        // redrawn. A consumed food counts when the result is RESULT_OK. A recipe counts only when
        // the result code is 1 or 4.
        if (requestCode == SuggestionsFragment.REPLACE_FOOD_REQUEST_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                SuggestedMeal meal = data.getParcelableExtra("MEAL");

                if (meal != null) {
                    view.showMeal(meal);
                } else {
                    view.showGenericFailMessage();
                }
            }
        } else if (requestCode == SuggestionsFragment.CONSUME_FOOD_REQUEST_CODE){
            if (resultCode == Activity.RESULT_OK) {
                view.showItemAddedToDiaryMessage();

            }
        } else if (requestCode == SuggestionsFragment.CONSUME_RECIPE_REQUEST_CODE){
            if (resultCode == 1 || resultCode == 4){
                view.showItemAddedToDiaryMessage();
            }
        }
    }

    @NonNull
    private NewSuggestionBody getMealReplacement(int mealTypeId) {
        String currentDate = DateUtils.formatToISO8601Date(new Date());
        return new NewSuggestionBody(currentDate, mealTypeId);
    }


    private void broadcastError() {
        localBroadcastManager.sendLocalBroadcast(DSLocalBroadcastManager.Action.BAD_REQUEST_ERROR);
    }

    @Override
    public void onFetchSuggestionsSucess(ArrayList<SuggestedMeal> sugestedMeals, int diarySuggestedPoints) {
        if (sugestedMeals != null) {
            view.hideLoadingSuggestionsProgress();

            if (mealTypeIdToFocus <= 0) {
                setMealToFocus();
            }

            view.showSuggestedMeals(sugestedMeals, diarySuggestedPoints, mealTypeIdToFocus);
        } else {
            view.hideLoadingSuggestionsProgress();
            broadcastError();
        }
    }

    /**
     * Walks the meal types except exercise in the order MealTypeEnum gives them. For each type it
     * reads the stored alarm, takes only the hour before the first colon, and sets that hour on
     * today's calendar while minutes and seconds stay at the current time. The first type for
     * which calculateHoursPassed(now, alarm) is zero or less becomes the focus. For example,
     * "12:30" gives hour 12. If no type qualifies, mealTypeIdToFocus stays at zero or less.
     */
    private void setMealToFocus() {
        if (mealTypeIdToFocus <= 0) {
            List<MealType> mealTypes = MealTypeEnum.getAllMealTypesExceptsExercise();
            Calendar now = Calendar.getInstance();

            for (int i = 0; i < mealTypes.size(); i++) {
                MealType type = mealTypes.get(i);
                String alarm = repository.getAlarm(type);

                // A null alarm or a hour that is not a number throws; the error is logged and the
                // loop moves on to the next type.
                try {
                    String[] split = alarm.split(":");
                    int hour = Integer.parseInt(split[0]);
                    Calendar alarmCal = Calendar.getInstance();
                    alarmCal.set(Calendar.HOUR_OF_DAY, hour);

                    long hoursPassed = DateUtils.calculateHoursPassed(now.getTime(), alarmCal.getTime());

                    if (hoursPassed <= 0) {
                        mealTypeIdToFocus = type.getId();
                        break;
                    }
                } catch (Exception e) {
                    logger.log(e);
                }
            }
        }
    }

    @Override
    public void onFetchSuggestionsFail(String message) {
        view.hideLoadingSuggestionsProgress();
        broadcastError();
    }

    private void showGenericFailMessage() {
        if (view == null) {
            return;
        }
        view.showGenericFailMessage();
    }

    @Override
    public void onAddAllMealsFail() {
        if (view == null) {
            return;
        }
        view.hideProgress();
        showGenericFailMessage();
    }


    @Override
    public void onAddAllMealsComplete() {

        if (view == null) {
            return;
        }

        view.unlockMealsButton();
        view.hideProgress();
        view.showAllMealsAddedMessage();
    }

    /**
     * Static counter shared by all instances. The first start leaves it at 2, and every later
     * start fetches again.
     */
    public static int i = 0;
    @Override
    public void start() {
        if(i == 0) {
            // Meals the view already holds are redrawn without a request, with the focus reset to
            // 0 so that it is recomputed from the alarms.
            if (view.getSuggestedMeals() != null) {
                mealTypeIdToFocus = 0;
                setMealToFocus();
                view.showSuggestedMeals(view.getSuggestedMeals(), view.getSuggestedMealsPoints(), mealTypeIdToFocus);
                i++;
            } else {
                fetchMeals(view.getMealIdtoFocus());
                i++;
            }
            // The after-subscription presenter is started only on this first pass.
            afterSubscriptionPresenter.start();
            i++;
        }
        else{
            fetchMeals(view.getMealIdtoFocus());
        }
    }

    @Override
    public void stop() {
        afterSubscriptionPresenter.stop();
    }


    @Override
    public void onSyncClick() {
        afterSubscriptionPresenter.onSyncClick();
    }

    private class AddMealToDiaryCallback implements Callback<Response> {

        @Override
        public void success(Response response, Response response2) {
            if (view == null) {
                return;
            }
            view.hideProgress();
            view.showMealAddedMessage();
        }

        @Override
        public void failure(RetrofitError error) {
            if (view == null) {
                return;
            }
            view.hideProgress();
            showGenericFailMessage();
        }
    }

    private class AddItemToDiaryCallback implements Callback<List<FoodAddedResponse>> {

        @Override
        public void success(List<FoodAddedResponse> foodAddedResponse, Response response2) {
            if (view == null) {
                return;
            }
            view.hideProgress();
            view.showItemAddedSuccessMessage();
        }

        @Override
        public void failure(RetrofitError error) {
            if (view == null) {
                return;
            }
            view.hideProgress();

            showGenericFailMessage();
        }
    }

    /**
     * On success it shows the new meal's items and stops that meal's progress.
     */
    private class FetchNewSuggestionCallback implements Callback<SuggestedMeal> {

        @Override
        public void success(SuggestedMeal newMeal, Response response) {
            if (newMeal == null || view == null) {
                return;
            }

            if (newMeal.getType() == newMeal.getType()) {
                view.showMealItems(newMeal, newMeal.getItems());
            }

            view.hideMealProgress(newMeal);
        }

        @Override
        public void failure(RetrofitError error) {
            if (view == null) {
                return;
            }
            // The failure carries no meal, so the one stored by fetchNewSuggestion is used.
            view.hideMealProgress(tempMeal);
            showGenericFailMessage();
        }
    }

    private class LikeFoodCallback implements Callback<Response> {

        @Override
        public void success(Response foodAddedResponse, Response response2) {
            if (view == null) {
                return;
            }

            view.hideProgress();
            // Reports the undo for the meal stored by removeFromBlackList.
            view.showUndoUnlikeSucessMessage(tempMeal);
        }

        @Override
        public void failure(RetrofitError error) {
            if (view == null) {
                return;
            }
            view.hideProgress();
            showGenericFailMessage();
        }
    }

    public FragmentManager getSupportFragmentManager() {
        return supportFragmentManager;
    }
}

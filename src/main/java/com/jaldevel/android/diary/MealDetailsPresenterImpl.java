/*
 * Implements the meal details presenter. It forwards list, toolbar, premium, date and meal type
 * calls to the interactor and turns user actions into view calls, analytics events and one network
 * request. Each listener factory returns a new anonymous listener: the item listeners read the
 * clicked view's tag, and the add-meal listener posts an AddItemBody through V2ProgramApi and
 * reports the outcome through addMealCallback. resume registers a receiver for REMOVE_FOOD_RECIPE
 * broadcasts and pause unregisters it, so both must be given the same receiver. start logs the
 * screen view and stop does nothing.
 */
package com.jaldevel.android.diary;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.view.View;

import com.jaldevel.android.Injector;
import com.jaldevel.android.data.Food;
import com.jaldevel.android.data.ItemDiary;
import com.jaldevel.android.data.MealType;
import com.jaldevel.android.helper.FirebaseAnalyticsHelper;
import com.jaldevel.android.helper.GoogleAnalyticsHelper;
import com.jaldevel.android.network.DSLocalBroadcastManager;
import com.jaldevel.android.network.V2ProgramApi;
import com.jaldevel.android.network.suggestions.AddItemBody;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class MealDetailsPresenterImpl implements MealDetailsPresenter {

    private final MealDetailsView mView;
    private Context mContext;
    private final GoogleAnalyticsHelper mGoogleAnalyticsHelper;
    private final FirebaseAnalyticsHelper mFirebaseAnalyticsHelper;
    private final MealDetailsInteractor mMealDetailsInteractor;

    /**
     * Created in the constructor and used by resume and pause.
     */
    protected DSLocalBroadcastManager localBroadcastManager;

    public MealDetailsPresenterImpl(Context context, MealDetailsView mealDetailsView, MealDetailsInteractor mealDetailsInteractor) {

        mContext = context;
        mView = mealDetailsView;
        mGoogleAnalyticsHelper = Injector.provideGoogleAnalyticsHelper(mContext);
        mFirebaseAnalyticsHelper = Injector.provideFirebaseAnalyticsHelper(mContext);
        mMealDetailsInteractor = mealDetailsInteractor;
        localBroadcastManager = new DSLocalBroadcastManager();
    }

    @Override
    public void resume(BroadcastReceiver broadcastReceiver) {

        // The receiver gets only REMOVE_FOOD_RECIPE actions, and pause must be given the same
        // receiver object to remove it.
        localBroadcastManager.registerLocalBroadcastReceiver(broadcastReceiver, DSLocalBroadcastManager.Action.REMOVE_FOOD_RECIPE);
    }

    @Override
    public boolean isPremium() {
        return mMealDetailsInteractor.isPremium();
    }

    @Override
    public void updateToolbarText(ArrayList<ItemDiary> items) {
        mMealDetailsInteractor.updateToolbarText(items);
    }

    @Override
    public ArrayList<ItemDiary> getMealItemsList() {
        return mMealDetailsInteractor.getMealItemsList();
    }

    @Override
    public void updateMealItemsList(ArrayList<ItemDiary> items) {
        mMealDetailsInteractor.updateMealItemsList(items);
    }

    @Override
    public View.OnClickListener provideMealItemClickListener() {
        return new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // The clicked view's tag must be an ItemDiary; a null tag reaches
                // startItemDetailActivity as null.
                final ItemDiary item = (ItemDiary) view.getTag();
                mView.startItemDetailActivity(item);
            }
        };
    }

    @Override
    public View.OnLongClickListener provideMealItemLongClickListener() {
        return new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {

                // Unlike the click listener, which reads an ItemDiary, this one casts the tag to
                // Food, so a tag of any other type throws ClassCastException. Returning true marks
                // the long press as consumed.
                final Food item = (Food) view.getTag();
                mView.onItemMealLongClick(item);

                return true;
            }
        };
    }

    @Override
    public View.OnClickListener provideAddFoodClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Tracking runs before the search screen starts and uses the meal type name from
                // MealType.create.
                MealDetailsPresenterImpl.this.trackAddFoodButtonClick();
                mView.startSearchActivity();
            }
        };
    }

    @Override
    public View.OnClickListener provideAddMealClickListener(final int typeMeal, final int idMeal, final Date date, final String nameMeal) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                // The listener captures the four arguments, so the request uses the values given
                // when the listener was built, not values current at click time.
                FirebaseAnalyticsHelper.logClickAddMeal(mContext, nameMeal);

                V2ProgramApi apiService = Injector.provideDSProgramApi();
                // Formats with the default locale and time zone, then swaps the dashes for slashes
                // to give an MM/dd/yyyy string; date must be non-null or format throws.
                SimpleDateFormat formatter = new SimpleDateFormat("MM-dd-yyyy");
                String datePirulito = formatter.format(date).replace("-", "/");


                // Sends the meal id and type as strings, along with two "0" fields, the literal
                // "ref" and two false flags.
                apiService.addMeal(new AddItemBody(datePirulito, String.valueOf(idMeal),
                                String.valueOf(0), String.valueOf(typeMeal),
                                String.valueOf(0), "ref", false, false),
                        new addMealCallback());
            }
        };
    }

    @Override
    public View.OnClickListener provideLockClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only forwards the click; the host decides how to start the subscription flow.
                mMealDetailsInteractor.onLockClick();
            }
        };
    }

    @Override
    public void provideSubscriberLockMeal() {
        // Triggers the host's onSaveSorrySubscriptionClick at once rather than returning a
        // listener.
        mMealDetailsInteractor.onSaveSorrySubscriptionClick();
    }

    @Override
    public View.OnClickListener provideSeeSuggestionsClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Reads the meal type through the interactor twice, once for the analytics event
                // and once for the suggestions request.
                mFirebaseAnalyticsHelper.logSuggestionOnMealClick("detalhe_refeicao", getMealTypeId());
                mMealDetailsInteractor.startSuggestionsFragment(getMealTypeId());
            }


        };
    }

    @Override
    public Date startWithDate() {
        return mMealDetailsInteractor.startWithDate();
    }

    @Override
    public int getMealTypeId() {
        return mMealDetailsInteractor.getMealTypeId();
    }

    @Override
    public void pause(BroadcastReceiver broadcastReceiver) {
        // Removes the receiver that resume registered.
        localBroadcastManager.unregisterLocalBroadcastReceiver(broadcastReceiver);
    }


    private void trackMealDetailDetail() {
        mFirebaseAnalyticsHelper.logViewMealDetailsScreen();
    }

    private void trackAddFoodButtonClick() {
        mFirebaseAnalyticsHelper.logAddItemToDiaryFromMealDetails(MealType.create(getMealTypeId()).getName());
    }

    @Override
    public void stop() {

    }

    @Override
    public void start() {
        trackMealDetailDetail();
    }

    /**
     * Success shows the added-meal snackbar whatever list comes back, and failure shows the
     * failure snackbar.
     */
    private class addMealCallback implements Callback<List<AddItemBody>> {
        @Override
        public void success(List<AddItemBody> body, Response response) {
            mView.showSnackBarAddMealToDiary();
        }

        @Override
        public void failure(RetrofitError error) {
            mView.showSnackBarAddMealToDiaryFailure();
        }
    }

}

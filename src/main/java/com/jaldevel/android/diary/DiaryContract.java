/*
 * Declares the two sides of the diary screen's view and action contract, each extending its
 * counterpart in the subscription contract. View offers display calls for cup counts and
 * consumption analysis, failure messages, Google Fit button and connection state, accomplishments
 * and the subscription lock, plus the selected date and a data reload. Actions takes date changes,
 * cup taps, refreshes, suggestion requests, Google Fit clicks and activity results, each
 * date-bound call paired with a Context.
 */
package com.jaldevel.android.diary;

import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

import com.jaldevel.android.accomplishment.Accomplishment;
import com.jaldevel.android.network.agua.WaterConsumptionAnalysisGson;
import com.jaldevel.android.subscription.AfterSubscriptionContract;

import java.util.Date;

public class DiaryContract {
    /*interface two-way to maintain the intent flow*/
        public interface View extends AfterSubscriptionContract.View{

            void showDrunkCups(int drunkCups, int maxCups);
            void showWaterConsumption(WaterConsumptionAnalysisGson gson);

            void showFetchWaterFailMessage();
            void showSaveWaterFailMessage();
            void showConnectGoogleFitFailMessage();

            Date getDate();

            void showGoogleFitButton();
            void hideGoogleFitButton();
            void showGoogleFitConnectedText();
            void setGoogleFitStarted(boolean value);
            boolean getGoogleFitStarted();

            void showAccomplishment(Accomplishment accomplishment);
            void toggleDiaryLockBySubscriptionState();

            void fetchData(Date date);
        }

        public interface Actions extends AfterSubscriptionContract.Actions {

            void onDateChanged(Date date, Context context);

            void onCupClicked(Date date, int cup, Context context);

            void refresh(Date date, Context context);

            @Override
            void stop();

            void seeSuggestions(boolean isPremium, String analyticsListName, String flowName, String flowNameOnWeb, int mealTypeId);

            void onGoogleFitClick(FragmentActivity activity);

            void onHandleResult(int requestCode, int resultCode, Intent data, FragmentActivity activity);
        }
    }

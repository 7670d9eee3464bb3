/*
 * Records the user's answer to the rate-the-app prompt off the main thread and, when that answer
 * is 1, opens the store page afterwards. The answer arrives as the first execute argument.
 * doInBackground stores it with the app version through RatingService and logs it to analytics. It
 * then returns the answer unchanged, and onPostExecute receives it on the UI thread.
 */
package com.jaldevel.android.rating;

import android.app.Activity;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;

import com.jaldevel.android.Injector;
import com.jaldevel.android.data.DBHelper;
import com.jaldevel.android.helper.Logger;
import com.jaldevel.android.util.ActivityUtils;

public class HandleRatingAnswerAsyncTask extends AsyncTask<Integer, Void, Integer> {

    private final Activity mActivity;
    private DBHelper mDBHelper;
    private String mAppVersion;

    public HandleRatingAnswerAsyncTask(Activity activity, DBHelper dbHelper, String appVersion) {
        mActivity = activity;
        mDBHelper = dbHelper;
        mAppVersion = appVersion;
    }

    @Override
    protected Integer doInBackground(Integer... params) {
        // Precondition: execute must be given at least one Integer, and only the first is read.
        // This read sits outside the try below.
        int answer = params[0];
        try {
            SQLiteDatabase db = mDBHelper.getWritableDatabase();
            RatingService.insertRating(db, answer, mAppVersion);
            //Analytics --------------------------------
            Injector.provideGoogleAnalyticsHelper(mActivity).logRatingAnswer(mActivity, answer);
            //Fim analytics --------------------------------
        } catch (Exception ex) {
            // A failure in the insert or in analytics is logged and swallowed. The answer is still
            // returned, so a 1 still opens the store.
            Logger.logException(ex);
        }
        return answer;
    }

    @Override
    protected void onPostExecute(Integer answer) {
        // 1: user agreed to rate the app, open the store page
        if (answer.intValue() == 1) {
            String appPackageName = mActivity.getPackageName();
            ActivityUtils.startStoreActivity(mActivity, appPackageName);
        }
    }
}

/*
 * Decides off the main thread whether to ask the user to rate the app, and shows the evaluation
 * dialog on the UI thread if so. doInBackground asks RatingService, using a readable database and
 * the app version, and encodes the result as 1 or -1. onPostExecute shows the dialog only for 1,
 * passing it the same helper and version.
 */
package com.jaldevel.android.rating;

import android.app.Activity;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;

import com.jaldevel.android.data.DBHelper;
import com.jaldevel.android.helper.DialogHelper;

public class HandleRatingForAccomplishmentAsyncTask extends AsyncTask<Void, Void, Integer> {

    private final Activity mActivity;
    private DBHelper mDBHelper;
    private String mAppVersion;

    public HandleRatingForAccomplishmentAsyncTask(Activity activity, DBHelper dbHelper, String appVersion) {
        mActivity = activity;
        mDBHelper = dbHelper;
        mAppVersion = appVersion;
    }

    @Override
    protected Integer doInBackground(Void... params) {
        SQLiteDatabase db = mDBHelper.getReadableDatabase();
        boolean shouldAskForRating = RatingService.shouldAskForRating(db, mAppVersion);
        //Show dialog to ask user to rate app (1), otherwise no dialog (-1)
        return shouldAskForRating ? Integer.valueOf(1) : Integer.valueOf(-1);
    }

    @Override
    protected void onPostExecute(Integer dialogId) {
        super.onPostExecute(dialogId);
        // Any value other than 1, including the -1 for no prompt, leaves the screen unchanged.
        if (dialogId.intValue() == 1) {
            DialogHelper.newInstanceAppEvaluationDialog(mActivity, mDBHelper, mAppVersion).show();
        }
    }
}

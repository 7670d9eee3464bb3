/*
 * Decides from the local app_action and app_rate tables when to ask the user to rate the app, and
 * stores each answer. shouldAskForRating first applies the opening rule: at least five distinct
 * days with an "open" action, then either no answer yet or a "later" answer at least two days old.
 * Failing that, it judges the newest answer by its value, its age in days and the app version it
 * was given under. Every rule reads only the newest app_rate row by creation_date, which
 * insertRating writes as ISO 8601 text.
 */
package com.jaldevel.android.rating;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.jaldevel.android.data.DBHelper;
import com.jaldevel.android.util.DateUtils;

import java.util.ArrayList;
import java.util.Date;

public class RatingService {

    /**
     * Values stored in app_rate.answer, which every rule below compares against.
     */
    public static final int RATING_ANSWER_LATER = 0;
    public static final int RATING_ANSWER_YES = 1;
    public static final int RATING_ANSWER_NO = -1;
    public static final int RATING_ANSWER_NOT_NOW = 99;
    public static final int RATING_ANSWER_SEND_SUGGESTION = 999;

    public static boolean shouldAskForRatingOnAppOpening(SQLiteDatabase db){

        // Grouping by day means several openings on one day count once, so the limit of 5 returns
        // the five newest distinct days.
        final String qOpenings = " select date(creation_date) as date from app_action where action = 'open' group by date(creation_date) order by creation_date desc limit 5";
        Cursor c = db.rawQuery(qOpenings, null);

        boolean shouldAsk;
        int total = c.getCount();
        ArrayList<String> alDates = new ArrayList<>(total);

        while(c.moveToNext()){
            String date = c.getString(c.getColumnIndex("date"));
            alDates.add(date);
        }
        c.close();

        // Openings on only four days always give false here, whatever answers exist.
        if(alDates.size() >= 5){
           Cursor cLastRating = RatingService.getLastRatingCursor(db);
            if(cLastRating.getCount() > 0){

                cLastRating.moveToFirst();
                int answer = cLastRating.getInt(cLastRating.getColumnIndex("answer"));
                String sDate = cLastRating.getString(cLastRating.getColumnIndex("creation_date"));
                Date rateDate = DateUtils.parseISO8601ToDate(sDate);
                Date now = new Date();
                long daysPasssed = DateUtils.calculateDaysPassed(now, rateDate);

                // Only a "later" answer is asked again through this rule; e.g. "later" given three
                // days ago asks, given yesterday does not.
                shouldAsk = (answer == RatingService.RATING_ANSWER_LATER && daysPasssed >= 2);

            }else{
                shouldAsk = true;
            }
            cLastRating.close();
        }else{
            shouldAsk = false;
        }


        return shouldAsk;
    }

    public static boolean shouldAskForRating(SQLiteDatabase db, String appVersion) {

        boolean askRating = false;

        boolean isAskOnOpening = shouldAskForRatingOnAppOpening(db);

        if(isAskOnOpening) {
            return true;
        }

        Cursor c = getLastRatingCursor(db);

        // The query is limited to one row, so this is false only when no answer was ever recorded.
        if (c.getCount() == 1) {

            c.moveToFirst();
            int answer = c.getInt(c.getColumnIndex("answer"));
            String sDate = c.getString(c.getColumnIndex("creation_date"));
            String version = c.getString(c.getColumnIndex("app_version"));

            Date rateDate = DateUtils.parseISO8601ToDate(sDate);
            Date now = new Date();
            long dateDiff = DateUtils.calculateDaysPassed(now, rateDate);

            // A stored null version counts as changed only when the current version is not null.
            boolean versionChanged = version == null ? appVersion != null : !version.equals(appVersion);

            // && binds tighter than ||, so: yes after a version change and 30 days, or not now /
            // suggestion after 7 days; "no" never asks here.
            if ((answer == RATING_ANSWER_YES && versionChanged && dateDiff >= 30)
                    ||
                    (answer == RATING_ANSWER_NOT_NOW || answer == RATING_ANSWER_SEND_SUGGESTION) && dateDiff >= 7
                    ) {
                askRating = true;
            }

        }
        c.close();

        return askRating;

    }

    public static boolean shouldImprove(SQLiteDatabase db) {

        String[] RATING_COLUMNS = {"answer", "app_version", "creation_date"};
        // With the limit of 3, a count of exactly 2 means the table holds exactly two answers;
        // three or more give false.
        Cursor c = db.query("app_rate", RATING_COLUMNS, null, null, null, null, "creation_date DESC", "3");

        // we have only 2 feedbacks
        if (c.getCount() == 2) {

            ArrayList<Integer> answers = new ArrayList<>(2);

            while (c.moveToNext()) {

                int answer = c.getInt(c.getColumnIndex("answer"));

                if (RATING_ANSWER_NO == answer) {
                    answers.add(answer);
                }

            }
            c.close();

            // both feedbacks were negative

            if (answers.size() == 2) {
                return true;
            }
        }

        c.close();
        return false;
    }

    private static Cursor getLastRatingCursor(SQLiteDatabase db) {

        String[] RATING_COLUMNS = {"answer", "app_version", "creation_date"};
        return db.query("app_rate", RATING_COLUMNS, null, null, null, null, "creation_date DESC", "1");
    }

    public static long insertRating(SQLiteDatabase db, int answer, String appVersion) {

        ContentValues values = new ContentValues();

        values.put("answer", answer);
        values.put("app_version", appVersion);

        values.put("creation_date", DateUtils.formatToISO8601Date(new Date()));

        long id = db.insert("app_rate", null, values);

        return id;
    }

    /**
     * Returns null when no answer has been recorded.
     */
    public static Integer getLastAnswer(DBHelper mDBHelper) {

        Integer integer = null;
        SQLiteDatabase db = mDBHelper.getReadableDatabase();
        String[] RATING_COLUMNS = {"answer", "app_version", "creation_date"};

        Cursor c = db.query("app_rate", RATING_COLUMNS, null, null, null, null, "creation_date DESC", "1");

        if (c.getCount() != 0) {

            c.moveToFirst();

            int answer = c.getInt(c.getColumnIndex("answer"));

            integer = answer;

        }
        c.close();

        return integer;
    }

    /**
     * Removing every answer brings the rules back to the no-answer state, so the opening rule asks
     * once five opening days exist; returns the deleted row count.
     */
    public static int deleteAllAnswers(DBHelper dbHelper) {

        SQLiteDatabase db = dbHelper.getWritableDatabase();
        int rowsDelete = db.delete("app_rate", null, null);

        return rowsDelete;
    }
}

/*
 * Records app openings as rows of the app_action table and counts them. Each row holds the action
 * name, the app version and a creation date formatted by DateUtils.formatToISO8601Date.
 * insertOpeningAction adds a row only if no row of any action already exists for the current day.
 * insertFakeOpeningAction adds an opening dated one day before the oldest row. getAppOpenings
 * counts rows whose action is "open", and deleteAllOpenings empties the table.
 */
package com.jaldevel.android.rating;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.jaldevel.android.data.DBHelper;
import com.jaldevel.android.helper.Logger;
import com.jaldevel.android.util.DateUtils;

import java.util.Calendar;
import java.util.Date;

public class ActionTrackingManager {

    public static final String ACTION_APP_OPENING = "open";

    /**
     * Returns the new row id, or -1 when a row for today already exists or the insert fails. The
     * day check matches rows of any action, not only openings.
     */
    public static long insertOpeningAction(SQLiteDatabase database, String versionName) {

        long rowId = -1;

        String sCreationDate = DateUtils.formatToISO8601Date(new Date());

        // SQLite date() reduces both values to YYYY-MM-DD, so, for example, 09:00 and 21:00 on the
        // same day count as the same day.
        String count = "select creation_date from app_action where date(creation_date) = date('" + sCreationDate
                + "') limit 1";
        Cursor c = database.rawQuery(count, null);

        // Only one opening is recorded per day
        if (c.getCount() == 0) {
            rowId = insertAction(database, ACTION_APP_OPENING, versionName);

            // SQLiteDatabase.insert returns -1 on failure, so a result below 1 is logged as a
            // failed opening.
            if (rowId < 1) {
                Logger.logMessage("RATING", "Unable to log app opening");
            }

        }
        c.close();
        return rowId;
    }

    private static long insertAction(SQLiteDatabase database, String action, String versionName) {

        Date currentDate = new Date();

        return insertAction(database, action, versionName, currentDate);
    }

    /**
     * The ContentValues keys are the app_action column names; the date argument lets callers
     * backdate a row.
     */
    private static long insertAction(SQLiteDatabase database, String action, String versionName, Date date) {
        String sCreationDate = DateUtils.formatToISO8601Date(date);

        ContentValues values = new ContentValues();
        values.put("action", action);
        values.put("app_version", versionName);
        values.put("creation_date", sCreationDate);

        return database.insert("app_action", null, values);
    }

    /**
     * Opens its own writable database from dbHelper, whereas insertOpeningAction works on a
     * database it is given.
     */
    public static long insertFakeOpeningAction(DBHelper dbHelper, String versionName) {
        SQLiteDatabase database = dbHelper.getWritableDatabase();

        long rowId;

        // Sorting by the stored creation_date text ascending takes the earliest string as the
        // oldest row.
        String query = "select creation_date from app_action order by creation_date asc limit 1";
        Cursor c = database.rawQuery(query, null);

        // With an empty table, this falls back to a normal opening dated now, which also passes
        // the one-per-day check.
        if (c.getCount() == 0) {
            rowId = insertOpeningAction(database, versionName);
        } else {
            c.moveToFirst();

            String sCreationDate = c.getString(c.getColumnIndex("creation_date"));

            Date date = DateUtils.parseISO8601ToDate(sCreationDate);

            // Fake opening is dated one day before the oldest recorded action
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            // Calendar rolls the month over; for example, an oldest row from the 1st of a month
            // gives the last day of the previous month.
            calendar.add(Calendar.DAY_OF_MONTH, -1);


            rowId = insertAction(database, ACTION_APP_OPENING, versionName, calendar.getTime());

        }
        c.close();
        return rowId;
    }

    /**
     * Counts only rows whose action is "open"; returns 0 if the query yields no row.
     */
    public static Integer getAppOpenings(DBHelper dbHelper) {
        String qOpenings = " select count(*) as total from app_action where action = '" + ACTION_APP_OPENING + "'";

        SQLiteDatabase database = dbHelper.getReadableDatabase();
        Cursor rawQuery = database.rawQuery(qOpenings, null);

        Integer total = 0;

        if (rawQuery.getCount() > 0) {
            rawQuery.moveToFirst();
            total = rawQuery.getInt(rawQuery.getColumnIndex("total"));
        }
        rawQuery.close();

        return total;
    }

    /**
     * Deletes every row of app_action, whatever its action, and returns how many rows were
     * removed.
     */
    public static int deleteAllOpenings(DBHelper dbHelper){
        SQLiteDatabase database = dbHelper.getWritableDatabase();
        return database.delete("app_action", null, null);
    }

}

/*
 * Creates and versions the local SQLite database ds.db, which holds the app_rate and app_action
 * tables named in DBContract. SQLiteOpenHelper calls onCreate when the database file does not
 * exist yet, and onUpgrade when the stored version is below DATABASE_VERSION. The upgrade drops
 * both tables and rebuilds them, so every stored row is lost.
 */
package com.jaldevel.android.model;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBHelper extends SQLiteOpenHelper {

    // If you change the database schema, you must increment the database version.
    private static final int DATABASE_VERSION = 1;
    private static final String DATABASE_NAME = "ds.db";

    private static final String TEXT_TYPE = " TEXT";
    private static final String INTEGER_TYPE = " INTEGER";
    private static final String COMMA_SEP = ",";

    /**
     * _ID is INTEGER PRIMARY KEY, so SQLite treats it as the rowid alias and assigns it when an
     * insert leaves it out; ANSWER is this table's only INTEGER data column.
     */
    private static final String SQL_CREATE_APP_RATE =
            "CREATE TABLE " + DBContract.AppRateEntry.TABLE_NAME + " (" +
                    DBContract.AppRateEntry._ID + " INTEGER PRIMARY KEY," +
                    DBContract.AppRateEntry.CLIENT_ID + TEXT_TYPE + COMMA_SEP +
                    DBContract.AppRateEntry.SERVER_ID + TEXT_TYPE + COMMA_SEP +
                    DBContract.AppRateEntry.APP_VERSION + TEXT_TYPE + COMMA_SEP +
                    DBContract.AppRateEntry.CREATION_DATE + TEXT_TYPE + COMMA_SEP +
                    DBContract.AppRateEntry.ANSWER + INTEGER_TYPE + COMMA_SEP +
                    DBContract.AppRateEntry.SYNC_DATE + TEXT_TYPE +
                    " );";

    /**
     * Same layout as app_rate, except that ACTION is TEXT where app_rate has an INTEGER ANSWER.
     */
    private static final String SQL_CREATE_APP_ACTION =
            "CREATE TABLE " + DBContract.AppAction.TABLE_NAME + " (" +
                    DBContract.AppAction._ID + " INTEGER PRIMARY KEY," +
                    DBContract.AppAction.CLIENT_ID + TEXT_TYPE + COMMA_SEP +
                    DBContract.AppAction.SERVER_ID + TEXT_TYPE + COMMA_SEP +
                    DBContract.AppAction.APP_VERSION + TEXT_TYPE + COMMA_SEP +
                    DBContract.AppAction.CREATION_DATE + TEXT_TYPE + COMMA_SEP +
                    DBContract.AppAction.ACTION + TEXT_TYPE + COMMA_SEP +
                    DBContract.AppAction.SYNC_DATE + TEXT_TYPE +
                    " );";

    /**
     * IF EXISTS keeps the drop from failing when the table is already gone.
     */
    private static final String SQL_DELETE_APP_RATE =
            "DROP TABLE IF EXISTS " + DBContract.AppRateEntry.TABLE_NAME + ";";

    private static final String SQL_DELETE_APP_ACTION =
            "DROP TABLE IF EXISTS " + DBContract.AppAction.TABLE_NAME + ";";

    public DBHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Both statements run inside the helper's creation transaction, so a failure in either
        // leaves no partial schema.
        db.execSQL(SQL_CREATE_APP_RATE);
        db.execSQL(SQL_CREATE_APP_ACTION);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Drop all tables and recreate them
        db.execSQL(SQL_DELETE_APP_RATE);
        db.execSQL(SQL_DELETE_APP_ACTION);
        // Reuses onCreate so both tables are rebuilt with the current schema after the drop.
        onCreate(db);
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // The base implementation throws on any downgrade, so opening a database file with a
        // higher stored version than DATABASE_VERSION fails.
        super.onDowngrade(db, oldVersion, newVersion);
    }
}

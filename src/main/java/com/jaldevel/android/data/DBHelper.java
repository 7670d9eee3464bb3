/*
 * Opens the SQLite database ds.db at schema version 3 and defines its three tables from DBContract
 * constants. SQLiteOpenHelper calls onCreate when no database exists and onUpgrade when the stored
 * version is lower, passing old and new versions. onCreate always builds the current layout, so a
 * new column must go into both the CREATE string and an upgrade branch.
 */
package com.jaldevel.android.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBHelper extends SQLiteOpenHelper {

    /**
     * Raising this makes SQLiteOpenHelper call onUpgrade on existing installs the next time the
     * database is opened.
     */
    private static final int DATABASE_VERSION = 3;
    private static final String DATABASE_NAME = "ds.db";

    public DBHelper(Context ctx) {
        super(ctx, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * The type fragments start with a space so they can follow a column name directly.
     */
    private static final String TEXT_TYPE = " TEXT";
    private static final String COMMA_SEP = ",";
    private static final String INTEGER_TYPE = " INTEGER";

    /**
     * _ID is declared INTEGER PRIMARY KEY, which SQLite treats as the rowid alias, so it fills
     * itself in when omitted on insert.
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

    private static final String SQL_DELETE_APP_RATE =
            "DROP TABLE IF EXISTS " + DBContract.AppRateEntry.TABLE_NAME + ";";

    private static final String SQL_DELETE_APP_ACTION =
            "DROP TABLE IF EXISTS " + DBContract.AppAction.TABLE_NAME + ";";

    /**
     * Includes image_content from the start; unlike a table upgraded from version 2, a freshly
     * created one has no content_type column.
     */
    private static final String SQL_CREATE_COMMUNITY_POST = 
            "CREATE TABLE " + DBContract.CommunityPost.TABLE_NAME + " (" +
                    DBContract.CommunityPost._ID + " INTEGER PRIMARY KEY," +
                    DBContract.CommunityPost.ID + TEXT_TYPE + COMMA_SEP +
                    DBContract.CommunityPost.AUTHOR_ID + TEXT_TYPE + COMMA_SEP +
                    DBContract.CommunityPost.CREATION_DATE + TEXT_TYPE + COMMA_SEP +
                    DBContract.CommunityPost.SYNC_DATE + TEXT_TYPE + COMMA_SEP +
                    DBContract.CommunityPost.UPDATE_DATE + TEXT_TYPE + COMMA_SEP +
                    DBContract.CommunityPost.COMMENTS_NUMBER + INTEGER_TYPE + COMMA_SEP +
                    DBContract.CommunityPost.LIKES_NUMBER + INTEGER_TYPE + COMMA_SEP +
                    DBContract.CommunityPost.LIKE + INTEGER_TYPE + COMMA_SEP +
                    DBContract.CommunityPost.CONTENT + TEXT_TYPE + COMMA_SEP +
                    DBContract.CommunityPost.IMAGE_CONTENT + TEXT_TYPE +
                    " );";

    /**
     * Runs only when ds.db does not exist yet, inside the transaction SQLiteOpenHelper opens
     * around it.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(SQL_CREATE_APP_RATE);
        db.execSQL(SQL_CREATE_APP_ACTION);
        db.execSQL(SQL_CREATE_COMMUNITY_POST);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // A version 1 database has no community_post table, so it gets the full current layout and
        // needs no version 2 step.
        if(oldVersion == 1) {
            db.execSQL(SQL_CREATE_COMMUNITY_POST);
        }else if(oldVersion == 2 && newVersion == 3) {
            // The column must exist before the UPDATE below writes into it.
            db.execSQL("alter table "+ DBContract.CommunityPost.TABLE_NAME +
                    " add column "+ DBContract.CommunityPost.IMAGE_CONTENT + " text;");
            // SQL evaluates the right-hand side with pre-update values, so a row with content_type
            // 'image' and content X ends with image_content X and content NULL; other rows keep
            // their content.
            db.execSQL("update "+ DBContract.CommunityPost.TABLE_NAME +
                    " set image_content = content, content = NULL, content_type = NULL where content_type = 'image';");
        }
    }

    /**
     * Defers to SQLiteOpenHelper's default, which throws when the stored version is higher than
     * DATABASE_VERSION.
     */
    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        super.onDowngrade(db, oldVersion, newVersion);
    }

}

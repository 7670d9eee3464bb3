/*
 * Checks DBHelper's schema on a new install and on upgrade from version 2. The first test inserts
 * one row into each of three tables; insert returns -1 on failure, so a positive id shows that the
 * table and the named columns exist. The second test builds a version-2 file by hand and then lets
 * DBHelper open it.
 */
package com.jaldevel.android.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.jaldevel.android.AppTestRunner;

import org.robolectric.RuntimeEnvironment;
import org.junit.Test;
import org.junit.runner.RunWith;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(AppTestRunner.class)
public class DBHelperTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void freshInstallHasTheRatingAndCommunityTables() {
        SQLiteDatabase db = new DBHelper(context).getWritableDatabase();
        ContentValues rate = new ContentValues();
        rate.put(DBContract.AppRateEntry.ANSWER, 1);
        assertTrue(db.insert(DBContract.AppRateEntry.TABLE_NAME, null, rate) > 0);
        ContentValues action = new ContentValues();
        action.put(DBContract.AppAction.ACTION, "diary");
        assertTrue(db.insert(DBContract.AppAction.TABLE_NAME, null, action) > 0);
        ContentValues post = new ContentValues();
        post.put(DBContract.CommunityPost.ID, "p1");
        post.put(DBContract.CommunityPost.IMAGE_CONTENT, "photo.jpg");
        assertTrue(db.insert(DBContract.CommunityPost.TABLE_NAME, null, post) > 0);
    }

    @Test
    public void upgradeFromVersionTwoMovesImagesToTheirColumn() {
        // The old table has only content and content_type; setVersion(2) marks the file so that
        // DBHelper, opening ds.db, finds a version-2 database and upgrades it.
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(context.getDatabasePath("ds.db"), null);
        old.execSQL("CREATE TABLE community_post (_id INTEGER PRIMARY KEY, id TEXT, content TEXT, content_type TEXT)");
        old.execSQL("INSERT INTO community_post (id, content, content_type) VALUES ('p1', 'photo.jpg', 'image')");
        old.execSQL("INSERT INTO community_post (id, content, content_type) VALUES ('p2', 'hello', 'text')");
        old.setVersion(2);
        old.close();

        SQLiteDatabase db = new DBHelper(context).getReadableDatabase();
        // Ordered by id, p1 (the image row) comes first: its picture must have moved from content
        // to image_content. The text row p2 keeps its content and has no image.
        Cursor c = db.rawQuery("SELECT content, image_content FROM community_post ORDER BY id", null);
        c.moveToFirst();
        assertTrue(c.isNull(0));
        assertEquals("photo.jpg", c.getString(1));
        c.moveToNext();
        assertEquals("hello", c.getString(0));
        assertTrue(c.isNull(1));
        c.close();
    }
}

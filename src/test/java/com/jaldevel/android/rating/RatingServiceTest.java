package com.jaldevel.android.rating;

import com.jaldevel.android.AppTestRunner;
import com.jaldevel.android.data.DBHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The rule behind the rating dialog that the diary's first full face opens: five days with an
 * opening and no answer stored yet ask for a rating.
 */
@RunWith(AppTestRunner.class)
public class RatingServiceTest {

    @Test
    public void theFifthOpeningDayWithoutAnAnswerAsksForARating() {
        DBHelper dbHelper = new DBHelper(RuntimeEnvironment.getApplication());
        for (int day = 0; day < 4; day++) {
            ActionTrackingManager.insertFakeOpeningAction(dbHelper, "1.0");
        }
        assertFalse(RatingService.shouldAskForRating(dbHelper.getReadableDatabase(), "1.0"));

        ActionTrackingManager.insertFakeOpeningAction(dbHelper, "1.0");
        assertTrue(RatingService.shouldAskForRating(dbHelper.getReadableDatabase(), "1.0"));
    }
}

package com.jaldevel.android.meetings;

import android.view.View;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.jaldevel.android.AppTestRunner;
import com.jaldevel.android.MainActivity;
import com.jaldevel.android.R;
import com.jaldevel.android.base.GenericWebViewFragment;
import com.jaldevel.android.start.AppDriver;
import com.jaldevel.android.start.BackendRule;
import com.jaldevel.backend.MeetingsRecords;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.Collections;

import static com.jaldevel.android.meetings.MeetingsTestSupport.ids;
import static com.jaldevel.android.meetings.MeetingsTestSupport.range;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Job: the meetings list opened as its notifications open it; pages of older and newer
 * meetings, the day headers, and star and unstar through the GCM task reaching the backend.
 */
@RunWith(AppTestRunner.class)
public class MeetingsListTest {

    @ClassRule
    public static final BackendRule backend = new BackendRule();

    @Test
    public void pagesOlderAndNewerMeetingsWithDayHeadersAndStarsThroughTheBackend() throws Exception {
        String email = MeetingsTestSupport.logInNewUser(backend.get(), false);
        MainActivity main = MeetingsTestSupport.openMeetings();
        RecyclerView recycler = MeetingsTestSupport.meetingsFragment(main).getView().findViewById(R.id.recycler_meeting);

        // The first page (remote limit 10) starts at the next meeting: seed ids 9 to 18.
        assertTrue(AppDriver.waitFor(() -> ids(recycler).equals(range(9, 18)), 20000));

        // Two meetings a day: the first of a day carries the date, the second none.
        View first = MeetingsTestSupport.row(recycler, 9);
        View second = MeetingsTestSupport.row(recycler, 10);
        assertFalse(MeetingsTestSupport.text(first, R.id.txt_day).isEmpty());
        assertFalse(MeetingsTestSupport.text(first, R.id.txt_weekday).isEmpty());
        assertEquals("", MeetingsTestSupport.text(second, R.id.txt_day));
        assertTrue(MeetingsTestSupport.text(second, R.id.txt_title).endsWith("#10"));

        // A row spans the list: the title on one line, the star after it.
        TextView title = second.findViewById(R.id.txt_title);
        assertEquals(recycler.getWidth(), second.getWidth());
        assertEquals(1, title.getLineCount());
        int[] titleAt = new int[2], starAt = new int[2];
        title.getLocationInWindow(titleAt);
        second.findViewById(R.id.tbtn_star).getLocationInWindow(starAt);
        assertTrue(starAt[0] >= titleAt[0] + title.getWidth());

        // Scrolling to the end fetches the newer meetings, scrolling to the top the older ones.
        AppDriver.settle(2500);
        recycler.scrollBy(0, 100000);
        assertTrue(AppDriver.waitFor(() -> ids(recycler).equals(range(9, 20)), 20000));
        recycler.scrollBy(0, -100000);
        assertTrue(AppDriver.waitFor(() -> ids(recycler).equals(range(1, 20)), 20000));

        // Star: the toggle schedules a GCM task, whose service sends it to the backend.
        ToggleButton star = MeetingsTestSupport.row(recycler, 12).findViewById(R.id.tbtn_star);
        star.performClick();
        assertTrue(MeetingsTestSupport.runGcmTasks() >= 1);
        assertTrue(AppDriver.waitFor(() -> MeetingsRecords.starred(backend.get(), email).equals(Collections.singleton(12L)), 20000));

        star = MeetingsTestSupport.row(recycler, 12).findViewById(R.id.tbtn_star);
        star.performClick();
        assertTrue(MeetingsTestSupport.runGcmTasks() >= 1);
        assertTrue(AppDriver.waitFor(() -> MeetingsRecords.starred(backend.get(), email).isEmpty(), 20000));
    }

    @Test
    public void theListHeaderOpensTheSpecialistsPage() throws Exception {
        MeetingsTestSupport.logInNewUser(backend.get(), false);
        MainActivity main = MeetingsTestSupport.openMeetings();
        MeetingsTestSupport.meetingsFragment(main).getView().findViewById(R.id.lay_lin_header).performClick();
        AppDriver.settle(300);
        Fragment page = main.getSupportFragmentManager().findFragmentById(R.id.frame_home_container);
        assertTrue(String.valueOf(page), page instanceof GenericWebViewFragment);
        assertEquals(backend.baseUrl() + "web/especialistas", page.getArguments().getString(GenericWebViewFragment.EXTRA_URL_TO_OPEN));
        assertEquals(main.getString(R.string.meeting_our_specialists), main.getSupportActionBar().getTitle().toString());
    }
}

/*
 * Drives the meeting detail screen end to end against the shared backend rule. Each test logs in a
 * fresh user of one kind, reaches the detail of meeting 9 through openDetailOfNextMeeting, clicks
 * the watch button, and checks what was started, shown or recorded. The helper is static so
 * MeetingRemindersTest can reach the same detail.
 */
package com.jaldevel.android.meetings;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jaldevel.android.AppTestRunner;
import com.jaldevel.android.MainActivity;
import com.jaldevel.android.R;
import com.jaldevel.android.start.AppDriver;
import com.jaldevel.android.start.BackendRule;
import com.jaldevel.android.subscription.PlanChoiceWebViewActivity;
import com.jaldevel.backend.MeetingsRecords;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;

import static com.jaldevel.android.meetings.MeetingsTestSupport.ids;
import static com.jaldevel.android.meetings.MeetingsTestSupport.range;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job: the detail of a meeting from its card; the watch button by the user's access: a user
 * allowed to watch marks the watch on the backend and opens the source, a paying user without
 * access gets the contact dialog, a free user the plan web view.
 */
@RunWith(AppTestRunner.class)
public class MeetingDetailsTest {

    @ClassRule
    public static final BackendRule backend = new BackendRule();

    /** The detail of meeting 9 (the next one), opened from its card. */
    static MeetingDetailsActivity openDetailOfNextMeeting() throws Exception {
        // The list opens as a meetings notification opens it, so the first page begins at the next
        // meeting.
        MainActivity main = MeetingsTestSupport.openMeetings();
        RecyclerView recycler = MeetingsTestSupport.meetingsFragment(main).getView().findViewById(R.id.recycler_meeting);
        // Waits for the ids 9 to 18 before clicking, since row() fails with an AssertionError when
        // the meeting is not yet listed.
        assertTrue(AppDriver.waitFor(() -> ids(recycler).equals(range(9, 18)), 20000));
        MeetingsTestSupport.row(recycler, 9).findViewById(R.id.card_content).performClick();
        // The card's click only queues the intent, so the detail activity is built from it by
        // AppDriver.start on the next line.
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(MeetingDetailsActivity.class.getName(), detail.getComponent().getClassName());
        MeetingDetailsActivity activity = (MeetingDetailsActivity) AppDriver.start(detail);
        // The title pins the detail to meeting 9, which the watch URL and the recorded watch below
        // rely on.
        assertEquals("Café com a nutricionista #9", ((TextView) activity.findViewById(R.id.txt_title)).getText().toString());
        return activity;
    }

    @Test
    public void aUserAllowedToWatchMarksTheWatchAndOpensTheSource() throws Exception {
        String email = MeetingsTestSupport.logInNewUser(backend.get(), true, "Vip", "Reunioes");
        MeetingDetailsActivity detail = openDetailOfNextMeeting();

        detail.findViewById(R.id.fab_watch_reminder).performClick();
        Intent view = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // The source address is the backend base URL plus the room path of meeting 9.
        assertEquals(Uri.parse(backend.baseUrl() + "v2/programa/meetings/9/sala"), view.getData());
        // The watch reaches the backend asynchronously, so the set of watched ids is polled for up
        // to 20 seconds until it is exactly {9}.
        assertTrue(AppDriver.waitFor(() -> MeetingsRecords.watched(backend.get(), email).equals(Collections.singleton(9L)), 20000));
    }

    @Test
    public void aPayingUserWithoutTheMeetingsGetsTheContactDialog() throws Exception {
        String email = MeetingsTestSupport.logInNewUser(backend.get(), true);
        MeetingDetailsActivity detail = openDetailOfNextMeeting();

        detail.findViewById(R.id.fab_watch_reminder).performClick();
        // Null proves the click started no activity and only raised the dialog.
        assertNull(shadowOf(detail).getNextStartedActivity());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        TextView message = dialog.findViewById(android.R.id.message);
        assertEquals(detail.getString(R.string.contact_us), message.getText().toString());
        // Settling 500 ms gives any stray watch post time to land before checking that none was
        // recorded.
        AppDriver.settle(500);
        assertTrue(MeetingsRecords.watched(backend.get(), email).isEmpty());
    }

    @Test
    public void aFreeUserReachesThePlanWebView() throws Exception {
        MeetingsTestSupport.logInNewUser(backend.get(), false);
        MeetingDetailsActivity detail = openDetailOfNextMeeting();

        detail.findViewById(R.id.fab_watch_reminder).performClick();
        Intent plans = shadowOf(detail).getNextStartedActivity();
        assertEquals(PlanChoiceWebViewActivity.class.getName(), plans.getComponent().getClassName());
        Uri url = Uri.parse(plans.getStringExtra(PlanChoiceWebViewActivity.URL));
        // The query is cleared to compare only the plan page address; its parameters are checked
        // one by one below.
        assertEquals(backend.baseUrl() + "web/reunioes/planos", url.buildUpon().clearQuery().build().toString());
        assertEquals(com.jaldevel.android.DSApplication.getProfile().getUser().getUserIdEncrypted(), url.getQueryParameter("cadastroid"));
        // Only the presence of fluxo is required, not its value.
        assertTrue(url.getQueryParameter("fluxo") != null);
    }
}

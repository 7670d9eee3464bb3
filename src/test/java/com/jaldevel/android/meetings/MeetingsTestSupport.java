package com.jaldevel.android.meetings;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.gcm.GcmNetworkManager;
import com.jaldevel.android.GCMIntentService;
import com.jaldevel.android.MainActivity;
import com.jaldevel.android.R;
import com.jaldevel.android.start.AppDriver;
import com.jaldevel.android.start.AndroidRetrofit;
import com.jaldevel.backend.Backend;
import com.jaldevel.backend.PaidAccounts;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** What the meetings tests share: a new user, the meetings screen as a notification opens it, the GCM tasks. */
final class MeetingsTestSupport {

    static final String PASSWORD = "segredo123";
    private static int users;

    private MeetingsTestSupport() {
    }

    /** A new process (the GCM stand-in's scheduler included) and a new user, paying with the features given if any. */
    static String logInNewUser(Backend backend, boolean paid, String... features) throws Exception {
        AndroidRetrofit.install();
        AppDriver.freshProcess();
        Field instance = GcmNetworkManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        String email = "membro" + (++users) + "-" + System.nanoTime() + "@example.com";
        assertEquals(200, AppDriver.register(backend.baseUrl(), email, PASSWORD, "Membro"));
        if (paid) {
            PaidAccounts.makePaid(backend, email, features);
        }
        AppDriver.logIn(email, PASSWORD);
        return email;
    }

    /** MainActivity started as the meetings notifications start it (key_menu_to_open 21). */
    static MainActivity openMeetings() throws Exception {
        Intent intent = AppDriver.launcherIntent().putExtra("key_menu_to_open", MainActivity.MEETINGS);
        MainActivity main = (MainActivity) AppDriver.follow(AppDriver.start(intent));
        AppDriver.settle(100);
        return main;
    }

    static MeetingsFragment meetingsFragment(MainActivity main) {
        Fragment fragment = main.getSupportFragmentManager().findFragmentById(R.id.frame_home_container);
        assertTrue(String.valueOf(fragment), fragment instanceof MeetingsFragment);
        return (MeetingsFragment) fragment;
    }

    /** The meeting ids the list holds, in order (loading rows left out). */
    static List<Long> ids(RecyclerView recycler) {
        List<Long> ids = new ArrayList<>();
        RecyclerView.Adapter<?> adapter = recycler.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getItemCount(); i++) {
            if (adapter.getItemId(i) >= 0) {
                ids.add(adapter.getItemId(i));
            }
        }
        return ids;
    }

    static List<Long> range(long from, long to) {
        List<Long> ids = new ArrayList<>();
        for (long id = from; id <= to; id++) {
            ids.add(id);
        }
        return ids;
    }

    /** The row of a meeting, laid out as on screen. */
    static View row(RecyclerView recycler, long meetingId) {
        RecyclerView.Adapter<?> adapter = recycler.getAdapter();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            if (adapter.getItemId(i) == meetingId) {
                recycler.scrollToPosition(i);
                AppDriver.settle(100);
                RecyclerView.ViewHolder holder = recycler.findViewHolderForAdapterPosition(i);
                assertNotNull("row of meeting " + meetingId + " not laid out", holder);
                return holder.itemView;
            }
        }
        throw new AssertionError("meeting " + meetingId + " is not in the list");
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * Runs the GCM tasks the stand-in handed to GCMIntentService (a started service each), as the
     * system would start the service, one after another in the order they fell due (a task ends,
     * and its service stops, before the next starts: a reminder's post and its removal must not
     * overtake each other); returns how many ran.
     */
    static int runGcmTasks() {
        Application app = RuntimeEnvironment.getApplication();
        AppDriver.settle(100);
        int ran = 0;
        Intent started;
        while ((started = shadowOf(app).getNextStartedService()) != null) {
            if (started.getComponent() != null
                    && GCMIntentService.class.getName().equals(started.getComponent().getClassName())) {
                GCMIntentService service = Robolectric.buildService(GCMIntentService.class, started).create()
                        .startCommand(0, 1).get();
                assertTrue("GCM task did not end", AppDriver.waitFor(() -> shadowOf(service).isStoppedBySelf(), 20000));
                ran++;
            }
        }
        return ran;
    }
}

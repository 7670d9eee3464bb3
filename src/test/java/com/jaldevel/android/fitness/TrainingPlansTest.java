/*
 * Tests the fitness tab's plan list against the backend's training server. It also holds helpers
 * the other fitness tests reuse: logging in a new user (optionally made paying), opening the tab,
 * fetching its fragment, waiting for a list to reach a row count, and laying out a row so it can
 * be clicked. A free user tapping the locked plan is sent to the subscription web view, while a
 * paying user with Vip and Fitness reaches that plan's days. A training server that is down shows
 * the error layout, and its retry reloads the list. Every test first resets the process and sets
 * the training server up again, so a down state left by an earlier test does not carry over.
 */
package com.jaldevel.android.fitness;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.jaldevel.android.AppTestRunner;
import com.jaldevel.android.MainActivity;
import com.jaldevel.android.R;
import com.jaldevel.android.base.GenericWebViewActivity;
import com.jaldevel.android.start.AppDriver;
import com.jaldevel.android.start.AndroidRetrofit;
import com.jaldevel.android.start.BackendRule;
import com.jaldevel.android.subscription.PlanChoiceWebViewActivity;
import com.jaldevel.backend.Backend;
import com.jaldevel.backend.PaidAccounts;
import com.jaldevel.backend.TrainingServer;

import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job: the training plans of the fitness tab, from the backend replacement's training
 * server; a locked plan for a free and for a paying user, a plan with a web page, and the error
 * layout with its retry.
 */
@RunWith(AppTestRunner.class)
public class TrainingPlansTest {

    private static final String PASSWORD = "segredo123";
    /** Positions of the seed's plans (seed-fitness.json): open, locked, web page. */
    private static final int OPEN = 0;
    private static final int LOCKED = 1;
    private static final int WEB = 2;

    @ClassRule
    public static final BackendRule backend = new BackendRule();
    /**
     * Static, so it keeps counting across test instances and across the other classes that call
     * logInNewUser in the same JVM.
     */
    private static int users;

    @Before
    public void newProcess() throws Exception {
        AndroidRetrofit.install();
        AppDriver.freshProcess();
        TrainingServer.setDown(backend.get(), false);
    }

    /** Registers a new user, made paying with the given features if any, and logs in. */
    static String logInNewUser(Backend backend, String... paidFeatures) throws Exception {
        // For example, the third call in a run gives "atleta3-<nanoTime>@example.com". The
        // nanoTime part keeps the address unique even if the counter starts over while the backend
        // still holds earlier accounts.
        String email = "atleta" + (++users) + "-" + System.nanoTime() + "@example.com";
        // register returns the HTTP status of the sign-up request; 200 means the account was
        // created.
        assertEquals(200, AppDriver.register(backend.baseUrl(), email, PASSWORD, "Atleta"));
        // With no features given, the account stays free.
        if (paidFeatures.length > 0) {
            PaidAccounts.makePaid(backend, email, paidFeatures);
        }
        // Logging in after makePaid means the session begins with the account already paying.
        AppDriver.logIn(email, PASSWORD);
        return email;
    }

    static MainActivity openFitnessTab() throws Exception {
        MainActivity main = (MainActivity) AppDriver.follow(AppDriver.start(AppDriver.launcherIntent()));
        ((TabLayout) main.findViewById(R.id.tab_layout_main)).getTabAt(4).select();
        // Gives the tab switch time to replace the fragment in the home container.
        AppDriver.settle(200);
        return main;
    }

    static FitnessSeriesFragment fitnessFragment(MainActivity main) {
        Fragment fragment = main.getSupportFragmentManager().findFragmentById(R.id.frame_home_container);
        // String.valueOf keeps the message readable even when no fragment is found (null).
        assertTrue(String.valueOf(fragment), fragment instanceof FitnessSeriesFragment);
        return (FitnessSeriesFragment) fragment;
    }

    static RecyclerView waitForList(View root, int id, int count) {
        RecyclerView recycler = root.findViewById(id);
        // The adapter is null until the screen sets it, so both conditions are checked. The wait
        // ends only at exactly count rows, with a 20000 ms limit.
        assertTrue("list never showed " + count + " rows", AppDriver.waitFor(() ->
                recycler.getAdapter() != null && recycler.getAdapter().getItemCount() == count, 20000));
        return recycler;
    }

    /** The row at a position, laid out as on screen. */
    static View row(RecyclerView recycler, int position) {
        // Robolectric does not lay views out by itself, and findViewHolderForAdapterPosition
        // returns null for rows that are not bound. So the list is scrolled to the row, then
        // measured and laid out at 1080 by 1920 before the holder is read.
        recycler.scrollToPosition(position);
        recycler.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        recycler.layout(0, 0, 1080, 1920);
        RecyclerView.ViewHolder holder = recycler.findViewHolderForAdapterPosition(position);
        assertNotNull("no row at " + position, holder);
        return holder.itemView;
    }

    @Test
    public void freeUserSeesThePlansAndIsSentToThePlanWebViewForALockedPlan() throws Exception {
        logInNewUser(backend.get());
        MainActivity main = openFitnessTab();
        View root = fitnessFragment(main).getView();
        RecyclerView plans = waitForList(root, R.id.recycler, 3);
        assertTrue(AppDriver.visibleTexts(row(plans, OPEN)).contains("Primeiros passos"));

        row(plans, LOCKED).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(PlanChoiceWebViewActivity.class.getName(), next.getComponent().getClassName());
        String url = next.getStringExtra(PlanChoiceWebViewActivity.URL);
        assertTrue(url, url.startsWith(backend.baseUrl() + "web/assinatura?"));
        // The subscription URL must carry the affiliate and link values checked here.
        assertTrue(url, url.contains("afiliado=120") && url.contains("link=12857"));

        // A plan with a web page opens the page the training server names.
        row(plans, WEB).performClick();
        next = shadowOf(main).getNextStartedActivity();
        assertEquals(GenericWebViewActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(backend.baseUrl() + "tecnonutri/paginas/alongamento", next.getStringExtra(GenericWebViewActivity.URL_TO_OPEN));
    }

    @Test
    public void payingUserWithFitnessOpensTheDaysOfALockedPlan() throws Exception {
        // These feature names make the account paying; that is what opens the locked plan's days.
        logInNewUser(backend.get(), "Vip", "Fitness");
        MainActivity main = openFitnessTab();
        RecyclerView plans = waitForList(fitnessFragment(main).getView(), R.id.recycler, 3);

        row(plans, LOCKED).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(TrainingWorkoutsActivity.class.getName(), next.getComponent().getClassName());
        Activity days = AppDriver.start(next);
        RecyclerView list = waitForList(days.getWindow().getDecorView(), R.id.recycler, 3);
        assertEquals("Queima total", days.getTitle().toString());
        assertNotNull(list);
    }

    @Test
    public void aServerErrorShowsTheRetryLayoutAndRetryLoadsThePlans() throws Exception {
        logInNewUser(backend.get());
        // The server is set down before the tab opens, so the tab's very first load fails.
        TrainingServer.setDown(backend.get(), true);
        MainActivity main = openFitnessTab();
        View root = fitnessFragment(main).getView();
        View error = root.findViewById(R.id.layout_error);
        assertTrue(AppDriver.waitFor(() -> error.getVisibility() == View.VISIBLE, 20000));

        TrainingServer.setDown(backend.get(), false);
        root.findViewById(R.id.button_retry).performClick();
        // The click hides the error layout at once, before the reloaded list arrives.
        assertEquals(View.GONE, error.getVisibility());
        waitForList(root, R.id.recycler, 3);
    }
}

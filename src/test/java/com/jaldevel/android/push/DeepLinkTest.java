package com.jaldevel.android.push;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.material.tabs.TabLayout;
import com.jaldevel.android.AppTestRunner;
import com.jaldevel.android.DSApplication;
import com.jaldevel.android.MainActivity;
import com.jaldevel.android.R;
import com.jaldevel.android.diary.DiaryFragment;
import com.jaldevel.android.diary.SearchActivity;
import com.jaldevel.android.evolution.EvolutionFragment;
import com.jaldevel.android.fitness.CouponActivity;
import com.jaldevel.android.start.AppDriver;
import com.jaldevel.android.start.BackendRule;
import com.jaldevel.android.subscription.PlanChoiceWebViewActivity;
import com.jaldevel.backend.PaidAccounts;

import org.json.JSONObject;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import io.branch.referral.BranchError;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job: a deep link opens the screen BranchInteractorImpl names, with the home screen as its
 * listener. The links arrive as Branch hands them to the activity's init listener: a Branch
 * link's data with its "$marketing_title", or a link of another origin under "+non_branch_link"
 * (with Branch's error for it).
 */
@RunWith(AppTestRunner.class)
public class DeepLinkTest {

    private static final String SITE = "https://www.example.com/app";

    @ClassRule
    public static final BackendRule backend = new BackendRule();

    @Test
    public void aLinkOpensTheScreenItNames() throws Exception {
        AppDriver.freshProcess();
        AppDriver.logIn("maria@example.com", "segredo1");
        MainActivity main = (MainActivity) AppDriver.follow(AppDriver.start(AppDriver.launcherIntent()));

        branchLink(main, "evolution");
        assertShown(main, 2, EvolutionFragment.class);
        oneLink(main, "?origem=onelink&redirect=diary");
        assertShown(main, 0, DiaryFragment.class);
        oneLink(main, "?origem=onelink&redirect=evolution");
        assertShown(main, 2, EvolutionFragment.class);
        branchLink(main, "diary");
        assertShown(main, 0, DiaryFragment.class);

        // A link of another origin, or a screen the code does not name, leaves the screen as it is.
        while (shadowOf(main).getNextStartedActivity() != null) {
            // What the screens shown so far started.
        }
        oneLink(main, "?origem=site&redirect=community");
        branchLink(main, "ranking");
        assertShown(main, 0, DiaryFragment.class);
        assertNull(shadowOf(main).getNextStartedActivity());

        // The diary with its search open.
        main.onInitFinished(new JSONObject().put("$marketing_title", "diary").put("show_search", "true"), null);
        Intent search = shadowOf(main).getNextStartedActivity();
        assertEquals(SearchActivity.class.getName(), search.getComponent().getClassName());
        assertEquals(-1, search.getIntExtra("EXTRA_MEAL_TYPE_ID", 0));

        // "subscribe" for a free user: the plan web view of the link's flow.
        assertTrue(DSApplication.getProfile().getUser().isFree());
        oneLink(main, "?origem=onelink&redirect=subscribe&fluxo=verao");
        Intent plans = shadowOf(main).getNextStartedActivity();
        assertEquals(PlanChoiceWebViewActivity.class.getName(), plans.getComponent().getClassName());
        assertEquals("verao", plans.getStringExtra(PlanChoiceWebViewActivity.FLOW_ON_WEB));
        assertTrue(plans.getStringExtra(PlanChoiceWebViewActivity.URL).startsWith(backend.baseUrl()));
        assertTrue(plans.getStringExtra(PlanChoiceWebViewActivity.URL).contains("verao"));
        // Without a flow there is no plan page to open.
        oneLink(main, "?origem=onelink&redirect=subscribe");
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void aSubscribeLinkOpensNothingForAPayingUser() throws Exception {
        AppDriver.freshProcess();
        String email = "assinante@example.com";
        assertEquals(200, AppDriver.register(backend.baseUrl(), email, "segredo123", "Bia"));
        PaidAccounts.makePaid(backend.get(), email, "Vip");
        AppDriver.logIn(email, "segredo123");
        MainActivity main = (MainActivity) AppDriver.follow(AppDriver.start(AppDriver.launcherIntent()));
        assertTrue(DSApplication.getProfile().getUser().isPremium());
        while (shadowOf(main).getNextStartedActivity() != null) {
            // What home started.
        }
        oneLink(main, "?origem=onelink&redirect=subscribe&fluxo=verao");
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void aCouponLinkIsKeptForTheLoginAndTheCouponScreen() throws Exception {
        AppDriver.freshProcess();
        // The link opens the app before any login: home hands over to the login screen.
        MainActivity main = (MainActivity) AppDriver.start(AppDriver.launcherIntent());
        assertTrue(main.isFinishing());
        oneLink(main, "?origem=onelink&cupom=VERAO10");
        assertEquals("VERAO10", DSApplication.getStorageManager().getDynamicLink());

        AppDriver.logIn("maria@example.com", "segredo1");
        Activity coupon = Robolectric.buildActivity(CouponActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CouponActivity.class)).setup().get();
        TextView title = coupon.findViewById(R.id.couponTitle);
        assertEquals(View.VISIBLE, title.getVisibility());
        assertEquals("VERAO10", title.getText().toString());
    }

    // ---------------------------------------------------------------- host side

    /** A Branch link's data, as Branch hands it to the listener. */
    private static void branchLink(MainActivity main, String marketingTitle) throws Exception {
        main.onInitFinished(new JSONObject().put("$marketing_title", marketingTitle).put("+clicked_branch_link", true), null);
        AppDriver.settle(200);
    }

    /** A link not made by Branch: Branch passes it on with an error. */
    private static void oneLink(MainActivity main, String query) throws Exception {
        main.onInitFinished(new JSONObject().put("+non_branch_link", SITE + query).put("+clicked_branch_link", false),
                new BranchError("Not a Branch link", BranchError.ERR_BRANCH_INIT_FAILED));
        AppDriver.settle(200);
    }

    private static void assertShown(MainActivity main, int tab, Class<? extends Fragment> type) {
        TabLayout tabs = main.findViewById(R.id.tab_layout_main);
        assertEquals(tab, tabs.getSelectedTabPosition());
        Fragment shown = main.getSupportFragmentManager().findFragmentById(R.id.frame_home_container);
        assertTrue(String.valueOf(shown), type.isInstance(shown));
    }
}

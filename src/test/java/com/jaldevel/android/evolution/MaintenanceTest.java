/*
 * Two tests share `reachTheGoal`, which creates a user two weeks into the program and opens the
 * evolution tab. It then enters 64.5 kg through the header's weight dialog and waits for the
 * MaterialDialog the app shows next. Each test presses one action of that dialog and checks both
 * the app and the backend member record, read by reflection. The negative action changes
 * `dietType` from "P" to "M" in the profile and on the server, and shows the maintenance alert
 * with the profile's recommendation points. The positive action puts SettingsFragment in the home
 * container and leaves the server at "P".
 */
package com.jaldevel.android.evolution;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.jaldevel.android.AppTestRunner;
import com.jaldevel.android.DSApplication;
import com.jaldevel.android.MainActivity;
import com.jaldevel.android.R;
import com.jaldevel.android.settings.SettingsFragment;
import com.jaldevel.android.start.AppDriver;
import com.jaldevel.android.start.BackendRule;

import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Job: maintenance. A weighing at the goal brings the maintenance dialog: "maintenance" switches
 * the diet type on the server and shows the new daily points, "new goal" opens the settings.
 */
@RunWith(AppTestRunner.class)
public class MaintenanceTest {

    /**
     * One backend serves every test of the class, which is why each test needs its own e-mail.
     */
    @ClassRule
    public static final BackendRule backend = new BackendRule();
    /**
     * Static, so the counter survives across test instances and gives each test a distinct e-mail.
     */
    private static int users;

    @Before
    public void freshProcess() throws Exception {
        AppDriver.freshProcess();
    }

    /** Logs a new user in, weighs at the goal (65 kg) and returns the maintenance dialog. */
    private MaterialDialog reachTheGoal(String email, EvolutionFragment[] evolutionOut, MainActivity[] mainOut) throws Exception {
        // 14 days keeps the start on today's weekday, so the header offers today's weighing.
        MainActivity main = EvolutionTestSupport.newUserHome(backend.get(), email, "Helena", 14);
        EvolutionFragment evolution = EvolutionTestSupport.openEvolutionTab(main);
        EvolutionTestSupport.header(evolution).findViewById(R.id.button_evolution_update_weight).performClick();
        DialogFragment dialog = UpdateWeightTest.weightDialog(main);
        // 64.5 is below the 65 kg goal.
        UpdateWeightTest.typeAndConfirm(dialog, "64.5");
        // The weight dialog is an AlertDialog, so only a later MaterialDialog that is showing ends
        // the wait.
        assertTrue(AppDriver.waitFor(() -> ShadowDialog.getLatestDialog() instanceof MaterialDialog
                && ShadowDialog.getLatestDialog().isShowing(), 20000));
        // The arrays act as out-parameters, returning the fragment and the activity alongside the
        // dialog.
        evolutionOut[0] = evolution;
        mainOut[0] = main;
        return (MaterialDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void maintenanceSwitchesTheDietTypeOnTheServer() throws Exception {
        String email = "meta" + (++users) + "@example.com";
        EvolutionFragment[] evolution = new EvolutionFragment[1];
        MainActivity[] main = new MainActivity[1];
        MaterialDialog dialog = reachTheGoal(email, evolution, main);
        Object member = EvolutionTestSupport.member(backend.get(), email);
        // Precondition: before the choice, the server holds "P".
        assertEquals("P", EvolutionTestSupport.field(member, "dietType"));

        dialog.getActionButton(DialogAction.NEGATIVE).performClick();
        // Waits on the app's profile first; the server field is checked only after that.
        assertTrue(AppDriver.waitFor(() -> "M".equals(DSApplication.getProfile().getUser().getTypeOfDiet()), 20000));
        assertEquals("M", EvolutionTestSupport.field(member, "dietType"));
        View alert = evolution[0].getView().findViewById(R.id.viewgroup_evolution_maintenance_alert);
        assertEquals(View.VISIBLE, alert.getVisibility());
        // The expected number comes from the profile as it stands after the switch.
        int points = DSApplication.getProfile().getUser().getRecommendationPoints();
        String text = ((TextView) evolution[0].getView().findViewById(R.id.text_evolution_maintenance_alert_recommendation)).getText().toString();
        assertTrue(text, text.contains(points + " pontos por dia"));
    }

    @Test
    public void aNewGoalOpensTheSettings() throws Exception {
        String email = "meta" + (++users) + "@example.com";
        EvolutionFragment[] evolution = new EvolutionFragment[1];
        MainActivity[] main = new MainActivity[1];
        MaterialDialog dialog = reachTheGoal(email, evolution, main);

        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        // Gives the fragment transaction time to run before the container is inspected.
        AppDriver.settle(500);
        assertTrue(main[0].getSupportFragmentManager().findFragmentById(R.id.frame_home_container) instanceof SettingsFragment);
        // Choosing a new goal leaves the server's diet type untouched.
        assertEquals("P", EvolutionTestSupport.field(EvolutionTestSupport.member(backend.get(), email), "dietType"));
    }
}

/*
 * One test walks a user two weeks into the program through the header's weight dialog. The two
 * static helpers that find and fill that dialog are reused by the other evolution tests.
 * `weightDialog` looks up EditWeightDialog by its tag after a short settle, and returns null once
 * the dialog is gone. `typeAndConfirm` clears the field, types, presses the positive button and
 * settles. The test checks that 24.9 and 351 are refused and leave the server's 80 kg untouched.
 * It then checks that 83.5 closes the dialog and reaches the app profile, the member record, the
 * server's newest weighing and the header row.
 */
package com.jaldevel.android.evolution;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.google.android.material.textfield.TextInputLayout;
import com.jaldevel.android.AppTestRunner;
import com.jaldevel.android.DSApplication;
import com.jaldevel.android.MainActivity;
import com.jaldevel.android.R;
import com.jaldevel.android.start.AppDriver;
import com.jaldevel.android.start.BackendRule;

import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * Job: update a weighing from its row: the weight dialog (25 to 350 kg), the update job on the
 * job queue, the weight stored by the server, the profile reloaded and the row showing it.
 */
@RunWith(AppTestRunner.class)
public class UpdateWeightTest {

    @ClassRule
    public static final BackendRule backend = new BackendRule();
    /**
     * Static, so each test in the class gets a new e-mail on the shared backend.
     */
    private static int users;

    @Before
    public void freshProcess() throws Exception {
        AppDriver.freshProcess();
    }

    static DialogFragment weightDialog(MainActivity main) {
        // Settles first, so a dialog transaction that was just requested has run.
        AppDriver.settle(300);
        // Null when no fragment carries the tag, which the test uses to see the dialog dismissed.
        return (DialogFragment) main.getSupportFragmentManager().findFragmentByTag(EditWeightDialog.TAG);
    }

    static void typeAndConfirm(DialogFragment dialog, String weight) {
        Dialog alert = dialog.getDialog();
        EditText edit = alert.findViewById(R.id.edit_weight);
        // Clearing first makes each call replace the value; otherwise "351" would be appended
        // after "24.9".
        edit.setText("");
        AppDriver.type(edit, weight);
        ((AlertDialog) alert).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Settles so the click's validation or dismissal has run before callers inspect the
        // dialog.
        AppDriver.settle(200);
    }

    @Test
    public void aWeightFromTheRowIsStoredAndShown() throws Exception {
        String email = "peso" + (++users) + "@example.com";
        // 14 days makes today a weighing day, so the header shows the update button.
        MainActivity main = EvolutionTestSupport.newUserHome(backend.get(), email, "Dora", 14);
        EvolutionFragment evolution = EvolutionTestSupport.openEvolutionTab(main);
        Object member = EvolutionTestSupport.member(backend.get(), email);

        // The header's button opens the dialog of today's weighing.
        EvolutionTestSupport.header(evolution).findViewById(R.id.button_evolution_update_weight).performClick();
        DialogFragment dialog = weightDialog(main);
        assertNotNull(dialog);
        String title = ((TextView) dialog.getDialog().findViewById(R.id.edit_weight_dialog_title)).getText().toString();
        // The title must be the fixed prefix followed by a digit.
        assertTrue(title, title.matches("Pesagem de \\d.*"));

        // Outside 25-350 kg: refused, the dialog stays and nothing is sent.
        typeAndConfirm(dialog, "24.9");
        // The validation error is set on the TextInputLayout, not on the EditText.
        TextInputLayout container = dialog.getDialog().findViewById(R.id.edit_weight_container);
        // `String.valueOf` turns a missing error into "null", so the equality fails instead of
        // throwing.
        assertEquals(main.getString(R.string.enter_valid_weight), String.valueOf(container.getError()));
        assertTrue(dialog.getDialog().isShowing());
        typeAndConfirm(dialog, "351");
        assertTrue(dialog.getDialog().isShowing());
        // The stored weight is still the starting 80 kg, showing that neither refused value
        // reached the server.
        assertEquals(80f, (Float) EvolutionTestSupport.field(member, "currentWeight"), 0.001f);

        // A weight in range: the job posts it, the server keeps it, the profile is reloaded.
        typeAndConfirm(dialog, "83.5");
        // After a valid weight the dialog fragment has been removed.
        assertNull(weightDialog(main));
        // Exact float equality works because 83.5 is 167/2, which is exactly representable.
        assertTrue(AppDriver.waitFor(() -> DSApplication.getProfile().getUser().getCurrentWeighing() == 83.5f, 20000));
        assertEquals(83.5f, (Float) EvolutionTestSupport.field(member, "currentWeight"), 0.001f);
        // Page 1 with size 1 holds only the newest weighing.
        assertEquals(83.5f, EvolutionTestSupport.serverWeighings(backend.baseUrl(), 1, 1).get(0).getAsJsonObject()
                .get("Peso").getAsFloat(), 0.001f);

        // The row shows the weight and the gain, the header the new current weight.
        assertTrue(AppDriver.waitFor(() -> {
            // The header is fetched again on every poll, because each re-layout may bind a
            // different view.
            View header = EvolutionTestSupport.header(evolution);
            return EvolutionTestSupport.text(header, R.id.text_evolution_list_item_weight).startsWith("83")
                    && EvolutionTestSupport.text(header, R.id.text_current_weight).startsWith("83");
        }, 20000));
        View header = EvolutionTestSupport.header(evolution);
        // 83.5 − 80 is a 3.5 kg gain, shown starting with "+3".
        assertTrue(EvolutionTestSupport.text(header, R.id.text_evolution_list_item_difference).startsWith("+3"));
        // Once today's weighing is done, the update button is hidden.
        assertEquals(View.GONE, header.findViewById(R.id.button_evolution_update_weight).getVisibility());
    }
}

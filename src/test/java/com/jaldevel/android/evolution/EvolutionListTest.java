package com.jaldevel.android.evolution;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.jaldevel.android.AppTestRunner;
import com.jaldevel.android.MainActivity;
import com.jaldevel.android.R;
import com.jaldevel.android.data.Weighing;
import com.jaldevel.android.start.AppDriver;
import com.jaldevel.android.start.BackendRule;

import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Job: the weight evolution from the evolution tab: the header with the initial, goal and current
 * weight and the next weighing day, and the weighings page by page (endless scroll, refresh).
 */
@RunWith(AppTestRunner.class)
public class EvolutionListTest {

    @ClassRule
    public static final BackendRule backend = new BackendRule();
    private static int users;

    @Before
    public void freshProcess() throws Exception {
        AppDriver.freshProcess();
    }

    @Test
    public void theHeaderAndTheWeighingsPageByPage() throws Exception {
        String email = "evolucao" + (++users) + "@example.com";
        // Twenty weeks in the program: today is a weighing day.
        MainActivity main = EvolutionTestSupport.newUserHome(backend.get(), email, "Carla", 140);
        EvolutionFragment evolution = EvolutionTestSupport.openEvolutionTab(main);

        View header = EvolutionTestSupport.header(evolution);
        assertTrue(EvolutionTestSupport.text(header, R.id.text_star_progressbar_evolution_weight_initial).startsWith("80"));
        assertTrue(EvolutionTestSupport.text(header, R.id.text_star_progressbar_evolution_weight_goal).startsWith("65"));
        assertTrue(EvolutionTestSupport.text(header, R.id.text_current_weight).startsWith("80"));
        // Today's weighing is still to be done.
        assertEquals(main.getString(R.string.evolution_this_day_weight_update),
                EvolutionTestSupport.text(header, R.id.text_evolution_next_weight_update));
        String today = new SimpleDateFormat("dd/MM/yyyy", Locale.US).format(new Date());
        assertTrue(EvolutionTestSupport.text(header, R.id.text_evolution_next_weight_update_date).endsWith(today));
        assertEquals(View.VISIBLE, header.findViewById(R.id.button_evolution_update_weight).getVisibility());

        // One page: as many rows as fit on the screen, the server's first page.
        int pageSize = evolution.calculatePageSize();
        assertTrue(pageSize < 21);
        assertEquals(pageSize, EvolutionTestSupport.weighingCount(evolution));
        JsonArray firstPage = EvolutionTestSupport.serverWeighings(backend.baseUrl(), 1, pageSize);
        // The second weighing: adapter position 2, behind the header and the header's own row.
        View second = EvolutionTestSupport.list(evolution).findViewHolderForAdapterPosition(2).itemView;
        String from = firstPage.get(1).getAsJsonObject().get("InicioIntervalo").getAsString();
        String to = firstPage.get(1).getAsJsonObject().get("FimIntervalo").getAsString();
        String week = EvolutionTestSupport.text(second, R.id.text_evolution_list_item_week);
        assertTrue(week, week.contains(from.substring(8, 10) + "/" + from.substring(5, 7)));
        assertTrue(week, week.contains(to.substring(8, 10) + "/" + to.substring(5, 7)));

        // Scrolling down loads the next page, and the one after, up to the initial weight.
        for (int page = 2; page <= 3; page++) {
            int expected = Math.min(21, page * pageSize);
            RecyclerView list = EvolutionTestSupport.list(evolution);
            list.scrollBy(0, 100000);
            assertTrue(AppDriver.waitFor(() -> EvolutionTestSupport.weighingCount(evolution) == expected, 20000));
        }
        if (3 * pageSize < 21) {
            RecyclerView list = EvolutionTestSupport.list(evolution);
            list.scrollBy(0, 100000);
            assertTrue(AppDriver.waitFor(() -> EvolutionTestSupport.weighingCount(evolution) > 3 * pageSize, 20000));
        }

        // Pulling to refresh starts again from the first page.
        evolution.onRefresh();
        assertTrue(AppDriver.waitFor(() -> EvolutionTestSupport.weighingCount(evolution) == pageSize, 20000));
    }

    @Test
    public void updatingAWeightAfterScrollingDoesNotRepeatAPage() throws Exception {
        String email = "evolucao" + (++users) + "@example.com";
        MainActivity main = EvolutionTestSupport.newUserHome(backend.get(), email, "Lia", 140);
        EvolutionFragment evolution = EvolutionTestSupport.openEvolutionTab(main);
        int pageSize = evolution.calculatePageSize();
        EvolutionTestSupport.list(evolution).scrollBy(0, 100000);
        assertTrue(AppDriver.waitFor(() -> EvolutionTestSupport.weighingCount(evolution) == 2 * pageSize, 20000));

        // Today's weight from the header: only that row is reloaded.
        EvolutionTestSupport.header(evolution).findViewById(R.id.button_evolution_update_weight).performClick();
        UpdateWeightTest.typeAndConfirm(UpdateWeightTest.weightDialog(main), "83.5");
        assertTrue(AppDriver.waitFor(() -> EvolutionTestSupport.text(EvolutionTestSupport.header(evolution),
                R.id.text_evolution_list_item_weight).startsWith("83"), 20000));

        // Scrolling on brings the third page, not the second again.
        EvolutionTestSupport.list(evolution).scrollBy(0, 100000);
        assertTrue(AppDriver.waitFor(() -> EvolutionTestSupport.weighingCount(evolution) > 2 * pageSize, 20000));
        AppDriver.settle(300);
        List<?> shown = ((EvolutionListAdapter) EvolutionTestSupport.list(evolution).getAdapter()).getList();
        Set<Date> days = new HashSet<>();
        for (Object weighing : shown) {
            days.add(((Weighing) weighing).getDateOfWeighing());
        }
        assertEquals("a weighing shown twice", shown.size(), days.size());
        assertEquals(Math.min(21, 3 * pageSize), shown.size());
    }
}

package com.jaldevel.android.diary;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonElement;
import com.jaldevel.android.AppTestRunner;
import com.jaldevel.android.MainActivity;
import com.jaldevel.android.R;
import com.jaldevel.android.start.AppDriver;
import com.jaldevel.android.start.BackendRule;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Job, paging: a search with more results than one page shows the first page with the loading
 * footer; scrolling down to the end asks for the next page and appends it, and at the last page
 * the footer goes.
 */
@RunWith(AppTestRunner.class)
public class SearchPagingTest {

    @ClassRule
    public static final BackendRule backend = new BackendRule();

    @Test
    public void scrollingToTheEndAppendsTheNextPage() throws Exception {
        String email = DiaryScreens.newUserLoggedIn(backend.get(), "paula");
        // Every food whose name holds "cozida", in the server's order.
        List<String> cooked = new ArrayList<>();
        for (JsonElement row : Server.as(backend.baseUrl(), email, DiaryScreens.PASSWORD)
                .get("v2/programa/busca?termo=cozida&pagina=1&escopo=1&tamanho=100").getAsJsonObject()
                .getAsJsonArray("Resultados")) {
            cooked.add(row.getAsJsonObject().get("Nome").getAsString());
        }
        MainActivity main = DiaryScreens.openDiary();
        DiaryDailyLunchFragment lunch = DiaryScreens.find(main, DiaryDailyLunchFragment.class);
        lunch.getView().findViewById(R.id.button_diary_daily_item_add).performClick();
        SearchActivity search = DiaryScreens.next(main, SearchActivity.class);
        SearchResultFragment all = DiaryScreens.find(search, SearchResultFragment.class);
        RecyclerView results = all.getView().findViewById(R.id.recycler_search_result_list);
        // The meal's prediction list comes first.
        assertTrue(AppDriver.waitFor(() -> !DiaryScreens.resultTitles(results).isEmpty(), 20000));
        AppDriver.settle(500);
        SearchView searchView = DiaryScreens.searchView(search);

        searchView.setQuery("cozida", false);
        assertTrue("results " + DiaryScreens.resultTitles(results), AppDriver.waitFor(
                () -> DiaryScreens.resultTitles(results).contains(cooked.get(0)), 20000));
        // One page, as many rows as fill the screen.
        int pageSize = all.pageSize;
        assertTrue("page size " + pageSize, pageSize > 0 && pageSize < cooked.size());
        assertEquals(cooked.subList(0, pageSize), DiaryScreens.resultTitles(results));
        // The rows and the loading footer.
        assertEquals(pageSize + 1, results.getAdapter().getItemCount());

        // The user scrolls down to the end of each page: the next one is asked for and appended.
        int pages = (cooked.size() + pageSize - 1) / pageSize;
        for (int page = 2; page <= pages; page++) {
            List<String> shown = cooked.subList(0, Math.min(page * pageSize, cooked.size()));
            AppDriver.settle(300);
            results.scrollBy(0, 5000);
            assertTrue("page " + page + ": " + DiaryScreens.resultTitles(results), AppDriver.waitFor(
                    () -> DiaryScreens.resultTitles(results).equals(shown), 20000));
        }
        assertEquals(cooked.size() + 1, results.getAdapter().getItemCount());

        // At the last page a further scroll asks for nothing more and the footer goes.
        AppDriver.settle(300);
        results.scrollBy(0, 5000);
        assertTrue("items " + results.getAdapter().getItemCount(), AppDriver.waitFor(
                () -> results.getAdapter().getItemCount() == cooked.size(), 5000));
        AppDriver.settle(1000);
        assertEquals(cooked, DiaryScreens.resultTitles(results));
    }
}

package com.jaldevel.android.diary;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import com.jaldevel.android.AppTestRunner;
import com.jaldevel.android.MainActivity;
import com.jaldevel.android.R;
import com.jaldevel.android.network.DSUrl;
import com.jaldevel.android.start.AppDriver;
import com.jaldevel.backend.Backend;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Job 3, paging: a search with more results than one page shows the first page with the loading
 * footer; scrolling down to the end asks for the next page and appends it, and at the last page
 * the footer goes.
 */
@RunWith(AppTestRunner.class)
public class SearchPagingTest {

    /** Every food whose name holds "cozida", in the server's order. */
    private static final List<String> COOKED = Arrays.asList("Abóbora cozida", "Abobrinha cozida",
            "Batata cozida", "Beterraba cozida", "Cenoura cozida", "Couve-flor cozida", "Ervilha cozida",
            "Lentilha cozida", "Mandioca cozida", "Vagem cozida");

    private static Backend backend;

    @BeforeClass
    public static void startBackend() {
        backend = Backend.start(0);
        System.setProperty(DSUrl.BASE_URL_PROPERTY, backend.baseUrl());
    }

    @AfterClass
    public static void stopBackend() {
        backend.stop();
    }

    @Test
    public void scrollingToTheEndAppendsTheNextPage() throws Exception {
        DiaryScreens.newUserLoggedIn(backend, "paula");
        MainActivity main = DiaryScreens.openDiary();
        DiaryDailyLunchFragment lunch = DiaryScreens.find(main, DiaryDailyLunchFragment.class);
        lunch.getView().findViewById(R.id.button_diary_daily_item_add).performClick();
        SearchActivity search = DiaryScreens.next(main, SearchActivity.class);
        SearchResultFragment all = DiaryScreens.find(search, SearchResultFragment.class);
        RecyclerView results = all.getView().findViewById(R.id.recycler_search_result_list);
        SearchView searchView = DiaryScreens.searchView(search);

        searchView.setQuery("cozida", false);
        assertTrue("results " + DiaryScreens.resultTitles(results), AppDriver.waitFor(
                () -> !DiaryScreens.resultTitles(results).isEmpty(), 20000));
        int pageSize = all.pageSize;
        assertTrue("page size " + pageSize, pageSize > 0 && pageSize < COOKED.size());
        assertEquals(COOKED.subList(0, pageSize), DiaryScreens.resultTitles(results));
        // The rows and the loading footer.
        assertEquals(pageSize + 1, results.getAdapter().getItemCount());

        // The user scrolls down: the next page is asked for and appended.
        AppDriver.settle(300);
        results.scrollBy(0, 5000);
        assertTrue("after scrolling " + DiaryScreens.resultTitles(results), AppDriver.waitFor(
                () -> DiaryScreens.resultTitles(results).equals(COOKED), 20000));

        // At the last page a further scroll asks for nothing more and the footer goes.
        AppDriver.settle(300);
        results.scrollBy(0, 5000);
        assertTrue("items " + results.getAdapter().getItemCount(), AppDriver.waitFor(
                () -> results.getAdapter().getItemCount() == COOKED.size(), 5000));
        AppDriver.settle(1000);
        assertEquals(COOKED, DiaryScreens.resultTitles(results));
    }
}

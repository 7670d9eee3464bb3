package com.jaldevel.android.community;

import com.jaldevel.android.start.RecordingJobScheduler;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.jaldevel.android.AppTestRunner;
import com.jaldevel.android.R;
import com.jaldevel.android.start.AppDriver;
import com.jaldevel.android.start.BackendRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;

import java.lang.reflect.Field;
import java.util.List;

import static com.jaldevel.android.community.CommunityDriver.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Job: the timeline: its first page, older posts on scrolling to the end, newer posts on
 * refresh, and the posts kept from the last visit shown first on the next start.
 */
@RunWith(AppTestRunner.class)
public class TimelineTest {

    @Rule
    public final BackendRule backend = CommunityDriver.backend;

    @Test
    public void timelinePagesRefreshesAndKeepsItsPostsForTheNextStart() throws Exception {
        FragmentActivity main = openCommunity(MARIA, MARIA_PASSWORD);
        PostListFragment list = postList(main);

        // Seed: 35 posts by João, then 2 older ones by Maria; a page is 30, newest first.
        List<Post> posts = list.getPosts();
        assertEquals(30, posts.size());
        assertEquals("Dia 35 de dieta: salada no almoço", texts(posts).get(0));
        assertEquals("Dia 6 de dieta: salada no almoço", texts(posts).get(29));

        RecyclerView recycler = main.findViewById(R.id.posts_recycler);
        recycler.scrollToPosition(29);
        assertTrue(AppDriver.waitFor(() -> list.getPosts().size() == 37, 15000));
        assertEquals("Minha semana 1 de caminhada", texts(list.getPosts()).get(36));

        // João writes; a refresh brings his post to the top.
        String joao = token(JOAO, JOAO_PASSWORD);
        api("POST", "posts", joao, "{\"id\":\"novo-1\",\"body\":\"Bom dia, grupo!\"}");
        SwipeRefreshLayout refresh = main.findViewById(R.id.posts_swiperef);
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(refresh)).onRefresh();
        assertTrue(AppDriver.waitFor(() -> "Bom dia, grupo!".equals(texts(list.getPosts()).get(0)), 15000));
        assertEquals(38, list.getPosts().size());

        // Leaving the app saves the newest posts (the system saves the screen's state). João
        // then deletes his post: the next start shows the kept posts first, so it is still
        // there, with the newer ones fetched after it.
        postList(main).onSaveInstanceState(new android.os.Bundle());
        assertTrue(AppDriver.waitFor(() -> !RecordingJobScheduler.busy(), 5000));
        api("DELETE", "posts/novo-1", joao, null);
        api("POST", "posts", joao, "{\"id\":\"novo-2\",\"body\":\"Boa noite!\"}");

        FragmentActivity again = (FragmentActivity) AppDriver.start(AppDriver.launcherIntent());
        again.findViewById(R.id.button_navigation_drawer_community).performClick();
        assertTrue(AppDriver.waitFor(() -> postList(again) != null
                && texts(postList(again).getPosts()).contains("Bom dia, grupo!")
                && texts(postList(again).getPosts()).contains("Boa noite!"), 20000));
        List<String> shown = texts(postList(again).getPosts());
        assertEquals("Boa noite!", shown.get(0));
        assertEquals("Bom dia, grupo!", shown.get(1));
    }
}

/*
 * Runs ChatPresenter with its real repository, mappers and executors against the chat server, and
 * watches it through Screen, a ChatView that records what the presenter pushes. Work runs on the
 * io scheduler and results come back on the main thread scheduler, while the test polls Screen's
 * fields with AppDriver.waitFor. Registration has to finish, shown by a positive userId, before
 * sendMessage is called, and the sent text must then come back as the only message shown.
 */
package com.jaldevel.android.mvp;

import android.app.Application;
import android.content.DialogInterface;

import com.jaldevel.android.AppTestRunner;
import com.jaldevel.android.mvp.data.mapper.ChatEntityRequestMapper;
import com.jaldevel.android.mvp.data.nework.api.ChatApi;
import com.jaldevel.android.mvp.data.repository.ChatRepository;
import com.jaldevel.android.mvp.di.PostThreadExecutor;
import com.jaldevel.android.mvp.di.ThreadExecutor;
import com.jaldevel.android.mvp.presentation.chat.ChatMessageViewModel;
import com.jaldevel.android.mvp.presentation.chat.ChatMessageViewModelMapper;
import com.jaldevel.android.mvp.presentation.chat.ChatPresenter;
import com.jaldevel.android.mvp.presentation.chat.ChatView;
import com.jaldevel.android.mvp.presentation.chat.RegisterUserRequest;
import com.jaldevel.android.mvp.presentation.chat.SenderViewModelMapper;
import com.jaldevel.android.mvp.presentation.common.mapper.ErrorViewModelMapper;
import com.jaldevel.android.mvp.presentation.common.model.ErrorViewModel;
import com.jaldevel.android.start.AppDriver;
import com.jaldevel.android.start.AndroidRetrofit;
import com.jaldevel.android.start.BackendRule;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The in-house chat presenter (built, not reached by any screen of the program) against the chat
 * server of the backend replacement, its address the setting ds.chat.url: register, open the chat,
 * send and receive.
 */
@RunWith(AppTestRunner.class)
public class ChatPresenterTest {

    @ClassRule
    public static final BackendRule backend = new BackendRule();

    /** What the chat screen would show. */
    static final class Screen implements ChatView {
        /**
         * Message contents in the order delivered: setMessages replaces the list and loadMore
         * appends to it.
         */
        final List<String> shown = new ArrayList<>();
        final List<ErrorViewModel> errors = new ArrayList<>();
        /**
         * Stays 0 until the presenter first delivers messages, so a positive value is the test's
         * sign that registration finished.
         */
        long userId;

        /**
         * Each batch overwrites userId with the id sent along with it.
         */
        private void show(List<ChatMessageViewModel> messages, long userId) {
            this.userId = userId;
            for (ChatMessageViewModel message : messages) {
                shown.add(message.getContent());
            }
        }

        /**
         * Clearing first keeps a full reload from duplicating messages already shown.
         */
        @Override public void setMessages(List<ChatMessageViewModel> listMessages, long userId) { shown.clear(); show(listMessages, userId); }
        @Override public void loadMore(List<ChatMessageViewModel> message, long userId) { show(message, userId); }
        /**
         * Loading, edit text and polling callbacks are no-ops, since the test checks only messages
         * and errors.
         */
        @Override public void clearEditText() { }
        @Override public void hideLoadingChat() { }
        @Override public void enableEditText(boolean enable, boolean isFirst) { }
        @Override public void resumePooling() { }
        @Override public void displayLoading() { }
        @Override public void displayCustomLoading() { }
        @Override public void dismissLoading() { }
        /**
         * All three error callbacks feed one list, so an error from any path fails the last
         * assertion.
         */
        @Override public void displayError(ErrorViewModel errorViewModel) { errors.add(errorViewModel); }
        @Override public void showCustomError(ErrorViewModel errorViewModel) { errors.add(errorViewModel); }
        @Override public void displayCustomError(ErrorViewModel errorViewModel) { errors.add(errorViewModel); }
        @Override public void displayToast(String message) { }
        /**
         * The dialog is dropped, so its positive listener never runs.
         */
        @Override public void displayDialog(String message, Function2<? super DialogInterface, ? super Integer, Unit> onPositiveClickListener) { }
        @Override public void displayDialogAndNavigateBack(String message) { }
    }

    @Test
    public void registersOpensTheChatAndSendsAMessageThroughTheChatServer() throws Exception {
        // Installed before the presenter is built, as MeetingsTestSupport.logInNewUser also does
        // first.
        AndroidRetrofit.install();
        Application app = RuntimeEnvironment.getApplication();
        Screen screen = new Screen();
        // The io scheduler runs the chat requests and the main thread scheduler delivers results
        // to the screen.
        ChatPresenter presenter = new ChatPresenter(
                new ChatRepository(new ChatApi(new ChatEntityRequestMapper()), app),
                new ErrorViewModelMapper(app),
                new ChatMessageViewModelMapper(app, new SenderViewModelMapper(app)),
                new ThreadExecutor(Schedulers.io()),
                new PostThreadExecutor(AndroidSchedulers.mainThread()),
                screen);

        RegisterUserRequest user = new RegisterUserRequest("Maria", "ext-42", "app", null, "pt");
        presenter.registerUser(user);
        // A new user has no history, so registration delivers an id but no messages.
        assertTrue(AppDriver.waitFor(() -> screen.userId > 0, 20000));
        assertTrue(screen.shown.isEmpty());

        presenter.sendMessage("Posso trocar o arroz pela batata?", null);
        // The sent text reaches the screen as the only message, delivered through the presenter's
        // callbacks.
        assertTrue(AppDriver.waitFor(() -> screen.shown.size() == 1, 20000));
        assertEquals("Posso trocar o arroz pela batata?", screen.shown.get(0));
        // Passing errors.toString() as the message makes a failure show which errors arrived.
        assertTrue(screen.errors.toString(), screen.errors.isEmpty());
    }
}

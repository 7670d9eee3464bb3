/*
 * Shows the notification list in a RecyclerView whose adapter reads rows and item count straight
 * from NotificationSingleton's shared list, so that list is the only data the screen displays.
 * When the view is created, it first draws the cached list and then asks the CommunityInteractor
 * for fresh notifications. A non-empty result is copied into the singleton list and the recycler
 * is rebuilt. Leaving the screen (onStop) calls the interactor's mark-read method, flags every
 * cached item read, zeroes the singleton count and saves the list. Photo, goal and name taps on a
 * row all open PostDetailsActivity for the notification's target id.
 */
package com.jaldevel.android.community;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jaldevel.android.Injector;
import com.jaldevel.android.R;
import com.jaldevel.android.base.BaseFragment;

import java.util.ArrayList;
import java.util.List;

public class NotificationFragment extends BaseFragment implements CommunityInteractor.GetNotificationCallback,
        NotificationViewHolder.InteractionListener {
    public static final String TAG = "notification_fragment";
    private RecyclerView mNotificationRecyclerView;
    private NotificationRecyclerViewAdapter mNotificationAdapter;
    private LinearLayoutManager mLayoutManager;
    private CommunityInteractor intereactor;
    //Extras
    private int EXTRA_VALUE_NOTIFICATION = 100;
    /**
     * Kept from onCreateView so the later success callback can find the recycler inside it.
     */
    private View mView;

    public static NotificationFragment newInstance(ArrayList<Notification> notification) {

        Bundle args = new Bundle();
        args.putParcelableArrayList("EXTRA_NOTIFICATION_LIST", notification);

        NotificationFragment fragment = new NotificationFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Context context = getContext();
        // Created here, before onCreateView, which calls getNotification on it.
        intereactor = Injector.provideCommunityInteractor(context);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public View onCreateView(@NonNull  LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {

        mView = inflater.inflate(R.layout.fragment_notification, container, false);
        setHasOptionsMenu(true);
        // Runs after inflation because the callback needs mView. It draws the cached list at once,
        // and does nothing when that list is empty.
        onGetNotificationSuccess(NotificationSingleton.getInstance().getNotificationList());
        // The result comes back through onGetNotificationSuccess or onGetNotificationFailure on
        // this fragment; the value 100 is passed through unchanged.
        intereactor.getNotification(this, EXTRA_VALUE_NOTIFICATION);
        return mView;
    }

    private void markRead() {
        intereactor.putMarkRead();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onGetNotificationSuccess(List<Notification> notificationList) {
        // A null or empty list leaves the view as it is. Each non-empty result replaces the
        // singleton's list, which the adapter reads, and builds a new adapter and layout manager.
        if (notificationList != null && notificationList.size() > 0) {
            ArrayList<Notification> shown = NotificationSingleton.getInstance().getNotificationList();
            // Skips the copy when handed the singleton's own list, as onCreateView does: clearing
            // it first would empty the source before addAll read it.
            if (notificationList != shown) {
                shown.clear();
                shown.addAll(notificationList);
            }
            setupRecycler(mView);
        }
    }

    /**
     * A failed fetch changes nothing, so the cached list drawn in onCreateView stays on screen.
     */
    @Override
    public void onGetNotificationFailure(Throwable throwable) {

    }

    @Override
    public void onStop() {
        // The interactor's mark-read call comes first. Then the local items are flagged read and
        // the count reset, so the list handed to saveNotification already carries the read state.
        markRead();
        NotificationSingleton notificationDetailsInstance = NotificationSingleton.getInstance();
        ArrayList<Notification> notificationList = notificationDetailsInstance.getNotificationList();
        for (Notification n : notificationList) {
            n.set_read(true);
        }
        notificationDetailsInstance.setCount(0);
        intereactor.saveNotification(notificationList);
        super.onStop();
    }

    /**
     * Each call makes a new adapter and layout manager. No data is handed over, because the
     * adapter reads the singleton on every bind and count.
     */
    private void setupRecycler(View view) {
        mNotificationAdapter = new NotificationRecyclerViewAdapter();
        mLayoutManager = new LinearLayoutManager(getContext());

        mNotificationRecyclerView = (RecyclerView) view.findViewById(R.id.notification_recycler);
        mNotificationRecyclerView.setLayoutManager(mLayoutManager);
        mNotificationRecyclerView.setAdapter(mNotificationAdapter);
    }

    @Override
    public void onUserPhotoClick(Notification notification) {
        showPublicProfile(notification);
    }

    @Override
    public void onUserGoalClick(Notification notification) {
        showPublicProfile(notification);
    }

    @Override
    public void onUserNameClick(Notification notification) {
        showPublicProfile(notification);
    }

    /**
     * Builds a Post whose only set field is the notification's target id and opens
     * PostDetailsActivity with it, passing true as the third argument to createIntent.
     */
    private void showPublicProfile(Notification notification) {

        Post post = new Post();
        post.setId(notification.getTarget_id());
        Boolean isNotificationActivity = true ;

        startActivity(PostDetailsActivity.createIntent(getContext(), post, isNotificationActivity));
    }

    private class NotificationRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        NotificationRecyclerViewAdapter() {
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
            Context context = viewGroup.getContext();
            final LayoutInflater inflater = LayoutInflater.from(context);
            final View view = inflater.inflate(R.layout.notification_item, viewGroup, false);
            // The fragment itself is the InteractionListener, so row taps land in its three click
            // methods above.
            return new NotificationViewHolder(context, view, NotificationFragment.this);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            // Position indexes the singleton list directly, the same list getItemCount measures,
            // so the two stay in step.
            Notification notification = NotificationSingleton.getInstance().getNotificationList().get(position);
            final NotificationViewHolder notificationViewHolder = (NotificationViewHolder) holder;

            // Every row is bound with the fixed origin string timeline.
            String origin = "timeline";
            notificationViewHolder.bind(origin, notification);
        }

        @Override
        public int getItemCount() {
            return NotificationSingleton.getInstance().getNotificationList().size();
        }
    }
}

/*
 * Shows a scrollable list of meetings that are fetched page by page through MeetingApi and fed to
 * a RecyclerView. getMeetings loads the first page once. getPastMeetings and the scroll listener
 * then grow the shared mMeetingList at its start or end, using the first and last meeting ids
 * stored after each page. Null entries in that list act as markers at either end: they are added
 * when a full page comes back and removed when a short one does. The mIsLoadingMeetings flag stops
 * the scroll listener from starting a request while a load is marked as running, and user and
 * remote config survive recreation through the argument or saved-state bundle.
 */
package com.jaldevel.android.meetings;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.jaldevel.android.DSApplication;
import com.jaldevel.android.Injector;
import com.jaldevel.android.MainActivity;
import com.jaldevel.android.R;
import com.jaldevel.android.data.Profile;
import com.jaldevel.android.data.User;
import com.jaldevel.android.data.config.RemoteConfig;
import com.jaldevel.android.helper.RemoteConfigHelper;
import com.jaldevel.android.meetings.data.Meeting;
import com.jaldevel.android.meetings.network.MeetingApi;
import com.google.android.material.tabs.TabLayout;

import de.greenrobot.event.EventBus;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MeetingsFragment extends Fragment {
    public static final String TAG = MeetingsFragment.class.getName();

    /**
     * Bundle keys shared by newInstance, onSaveInstanceState and setStateInfo, so all three must
     * use the same names.
     */
    private static final String EXTRA_DATE = "EXTRA_DATE";
    private static final String EXTRA_USER = "EXTRA_USER";
    private static final String EXTRA_REMOTE_CONFIG = "EXTRA_REMOTE_CONFIG";

    /**
     * Set only when the host context implements InteractionListener; header clicks do nothing
     * while it is null.
     */
    private InteractionListener interactionListener;

    private MeetingsInteractor mInteractor;

    private Unbinder unbinder;

    @BindView(R.id.recycler_meeting)
    RecyclerView mRecyclerView;
    @BindView(R.id.lay_lin_header)
    LinearLayout layLinHeader;

    private MeetingsAdapter mAdapter;
    private LinearLayoutManager mLayoutManager;

    private Date lastUpdate;

    private User user;

    /**
     * Same list instance handed to MeetingsAdapter, so every change here is followed by the
     * matching notify call on mAdapter.
     */
    private List<Meeting> mMeetingList;

    /**
     * Starts true so scroll events before the first page arrives cannot request next or previous
     * pages with the -1 ids.
     */
    private boolean mIsLoadingMeetings = true;
    private long mFetchLimit = 5;
    /**
     * -1 means no page has loaded yet. getMeetings runs only while this is negative, and Retry
     * uses it to choose between the first page and older pages.
     */
    private long mFirstMeetingId = -1;
    private long mLastMeetingId = -1;

    private MeetingApi meetingsApi;
    private ProgressBar prgInitial;
    private ViewGroup layError;
    private RemoteConfig remoteConfig;
    private RemoteConfigHelper remoteConfigHelper;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        user = DSApplication.getProfile().getUser();
        meetingsApi = Injector.provideMeetingsApi();
        mMeetingList = new ArrayList<>();
        mInteractor = Injector.provideMeetingsInteractor(getContext());
        remoteConfigHelper = Injector.provideRemoteConfigHelper();

        mFetchLimit = remoteConfigHelper.getMeetingsFetchLimit();
        // Limits of 1 or less fall back to 10: for example 0 or 1 becomes 10, while 2 is kept.
        if(mFetchLimit <= 1) {
            mFetchLimit = 10;
        }

        // Saved state takes precedence over the arguments, and either replaces the user just read
        // from the profile.
        if (savedInstanceState != null) {
            setStateInfo(savedInstanceState);
        } else {
            setStateInfo(getArguments());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only a MainActivity host has its action bar shown again here; other hosts are left as
        // they are.
        if (getActivity() instanceof MainActivity) {
            ActionBar actionBar = ((MainActivity) getActivity()).getSupportActionBar();
            if (actionBar != null) {
                actionBar.show();
            }
        }
    }

    /**
     * Reads the keys written by newInstance and onSaveInstanceState. A missing user or config key
     * leaves that field null, while a missing date keeps the current lastUpdate.
     */
    private void setStateInfo(Bundle args) {
        user = args.getParcelable(EXTRA_USER);
        remoteConfig = args.getParcelable(EXTRA_REMOTE_CONFIG);

        Serializable s = args.getSerializable(EXTRA_DATE);
        if (s != null) {
            lastUpdate = (Date) s;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_meetings, container, false);
        unbinder = ButterKnife.bind(this, rootView);

        meetingsApi = Injector.provideMeetingsApi();

        // Logs the analytics event and forwards the click only when onAttach found a listener.
        layLinHeader.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(interactionListener != null) {
                    Injector.provideAnalyticsHelper(getContext()).logMeetSpecialists();
                    interactionListener.onSpecialistsClick();
                }
            }
        });

        prgInitial = (ProgressBar) rootView.findViewById(R.id.prg_initial);
        layError = (ViewGroup) rootView.findViewById(R.id.lay_rel_error);
        // Retry hides the error and shows the spinner. Once a first meeting id is known, it loads
        // older meetings instead of the first page, which getMeetings would skip anyway.
        rootView.findViewById(R.id.btn_retry).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                layError.setVisibility(View.GONE);
                prgInitial.setVisibility(View.VISIBLE);
                if(mFirstMeetingId >= 0) {
                    getPastMeetings();
                } else {
                    getMeetings();
                }
            }
        });

        // Looks up the tab bar in the host activity's layout and hides it while this list is
        // shown; a layout without it is skipped.
        TabLayout tabLayout = getActivity().findViewById(R.id.tab_layout_main);
        if(tabLayout != null) {
            tabLayout.setVisibility(View.GONE);
        }

        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Runs after onViewCreated, so mAdapter and mLayoutManager, which the response callback
        // uses, already exist.
        super.onActivityCreated(savedInstanceState);
        getMeetings();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The adapter gets the same mMeetingList instance, so items added later appear through the
        // notify calls.
        mAdapter = new MeetingsAdapter(getContext(), user, mMeetingList);
        mRecyclerView.setAdapter(mAdapter);

        mLayoutManager = new LinearLayoutManager(getContext());
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setNestedScrollingEnabled(false);
        // The listener loads next pages when scrolling down at the bottom and previous pages when
        // scrolling up at the top.
        mRecyclerView.addOnScrollListener(new onScrollEndListener());
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registering while started lets onEventMainThread receive profile updates; onStop
        // unregisters.
        EventBus.getDefault().register(this);
        // Takes the cached config first, then asks the helper to refresh it.
        remoteConfig = remoteConfigHelper.getRemoteConfig();
        remoteConfigHelper.refreshRemoteConfig();
    }

    /**
     * Loads only once. After a meeting id has been stored, later calls return at once, so Retry
     * then loads older meetings instead.
     */
    public void getMeetings() {
        if(mFirstMeetingId >= 0) {
            return;
        }

        prgInitial.setVisibility(View.VISIBLE);
        meetingsApi.getMeetings(mFetchLimit).enqueue(new Callback<List<Meeting>>() {
            @Override
            public void onResponse(@NonNull Call<List<Meeting>> call, @NonNull Response<List<Meeting>> response) {
                if(response.isSuccessful()) {
                    // Puts a null marker at the top before adding the page, so addMeetingsToStart
                    // inserts after it and removes it again on a short page. With a limit of 5,
                    // three meetings give [null,m1,m2,m3] and then [m1,m2,m3], while five meetings
                    // keep the marker.
                    mMeetingList.add(0, null);
                    mAdapter.notifyItemInserted(0);

                    addMeetingsToStart(response.body());
                    setFirstLastMeetingIds();

                    // Scrolls past position 0 so the first meeting is at the top and a kept marker
                    // is off screen.
                    mLayoutManager.scrollToPositionWithOffset(1, 0);

                    prgInitial.setVisibility(View.GONE);
                    layError.setVisibility(View.GONE);

                    mIsLoadingMeetings = false;

                    // After two seconds, fillMeetingList either appends a bottom marker or loads
                    // older meetings.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            fillMeetingList();
                        }
                    }, 2000);
                } else {
                    mIsLoadingMeetings = false;
                    prgInitial.setVisibility(View.GONE);
                    layError.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailure(@NonNull Call<List<Meeting>> call, @NonNull Throwable t) {
                // Failure shows the error layout, whose Retry button calls this method again.
                prgInitial.setVisibility(View.GONE);
                layError.setVisibility(View.VISIBLE);
                mIsLoadingMeetings = false;
            }
        });
    }

    public void getPastMeetings() {
        // Guards the delayed call from fillMeetingList, which can run after the fragment was
        // detached.
        if(!this.isAdded()) {
            return;
        }

        mIsLoadingMeetings = true;
        // Asks for meetings before mFirstMeetingId, the id of the first real meeting in the list.
        meetingsApi.getPreviousMeetings(mFirstMeetingId, mFetchLimit).enqueue(new Callback<List<Meeting>>() {
            @Override
            public void onResponse(@NonNull Call<List<Meeting>> call, @NonNull Response<List<Meeting>> response) {
                if(response.isSuccessful()) {
                    addMeetingsToStart(response.body());
                    setFirstLastMeetingIds();

                    prgInitial.setVisibility(View.GONE);
                    layError.setVisibility(View.GONE);
                    mIsLoadingMeetings = false;

                    // Brings the item before the last into view; with 8 entries that is position
                    // 6.
                    mLayoutManager.scrollToPosition(mMeetingList.size() - 2);

                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            fillMeetingList();
                        }
                    }, 2000);
                } else {
                    mIsLoadingMeetings = false;
                    prgInitial.setVisibility(View.GONE);
                    layError.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailure(@NonNull Call<List<Meeting>> call, @NonNull Throwable t) {
                // Unlike getMeetings, a failure here only clears the flag and leaves the spinner
                // and error layout as they were.
                mIsLoadingMeetings = false;
            }
        });
    }

    @Override
    public void onStop() {
        // Unregisters before super so no Profile events arrive while stopped; the interactor's
        // listeners are released here too.
        EventBus.getDefault().unregister(this);
        mInteractor.unregisterListeners();
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        // Clears the view fields bound in onCreateView; the next onCreateView binds them again.
        unbinder.unbind();
        super.onDestroyView();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if(context instanceof InteractionListener) {
            interactionListener = (InteractionListener) context;
        }
    }

    /**
     * Decides from the visible range after a page load. When the first visible item is past index
     * 0, a null marker is appended at the end; when it is 0, or -1 with nothing visible, older
     * meetings are fetched. The second condition holds for any real position, since the last
     * visible index is below the item count.
     */
    private void fillMeetingList() {
        int firstVisibleItemPosition = mLayoutManager.findFirstVisibleItemPosition();
        int lastVisibleItemPosition = mLayoutManager.findLastVisibleItemPosition();

        // If list doesn't fill screen, get older meetings
        if(firstVisibleItemPosition > 0 && lastVisibleItemPosition < mAdapter.getItemCount()) {
            mMeetingList.add(null);
            mAdapter.notifyItemInserted(mMeetingList.size() - 1);
        } else {
            getPastMeetings();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Stores the three values that setStateInfo reads back in onCreate.
        outState.putSerializable(EXTRA_DATE, lastUpdate);
        outState.putParcelable(EXTRA_USER, user);
        outState.putParcelable(EXTRA_REMOTE_CONFIG, remoteConfig);
        super.onSaveInstanceState(outState);
    }

    /**
     * Puts user and config into the arguments, which onCreate reads when there is no saved state.
     * No date is set, so lastUpdate starts null.
     */
    public static MeetingsFragment newInstance(User user, RemoteConfig remoteConfig) {
        Bundle args = new Bundle();
        args.putParcelable(EXTRA_USER, user);
        args.putParcelable(EXTRA_REMOTE_CONFIG, remoteConfig);

        MeetingsFragment fragment = new MeetingsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Called by EventBus on the main thread while registered between onStart and onStop. Only the
     * field changes; the adapter is not given the new user here.
     */
    @SuppressWarnings("unused")
    public void onEventMainThread(Profile updatedProfile) {
        user = updatedProfile.getUser();
    }

    /**
     * Inserts a page at the top, after the leading null marker when there is one, then refreshes
     * the row just after the inserted block. A full page with no marker adds one at index 0, and a
     * short page removes an existing marker. With limit 5 and list [null,a,b], five meetings go in
     * at index 1, giving [null,m1..m5,a,b], and the marker stays.
     */
    private void addMeetingsToStart(final List<Meeting> meetings) {
        int size = meetings.size();
        int startPosition = 0;

        if(mMeetingList.size() > 0 && mMeetingList.get(0) == null) {
            startPosition = 1;
        }

        mMeetingList.addAll(startPosition,meetings);
        mAdapter.notifyItemRangeInserted(startPosition,size);
        mAdapter.notifyItemChanged(startPosition + size);

        // Scrolls to size minus startPosition, so five new rows after a marker give position 4.
        mLayoutManager.scrollToPositionWithOffset(size - startPosition, 0);

        if(size >= mFetchLimit && startPosition == 0) {
            mMeetingList.add(0, null);
            mAdapter.notifyItemInserted(0);
        } else if(size < mFetchLimit && startPosition == 1) {
            mMeetingList.remove(0);
            mAdapter.notifyItemRemoved(0);
        }
    }

    /**
     * Appends a page before a trailing null marker when there is one, otherwise at the end. A full
     * page without a marker appends one, and a short page after a marker removes it. With limit 5,
     * [a,b,null] plus two meetings gives [a,b,n1,n2,null] and then [a,b,n1,n2].
     */
    private void addMeetingsToEnd(final List<Meeting> meetings) {
        int size = meetings.size();
        int startPosition = mMeetingList.size();
        int lastPosition = startPosition;

        if(startPosition > 0 && mMeetingList.get(startPosition - 1) == null) {
            startPosition = startPosition - 1;
        }

        mMeetingList.addAll(startPosition, meetings);
        mAdapter.notifyItemRangeInserted(startPosition, size);
        mAdapter.notifyItemChanged(startPosition);

        if(size >= mFetchLimit && startPosition == lastPosition) {
            mMeetingList.add(null);
            mAdapter.notifyItemInserted(mMeetingList.size() - 1);
        } else if(size < mFetchLimit && startPosition == lastPosition - 1) {
            mMeetingList.remove(mMeetingList.size() - 1);
            // The index passed is the old last position, which equals the new size after the
            // removal.
            mAdapter.notifyItemRemoved(mMeetingList.size());
        }
    }

    /**
     * Finds the first and last real meetings, stepping over a null marker at either end. An id
     * stays unchanged when the slot checked is also null. These ids bound the next previous and
     * next requests.
     */
    private void setFirstLastMeetingIds() {
        if(mMeetingList.size() > 0) {
            Meeting onlyMeeting = mMeetingList.get(0);

            if(onlyMeeting == null) {
                onlyMeeting = mMeetingList.get(1);
            }

            if(onlyMeeting != null) {
                mFirstMeetingId = onlyMeeting.getId();
            }

            onlyMeeting = mMeetingList.get(mMeetingList.size() - 1);

            if(onlyMeeting == null) {
                onlyMeeting = mMeetingList.get(mMeetingList.size() - 2);
            }

            if(onlyMeeting != null) {
                mLastMeetingId = onlyMeeting.getId();
            }
        }
    }

    /**
     * Starts a request at either list edge. mIsLoadingMeetings is set before enqueue, so further
     * scroll events start nothing until the callback clears it.
     */
    class onScrollEndListener extends RecyclerView.OnScrollListener {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);

            // Scrolling down
            int visibleItemCount = mLayoutManager.getChildCount();
            int totalItemCount = mLayoutManager.getItemCount();
            int pastVisiblesItems = mLayoutManager.findFirstVisibleItemPosition();
            if (dy > 0) {
                // True once the last item is on screen: for example, 4 visible children starting
                // at index 6 of 10 give 10 >= 10.
                if ((visibleItemCount + pastVisiblesItems) >= totalItemCount) {
                    if(!mIsLoadingMeetings) {
                        mIsLoadingMeetings = true;
                        // Loads meetings after mLastMeetingId; an unsuccessful response or a
                        // failure only clears the flag.
                        meetingsApi.getNextMeetings(mLastMeetingId, mFetchLimit).enqueue(new Callback<List<Meeting>>() {
                            @Override
                            public void onResponse(@NonNull Call<List<Meeting>> call,
                                                   @NonNull Response<List<Meeting>> response) {
                                if(response.isSuccessful()) {
                                    addMeetingsToEnd(response.body());
                                    setFirstLastMeetingIds();
                                }

                                mIsLoadingMeetings = false;
                            }

                            @Override
                            public void onFailure(@NonNull Call<List<Meeting>> call,
                                                  @NonNull Throwable t) {
                                mIsLoadingMeetings = false;
                            }
                        });
                    }
                }
            } else if(dy < 0) {
                // 0 means the top item is visible; -1 means no item is visible.
                if(pastVisiblesItems <= 0) {
                    if(!mIsLoadingMeetings) {
                        mIsLoadingMeetings = true;
                        // Same previous-page request as getPastMeetings, but without any spinner,
                        // error or scroll handling.
                        meetingsApi.getPreviousMeetings(mFirstMeetingId, mFetchLimit).enqueue(new Callback<List<Meeting>>() {
                            @Override
                            public void onResponse(@NonNull Call<List<Meeting>> call,
                                                   @NonNull Response<List<Meeting>> response) {
                                if(response.isSuccessful()) {
                                    addMeetingsToStart(response.body());
                                    setFirstLastMeetingIds();
                                }

                                mIsLoadingMeetings = false;
                            }

                            @Override
                            public void onFailure(@NonNull Call<List<Meeting>> call,
                                                  @NonNull Throwable t) {
                                mIsLoadingMeetings = false;
                            }
                        });
                    }
                }
            }
        }
    }

    /**
     * Implemented by the host activity to open the specialists screen from the header.
     */
    public interface InteractionListener {
        void onSpecialistsClick();
    }
}

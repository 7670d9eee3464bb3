/*
 * Shows a one-card onboarding list that invites the user into the community and reports two events
 * to a parent fragment: a tap on the card's button, and a right swipe that dismisses the card.
 * onCreateView finds the listener, builds a one-item adapter on a non-scrolling layout manager,
 * and attaches a swipe handler. The card's button routes clicks back to the fragment's onClick.
 * Both events are forwarded only when the parent fragment implements InteractionListener;
 * otherwise they are ignored, although a swipe still hides the list.
 */
package com.jaldevel.android.community;

import android.content.Context;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.ItemTouchHelper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.jaldevel.android.R;

public class CommunityOnBoardFragment extends Fragment implements View.OnClickListener {

    private InteractionListener listener;

    /**
     * Attaches an empty arguments Bundle, so getArguments() returns a Bundle rather than null.
     */
    public static CommunityOnBoardFragment newInstance() {
        Bundle args = new Bundle();
        CommunityOnBoardFragment fragment = new CommunityOnBoardFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_community_on_board, container, false);
        // The listener must be resolved before the swipe callback or the card button can fire,
        // because both read the field directly.
        attachListener();
        final CardAdapter adapter = new CardAdapter();
        final RecyclerView recycler = ((RecyclerView) view.findViewById(R.id.recycler_onboard_community));
        recycler.setAdapter(adapter);
        // The list holds a single card, so vertical scrolling is turned off and touches are left
        // to the swipe gesture.
        recycler.setLayoutManager(new NotScrollableLinearLayout(getContext()));
        // Passing 0 for drag directions disables drag-to-move, and only rightward swipes are
        // recognised.
        ItemTouchHelper.SimpleCallback simpleCallback = new ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.RIGHT) {
            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
                // Returning false refuses any reorder, which never happens here anyway because
                // dragging is disabled.
                return false;
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
                if (listener != null) {
                    listener.onCommunityOnboardCardRemoved(CommunityOnBoardFragment.this);
                }
                // The adapter count stays at 1 and nothing is removed from it, so the card
                // disappears by hiding the whole RecyclerView.
                recycler.setVisibility(View.GONE);
            }
        };
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(simpleCallback);
        itemTouchHelper.attachToRecyclerView(recycler);
        return view;
    }

    private void attachListener() {
        Fragment parentFragment = getParentFragment();
        // Only the parent fragment is checked, so a hosting activity that implements the interface
        // is not picked up; a null parent fails instanceof.
        if (parentFragment != null && parentFragment instanceof InteractionListener) {
            listener = (InteractionListener) parentFragment;
        }
    }

    /**
     * Reached through the card button, which bind() wires to this fragment.
     */
    @Override
    public void onClick(View view) {
        if (listener != null) {
            listener.onSeeCommunityClicked(this);
        }
    }

    /**
     * Each callback passes the fragment itself, so a host can tell which fragment raised the event
     * or remove it.
     */
    public interface InteractionListener {
        void onSeeCommunityClicked(Fragment fragment);

        void onCommunityOnboardCardRemoved(Fragment fragment);
    }

    private class CardAdapter extends RecyclerView.Adapter<CardViewHolder> {

        @Override
        public CardViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_community_onboard, parent, false);
            return new CardViewHolder(view);
        }

        @Override
        public void onBindViewHolder(CardViewHolder holder, int position) {
            holder.bind();
        }

        @Override
        public int getItemCount() {
            // Always exactly one card.
            return 1;
        }
    }

    private class CardViewHolder extends RecyclerView.ViewHolder {

        private final Button button;

        public CardViewHolder(View itemView) {
            super(itemView);
            this.button = (Button) itemView.findViewById(R.id.button_go_to_community);
        }

        public void bind() {
            // Reassigned on every bind, so a recycled holder still routes its click to the
            // enclosing fragment.
            button.setOnClickListener(CommunityOnBoardFragment.this);
        }
    }

    private class NotScrollableLinearLayout extends LinearLayoutManager {
        public NotScrollableLinearLayout(Context context) {
            super(context);
        }

        @Override
        public boolean canScrollVertically() {
            return false;
        }
    }
}

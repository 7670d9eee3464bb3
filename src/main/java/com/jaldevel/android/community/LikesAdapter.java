/*
 * Feeds the likers RecyclerView with a summary header at position 0, followed by one row per
 * person offset by one. Both lists are the activity's own objects, so changes made there show up
 * after a notify call.
 */
package com.jaldevel.android.community;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.jaldevel.android.R;

import java.util.ArrayList;

class LikesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int TYPE_HEADER = 0;
    private static final int TYPE_ITEM = 1;

    private final ArrayList<Person> people;
    private final PersonHeaderInteractionListener listener;
    private final ArrayList<String> followingList;

    public LikesAdapter(ArrayList<Person> people,
                        ArrayList<String> followingList,
                        PersonHeaderInteractionListener listener) {
        this.people = people;
        this.listener = listener;
        this.followingList = followingList;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View itemView;
        if (viewType == TYPE_HEADER) {
            itemView = inflater.inflate(R.layout.likes_summary, parent, false);
            return new LikeSummaryViewHolder(itemView);
        }
        itemView = inflater.inflate(R.layout.person_header_community, parent, false);
        return new PersonHeaderViewHolder(itemView, listener);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
      // getItemViewType maps position 0 to TYPE_HEADER, so the holder here is always a summary
      // holder; other positions shift back by one. Example: with three people there are four
      // items, and position 2 binds people.get(1).
      if (position == 0) {
          LikeSummaryViewHolder summaryHolder = (LikeSummaryViewHolder) holder;
          summaryHolder.bind(people.size());
      } else {
          PersonHeaderViewHolder personHolder = (PersonHeaderViewHolder) holder;
          personHolder.bind(people.get(position - 1), followingList);
      }
    }

    @Override
    public int getItemCount() {
        // The extra item is the header, so an empty list still shows one row with a count of zero.
        return people.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return TYPE_HEADER;
        } else {
            return TYPE_ITEM;
        }
    }

}

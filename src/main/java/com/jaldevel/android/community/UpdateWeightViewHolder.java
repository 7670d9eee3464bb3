/*
 * A recycler view row whose constructor at once places an UpdateWeightFragment into
 * fragment_container with vertical card animations and commits that change. The row's content
 * comes entirely from that fragment, so bind has nothing to do.
 */
package com.jaldevel.android.community;

import android.view.View;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import com.jaldevel.android.R;
import com.jaldevel.android.diary.UpdateWeightFragment;
import com.jaldevel.android.util.FragmentUtils;

public class UpdateWeightViewHolder extends RecyclerView.ViewHolder {

    public UpdateWeightViewHolder(View itemView, FragmentManager fragmentManager) {
        super(itemView);
        FragmentTransaction transaction = FragmentUtils.ensureTransaction(fragmentManager);
        // The animations apply only to operations added after this call, so it has to come before
        // attachFragment.
        transaction.setCustomAnimations(R.anim.vertical_card_enter, R.anim.vertical_card_exit);
        FragmentUtils.attachFragment(transaction, R.id.fragment_container, UpdateWeightFragment.newInstance(),
                "update_weight_fragment_tag");
        FragmentUtils.commitTransactions(transaction);
    }

    public void bind() {

    }

}

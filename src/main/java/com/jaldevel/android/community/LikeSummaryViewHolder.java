/*
 * Header row above the likers list, showing how many people liked the post.
 */
package com.jaldevel.android.community;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jaldevel.android.R;

public class LikeSummaryViewHolder extends RecyclerView.ViewHolder {

    private final TextView textView;
    private final TextView likeText;

    public LikeSummaryViewHolder(View itemView) {
        super(itemView);

        this.textView = (TextView) itemView.findViewById(R.id.likers_number_text_community);
        this.likeText = (TextView) itemView.findViewById(R.id.like_text_like_summary_community);
    }

    public void bind(int numberOfLikers) {
        // Counts above one use the plural strings, while zero and one both take the singular ones.
        // Example: 3 gives n_people formatted with 3 plus liked_plural; 1 gives n_person with 1
        // plus liked.
        if (numberOfLikers > 1) {
            String message = String.format(textView.getContext().getString(R.string.n_people), numberOfLikers);
            textView.setText(message);

            likeText.setText(likeText.getContext().getString(R.string.liked_plural));
        } else {
            String message = String.format(textView.getContext().getString(R.string.n_person), numberOfLikers);
            textView.setText(message);

            likeText.setText(likeText.getContext().getString(R.string.liked));
        }
    }

}

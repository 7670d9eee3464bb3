/*
 * Binds one Comment to a row of the comment list. bind fills in the date, text, author name and
 * avatar, stores the comment as the row's tag and makes the holder its long-click listener;
 * onLongClick reads the comment back from that tag. The listener supplies the post author id and,
 * through getCommentAuthorId, the id compared as the user. The same permission rule is checked in
 * onLongClick and setupImageUserPhoto: only a user who matches the comment's author or the post's
 * author gets the remove icon and the context menu.
 */
package com.jaldevel.android.community;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jaldevel.android.Injector;
import com.jaldevel.android.R;
import com.jaldevel.android.helper.FirebaseAnalyticsHelper;
import com.jaldevel.android.helper.Logger;
import com.jaldevel.android.util.DateUtils;
import com.squareup.picasso.Picasso;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import jp.wasabeef.picasso.transformations.CropCircleTransformation;

class CommentViewHolder extends RecyclerView.ViewHolder implements View.OnLongClickListener {

    private final FirebaseAnalyticsHelper faHelper;
    private TextView txtdatecommentpost;
    private TextView txtcommentcommentpost;
    private TextView txtusernamecommentpost;
    private ImageView imagevuserphotocommentpost;
    private ImageView imagevremovecommentpost;
    /**
     * Receives clicks and long presses and supplies the ids used by the permission rule.
     */
    private final InteractionListener listener;

    @Override
    public boolean onLongClick(View view) {
        // Reads back the comment that bind stored as the row's tag.
        Comment comment = (Comment) view.getTag();

        String postAuthorId = listener.getPostAuthorId();
        String userId = listener.getCommentAuthorId();
        String commentAuthorId = comment.getAuthorId();

        // Only the comment's author or the post's author may act on the comment
        if (userId != null && (userId.equals(commentAuthorId) || userId.equals(postAuthorId))) {
            listener.onItemLongClicked(comment);
            view.showContextMenu();
        }

        // Returns true even when no menu is shown, so the long press is consumed either way.
        return true;
    }

    interface InteractionListener {
        void onUserPhotoClick(String userId, String userName, String photoUrl, String category);

        void onUserNameClick(String userId, String name, String photoUrl, String category);

        void onItemLongClicked(Comment comment);

        void onItemRemoveClicked(Comment commentData);

        String getPostAuthorId();

        String getCommentAuthorId();
    }

    public CommentViewHolder(View itemCommentView, InteractionListener listener) {
        super(itemCommentView);
        this.txtdatecommentpost = (TextView) itemCommentView.findViewById(R.id.txt_date_comment_post);
        this.txtcommentcommentpost = (TextView) itemCommentView.findViewById(R.id.txt_comment_comment_post);
        this.txtusernamecommentpost = (TextView) itemCommentView.findViewById(R.id.txt_user_name_comment_post);
        this.imagevuserphotocommentpost = (ImageView) itemCommentView.findViewById(R.id.imagev_user_photo_comment_post);
        this.imagevremovecommentpost = (ImageView) itemCommentView.findViewById(R.id.imagev_remove_comment_post);
        faHelper = Injector.provideFirebaseAnalyticsHelper(itemCommentView.getContext());
        this.listener = listener;
    }

    public void bind(final Comment comment, final boolean reloading, final int index) {
        setupTxtDate(comment);
        setupTxtComment(comment);
        setupTxtUserName(comment);
        setupImageUserPhoto(comment);

        // The tag carries the comment to onLongClick, which only receives the view.
        itemView.setTag(comment);
        itemView.setOnLongClickListener(this);
    }

    private void setupImageUserPhoto(Comment comment) {
        // Click listeners are set on each bind because holders are recycled; each one captures the
        // comment bound at that time.
        imagevuserphotocommentpost.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onUserPhotoClick(comment.getAuthorId(), comment.getName(), comment.getPhotoUrl(), "");
            }
        });

        String postAuthorId = listener.getPostAuthorId();
        String userId = listener.getCommentAuthorId();
        String commentAuthorId = comment.getAuthorId();

        // The else branch clears the listener and hides the icon, so a recycled row never keeps
        // the remove action of an earlier comment.
        if (userId != null && (userId.equals(commentAuthorId) || userId.equals(postAuthorId))) {
            imagevremovecommentpost.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemRemoveClicked(comment);
                }
            });

            imagevremovecommentpost.setVisibility(View.VISIBLE);
        } else {
            imagevremovecommentpost.setOnClickListener(null);
            imagevremovecommentpost.setVisibility(View.GONE);
        }

        // Avatars are cropped to a circle; a null or empty URL falls back to the default drawable.
        if (comment.getPhotoUrl() != null && !comment.getPhotoUrl().isEmpty()) {
            Picasso.get().load(comment.getPhotoUrl()).transform(new CropCircleTransformation()).into(imagevuserphotocommentpost);
        } else {
            Picasso.get().load(R.drawable.avatar_default).transform(new CropCircleTransformation()).into(imagevuserphotocommentpost);
        }
    }

    private void setupTxtUserName(Comment comment) {
        txtusernamecommentpost.setText(comment.getName());
        txtusernamecommentpost.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logs a profile click tagged with the comments label before handing the click to
                // the listener.
                faHelper.logClickProfile("comentarios");
                listener.onUserNameClick(comment.getAuthorId(), comment.getName(), comment.getPhotoUrl(), "");
            }
        });
    }

    private void setupTxtComment(Comment comment) {
        PostContent postContent = comment.getContent();
        // A comment without content shows empty text, which also clears text left over from a
        // recycled row.
        if (postContent != null) {
            txtcommentcommentpost.setText(postContent.getContent());
        } else {
            txtcommentcommentpost.setText("");
        }
    }

    private void setupTxtDate(Comment comment) {
        // Any failure in parsing or formatting the date shows an empty date and is logged, so the
        // rest of the bind still runs.
        try {
            Context appContext = txtdatecommentpost.getContext();
            String postDate = DateUtils.getFormattedPostDate(comment.getCreationDateAsUTC(), appContext);
            txtdatecommentpost.setText(postDate);
        } catch (Exception e) {
            txtdatecommentpost.setText("");
            Logger.logException(e);
        }
    }

    private String getTextTimePassed(Context context, Date date) {
        Date today = Calendar.getInstance().getTime();
        long daysPassed = DateUtils.calculateDaysPassed(today, date);
        // Zero or negative days, as for a future date, read as today and one day as yesterday,
        // each with the time; anything older gets the full locale date and time.
        if (daysPassed <= 0) {
            String time = SimpleDateFormat.getTimeInstance().format(date);
            return String.format(context.getString(R.string.date_time), context.getString(R.string.today), time);
        } else if (daysPassed == 1) {
            String time = SimpleDateFormat.getTimeInstance().format(date);
            return String.format(context.getString(R.string.date_time), context.getString(R.string.yesterday), time);
        } else {
            return SimpleDateFormat.getDateTimeInstance().format(date);
        }
    }
}

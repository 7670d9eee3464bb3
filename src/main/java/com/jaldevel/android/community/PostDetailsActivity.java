/*
 * Shows one community post as a header row followed by its comments in a RecyclerView, and lets
 * the user add and delete comments and open likers and profiles. State arrives through the
 * createIntent extras or the saved-instance bundle, and setState reads both under the same keys
 * before the layout is inflated. A PostDetailsPresenter is created at the end of onCreate and
 * driven through create, start and stop. It exchanges data through the PostDetailsView methods,
 * which change commentList and followingList and notify CommentsAdapter. The following list is
 * passed out to the likers and profile screens and comes back as the activity result.
 */
package com.jaldevel.android.community;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jaldevel.android.Injector;
import com.jaldevel.android.R;
import com.jaldevel.android.base.BaseActivity;
import com.jaldevel.android.util.ActivityUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PostDetailsActivity extends BaseActivity implements PostDetailsView, PostViewHolder.InteractionListener, CommentViewHolder.InteractionListener {

    /**
     * Request code for the likes screen; onActivityResult acts only on results that carry this
     * code.
     */
    private static final int REQUEST_LIKERS = 1006;

    Post post;
    /**
     * Comments shown below the header; CommentsAdapter reads this list directly, so a comment's
     * adapter position is its list index plus one.
     */
    ArrayList<Comment> commentList = new ArrayList<Comment>();
    private PostDetailsPresenter presenter;
    private CommentsAdapter adapter;

    private ImageButton imageButton;
    private EditText edit;
    private ProgressBar progress;
    private RecyclerView rcvComments;
    /**
     * Whether the active network is metered, read once in onCreate and passed to every bind; it is
     * not refreshed later.
     */
    private boolean activeNetworkMetered;
    private int densityDpi;
    /**
     * Ids of followed authors; it starts empty and is filled from the intent, saved state or the
     * presenter. It is passed to header binds and to the likes and profile screens, and returned
     * on back.
     */
    private ArrayList<String> followingList = new ArrayList<String>();
    private Boolean title;
    /**
     * The comment last long-pressed, recorded by onItemLongClicked and used by the context-menu
     * remove item.
     */
    private Comment selectedComment;

    public static Intent createIntent(Context context, Post post, ArrayList<Comment> commentList) {
        Bundle args = new Bundle();
        args.putParcelable("EXTRA_POST", post);
        args.putParcelableArrayList("EXTRA_POST_COMMENT_LIST", commentList);

        Intent intent = new Intent(context, PostDetailsActivity.class);
        intent.putExtras(args);

        return intent;
    }

    /**
     * Only this overload sets EXTRA_TITLE; setupToolbar reads it with a default of false, so every
     * other intent gets the comment title.
     */
    public static Intent createIntent(Context context, Post post, Boolean title) {
        Bundle args = new Bundle();
        args.putParcelable("EXTRA_POST", post);

        Intent intent = new Intent(context, PostDetailsActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("EXTRA_TITLE", title);
        intent.putExtras(args);

        return intent;
    }

    public static Intent createIntent(Context context, Post post) {
        Bundle args = new Bundle();
        args.putParcelable("EXTRA_POST", post);

        Intent intent = new Intent(context, PostDetailsActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtras(args);

        return intent;
    }

    public static Intent createIntent(Context context, ArrayList<String> list, Post post) {
        Bundle args = new Bundle();
        args.putParcelable("EXTRA_POST", post);
        args.putStringArrayList("EXTRA_STRING_ARRAY_LIST", list);

        Intent intent = new Intent(context, PostDetailsActivity.class);
        intent.putExtras(args);

        return intent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Runs before the view setup and the presenter, so post, commentList and followingList are
        // restored before anything binds.
        setState(savedInstanceState);
        setContentView(R.layout.activity_comment_post);

        setupToolbar();
        setupEdit();
        setupSendButton();
        setupRecycler();
        setupConnectivityState();
        setupDensityDpi();
        setupProgress();

        // Built last, after every view field, the density and the metered flag are assigned.
        presenter = Injector.provideCommentPostPresenter(getApplicationContext(), this);
        presenter.create();
    }

    private void setupProgress() {
        progress = findViewById(R.id.progress_comment_post);
        progress.setVisibility(View.GONE);
    }

    private void setupDensityDpi() {
        densityDpi = getResources().getDisplayMetrics().densityDpi;
    }

    private void setupConnectivityState() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        activeNetworkMetered = connectivityManager.isActiveNetworkMetered();
    }

    private void setupRecycler() {
        adapter = new CommentsAdapter();
        rcvComments = findViewById(R.id.rcv_comments_post_comment_post);
        rcvComments.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        rcvComments.setAdapter(adapter);
        // The menu has a single item, and its id 1 matches the case handled in
        // onContextItemSelected.
        registerForContextMenu(rcvComments);
        rcvComments.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {
            @Override
            public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo info) {
                menu.add(Menu.NONE, 1, Menu.NONE, getString(R.string.remove));
            }
        });
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Acts only when a comment was long-pressed first; otherwise nothing is shown, but the
            // item still counts as handled.
            case 1:
                if (selectedComment != null) {
                    showDeleteConfirmDialog(selectedComment);
                }
                break;
            default:
                return super.onContextItemSelected(item);
        }
        return true;
    }

    private void setupSendButton() {
        imageButton = findViewById(R.id.send_image_button_comment_post);
        imageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                presenter.comment();
            }
        });
    }

    private void setupEdit() {
        edit = findViewById(R.id.edit_post_comment_post);
    }

    private void setupToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar == null) return;

        actionBar.setDisplayHomeAsUpEnabled(true);

        // Read again from the intent on each creation rather than from saved state.
        title = getIntent().getBooleanExtra("EXTRA_TITLE", false);
        if (title) {
            actionBar.setTitle("Postagem");
        } else {
            actionBar.setTitle(getString(R.string.comment));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        boolean requestLikesActivity = requestCode == REQUEST_LIKERS;
        boolean received = resultCode == RESULT_OK;

        // Replaces the following list, rather than merging into it, with the one the likes screen
        // returns under the same key.
        if (requestLikesActivity & received) {
            followingList = data.getStringArrayListExtra("EXTRA_STRING_ARRAY_LIST");
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onStart() {
        // Because the subscription is sticky, registering delivers the most recent PostEvent
        // immediately; unregistering in onStop stops delivery while the screen is stopped.
        EventBus.getDefault().register(this);
        super.onStart();
        presenter.start();
    }

    @Override
    protected void onStop() {
        presenter.stop();
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onMessageEvent(PostEvent event) {
        // Both event kinds are received, but neither changes anything here.
        switch (event.getEvent()) {
            case CREATED:
                break;
            case DELETED:
                break;
        }
    }

    private void setState(Bundle savedInstanceState) {
        // Saved state takes precedence over intent extras, and its values are used as stored.
        if (savedInstanceState != null) {
            commentList = savedInstanceState.getParcelableArrayList("EXTRA_POST_COMMENT_LIST");
            followingList = savedInstanceState.getStringArrayList("EXTRA_STRING_ARRAY_LIST");
            post = savedInstanceState.getParcelable("EXTRA_POST");
            return;
        }

        Bundle args = getIntent().getExtras();
        if (args == null) return;

        // An intent list replaces the empty default only when present, so a missing extra leaves
        // an empty list rather than null.
        ArrayList<Comment> commentList = args.getParcelableArrayList("EXTRA_POST_COMMENT_LIST");
        if (commentList != null) {
            this.commentList = commentList;
        }

        post = args.getParcelable("EXTRA_POST");

        ArrayList<String> list = args.getStringArrayList("EXTRA_STRING_ARRAY_LIST");
        if (list != null) {
            followingList = list;
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Uses the same keys as the intent extras, so setState reads both sources the same way.
        outState.putParcelableArrayList("EXTRA_POST_COMMENT_LIST", commentList);
        outState.putParcelable("EXTRA_POST", post);
        outState.putStringArrayList("EXTRA_STRING_ARRAY_LIST", followingList);
        super.onSaveInstanceState(outState);
    }

    @Override
    public Post getPost() {
        return post;
    }

    @Override
    public void setPost(Post post) {
        this.post = post;
    }

    @Override
    public void showComments(List<Comment> commentList) {
        // Appends to any comments already held, such as those passed in the intent, then rebinds
        // every row.
        this.commentList.addAll(commentList);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void hideLoading() {
        progress.setVisibility(View.GONE);
    }

    @Override
    public void showLoading() {
        progress.setVisibility(View.VISIBLE);
    }

    @Override
    public void showFailMessage() {
        Toast.makeText(PostDetailsActivity.this, getString(R.string.not_possible_loading_comments), Toast.LENGTH_LONG).show();
    }

    @Override
    public String getComment() {
        return edit.getText().toString();
    }


    @Override
    public void showNewComment(Comment comment) {
        // Stamps the new comment with the community id from the repository before showing it.
        String userId = Injector.provideRepository(this).getCommunityId();
        comment.setAuthorId(userId);
        commentList.add(comment);
        // After the add, the comment sits at list index size-1, which is adapter position size
        // because of the header. With 2 comments, the new one lands at position 3.
        adapter.notifyItemInserted(commentList.size());
        rcvComments.smoothScrollToPosition(commentList.size());
    }

    @Override
    public void cleanEdit() {
        edit.setText("");
    }

    @Override
    public void closeKeyboard() {
        // Any failure while hiding the keyboard is swallowed, so it cannot interrupt the caller.
        try {
            if (getCurrentFocus() != null) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void showKeyboard() {
        edit.requestFocus();
        InputMethodManager inputMdMgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMdMgr.showSoftInput(edit, 0);
    }

    @Override
    public void showFailCommentMessage() {
        Toast.makeText(PostDetailsActivity.this, getString(R.string.fail_comment), Toast.LENGTH_LONG).show();
    }

    @Override
    public void updateCommentsNumber(Post post) {
        // The post header is always at adapter position 0. When it is not laid out, the lookup
        // returns null and nothing is updated until the next bind.
        RecyclerView.ViewHolder viewHolder = rcvComments.findViewHolderForAdapterPosition(0);
        if (viewHolder != null && viewHolder instanceof PostViewHolder) {
            ((PostViewHolder) viewHolder).updateCommentsNumber(post);
            ((PostViewHolder) viewHolder).hideHearth();

        }
    }

    @Override
    public void updatePostInfo(Post post) {
        // Stored first, so a later full rebind of the header also shows the new data.
        this.post = post;
        RecyclerView.ViewHolder viewHolder = rcvComments.findViewHolderForAdapterPosition(0);
        if (viewHolder != null && viewHolder instanceof PostViewHolder) {
            ((PostViewHolder) viewHolder).bind(followingList, "post", post, activeNetworkMetered, densityDpi);
        }
    }

    @Override
    public void setFollowing(List<String> following) {
        followingList.addAll(following);
    }

    @Override
    public void addFollowing(String authorId, String postId) {
        // Keeps the list free of duplicate author ids.
        if (followingList.contains(authorId)) return;
        followingList.add(authorId);

    }

    @Override
    public void removeFollowing(String authorId, String postId) {
        // ArrayList.remove(Object) drops only the first matching id and does nothing if the id is
        // absent.
        followingList.remove(authorId);
    }

    @Override
    public void removeComment(Comment comment) {
        // pos counts every comment, including those without a valid id, so it always equals the
        // list index; a match at index 2 is removed from adapter position 3. Returning right after
        // the removal ends the for-each before it advances, which avoids a
        // ConcurrentModificationException. Only the first match is removed.
        int pos = 0;
        for (Comment mcomment : commentList) {
            if (mcomment.getValidId() == null || mcomment.getValidId().isEmpty()) {
                pos += 1;
                continue;
            }
            if (mcomment.getValidId().equals(comment.getValidId())) {
                commentList.remove(pos);
                adapter.notifyItemRemoved(1 + pos);
                return;
            }
            pos += 1;
        }
    }

    @Override
    public void onBackPressed() {
        // The presenter is told first, before the screen finishes.
        presenter.backPressed();
        // As the task root there is no caller to return a result to, so the home screen is started
        // instead. Otherwise the updated post and following list go back as the result.
        if (isTaskRoot()) {
            ActivityUtils.startHomeActivity(this);
            finish();
        } else {
            Intent intent = new Intent();
            intent.putExtra("EXTRA_POST", post);
            intent.putExtra("EXTRA_STRING_ARRAY_LIST", followingList);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    @Override
    public ArrayList<Comment> getCommentList() {
        return commentList;
    }

    @Override
    public void onEditPost(Post post) {
        startActivityForResult(PostEditorActivity.createEditPost(getApplicationContext(), post, 9), 1010);
    }

    @Override
    public void onLikesClick(Post post) {
        // The likes screen gets the current following list and can send back an updated one, which
        // onActivityResult handles.
        startActivityForResult(LikesActivity.createIntent(PostDetailsActivity.this, post.getId(), followingList), REQUEST_LIKERS);
    }

    @Override
    public void onUserPhotoClick(Post post) {
        showPublicProfile(post.getAuthorId(), post.getName(), post.getPhotoUrl(), post.getTagline());
    }

    @Override
    public void onUserNameClick(Post post) {
        showPublicProfile(post.getAuthorId(), post.getName(), post.getPhotoUrl(), post.getTagline());
    }

    @Override
    public void onUserGoalClick(Post post) {
        showPublicProfile(post.getAuthorId(), post.getName(), post.getPhotoUrl(), post.getTagline());
    }

    @Override
    public void onCommentsClick(Post post) {

    }

    @Override
    public void onUserPhotoClick(String authorId, String name, String photoUrl, String tagline) {
        showPublicProfile(authorId, name, photoUrl, tagline);
    }

    @Override
    public String getCommentAuthorId() {
        return presenter.getCommentAuthorId();
    }

    @Override
    public String getPostAuthorId() {
        return post.getAuthorId();
    }

    @Override
    public void onItemLongClicked(Comment selectedComment) {
        this.selectedComment = selectedComment;
    }

    @Override
    public void onItemRemoveClicked(Comment comment) {
        showDeleteConfirmDialog(comment);
    }

    @Override
    public void onUserNameClick(String authorId, String name, String photoUrl, String tagline) {
        showPublicProfile(authorId, name, photoUrl, tagline);
    }

    private void showPublicProfile(final String userId, final String userName, String photoUrl, String tagline) {
        startActivity(PublicProfileActivity.createIntent(this, userId, userName, photoUrl, tagline, followingList));
    }

    /**
     * Yes only asks the presenter to delete the comment, and this method changes no list itself;
     * No just dismisses the dialog.
     */
    public void showDeleteConfirmDialog(final Comment comment) {
        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                presenter.confirmDeleteComment(comment);
            }
        };

        DialogInterface.OnClickListener negativeButtonListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        };
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(this);
        AlertDialog alertDialog = builder.setMessage(R.string.sure_you_want_delete_this_comment)
                .setPositiveButton(R.string.yes, dialogClickListener)
                .setNegativeButton(R.string.no, negativeButtonListener)
                .create();

        alertDialog.show();
    }

    @Override
    public void showToastMessage(String message) {
        Toast.makeText(PostDetailsActivity.this, message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showToastMessage(int resId) {
        Toast.makeText(PostDetailsActivity.this, getString(resId), Toast.LENGTH_SHORT).show();
    }

    /**
     * Puts the post at position 0 and the comments after it; an empty comment list still gives one
     * row, the header.
     */
    private class CommentsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private static final int TYPE_ITEM = 1;
        private static final int TYPE_HEADER = 0;
        private static final int POS_HEADER = 0;

        public CommentsAdapter() {
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {

            if (viewType == TYPE_HEADER) {
                View view = getLayoutInflater().inflate(R.layout.view_post_community, viewGroup, false);
                return new PostViewHolder(viewGroup.getContext(), view, PostDetailsActivity.this);
            } else {
                View view = getLayoutInflater().inflate(R.layout.comment, viewGroup, false);
                return new CommentViewHolder(view, PostDetailsActivity.this);
            }
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int pos) {

            if (viewHolder instanceof CommentViewHolder) {
                // the header occupies the first adapter position
                ((CommentViewHolder) viewHolder).bind(commentList.get(pos - 1), activeNetworkMetered, densityDpi);
            } else {
                ((PostViewHolder) viewHolder).bind(followingList, "post", post, activeNetworkMetered, densityDpi);
            }
        }

        @Override
        public int getItemCount() {
            // One extra row for the header.
            return commentList.size() + 1;
        }

        @Override
        public int getItemViewType(int position) {
            // The view type depends only on position, so onCreateViewHolder builds a
            // PostViewHolder for position 0 and a CommentViewHolder for every other position.
            return position == POS_HEADER ? TYPE_HEADER : TYPE_ITEM;
        }
    }
}

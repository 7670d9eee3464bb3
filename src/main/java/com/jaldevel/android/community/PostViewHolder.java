/*
 * Shows one community post in a RecyclerView row and turns taps on it into calls to a presenter, a
 * host listener or the API. bind stores per-row state, builds the shared profile click listener,
 * then calls one setup method per area of the row and finally redraws the counters through
 * updatePost. The presenter is created with this holder as its PostView and calls back into it to
 * redraw follow, report, like and comment state or to show dialogs. Liking bypasses the presenter:
 * toggleLike calls the API directly, guarded by a lock flag on the Post itself. The following list
 * passed to bind is the caller's own list object, so changes made in toggleFollow are seen by the
 * caller.
 */
package com.jaldevel.android.community;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.view.GestureDetector;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.jaldevel.android.Injector;
import com.jaldevel.android.R;
import com.jaldevel.android.helper.AnalyticsHelper;
import com.jaldevel.android.util.DateUtils;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.JsonObject;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;

import jp.wasabeef.picasso.transformations.CropCircleTransformation;

import okhttp3.ResponseBody;

import org.jetbrains.annotations.NotNull;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Implements PostView so the presenter built in the constructor can redraw this row, and
 * OnMenuItemClickListener so the edit or delete popup reports its choice back here.
 */
public class PostViewHolder extends RecyclerView.ViewHolder
        implements PostView, PopupMenu.OnMenuItemClickListener, View.OnClickListener {

    /**
     * Used for string resources, dialogs, the popup menu, animations, analytics and starting the
     * share chooser.
     */
    private final Context context;

    private final InteractionListener listener;
    private final AnalyticsHelper analytics;
    /**
     * One presenter per holder, reused across binds; every presenter call passes the post
     * explicitly.
     */
    private final PostPresenter presenter;

    private View sharepostbutton;
    private ViewGroup vgroupProfileHeader;
    private View commentpostbutton;
    private Button reportabusepostbutton;
    private ToggleButton followpostbutton;
    private TextView usergoalposttext;
    private TextView usernameposttext;
    private ImageView userpicpostimage;
    private final ImageButton menuButton;

    private TextView txtTime;

    private RelativeLayout layRelContent;
    private ImageView imgContent;
    private ShimmerFrameLayout loadingPost;

    private TextView txtPostText;

    private ImageView imgHeartAnim;

    private Button btnPostLikes;
    private Button btnComments;
    private LinearLayout layLikePost;
    private ToggleButton tbtnLikePost;
    private ImageView imgLikePost;

    /**
     * Assigned near the end of bind and read by the menu handler, updatePost and toggleLike; the
     * async like callback compares it with the post it started with to tell whether the row has
     * been rebound meanwhile.
     */
    private Post post;

    private int densityDpi;
    private ArrayList<String> followingList;
    private String origin;
    /**
     * Set in bind; when false, toggleReport shows the report button in the disabled style.
     */
    private boolean haveId;
    /**
     * Rebuilt on each bind and attached to the header, the name and the tagline, so all three open
     * the profile of the currently bound post.
     */
    private View.OnClickListener profileClickListener;
    private boolean meteredNetwork;
    /**
     * Set by setupPostContent only when a load was started from a remote URL or a local URI; it
     * decides whether the content container is shown.
     */
    private boolean hasImage;

    /**
     * Looks up every child view once; bind later only changes their content and listeners.
     */
    public PostViewHolder(Context context, View view, InteractionListener listener) {
        super(view);
        this.context = context;
        this.listener = listener;

        analytics = Injector.provideAnalyticsHelper(context);
        // The presenter receives this holder as its view, so its callbacks land in the PostView
        // methods below.
        presenter = Injector.providePostPresenter(context, this);

        sharepostbutton = view.findViewById(R.id.share_post_button);
        vgroupProfileHeader = view.findViewById(R.id.vgroup_profile_header_community);
        commentpostbutton = view.findViewById(R.id.comment_post_button);
        reportabusepostbutton = view.findViewById(R.id.report_abuse_post_button);
        followpostbutton = view.findViewById(R.id.follow_post_button);
        usergoalposttext = view.findViewById(R.id.user_goal_post_text);
        usernameposttext = view.findViewById(R.id.user_name_post_text);
        userpicpostimage = view.findViewById(R.id.user_pic_post_image);
        menuButton = view.findViewById(R.id.delete_post_image_button);

        txtTime = view.findViewById(R.id.txtPostTime);

        layRelContent = view.findViewById(R.id.layContent);
        imgContent = view.findViewById(R.id.imgContent);
        loadingPost = view.findViewById(R.id.loadingPost);

        txtPostText = view.findViewById(R.id.txtPostText);

        imgHeartAnim = view.findViewById(R.id.imgHeartAnim);

        btnPostLikes = view.findViewById(R.id.btnPostLikes);
        btnComments = view.findViewById(R.id.btnComments);
        layLikePost = view.findViewById(R.id.layLikePost);
        tbtnLikePost = view.findViewById(R.id.tbtnLikePost);
        imgLikePost = view.findViewById(R.id.imgLike);
    }

    /**
     * Order matters: profileClickListener must exist before setupUserNameText and
     * setupUserGoalText attach it, and haveId must be set before setupReportAbuseButton calls
     * toggleReport. All listeners capture the post parameter, so a click acts on the post from
     * this bind.
     */
    public void bind(ArrayList<String> followingList, String origin, Post post, boolean meteredNetwork, int densityDpi) {
        this.meteredNetwork = meteredNetwork;
        this.densityDpi = densityDpi;
        this.followingList = followingList;
        this.origin = origin;
        // Null or empty ids both give false, which marks the report button disabled.
        this.haveId = post.getId() != null && !post.getId().isEmpty();

        profileClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The origin passed to bind is logged so profile clicks can be told apart by
                // screen.
                analytics.logClickProfile(origin);
                listener.onUserGoalClick(post);
            }
        };
        vgroupProfileHeader.setOnClickListener(profileClickListener);

        setupUserNameText(post);
        setupUserGoalText(post);
        setupPostContent(post);
        setupUserPhoto(post);
        setupCommentsNumberButton(post);

        // Tapping the likes counter opens the likes list; tapping layLikePost instead toggles the
        // like.
        btnPostLikes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onLikesClick(post);
            }
        });
        layLikePost.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleLike();
            }
        });

        setupSharePostButton(post);
        setupCommentPostButton(post);
        setupReportAbuseButton(post);

        setupPopUpMenu(post);
        setupPostTime(post);

        // Must come before updatePost: updatePost only replaces and redraws when the field is
        // already non-null, so on a first bind it would otherwise do nothing.
        this.post = post;

        updatePost(post);
    }

    /**
     * The popup's listener is the holder itself, so onMenuItemClick acts on the field post at
     * click time rather than on this parameter.
     */
    private void setupPopUpMenu(final Post post) {
        menuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PopupMenu popupMenu = new PopupMenu(context, view);
                popupMenu.inflate(R.menu.menu_edit_post);
                popupMenu.setOnMenuItemClickListener(PostViewHolder.this);
                popupMenu.show();
            }
        });

        // Editable posts show the edit or delete menu and no follow button; all others show the
        // follow button and hide the menu.
        if (post.isEditable()) {
            followpostbutton.setVisibility(View.GONE);
            menuButton.setVisibility(View.VISIBLE);
        } else {
            menuButton.setVisibility(View.GONE);
            setupFollowPostButton(post);
        }
    }

    private void setupUserGoalText(Post post) {
        // The click listener is attached only when the tagline is visible.
        if (post.getTagline() == null || post.getTagline().equals("")) {
            usergoalposttext.setVisibility(View.GONE);

        } else {
            usergoalposttext.setVisibility(View.VISIBLE);
            usergoalposttext.setText(post.getTagline());
            usergoalposttext.setOnClickListener(profileClickListener);
        }
    }

    private void setupUserNameText(Post post) {
        usernameposttext.setText(post.getName());
        usernameposttext.setOnClickListener(profileClickListener);
    }

    /**
     * The presenter flips the follow state on click and redraws the button through toggleFollow.
     */
    private void setupFollowPostButton(final Post post) {
        followpostbutton.setVisibility(View.VISIBLE);
        followpostbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.toggleFollow(post, origin);
            }
        });

        // Following is true if either the post says so or the author's id is already in the shared
        // list. For example, a post with isFollowing false whose author is in the list is written
        // back as following and shows the following label.
        boolean following = post.isFollowing();
        if (!following) {
            following = followingList.contains(post.getAuthorId());
        }
        post.setFollowing(following);
        changeFollowState(post);
    }

    /**
     * The style is applied first so the button already reflects the reported or missing-id state
     * before any tap.
     */
    private void setupReportAbuseButton(final Post post) {
        toggleReport(post);
        reportabusepostbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.reportAbuse(post);
            }
        });
    }

    private void setupCommentPostButton(final Post post) {
        commentpostbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the double-tap heart overlay before the presenter starts the comment flow.
                imgHeartAnim.setVisibility(View.INVISIBLE);
                presenter.comment(post);
            }
        });
    }

    @Override
    public void hideHearth() {
        imgHeartAnim.setVisibility(View.INVISIBLE);
    }

    /**
     * The shared text is the same fixed link for every post; the chooser is only started when some
     * activity can handle it.
     */
    private void setupSharePostButton(final Post post) {
        sharepostbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.setType("text/plain");
                sendIntent.putExtra(Intent.EXTRA_TEXT, "http://app-link.example/ds");

                Intent shareIntent = Intent.createChooser(sendIntent, context.getString(R.string.share));
                if (shareIntent.resolveActivity(context.getPackageManager()) != null) {
                    context.startActivity(shareIntent);
                }
            }
        });
    }

    /**
     * If the field is set, it is replaced by the argument, and a null argument clears it and skips
     * the redraw. Otherwise likes count, comments count, toggle state and heart icon are all
     * redrawn from the same post.
     */
    public void updatePost(@Nullable Post post) {
        if (this.post != null) {
            this.post = post;
        }
        if (this.post != null) {
            btnPostLikes.setText(String.format(context.getString(R.string.ten_likes), String.valueOf(this.post.getLikesNumber())));
            btnComments.setText(String.format(context.getString(R.string.ten_comments), String.valueOf(this.post.getCommentsNumber())));
            tbtnLikePost.setChecked(this.post.isLike());
            if (this.post.isLike()) {
                imgLikePost.setImageResource(R.drawable.heart_checked);
            } else {
                imgLikePost.setImageResource(R.drawable.heart);
            }
        }
    }

    /**
     * Sets the comment count at bind time; the presenter later refreshes it through
     * updateCommentsNumber.
     */
    private void setupCommentsNumberButton(final Post post) {
        updateCommentsNumber(post);
        btnComments.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.presentComments(post);
            }
        });
    }

    /**
     * Photo clicks log the origin before handing the post to the host.
     */
    private void setupUserPhoto(final Post post) {
        userpicpostimage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                analytics.logClickProfile(origin);
                listener.onUserPhotoClick(post);
            }
        });

        // A null or empty URL falls back to the bundled default avatar; both paths crop the image
        // to a circle.
        if (post.getPhotoUrl() == null || post.getPhotoUrl().isEmpty()) {
            Picasso.get().load(R.drawable.avatar_default).transform(new CropCircleTransformation()).into(userpicpostimage);
        } else {
            Picasso.get().load(post.getPhotoUrl()).transform(new CropCircleTransformation()).into(userpicpostimage);
        }
    }

    /**
     * The shimmer is started on every bind and is stopped only by the Picasso callback of an image
     * load.
     */
    private void setupPostContent(Post post) {
        setupPostText(post);

        loadingPost.startShimmer();

        // A remote URL takes priority; the local URI is used only when the content URL is null.
        PostContent postContent = post.getImageContent();
        hasImage = false;
        if (postContent != null) {
            imgContent.setVisibility(View.VISIBLE);
            String imgUrl = postContent.getContent();
            if (imgUrl != null) {
                Picasso.get().load(imgUrl).placeholder(R.color.grey).into(imgContent, getLoadImageCallback());
                hasImage = true;

            } else {
                String localImgUri = postContent.getLocalUri();
                if (localImgUri != null) {
                    Uri parsedUri = Uri.parse(localImgUri);
                    Picasso.get().load(parsedUri).placeholder(R.color.grey).into(imgContent, getLoadImageCallback());
                    hasImage = true;
                }
            }
        }

        // The whole content container is hidden when no load was started, even if imgContent
        // itself was made visible above.
        if (!hasImage) layRelContent.setVisibility(View.GONE);
        else layRelContent.setVisibility(View.VISIBLE);

        // Double tap on the image likes the post and plays the heart animation
        imgContent.setOnTouchListener(new View.OnTouchListener() {
            // A fresh detector is built for each bind; returning false from onSingleTapUp keeps
            // single taps from being treated as handled.
            private GestureDetector gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onSingleTapUp(MotionEvent e) {
                    return false;
                }

                @Override
                public boolean onDoubleTap(MotionEvent e) {
                    // toggleLike does nothing while a request is pending, but the heart animation
                    // below still plays on every double tap.
                    toggleLike();

                    // The overlay is hidden before the animation starts so onAnimationStart can
                    // reveal it and onAnimationEnd hide it again.
                    imgHeartAnim.setVisibility(View.GONE);
                    Animation alphaAnimation = AnimationUtils.loadAnimation(context, R.anim.pulse_hearth);
                    alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                            imgHeartAnim.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            imgHeartAnim.setVisibility(View.GONE);
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {
                        }
                    });
                    imgHeartAnim.startAnimation(alphaAnimation);

                    return super.onDoubleTap(e);
                }
            });

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                gestureDetector.onTouchEvent(event);
                // Every touch is consumed, so events on the image do not reach other handlers on
                // the view.
                return true;
            }
        });
    }

    @NotNull
    private Callback getLoadImageCallback() {
        return new Callback() {
            @Override
            public void onSuccess() {
                FirebaseAnalytics.getInstance(context).logEvent("load_image_post_success", null);
                loadingPost.stopShimmer();
                loadingPost.hideShimmer();
            }

            @Override
            public void onError(Exception e) {
                FirebaseAnalytics.getInstance(context).logEvent("load_image_post_error", null);
                loadingPost.stopShimmer();
                loadingPost.hideShimmer();
            }
        };
    }

    /**
     * Draws the intended like state at once, before the server answers, and then plays the pulse
     * on the icon.
     */
    private void pulseHeart(boolean like) {
        if (imgLikePost != null) {
            if (like) imgLikePost.setImageResource(R.drawable.heart_checked);
            else imgLikePost.setImageResource(R.drawable.heart);
        }
        Animation alphaAnimation = AnimationUtils.loadAnimation(context, R.anim.pulse);
        imgLikePost.startAnimation(alphaAnimation);
    }

    /**
     * A null or empty creation date hides the time view; otherwise DateUtils formats the date.
     */
    private void setupPostTime(Post post) {
        if (txtTime != null) {
            if (post.getCreationDate() != null && !post.getCreationDate().equals("")) {
                txtTime.setText(DateUtils.getFormattedPostDate(post.getCreationDate(), context));
                txtTime.setVisibility(View.VISIBLE);
            } else {
                txtTime.setVisibility(View.GONE);
            }
        }
    }

    /**
     * A post without text content hides the text view, so an older row's text is not left showing.
     */
    private void setupPostText(Post post) {
        PostContent textContent = post.getTextContent();
        if (textContent != null) {
            String postText = textContent.getContent();
            txtPostText.setText(postText);
            txtPostText.setVisibility(View.VISIBLE);
        } else {
            txtPostText.setVisibility(View.GONE);
        }
    }

    @Override
    public void showFailLikeMessage() {
        Toast.makeText(context, context.getString(R.string.like_post_fail), Toast.LENGTH_LONG).show();
    }

    @Override
    public void showComments(Post post) {
        listener.onCommentsClick(post);
    }

    /**
     * The report button gets the disabled style when the post was already reported or has no id.
     * The SDK check is needed because setTextAppearance(int) exists only from API 23; older
     * devices need the Context overload.
     */
    @Override
    public void toggleReport(Post post) {
        if (post.isReportAbuse() || !haveId) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                reportabusepostbutton.setTextAppearance(R.style.CommunityDisabledView);
            } else {
                reportabusepostbutton.setTextAppearance(context, R.style.CommunityDisabledView);
            }
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                this.reportabusepostbutton.setTextAppearance(R.style.AppTheme_Button_Small);
            } else {
                this.reportabusepostbutton.setTextAppearance(context, R.style.AppTheme_Button_Small);
            }
        }
    }

    /**
     * Presenter callback that redraws the like counter, toggle and icon from the given post; it
     * does not change the field post.
     */
    @Override
    public void toggleLike(Post post) {
        int likesNumber = post.getLikesNumber();
        btnPostLikes.setText(String.format(context.getString(R.string.ten_likes), String.valueOf(likesNumber)));
        tbtnLikePost.setChecked(post.isLike());
        if (imgLikePost != null) {
            if (post.isLike()) imgLikePost.setImageResource(R.drawable.heart_checked);
            else imgLikePost.setImageResource(R.drawable.heart);
        }
    }

    /**
     * After redrawing, the shared list is kept in step with the new state; the contains check
     * keeps each author id in the list at most once, so a single remove clears it.
     */
    @Override
    public void toggleFollow(Post post) {
        changeFollowState(post);
        if (post.isFollowing()) {
            if (!followingList.contains(post.getAuthorId())) {
                followingList.add(post.getAuthorId());
            }
        } else {
            followingList.remove(post.getAuthorId());
        }
    }

    private void changeFollowState(Post post) {
        boolean following = post.isFollowing();
        followpostbutton.setChecked(following);
        if (following) {
            followpostbutton.setText(R.string.following);
        } else {
            followpostbutton.setText(R.string.follow);
        }
    }

    @Override
    public void updateCommentsNumber(Post post) {
        btnComments.setText(String.format(context.getString(R.string.ten_comments), String.valueOf(post.getCommentsNumber())));
    }

    /**
     * Yes hands the post to confirmDeletePost; No reports the cancel to the presenter and then
     * closes the dialog.
     */
    @Override
    public void showConfirmDialog(final Post post) {
        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                presenter.confirmDeletePost(post);
            }
        };
        DialogInterface.OnClickListener noDialogClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                presenter.cancelDeletePost(post);
                dialog.dismiss();
            }
        };
        new AlertDialog.Builder(context)
                .setMessage(R.string.sure_you_want_delete_this_post)
                .setPositiveButton(R.string.yes, dialogClickListener)
                .setNegativeButton(R.string.no, noDialogClickListener)
                .create().show();
    }

    /**
     * Same yes or no pattern as the delete dialog, routed to the presenter's report confirm and
     * cancel methods.
     */
    @Override
    public void showReportAbuseDialog(final Post post) {
        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                presenter.confirmReportAbuse(post);
            }
        };
        DialogInterface.OnClickListener noDialogClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                presenter.cancelReportAbuse(post);
                dialog.dismiss();
            }
        };
        new AlertDialog.Builder(context)
                .setMessage(R.string.sure_you_want_report_this_post)
                .setPositiveButton(R.string.yes, dialogClickListener)
                .setNegativeButton(R.string.no, noDialogClickListener)
                .create().show();
    }

    /**
     * Returns true only for the two known items, which tells PopupMenu the click was handled.
     */
    @Override
    public boolean onMenuItemClick(MenuItem menuItem) {
        int itemId = menuItem.getItemId();
        if (itemId == R.id.menu_edit_post_item) {
            listener.onEditPost(post);
            return true;
        } else if (itemId == R.id.menu_delete_post_item) {
            presenter.deletePost(post);
            return true;
        } else {
            return false;
        }
    }

    /**
     * Optimistic like toggle: the toggle and heart change at once, and the count and like flag
     * change only after a successful response. The lock lives on the Post object, so it still
     * applies if the post is shown again in another row.
     */
    private void toggleLike() {
        // Ignore taps while a like request is still pending
        if (!post.isLikeLocked()) {
            post.setLikeLocked(true);
            // Example: a post with 4 likes and isLike false gives isLiking true, a checked toggle,
            // a filled heart and a postLike request.
            final boolean isLiking = !post.isLike();
            // The post is captured because the holder may be rebound to a different post before
            // the response arrives.
            final Post likedPost = post;
            tbtnLikePost.setChecked(isLiking);
            pulseHeart(isLiking);
            Call<ResponseBody> call;
            if (isLiking) {
                call = Injector.provideDSApi().postLike(post.getId(), new JsonObject());
            } else {
                call = Injector.provideDSApi().postUnLike(post.getId(), new JsonObject());
            }

            call.enqueue(new retrofit2.Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    // On a non-success status the post is unchanged, so redrawing from it reverts
                    // the optimistic toggle and icon.
                    if (!response.isSuccessful()) {
                        if (post == likedPost) updatePost(likedPost);
                        likedPost.setLikeLocked(false);
                        return;
                    }
                    if (isLiking) {
                        // With the example above, a successful postLike raises the count from 4 to
                        // 5.
                        likedPost.setLikesNumber(likedPost.getLikesNumber() + 1);
                    } else {
                        likedPost.setLikesNumber(likedPost.getLikesNumber() - 1);
                    }
                    likedPost.setLike(isLiking);
                    // Posted as a sticky event so subscribers that register later still receive
                    // the latest state of this post.
                    EventBus.getDefault().postSticky(new PostEvent(PostEvent.Event.UPDATED, likedPost));
                    // The redraw happens only if this row still shows the same post; the lock is
                    // released in every case.
                    if (post == likedPost) updatePost(likedPost);
                    likedPost.setLikeLocked(false);
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    // The toggle and icon are redrawn from the post. The count and the like flag
                    // were never changed. The lock is released so the user can retry.
                    if (post == likedPost) updatePost(likedPost);
                    likedPost.setLikeLocked(false);
                }
            });
        }
    }

    @Override
    public void onClick(View view) {

    }

    /**
     * Callbacks the host implements for navigation; the holder passes the bound post, and
     * showComments routes presenter requests to onCommentsClick.
     */
    public interface InteractionListener {
        void onUserGoalClick(Post post);

        void onUserNameClick(Post post);

        void onUserPhotoClick(Post post);

        void onEditPost(Post post);

        void onCommentsClick(Post post);

        void onLikesClick(Post post);
    }
}

/*
 * Converts community posts, comments, profiles and authors between three shapes: network API
 * bodies, DBEntities.DBPost rows, and the UI models Post, Comment and Profile. It also writes a
 * post or comment into Bundle extras for other components. Each map overload fills a target the
 * caller supplies instead of returning a new object, so any field a method does not set keeps
 * whatever the target already held. Dates are stored in the database as ISO 8601 strings and
 * converted to and from the community date format at the DB boundary, while API-to-UI mappings
 * copy the date string unchanged.
 */
package com.jaldevel.android.community;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.jaldevel.android.data.DBEntities;
import com.jaldevel.android.network.V2ProgramApiEntities.CommunityProfileBody;
import com.jaldevel.android.network.V2ProgramApiEntities.EvolutionBody;
import com.jaldevel.android.network.V2ProgramApiEntities.MediaBody;
import com.jaldevel.android.network.V2ProgramApiEntities.PostAuthorBody;
import com.jaldevel.android.network.V2ProgramApiEntities.PostBody;
import com.jaldevel.android.util.DateUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class CommunityMapper {

    /**
     * Caches a UI post as a row. The creation date is reparsed from community format into ISO
     * 8601, the update date starts equal to it, and the sync date is the current time. The author
     * id comes from the caller, not from the post.
     */
    public void map(String authorId, Post source, DBEntities.DBPost toDBPost) {
        final String syncDate = DateUtils.formatToISO8601Date(Calendar.getInstance().getTime());

        final String iso8601CreationDate =
                DateUtils.formatToISO8601Date(DateUtils.parseToCommunityDate(source.getCreationDate()));
        toDBPost.setCreationDate(iso8601CreationDate);
        toDBPost.setSyncDate(syncDate);
        toDBPost.setUpdateDate(iso8601CreationDate);
        toDBPost.setId(source.getId());
        toDBPost.setCommentsNumber(source.getCommentsNumber());
        // Like is stored as an int flag of 1 or 0; the reverse mapping reads any value above 0 as
        // liked.
        toDBPost.setLike(source.isLike() ? 1 : 0);
        toDBPost.setLikesNumber(source.getLikesNumber());
        toDBPost.setAuthorId(authorId);

        // Text and image are copied only when present, so a missing part leaves the row's existing
        // value untouched.
        if (source.getTextContent() != null) {
            toDBPost.setContent(source.getTextContent().getContent());
        }

        if (source.getImageContent() != null) {
            toDBPost.setImageContent(source.getImageContent().getContent());
        }
    }


    /**
     * Rebuilds a UI post from a cached row. Tagline, name and photo come from the caller, because
     * the row holds only the author id.
     */
    public void map(String userId, String userTagLine, String userName,
                    String photoUrl, DBEntities.DBPost fromDBPost, Post target) {
        final boolean isLiked = fromDBPost.getLike() > 0;

        target.setId(fromDBPost.getId());
        target.setTagline(userTagLine);
        target.setName(userName);
        target.setPhotoUrl(photoUrl);
        target.setCommentsNumber(fromDBPost.getCommentsNumber());
        target.setLikesNumber(fromDBPost.getLikesNumber());
        target.setLike(isLiked);
        target.setAuthorId(fromDBPost.getAuthorId());
        target.setCreationDate(
                DateUtils.formatToCommunityDate(DateUtils.parseISO8601ToDate(fromDBPost.getCreationDate())));

        // Editable is only ever set to true here; for another author's post it keeps the target's
        // current value. userId must be non-null because equals is called on it.
        if (userId.equals(fromDBPost.getAuthorId())) {
            target.setEditable(true);
        }

        // createImageContent turns a value starting with http into remote content and anything
        // else into a local URI.
        if (fromDBPost.getImageContent() != null) {
            target.setImageContent(createImageContent(fromDBPost.getImageContent()));
        }

        if (fromDBPost.getContent() != null) {
            target.setTextContent(createTextContent(fromDBPost.getContent()));
        }
    }

    /**
     * Caches an API post. Like is written as 0 here, and the author id is read from the nested
     * author, which must be present.
     */
    public void map(PostBody source, DBEntities.DBPost toDBPost) {
        final String iso8601CreationDate =
                DateUtils.formatToISO8601Date(DateUtils.parseToCommunityDate(source.getCreationDate()));
        final String syncDate = DateUtils.formatToISO8601Date(Calendar.getInstance().getTime());

        toDBPost.setId(source.getId());
        toDBPost.setCommentsNumber(source.getCommentsCount());
        toDBPost.setLike(0);
        toDBPost.setLikesNumber(source.getLikesCount());
        toDBPost.setCreationDate(iso8601CreationDate);
        toDBPost.setSyncDate(syncDate);
        toDBPost.setUpdateDate(iso8601CreationDate);
        toDBPost.setAuthorId(source.getAuthor().getId());

        // An empty body is treated like a missing one and leaves content unset.
        if (source.getBody() != null && !source.getBody().isEmpty()) {
            toDBPost.setContent(source.getBody());
        }

        // Only the first media entry is kept; for example, a post with three images caches just
        // the value of the entry at index 0.
        if (source.getMedias() != null && source.getMedias().size() > 0) {
            toDBPost.setImageContent(source.getMedias().get(0).getValue());
        }
    }

    /**
     * Copies public profile fields and the three weights. The evolution body must be non-null
     * because its getters are called on it directly.
     */
    public void map(CommunityProfileBody source, Profile target) {
        target.setId(source.getId());
        target.setUserName(source.getUserName());
        target.setPhotoUrl(source.getPhotoUrl());
        target.setBio(source.getBio());
        target.setTagLine(source.getTagLine());
        target.setFollowersCount(source.getFollowersCount());
        target.setFollowingsCount(source.getFollowingsCount());

        final EvolutionBody evolutionData = source.getEvolutionBody();
        target.setStartWeight(evolutionData.getStartWeight());
        target.setTargetWeight(evolutionData.getTargetWeight());
        target.setCurrentWeight(evolutionData.getCurrentWeight());
    }

    /**
     * Writes a post into extras under fixed keys. Text goes under Intent.EXTRA_TEXT and image
     * content under EXTRA_URI, the keys CommunityReceiver.handlePostFail reads back. Photo URL and
     * tagline are skipped when null or empty, so a reader finds no key for them.
     */
    public void map(Post source, Bundle target) {
        target.putString("EXTRA_POST_ID", source.getId());
        target.putString("EXTRA_POST_NAME", source.getName());
        target.putString("EXTRA_POST_CREATION_DATE", source.getCreationDate());

        if (!isNullOrEmpty(source.getPhotoUrl()))
            target.putString("EXTRA_POST_PHOTO_URL", source.getPhotoUrl());

        if (!isNullOrEmpty(source.getTagline()))
            target.putString("EXTRA_POST_TAG_LINE", source.getTagline());

        if (!isNullOrEmpty(source.getId()))
            target.putString("EXTRA_POST_ID", source.getId());

        target.putInt("EXTRA_POST_COMMENTS_NUMBER", source.getCommentsNumber());
        target.putInt("EXTRA_POST_LIKES_NUMBER", source.getLikesNumber());
        target.putBoolean("EXTRA_POST_LIKE", source.isLike());
        target.putBoolean("EXTRA_POST_FOLLOWING", source.isFollowing());
        target.putBoolean("EXTRA_POST_LIKE_LOCKED", source.isLikeLocked());
        target.putBoolean("EXTRA_POST_COMMENT_LOCKED", source.isCommentLocked());
        target.putBoolean("EXTRA_POST_REPORT_ABUSE", source.isReportAbuse());

        if (source.getTextContent() != null) {
            target.putString(Intent.EXTRA_TEXT, source.getTextContent().getContent());
        }

        final PostContent imageContent = source.getImageContent();
        if (imageContent != null) {
            target.putString("EXTRA_URI", imageContent.getContent());
        }
    }

    /**
     * The comment's content object must be non-null, since its text is read without a check.
     */
    public void map(String postId, Comment source, Bundle target) {
        target.putString("EXTRA_POST_ID", postId);
        target.putString("EXTRA_POST_COMMENT", source.getContent().getContent());
        target.putString("EXTRA_POST_COMMENT_TEMP_ID", source.getTempId());
    }

    /**
     * Builds a UI post from an API post. The locks are the inverse of the enabled flags:
     * isLikeEnabled false gives likeLocked true. The creation date string is copied as received,
     * with no format conversion.
     */
    public void map(String userId, boolean isLikeEnabled, boolean isCommentEnabled,
                    PostBody postBody, Post target) {
        target.setId(postBody.getId());
        target.setPhotoUrl(postBody.getAuthor().getPhotoUrl());
        target.setFollowing(postBody.getAuthor().isFollowed());
        target.setName(postBody.getAuthor().getUserName());
        target.setLikesNumber(postBody.getLikesCount());
        target.setTagline(postBody.getAuthor().getTagLine());
        target.setLike(postBody.isLiked());
        target.setCommentsNumber(postBody.getCommentsCount());
        target.setLikeLocked(!isLikeEnabled);
        target.setCommentLocked(!isCommentEnabled);
        target.setCreationDate(postBody.getCreationDate());
        target.setAuthorId(postBody.getAuthor().getId());

        // The API author id must be non-null here; if it matches userId, the post is marked
        // editable.
        if (target.getAuthorId().equals(userId)) {
            target.setEditable(true);
        }

        if (postBody.getBody() != null && !postBody.getBody().isEmpty()) {
            target.setTextContent(createTextContent(postBody.getBody()));
        }

        if (postBody.getMedias() != null && postBody.getMedias().size() > 0) {
            target.setImageContent(createImageContent(postBody.getMedias().get(0).getValue()));
        }
    }

    /**
     * Builds a request body from a UI post. An image is sent only if its content field is set.
     * createImageContent leaves content null for local URIs, so those images add no media.
     */
    public void map(Post source, PostBody target) {
        target.setId(source.getId());
        if (source.getTextContent() != null) {
            target.setBody(source.getTextContent().getContent());
        }

        if (source.getImageContent() != null) {
            if (source.getImageContent().getContent() != null) {
                MediaBody media = new MediaBody();
                media.setType("image");
                media.setValue(source.getImageContent().getContent());
                target.setMedia(media);
            }
        }
    }

    /**
     * Appends one mapped Post per API post to the caller's list without clearing it; a null
     * apiPosts leaves the list unchanged.
     */
    public void mapPosts(String userId, boolean isLikeEnabled, boolean isCommentEnabled,
                         List<PostBody> apiPosts, List<Post> posts) {
        if (apiPosts != null) {
            for (PostBody apiPost : apiPosts) {
                Post post = new Post();
                map(userId, isLikeEnabled, isCommentEnabled, apiPost, post);
                posts.add(post);
            }
        }
    }

    /**
     * Comments arrive as PostBody; each is mapped and appended. Unlike mapPosts, body must not be
     * null.
     */
    public void map(List<PostBody> body, ArrayList<Comment> target) {
        for (PostBody postBody : body) {
            Comment comment = new Comment();
            map(postBody, comment);
            target.add(comment);
        }
    }

    /**
     * A missing or empty body leaves the comment without content.
     */
    public void map(PostBody source, Comment target) {
        target.setId(source.getId());
        target.setPhotoUrl(source.getAuthor().getPhotoUrl());
        target.setName(source.getAuthor().getUserName());
        target.setCreationDate(source.getCreationDate());
        target.setAuthorId(source.getAuthor().getId());

        if (source.getBody() != null && !source.getBody().isEmpty()) {
            PostContent content = new PostContent();
            content.setType("text");
            content.setContent(source.getBody());
            target.setContent(content);
        }
    }

    @NonNull
    private PostContent createTextContent(String content) {
        PostContent textContent = new PostContent();
        textContent.setType("text");
        textContent.setContent(content);
        return textContent;
    }

    @NonNull
    private PostContent createImageContent(String source) {
        if (source.startsWith("http")) {
            PostContent imageContent = new PostContent();
            imageContent.setContent(source);
            imageContent.setType("image");
            return imageContent;
        }
        PostContent pc = new PostContent();
        pc.setType("image");
        pc.setLocalUri(source);
        return pc;
    }

    private boolean isNullOrEmpty(String text) {
        return text == null || text.isEmpty();
    }

    /**
     * The API userName becomes the author's name.
     */
    public void map(PostAuthorBody postAuthor, Author author) {
        author.setId(postAuthor.getId());
        author.setName(postAuthor.getUserName());
        author.setAbout(postAuthor.getAbout());
        author.setTagline(postAuthor.getTagLine());
        author.setPhotoUrl(postAuthor.getPhotoUrl());
    }
}

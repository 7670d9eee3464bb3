/*
 * Parcelable model of a community post, with author fields, counters, flags and two PostContent
 * parts for text and image. The Parcel constructor and writeToParcel must read and write fields in
 * the same order. author is neither written nor read, so a Post rebuilt from a Parcel has a null
 * author. Equality and hashing go by a non-empty id, and posts without an id are equal only to
 * themselves. String overloads of setTextContent and setImageContent wrap raw values in a typed
 * PostContent.
 */
package com.jaldevel.android.community;

import android.os.Parcel;
import android.os.Parcelable;

public class Post implements Parcelable {
    private String id;
    private String name;
    private String photoUrl;

    private String tagline;
    private String creationDate;

    private int commentsNumber;
    private int likesNumber;

    private boolean like;
    private boolean following;
    private PostContent content;
    private PostContent imageContent;

    private boolean likeLocked;
    private boolean commentLocked;
    private boolean reportAbuse;
    private boolean editable;
    private String authorId;
    private boolean imageChanged = false;
    private Author author;

    public Post() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; moving or adding a field in one
     * place without the other shifts every later read. Each boolean arrives as one byte, where
     * nonzero means true.
     */
    protected Post(Parcel in) {
        id = in.readString();
        name = in.readString();
        photoUrl = in.readString();
        tagline = in.readString();
        creationDate = in.readString();
        this.commentsNumber = in.readInt();
        this.likesNumber = in.readInt();
        this.like = in.readByte() != 0;
        this.following = in.readByte() != 0;
        // The PostContent class loader is needed to create the nested parcelables; a part written
        // as null comes back null.
        this.content = in.readParcelable(PostContent.class.getClassLoader());
        this.imageContent = in.readParcelable(PostContent.class.getClassLoader());
        this.likeLocked = in.readByte() != 0;
        this.commentLocked = in.readByte() != 0;
        this.reportAbuse = in.readByte() != 0;
        this.editable = in.readByte() != 0;
        this.authorId = in.readString();
        this.imageChanged = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.name);
        dest.writeString(this.photoUrl);
        dest.writeString(this.tagline);
        dest.writeString(this.creationDate);
        dest.writeInt(this.commentsNumber);
        dest.writeInt(this.likesNumber);
        // Booleans are stored as a single byte, 1 for true and 0 for false, matching the != 0
        // reads in the Parcel constructor.
        dest.writeByte(this.like ? (byte) 1 : (byte) 0);
        dest.writeByte(this.following ? (byte) 1 : (byte) 0);
        dest.writeParcelable(this.content, flags);
        dest.writeParcelable(this.imageContent, flags);
        dest.writeByte(this.likeLocked ? (byte) 1 : (byte) 0);
        dest.writeByte(this.commentLocked ? (byte) 1 : (byte) 0);
        dest.writeByte(this.reportAbuse ? (byte) 1 : (byte) 0);
        dest.writeByte(this.editable ? (byte) 1 : (byte) 0);
        dest.writeString(this.authorId);
        dest.writeByte(this.imageChanged ? (byte) 1 : (byte) 0);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Used by Parcel and Intent extras to rebuild a Post through the Parcel constructor.
     */
    public static final Creator<Post> CREATOR = new Creator<Post>() {
        @Override
        public Post createFromParcel(Parcel in) {
            return new Post(in);
        }

        @Override
        public Post[] newArray(int size) {
            return new Post[size];
        }
    };

    public String getId() {
        return id;
    }

    /**
     * The id drives equals and hashCode, so changing it on a post already held in a hash set or
     * used as a map key leaves it filed under the old hash.
     */
    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPhotoUrl(String photoUrl) {
        this.photoUrl = photoUrl;
    }

    public void setTagline(String tagline) {
        this.tagline = tagline;
    }

    public void setCommentsNumber(int commentsNumber) {
        this.commentsNumber = commentsNumber;
    }

    public void setLikesNumber(int likesNumber) {
        this.likesNumber = likesNumber;
    }

    public void setLike(boolean like) {
        this.like = like;
    }

    public void setFollowing(boolean following) {
        this.following = following;
    }

    public void setTextContent(PostContent content) {
        this.content = content;
    }

    public void setCommentLocked(boolean commentLocked) {
        this.commentLocked = commentLocked;
    }

    public void setReportAbuse(boolean reportAbuse) {
        this.reportAbuse = reportAbuse;
    }

    public String getName() {
        return name;
    }

    public PostContent getTextContent() {
        return content;
    }

    public int getCommentsNumber() {
        return commentsNumber;
    }

    public int getLikesNumber() {
        return likesNumber;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    public String getTagline() {
        return tagline;
    }

    public boolean isCommentLocked() {
        return commentLocked;
    }

    public boolean isFollowing() {
        return following;
    }

    public boolean isLike() {
        return like;
    }

    public boolean isLikeLocked() {
        return likeLocked;
    }

    public boolean isReportAbuse() {
        return reportAbuse;
    }

    public void setLikeLocked(boolean likeLocked) {
        this.likeLocked = likeLocked;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Post)) return false;
        Post that = (Post) o;
        // The same instance is always equal to itself. Otherwise two posts match only when this id
        // is non-null, non-empty and equal to the other's. Example: ids 42 and 42 match, but two
        // posts with empty ids do not.
        if (!(id == null || id.isEmpty()) && id.equals(that.id)) {
            return true;
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Mirrors equals: posts without an id fall back to the identity hash, so they act as
        // distinct keys in sets and maps, while posts sharing an id hash alike.
        if (id == null || id.isEmpty()) {
            return System.identityHashCode(this);
        }
        return id.hashCode();
    }

    public String getCreationDate() {
        return creationDate;
    }

    public void setCreationDate(String creationDate) {
        this.creationDate = creationDate;
    }

    public boolean isEditable() {
        return editable;
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    public String getAuthorId() {
        return authorId;
    }

    public void setAuthorId(String authorId) {
        this.authorId = authorId;
    }

    public void setImageContent(PostContent imageContent) {
        this.imageContent = imageContent;
    }

    public PostContent getImageContent() {
        return imageContent;
    }

    //Facilitador pra "definir conteudo do post"
    public void setTextContent(String textContent) {
        // Wraps raw text in a PostContent typed text and stores it through the PostContent
        // overload, replacing any previous text part.
        PostContent newContent = new PostContent();
        newContent.setType("text");
        newContent.setContent(textContent);
        this.setTextContent(newContent);
    }

    public void setImageContent(String imageContentUri) {
        // A null string clears the image part.
        if (imageContentUri == null) {
            imageContent = null;
            return;
        }
        // Values starting with http, which includes https, are kept as remote content. Anything
        // else, such as a file path, goes into localUri. Both are typed image.
        if (imageContentUri.startsWith("http")) {
            PostContent newContent = new PostContent();
            newContent.setContent(imageContentUri);
            newContent.setType("image");
            this.setImageContent(newContent);
        } else {
            PostContent newContent = new PostContent();
            newContent.setType("image");
            newContent.setLocalUri(imageContentUri);
            this.setImageContent(newContent);
        }
    }

    public Author getAuthor() {
        return author;
    }

    public void setAuthor(Author author) {
        this.author = author;
    }

}

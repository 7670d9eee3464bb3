/*
 * Holds one comment on a community post and passes it between components as a Parcelable.
 * writeToParcel and the Parcel constructor must handle the fields in the same order, which differs
 * from the declaration order: tempId comes after likeLocked. getValidId falls back to the
 * temporary id while the server id is empty, and getCreationDateAsUTC parses the stored date
 * string on each call.
 */
package com.jaldevel.android.community;

import android.os.Parcel;
import android.os.Parcelable;

import com.jaldevel.android.util.DateUtils;

import java.util.Date;

public class Comment implements Parcelable {

    /**
     * Client-side id that getValidId uses while id is null or empty.
     */
    private String tempId;
    private String id;
    private String name;
    private String photoUrl;
    private boolean like;
    private PostContent content;
    /**
     * Stored and sent through the parcel, but no getter reads it in this class.
     */
    private boolean likeLocked;
    /**
     * Raw date string from the server, parsed only by getCreationDateAsUTC.
     */
    private String creationDate;
    private String authorId;

    public Comment() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; changing one without the other
     * shifts every later field.
     */
    protected Comment(Parcel in) {
        id = in.readString();
        name = in.readString();
        photoUrl = in.readString();
        like = in.readByte() != 0;
        content = in.readParcelable(PostContent.class.getClassLoader());
        likeLocked = in.readByte() != 0;
        tempId = in.readString();
        creationDate = in.readString();
        authorId = in.readString();
    }

    public String getTempId() {
        return tempId;
    }

    public PostContent getContent() {
        return content;
    }

    public String getId() {
        return id;
    }

    /**
     * Example: a comment not yet saved, with id empty and tempId t1, returns t1; once the server
     * id is set, that id is returned.
     */
    public String getValidId() {
        return (id == null || id.isEmpty()) ? tempId : id;
    }

    public String getName() {
        return name;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    public void setTempId(String tempId) {
        this.tempId = tempId;
    }

    public void setContent(PostContent content) {
        this.content = content;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setAuthorId(String authorName) {
        this.authorId = authorName;
    }

    public String getAuthorId() {
        return authorId;
    }

    public void setLike(boolean like) {
        this.like = like;
    }

    public void setLikeLocked(boolean likeLocked) {
        this.likeLocked = likeLocked;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPhotoUrl(String photoUrl) {
        this.photoUrl = photoUrl;
    }

    public String getCreationDate() {
        return creationDate;
    }

    /**
     * Parses creationDate on every call instead of caching it; CommentViewHolder catches any
     * exception raised on this path.
     */
    public Date getCreationDateAsUTC() {
        return DateUtils.parseToCommunityDate(creationDate);
    }

    public void setCreationDate(String creationDate) {
        this.creationDate = creationDate;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.name);
        dest.writeString(this.photoUrl);
        // Booleans are written as one byte each, 1 for true, and any nonzero byte reads back as
        // true.
        dest.writeByte(this.like ? (byte) 1 : (byte) 0);
        dest.writeParcelable(this.content, flags);
        dest.writeByte(this.likeLocked ? (byte) 1 : (byte) 0);
        dest.writeString(this.tempId);
        dest.writeString(this.creationDate);
        dest.writeString(this.authorId);
    }

    /**
     * Required by Parcelable; it rebuilds comments through the Parcel constructor.
     */
    public static final Parcelable.Creator<Comment> CREATOR = new Parcelable.Creator<Comment>() {
        @Override
        public Comment createFromParcel(Parcel source) {
            return new Comment(source);
        }

        @Override
        public Comment[] newArray(int size) {
            return new Comment[size];
        }
    };
}

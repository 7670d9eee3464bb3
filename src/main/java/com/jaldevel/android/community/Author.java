package com.jaldevel.android.community;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * Author of a post or of a notification: id, name, about text, tagline and photo. The JSON keys
 * are those of the server's post author (PostAuthorBody), so Gson can fill it inside a
 * Notification.
 */
public class Author implements Parcelable {

    @SerializedName("_id")
    private String id;

    @SerializedName("userName")
    private String name;

    @SerializedName("bio")
    private String about;

    @SerializedName("tagLine")
    private String tagline;

    @SerializedName("photoUrl")
    private String photoUrl;

    public Author() {
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setAbout(String about) {
        this.about = about;
    }

    public void setTagline(String tagline) {
        this.tagline = tagline;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    public void setPhotoUrl(String photoUrl) {
        this.photoUrl = photoUrl;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Write order must match the protected Parcel constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.name);
        dest.writeString(this.about);
        dest.writeString(this.tagline);
        dest.writeString(this.photoUrl);
    }

    protected Author(Parcel in) {
        this.id = in.readString();
        this.name = in.readString();
        this.about = in.readString();
        this.tagline = in.readString();
        this.photoUrl = in.readString();
    }

    public static final Creator<Author> CREATOR = new Creator<Author>() {
        @Override
        public Author createFromParcel(Parcel source) {
            return new Author(source);
        }

        @Override
        public Author[] newArray(int size) {
            return new Author[size];
        }
    };
}

/*
 * Plain holder for a community member, with bean accessors and Parcelable support so members can
 * travel in Intents and Bundles. writeToParcel and the protected constructor form a pair whose
 * field order must stay identical.
 */
package com.jaldevel.android.community;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A member of the community as listed among the likers of a post: id, name, tagline, photo and
 * whether the user follows them.
 */
public class Person implements Parcelable {

    private String id;
    private String name;
    private String tagline;
    private String photoUrl;
    /**
     * Parcelled as a single byte: 1 for true, 0 for false.
     */
    private boolean following;

    public Person() {
    }

    public String getId() {
        return id;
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

    public String getTagline() {
        return tagline;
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

    public boolean isFollowing() {
        return following;
    }

    public void setFollowing(boolean following) {
        this.following = following;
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
        dest.writeString(this.tagline);
        dest.writeString(this.photoUrl);
        // The reader treats any non-zero byte as true.
        dest.writeByte((byte) (this.following ? 1 : 0));
    }

    /**
     * Rebuilds a Person for CREATOR by reading the four strings and then the follow byte, in
     * writeToParcel's order. Reordering either side shifts every later field.
     */
    protected Person(Parcel in) {
        this.id = in.readString();
        this.name = in.readString();
        this.tagline = in.readString();
        this.photoUrl = in.readString();
        this.following = in.readByte() != 0;
    }

    /**
     * Android unparcels Person through this static field, found by its name CREATOR. newArray
     * serves typed arrays, for example when a list or array of members is read back.
     */
    public static final Creator<Person> CREATOR = new Creator<Person>() {
        @Override
        public Person createFromParcel(Parcel source) {
            return new Person(source);
        }

        @Override
        public Person[] newArray(int size) {
            return new Person[size];
        }
    };
}

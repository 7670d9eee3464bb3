package com.jaldevel.android.community;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;

/**
 * A community notification (a like, a comment, a new follower ...) as the server sends it and
 * as it is kept in the preferences: id, author, text, creation date, read flag and the id of
 * the post or profile it points at. JSON keys follow the field names.
 */
public class Notification implements Parcelable {

    private String _id;
    private Author author;
    private String body;
    private Date _createdAt;
    private boolean _read;
    private String target_id;

    public String get_id() {
        return _id;
    }

    public String getBody() {
        return body;
    }

    public Date get_createdAt() {
        return _createdAt;
    }

    public boolean getRead() {
        return _read;
    }

    public void set_read(boolean _read) {
        this._read = _read;
    }

    public String getTarget_id() {
        return target_id;
    }

    /**
     * Name of the author, so author must be set.
     */
    public String getName() {
        return author.getName();
    }

    /**
     * Photo of the author, so author must be set.
     */
    public String getUrlPhoto() {
        return author.getPhotoUrl();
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
        dest.writeString(this._id);
        dest.writeParcelable(this.author, 0);
        dest.writeString(this.body);
        dest.writeSerializable(this._createdAt);
        dest.writeByte((byte) (this._read ? 1 : 0));
        dest.writeString(this.target_id);
    }

    protected Notification(Parcel in) {
        this._id = in.readString();
        this.author = in.readParcelable(Author.class.getClassLoader());
        this.body = in.readString();
        this._createdAt = (Date) in.readSerializable();
        this._read = in.readByte() != 0;
        this.target_id = in.readString();
    }

    public static final Creator<Notification> CREATOR = new Creator<Notification>() {
        @Override
        public Notification createFromParcel(Parcel source) {
            return new Notification(source);
        }

        @Override
        public Notification[] newArray(int size) {
            return new Notification[size];
        }
    };
}

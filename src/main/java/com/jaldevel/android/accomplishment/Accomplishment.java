package com.jaldevel.android.accomplishment;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * A media of the accomplishment gallery (a meme or a badge) with the fields of the gallery
 * entry it is mapped from, and the local copy of its image once downloaded. Galleries are kept
 * as Gson JSON of these objects, so the local uri is held as text: Gson cannot rebuild a Uri.
 */
public class Accomplishment implements Parcelable {

    private static final String TYPE_MEME = "meme";

    private int id;
    private String type;
    private String category;
    private String categoryDescription;
    private String description;
    private String lang;
    private String mediaName;
    private String mimeType;
    private String orientation;
    private String value;
    private int height;
    private int width;
    private String localUri;

    public Accomplishment() {
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    /**
     * "meme" or "badge".
     */
    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public boolean isMeme() {
        return TYPE_MEME.equals(type);
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getCategoryDescription() {
        return categoryDescription;
    }

    public void setCategoryDescription(String categoryDescription) {
        this.categoryDescription = categoryDescription;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getLang() {
        return lang;
    }

    public void setLang(String lang) {
        this.lang = lang;
    }

    public String getMediaName() {
        return mediaName;
    }

    public void setMediaName(String mediaName) {
        this.mediaName = mediaName;
    }

    public String getMimeType() {
        return mimeType;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public String getOrientation() {
        return orientation;
    }

    public void setOrientation(String orientation) {
        this.orientation = orientation;
    }

    /**
     * Address of the media's image on the server.
     */
    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    /**
     * Null until the image has been downloaded.
     */
    public Uri getLocalUri() {
        return localUri == null ? null : Uri.parse(localUri);
    }

    public void setLocalUri(Uri localUri) {
        this.localUri = localUri == null ? null : localUri.toString();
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
        dest.writeInt(this.id);
        dest.writeString(this.type);
        dest.writeString(this.category);
        dest.writeString(this.categoryDescription);
        dest.writeString(this.description);
        dest.writeString(this.lang);
        dest.writeString(this.mediaName);
        dest.writeString(this.mimeType);
        dest.writeString(this.orientation);
        dest.writeString(this.value);
        dest.writeInt(this.height);
        dest.writeInt(this.width);
        dest.writeString(this.localUri);
    }

    protected Accomplishment(Parcel in) {
        this.id = in.readInt();
        this.type = in.readString();
        this.category = in.readString();
        this.categoryDescription = in.readString();
        this.description = in.readString();
        this.lang = in.readString();
        this.mediaName = in.readString();
        this.mimeType = in.readString();
        this.orientation = in.readString();
        this.value = in.readString();
        this.height = in.readInt();
        this.width = in.readInt();
        this.localUri = in.readString();
    }

    public static final Parcelable.Creator<Accomplishment> CREATOR = new Parcelable.Creator<Accomplishment>() {
        public Accomplishment createFromParcel(Parcel source) {
            return new Accomplishment(source);
        }

        public Accomplishment[] newArray(int size) {
            return new Accomplishment[size];
        }
    };
}

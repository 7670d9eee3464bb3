/*
 * Holds a user's profile data (ids, name, bio, tagline, three weight figures, follow counts,
 * posts, follow state) alongside author, body, creation date and read-flag fields, and carries it
 * between Android components as a Parcelable. The Parcel constructor and writeToParcel must read
 * and write the same fields in the same order with matching types, because Parcel data carries no
 * field names. The two identifier fields, id and _id, each fall back to the other when read. The
 * photo and name getters read through the attached Author rather than through this object's own
 * fields.
 */
package com.jaldevel.android.community;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class Profile implements Parcelable {

    /**
     * Rebuilds instances for Android's Parcelable machinery; newArray only allocates the array,
     * with every slot null.
     */
    public static final Creator<Profile> CREATOR = new Creator<Profile>() {
        @Override
        public Profile createFromParcel(Parcel source) {
            return new Profile(source);
        }

        @Override
        public Profile[] newArray(int size) {
            return new Profile[size];
        }
    };


    private String urlPhoto;
    private int followingsCount;
    private int followersCount;
    private String id;
    private String userName;
    private String bio;
    private String tagLine;
    private String photoUrl;
    private float startWeight;
    private float targetWeight;
    private float currentWeight;
    /**
     * Starts empty, so getPostList on a new Profile returns a list rather than null; the Parcel
     * constructor and setPostList replace it.
     */
    private ArrayList<Post> postList = new ArrayList<>();
    private String localPhotoUri;
    private String _id;
    private boolean followed;
    private Author author;
    private String body;
    private Date _createdAt;
    private boolean _read;
    private String name;
    private String target_id;


    public Profile(){
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them: two ints, the two ids, four
     * strings, three floats, the typed post list, then the remaining fields. Adding, removing or
     * reordering a field on only one side shifts every later read onto the wrong bytes.
     */
    protected Profile(Parcel in) {
        followingsCount = in.readInt();
        followersCount = in.readInt();
        id = in.readString();
        _id = in.readString();
        userName = in.readString();
        bio = in.readString();
        tagLine = in.readString();
        photoUrl = in.readString();
        startWeight = in.readFloat();
        targetWeight = in.readFloat();
        currentWeight = in.readFloat();
        postList = in.createTypedArrayList(Post.CREATOR);
        localPhotoUri = in.readString();
        // followed travels as an int (1 or 0), while _read below travels as a byte; each read must
        // use the same width as its matching write.
        followed = in.readInt() == 1;
        author = in.readParcelable(Author.class.getClassLoader());
        body = in.readString();
        // The date travels as a Serializable, so whatever was written, including null, comes back
        // here and _createdAt can be null after unparceling.
        _createdAt = (Date) in.readSerializable();
        _read = in.readByte() != 0;
        name = in.readString();
        target_id = in.readString();

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeInt(this.followingsCount);
        parcel.writeInt(this.followersCount);
        parcel.writeString(this.id);
        parcel.writeString(this._id);
        parcel.writeString(this.userName);
        parcel.writeString(this.bio);
        parcel.writeString(this.tagLine);
        parcel.writeString(this.photoUrl);
        parcel.writeFloat(this.startWeight);
        parcel.writeFloat(this.targetWeight);
        parcel.writeFloat(this.currentWeight);
        // Pairs with createTypedArrayList(Post.CREATOR) on the read side, so each Post is
        // flattened by its own writeToParcel.
        parcel.writeTypedList(this.postList);
        parcel.writeString(this.localPhotoUri);
        parcel.writeInt(this.followed ? 1 : 0 );
        // Written with flags 0; the reader loads it with Author's class loader.
        parcel.writeParcelable(this.author, 0);
        parcel.writeString(this.body);
        parcel.writeSerializable(this._createdAt);
        parcel.writeByte((byte) (this._read ? 1 : 0));
        parcel.writeString(this.name);
        parcel.writeString(this.target_id);
    }

    public void setPhotoUrl(String photoUrl) {
        this.photoUrl = photoUrl;
    }

    public void setId(String id){
        this.id = id;
    }

    public void set_Id(String id){
        this._id = id;
    }

    public void setBio(String bio) {
        this.bio = bio;
    }

    public void setCurrentWeight(float currentWeight) {
        this.currentWeight = currentWeight;
    }

    public void setFollowersCount(int followersCount) {
        this.followersCount = followersCount;
    }

    public void setFollowingsCount(int followingsCount) {
        this.followingsCount = followingsCount;
    }

    public void setStartWeight(float startWeight) {
        this.startWeight = startWeight;
    }

    public void setTagLine(String tagLine) {
        this.tagLine = tagLine;
    }

    public void setTargetWeight(float targetWeight) {
        this.targetWeight = targetWeight;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void set_read(boolean _read) {
        this._read = _read;
    }

    public boolean getRead() {
        return _read;
    }

    public String getTarget_id() {
        return this.target_id;
    }

    public String getUserName() {
        return userName;
    }

    public String getTagLine() {
        return tagLine;
    }

    /**
     * Reads from author, not from the urlPhoto or photoUrl fields, so author must be non-null
     * before this is called.
     */
    public String getUrlPhoto() {
        return author.getPhotoUrl();
    }

    public String getBody() { return body; }

    /**
     * Returns the author's name rather than the name field, so it likewise requires author to be
     * set.
     */
    public String getName() {
        return author.getName();
    }

    public Date get_createdAt() { return _createdAt; }

    public String getBio() {
        return bio;
    }

    public float getCurrentWeight() {
        return currentWeight;
    }

    public float getStartWeight() {
        return startWeight;
    }

    public float getTargetWeight() {
        return targetWeight;
    }

    public int getFollowersCount() {
        return followersCount;
    }

    public int getFollowingsCount() {
        return followingsCount;
    }

    public List<Post> getPostList() {
        return postList;
    }

    public void setPostList(ArrayList<Post> postList) {
        this.postList = postList;
    }

    /**
     * Prefers id and falls back to _id: with id null and _id "a1" it returns "a1". get_Id below
     * does the reverse, so when only one field is set both return the same value.
     */
    public String getId() {
        return id == null ? _id : id;
    }

    public String get_Id() {
        return _id == null ? id : _id;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    public String getLocalPhotoUri() {
        return localPhotoUri;
    }

    public void setLocalPhotoUri(String localPhotoUri) {
        this.localPhotoUri = localPhotoUri;
    }

    public String getBackgroundPhotoUrl() { return null; }

    public boolean isFollowed() {
        return followed;
    }

    public void setFollowed(boolean followed) {
        this.followed = followed;
    }

}

/*
 * Holds one piece of post content as a type string, the content text and a local URI, and carries
 * it between Android components as a Parcelable. The Parcel constructor reads the three strings in
 * the same order writeToParcel writes them, and CREATOR uses that constructor to rebuild
 * instances. getImageUrlOptimizations combines the type, the content, a network flag and a screen
 * density into an image query suffix.
 */
package com.jaldevel.android.community;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.DisplayMetrics;

public class PostContent implements Parcelable {

    private String type;
    private String content;
    private String localUri;

    public PostContent() {
    }

    /**
     * Reads type, content and localUri in exactly the order writeToParcel writes them; changing
     * the order on either side would shift every field into the wrong slot.
     */
    protected PostContent(Parcel in) {
        type = in.readString();
        content = in.readString();
        localUri = in.readString();
    }

    /**
     * Equality compares type and content only, with null equal to null; localUri is ignored, so
     * two items that differ only in local URI are equal.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (!(obj instanceof PostContent)) return false;

        PostContent other = (PostContent) obj;
        if (this.type == null ? other.type != null : !this.type.equals(other.type)) return false;
        return this.content == null ? other.content == null : this.content.equals(other.content);
    }

    /**
     * Hashes the same two fields that equals compares, so equal objects get equal hashes; a null
     * field contributes 0.
     */
    @Override
    public int hashCode() {
        int result = type != null ? type.hashCode() : 0;
        return 31 * result + (content != null ? content.hashCode() : 0);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(type);
        dest.writeString(content);
        dest.writeString(localUri);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<PostContent> CREATOR = new Creator<PostContent>() {
        @Override
        public PostContent createFromParcel(Parcel in) {
            return new PostContent(in);
        }

        @Override
        public PostContent[] newArray(int size) {
            return new PostContent[size];
        }
    };

    public String getType() {
        return type;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setType(String type) {
        this.type = type;
    }

    private boolean isImage() {
        return this.type != null && this.type.equals("image");
    }

    /**
     * Returns null unless the type is "image" and the content is non-null and non-empty; otherwise
     * it picks a WebP quality from the flag and the density. Example: flag true with DENSITY_HIGH
     * gives "?ims=360x360/filters:quality(20),format(webp)".
     */
    public String getImageUrlOptimizations(boolean networkState, int densityDpi) {

        String baseImage = "?ims=360x360";
        String imageOptimizations = null;

        boolean hasImageUrl = (content != null && isImage() && !content.isEmpty());
        if (hasImageUrl) {

            boolean isNetworkEconomy = networkState;
            // With the flag set, low and medium densities get quality 10, high gets 20, and every
            // other density gets 40.
            if (isNetworkEconomy) {
                switch (densityDpi) {
                    case DisplayMetrics.DENSITY_LOW:
                    case DisplayMetrics.DENSITY_MEDIUM:
                        imageOptimizations = baseImage + "/filters:quality(10),format(webp)";
                        break;
                    case DisplayMetrics.DENSITY_HIGH:
                        imageOptimizations = baseImage + "/filters:quality(20),format(webp)";
                        break;
                    default:
                        imageOptimizations = baseImage + "/filters:quality(40),format(webp)";
                        break;
                }
            } else {
                // Without the flag, low gets 40, medium gets 60, and every other density, high
                // included, gets 100.
                switch (densityDpi) {
                    case DisplayMetrics.DENSITY_LOW:
                        imageOptimizations = baseImage + "/filters:quality(40),format(webp)";
                        break;
                    case DisplayMetrics.DENSITY_MEDIUM:
                        imageOptimizations = baseImage + "/filters:quality(60),format(webp)";
                        break;
                    default:
                        imageOptimizations = baseImage + "/filters:quality(100),format(webp)";
                        break;
                }
            }
        }

        return imageOptimizations;
    }

    public String getLocalUri() {
        return localUri;
    }

    public void setLocalUri(String localUri) {
        this.localUri = localUri;
    }
}

/*
 * Gson data classes describing JSON payloads for meetings, settings, weight progress, community
 * profiles, comments, gallery media and posts. Each nested static class mirrors one JSON object:
 * @SerializedName maps a JSON key to a Java field, and unannotated fields match keys by their own
 * names under Gson's default naming. Nesting follows the JSON shape. A profile holds an
 * EvolutionBody under "evolution", and a post holds its author, a media list and a list of
 * comments. Dates and times stay as raw strings, so any parsing is left to callers, and numeric or
 * boolean keys missing from the JSON leave Java defaults of 0 or false.
 */
package com.jaldevel.android.network;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * Only a namespace for the payload classes; it has no state or behaviour of its own.
 */
public class V2ProgramApiEntities {

    /**
     * Has getters but no setters, so code outside this package sees only the values Gson filled
     * in.
     */
    public static class MeetingBody {

        @SerializedName("TipoEspecialidade")
        String category;

        @SerializedName("DescricaoData")
        String dateDescription;

        /**
         * The end is only available in UTC form, while the start below comes both as given and in
         * UTC, so comparisons across the two need the UTC pair.
         */
        @SerializedName("DataFinalUtc")
        String dateEndUtc;

        @SerializedName("DataInicial")
        String dateStart;

        @SerializedName("DataInicialUtc")
        String dateStartUtc;

        /**
         * A missing "Id" key leaves 0, which cannot be told apart from a real id of 0.
         */
        @SerializedName("Id")
        int id;

        @SerializedName("EspecialidadeProfissional")
        String professionalExpertise;

        @SerializedName("Nome")
        String professionalName;

        @SerializedName("Image")
        String professionalPhotoUrl;

        @SerializedName("Tema")
        String subject;

        /**
         * Start and end times are separate strings from the date fields, and nothing here checks
         * that they agree with those dates.
         */
        @SerializedName("Fim")
        String timeEnd;

        @SerializedName("Inicio")
        String timeStart;

        @SerializedName("Tipo")
        String type;

        @SerializedName("LinkReuniao")
        String url;

        public int getId() {
            return id;
        }

        public String getDateDescription() {
            return dateDescription;
        }

        public String getDateEndUtc() {
            return dateEndUtc;
        }

        public String getDateStart() {
            return dateStart;
        }

        public String getDateStartUtc() {
            return dateStartUtc;
        }

        public String getCategory() {
            return category;
        }

        public String getProfessionalExpertise() {
            return professionalExpertise;
        }

        public String getProfessionalName() {
            return professionalName;
        }

        public String getProfessionalPhotoUrl() {
            return professionalPhotoUrl;
        }

        public String getSubject() {
            return subject;
        }

        public String getTimeEnd() {
            return timeEnd;
        }

        public String getTimeStart() {
            return timeStart;
        }

        public String getType() {
            return type;
        }

        public String getUrl() {
            return url;
        }
    }

    /**
     * Its single public field serializes under the key "lang"; under Gson's default settings a
     * null value is left out of the output instead of being written as null.
     */
    public static class SettingsBody {
        public String lang;
    }

    /**
     * Unannotated, so JSON keys must match the field names exactly under default naming.
     */
    public static class EvolutionBody {

        /**
         * A missing weight stays 0.0f, so a zero weight and an absent one look the same to
         * callers.
         */
        float currentWeight;

        float startWeight;

        float targetWeight;

        public float getTargetWeight() {
            return targetWeight;
        }

        public float getStartWeight() {
            return startWeight;
        }

        public float getCurrentWeight() {
            return currentWeight;
        }

        public void setCurrentWeight(float currentWeight) {
            this.currentWeight = currentWeight;
        }

        public void setStartWeight(float startWeight) {
            this.startWeight = startWeight;
        }

        public void setTargetWeight(float targetWeight) {
            this.targetWeight = targetWeight;
        }
    }

    /**
     * Mixes keys given by annotation ("evolution", "_id") with keys taken from the plain field
     * names.
     */
    public static class CommunityProfileBody {

        String bio;

        /**
         * Stays null when the response has no "evolution" object, so callers must null-check
         * before reading weights.
         */
        @SerializedName("evolution")
        EvolutionBody evolutionBody;

        /**
         * Counts are taken as sent and are not derived from any list held here.
         */
        int followersCount;

        int followingsCount;

        @SerializedName("_id")
        String id;

        String photoUrl;

        String tagLine;

        String userName;

        public String getPhotoUrl() {
            return photoUrl;
        }

        public int getFollowersCount() {
            return followersCount;
        }

        public int getFollowingsCount() {
            return followingsCount;
        }

        public String getId() {
            return id;
        }

        public String getBio() {
            return bio;
        }

        public String getTagLine() {
            return tagLine;
        }

        public String getUserName() {
            return userName;
        }

        public EvolutionBody getEvolutionBody() {
            return evolutionBody;
        }

        public void setPhotoUrl(String photoUrl) {
            this.photoUrl = photoUrl;
        }

        public void setUserName(String userName) {
            this.userName = userName;
        }

        public void setBio(String bio) {
            this.bio = bio;
        }

        public void setEvolutionBody(EvolutionBody evolutionBody) {
            this.evolutionBody = evolutionBody;
        }

        public void setFollowersCount(int followersCount) {
            this.followersCount = followersCount;
        }

        public void setFollowingsCount(int followingsCount) {
            this.followingsCount = followingsCount;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setTagLine(String tagLine) {
            this.tagLine = tagLine;
        }
    }

    /**
     * Has no no-argument constructor, so when Gson builds one from JSON it allocates the object
     * without running the constructor and sets fields directly.
     */
    public static class SimpleCommentBody {

        @SerializedName("body")
        String body;

        @SerializedName("id")
        String id;

        /**
         * The argument order is id first, then body, though the JSON keys are "body" and "id".
         */
        public SimpleCommentBody(String id, String body) {
            this.body = body;
            this.id = id;
        }

        public void setBody(String body) {
            this.body = body;
        }

        public String getBody() {
            return body;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getId() {
            return id;
        }
    }

    /**
     * Unlike MediaBody, its "_id" is decoded as an int, so a non-numeric id in the JSON makes
     * Gson's parse fail.
     */
    public static class MediaFromGalleryBody {

        @SerializedName("category")
        private String category;

        @SerializedName("categoryDescription")
        private String categoryDescription;

        @SerializedName("description")
        private String description;

        /**
         * Dimensions default to 0 when the keys are missing, so a 0 width or height may mean an
         * absent value.
         */
        @SerializedName("height")
        private int height;

        @SerializedName("_id")
        private int id;

        @SerializedName("lang")
        private String lang;

        @SerializedName("mediaName")
        private String mediaName;

        @SerializedName("mimeType")
        private String mimeType;

        @SerializedName("orientation")
        private String orientation;

        @SerializedName("type")
        private String type;

        @SerializedName("value")
        private String value;

        @SerializedName("width")
        private int width;

        public int getHeight() {
            return height;
        }

        public int getId() {
            return id;
        }

        public int getWidth() {
            return width;
        }

        public String getCategory() {
            return category;
        }

        public String getLang() {
            return lang;
        }

        public String getMediaName() {
            return mediaName;
        }

        public String getMimeType() {
            return mimeType;
        }

        public String getOrientation() {
            return orientation;
        }

        public String getType() {
            return type;
        }

        public String getValue() {
            return value;
        }

        public String getDescription() {
            return description;
        }

        public String getCategoryDescription() {
            return categoryDescription;
        }

        public void setCategory(String category) {
            this.category = category;
        }

        public void setType(String type) {
            this.type = type;
        }

        public void setCategoryDescription(String categoryDescription) {
            this.categoryDescription = categoryDescription;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public void setHeight(int height) {
            this.height = height;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setLang(String lang) {
            this.lang = lang;
        }

        public void setMediaName(String mediaName) {
            this.mediaName = mediaName;
        }

        public void setMimeType(String mimeType) {
            this.mimeType = mimeType;
        }

        public void setOrientation(String orientation) {
            this.orientation = orientation;
        }

        public void setValue(String value) {
            this.value = value;
        }

        public void setWidth(int width) {
            this.width = width;
        }
    }

    /**
     * The id has a getter but no setter, so outside this package it is only filled in by
     * deserialization.
     */
    public static class MediaBody {
        @SerializedName("_id")
        private String id;

        @SerializedName("type")
        private String type;

        @SerializedName("value")
        private String value;

        public String getId() {
            return id;
        }

        public String getType() {
            return type;
        }

        public String getValue() {
            return value;
        }

        public void setType(String type) {
            this.type = type;
        }

        public void setValue(String value) {
            this.value = value;
        }
    }

    /**
     * Used both for top-level posts and, through the comments list, for their comments, so the
     * same fields describe both.
     */
    public static class PostBody {

        @SerializedName("author")
        private PostAuthorBody author;

        @SerializedName("body")
        private String body;

        @SerializedName("commentsCount")
        private int commentsCount;

        /**
         * The creation time comes from the "_createdAt" key as an unparsed string.
         */
        @SerializedName("_createdAt")
        private String creationDate;

        /**
         * Keyed "id" here, while PostAuthorBody and MediaBody use "_id".
         */
        @SerializedName("id")
        private String id;

        /**
         * The liked flag and likesCount are set independently, so code that toggles a like must
         * update both to keep them in step.
         */
        @SerializedName("liked")
        private boolean liked;

        @SerializedName("likesCount")
        private int likesCount;

        @SerializedName("reportAbusesCount")
        private int reportAbusesCount;

        /**
         * Starts as an empty list because Gson runs this class's default constructor, so a post
         * with no "medias" key still gives an empty, non-null list.
         */
        @SerializedName("medias")
        private List<MediaBody> medias = new ArrayList<>();

        /**
         * Comments are PostBody objects themselves, so they can nest; commentsCount is a separate
         * field and need not equal this list's size.
         */
        @SerializedName("comments")
        private List<PostBody> comments = new ArrayList<>();

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public int getLikesCount() {
            return likesCount;
        }

        public PostAuthorBody getAuthor() {
            return author;
        }

        public String getBody() {
            return body;
        }

        public String getCreationDate() {
            return creationDate;
        }

        public int getCommentsCount() {
            return commentsCount;
        }

        public int getReportAbusesCount() {
            return reportAbusesCount;
        }

        /**
         * Returns the live list, so changes by the caller are seen by this post.
         */
        public List<PostBody> getComments() {
            return comments;
        }

        public List<MediaBody> getMedias() {
            return medias;
        }

        public boolean isLiked() {
            return liked;
        }

        public void setAuthor(PostAuthorBody author) {
            this.author = author;
        }

        public void setBody(String body) {
            this.body = body;
        }

        /**
         * Replaces the whole list reference, unlike setMedia, which appends to the existing one.
         */
        public void setComments(List<PostBody> comments) {
            this.comments = comments;
        }

        public void setCommentsCount(int commentsCount) {
            this.commentsCount = commentsCount;
        }

        public void setCreationDate(String creationDate) {
            this.creationDate = creationDate;
        }

        public void setLiked(boolean liked) {
            this.liked = liked;
        }

        public void setLikesCount(int likesCount) {
            this.likesCount = likesCount;
        }

        /**
         * Appends rather than replaces, so two calls leave two entries and earlier media are kept.
         */
        public void setMedia(MediaBody media) {
            medias.add(media);
        }

        public void setReportAbusesCount(int reportAbusesCount) {
            this.reportAbusesCount = reportAbusesCount;
        }
    }

    public static class PostAuthorBody {

        /**
         * The JSON "bio" key is stored as about, so getAbout and setAbout are the accessors for
         * it.
         */
        @SerializedName("bio")
        private String about;

        @SerializedName("followed")
        private boolean followed;

        /**
         * No setter exists for the id, so outside this package it comes only from the JSON.
         */
        @SerializedName("_id")
        private String id;

        @SerializedName("photoUrl")
        private String photoUrl;

        @SerializedName("tagLine")
        private String tagLine;

        @SerializedName("userName")
        private String userName;

        public String getId() {
            return id;
        }

        public String getPhotoUrl() {
            return photoUrl;
        }

        public String getTagLine() {
            return tagLine;
        }

        public String getUserName() {
            return userName;
        }

        public boolean isFollowed() {
            return followed;
        }

        public void setFollowed(boolean followed) {
            this.followed = followed;
        }

        public void setPhotoUrl(String photoUrl) {
            this.photoUrl = photoUrl;
        }

        public void setTagLine(String tagLine) {
            this.tagLine = tagLine;
        }

        public void setUserName(String userName) {
            this.userName = userName;
        }

        public String getAbout() {
            return about;
        }

        public void setAbout(String about) {
            this.about = about;
        }
    }
}

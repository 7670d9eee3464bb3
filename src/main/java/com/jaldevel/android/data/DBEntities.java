/*
 * Describes one community_post row in memory: DBPost holds a post's dates, ids, counters, like
 * flag, text and image content. The fields mirror DBContract.CommunityPost, but nothing here
 * touches the database, so callers must copy values to and from cursors themselves.
 */
package com.jaldevel.android.data;

public class DBEntities {
    
    public static class DBPost {
        /**
         * Dates are plain strings, matching TEXT columns; no format is enforced, so ordering them
         * depends on the format callers store.
         */
        String creationDate;
        String syncDate;
        String updateDate;
        String id;
        /**
         * The only private field; the others are package-private and can be read directly by
         * classes in this package.
         */
        private String authorId;
        int commentsNumber;
        String content;
        /**
         * Maps to its own image_content column; DBHelper's upgrade from version 2 moves image
         * posts here out of content.
         */
        String imageContent;
        /**
         * An int to match the INTEGER column named by DBContract.CommunityPost.LIKE.
         */
        int like;
        int likesNumber;

        public void setCommentsNumber(int commentsNumber) {
            this.commentsNumber = commentsNumber;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setLike(int like) {
            this.like = like;
        }

        public void setLikesNumber(int likesNumber) {
            this.likesNumber = likesNumber;
        }

        public int getCommentsNumber() {
            return commentsNumber;
        }

        public int getLike() {
            return like;
        }

        public int getLikesNumber() {
            return likesNumber;
        }

        public String getContent() {
            return content;
        }

        public String getCreationDate() {
            return creationDate;
        }

        public String getId() {
            return id;
        }

        public String getSyncDate() {
            return syncDate;
        }

        public String getUpdateDate() {
            return updateDate;
        }

        public void setCreationDate(String creationDate) {
            this.creationDate = creationDate;
        }

        public void setSyncDate(String syncDate) {
            this.syncDate = syncDate;
        }

        public void setUpdateDate(String updateDate) {
            this.updateDate = updateDate;
        }

        public void setAuthorId(String authorId){
            this.authorId = authorId;
        }

        public String getAuthorId(){
            return authorId;
        }

        public String getImageContent() {
            return imageContent;
        }

        public void setImageContent(String imageContent) {
            this.imageContent = imageContent;
        }
        
    }
    
}

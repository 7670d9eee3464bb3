/*
 * Table and column names for the local SQLite database, one nested class per table, each
 * inheriting _ID from BaseColumns. DBHelper builds its CREATE TABLE statements from these
 * constants, so renaming one changes the schema only for new installs, not for tables already on a
 * device.
 */
package com.jaldevel.android.data;

import android.provider.BaseColumns;

public class DBContract {

    public static abstract class CommunityPost implements BaseColumns {
        public static final String TABLE_NAME = "community_post";
        /**
         * A text column of its own, separate from the integer _ID inherited from BaseColumns.
         */
        public static final String ID = "id";
        public static final String AUTHOR_ID = "author_id";
        public static final String CREATION_DATE = "creation_date";
        public static final String SYNC_DATE = "sync_date";
        public static final String UPDATE_DATE = "update_date";
        public static String COMMENTS_NUMBER = "comments_number";
        public static String LIKES_NUMBER = "likes_number";
        /**
         * The constant LIKE names the column sendLikeToServer.
         */
        public static String LIKE = "sendLikeToServer";
        public static String CONTENT = "content";
        public static String IMAGE_CONTENT = "image_content";
    }

    /**
     * Same layout as AppAction except for the last data column: an integer answer here, a text
     * action there.
     */
    public static abstract class AppRateEntry implements BaseColumns {
        public static final String TABLE_NAME = "app_rate";
        public static final String CLIENT_ID = "client_id";
        public static final String SERVER_ID = "server_id";
        public static final String APP_VERSION = "app_version";
        public static final String CREATION_DATE = "creation_date";
        public static final String SYNC_DATE = "sync_date";
        public static final String ANSWER = "answer";
    }

    public static abstract class AppAction implements BaseColumns {
        public static final String TABLE_NAME = "app_action";
        public static final String CLIENT_ID = "client_id";
        public static final String SERVER_ID = "server_id";
        public static final String APP_VERSION = "app_version";
        public static final String CREATION_DATE = "creation_date";
        public static final String SYNC_DATE = "sync_date";
        public static final String ACTION = "action";
    }

}

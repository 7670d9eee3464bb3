/*
 * Names the two local SQLite tables and their columns, which DBHelper uses to build its CREATE and
 * DROP statements. Each nested class inherits _ID from BaseColumns. Both tables share the same
 * columns, except that one has ANSWER and the other has ACTION.
 */
package com.jaldevel.android.model;

import android.provider.BaseColumns;

public class DBContract {

    public DBContract() {
    }

    /**
     * Abstract only to prevent instantiation; it is a holder of constants.
     */
    public static abstract class AppRateEntry implements BaseColumns {
        public static final String TABLE_NAME = "app_rate";

        public static final String CLIENT_ID = "client_id";
        public static final String SERVER_ID = "server_id";
        public static final String APP_VERSION = "app_version";
        public static final String CREATION_DATE = "creation_date";
        public static final String ANSWER = "answer";
        public static final String SYNC_DATE = "sync_date";
    }

    public static abstract class AppAction implements BaseColumns {
        public static final String TABLE_NAME = "app_action";

        public static final String CLIENT_ID = "client_id";
        public static final String SERVER_ID = "server_id";
        public static final String APP_VERSION = "app_version";
        public static final String CREATION_DATE = "creation_date";
        public static final String ACTION = "action";
        public static final String SYNC_DATE = "sync_date";
    }
}

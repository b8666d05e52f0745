/*
 * Names the alarm table, its columns, content URIs and MIME types in one place. AlarmDbHelper
 * builds its CREATE TABLE statement from these constants, so each column string here is the
 * literal SQL column name, and changing one changes the schema of newly created databases.
 */
package com.zalravex.android.alarmclock.data;

import android.content.ContentResolver;
import android.net.Uri;
import android.provider.BaseColumns;

public class AlarmContract {

    /**
     * The private constructor keeps this class from being instantiated; it only holds constants.
     */
    private  AlarmContract(){}

    /**
     * A content URI built from this resolves only to a provider registered under the same
     * authority string.
     */
    public static final String CONTENT_AUTHORITY = "com.zalravex.android.alarmclock";

    public static final Uri BASE_CONTENT_URI = Uri.parse("content://" + CONTENT_AUTHORITY);

    public static final String PATH_ALARM = "alarms";

    public static final class AlarmEntry implements BaseColumns {

        public final static String TABLE_NAME = "alarms";

        public final static Uri CONTENT_URI = Uri.withAppendedPath(BASE_CONTENT_URI, PATH_ALARM);

        /**
         * Gives vnd.android.cursor.dir/com.zalravex.android.alarmclock/alarms for queries that
         * return many rows.
         */
        public static final String CONTENT_LIST_TYPE = ContentResolver.CURSOR_DIR_BASE_TYPE + "/" + CONTENT_AUTHORITY + "/" + PATH_ALARM;


        /**
         * Same shape as the list type but with the vnd.android.cursor.item prefix, for a result of
         * a single row.
         */
        public static final String CONTENT_ITEM_TYPE = ContentResolver.CURSOR_ITEM_BASE_TYPE + "/" + CONTENT_AUTHORITY + "/" + PATH_ALARM;

        /**
         * Reuses the "_id" name from BaseColumns, which cursor adapters expect as the row key.
         */
        public final static String _ID = BaseColumns._ID;

        public final static String COLUMN_ALARM_TIME_MILLS = "time";


        public final static String COLUMN_ALARM_MINUTES = "minutes";

        public final static  String COLUMN_ALARM_HASH_CODE = "code";

        public final static String COLUMN_ALARM_HOURS = "hours";

        public final static String COLUMN_ALARM_CHECKED = "on_of";

        /**
         * Seven plain columns here pair with seven _CHECKED columns below sharing the same stem;
         * the table declares all fourteen as nullable INTEGER.
         */
        public final static String COLUMN_PONEDJELJAK = "ponedjeljak";
        public final static String COLUMN_UTORAK = "utorak";
        public final static String COLUMN_SRIJEDA = "srijeda";
        public final static String COLUMN_CETVRTAK = "cetvrtak";
        public final static String COLUMN_PETAK = "petak";
        public final static String COLUMN_SUBOTA = "subota";
        public final static String COLUMN_NEDJELJA = "nedjelja";
        public final static String COLUMN_ALARM_DATE = "date";
        public final static String COLUMN_ALARM_SONG = "Song_uri";
        public final static String COLUMN_PONEDJELJAK_CHECKED = "ponedjeljak_checked";
        public final static String COLUMN_UTORAK_CHECKED = "utorak_checked";
        public final static String COLUMN_SRIJEDA_CHECKED = "srijeda_checked";
        public final static String COLUMN_CETVRTAK_CHECKED = "cetvrtak_checked";
        public final static String COLUMN_PETAK_CHECKED = "petak_checked";
        public final static String COLUMN_SUBOTA_CHECKED = "subota_checked";
        public final static String COLUMN_NEDJELJA_CHECKED = "nedjelja_checked";

        /**
         * Both are nullable INTEGER columns with no default, so rows that never set them hold
         * NULL.
         */
        public static final String COLUMN_REPEAT_ON_OFF = "repeat";
        public static final String COLUMN_SNOOZE_MODE = "snooze";

    }
}

/*
 * Creates the SQLite file that stores alarms and defines the alarms table inside it.
 * SQLiteOpenHelper calls onCreate only the first time the database is opened and no file exists
 * yet. Every table and column name comes from AlarmContract.AlarmEntry, so the contract and this
 * schema stay in step.
 */
package com.zalravex.android.alarmclock.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class AlarmDbHelper extends SQLiteOpenHelper {

    /**
     * File name created inside the app's private databases directory.
     */
    private static final String DATABASE_NAME = "alarm_database.db";

    /**
     * SQLiteOpenHelper compares this with the version stored in the file, and a higher value makes
     * it call onUpgrade on the next open.
     */
    private static final int DATABASE_VERSION = 1;

    /**
     * No database is opened here; the file is created or opened later, on the first
     * getReadableDatabase or getWritableDatabase call. The null factory gives default cursors.
     */
    public AlarmDbHelper(Context context){
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db){
        // Only code and time are NOT NULL with no default, so an insert without either one fails.
        // Hours and minutes default to 0, and every other column is nullable. The time column is
        // stored as TEXT. AUTOINCREMENT keeps ids from being reused after deletes.
        String SQL_CREATE_ALARMS_TABLE = "CREATE TABLE " + AlarmContract.AlarmEntry.TABLE_NAME + " ("  +
                AlarmContract.AlarmEntry._ID  + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
                AlarmContract.AlarmEntry.COLUMN_ALARM_HOURS + " INTEGER NOT NULL DEFAULT 0, " +
                AlarmContract.AlarmEntry.COLUMN_ALARM_HASH_CODE + " INTEGER NOT NULL , " +
                AlarmContract.AlarmEntry.COLUMN_ALARM_TIME_MILLS + " TEXT NOT NULL , " +
                AlarmContract.AlarmEntry.COLUMN_ALARM_CHECKED + " INTEGER , " +
                AlarmContract.AlarmEntry.COLUMN_PONEDJELJAK + " INTEGER , " +
                AlarmContract.AlarmEntry.COLUMN_UTORAK + " INTEGER , " +
                AlarmContract.AlarmEntry.COLUMN_SRIJEDA + " INTEGER , " +
                AlarmContract.AlarmEntry.COLUMN_CETVRTAK + " INTEGER , " +
                AlarmContract.AlarmEntry.COLUMN_PETAK + " INTEGER , " +
                AlarmContract.AlarmEntry.COLUMN_SUBOTA + " INTEGER , " +
                AlarmContract.AlarmEntry.COLUMN_NEDJELJA + " INTEGER , " +
                AlarmContract.AlarmEntry.COLUMN_ALARM_DATE + " TEXT, " +
                AlarmContract.AlarmEntry.COLUMN_ALARM_SONG + " TEXT , " +
                AlarmContract.AlarmEntry.COLUMN_PONEDJELJAK_CHECKED + " INTEGER , " +
                AlarmContract.AlarmEntry.COLUMN_UTORAK_CHECKED + " INTEGER , " +
                AlarmContract.AlarmEntry.COLUMN_SRIJEDA_CHECKED + " INTEGER , " +
                AlarmContract.AlarmEntry.COLUMN_CETVRTAK_CHECKED + " INTEGER , " +
                AlarmContract.AlarmEntry.COLUMN_PETAK_CHECKED + " INTEGER , " +
                AlarmContract.AlarmEntry.COLUMN_SUBOTA_CHECKED + " INTEGER , " +
                AlarmContract.AlarmEntry.COLUMN_NEDJELJA_CHECKED + " INTEGER , " +
                AlarmContract.AlarmEntry.COLUMN_REPEAT_ON_OFF + " INTEGER , " +
                AlarmContract.AlarmEntry.COLUMN_SNOOZE_MODE + " INTEGER , " +
                AlarmContract.AlarmEntry.COLUMN_ALARM_MINUTES + " INTEGER NOT NULL DEFAULT 0);";

        // Runs inside the transaction SQLiteOpenHelper opens for onCreate, so if it throws, the
        // database is not marked as created.
        db.execSQL(SQL_CREATE_ALARMS_TABLE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}

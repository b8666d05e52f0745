/*
 * A content provider over the one alarms table opened through AlarmDbHelper. Every call's URI goes
 * through match(), which maps it to ALARMS or ALARM_ID. For an ALARM_ID URI, query, update and
 * delete replace the caller's selection with the row's _id. Successful writes call notifyChange on
 * the URI, and query registers its cursor on that URI, which is how a change reaches an open
 * loader.
 */
package com.zalravex.android.alarmclock.data;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.zalravex.android.alarmclock.data.AlarmContract.AlarmEntry;

/**
 * Serves the alarms table at AlarmEntry.CONTENT_URI (all alarms) and CONTENT_URI/id (one alarm),
 * and notifies observers of every change so the list's loader reloads.
 */
public class AlarmProvider extends ContentProvider {

    /**
     * Codes that sUriMatcher returns; they only need to differ from each other and from
     * UriMatcher.NO_MATCH.
     */
    private static final int ALARMS = 100;
    private static final int ALARM_ID = 101;

    /**
     * Filled once in the static block and shared by every instance of the provider.
     */
    private static final UriMatcher sUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        sUriMatcher.addURI(AlarmContract.CONTENT_AUTHORITY, AlarmContract.PATH_ALARM, ALARMS);
        // "#" matches only a numeric segment, so a URI such as alarms/abc gives NO_MATCH and
        // match() throws.
        sUriMatcher.addURI(AlarmContract.CONTENT_AUTHORITY, AlarmContract.PATH_ALARM + "/#", ALARM_ID);
    }

    /**
     * Created in onCreate; every query and write opens its database through it.
     */
    private AlarmDbHelper mDbHelper;

    @Override
    public boolean onCreate() {
        mDbHelper = new AlarmDbHelper(getContext());
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        SQLiteDatabase database = mDbHelper.getReadableDatabase();
        // The caller's selection and arguments are discarded here. For example, alarms/4 becomes
        // "_id=?" with {"4"}.
        if (match(uri) == ALARM_ID) {
            selection = AlarmEntry._ID + "=?";
            selectionArgs = new String[]{String.valueOf(ContentUris.parseId(uri))};
        }
        Cursor cursor = database.query(AlarmEntry.TABLE_NAME, projection, selection, selectionArgs, null, null, sortOrder);
        // Without this, notifyChange from the write methods would not reach the cursor, and a list
        // built on it would show stale rows.
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // An id URI is refused, so a new row can only be added through the list URI.
        if (match(uri) != ALARMS) {
            throw new IllegalArgumentException("Insertion is not supported for " + uri);
        }
        long id = mDbHelper.getWritableDatabase().insert(AlarmEntry.TABLE_NAME, null, values);
        // SQLiteDatabase.insert returns -1 on failure; the caller then gets null, and no observer
        // is told.
        if (id == -1) {
            return null;
        }
        getContext().getContentResolver().notifyChange(uri, null);
        // For example, a new row with id 12 is returned as CONTENT_URI/12.
        return ContentUris.withAppendedId(uri, id);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        if (match(uri) == ALARM_ID) {
            selection = AlarmEntry._ID + "=?";
            selectionArgs = new String[]{String.valueOf(ContentUris.parseId(uri))};
        }
        int rowsUpdated = mDbHelper.getWritableDatabase().update(AlarmEntry.TABLE_NAME, values, selection, selectionArgs);
        // An update that matched no row sends no notification, so loaders do not reload for
        // nothing.
        if (rowsUpdated != 0) {
            getContext().getContentResolver().notifyChange(uri, null);
        }
        return rowsUpdated;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        if (match(uri) == ALARM_ID) {
            selection = AlarmEntry._ID + "=?";
            selectionArgs = new String[]{String.valueOf(ContentUris.parseId(uri))};
        }
        // With the list URI and a null selection, SQLiteDatabase.delete removes every row.
        int rowsDeleted = mDbHelper.getWritableDatabase().delete(AlarmEntry.TABLE_NAME, selection, selectionArgs);
        if (rowsDeleted != 0) {
            getContext().getContentResolver().notifyChange(uri, null);
        }
        return rowsDeleted;
    }

    @Override
    public String getType(Uri uri) {
        // Any URI that passes match() and is not ALARM_ID is the list URI.
        return match(uri) == ALARM_ID ? AlarmEntry.CONTENT_ITEM_TYPE : AlarmEntry.CONTENT_LIST_TYPE;
    }

    /**
     * ALARMS or ALARM_ID; any other URI is refused.
     */
    private static int match(Uri uri) {
        // Because of this check, query, insert, update, delete and getType all fail with
        // IllegalArgumentException for an unknown URI.
        int match = sUriMatcher.match(uri);
        if (match == UriMatcher.NO_MATCH) {
            throw new IllegalArgumentException("Unknown URI " + uri);
        }
        return match;
    }
}

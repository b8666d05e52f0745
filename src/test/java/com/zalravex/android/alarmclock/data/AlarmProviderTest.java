/*
 * Works on the alarms table through the content resolver, so each call goes to the app's provider
 * by URI. The list URI stands for the whole table, and a URI with an appended id stands for one
 * row. The single test checks, in order, inserts, MIME types, queries by id and by selection,
 * updates and deletes. It also counts the change notifications the provider sends for each of
 * them.
 */
package com.zalravex.android.alarmclock.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.zalravex.android.alarmclock.data.AlarmContract.AlarmEntry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job 10: the alarms table through the app's content provider. */
@RunWith(RobolectricTestRunner.class)
public class AlarmProviderTest {

    /**
     * Only the columns the test needs are filled: hours, code, and a time of "0" put in as a
     * string.
     */
    static ContentValues alarm(int hours, int code) {
        ContentValues values = new ContentValues();
        values.put(AlarmEntry.COLUMN_ALARM_HOURS, hours);
        values.put(AlarmEntry.COLUMN_ALARM_HASH_CODE, code);
        values.put(AlarmEntry.COLUMN_ALARM_TIME_MILLS, "0");
        return values;
    }

    static int count(ContentResolver resolver, Uri uri) {
        // try-with-resources closes each cursor once it has been counted.
        try (Cursor cursor = resolver.query(uri, null, null, null, null)) {
            return cursor.getCount();
        }
    }

    @Test
    public void insertQueryUpdateAndDeleteAllOrOneWithNotification() {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        Uri first = resolver.insert(AlarmEntry.CONTENT_URI, alarm(6, 11));
        Uri second = resolver.insert(AlarmEntry.CONTENT_URI, alarm(7, 22));
        // Each insert notifies the list URI. The inserts give notifications 0 and 1.
        assertEquals(AlarmEntry.CONTENT_URI, shadowOf(resolver).getNotifiedUris().get(0).uri);
        assertEquals(2, count(resolver, AlarmEntry.CONTENT_URI));
        assertEquals(AlarmEntry.CONTENT_ITEM_TYPE, resolver.getType(second));
        assertEquals(AlarmEntry.CONTENT_LIST_TYPE, resolver.getType(AlarmEntry.CONTENT_URI));

        // An item URI limits the query to that row, whatever the selection, so it returns one row
        // with hours 7.
        try (Cursor one = resolver.query(second, new String[]{"hours"}, null, null, null)) {
            assertTrue(one.moveToFirst());
            assertEquals(1, one.getCount());
            assertEquals(7, one.getInt(0));
        }
        // A selection on the list URI finds the first alarm by its code, 11, and returns the id
        // its insert URI carried.
        try (Cursor byCode = resolver.query(AlarmEntry.CONTENT_URI, new String[]{"_id"}, "code=?", new String[]{"11"}, null)) {
            assertTrue(byCode.moveToFirst());
            assertEquals(ContentUris.parseId(first), byCode.getLong(0));
        }

        ContentValues off = new ContentValues();
        off.put(AlarmEntry.COLUMN_ALARM_CHECKED, 0);
        assertEquals(1, resolver.update(first, off, null, null));
        // The update of one row is notification 2, and it is sent on that row's item URI, not the
        // list URI.
        assertEquals(first, shadowOf(resolver).getNotifiedUris().get(2).uri);
        // An update on the list URI with no selection reaches both rows.
        assertEquals(2, resolver.update(AlarmEntry.CONTENT_URI, off, null, null));

        assertEquals(1, resolver.delete(first, null, null));
        assertEquals(1, count(resolver, AlarmEntry.CONTENT_URI));
        // Querying a deleted row's URI gives an empty cursor rather than failing.
        assertEquals(0, count(resolver, first));
        assertEquals(1, resolver.delete(AlarmEntry.CONTENT_URI, null, null));
        assertEquals(0, count(resolver, AlarmEntry.CONTENT_URI));
        // Six notifications in all: two inserts, two updates and two deletes, one for each call
        // that changed rows.
        assertEquals(6, shadowOf(resolver).getNotifiedUris().size());
    }
}

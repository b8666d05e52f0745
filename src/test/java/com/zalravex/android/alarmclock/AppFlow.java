package com.zalravex.android.alarmclock;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.os.Looper;
import android.widget.CalendarView;
import android.widget.EditText;
import android.widget.ListView;

import org.robolectric.RuntimeEnvironment;

import com.zalravex.android.alarmclock.data.AlarmContract.AlarmEntry;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Drives the app's screens as a user does: each screen is started from the intent that the
 * previous one sent, and views are clicked.
 */
final class AppFlow {

    private AppFlow() {
    }

    static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /** Runs the loaders' background work at once and then the main looper's queue. */
    static void idle() {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        for (int i = 0; i < 3; i++) {
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Starts the activity that the given screen last asked for. */
    static <T extends Activity> T follow(Activity from, Class<T> expected) {
        Intent next = shadowOf(from).getNextStartedActivity();
        if (next == null || !next.getComponent().getClassName().equals(expected.getName())) {
            throw new AssertionError("expected a start of " + expected.getName() + " but got " + next);
        }
        T activity = Robolectric.buildActivity(expected, next).setup().get();
        idle();
        return activity;
    }

    /** Clicks a button of the given screen and starts the screen that it asked for. */
    static <T extends Activity> T open(Activity from, int button, Class<T> screen) {
        from.findViewById(button).performClick();
        return follow(from, screen);
    }

    /** The launcher starts MainActivity; one of its action-bar buttons opens the screen. */
    static <T extends Activity> T openFromHome(int button, Class<T> screen) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
        return open(main, button, screen);
    }

    static ListOfAlarmsActivity openList() {
        return openFromHome(R.id.alarm_action, ListOfAlarmsActivity.class);
    }

    static AlarmActivity openNewAlarm(ListOfAlarmsActivity list) {
        return open(list, R.id.fab, AlarmActivity.class);
    }

    /** Taps the list row at the given position, which opens the editor with the row's URI. */
    static AlarmActivity openRow(ListOfAlarmsActivity list, int position) {
        ListView listView = list.findViewById(R.id.list_view_alarms);
        listView.performItemClick(listView.getAdapter().getView(position, null, listView), position,
                listView.getAdapter().getItemId(position));
        return follow(list, AlarmActivity.class);
    }

    static void type(Activity activity, int id, String text) {
        EditText field = activity.findViewById(id);
        field.setText(text);
    }

    /** Types the time and presses the alarm button; idles so the list reloads. */
    static void save(AlarmActivity alarm, String hours, String minutes) {
        type(alarm, R.id.hoursEdit, hours);
        type(alarm, R.id.minutesEdit, minutes);
        alarm.findViewById(R.id.alarmButton).performClick();
        idle();
    }

    /** What a tap on a day of the calendar does: its date-change listener gets the day. */
    static void pickDay(AlarmActivity alarm, Calendar day) {
        alarm.findViewById(R.id.calendarButton).performClick();
        CalendarView calendar = alarm.findViewById(R.id.simpleCalendarView);
        Object delegate = ReflectionHelpers.getField(calendar, "mDelegate");
        CalendarView.OnDateChangeListener listener = ReflectionHelpers.getField(delegate, "mOnDateChangeListener");
        listener.onSelectedDayChange(calendar, day.get(Calendar.YEAR), day.get(Calendar.MONTH),
                day.get(Calendar.DAY_OF_MONTH));
    }

    static List<ScheduledAlarm> scheduled() {
        AlarmManager alarmManager = (AlarmManager) context().getSystemService(Context.ALARM_SERVICE);
        return shadowOf(alarmManager).getScheduledAlarms();
    }

    static List<Integer> scheduledCodes() {
        List<Integer> codes = new ArrayList<>();
        for (ScheduledAlarm alarm : scheduled()) {
            codes.add(shadowOf(alarm.operation).getRequestCode());
        }
        return codes;
    }

    static ScheduledAlarm scheduledWithCode(int code) {
        for (ScheduledAlarm alarm : scheduled()) {
            if (shadowOf(alarm.operation).getRequestCode() == code) {
                return alarm;
            }
        }
        throw new AssertionError("no alarm scheduled under " + code + " in " + scheduledCodes());
    }

    /** Fires a scheduled broadcast as AlarmManager would and returns the activity it started. */
    static Intent fire(ScheduledAlarm alarm) throws PendingIntent.CanceledException {
        alarm.operation.send();
        idle();
        return shadowOf((Application) context()).getNextStartedActivity();
    }

    static ContentResolver resolver() {
        return context().getContentResolver();
    }

    /** All rows of the alarms table, by _id. */
    static List<ContentValues> rows() {
        List<ContentValues> rows = new ArrayList<>();
        try (Cursor cursor = resolver().query(AlarmEntry.CONTENT_URI, null, null, null, "_id")) {
            while (cursor.moveToNext()) {
                ContentValues values = new ContentValues();
                DatabaseUtils.cursorRowToContentValues(cursor, values);
                rows.add(values);
            }
        }
        return rows;
    }

    static Calendar today(int hours, int minutes) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, hours);
        calendar.set(Calendar.MINUTE, minutes);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar;
    }
}

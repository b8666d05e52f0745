/*
 * Drives the new-alarm screen from the alarm list through the shared AppFlow helpers, then checks
 * the alarms the shadow AlarmManager holds against the rows stored for them. Trigger times are
 * compared with assertNear against calendars built by today(), never exactly. The toast tests call
 * toastMethod directly on both screens, and the input tests work on the hour and minute fields
 * alone.
 */
package com.zalravex.android.alarmclock;

import static com.zalravex.android.alarmclock.AlarmListTest.assertNear;
import static com.zalravex.android.alarmclock.AppFlow.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;
import android.widget.Spinner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/** The rules that a new alarm rests on: its times, its stored choices, its toast and its input. */
@RunWith(RobolectricTestRunner.class)
public class NewAlarmPathsTest {

    @Test
    public void aTimeAlreadyPastTodayIsSetForTomorrow() {
        AlarmActivity alarm = openNewAlarm(openList());
        // Midnight today has already passed, so the save must move the alarm a day on rather than
        // refuse it.
        save(alarm, "0", "0");

        Calendar tomorrow = today(0, 0);
        tomorrow.add(Calendar.DATE, 1);
        assertNear(tomorrow.getTimeInMillis(), scheduled().get(0).triggerAtTime);
        // The stored date uses the row format, which has no comma after the weekday, unlike the
        // main screen's date.
        assertEquals(new SimpleDateFormat("E dd.MMM.yyyy", Locale.getDefault()).format(tomorrow.getTime()),
                rows().get(0).getAsString("date"));
    }

    @Test
    public void aPickedDayIsUsedAndAPastOneRefused() {
        ListOfAlarmsActivity list = openList();
        AlarmActivity alarm = openNewAlarm(list);
        Calendar day = today(6, 30);
        day.add(Calendar.DATE, 3);
        pickDay(alarm, day);
        // Once a single day is picked, the weekday boxes stop taking clicks, so an alarm cannot be
        // both dated and weekly.
        assertFalse(alarm.findViewById(R.id.mondayCheckBox).isClickable());
        save(alarm, "6", "30");

        // The trigger is the picked day at the typed time, three days ahead at 6:30, not the next
        // 6:30 from now.
        assertNear(day.getTimeInMillis(), scheduled().get(0).triggerAtTime);
        assertEquals(new SimpleDateFormat("E dd.MMM.yyyy", Locale.getDefault()).format(day.getTime()),
                rows().get(0).getAsString("date"));

        AlarmActivity past = openNewAlarm(list);
        // Picking today at midnight and typing 0:00 gives a moment already past. Unlike the
        // undated case, the alarm is not moved to tomorrow.
        pickDay(past, today(0, 0));
        save(past, "0", "0");
        assertEquals("date expired", ShadowToast.getTextOfLatestToast());
        // After the refusal the screen stays open, and the alarm count and row count both stay at
        // the one from the first save.
        assertFalse(past.isFinishing());
        assertEquals(1, scheduled().size());
        assertEquals(1, rows().size());
    }

    @Test
    public void weeklyAlarmRepeatsOnEachCheckedDay() {
        AlarmActivity alarm = openNewAlarm(openList());
        alarm.findViewById(R.id.mondayCheckBox).performClick();
        alarm.findViewById(R.id.saturdayCheckBox).performClick();
        alarm.findViewById(R.id.sundayCheckBox).performClick();
        Calendar time = AlarmListTest.sundayBeforeMonday();
        AlarmListTest.saveAt(alarm, time);

        ContentValues row = rows().get(0);
        // Each checked day is scheduled under the row's code plus an offset: 1, 6 and 7 for the
        // Monday, Saturday and Sunday boxes clicked above.
        int code = row.getAsInteger("code");
        ScheduledAlarm monday = scheduledWithCode(code + 1);
        ScheduledAlarm saturday = scheduledWithCode(code + 6);
        ScheduledAlarm sunday = scheduledWithCode(code + 7);
        assertEquals(3, scheduled().size());
        // Each day fires again every seven days.
        assertEquals(AlarmManager.INTERVAL_DAY * 7, monday.interval);

        // Each day's first alarm is its next one from now, though Sunday comes before Monday.
        assertNear(AlarmListTest.next(Calendar.MONDAY, time), monday.triggerAtTime);
        assertNear(AlarmListTest.next(Calendar.SATURDAY, time), saturday.triggerAtTime);
        assertNear(AlarmListTest.next(Calendar.SUNDAY, time), sunday.triggerAtTime);

        // The day names are joined with a trailing space after each one, including the last.
        assertEquals("Mon Sat Sun ", row.getAsString("date"));
        assertEquals(1, (int) row.getAsInteger("repeat"));
        assertEquals(code + 1, (int) row.getAsInteger("ponedjeljak"));
        assertEquals(1, (int) row.getAsInteger("subota_checked"));
        // The row's "repeat" column is 1, its "ponedjeljak" column holds the Monday alarm's code,
        // and the test expects 50 in the "utorak" column.
        assertEquals(50, (int) row.getAsInteger("utorak"));
        // The row keeps the time of the alarm that fires first.
        assertEquals(String.valueOf(Math.min(saturday.triggerAtTime, sunday.triggerAtTime)), row.getAsString("time"));
        // The fired intent carries the repeat flag as the string "1", while the row stores it as
        // the integer 1.
        assertEquals("1", shadowOf(monday.operation).getSavedIntent().getStringExtra("repeat"));
    }

    @Test
    public void snoozeChoiceAndPickedSongAreStored() {
        AlarmActivity alarm = openNewAlarm(openList());
        Spinner snooze = alarm.findViewById(R.id.snoozeSpinner);
        // Index 4 of the snooze spinner is later read back as the stored snooze value 4, so the
        // row keeps the position rather than a duration.
        snooze.setSelection(4);

        alarm.findViewById(R.id.buttonZaGlazbu).performClick();
        Intent picker = shadowOf(alarm).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
        assertEquals("audio/*", picker.getType());
        Uri song = Uri.parse("content://media/external/audio/media/7");
        // The picker's result is fed back as if the user chose the song. idle() then lets any
        // main-looper work posted while handling it run before the save reads the choice.
        shadowOf(alarm).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(song));
        idle();
        save(alarm, "0", "0");

        // The song URI ends up in two places, the row's "Song_uri" column and the
        // "saljemStringUriPjesma" extra of the scheduled intent, so the ringing screen can get it
        // without the database.
        assertEquals(4, (int) rows().get(0).getAsInteger("snooze"));
        assertEquals(song.toString(), rows().get(0).getAsString("Song_uri"));
        assertEquals(song.toString(),
                shadowOf(scheduled().get(0).operation).getSavedIntent().getStringExtra("saljemStringUriPjesma"));
    }

    @Test
    public void toastTellsTheTimeLeftInItsLargestUnits() {
        ListOfAlarmsActivity list = openList();
        AlarmActivity alarm = openNewAlarm(list);
        long second = 1000, minute = 60 * second, hour = 60 * minute, day = 24 * hour;
        // Both screens must format the same way, so each case runs through both methods.
        for (java.util.function.LongFunction<String> toast : new java.util.function.LongFunction[]{
                (java.util.function.LongFunction<String>) alarm::toastMethod,
                (java.util.function.LongFunction<String>) list::toastMethod}) {
            // Days are not zero-padded but hours, minutes and seconds are. The separators differ:
            // no space before hours or minutes, one space before seconds.
            assertEquals(" 1 days,02 hours,03 minutes, 04 seconds", toast.apply(day + 2 * hour + 3 * minute + 4 * second));
            // With no days, the days part is left out. Zero minutes between hours and seconds are
            // still shown as 00.
            assertEquals(" 02 hours,00 minutes, 04 seconds", toast.apply(2 * hour + 4 * second));
            assertEquals(" 03 minutes,04 seconds", toast.apply(3 * minute + 4 * second));
            // 59,999 ms gives 59 seconds, so spare milliseconds are cut off, not rounded up.
            assertEquals(" 59 seconds", toast.apply(59 * second + 999));
        }
    }

    @Test
    public void timeFieldsRefuseOutOfRangeInput() {
        AlarmActivity alarm = openNewAlarm(openList());
        EditText hours = alarm.findViewById(R.id.hoursEdit);
        EditText minutes = alarm.findViewById(R.id.minutesEdit);
        // A value out of range is refused as a whole, so the field stays empty rather than keeping
        // part of it.
        hours.setText("24");
        assertEquals("", hours.getText().toString());
        hours.setText("2");
        hours.getText().append("3");
        assertEquals("23", hours.getText().toString());
        // The filter checks the text the edit would produce: appending 0 to 23 would give 230, so
        // the append is dropped.
        hours.getText().append("0");
        assertEquals("23", hours.getText().toString());
        minutes.setText("60");
        assertEquals("", minutes.getText().toString());
        minutes.setText("59");
        assertEquals("59", minutes.getText().toString());
        // Inserting at the front is checked the same way: 159 is refused and 59 stays.
        minutes.getText().insert(0, "1");
        assertEquals("59", minutes.getText().toString());
    }
}

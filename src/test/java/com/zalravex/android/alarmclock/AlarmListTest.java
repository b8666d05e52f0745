/*
 * Tests the alarm list and editor through the same clicks a user makes. Results are read back from
 * the provider's rows, the shadow AlarmManager's broadcasts with their request codes, trigger
 * times and intervals, toasts, and the list's views. A save takes its request code from the
 * clock's second. A weekly alarm schedules one broadcast per checked day, at the code plus an
 * offset: Monday is +1, Wednesday +3 and Sunday +7, as asserted here. For that reason the tests
 * wait for a new second between saves, so codes never collide. AlarmAlertTest reuses row, rowBox
 * and assertNear.
 */
package com.zalravex.android.alarmclock;

import static com.zalravex.android.alarmclock.AppFlow.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlarmManager;
import android.content.ContentUris;
import android.content.ContentValues;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.zalravex.android.alarmclock.data.AlarmContract.AlarmEntry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/** Jobs 2 to 6: the list, a new alarm, editing, switching off and on, deleting. */
@RunWith(RobolectricTestRunner.class)
public class AlarmListTest {

    /**
     * getChildAt counts from the first visible row, which is the first row for the short lists in
     * these tests.
     */
    static View row(ListOfAlarmsActivity list, int position) {
        ListView listView = list.findViewById(R.id.list_view_alarms);
        return listView.getChildAt(position);
    }

    static String rowTime(ListOfAlarmsActivity list, int position) {
        return ((TextView) row(list, position).findViewById(R.id.alarmClockId)).getText().toString();
    }

    static CheckBox rowBox(ListOfAlarmsActivity list, int position) {
        return row(list, position).findViewById(R.id.ofOnCheckBox);
    }

    /** A time two minutes from now, as the user types it. */
    static Calendar inTwoMinutes() {
        // The user types only hours and minutes, so seconds are zeroed. For example, at 10:15:40
        // this gives 10:17:00, between 1 min 20 s and 2 min ahead, which is why the toast may say
        // 01 or 02 minutes.
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.MINUTE, 2);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar;
    }

    static void saveAt(AlarmActivity alarm, Calendar time) {
        // The numbers are typed without padding: 9:05 is typed as "9" and "5".
        save(alarm, String.valueOf(time.get(Calendar.HOUR_OF_DAY)), String.valueOf(time.get(Calendar.MINUTE)));
    }

    /** 0:00, already past, from Monday to Friday, and 23:59 at the weekend. The next Saturday
     * and Sunday then come before the next Monday, against the order the days are read in. */
    static Calendar sundayBeforeMonday() {
        // For example, on a Monday, 0:00 has passed, so the next Sunday is 6 days away and the
        // next Monday 7. On a Saturday, 23:59 is still ahead today, so Saturday comes first, then
        // Sunday, then Monday.
        int day = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
        return day == Calendar.SATURDAY || day == Calendar.SUNDAY ? today(23, 59) : today(0, 0);
    }

    /** The first time on the given weekday, at the given time's hour and minute, from now on. */
    static long next(int dayOfWeek, Calendar time) {
        Calendar day = today(time.get(Calendar.HOUR_OF_DAY), time.get(Calendar.MINUTE));
        // The one-second slack keeps a time just passed during the save on today. For example, on
        // a Wednesday with 0:00 and SUNDAY, the loop stops four days later.
        while (day.get(Calendar.DAY_OF_WEEK) != dayOfWeek || day.getTimeInMillis() < System.currentTimeMillis() - 1000) {
            day.add(Calendar.DATE, 1);
        }
        return day.getTimeInMillis();
    }

    static void assertNear(long expected, long actual) {
        // Allows up to one second either way, enough for the time between reading the clock and
        // the save.
        assertTrue("expected " + expected + " but was " + actual, Math.abs(expected - actual) < 1000);
    }

    @Test
    public void listShowsStoredAlarmsAndTheEmptyView() {
        ListOfAlarmsActivity list = openList();
        assertEquals(View.VISIBLE, list.findViewById(R.id.empty_view).getVisibility());

        // Rows are inserted straight through the resolver, not the editor. idle() then lets the
        // loader pick them up.
        ContentValues values = new ContentValues();
        values.put("hours", 5);
        values.put("minutes", 7);
        values.put("code", 11);
        values.put("time", "0");
        values.put("date", "Mon 01.Jun.2026");
        values.put("on_of", 1);
        resolver().insert(AlarmEntry.CONTENT_URI, values);
        values.put("hours", 12);
        values.put("minutes", 30);
        values.put("on_of", 0);
        resolver().insert(AlarmEntry.CONTENT_URI, values);
        idle();

        assertEquals(View.GONE, list.findViewById(R.id.empty_view).getVisibility());
        // Minutes are shown with two digits: 7 shows as "07".
        assertEquals("5:07", rowTime(list, 0));
        assertEquals("12:30", rowTime(list, 1));
        assertEquals("Mon 01.Jun.2026",
                ((TextView) row(list, 0).findViewById(R.id.alarmClockDateId)).getText().toString());
        assertTrue(rowBox(list, 0).isChecked());
        assertFalse(rowBox(list, 1).isChecked());

        // Each action-bar button of the list starts its own screen; open() fails if another
        // activity is started.
        open(list, R.id.clock_action, MainActivity.class);
        open(list, R.id.stopwatch_action, StopWatchActivity.class);
        open(list, R.id.timer_action, TimerActivity.class);
    }

    @Test
    public void newAlarmIsScheduledToastedAndStored() throws InterruptedException {
        ListOfAlarmsActivity list = openList();
        AlarmActivity alarm = openNewAlarm(list);
        Calendar time = inTwoMinutes();
        saveAt(alarm, time);

        // The editor closes itself after a successful save.
        assertTrue(alarm.isFinishing());
        ScheduledAlarm scheduled = scheduled().get(0);
        assertEquals(1, scheduled().size());
        assertEquals(AlarmManager.RTC_WAKEUP, scheduled.type);
        assertNear(time.getTimeInMillis(), scheduled.triggerAtTime);
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().matches("Alarm in 0[12] minutes,\\d\\d seconds"));

        ContentValues row = rows().get(0);
        assertEquals(time.get(Calendar.HOUR_OF_DAY), (int) row.getAsInteger("hours"));
        assertEquals(time.get(Calendar.MINUTE), (int) row.getAsInteger("minutes"));
        // The stored code is the request code of the one broadcast scheduled.
        assertEquals(scheduledCodes().get(0), row.getAsInteger("code"));
        // The time column holds the trigger time in milliseconds, as text.
        assertEquals(String.valueOf(scheduled.triggerAtTime), row.getAsString("time"));
        assertEquals(new SimpleDateFormat("E dd.MMM.yyyy", Locale.getDefault()).format(time.getTime()), row.getAsString("date"));
        assertEquals(1, (int) row.getAsInteger("on_of"));
        // Stored defaults for a one-shot alarm; snooze 2 is the value that the alert turns into 10
        // minutes.
        assertEquals(0, (int) row.getAsInteger("repeat"));
        assertEquals(2, (int) row.getAsInteger("snooze"));
        assertEquals(50, (int) row.getAsInteger("ponedjeljak"));

        assertEquals(String.format(Locale.US, "%d:%02d", time.get(Calendar.HOUR_OF_DAY), time.get(Calendar.MINUTE)),
                rowTime(list, 0));

        // A weekly alarm and a one-shot alarm saved the next second, one that differs from it in
        // the last digit only, keep their own broadcasts.
        AlarmActivity weekly = openNewAlarm(list);
        weekly.findViewById(R.id.mondayCheckBox).performClick();
        AlarmActivity next = openNewAlarm(list);
        // Ensures that the second's last digit is not 9, so the next second differs from it only
        // in that digit, with no carry. For example, the weekly alarm saves at ...3 and the
        // one-shot at ...4.
        do {
            waitForNextSecond();
        } while (System.currentTimeMillis() / 1000 % 10 == 9);
        saveAt(weekly, time);
        waitForNextSecond();
        saveAt(next, time);
        // One one-shot, one Monday broadcast and the later one-shot: three shows that none
        // replaced another.
        assertEquals(3, scheduled().size());
    }

    /** The editor's request code comes from the clock's second: a later save gets a new one. */
    static void waitForNextSecond() throws InterruptedException {
        // Polls every 20 ms until the whole-second value changes.
        long second = System.currentTimeMillis() / 1000;
        while (System.currentTimeMillis() / 1000 == second) {
            Thread.sleep(20);
        }
    }

    /** Waits for a new second first, so that its codes differ from the alarm made before. */
    static int newWeekly(ListOfAlarmsActivity list, Calendar time, int... dayBoxes) throws InterruptedException {
        waitForNextSecond();
        AlarmActivity alarm = openNewAlarm(list);
        for (int box : dayBoxes) {
            alarm.findViewById(box).performClick();
        }
        saveAt(alarm, time);
        // Rows come back sorted by _id, so the last one is the alarm just saved.
        return rows().get(rows().size() - 1).getAsInteger("code");
    }

    @Test
    public void editingReschedulesAndUpdatesTheRow() throws InterruptedException {
        ListOfAlarmsActivity list = openList();
        saveAt(openNewAlarm(list), inTwoMinutes());
        int oldCode = scheduledCodes().get(0);
        String label = rows().get(0).getAsString("date");
        // The edit must fall in a new second, so that its new code can differ from the old one.
        waitForNextSecond();

        AlarmActivity edit = openRow(list, 0);
        // The editor opened from a row shows that row's stored minutes and label.
        assertEquals(rows().get(0).getAsString("minutes"), ((TextView) edit.findViewById(R.id.minutesEdit)).getText().toString());
        Calendar time = inTwoMinutes();
        assertEquals(label, ((TextView) edit.findViewById(R.id.dateSetTextView)).getText().toString());
        time.add(Calendar.MINUTE, 1);
        saveAt(edit, time);

        // The old broadcast is cancelled: one remains, under a new code, and there is still one
        // row.
        assertEquals(1, scheduled().size());
        int newCode = scheduledCodes().get(0);
        assertTrue(newCode != oldCode);
        assertNear(time.getTimeInMillis(), scheduled().get(0).triggerAtTime);
        assertEquals(1, rows().size());
        assertEquals(newCode, (int) rows().get(0).getAsInteger("code"));
        assertEquals(time.get(Calendar.MINUTE), (int) rows().get(0).getAsInteger("minutes"));
        assertEquals(String.format(Locale.US, "%d:%02d", time.get(Calendar.HOUR_OF_DAY), time.get(Calendar.MINUTE)),
                rowTime(list, 0));

        // Stored days ago with the label kept: the alarm moves on to its next time from now.
        ContentValues stale = new ContentValues();
        // Moves the stored trigger three days back. Saving the same time again must still schedule
        // from now, not from the stored value.
        stale.put("time", String.valueOf(time.getTimeInMillis() - 3 * AlarmManager.INTERVAL_DAY));
        resolver().update(ContentUris.withAppendedId(AlarmEntry.CONTENT_URI, rows().get(0).getAsLong("_id")), stale, null, null);
        waitForNextSecond();
        saveAt(openRow(list, 0), time);
        assertNear(time.getTimeInMillis(), scheduled().get(0).triggerAtTime);
    }

    @Test
    public void editingWithANewDayOrWeekdaysReplacesTheOldBroadcasts() throws InterruptedException {
        ListOfAlarmsActivity list = openList();
        AlarmActivity alarm = openNewAlarm(list);
        ((Spinner) alarm.findViewById(R.id.snoozeSpinner)).setSelection(3);
        save(alarm, "0", "0");
        waitForNextSecond();

        AlarmActivity newDay = openRow(list, 0);
        // The editor restores the stored snooze choice.
        assertEquals(3, ((Spinner) newDay.findViewById(R.id.snoozeSpinner)).getSelectedItemPosition());
        Calendar day = today(6, 30);
        day.add(Calendar.DATE, 2);
        // Picks a day two days ahead through the calendar's listener, as a tap would.
        pickDay(newDay, day);
        save(newDay, "6", "30");
        int dayCode = rows().get(0).getAsInteger("code");
        // Only the broadcast for the new day remains; the old one is cancelled.
        assertEquals(Collections.singletonList(dayCode), scheduledCodes());
        assertNear(day.getTimeInMillis(), scheduled().get(0).triggerAtTime);
        assertEquals(new SimpleDateFormat("E dd.MMM.yyyy", Locale.getDefault()).format(day.getTime()), rows().get(0).getAsString("date"));
        waitForNextSecond();

        AlarmActivity weekly = openRow(list, 0);
        weekly.findViewById(R.id.mondayCheckBox).performClick();
        save(weekly, "9", "45");
        int weeklyCode = rows().get(0).getAsInteger("code");
        // Checking Monday turns the alarm weekly. Its one broadcast is at code + 1, and the date
        // column holds the day's short name.
        assertEquals(Collections.singletonList(weeklyCode + 1), scheduledCodes());
        assertEquals("Mon ", rows().get(0).getAsString("date"));
        assertEquals(3, (int) rows().get(0).getAsInteger("snooze"));
        assertEquals(1, rows().size());
        waitForNextSecond();

        AlarmActivity again = openRow(list, 0);
        assertTrue(((CheckBox) again.findViewById(R.id.mondayCheckBox)).isChecked());
        again.findViewById(R.id.sundayCheckBox).performClick();
        Calendar time = sundayBeforeMonday();
        saveAt(again, time);
        int code = rows().get(0).getAsInteger("code");
        // Monday and Sunday give code + 1 and code + 7. Sunday's trigger is the next Sunday from
        // now, not the next after Monday.
        assertEquals(Arrays.asList(code + 1, code + 7), sorted(scheduledCodes()));
        assertNear(next(Calendar.SUNDAY, time), scheduledWithCode(code + 7).triggerAtTime);
    }

    @Test
    public void switchingOffAndOnCancelsAndSchedulesEachPath() throws InterruptedException {
        ListOfAlarmsActivity list = openList();
        Calendar time = inTwoMinutes();
        saveAt(openNewAlarm(list), time);
        int oneShot = rows().get(0).getAsInteger("code");
        Calendar weeklyTime = sundayBeforeMonday();
        // Three days give three broadcasts, at weekly + 1, + 3 and + 7, plus the one-shot: four in
        // all.
        int weekly = newWeekly(list, weeklyTime, R.id.mondayCheckBox, R.id.wednesdayCheckBox, R.id.sundayCheckBox);
        List<Integer> weeklyCodes = Arrays.asList(weekly + 1, weekly + 3, weekly + 7);
        assertEquals(4, scheduled().size());

        // One-shot off: only its broadcast goes, the row and the box say off.
        rowBox(list, 0).performClick();
        idle();
        assertEquals(weeklyCodes, sorted(scheduledCodes()));
        assertEquals(0, (int) rows().get(0).getAsInteger("on_of"));
        assertFalse(rowBox(list, 0).isChecked());

        // Weekly off: every day's broadcast goes.
        rowBox(list, 1).performClick();
        idle();
        assertEquals(Collections.emptyList(), scheduledCodes());
        assertEquals(0, (int) rows().get(1).getAsInteger("on_of"));

        // One-shot on: scheduled again under its code at its next time, with a new label.
        ContentValues stale = new ContentValues();
        // The stale label must be replaced by the date of the next trigger when the alarm is
        // switched on.
        stale.put("date", "old");
        resolver().update(ContentUris.withAppendedId(AlarmEntry.CONTENT_URI, rows().get(0).getAsLong("_id")), stale, null, null);
        rowBox(list, 0).performClick();
        idle();
        // Under two minutes have passed, so the one-shot's next time is still the same time today.
        assertNear(time.getTimeInMillis(), scheduledWithCode(oneShot).triggerAtTime);
        assertEquals(new SimpleDateFormat("E dd.MMM.yyyy", Locale.getDefault()).format(time.getTime()), rows().get(0).getAsString("date"));
        assertEquals(1, (int) rows().get(0).getAsInteger("on_of"));
        assertTrue(rowBox(list, 0).isChecked());
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Alarm in"));

        // Weekly on: each day under its stored code, weekly, from its next time; off again leaves
        // none of them.
        rowBox(list, 1).performClick();
        idle();
        List<Integer> all = new ArrayList<>(weeklyCodes);
        all.add(oneShot);
        assertEquals(sorted(all), sorted(scheduledCodes()));
        int[] days = {Calendar.MONDAY, Calendar.WEDNESDAY, Calendar.SUNDAY};
        for (int i = 0; i < days.length; i++) {
            ScheduledAlarm day = scheduledWithCode(weeklyCodes.get(i));
            assertEquals(AlarmManager.INTERVAL_DAY * 7, day.interval);
            assertNear(next(days[i], weeklyTime), day.triggerAtTime);
        }
        assertEquals(1, (int) rows().get(1).getAsInteger("on_of"));
        // Switching off again leaves only the one-shot scheduled.
        rowBox(list, 1).performClick();
        idle();
        assertEquals(Collections.singletonList(oneShot), scheduledCodes());
    }

    static List<Integer> sorted(List<Integer> codes) {
        // Sorts a copy, so the caller's list is not changed.
        List<Integer> copy = new ArrayList<>(codes);
        Collections.sort(copy);
        return copy;
    }

    @Test
    public void deletingOneAndAllCancelsAndRemoves() throws InterruptedException {
        ListOfAlarmsActivity list = openList();
        Calendar time = inTwoMinutes();
        saveAt(openNewAlarm(list), time);
        int oneShot = rows().get(0).getAsInteger("code");
        int weekly = newWeekly(list, time, R.id.tuesdayCheckBox, R.id.fridayCheckBox);

        // Deleting the weekly row cancels both its Tuesday and Friday broadcasts and removes only
        // that row.
        row(list, 1).findViewById(R.id.deleteAlarmButton).performClick();
        idle();
        assertEquals(Collections.singletonList(oneShot), scheduledCodes());
        assertEquals(1, rows().size());
        assertEquals(oneShot, (int) rows().get(0).getAsInteger("code"));

        newWeekly(list, time, R.id.saturdayCheckBox);
        assertEquals(2, scheduled().size());
        // Delete all cancels every broadcast, empties the table, and the empty view appears again.
        list.findViewById(R.id.alarmsDeleteAll).performClick();
        idle();
        assertEquals(Collections.emptyList(), scheduledCodes());
        assertEquals(0, rows().size());
        assertEquals(View.VISIBLE, list.findViewById(R.id.empty_view).getVisibility());
    }
}

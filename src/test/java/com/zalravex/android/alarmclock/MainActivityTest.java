/*
 * Starts the launcher screen with the same main/launcher intent a home screen sends and checks
 * that its date field shows today's date. Then, starting from that one instance, it passes each
 * action bar item to AppFlow.open with the screen it is expected to open.
 */
package com.zalravex.android.alarmclock;

import static org.junit.Assert.assertEquals;
import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void showsTodayAndOpensEachScreenFromTheActionBar() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();

        // Uses the default locale because the screen's text must match it: weekday abbreviation, a
        // comma, two-digit day, month abbreviation and four-digit year.
        String today = new SimpleDateFormat("E, dd.MMM.yyyy", Locale.getDefault()).format(new Date());
        assertEquals(today, ((TextView) main.findViewById(R.id.dateTextView)).getText().toString());

        AppFlow.open(main, R.id.stopwatch_action, StopWatchActivity.class);
        AppFlow.open(main, R.id.alarm_action, ListOfAlarmsActivity.class);
        AppFlow.open(main, R.id.timer_action, TimerActivity.class);
    }
}

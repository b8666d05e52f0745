package com.zalravex.android.alarmclock;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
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

        String today = new SimpleDateFormat("E, dd.MMM.yyyy", Locale.getDefault()).format(new Date());
        assertEquals(today, ((TextView) main.findViewById(R.id.dateTextView)).getText().toString());

        int[] buttons = {R.id.stopwatch_action, R.id.alarm_action, R.id.timer_action};
        Class<?>[] screens = {StopWatchActivity.class, ListOfAlarmsActivity.class, TimerActivity.class};
        for (int i = 0; i < buttons.length; i++) {
            main.findViewById(buttons[i]).performClick();
            Intent started = shadowOf(main).getNextStartedActivity();
            assertEquals(screens[i].getName(), started.getComponent().getClassName());
            Robolectric.buildActivity(screens[i].asSubclass(Activity.class), started).setup();
        }
    }
}

/*
 * Exercises the stopwatch screen: its main total, its second display for the time since the last
 * lap, and the lap rows added to its container. Each check clicks a button and then calls run() to
 * move the system clock and process a few queued updates, then reads the shown text. Only minutes
 * and seconds are compared exactly, because hundredths drift with the queued tasks. The two tests
 * also cover which buttons accept clicks in each state, and that updates stop once the screen is
 * destroyed.
 */
package com.zalravex.android.alarmclock;

import static com.zalravex.android.alarmclock.AppFlow.open;
import static com.zalravex.android.alarmclock.AppFlow.openFromHome;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

/** Job 8: the stopwatch. Its updates re-post themselves at once, so the clock is advanced and
 * the main looper's tasks are run one at a time. */
@RunWith(RobolectricTestRunner.class)
public class StopWatchTest {

    /**
     * Reaches the stopwatch from the home screen's action bar, the same way a user would.
     */
    static StopWatchActivity openWatch() {
        return openFromHome(R.id.stopwatch_action, StopWatchActivity.class);
    }

    /** Other queued tasks may move the clock a few milliseconds on, so hundredths are not compared. */
    static void run(long millis) {
        ShadowSystemClock.advanceBy(Duration.ofMillis(millis));
        // Runs a fixed number of single tasks instead of idling the looper. A task that re-posts
        // itself would never leave the queue empty, so idling would not return.
        for (int i = 0; i < 4; i++) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
    }

    static String text(StopWatchActivity watch, int id) {
        return ((TextView) watch.findViewById(id)).getText().toString();
    }

    static String lap(StopWatchActivity watch, int index, int id) {
        LinearLayout container = watch.findViewById(R.id.container);
        return ((TextView) container.getChildAt(index).findViewById(id)).getText().toString();
    }

    @Test
    public void startLapPauseAndStop() {
        StopWatchActivity watch = openWatch();
        assertFalse(watch.findViewById(R.id.pause).isClickable());

        watch.findViewById(R.id.start).performClick();
        // 5.25 s shows as 00:05, so the minutes:seconds field drops the fraction. The hundredths
        // field shows only two digits.
        run(5250);
        assertEquals("00:05", text(watch, R.id.timerValue));
        assertTrue(text(watch, R.id.timerMillsValue).matches("\\d\\d"));
        assertFalse(watch.findViewById(R.id.start).isClickable());
        assertTrue(watch.findViewById(R.id.lap).isClickable());

        watch.findViewById(R.id.lap).performClick();
        // The first lap is row 0, numbered "1.", and holds the total at the moment of the click as
        // minutes:seconds:hundredths.
        assertEquals("1.", lap(watch, 0, R.id.lapNumber));
        assertTrue(lap(watch, 0, R.id.textContainer).matches("00:05:\\d\\d"));
        run(2000);
        assertEquals("00:07", text(watch, R.id.timerValue));
        // Two seconds after the lap, the total reads 7 s and the second display reads 2 s, counted
        // from the lap.
        assertEquals("00:02", text(watch, R.id.timer2Value));

        watch.findViewById(R.id.pause).performClick();
        assertTrue(watch.findViewById(R.id.start).isClickable());
        assertFalse(watch.findViewById(R.id.lap).isClickable());
        // Ten seconds of clock time while paused leave the total unchanged.
        run(10000);
        assertEquals("00:07", text(watch, R.id.timerValue));

        watch.findViewById(R.id.stop).performClick();
        // Stop clears all four fields and removes every lap row, and the stop button then refuses
        // clicks until there is something to stop.
        assertEquals("00:00", text(watch, R.id.timerValue));
        assertEquals("00", text(watch, R.id.timerMillsValue));
        assertEquals("00:00", text(watch, R.id.timer2Value));
        assertEquals("00", text(watch, R.id.timer2MillsValue));
        assertEquals(0, ((LinearLayout) watch.findViewById(R.id.container)).getChildCount());
        assertFalse(watch.findViewById(R.id.stop).isClickable());

        open(watch, R.id.clock_action, MainActivity.class);
        open(watch, R.id.alarm_action, ListOfAlarmsActivity.class);
        open(watch, R.id.timer_action, TimerActivity.class);

        // Back while running closes the screen, and its updates stop with it.
        ActivityController<StopWatchActivity> back = Robolectric.buildActivity(StopWatchActivity.class).setup();
        back.get().findViewById(R.id.start).performClick();
        run(1000);
        back.get().onBackPressed();
        back.pause().stop().destroy();
        // The text is read after destroy. Five more seconds of clock time must then leave it
        // unchanged, which shows no update task is still writing to the view.
        String shown = text(back.get(), R.id.timerValue);
        run(5000);
        assertEquals(shown, text(back.get(), R.id.timerValue));
    }

    @Test
    public void resumeContinuesFromBankedTimeAndLapsStackNewestFirst() {
        StopWatchActivity watch = openWatch();
        watch.findViewById(R.id.start).performClick();
        run(3000);
        watch.findViewById(R.id.pause).performClick();
        // A minute passes while paused, and none of it may be counted.
        run(60000);
        watch.findViewById(R.id.start).performClick();
        run(4000);
        // 3 s before the pause plus 4 s after it give 7 s. With no lap taken yet, the lap display
        // counts from the start and matches the total.
        assertEquals("00:07", text(watch, R.id.timerValue));
        assertEquals("00:07", text(watch, R.id.timer2Value));

        watch.findViewById(R.id.lap).performClick();
        run(1000);
        watch.findViewById(R.id.lap).performClick();
        // New laps are inserted at index 0, so the newest is on top with the highest number. Its
        // total is 8 s and its own lap time is 1 s.
        assertEquals("2.", lap(watch, 0, R.id.lapNumber));
        assertTrue(lap(watch, 0, R.id.textContainer).startsWith("00:08:"));
        assertTrue(lap(watch, 0, R.id.currentLapContainer).startsWith("00:01:"));
        assertEquals("1.", lap(watch, 1, R.id.lapNumber));
        // The older lap, now row 1, ran from the start to the first lap click, 7 s.
        assertTrue(lap(watch, 1, R.id.currentLapContainer).startsWith("00:07:"));

        watch.findViewById(R.id.stop).performClick();
        watch.findViewById(R.id.start).performClick();
        run(1000);
        watch.findViewById(R.id.lap).performClick();
        // After stop and a fresh start, lap numbering begins at "1." again and only the new row
        // exists.
        assertEquals("1.", lap(watch, 0, R.id.lapNumber));
        assertEquals(1, ((LinearLayout) watch.findViewById(R.id.container)).getChildCount());
    }
}

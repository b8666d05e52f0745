/*
 * Drives the countdown screen, covering the set/cancel toggle, the running display and progress
 * bar, pause and continue, stop, and the ring with its dialog. start() fills the three fields and
 * presses start. advance() moves the main looper's clock so the countdown's delayed ticks and
 * finish run. Tests that reach the ring call toneExists() first so the shadow MediaPlayer can play
 * the alarm tone. The remaining checks build screens by hand and destroy them, to show a countdown
 * or tone does not outlive its screen.
 */
package com.zalravex.android.alarmclock;

import static com.zalravex.android.alarmclock.AppFlow.context;
import static com.zalravex.android.alarmclock.AppFlow.open;
import static com.zalravex.android.alarmclock.AppFlow.openFromHome;
import static com.zalravex.android.alarmclock.AppFlow.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.media.RingtoneManager;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;

/** Job 9: the countdown timer, its clock advanced as its CountDownTimer sees it. */
@RunWith(RobolectricTestRunner.class)
public class TimerTest {

    static TimerActivity openTimer() {
        return openFromHome(R.id.timer_action, TimerActivity.class);
    }

    /**
     * The set button must be pressed first to show the fields. Empty strings are typed as they
     * are, so callers can leave a field blank.
     */
    static void start(TimerActivity timer, String hours, String minutes, String seconds) {
        timer.findViewById(R.id.set_timer_button).performClick();
        type(timer, R.id.edit_text_hours, hours);
        type(timer, R.id.edit_text_minutes, minutes);
        type(timer, R.id.edit_text_seconds, seconds);
        timer.findViewById(R.id.StartTheTimerButton).performClick();
    }

    /**
     * idleFor moves the looper's clock and runs every task that falls due, which suits the
     * countdown's delayed messages. Unlike the stopwatch's updates, they do not re-post at once.
     */
    static void advance(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    static String display(TimerActivity timer) {
        return ((TextView) timer.findViewById(R.id.textViewSaBrojevima)).getText().toString();
    }

    /** A device has the default alarm tone; Robolectric's MediaPlayer plays only what it is told of. */
    static void toneExists() {
        // Gives the default alarm URI a 60-second length and no preparation delay, so prepare and
        // start succeed right away.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(context(), RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM)),
                new ShadowMediaPlayer.MediaInfo(60000, 0));
    }

    @Test
    public void countsDownThenRingsAndTheDialogResetsTheScreen() {
        toneExists();
        TimerActivity timer = openTimer();
        timer.findViewById(R.id.set_timer_button).performClick();
        assertEquals(View.VISIBLE, timer.findViewById(R.id.edit_text_hours).getVisibility());
        assertEquals("Cancel", ((Button) timer.findViewById(R.id.set_timer_button)).getText().toString());
        timer.findViewById(R.id.set_timer_button).performClick();
        assertEquals(View.INVISIBLE, timer.findViewById(R.id.edit_text_hours).getVisibility());
        assertEquals("Set timer", ((Button) timer.findViewById(R.id.set_timer_button)).getText().toString());

        start(timer, "0", "1", "5");
        // 1 min 5 s is 65 s. After 5.5 s, 59.5 s remain and the display shows 00:00:59, dropping
        // the fraction.
        advance(5500);
        assertEquals("00:00:59", display(timer));
        ProgressBar progress = timer.findViewById(R.id.progress);
        // The bar's maximum is the whole duration in milliseconds, 65,000 for 1:05.
        assertEquals(65000, progress.getMax());
        // Progress counts elapsed milliseconds and is set on ticks, so after 5.5 s it lies between
        // 5,400 and 5,500 rather than exactly on 5,500.
        assertTrue(progress.getProgress() >= 5400 && progress.getProgress() <= 5500);
        assertEquals(View.VISIBLE, timer.findViewById(R.id.pauseButton).getVisibility());

        advance(60000);
        // When the countdown ends, the screen restarts itself, which brings it to the front. It
        // also loops the tone and shows a dialog that only its button can close.
        assertEquals(TimerActivity.class.getName(), shadowOf(timer).getNextStartedActivity().getComponent().getClassName());
        assertTrue(shadowOf(timer.mediaPlayer).isReallyPlaying());
        assertTrue(timer.mediaPlayer.isLooping());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertFalse(shadowOf((Dialog) dialog).isCancelable());
        assertEquals("Timer", shadowOf((Dialog) dialog).getTitle().toString());

        dialog.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        // Lets the click's posted work finish before the player state and views are read.
        shadowOf(Looper.getMainLooper()).idle();
        // The dialog's button releases the player, which puts it in the END state, and returns the
        // screen to the state it had before a start: zero display, start shown, stop hidden, empty
        // bar.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(timer.mediaPlayer).getState());
        assertEquals("00:00:00", display(timer));
        assertEquals(View.VISIBLE, timer.findViewById(R.id.StartTheTimerButton).getVisibility());
        assertEquals(View.INVISIBLE, timer.findViewById(R.id.stopTimerButton).getVisibility());
        assertEquals(0, progress.getProgress());

        open(timer, R.id.clock_action, MainActivity.class);
        open(timer, R.id.alarm_action, ListOfAlarmsActivity.class);
        open(timer, R.id.stopwatch_action, StopWatchActivity.class);
    }

    @Test
    public void pauseKeepsTheTimeLeftAndContinueResumesFromIt() {
        TimerActivity timer = openTimer();
        // Blank hours and minutes count as zero, so this starts a 30-second countdown.
        start(timer, "", "", "30");
        advance(10500);
        timer.findViewById(R.id.pauseButton).performClick();
        assertEquals("Continue", ((Button) timer.findViewById(R.id.pauseButton)).getText().toString());
        advance(60000);
        // After 10.5 s of 30, 19.5 s remain and show as 19. A paused minute changes nothing, and
        // since the end never comes, no dialog appears.
        assertEquals("00:00:19", display(timer));
        assertNull(ShadowDialog.getLatestDialog());

        timer.findViewById(R.id.pauseButton).performClick();
        assertEquals("Pause", ((Button) timer.findViewById(R.id.pauseButton)).getText().toString());
        advance(9000);
        // Continuing from 19.5 s and running 9 s leaves 10.5 s, shown as 00:00:10.
        assertEquals("00:00:10", display(timer));

        timer.findViewById(R.id.stopTimerButton).performClick();
        // After stop, a minute more brings no ring and no dialog, and the set button is back.
        advance(60000);
        assertEquals("00:00:00", display(timer));
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(View.VISIBLE, timer.findViewById(R.id.set_timer_button).getVisibility());

        // Back while counting down closes the screen, and the countdown ends with it.
        ActivityController<TimerActivity> back = Robolectric.buildActivity(TimerActivity.class).setup();
        start(back.get(), "", "", "5");
        back.get().onBackPressed();
        back.pause().stop().destroy();
        advance(10000);
        assertNull(ShadowDialog.getLatestDialog());

        // Closed while ringing, as when the phone is turned, the screen stops its tone.
        toneExists();
        ActivityController<TimerActivity> ringing = Robolectric.buildActivity(TimerActivity.class).setup();
        start(ringing.get(), "", "", "1");
        // Two seconds is past the one-second countdown, so the tone has started by the time the
        // controller is destroyed.
        advance(2000);
        assertTrue(shadowOf(ringing.get().mediaPlayer).isReallyPlaying());
        ringing.pause().stop().destroy();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(ringing.get().mediaPlayer).getState());
    }

    @Test
    public void emptyInputStartsNothingAndFieldsStayInRange() {
        TimerActivity timer = openTimer();
        // With every field blank there is nothing to count down, so the screen stays in its set-up
        // state.
        start(timer, "", "", "");
        assertEquals(View.VISIBLE, timer.findViewById(R.id.StartTheTimerButton).getVisibility());
        assertEquals(View.INVISIBLE, timer.findViewById(R.id.pauseButton).getVisibility());

        EditText hours = timer.findViewById(R.id.edit_text_hours);
        // The hours field accepts up to 99, and the seconds field refuses 60 as the alarm screen's
        // minutes do.
        hours.setText("100");
        assertEquals("", hours.getText().toString());
        hours.setText("99");
        assertEquals("99", hours.getText().toString());
        EditText seconds = timer.findViewById(R.id.edit_text_seconds);
        seconds.setText("60");
        assertEquals("", seconds.getText().toString());
        // Hours hold 99 and the other fields are blank, so 99:00:00 runs. After 1.5 s it shows
        // 98:59:58, hours above 24 kept as they are.
        timer.findViewById(R.id.StartTheTimerButton).performClick();
        advance(1500);
        assertEquals("98:59:58", display(timer));
    }
}

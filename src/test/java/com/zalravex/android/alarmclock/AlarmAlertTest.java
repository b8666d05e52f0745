/*
 * Tests the alert side end to end. An alarm is saved through the list and the editor with the
 * AppFlow helpers, and its scheduled PendingIntent is fired as AlarmManager would fire it.
 * AlarmAlertActivity is then built from the intent that the receiver started. The tests check the
 * shadow Vibrator, the alert's MediaPlayer, the snooze rescheduled in the shadow AlarmManager and
 * the on_of column the provider stores. The last test calls AlarmAlertBroadcastReceiver directly,
 * to see which extras it passes on and under what names.
 */
package com.zalravex.android.alarmclock;

import static com.zalravex.android.alarmclock.AlarmListTest.assertNear;
import static com.zalravex.android.alarmclock.AlarmListTest.rowBox;
import static com.zalravex.android.alarmclock.AppFlow.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Vibrator;
import android.widget.Spinner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.util.Calendar;

/** Job 7: a scheduled alarm fires, the alert rings, and Stop, Back and Snooze act on it. */
@RunWith(RobolectricTestRunner.class)
public class AlarmAlertTest {

    /**
     * Registered as playable in soundsExist. The receiver test passes it as the chosen song.
     */
    static final Uri SONG = Uri.parse("content://media/external/audio/media/7");

    /** A device has these sound files; Robolectric's MediaPlayer plays only what it is told of. */
    @Before
    public void soundsExist() {
        // MediaInfo takes a duration of 60000 ms and no preparation delay. A URI not registered
        // here, such as media/8 below, cannot be opened by the shadow player.
        for (Uri uri : new Uri[]{SONG, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM)}) {
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(context(), uri), new ShadowMediaPlayer.MediaInfo(60000, 0));
        }
    }

    /**
     * The new-task flag is required to start an activity from a receiver's context. setup() runs
     * create, start and resume, so the alert is already ringing when this returns.
     */
    static ActivityController<AlarmAlertActivity> ring(ScheduledAlarm alarm) throws Exception {
        Intent alert = fire(alarm);
        assertEquals(AlarmAlertActivity.class.getName(), alert.getComponent().getClassName());
        assertTrue((alert.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        return Robolectric.buildActivity(AlarmAlertActivity.class, alert).setup();
    }

    static ShadowMediaPlayer player(AlarmAlertActivity alert) {
        // Reads the activity's private field by its name "mediaPlayer"; renaming that field breaks
        // every test here that calls player().
        MediaPlayer mediaPlayer = ReflectionHelpers.getField(alert, "mediaPlayer");
        return shadowOf(mediaPlayer);
    }

    static Vibrator vibrator() {
        return (Vibrator) context().getSystemService(Context.VIBRATOR_SERVICE);
    }

    @Test
    public void firedAlarmRingsSnoozesAndStops() throws Exception {
        // A one-shot alarm at 0:00 with default settings; it is the only row, so its _id and code
        // are read from row 0.
        ListOfAlarmsActivity list = openList();
        AlarmActivity editor = openNewAlarm(list);
        save(editor, "0", "0");
        long id = rows().get(0).getAsLong("_id");
        int code = rows().get(0).getAsInteger("code");

        // The alarm rings in a new process, in which the list never set its static context.
        ListOfAlarmsActivity.mContext = null;
        // Saving scheduled exactly one broadcast, so index 0 is that alarm.
        ActivityController<AlarmAlertActivity> controller = ring(scheduled().get(0));
        AlarmAlertActivity alert = controller.get();
        // A repeat index of 0 makes Vibrator loop the whole pattern until it is cancelled.
        assertEquals(0, shadowOf(vibrator()).getRepeat());
        assertEquals(1000, shadowOf(vibrator()).getPattern()[0]);
        assertTrue(player(alert).isReallyPlaying());
        // No song extra was set, so the alert falls back to the default alarm sound.
        assertEquals(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM), player(alert).getSourceUri());

        // Snooze: the stored 10 minutes, under the row id, with the same extras.
        long now = System.currentTimeMillis();
        // now is read before the click, so the new trigger time should be within assertNear's one
        // second of now plus 10 minutes.
        alert.findViewById(R.id.alarmSnoozeButton).performClick();
        // The snooze broadcast is looked up by the row id cast to int, not by the code column.
        ScheduledAlarm snoozed = scheduledWithCode((int) id);
        assertEquals(AlarmManager.RTC_WAKEUP, snoozed.type);
        assertNear(now + 10 * 60 * 1000, snoozed.triggerAtTime);
        assertEquals(String.valueOf(code), shadowOf(snoozed.operation).getSavedIntent().getStringExtra("saljemExtra2"));
        assertEquals("Alarm in10 min", ShadowToast.getTextOfLatestToast());
        assertTrue(alert.isFinishing());
        // Only after the activity is destroyed are the vibration cancelled and the player in END,
        // released.
        controller.pause().stop().destroy();
        assertTrue(shadowOf(vibrator()).isCancelled());
        assertEquals(ShadowMediaPlayer.State.END, player(alert).getState());

        // The snooze rings again; Stop switches the one-shot alarm off.
        AlarmAlertActivity again = ring(snoozed).get();
        // idle() lets the provider update finish and the list's loader reload, so both the row and
        // the checkbox show the change.
        again.findViewById(R.id.alarmAlertStopButton).performClick();
        idle();
        assertTrue(again.isFinishing());
        assertEquals(0, (int) rows().get(0).getAsInteger("on_of"));
        assertFalse(rowBox(list, 0).isChecked());
    }

    @Test
    public void stopAndBackLeaveWeeklyAlarmsOnAndSwitchOneShotsOff() throws Exception {
        ListOfAlarmsActivity list = openList();
        AlarmActivity weekly = openNewAlarm(list);
        weekly.findViewById(R.id.fridayCheckBox).performClick();
        save(weekly, "8", "0");
        int code = rows().get(0).getAsInteger("code");

        // The Friday broadcast is stored under code + 5. A fresh alert is built for each of Stop
        // and Back, and neither should switch the weekly row off.
        ring(scheduledWithCode(code + 5)).get().findViewById(R.id.alarmAlertStopButton).performClick();
        ring(scheduledWithCode(code + 5)).get().onBackPressed();
        assertEquals(1, (int) rows().get(0).getAsInteger("on_of"));

        // A one-shot alarm switched back on from the list carries its row URI and snooze instead
        // of a code; Back switches it off by that URI.
        AlarmListTest.waitForNextSecond();
        save(openNewAlarm(list), "0", "0");
        int oneShot = rows().get(1).getAsInteger("code");
        // Off then on again. The broadcast made by the list's switch-on is the one fired below.
        rowBox(list, 1).performClick();
        rowBox(list, 1).performClick();
        idle();
        Intent alert = fire(scheduledWithCode(oneShot));
        // The URI extra ends in the row's _id, so Back can switch off exactly that row.
        assertEquals(String.valueOf(rows().get(1).getAsString("_id")), Uri.parse(alert.getStringExtra("saljemExtraUri")).getLastPathSegment());
        assertNull(alert.getStringExtra("saljemExtra2"));
        Robolectric.buildActivity(AlarmAlertActivity.class, alert).setup().get().onBackPressed();
        assertEquals(0, (int) rows().get(1).getAsInteger("on_of"));
    }

    @Test
    public void snoozeOffDisablesTheButtonAndKeepsRinging() throws Exception {
        AlarmActivity editor = openNewAlarm(openList());
        ((Spinner) editor.findViewById(R.id.snoozeSpinner)).setSelection(0);
        idle();
        save(editor, "0", "0");

        AlarmAlertActivity alert = ring(scheduled().get(0)).get();
        alert.findViewById(R.id.alarmSnoozeButton).performClick();
        // The click leaves the alert open and schedules nothing. The single broadcast counted
        // below is the original alarm.
        assertFalse(alert.findViewById(R.id.alarmSnoozeButton).isClickable());
        assertFalse(alert.isFinishing());
        assertEquals(1, scheduled().size());
        assertTrue(player(alert).isReallyPlaying());
    }

    @Test
    public void receiverHandsOnTheExtrasUnderTheAlertsNames() throws Exception {
        // The extras use the receiver's input names; several come out under other names, checked
        // below.
        Intent fired = new Intent(context(), AlarmAlertBroadcastReceiver.class)
                .putExtra("currentUri", "content://com.zalravex.android.alarmclock/alarms/4")
                .putExtra("saljemExtra2", "77")
                .putExtra("snoozeExtra", "3")
                .putExtra("repeat", "1")
                .putExtra("saljemStringUriPjesma", SONG.toString());
        new AlarmAlertBroadcastReceiver().onReceive(context(), fired);
        Intent alert = shadowOf((android.app.Application) context()).getNextStartedActivity();
        assertEquals("content://com.zalravex.android.alarmclock/alarms/4", alert.getStringExtra("saljemExtraUri"));
        assertEquals("77", alert.getStringExtra("saljemExtra2"));
        assertEquals("3", alert.getStringExtra("snoozeExtra"));
        // "repeat" is passed on as "repeat2".
        assertEquals("1", alert.getStringExtra("repeat2"));
        assertEquals(SONG.toString(), alert.getStringExtra("saljemStringUriPjesma"));

        // Without a code, snooze 3 from the extra is 15 minutes; the chosen song plays.
        alert.removeExtra("saljemExtra2");
        AlarmAlertActivity ringing = Robolectric.buildActivity(AlarmAlertActivity.class, alert).setup().get();
        assertEquals(15, ringing.snooze_u_minutama);
        assertEquals(SONG, player(ringing).getSourceUri());
        assertTrue(player(ringing).isReallyPlaying());

        // A song that can no longer be opened leaves the alert vibrating, with nothing playing.
        alert.putExtra("saljemStringUriPjesma", "content://media/external/audio/media/8");
        ActivityController<AlarmAlertActivity> lost = Robolectric.buildActivity(AlarmAlertActivity.class, alert).setup();
        assertEquals(ShadowMediaPlayer.State.END, player(lost.get()).getState());
        assertFalse(shadowOf(vibrator()).isCancelled());
        // Destroying the alert stops its vibration before the next receiver call.
        lost.pause().stop().destroy();

        // A repeat of "0" and an empty song are both dropped: neither extra reaches the alert.
        new AlarmAlertBroadcastReceiver().onReceive(context(), new Intent().putExtra("repeat", "0").putExtra("saljemStringUriPjesma", ""));
        alert = shadowOf((android.app.Application) context()).getNextStartedActivity();
        assertFalse(alert.hasExtra("repeat2"));
        assertFalse(alert.hasExtra("saljemStringUriPjesma"));
    }
}

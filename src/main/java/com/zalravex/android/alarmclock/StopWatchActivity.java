/*
 * A two-clock stopwatch screen: one clock shows total running time and the other shows the time of
 * the current lap, each refreshed by a Runnable that re-posts itself on its own Handler. Start,
 * Pause, Stop and Lap share the time fields; each handler rewrites them and then enables or dims
 * the other buttons, so only the actions valid in the current state can be clicked. Pause folds
 * the elapsed time into a buffer that the next Start adds onto. Lap records a row and restarts
 * only the lap clock, and Stop zeroes everything.
 */
package com.zalravex.android.alarmclock;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

public class StopWatchActivity extends AppCompatActivity {

    ImageButton clockImageView;
    ImageButton alarmImageView;
    ImageButton timerImageView;
    /**
     * Both handlers are built while the activity is constructed on the main thread, so their
     * runnables run on the UI thread and can touch the views directly.
     */
    Handler customHandler = new Handler();
    Handler custom2Handler = new Handler();

    TextView textTimer;
    TextView textMillsTimer;
    TextView text2Timer;
    TextView text2MillsTimer;

    Button buttonStart;
    Button buttonPause;
    Button buttonStop;
    Button buttonLap;
    LinearLayout container;

    /**
     * startTime is the uptime of the last Start, timeInMilliseconds is the time since then,
     * timeSwapBuff holds time from earlier runs ended by Pause, and updateTime is their sum as
     * displayed.
     */
    long startTime = 0L;
    long timeInMilliseconds = 0L;
    long timeSwapBuff = 0L;
    long updateTime = 0L;
    /**
     * Same four values for the lap clock; Lap clears them so each lap starts counting from zero.
     */
    long startTime2 = 0L;
    long timeInMilliseconds2 = 0L;
    long timeSwapBuff2 = 0L;
    long updateTime2 = 0L;

    /**
     * Label for the next lap row; it starts at 1 and goes back to 1 on Stop.
     */
    int lapNumber;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stopwatch);

        ActionBar actionBar = getSupportActionBar();
        assert actionBar != null;
        actionBar.setDisplayHomeAsUpEnabled(false);
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setCustomView(R.layout.menu_layout);
        setTitle("");

        clockImageView = findViewById(R.id.clock_action);
        alarmImageView = findViewById(R.id.alarm_action);
        timerImageView = findViewById(R.id.timer_action);
        // FLAG_ACTIVITY_REORDER_TO_FRONT brings an existing instance of the target screen forward
        // rather than stacking a new one.
        clockImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent startActivityIntent = new Intent(getApplicationContext(),MainActivity.class);
                startActivityIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(startActivityIntent);
            }
        });

        alarmImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent startActivityIntent = new Intent(getApplicationContext(),ListOfAlarmsActivity.class);
                startActivityIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(startActivityIntent);
            }
        });

        timerImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent startActivityIntent = new Intent(getApplicationContext(),TimerActivity.class);
                startActivityIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(startActivityIntent);
            }
        });

        lapNumber = 1;

        textTimer = findViewById(R.id.timerValue);
        textMillsTimer = findViewById(R.id.timerMillsValue);
        text2Timer = findViewById(R.id.timer2Value);
        text2MillsTimer = findViewById(R.id.timer2MillsValue);
        container = findViewById(R.id.container);

        buttonStart = findViewById(R.id.start);
        buttonStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both clocks start together, and Start is then dimmed, so a second click cannot
                // post a second update loop.
                startTime = SystemClock.uptimeMillis();
                customHandler.postDelayed(updateTimerThread, 0);

                startTime2 = SystemClock.uptimeMillis();
                custom2Handler.postDelayed(update2TimerThread, 0);

                buttonStart.setClickable(false);
                buttonStart.setTextColor(Color.parseColor("#b4ffffff"));
                // buttonLap is assigned later in onCreate, but this listener only runs on a click
                // after onCreate has finished, so the field is set by then.
                buttonLap.setClickable(true);
                buttonLap.setTextColor(Color.parseColor("#ffffff"));
                buttonPause.setClickable(true);
                buttonPause.setTextColor(Color.parseColor("#ffffff"));
                buttonStop.setClickable(true);
                buttonStop.setTextColor(Color.parseColor("#ffffff"));
            }
        });

        buttonPause = findViewById(R.id.pause);
        buttonPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // timeInMilliseconds holds the time since the last Start. For example, after 5000
                // ms running, Pause makes the buffer 5000; a later Start resets startTime, so 2000
                // ms after it the display shows 7000.
                timeSwapBuff += timeInMilliseconds;
                customHandler.removeCallbacks(updateTimerThread);

                timeSwapBuff2 += timeInMilliseconds2;
                custom2Handler.removeCallbacks(update2TimerThread);

                buttonStart.setClickable(true);
                buttonStart.setTextColor(Color.parseColor("#ffffff"));
                buttonPause.setClickable(false);
                buttonPause.setTextColor(Color.parseColor("#b4ffffff"));
                buttonLap.setClickable(false);
                buttonLap.setTextColor(Color.parseColor("#b4ffffff"));
            }
        });
        // Initial state: only Start is clickable; the #b4ffffff text color marks a disabled
        // button.
        buttonPause.setTextColor(Color.parseColor("#b4ffffff"));
        buttonPause.setClickable(false);

        buttonStop = findViewById(R.id.stop);
        buttonStop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Every field goes back to zero, so the next Start counts from nothing and no old
                // buffer is added on.
                startTime = 0L;
                timeInMilliseconds = 0L;
                timeSwapBuff = 0L;
                updateTime = 0L;
                customHandler.removeCallbacks(updateTimerThread);

                textTimer.setText(R.string.chronometer_lap_value);
                textMillsTimer.setText(R.string.alarm_edit_text2);

                startTime2 = 0L;
                timeInMilliseconds2 = 0L;
                timeSwapBuff2 = 0L;
                updateTime2 = 0L;
                custom2Handler.removeCallbacks(update2TimerThread);

                text2Timer.setText(R.string.chronometer_lap_value);
                text2MillsTimer.setText(R.string.alarm_edit_text2);

                container.removeAllViews();

                // Stop is dimmed as well, leaving Start as the only action, which matches the
                // initial state.
                buttonStart.setClickable(true);
                buttonStart.setTextColor(Color.parseColor("#ffffff"));
                buttonLap.setClickable(false);
                buttonLap.setTextColor(Color.parseColor("#b4ffffff"));
                buttonPause.setClickable(false);
                buttonPause.setTextColor(Color.parseColor("#b4ffffff"));
                buttonStop.setClickable(false);
                buttonStop.setTextColor(Color.parseColor("#b4ffffff"));

                lapNumber = 1;
            }
        });
        buttonStop.setTextColor(Color.parseColor("#b4ffffff"));
        buttonStop.setClickable(false);

        buttonLap = findViewById(R.id.lap);
        buttonLap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LayoutInflater vi = (LayoutInflater) getBaseContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                // The row is inflated with no parent and then added to the container below.
                View rawView = vi.inflate(R.layout.raw, null);

                TextView textContainer = rawView.findViewById(R.id.textContainer);
                TextView lapNumberView = rawView.findViewById(R.id.lapNumber);
                TextView currentLapContainer = rawView.findViewById(R.id.currentLapContainer);

                // Each row holds the total time and the lap time as they read at the moment of the
                // click, joined as minutes:seconds:hundredths.
                textContainer.setText(textTimer.getText() + ":" + textMillsTimer.getText());
                currentLapContainer.setText(text2Timer.getText() + ":" + text2MillsTimer.getText());
                String currentLap = lapNumber + ".";
                lapNumberView.setText(currentLap);

                // Index 0 puts the newest lap at the top of the list.
                container.addView(rawView, 0);

                // Only the lap clock restarts; the total clock goes on. Lap can only be clicked
                // while running, so no paused lap time is lost here.
                timeSwapBuff2 = 0L;
                startTime2 = SystemClock.uptimeMillis();
                // The running loop is removed before the new post, so only one lap loop is ever
                // scheduled.
                custom2Handler.removeCallbacks(update2TimerThread);
                custom2Handler.postDelayed(update2TimerThread, 0);
                lapNumber++;
            }
        });
        buttonLap.setClickable(false);
        buttonLap.setTextColor(Color.parseColor("#b4ffffff"));
    }

    Runnable update2TimerThread = new Runnable() {

        public void run() {

            // Same math as the total clock, applied to the lap fields.
            timeInMilliseconds2 = SystemClock.uptimeMillis() - startTime2;
            updateTime2 = timeSwapBuff2 + timeInMilliseconds2;

            // Example: 125430 ms gives secs 125, mins 2, secs 5, and milliseconds 430, which shows
            // as 43 hundredths, so the display reads "02:05" and "43".
            int secs = (int) (updateTime2 / 1000);
            int mins = secs / 60;
            secs = secs % 60;
            int milliseconds = (int) (updateTime2 % 1000);

            // %02d pads to at least two digits and minutes never wrap into hours, so an hour reads
            // "60:00".
            String minsString = String.format("%02d", mins);
            String secsString = String.format("%02d", secs);
            String millsString = String.format("%02d", (milliseconds / 10));

            text2Timer.setText(minsString + ":" + secsString);
            text2MillsTimer.setText(millsString);

            // A delay of 0 re-queues the loop at once, so it refreshes on every pass of the main
            // loop until removeCallbacks stops it.
            custom2Handler.postDelayed(this, 0);
        }

    };

    Runnable updateTimerThread = new Runnable() {

        public void run() {

            // Elapsed time since the last Start plus the buffer from earlier runs gives the total
            // that is shown.
            timeInMilliseconds = SystemClock.uptimeMillis() - startTime;
            updateTime = timeSwapBuff + timeInMilliseconds;

            int secs = (int) (updateTime / 1000);
            int mins = secs / 60;
            secs = secs % 60;
            int milliseconds = (int) (updateTime % 1000);

            String absoluteMinsString = String.format("%02d", mins);
            String absoluteSecsString = String.format("%02d", secs);
            String absoluteMillsString = String.format("%02d", (milliseconds / 10));

            textTimer.setText(absoluteMinsString + ":" + absoluteSecsString);
            textMillsTimer.setText(absoluteMillsString);

            // Stops only when Pause, Stop or onDestroy removes this runnable.
            customHandler.postDelayed(this, 0);
        }

    };

    @Override
    protected void onDestroy() {
        // Back closes the screen; its update loops must not keep re-posting themselves after it.
        customHandler.removeCallbacks(updateTimerThread);
        custom2Handler.removeCallbacks(update2TimerThread);
        // The callbacks are removed before the parent call, so no update runs during or after
        // teardown.
        super.onDestroy();
    }
}

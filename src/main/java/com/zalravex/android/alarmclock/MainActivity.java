/*
 * Home screen with three buttons that open the stopwatch, the alarm list and the timer, plus a
 * label with today's date. Each launch uses FLAG_ACTIVITY_REORDER_TO_FRONT, so an existing
 * instance of the target is brought forward instead of a new one being stacked. The date is
 * formatted in onCreate and formatted again in onResume. It uses the default locale, with the
 * abbreviated weekday, two-digit day, abbreviated month and four-digit year separated by dots.
 */
package com.zalravex.android.alarmclock;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class MainActivity extends AppCompatActivity {


    ImageButton alarmImageView;
    ImageButton timerImageView;
    ImageButton stopWatchImageView;

    Date date;
    TextView dateTextView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        ActionBar actionBar = getSupportActionBar();
        assert actionBar != null;
        actionBar.setDisplayHomeAsUpEnabled(false);
        // The action bar shows the custom menu_layout view instead of a title, so the title is
        // cleared below.
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setCustomView(R.layout.menu_layout);
        setTitle("");

        stopWatchImageView = findViewById(R.id.stopwatch_action);
        alarmImageView = findViewById(R.id.alarm_action);
        timerImageView = findViewById(R.id.timer_action);


        stopWatchImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                Intent i = new Intent(getApplicationContext(), StopWatchActivity.class);
                i.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(i);

            }
        });

        alarmImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent i = new Intent(getApplicationContext(),ListOfAlarmsActivity.class);
                i.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);

                startActivity(i);


            }
        });

        timerImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getApplicationContext(), TimerActivity.class );
                i.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(i);
            }
        });

        dateTextView = findViewById(R.id.dateTextView);
        date = new Date();
      SimpleDateFormat postFormater = new SimpleDateFormat("E, dd.MMM.yyyy", Locale.getDefault());

        String newDateStr = postFormater.format(date);

        dateTextView.setText(newDateStr);
    }

    /**
     * Refreshes the date label each time the screen returns, so it does not keep the day on which
     * the activity was first created.
     */
    @Override
    protected void onResume() {
        super.onResume();
        dateTextView = findViewById(R.id.dateTextView);
        date = new Date();
        SimpleDateFormat postFormater = new SimpleDateFormat("E, dd.MMM.yyyy", Locale.getDefault());

        String newDateStr = postFormater.format(date);

        dateTextView.setText(newDateStr);
    }
}

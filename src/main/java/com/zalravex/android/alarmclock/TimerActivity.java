/*
 * Runs a countdown timer screen. The set-timer button shows the hour, minute and second fields,
 * and the start button turns them into a total in milliseconds and starts a CountDownTimer that
 * ticks every 10 ms. Each tick stores the time left in shared fields, shows it as HH:MM:SS and
 * moves the progress bar by the elapsed time. Pausing cancels the running timer, and resuming
 * builds a new one from the last stored remainder. On finish the screen comes to the front, the
 * default alarm tone loops and a dialog waits whose button stops the tone and resets the views.
 */
package com.zalravex.android.alarmclock;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.InputFilter;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

/**
 * Three action-bar icons switch to the clock, alarm list and stopwatch screens. All timer state
 * lives in fields shared by the button listeners and the timer callbacks, so they all run on the
 * main thread.
 */
public class TimerActivity extends AppCompatActivity {

    private EditText editTextHours;
    private EditText editTextMinutes;
    private EditText editTextSeconds;
    /**
     * Replaced with a new instance on every start and every resume, so cancel, pause and the
     * dialog button always act on the most recent one. It is null until the first start.
     */
    private CountDownTimer countDownTimer;
    /**
     * pauza is true while the countdown is paused; settimer_cancel is true while the input fields
     * are shown and the set-timer button reads as cancel. Both are flipped on each press of their
     * buttons.
     */
    boolean pauza, settimer_cancel;
    private TextView vrijeme;
    /**
     * uSekundama holds the whole seconds left at the last tick, used only for display;
     * ostaloMilisekundi holds the exact milliseconds left at the last tick and is what a resumed
     * timer starts from.
     */
    long uSekundama, ostaloMilisekundi;
    /**
     * milisekunde is the full duration of the current run and serves as the progress bar maximum,
     * including after a resume; the three *_int fields keep the parsed entry.
     */
    int milisekunde, sati_int, minute_int, sekunde_int;
    ProgressBar mProgressBar;
    private Button mPauseButton;
    private Button mCancelButton;
    private Button mSetTimerButton;
    private Button mStartTheTimer;
    /**
     * Rebuilt each time a countdown finishes; only its neutral button can close it.
     */
    AlertDialog alertDialog;
    /**
     * Created anew at each finish and released by the dialog button or by onDestroy.
     */
    public MediaPlayer mediaPlayer;
    ImageButton clockImageView, alarmImageView, stopwatchImageView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_timer);

        ActionBar actionBar = getSupportActionBar();

        // The custom action-bar layout below needs an action bar; without one the next call would
        // throw.
        assert actionBar != null;
        actionBar.setDisplayHomeAsUpEnabled(false);
        actionBar.setDisplayShowCustomEnabled(true);

        actionBar.setCustomView(R.layout.menu_layout);
        clockImageView = findViewById(R.id.clock_action);
        alarmImageView = findViewById(R.id.alarm_action);
        stopwatchImageView = findViewById(R.id.stopwatch_action);
        clockImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // REORDER_TO_FRONT brings an existing instance of the target screen forward
                // instead of stacking a new copy, so switching among the screens keeps one of
                // each.
                Intent myIntent = new Intent(TimerActivity.this.getApplicationContext(), MainActivity.class);
                myIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                TimerActivity.this.startActivity(myIntent);
            }
        });
        alarmImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent myIntent = new Intent(TimerActivity.this.getApplicationContext(), ListOfAlarmsActivity.class);
                myIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                TimerActivity.this.startActivity(myIntent);
            }
        });
        stopwatchImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent myIntent = new Intent(TimerActivity.this.getApplicationContext(), StopWatchActivity.class);
                myIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                TimerActivity.this.startActivity(myIntent);
            }
        });
        // Starting at zero means a resume before any tick would build a timer of zero length.
        ostaloMilisekundi=0;
        mProgressBar = findViewById(R.id.progress);
        // SRC_IN keeps the drawable's shape but paints it white, so the filled part shows in
        // white.
        mProgressBar.getProgressDrawable().setColorFilter(
                Color.WHITE, PorterDuff.Mode.SRC_IN);
        this.setTitle("");
        pauza = false;
        settimer_cancel=false;

        mPauseButton = findViewById(R.id.pauseButton);
        mCancelButton = findViewById(R.id.stopTimerButton);
        mSetTimerButton = findViewById(R.id.set_timer_button);
        mStartTheTimer = findViewById(R.id.StartTheTimerButton);

        editTextHours = findViewById(R.id.edit_text_hours);
        editTextMinutes = findViewById(R.id.edit_text_minutes);
        editTextSeconds = findViewById(R.id.edit_text_seconds);
        // Each field gets a filter built from its bounds, "0" to "99" for hours and "0" to "59"
        // for minutes and seconds; the start handler checks the same ranges again when it parses.
        editTextHours.setFilters(new InputFilter[]{new InputFilterMinimalniMaksimalni("0", "99")});
        editTextMinutes.setFilters(new InputFilter[]{new InputFilterMinimalniMaksimalni("0", "59")});
        editTextSeconds.setFilters(new InputFilter[]{new InputFilterMinimalniMaksimalni("0", "59")});
        // Only the time text and the set-timer and start buttons show at first; the fields appear
        // after the set-timer press, and pause and cancel only during a run.
        editTextHours.setVisibility(View.INVISIBLE);
        editTextMinutes.setVisibility(View.INVISIBLE);
        editTextSeconds.setVisibility(View.INVISIBLE);
        mPauseButton.setVisibility(View.INVISIBLE);
        mCancelButton.setVisibility(View.INVISIBLE);

        vrijeme = findViewById(R.id.textViewSaBrojevima);
        mStartTheTimer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {



                String sati = editTextHours.getText().toString().trim();
                String minute = editTextMinutes.getText().toString().trim();
                String sekunde = editTextSeconds.getText().toString().trim();

                //provjera jel postoji neki unos
                if(sati.isEmpty() && minute.isEmpty() && sekunde.isEmpty()) {
                    return;
                }


                //Provjera sati
                if(sati.isEmpty()) {
                    sati_int = 0;
                }
                else if (sati != "" && Integer.parseInt(sati) >= 0 && Integer.parseInt(sati) < 100) {
                    sati_int = Integer.parseInt(sati);
                }
                else if (Integer.parseInt(sati) < 0 || Integer.parseInt(sati) >= 100) {
                    // Only the hours check shows a toast; the minute and second checks below
                    // return without a message.
                    Toast.makeText(getApplicationContext(),"Hours must be in the 0-99 interval!",Toast.LENGTH_SHORT).show();
                    return;
                }


                //Provjera minuta
                if(minute.isEmpty()) {
                    minute_int = 0;
                }
                else if (minute != "" && Integer.parseInt(minute) >= 0 && Integer.parseInt(minute) < 60) {
                    minute_int = Integer.parseInt(minute);
                }
                else if (Integer.parseInt(minute) < 0 || Integer.parseInt(minute) >= 60) {
                    return;
                }

                //Provjera sekundi
                if(sekunde.isEmpty()) {
                    sekunde_int=0;
                }
                else if (sekunde != "" && Integer.parseInt(sekunde) >= 0 && Integer.parseInt(sekunde) < 60) {
                    sekunde_int = Integer.parseInt(sekunde);
                }
                else if (Integer.parseInt(sekunde) < 0 || Integer.parseInt(sekunde) >= 60) {
                    return;
                }
                // From here on the entry is valid: the fields are hidden and pause and cancel
                // become the only controls.
                editTextHours.setVisibility(View.INVISIBLE);
                editTextMinutes.setVisibility(View.INVISIBLE);
                editTextSeconds.setVisibility(View.INVISIBLE);
                mPauseButton.setVisibility(View.VISIBLE);
                mCancelButton.setVisibility(View.VISIBLE);
                vrijeme.setVisibility(View.VISIBLE);
                mSetTimerButton.setVisibility(View.INVISIBLE);
                mStartTheTimer.setVisibility(View.INVISIBLE);
                // Example: 1 h 2 min 3 s gives (3600 + 120 + 3) * 1000 = 3723000 ms. The largest
                // entry, 99:59:59, gives 359999000, which still fits in an int.
                milisekunde = ((sati_int * 60 * 60) + minute_int * 60 + sekunde_int) * 1000;
                Log.i("milisekunda ima", ""+milisekunde);


                mProgressBar = findViewById(R.id.progress);

                // The bar counts elapsed time from 0 up to the full duration.
                mProgressBar.setMax(milisekunde);
                mProgressBar.setProgress(0);

                // A 10 ms interval keeps the progress bar moving smoothly; the text only changes
                // once a second because it shows whole seconds.
                countDownTimer = new CountDownTimer( milisekunde, 10) {
                    @Override
                    public void onTick(long millisUntilFinished) {

                        // Example: 3723500 ms left gives 3723 s, shown as 3723/3600 = 1, (3723 %
                        // 3600)/60 = 2 and 3723 % 60 = 3, so "01:02:03".
                        uSekundama = millisUntilFinished / 1000;
                        // Saved on every tick so a pause can resume from the last known remainder.
                        ostaloMilisekundi=millisUntilFinished;
                        vrijeme.setText(String.format("%02d", uSekundama / 3600) + ":" + String.format("%02d", (uSekundama % 3600) / 60) + ":" + String.format("%02d", uSekundama % 60));
                        // The negated difference is elapsed time: with 90000 ms in total and 30000
                        // left, progress is 60000.
                        mProgressBar.setProgress(-((int) millisUntilFinished - milisekunde));
                    }
                    @Override
                    public void onFinish() {
                        // The button goes back to its set-timer text and state, so the next press
                        // shows the input fields again.
                        mSetTimerButton.setText(R.string.timer_set_timer_button);
                        mProgressBar.setProgress(milisekunde);
                        settimer_cancel=false;

                        // Brings this screen forward if the user moved to another one, so the
                        // dialog below is seen.
                        Intent myIntent = new Intent(TimerActivity.this.getApplicationContext(), TimerActivity.class);
                        myIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                        TimerActivity.this.startActivity(myIntent);

                        mediaPlayer = new MediaPlayer();
                        // Plays the default alarm ringtone on the alarm stream, looping until the
                        // dialog button releases the player; if setup throws, the error is logged
                        // and the player released at once.
                        try {
                            mediaPlayer.setVolume(1,1);
                            mediaPlayer.setDataSource(TimerActivity.this, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM));
                            mediaPlayer.setAudioStreamType(AudioManager.STREAM_ALARM);
                            mediaPlayer.setLooping(true);
                            mediaPlayer.prepare();
                            mediaPlayer.start();
                        } catch(Exception e) {Log.e("TimerActivity", "alarm tone failed", e); mediaPlayer.release();}

                        vrijeme.setText(R.string.timer_glavni_zaslon1);

                        // The dialog is built after the tone starts, so the tone is playing while
                        // the dialog is on screen.
                        alertDialog = new AlertDialog.Builder(TimerActivity.this).create();
                        alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                            @Override
                            public void onShow(DialogInterface dialog) {
                                // The window only exists once the dialog is shown, so the
                                // background is set in the show listener.
                                alertDialog.getWindow().setBackgroundDrawableResource(R.drawable.timer_alert);

                            }
                        });

                        alertDialog.setTitle(R.string.timer_dialog_box_title1);
                        alertDialog.setMessage(getString(R.string.timer_dialog_message));
                        alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, getString(R.string.timer_dialog_quit_button), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The timer has already finished here; cancel has no countdown
                                // left to stop. The rest puts the screen back to its idle layout
                                // with empty fields.
                                countDownTimer.cancel();
                                mSetTimerButton.setVisibility(View.VISIBLE);
                                mStartTheTimer.setVisibility(View.VISIBLE);
                                vrijeme.setVisibility(View.VISIBLE);
                                mCancelButton.setVisibility(View.INVISIBLE);
                                mPauseButton.setVisibility(View.INVISIBLE);
                                vrijeme.setText(R.string.timer_glavni_zaslon1);
                                editTextHours.setText("");
                                editTextMinutes.setText("");
                                editTextSeconds.setText("");
                                // This is the only place the looping tone stops while the screen
                                // is open.
                                mediaPlayer.release();
                                mProgressBar.setProgress(0);
                            }
                        });
                        alertDialog.show();
                        // With both set to false, back presses and touches outside cannot dismiss
                        // the dialog, so the user must press the button that releases the player.
                        alertDialog.setCanceledOnTouchOutside(false);
                        alertDialog.setCancelable(false);
                    }
                }.start();
            }
        });

        mCancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Requires a prior start: the listener is only reachable once the start handler
                // has made the button visible and set countDownTimer.
                countDownTimer.cancel();
                mSetTimerButton.setVisibility(View.VISIBLE);
                mSetTimerButton.setText(R.string.timer_set_timer_button);
                // Clearing both flags means the next set-timer press shows the fields again and a
                // new run starts unpaused.
                settimer_cancel=false;
                mStartTheTimer.setVisibility(View.VISIBLE);
                vrijeme.setVisibility(View.VISIBLE);
                mCancelButton.setVisibility(View.INVISIBLE);
                mPauseButton.setVisibility(View.INVISIBLE);
                vrijeme.setText(R.string.timer_glavni_zaslon1);
                editTextHours.setText("");
                editTextMinutes.setText("");
                editTextSeconds.setText("");
                mProgressBar = findViewById(R.id.progress);
                pauza = false;
                mProgressBar.setProgress(0);
            }
        });


        mSetTimerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {



                // Toggles the flag: odd presses show the input fields and even presses hide them
                // again.
                if(!settimer_cancel) {
                    settimer_cancel=true;
                }
                else settimer_cancel=false;

                if(settimer_cancel) {
                    vrijeme.setVisibility(View.INVISIBLE);
                    editTextHours.setVisibility(View.VISIBLE);
                    editTextMinutes.setVisibility(View.VISIBLE);
                    editTextSeconds.setVisibility(View.VISIBLE);
                    editTextHours.setText("");
                    editTextMinutes.setText("");
                    editTextSeconds.setText("");
                    mSetTimerButton.setText(R.string.timer_cancel_button);
                    // Resets the pause state so a run started from this entry begins unpaused with
                    // the pause label.
                    pauza = false;
                    mPauseButton.setText(R.string.timer_pause_button);
                }

                else {
                    // The second press returns to the idle layout without changing what was typed
                    // in the fields.
                    editTextHours.setVisibility(View.INVISIBLE);
                    editTextMinutes.setVisibility(View.INVISIBLE);
                    editTextSeconds.setVisibility(View.INVISIBLE);
                    mSetTimerButton.setVisibility(View.VISIBLE);
                    mStartTheTimer.setVisibility(View.VISIBLE);
                    vrijeme.setVisibility(View.VISIBLE);
                    mCancelButton.setVisibility(View.INVISIBLE);
                    mPauseButton.setVisibility(View.INVISIBLE);
                    vrijeme.setText(R.string.timer_glavni_zaslon1);
                    mSetTimerButton.setText(R.string.timer_set_timer_button);
                }
            }
        });


        mPauseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                mProgressBar = findViewById(R.id.progress);


                // Toggles the flag so each press alternates between pause and resume.
                if(!pauza) {
                    pauza=true;

                }
                else pauza=false;

                if (pauza) {

                    //zaustavlja_se
                    countDownTimer.cancel();
                    mPauseButton.setText(R.string.timer_continue_button);

                }
                else {
                    //pokrece_se
                    mProgressBar.setMax(milisekunde);
                    mProgressBar.setProgress(-((int) ostaloMilisekundi - milisekunde));
                    // A CountDownTimer cannot be restarted after cancel, so a new one is built for
                    // the time left and replaces the field.
                    countDownTimer=new CountDownTimer(ostaloMilisekundi,10){

                        @Override
                        public void onTick(long millisUntilFinished) {
                            uSekundama = millisUntilFinished / 1000;
                            ostaloMilisekundi=millisUntilFinished;
                            vrijeme.setText(String.format("%02d", uSekundama / 3600) + ":" + String.format("%02d", (uSekundama % 3600) / 60) + ":" + String.format("%02d", uSekundama % 60));
                            // Uses the just-updated remainder field, which gives the same value as
                            // the tick argument.
                            mProgressBar.setProgress(-((int) ostaloMilisekundi - milisekunde));
                        }

                        @Override
                        public void onFinish() {
                            // The finish steps match the first timer's onFinish: reset the
                            // set-timer state, fill the bar, bring the screen forward, loop the
                            // alarm tone and show the dialog that stops it.
                            mSetTimerButton.setText(R.string.timer_set_timer_button);
                            settimer_cancel=false;
                            mProgressBar.setProgress(milisekunde);


                            Intent myIntent = new Intent(TimerActivity.this.getApplicationContext(), TimerActivity.class);
                            myIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                            TimerActivity.this.startActivity(myIntent);

                            mediaPlayer = new MediaPlayer();
                            try {
                                mediaPlayer.setVolume(1,1);
                                mediaPlayer.setDataSource(TimerActivity.this, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM));
                                mediaPlayer.setAudioStreamType(AudioManager.STREAM_ALARM);
                                mediaPlayer.setLooping(true);
                                mediaPlayer.prepare();
                                mediaPlayer.start();
                            } catch(Exception e) {Log.e("TimerActivity", "alarm tone failed", e); mediaPlayer.release();}

                            vrijeme.setText(R.string.timer_glavni_zaslon1);

                            alertDialog = new AlertDialog.Builder(TimerActivity.this).create();
                            alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                                @Override
                                public void onShow(DialogInterface dialog) {
                                    alertDialog.getWindow().setBackgroundDrawableResource(R.drawable.timer_alert);

                                }
                            });

                            alertDialog.setTitle(R.string.timer_dialog_box_title1);
                            alertDialog.setMessage(getString(R.string.timer_dialog_message));
                            alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, getString(R.string.timer_dialog_quit_button), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Cancel acts on the field, which is this resumed timer
                                    // because the pause handler replaced it.
                                    countDownTimer.cancel();
                                    mSetTimerButton.setVisibility(View.VISIBLE);
                                    mStartTheTimer.setVisibility(View.VISIBLE);
                                    vrijeme.setVisibility(View.VISIBLE);
                                    mCancelButton.setVisibility(View.INVISIBLE);
                                    mPauseButton.setVisibility(View.INVISIBLE);
                                    vrijeme.setText(R.string.timer_glavni_zaslon1);
                                    editTextHours.setText("");
                                    editTextMinutes.setText("");
                                    editTextSeconds.setText("");
                                    mediaPlayer.release();
                                    mProgressBar.setProgress(0);
                                }
                            });
                            alertDialog.show();
                            alertDialog.setCanceledOnTouchOutside(false);
                            alertDialog.setCancelable(false);
                        }
                    }.start();
                    // Restores the pause label so the next press pauses again.
                    mPauseButton.setText(R.string.timer_pause_button);

                }
            }
        });
    }
    @Override
    protected void onPause() {
        // Nothing is paused here; the countdown keeps running while another screen is in front,
        // and its finish brings this screen back.
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // A countdown left running would finish on this closed screen and show its dialog there,
        // and a tone still looping would have no dialog button left to stop it.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
        super.onDestroy();
    }
}

/*
 * Shows the screen for a ringing alarm. onCreate reads the launching intent's extras, finds the
 * alarm row by content URI or by hash code, turns the stored snooze index into minutes, and calls
 * startAlert to wake the screen, vibrate and play sound. The stop button and back key switch off a
 * non-repeating alarm in the provider and then finish. The snooze button sends the same extras
 * back to AlarmAlertBroadcastReceiver through AlarmManager and then finishes. Finishing reaches
 * onDestroy, whose stopAlert call cancels the vibration and releases the player.
 */
package com.zalravex.android.alarmclock;

import android.app.AlarmManager;
import android.app.LoaderManager;
import android.app.PendingIntent;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.CursorLoader;
import android.content.Intent;
import android.content.Loader;
import android.database.Cursor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.Toast;

import com.zalravex.android.alarmclock.data.AlarmContract;

import java.util.Date;

public class AlarmAlertActivity extends AppCompatActivity
        implements LoaderManager.LoaderCallbacks<Cursor> {

    /**
     * Hash extra. When present, the alarm row is found by matching it against the code column, and
     * it decides the snooze request code.
     */
    private String dobivenHash;
    int int_dobiveni_hash;
    private String dobiveniUriOdPjesme;
    String dobiveniUri;
    /**
     * Parsed from dobiveniUri. It is the first choice when switching the alarm off, and
     * onCreateLoader queries it.
     */
    private Uri mCurrentUri;
    private int mId;
    String repeat;
    /**
     * Snooze extra as received. It is passed on unchanged when snoozing, although a row found by
     * hash overrides the parsed index.
     */
    private String dobiveniSnooze;
    private int dobiveni_snooze_int;
    /**
     * Derived from the snooze index. Zero means snooze is disabled.
     */
    int snooze_u_minutama;

    AlarmManager alarmManager;

    /**
     * Stays -1 unless the hash lookup finds a row. The stop logic falls back to this id only when
     * it is not -1.
     */
    int currentId = -1;

    private ImageButton snoozeButton;
    private AudioManager audio;
    private Vibrator vibrator;
    private MediaPlayer mediaPlayer;


    /**
     * Wakes the device and starts the alert. The window flags let the screen show over the lock
     * screen and turn the display on and keep it on. Vibration repeats from index 0 of its
     * pattern: 1000 ms off, 200 ms on, 200 ms off, then again. Sound plays only in normal ringer
     * mode, so silent and vibrate modes only vibrate. It uses the chosen song when one was passed
     * (neither null nor the text "null"), and otherwise the system default alarm tone. A failure
     * while setting up the player releases it.
     */
    private void startAlert() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        vibrator = (Vibrator)this.getSystemService(VIBRATOR_SERVICE);
        long[] vibratorPattern = {1000, 200, 200};
        vibrator.vibrate(vibratorPattern, 0);
        mediaPlayer = new MediaPlayer();
        try {
            if (dobiveniUriOdPjesme != null && !dobiveniUriOdPjesme.equals ( "null" )){
                switch (audio.getRingerMode()) {

                    case AudioManager.RINGER_MODE_NORMAL: {

                        // The player made above takes the song, so no second player is left
                        // unreleased. A song that cannot be opened throws into the catch below.
                        mediaPlayer.setDataSource(this, Uri.parse(dobiveniUriOdPjesme));
                        mediaPlayer.prepare();
                        mediaPlayer.setLooping(true);
                        mediaPlayer.start();
                    }
                    default:{}
                }
            }else{
            switch (audio.getRingerMode()) {
                case AudioManager.RINGER_MODE_NORMAL:{

                    mediaPlayer.setVolume(1f,1f);
                    mediaPlayer.setDataSource(this, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM));
                    // The stream type is set before prepare, so the default tone plays on the
                    // alarm stream. The song branch leaves the player's default stream.
                    mediaPlayer.setAudioStreamType(AudioManager.STREAM_ALARM);
                    mediaPlayer.setLooping(true);
                    mediaPlayer.prepare();
                    mediaPlayer.start();
                }
                default:{}
            }
            }
        }catch (Exception e) {
            mediaPlayer.release();
        }


    }

    /**
     * Runs from onDestroy, so every way of leaving the screen silences the alarm.
     */
    private void stopAlert() {

        vibrator.cancel();
        mediaPlayer.release();
    }

        @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alarm_alert);
        snoozeButton = findViewById(R.id.alarmSnoozeButton);
        ActionBar actionBar = getSupportActionBar();
        assert actionBar != null;
        actionBar.setDisplayHomeAsUpEnabled(false);

        audio = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

        setTitle("");

        ImageButton alarmSnoozeButton = findViewById(R.id.alarmSnoozeButton);
        ImageButton alarmAlertStopButton = findViewById(R.id.alarmAlertStopButton);


        // The extra keys match those AlarmAlertBroadcastReceiver puts on the intent that starts
        // this activity.
        Intent intent = getIntent();
        dobiveniUri = intent.getStringExtra("saljemExtraUri");
        dobivenHash = intent.getStringExtra("saljemExtra2");
        dobiveniUriOdPjesme = intent.getStringExtra("saljemStringUriPjesma");
        Log.i("ovo je pjesma", "" + dobiveniUriOdPjesme);
        repeat = intent.getStringExtra("repeat2");
        Log.i("Alarm Alert", "ovo je repeat"+ repeat );


        dobiveniSnooze = intent.getStringExtra("snoozeExtra");

        // Snooze index from the extra. The hash lookup below replaces it when a hash is present.
        if (dobiveniSnooze != null){
            dobiveni_snooze_int = Integer.parseInt(dobiveniSnooze);
            Log.i("snoz kod edita i on_off", ""+dobiveni_snooze_int);
        }

        if (dobiveniUri != null) {
            mCurrentUri = Uri.parse(dobiveniUri);
            // The row id is the last path segment of the URI. For example, .../alarms/7 gives 7,
            // which is also used as the snooze request code.
            mId = (int) ContentUris.parseId(mCurrentUri);
            Log.i("Ispis mi id kod starog", ""+mId);
        }

        if (dobivenHash != null){

            // Integer.parseInt throws NumberFormatException if the hash is not numeric.
            int_dobiveni_hash = Integer.parseInt (dobivenHash);
            String selection = "code=?";
            String[]  selectionArgs = {dobivenHash};

            String projection[] = {

                    "_id",
                    "snooze"
            };
            Cursor cursor = getContentResolver().query (

                    AlarmContract.AlarmEntry.CONTENT_URI,
                    projection,
                    selection,
                    selectionArgs,
                    null,
                    null
            );

            // Only the first matching row is read. Its _id and its stored snooze index become the
            // current values.
            cursor.moveToFirst();

            int currentId_Index = cursor.getColumnIndex ( "_id" );
            currentId = cursor.getInt ( currentId_Index );

            int alarmSnoozeColumn = cursor.getColumnIndex("snooze");
            dobiveni_snooze_int = cursor.getInt(alarmSnoozeColumn);
            Log.i("snoz kod novog alarma", ""+dobiveni_snooze_int);

            cursor.close ();
        }

        // Stored snooze option index to minutes
        switch (dobiveni_snooze_int){
            case 0:{
                snooze_u_minutama = 0;

                break;
            }
            case 1:{
                snooze_u_minutama = 5;

                break;
            }
            case 2:{
                snooze_u_minutama = 10;

                break;
            }
            case 3:{
                snooze_u_minutama = 15;

                break;
            }
            case 4:{
                snooze_u_minutama = 20;

                break;
            }
            case 5:{
                snooze_u_minutama = 30;

                break;
            }


        }

        Log.i("Snooze_u_minutama je", "  " + snooze_u_minutama);
        startAlert();


        alarmAlertStopButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A missing repeat extra counts as not repeating.
                if (repeat == null){
                    repeat = "0";
                }

                // Only non-repeating alarms are switched off (on_of = 0), so repeating alarms stay
                // scheduled. The URI row is preferred, and the row found by hash is the fallback.
                if(mCurrentUri != null && ! repeat.equals(String.valueOf(1))){


                    ContentValues values = new ContentValues();
                    values.put("on_of", 0);
                    try {
                        getContentResolver().update(mCurrentUri, values, null, null);
                    } catch (NullPointerException e) {
                        Log.i("" ,"");
                    }

                } else if (currentId != -1 && ! repeat.equals(String.valueOf(1))){

                    ContentValues values = new ContentValues();
                    values.put("on_of", 0);

                    getContentResolver().update(

                            ContentUris.withAppendedId(AlarmContract.AlarmEntry.CONTENT_URI, currentId),
                            values,
                            null,
                            null);


                }
                finish();

            }
        });

        alarmSnoozeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Date vrijeme_sada = new Date();

                // Request code for the snooze PendingIntent. It starts at 60, becomes mId when a
                // URI was given, and becomes currentId when a hash was given, with the hash
                // winning. With FLAG_UPDATE_CURRENT, a later snooze for the same alarm replaces
                // the earlier one instead of adding another.
                int broj_za_intent = 60;




    Intent myIntent = new Intent(AlarmAlertActivity.this, AlarmAlertBroadcastReceiver.class);
                myIntent.putExtra("saljemStringUriPjesma",dobiveniUriOdPjesme);
                myIntent.putExtra("snoozeExtra",dobiveniSnooze);

                if(dobiveniUri != null){
                    myIntent.putExtra("currentUri",dobiveniUri);
                    broj_za_intent = mId;
                }
                if(dobivenHash != null){
                    myIntent.putExtra("saljemExtra2",dobivenHash);
                    broj_za_intent = currentId;
                }
                if (repeat != null && repeat.equals(String.valueOf(1))){

                    myIntent.putExtra("repeat","1");
                }


                 // Snooze fires after the set number of minutes from now. For example, index 2
                 // gives 10 minutes, so 10*60*1000 = 600000 ms is added to the current time in
                 // milliseconds. RTC_WAKEUP wakes the device when that time comes.
                 if (snooze_u_minutama != 0){


                PendingIntent pendingIntent;
                pendingIntent = PendingIntent.getBroadcast(AlarmAlertActivity.this, broj_za_intent, myIntent, PendingIntent.FLAG_UPDATE_CURRENT);

                alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
                       alarmManager.setExact(AlarmManager.RTC_WAKEUP, (vrijeme_sada.getTime() +(snooze_u_minutama *60*1000)), pendingIntent);

                Toast.makeText(AlarmAlertActivity.this, getString(R.string.toastMessage)+ snooze_u_minutama +" min", Toast.LENGTH_LONG).show();
                Log.i("snooze je za", ""+(snooze_u_minutama*60*1000));

                finish();

            }else{
                     // When snooze is disabled, the first press only makes the button unclickable,
                     // and the alert keeps ringing.
                     snoozeButton.setClickable(false);

                 }
            }
        });
    }


    @Override
    protected void onDestroy() {
        stopAlert();
        super.onDestroy();


    }

    /**
     * Builds a loader over the current alarm URI for its _id and on_of columns. onLoadFinished
     * does nothing with the result.
     */
    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {

        String[] projection = {
                "_id",
                "on_of"};



        return new CursorLoader(this, mCurrentUri, projection, null, null, null);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        if (data != null && data.getCount() <1){




                }
    }


    @Override
    public void onLoaderReset(Loader<Cursor> loader) {

    }

    /**
     * Same switch-off rules as the stop button, applied when the user leaves with the back key.
     */
    @Override
    public void onBackPressed() {
        super .onBackPressed();

        if (repeat == null){
            repeat = "0";
        }

        if(mCurrentUri != null && ! repeat.equals(String.valueOf(1))){


            ContentValues values = new ContentValues();
            values.put("on_of", 0);
            try {
                getContentResolver().update(mCurrentUri, values, null, null);
            } catch (NullPointerException e) {
                Log.i("" ,"");
            }

        }else if (currentId != -1 && ! repeat.equals(String.valueOf(1))){

            ContentValues values = new ContentValues();
            values.put("on_of", 0);

            getContentResolver().update(

                    ContentUris.withAppendedId(AlarmContract.AlarmEntry.CONTENT_URI, currentId),
                    values,
                    null,
                    null);


        }
        finish();

    }
}

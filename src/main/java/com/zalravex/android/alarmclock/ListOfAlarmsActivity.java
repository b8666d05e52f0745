/*
 * Shows every stored alarm from the AlarmEntry content provider in a list and keeps the
 * AlarmManager broadcasts to AlarmAlertBroadcastReceiver in step with those rows when the user
 * switches an alarm on or off, deletes one, or deletes all. onCreate wires the custom action bar,
 * the delete-all button, the floating button and the list, then starts a CursorLoader whose cursor
 * onLoadFinished swaps into AlarmCursorAdapter. alarmOff_On and deleteOneAlarm take a View whose
 * tag holds the row id, re-query that row for its code and day columns, and cancel or register
 * PendingIntents under request codes taken from those columns. Each cancel builds an intent naming
 * only the receiver class, so a match depends on the request code and component, not on extras.
 * The static mContext set in onCreate serves all AlarmManager and PendingIntent calls, so onCreate
 * must run before any handler or toggle method.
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
import android.content.res.ColorStateList;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.Toast;

import com.zalravex.android.alarmclock.data.AlarmContract.AlarmEntry;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Clock alarms activity
 */

public class ListOfAlarmsActivity extends AppCompatActivity implements LoaderManager.LoaderCallbacks<Cursor> {
    /**
     * Created with a null cursor in onCreate and fed by the loader callbacks, so it holds no rows
     * until the first load finishes.
     */
    AlarmCursorAdapter mCursorAdapter;
    /**
     * Reassigned from the alarm system service at the start of each path that schedules or
     * cancels, so no path depends on an earlier one having set it.
     */
    AlarmManager alarmManager;
    private Button buttonDeleteAll;
    /**
     * Navigation buttons looked up by id in onCreate, each of which brings another screen forward.
     */
    ImageButton clockImageView;
    ImageButton stopWatchImageView;
    ImageButton timerImageView;
    /**
     * Bound in onCreate to the button that cancels every alarm and then empties the table.
     */
    ImageButton deleteAllButton;

    /**
     * Its used for access to the base context
     */
    public static Context mContext;

    /**
     * Constant value used in loader
     */
    private static final int ALARMS_LOADER = 0;

    /**
     * The steps run in order: the content view and action bar views come first so the lookups find
     * them, mContext is set before any click can use it, and the loader starts last, after the
     * adapter exists to receive its cursor.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.list_alarms_activity);
        // Every handler below and both public toggle and delete methods read this static field for
        // AlarmManager and PendingIntent calls; another instance's onCreate overwrites it.
        mContext = getBaseContext();


        /**
         * Used for set custom action_bar with different icons
         */
        ActionBar actionBar = getSupportActionBar();
        // The calls below need the theme to supply a support action bar; getSupportActionBar
        // returns null when it does not.
        assert actionBar != null;
        actionBar.setDisplayHomeAsUpEnabled(false);
        actionBar.setDisplayShowCustomEnabled(true);
        // The custom view replaces the default title area, which is why the title is later set to
        // an empty string.
        actionBar.setCustomView(R.layout.menu_layout);


        // These lookups run after setContentView and setCustomView, so both layouts are already
        // part of the window when they are searched.
        clockImageView = findViewById(R.id.clock_action);
        stopWatchImageView = findViewById(R.id.stopwatch_action);
        timerImageView = findViewById(R.id.timer_action);

        /**
         * On action_bar clockImageView click pass to MainActivity
         */
        clockImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getApplicationContext(), MainActivity.class);
                // REORDER_TO_FRONT brings an existing MainActivity to the top of the task instead
                // of stacking a new instance on every tap.
                i.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(i);
            }
        });

        /**
         * On actionbar stopWatchImageView click pass to StopWatchActivity
         */
        stopWatchImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getApplicationContext(), StopWatchActivity.class);
                // Same reordering rule as the clock button, so tapping between screens reuses the
                // existing instances.
                i.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(i);
            }
        });

        /**
         * On actionbar timerImageView click pass to TimerActivity
         */
        timerImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getApplicationContext(), TimerActivity.class);
                // Reuses an existing TimerActivity in the task if there is one, as the other two
                // navigation buttons do.
                i.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(i);
            }
        });

        // An empty title keeps the default action bar text from showing, leaving only the custom
        // view.
        this.setTitle("");

        /**
         * On click event for the "deleteAll" alarms button in the actionbar
         */
        deleteAllButton = findViewById(R.id.alarmsDeleteAll);
        deleteAllButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    // Reads every row before anything is deleted, because the request codes to
                    // cancel exist only in the code and _id columns of the rows.
                    Cursor cursorDelete = getContentResolver().query(AlarmEntry.CONTENT_URI, null, null, null, null);
                    // With zero rows the move fails, but the loop bound getCount is also zero, so
                    // no column is read and the delete below removes nothing.
                    cursorDelete.moveToPosition(0);
                    for (int index = 0; index < cursorDelete.getCount(); index++) {
                        // For each row the request codes cancelled are code through code+7, the
                        // row id, and 60; a row with code 1000 and _id 4 cancels 1000 to 1007, 4
                        // and 60.
                        int hash4 = cursorDelete.getInt(cursorDelete.getColumnIndex("code"));
                        int id_alarma = cursorDelete.getInt(cursorDelete.getColumnIndex("_id"));
                        alarmManager = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
                        // Each PendingIntent wraps a bare intent for the receiver; AlarmManager
                        // matches on request code and intent target, so the extras put on at
                        // scheduling time are not needed here.
                        alarmManager.cancel(PendingIntent.getBroadcast(mContext, hash4, new Intent(mContext, AlarmAlertBroadcastReceiver.class), PendingIntent.FLAG_CANCEL_CURRENT));
                        alarmManager.cancel(PendingIntent.getBroadcast(mContext, id_alarma, new Intent(mContext, AlarmAlertBroadcastReceiver.class), PendingIntent.FLAG_CANCEL_CURRENT));
                        // Request code 60 is the same for every row, so it is cancelled once per
                        // row; repeats have no further effect.
                        alarmManager.cancel(PendingIntent.getBroadcast(mContext, 60, new Intent(mContext, AlarmAlertBroadcastReceiver.class), PendingIntent.FLAG_CANCEL_CURRENT));
                        alarmManager.cancel(PendingIntent.getBroadcast(mContext, hash4 +1, new Intent(mContext, AlarmAlertBroadcastReceiver.class), PendingIntent.FLAG_CANCEL_CURRENT));
                        alarmManager.cancel(PendingIntent.getBroadcast(mContext, hash4 +2, new Intent(mContext, AlarmAlertBroadcastReceiver.class), PendingIntent.FLAG_CANCEL_CURRENT));
                        alarmManager.cancel(PendingIntent.getBroadcast(mContext, hash4 +3, new Intent(mContext, AlarmAlertBroadcastReceiver.class), PendingIntent.FLAG_CANCEL_CURRENT));
                        alarmManager.cancel(PendingIntent.getBroadcast(mContext, hash4 +4, new Intent(mContext, AlarmAlertBroadcastReceiver.class), PendingIntent.FLAG_CANCEL_CURRENT));
                        alarmManager.cancel(PendingIntent.getBroadcast(mContext, hash4 +5, new Intent(mContext, AlarmAlertBroadcastReceiver.class), PendingIntent.FLAG_CANCEL_CURRENT));
                        alarmManager.cancel(PendingIntent.getBroadcast(mContext, hash4 +6, new Intent(mContext, AlarmAlertBroadcastReceiver.class), PendingIntent.FLAG_CANCEL_CURRENT));
                        alarmManager.cancel(PendingIntent.getBroadcast(mContext, hash4 +7, new Intent(mContext, AlarmAlertBroadcastReceiver.class), PendingIntent.FLAG_CANCEL_CURRENT));
                        // The loop advances by count rather than by testing moveToNext, so it
                        // visits exactly getCount rows.
                        cursorDelete.moveToNext();
                    }
                    // Closed before the delete so the provider is not holding this open query
                    // while the table changes.
                    cursorDelete.close();
                    // A null selection deletes the whole table; this runs only after all rows have
                    // been read for their request codes.
                    long rowsDeleted = getContentResolver().delete(AlarmEntry.CONTENT_URI, null, null);
                    Log.i("redova obrisano", "" + rowsDeleted);
                }

        });


        /**
         * Setup the FAB to open the AlarmActivity.
         */
        FloatingActionButton fab = findViewById(R.id.fab);
        // Sets the button's fill to white for every state through a single-colour ColorStateList.
        fab.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor("#FFFFFF")));
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Unlike the list-item click below, no data URI is set, so AlarmActivity receives
                // no row to load.
                Intent intent = new Intent(ListOfAlarmsActivity.this, AlarmActivity.class);
                startActivity(intent);
            }
        });

        // Find the ListView which will be populated with the Alarms data
        ListView lvItems = findViewById(R.id.list_view_alarms);

        View emptyView = findViewById(R.id.empty_view);
        // The ListView shows this view in place of the list whenever the adapter reports zero
        // rows.
        lvItems.setEmptyView(emptyView);

        // Starts with no cursor; onLoadFinished supplies the real one and onLoaderReset clears it
        // again.
        mCursorAdapter = new AlarmCursorAdapter(this, null);
        lvItems.setAdapter(mCursorAdapter);

        lvItems.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Create new intent to go to {@link AlarmActivity}
                Intent i = new Intent(ListOfAlarmsActivity.this, AlarmActivity.class);
                // From the content URI that represents the specific alarm that was clicked on,
                // by appending "id" (passed as input to this method) onto the
                // {@link AlarmEntry#CONTENT_URI}.
                Uri currentUri = ContentUris.withAppendedId(
                        AlarmEntry.CONTENT_URI, id);

                // The id passed to onItemClick is the row's _id as reported by the cursor adapter,
                // so the URI addresses exactly the clicked alarm.
                i.setData(currentUri);
                // Launch the {@link AlarmActivity} to display the data for the current
                // alarm.
                startActivity(i);
            }
        });

        //   Kick off the loader
        getLoaderManager().initLoader(ALARMS_LOADER, null, this);
    }


    /**
     * Set on or off alarms
     * @param view - current view of activity
     */
    public void alarmOff_On(View view) {
        /**
         * check widget for on and off
         */
        CheckBox checkBox = view.findViewById(R.id.ofOnCheckBox);
        // The tag must be an Integer holding the row id, since the cast unboxes it, and the same
        // view must contain ofOnCheckBox. The row's on_of and repeat values pick one of four
        // branches: on and one-shot, on and repeating, off and one-shot, and every other
        // combination, which is handled as off and repeating. Each branch ends by writing on_of
        // and setting the checkbox to match.
        int currentId = (int) view.getTag();
        Uri currentUri = ContentUris.withAppendedId(
                AlarmEntry.CONTENT_URI, currentId);

        ContentValues values = new ContentValues();
        // The single-row query assumes the row exists; moveToFirst on an empty cursor leaves no
        // row to read the columns from.
        Cursor cursor3 = getContentResolver().query(currentUri, null, null, null, null);
        cursor3.moveToFirst();
        // All branch inputs are read and the cursor closed before any branch runs; the two
        // switch-on branches open a second cursor for the columns they alone need.
        int state = cursor3.getInt(cursor3.getColumnIndex("on_of"));
        int hash3 = cursor3.getInt(cursor3.getColumnIndex("code"));
        int hours = cursor3.getInt(cursor3.getColumnIndex("hours"));
        Log.i("hours", "" + hours);
        int minutes = cursor3.getInt(cursor3.getColumnIndex("minutes"));
        Log.i("minutes", "" + minutes);
        int repeat = cursor3.getInt(cursor3.getColumnIndex("repeat"));
        Log.i("List of alarms", "jel uključen" + state +"  " + repeat);
        int hashPonedjeljak1 = cursor3.getInt(cursor3.getColumnIndex("ponedjeljak"));
        Log.i("hashP", "" + hashPonedjeljak1);
        int hashUtorak2 = cursor3.getInt(cursor3.getColumnIndex("utorak"));
        Log.i("hashU", "" + hashUtorak2);
        int hashSrijeda3 = cursor3.getInt(cursor3.getColumnIndex("srijeda"));
        Log.i("hashS", "" + hashSrijeda3);
        int hashCetvrtak4 = cursor3.getInt(cursor3.getColumnIndex("cetvrtak"));
        Log.i("hashC", "" + hashCetvrtak4);
        int hashPetak5 = cursor3.getInt(cursor3.getColumnIndex("petak"));
        Log.i("hashP", "" + hashPetak5);
        int hashSubota6 = cursor3.getInt(cursor3.getColumnIndex("subota"));
        Log.i("hashS", "" + hashSubota6);
        int hashNedjelja7 = cursor3.getInt(cursor3.getColumnIndex("nedjelja"));
        Log.i("hashN", "" + hashNedjelja7);
        cursor3.close();

        // One-shot alarm switching off: the alarm scheduled under the code column is cancelled,
        // on_of becomes 0, and the row id and 60 request codes are cancelled as well.
        if (state == 1 && repeat == 0) {
            Log.i("kad se ne pon i isklj", "tu sam");
            alarmManager = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
            alarmManager.cancel(PendingIntent.getBroadcast(mContext, hash3, new Intent(mContext, AlarmAlertBroadcastReceiver.class), PendingIntent.FLAG_CANCEL_CURRENT));

            values.put("on_of", 0);
            getContentResolver().update(currentUri, values, null, null);

            checkBox.setChecked(false);

            alarmManager.cancel(PendingIntent.getBroadcast(mContext, currentId, new Intent(mContext, AlarmAlertBroadcastReceiver.class), PendingIntent.FLAG_CANCEL_CURRENT));
            alarmManager.cancel(PendingIntent.getBroadcast(mContext, 60, new Intent(mContext, AlarmAlertBroadcastReceiver.class), PendingIntent.FLAG_CANCEL_CURRENT));

        } else if (state == 1 && repeat == 1) {
            // Repeating alarm switching off: each day column holds its own request code, so each
            // weekly alarm is cancelled separately.
            Log.i("ponavlja se", "isključit");
            alarmManager = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
            // A day column equal to 50 is skipped; any other value is used directly as the request
            // code to cancel.
            if (hashPonedjeljak1 != 50) {
                Log.i("brisem", "ponedjeljak uz ponavljanje");
                alarmManager.cancel(PendingIntent.getBroadcast(mContext, hashPonedjeljak1, new Intent(mContext, AlarmAlertBroadcastReceiver.class), PendingIntent.FLAG_CANCEL_CURRENT));
            }
            if (hashUtorak2 != 50) {
                Log.i("brisem", "utorak uz ponavljanje");
                alarmManager.cancel(PendingIntent.getBroadcast(mContext, hashUtorak2, new Intent(mContext, AlarmAlertBroadcastReceiver.class), PendingIntent.FLAG_CANCEL_CURRENT));
            }
            if (hashSrijeda3 != 50) {
                Log.i("brisem", "srijedu uz ponavljanje");
                alarmManager.cancel(PendingIntent.getBroadcast(mContext, hashSrijeda3, new Intent(mContext, AlarmAlertBroadcastReceiver.class), PendingIntent.FLAG_CANCEL_CURRENT));
            }
            if (hashCetvrtak4 != 50) {
                Log.i("brisem", "cetvrtak uz ponavljanje");
                alarmManager.cancel(PendingIntent.getBroadcast(mContext, hashCetvrtak4, new Intent(mContext, AlarmAlertBroadcastReceiver.class), PendingIntent.FLAG_CANCEL_CURRENT));
            }
            if (hashPetak5 != 50) {
                Log.i("brisem", "petak uz ponavljanje");
                alarmManager.cancel(PendingIntent.getBroadcast(mContext, hashPetak5, new Intent(mContext, AlarmAlertBroadcastReceiver.class), PendingIntent.FLAG_CANCEL_CURRENT));
            }
            if (hashSubota6 != 50) {
                Log.i("brisem", "subotu uz ponavljanje");
                alarmManager.cancel(PendingIntent.getBroadcast(mContext, hashSubota6, new Intent(mContext, AlarmAlertBroadcastReceiver.class), PendingIntent.FLAG_CANCEL_CURRENT));
            }
            if (hashNedjelja7 != 50) {
                Log.i("brisem", "nedjelju uz ponavljanje");
                alarmManager.cancel(PendingIntent.getBroadcast(mContext, hashNedjelja7, new Intent(mContext, AlarmAlertBroadcastReceiver.class), PendingIntent.FLAG_CANCEL_CURRENT));
            }

            // The single update writes only on_of, leaving the day codes in place so switching
            // back on can reuse them.
            values.put("on_of", 0);
            getContentResolver().update(currentUri, values, null, null);
            checkBox.setChecked(false);

            alarmManager.cancel(PendingIntent.getBroadcast(mContext, currentId, new Intent(mContext, AlarmAlertBroadcastReceiver.class), PendingIntent.FLAG_CANCEL_CURRENT));
            alarmManager.cancel(PendingIntent.getBroadcast(mContext, 60, new Intent(mContext, AlarmAlertBroadcastReceiver.class), PendingIntent.FLAG_CANCEL_CURRENT));
        } else if (state == 0 && repeat == 0) {
            // One-shot alarm switching on: Song_uri, time and snooze are read here because the
            // first query's values do not include them.
            Cursor cursor6 = getContentResolver().query(currentUri, null, null, null, null);
            cursor6.moveToFirst();
            String song = cursor6.getString(cursor6.getColumnIndex("Song_uri"));
            String timeMillsString = cursor6.getString(cursor6.getColumnIndex("time"));
            int snooze = cursor6.getInt(cursor6.getColumnIndex("snooze"));

            Uri uriPjesme = Uri.parse(song);

            cursor6.close();

            // The time column is stored as a string of epoch milliseconds; a non-numeric value
            // makes parseLong throw NumberFormatException.
            long timeMillsLong = Long.parseLong(timeMillsString);
            Intent myIntent = new Intent(mContext, AlarmAlertBroadcastReceiver.class);

            // The receiver gets the row URI, the song URI and the snooze value as strings; this
            // branch adds no repeat extra, unlike the repeating branch.
            myIntent.putExtra("currentUri", String.valueOf(currentUri));
            myIntent.putExtra("saljemStringUriPjesma", String.valueOf(uriPjesme));
            myIntent.putExtra("snoozeExtra", String.valueOf(snooze));

            // FLAG_UPDATE_CURRENT reuses any existing PendingIntent under the code column and
            // replaces its extras, and the one-shot off branch cancels under that same code.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(mContext, hash3, myIntent, PendingIntent.FLAG_UPDATE_CURRENT);


            alarmManager = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
            /**
             * determine the day to trigger the initial alarm
             */
            Calendar newDate = Calendar.getInstance();
            // Starts from the stored date, then overwrites hour, minute and second; the
            // millisecond field keeps whatever the stored time had.
            newDate.setTimeInMillis(timeMillsLong);
            newDate.set(Calendar.HOUR_OF_DAY, hours);
            newDate.set(Calendar.MINUTE, minutes);
            newDate.set(Calendar.SECOND, 0);

            /**
             * Show text message
             */
            String nextAlarmDate;
            Calendar date = Calendar.getInstance();
            // Rolls forward one day at a time until the alarm is no longer in the past. With a
            // stored date three days ago at 07:00 and now at 08:00, the loop runs four times and
            // lands on tomorrow at 07:00. Calendar is lenient by default, so day 31 plus one rolls
            // into the next month.
            while (date.after(newDate)) {
                newDate.set(Calendar.DAY_OF_MONTH, (newDate.get(Calendar.DAY_OF_MONTH) + 1));
            }
            long alarmTime = newDate.getTimeInMillis();
            // setExact fires once at the computed time; this branch schedules no repeat.
            alarmManager.setExact(AlarmManager.RTC_WAKEUP, alarmTime, pendingIntent);
            // Both ends come from the same date snapshot the loop compared against, so the delay
            // shown matches the scheduling decision.
            long time = newDate.getTimeInMillis() - date.getTimeInMillis();
            Toast.makeText(this, getString(R.string.toastMessage) + toastMethod(time), Toast.LENGTH_LONG).show();
            // The formatted day is saved in the date column, which the loader projects for the
            // list.
            SimpleDateFormat postFormater = new SimpleDateFormat("E dd.MMM.yyyy", Locale.getDefault());
            nextAlarmDate = postFormater.format(newDate.getTime());

            // Date and on_of are written in one update, so the list never shows the alarm as on
            // with an outdated date.
            values.put("date", nextAlarmDate);
            values.put("on_of", 1);
            getContentResolver().update(currentUri, values, null, null);
            checkBox.setChecked(true);
        } else {
            // Every remaining combination is handled as a repeating alarm being switched on, with
            // one weekly alarm per day column not equal to 50.
            Log.i("kad se ponavlja", "uključit");

            Cursor cursor6 = getContentResolver().query(currentUri, null, null, null, null);
            cursor6.moveToFirst();
            String song = cursor6.getString(cursor6.getColumnIndex("Song_uri"));
            // The time column is not read here; each day's first fire is built from today and the
            // stored hours and minutes.
            int snooze = cursor6.getInt(cursor6.getColumnIndex("snooze"));

            Uri uriPjesme = Uri.parse(song);
            cursor6.close();

            Intent myIntent = new Intent(mContext, AlarmAlertBroadcastReceiver.class);
            myIntent.putExtra("currentUri", String.valueOf(currentUri));
            myIntent.putExtra("saljemStringUriPjesma", String.valueOf(uriPjesme));
            myIntent.putExtra("repeat", String.valueOf(1));
            myIntent.putExtra("snoozeExtra", String.valueOf(snooze));

            alarmManager = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);

            /**
             * determine the day to trigger the initial alarm
             */
            Calendar dan2 = Calendar.getInstance();
            // Holds today at the alarm's hour and minute with seconds zeroed; milliseconds come
            // from the current time.
            Calendar newDate = Calendar.getInstance();
            newDate.set(Calendar.HOUR_OF_DAY, hours);
            newDate.set(Calendar.MINUTE, minutes);
            newDate.set(Calendar.SECOND, 0);
            /**
             * If the day of the week user check then
             * set repeating action
             */
            if (hashPonedjeljak1 != 50) {
                Log.i("ovoo je u ponedjeljku", "lala");
                // Days are tested Monday to Sunday against one shared newDate, which goes back
                // to today before each day, so each day's first fire is searched from now. For
                // example, with Monday and Sunday selected on a Wednesday, Monday lands five days
                // ahead and Sunday four.
                newDate.set(dan2.get(Calendar.YEAR), dan2.get(Calendar.MONTH), dan2.get(Calendar.DATE));
                // The loop stops at the first matching weekday whose alarm time is not before now.
                // On a Monday at 09:00 with a 07:00 alarm, today is rejected and the search lands
                // on next Monday; with a 10:00 alarm it stays on today. At most seven steps are
                // needed.
                while (newDate.get(Calendar.DAY_OF_WEEK) != Calendar.MONDAY || newDate.getTimeInMillis() < dan2.getTimeInMillis()) {
                    newDate.set(Calendar.DAY_OF_MONTH, (newDate.get(Calendar.DAY_OF_MONTH) + 1));
                    Log.i("new date", "" + newDate);
                }
                long alarmTime = newDate.getTimeInMillis();
                Log.i("alarmtime", newDate.getTime().toString() + "  dan2" + dan2);


                myIntent = new Intent(mContext, AlarmAlertBroadcastReceiver.class);
                myIntent.putExtra("currentUri", String.valueOf(currentUri));
                myIntent.putExtra("saljemStringUriPjesma", String.valueOf(uriPjesme));
                myIntent.putExtra("repeat", String.valueOf(1));
                myIntent.putExtra("snoozeExtra", String.valueOf(snooze));

                // FLAG_UPDATE_CURRENT keeps one PendingIntent per day code and refreshes its
                // extras, so repeated switch-ons replace the weekly alarm instead of adding a
                // second one.
                PendingIntent pendingIntent = PendingIntent.getBroadcast(mContext, hashPonedjeljak1, myIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                // The interval is seven days, so each selected weekday fires once a week from its
                // first computed time.
                alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, alarmTime, AlarmManager.INTERVAL_DAY * 7, pendingIntent);

            }
            if (hashUtorak2 != 50) {
                Log.i("ovo je uorak", "uttooorak");
                newDate.set(dan2.get(Calendar.YEAR), dan2.get(Calendar.MONTH), dan2.get(Calendar.DATE));
                // Same search as the Monday block, with TUESDAY as the target weekday.
                while (newDate.get(Calendar.DAY_OF_WEEK) != Calendar.TUESDAY || newDate.getTimeInMillis() < dan2.getTimeInMillis()) {
                    newDate.set(Calendar.DAY_OF_MONTH, (newDate.get(Calendar.DAY_OF_MONTH) + 1));
                    Log.i("new date", "" + newDate);
                }
                long alarmTime = newDate.getTimeInMillis();
                Log.i("alarmtime", newDate.getTime().toString() + "  dan2" + dan2);

                myIntent = new Intent(mContext, AlarmAlertBroadcastReceiver.class);
                myIntent.putExtra("currentUri", String.valueOf(currentUri));
                myIntent.putExtra("saljemStringUriPjesma", String.valueOf(uriPjesme));
                myIntent.putExtra("repeat", String.valueOf(1));
                myIntent.putExtra("snoozeExtra", String.valueOf(snooze));

                PendingIntent pendingIntent = PendingIntent.getBroadcast(mContext, hashUtorak2, myIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, alarmTime, AlarmManager.INTERVAL_DAY * 7, pendingIntent);
            }
            if (hashSrijeda3 != 50) {
                newDate.set(dan2.get(Calendar.YEAR), dan2.get(Calendar.MONTH), dan2.get(Calendar.DATE));
                // The loop compares for equality with the target weekday, so the numeric order of
                // Calendar's day constants has no effect on the result.
                while (newDate.get(Calendar.DAY_OF_WEEK) != Calendar.WEDNESDAY || newDate.getTimeInMillis() < dan2.getTimeInMillis()) {
                    newDate.set(Calendar.DAY_OF_MONTH, (newDate.get(Calendar.DAY_OF_MONTH) + 1));
                    Log.i("new date", "" + newDate);
                }
                long alarmTime = newDate.getTimeInMillis();
                Log.i("alarmtime", newDate.getTime().toString() + "  dan2" + dan2);

                myIntent = new Intent(mContext, AlarmAlertBroadcastReceiver.class);
                myIntent.putExtra("currentUri", String.valueOf(currentUri));
                myIntent.putExtra("saljemStringUriPjesma", String.valueOf(uriPjesme));
                myIntent.putExtra("repeat", String.valueOf(1));
                myIntent.putExtra("snoozeExtra", String.valueOf(snooze));

                // Each day registers under its stored day code, which already is the request code
                // that AlarmActivity scheduled and that the off and delete paths cancel.
                PendingIntent pendingIntent = PendingIntent.getBroadcast(mContext, hashSrijeda3, myIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, alarmTime, AlarmManager.INTERVAL_DAY * 7, pendingIntent);
            }
            if (hashCetvrtak4 != 50) {
                newDate.set(dan2.get(Calendar.YEAR), dan2.get(Calendar.MONTH), dan2.get(Calendar.DATE));
                // Same search as the earlier blocks, with THURSDAY as the target weekday.
                while (newDate.get(Calendar.DAY_OF_WEEK) != Calendar.THURSDAY || newDate.getTimeInMillis() < dan2.getTimeInMillis()) {
                    newDate.set(Calendar.DAY_OF_MONTH, (newDate.get(Calendar.DAY_OF_MONTH) + 1));
                    Log.i("new date", "" + newDate);
                }
                long alarmTime = newDate.getTimeInMillis();
                Log.i("alarmtime", newDate.getTime().toString() + "  dan2" + dan2);

                myIntent = new Intent(mContext, AlarmAlertBroadcastReceiver.class);
                myIntent.putExtra("currentUri", String.valueOf(currentUri));
                myIntent.putExtra("saljemStringUriPjesma", String.valueOf(uriPjesme));
                myIntent.putExtra("repeat", String.valueOf(1));
                myIntent.putExtra("snoozeExtra", String.valueOf(snooze));

                // Scheduled under the Thursday column's code, which the repeating off branch
                // cancels under the same value.
                PendingIntent pendingIntent = PendingIntent.getBroadcast(mContext, hashCetvrtak4, myIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, alarmTime, AlarmManager.INTERVAL_DAY * 7, pendingIntent);
            }
            if (hashPetak5 != 50) {
                newDate.set(dan2.get(Calendar.YEAR), dan2.get(Calendar.MONTH), dan2.get(Calendar.DATE));
                // Same search as the earlier blocks, with FRIDAY as the target weekday.
                while (newDate.get(Calendar.DAY_OF_WEEK) != Calendar.FRIDAY || newDate.getTimeInMillis() < dan2.getTimeInMillis()) {
                    newDate.set(Calendar.DAY_OF_MONTH, (newDate.get(Calendar.DAY_OF_MONTH) + 1));
                    Log.i("new date", "" + newDate);
                }
                long alarmTime = newDate.getTimeInMillis();
                Log.i("alarmtime", newDate.getTime().toString() + "  dan2" + dan2);

                myIntent = new Intent(mContext, AlarmAlertBroadcastReceiver.class);
                myIntent.putExtra("currentUri", String.valueOf(currentUri));
                myIntent.putExtra("saljemStringUriPjesma", String.valueOf(uriPjesme));
                myIntent.putExtra("repeat", String.valueOf(1));
                myIntent.putExtra("snoozeExtra", String.valueOf(snooze));

                PendingIntent pendingIntent = PendingIntent.getBroadcast(mContext, hashPetak5, myIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, alarmTime, AlarmManager.INTERVAL_DAY * 7, pendingIntent);
            }

            if (hashSubota6 != 50) {
                newDate.set(dan2.get(Calendar.YEAR), dan2.get(Calendar.MONTH), dan2.get(Calendar.DATE));
                // Same search as the earlier blocks, with SATURDAY as the target weekday.
                while (newDate.get(Calendar.DAY_OF_WEEK) != Calendar.SATURDAY || newDate.getTimeInMillis() < dan2.getTimeInMillis()) {
                    newDate.set(Calendar.DAY_OF_MONTH, (newDate.get(Calendar.DAY_OF_MONTH) + 1));
                    Log.i("new date", "" + newDate);
                }
                long alarmTime = newDate.getTimeInMillis();
                Log.i("alarmtime", newDate.getTime().toString() + "  dan2" + dan2);

                myIntent = new Intent(mContext, AlarmAlertBroadcastReceiver.class);
                myIntent.putExtra("currentUri", String.valueOf(currentUri));
                myIntent.putExtra("saljemStringUriPjesma", String.valueOf(uriPjesme));
                myIntent.putExtra("repeat", String.valueOf(1));
                myIntent.putExtra("snoozeExtra", String.valueOf(snooze));

                PendingIntent pendingIntent = PendingIntent.getBroadcast(mContext, hashSubota6, myIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, alarmTime, AlarmManager.INTERVAL_DAY * 7, pendingIntent);
            }
            if (hashNedjelja7 != 50) {
                newDate.set(dan2.get(Calendar.YEAR), dan2.get(Calendar.MONTH), dan2.get(Calendar.DATE));
                // Sunday is searched last but still starts from today, so a Sunday that comes
                // before the other selected days in the coming week gets the earliest fire time.
                while (newDate.get(Calendar.DAY_OF_WEEK) != Calendar.SUNDAY || newDate.getTimeInMillis() < dan2.getTimeInMillis()) {
                    newDate.set(Calendar.DAY_OF_MONTH, (newDate.get(Calendar.DAY_OF_MONTH) + 1));
                    Log.i("new date", "" + newDate);
                }
                long alarmTime = newDate.getTimeInMillis();
                Log.i("alarmtime", newDate.getTime().toString() + "  dan2" + dan2);

                myIntent = new Intent(mContext, AlarmAlertBroadcastReceiver.class);
                myIntent.putExtra("currentUri", String.valueOf(currentUri));
                myIntent.putExtra("saljemStringUriPjesma", String.valueOf(uriPjesme));
                myIntent.putExtra("repeat", String.valueOf(1));
                myIntent.putExtra("snoozeExtra", String.valueOf(snooze));

                PendingIntent pendingIntent = PendingIntent.getBroadcast(mContext, hashNedjelja7, myIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, alarmTime, AlarmManager.INTERVAL_DAY * 7, pendingIntent);
            }

            // Only on_of is written in this branch; the date column keeps its previous value.
            values.put("on_of", 1);
            getContentResolver().update(currentUri, values, null, null);
            checkBox.setChecked(true);

        }
    }

    /**
     * Delete one alarm in the DataBase
     * @param view - which alarm will be deleted
     */
    public void deleteOneAlarm(View view) {
        // The tag must be an Integer row id, as in alarmOff_On, because the cast unboxes it.
        int currentId = (int) view.getTag();
        Log.i("aaaccctttivvvity", "   id=" + currentId);
        Uri currentUri = ContentUris.withAppendedId(
                AlarmEntry.CONTENT_URI, currentId);

        // The row is read before it is deleted because the request codes to cancel live only in
        // its code and day columns.
        Cursor cursor2 = getContentResolver().query(currentUri, null, null, null, null);
        cursor2.moveToFirst();
        int hash2 = cursor2.getInt(cursor2.getColumnIndex("code"));
        int hashPonedjeljak = cursor2.getInt(cursor2.getColumnIndex("ponedjeljak"));
        int hashUtorak = cursor2.getInt(cursor2.getColumnIndex("utorak"));
        int hashSrijeda = cursor2.getInt(cursor2.getColumnIndex("srijeda"));
        int hashCetvrtak = cursor2.getInt(cursor2.getColumnIndex("cetvrtak"));
        int hashPetak = cursor2.getInt(cursor2.getColumnIndex("petak"));
        int hashSubota = cursor2.getInt(cursor2.getColumnIndex("subota"));
        int hashNedjelja = cursor2.getInt(cursor2.getColumnIndex("nedjelja"));
        Log.i("provjeraaaaaaaaa", "hash  UTORAK:  " + hashUtorak);
        try {
            alarmManager = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
            // Every day column is cancelled here without the 50 check used in alarmOff_On,
            // together with the code column, the row id and 60.
            alarmManager.cancel(PendingIntent.getBroadcast(mContext, hash2, new Intent(mContext, AlarmAlertBroadcastReceiver.class), PendingIntent.FLAG_UPDATE_CURRENT));
            alarmManager.cancel(PendingIntent.getBroadcast(mContext, hashPonedjeljak, new Intent(mContext, AlarmAlertBroadcastReceiver.class), PendingIntent.FLAG_CANCEL_CURRENT));
            alarmManager.cancel(PendingIntent.getBroadcast(mContext, hashUtorak, new Intent(mContext, AlarmAlertBroadcastReceiver.class), PendingIntent.FLAG_CANCEL_CURRENT));
            alarmManager.cancel(PendingIntent.getBroadcast(mContext, hashSrijeda, new Intent(mContext, AlarmAlertBroadcastReceiver.class), PendingIntent.FLAG_CANCEL_CURRENT));
            alarmManager.cancel(PendingIntent.getBroadcast(mContext, hashCetvrtak, new Intent(mContext, AlarmAlertBroadcastReceiver.class), PendingIntent.FLAG_CANCEL_CURRENT));
            alarmManager.cancel(PendingIntent.getBroadcast(mContext, hashPetak, new Intent(mContext, AlarmAlertBroadcastReceiver.class), PendingIntent.FLAG_CANCEL_CURRENT));
            alarmManager.cancel(PendingIntent.getBroadcast(mContext, hashSubota, new Intent(mContext, AlarmAlertBroadcastReceiver.class), PendingIntent.FLAG_CANCEL_CURRENT));
            alarmManager.cancel(PendingIntent.getBroadcast(mContext, hashNedjelja, new Intent(mContext, AlarmAlertBroadcastReceiver.class), PendingIntent.FLAG_CANCEL_CURRENT));
            alarmManager.cancel(PendingIntent.getBroadcast(mContext, currentId, new Intent(mContext, AlarmAlertBroadcastReceiver.class), PendingIntent.FLAG_CANCEL_CURRENT));
            alarmManager.cancel(PendingIntent.getBroadcast(mContext, 60, new Intent(mContext, AlarmAlertBroadcastReceiver.class), PendingIntent.FLAG_CANCEL_CURRENT));
        } catch (IllegalStateException e) {
            // The catch covers only the cancel calls; the cursor is closed and the row deleted
            // whether or not one of them threw.
            Log.i("llaslsdlfsdl", "afsjdflsdf");
        }
        cursor2.close();
        // The row is deleted after its alarms are cancelled, so its codes were still readable when
        // the cancels ran.
        getContentResolver().delete(currentUri, null, null);
    }

    /**
     * Method for print text message
     * @param millis - input value in milisecond
     * @return - string text-message
     */
    public String toastMethod(long millis) {
        // Splits a duration into whole days, hours (0 to 23), minutes and seconds (0 to 59). For
        // 90,061,000 ms this gives 1 day, 1 hour, 1 minute and 1 second. All the divisors fit in
        // an int, since a day is 86,400,000 ms.
        long seconds = (int) (millis / (1000)) % 60;
        long minutes = (int) ((millis / (1000 * 60)) % 60);
        long hours = (int) ((millis / (1000 * 60 * 60)) % 24);
        long days = (int) ((millis / (1000 * 60 * 60 * 24)));
        // The output starts at the largest non-zero unit and drops the larger zero units: 65,000
        // ms yields only minutes and seconds, as 01 and 05. A negative duration falls through to
        // the seconds-only branch.
        if (days > 0) {
            // The unit labels from string resources are joined into the format pattern itself, so
            // a percent sign in a label would be read as a format specifier.
            return String.format(" %d " + getString(R.string.timer_days_hint) + ",%02d " + getString(R.string.timer_hours_hint) + ",%02d " + getString(R.string.timer_minutes_hint) + ", %02d " + getString(R.string.timer_seconds_hint), days, hours, minutes, seconds);
        } else if (hours > 0) {
            return String.format(" %02d " + getString(R.string.timer_hours_hint) + ",%02d " + getString(R.string.timer_minutes_hint) + ", %02d " + getString(R.string.timer_seconds_hint), hours, minutes, seconds);
        } else if (minutes > 0) {
            return String.format(" %02d " + getString(R.string.timer_minutes_hint) + ",%02d " + getString(R.string.timer_seconds_hint), minutes, seconds);
        } else {
            return String.format(" %02d " + getString(R.string.timer_seconds_hint), seconds);
        }
    }

    /**
     * loader call
     * @param id - loader id
     * @param args - loader arguments
     * @return - cursor loader over all alarms
     */
    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Only these columns reach the adapter; code, repeat and the day columns are not loaded,
        // which is why the toggle and delete methods query the row again.
        String[] projection = {
                "_id",
                "hours",
                "minutes",
                "date",
                "on_of",
                "Song_uri",
                "snooze"};

        // No selection, arguments or sort order, so every row is loaded in the provider's default
        // order.
        return new CursorLoader(this,
                AlarmEntry.CONTENT_URI,
                projection,
                null,
                null,
                null);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        // swapCursor does not close the old cursor; the loader owns the cursors it delivers and
        // closes them itself.
        mCursorAdapter.swapCursor(data);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // Drops the adapter's reference before the loader releases its cursor, so the list no
        // longer reads from a cursor that is about to close.
        mCursorAdapter.swapCursor(null);
    }


}

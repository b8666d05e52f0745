/*
 * Creates or edits one alarm from hour and minute fields, seven weekday checkboxes, a calendar for
 * a single date, a snooze spinner and an audio picker. When the launching intent carries a data
 * URI, a CursorLoader reads that row and fills the fields; without one, saving inserts a new row.
 * The alarm button's handler schedules broadcasts to AlarmAlertBroadcastReceiver through
 * AlarmManager: one exact alarm for a one-off moment, or one weekly repeating alarm per checked
 * weekday. It then calls saveAlarm to write the row and finish to close the screen. All request
 * codes derive from one base value, iden, which saveAlarm stores so a later edit can cancel the
 * same pending intents before rescheduling.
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
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CalendarView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.zalravex.android.alarmclock.data.AlarmContract;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class AlarmActivity extends AppCompatActivity implements LoaderManager.LoaderCallbacks<Cursor>{
    /**
     * Identifier for the alarm data loader
     */
    private static final int EXISTING_ALARM_LOADER = 3;

    /**
     * Text fields read both by the alarm button handler, which parses them to schedule, and by
     * saveAlarm, which parses them again to store the hours and minutes columns.
     */
    EditText hours, minutes;
    /**
     * Parsed hour and minute, filled inside the alarm button handler just before any Calendar is
     * built from them.
     */
    int intHours, intMinutes;

    /**
     * Set either by onActivityResult after the audio picker returns or by onLoadFinished from the
     * stored Song_uri text; it is passed to the receiver and saved as text via String.valueOf.
     */
    Uri uriZaOdabranuPjesmu;
    Boolean odabranaGlazba;

    /**
     * Checking any box switches the save logic to weekly repeating alarms, blocks the calendar,
     * and makes saveAlarm store a per-day request code and a checked flag.
     */
    CheckBox monday, tuesday, wednesday, thursday, friday, saturday, sunday;

    /**
     * Holds the date label: empty until a calendar day is picked or a row is loaded. For weekday
     * alarms it collects day abbreviations, and on edit its text is compared with the stored date
     * to tell whether a new day was picked.
     */
    TextView setDateAlarm;
    Button calendarButton;
    /**
     * Hidden by default and shown only by calendarButton; its listener fills calendarDate.
     */
    CalendarView simpleCalendarView;
    /**
     * Assigned only in onSelectedDayChange; the one-off date branches of the alarm button read it
     * and replace its hour and minute.
     */
    Calendar calendarDate;

    /**
     * Snooze choice as a number from 0 to 5, written to the snooze column by saveAlarm and turned
     * back into a spinner position by onLoadFinished.
     */
    int mSnooze;

    private Spinner mSnoozeSpinner;

    Button buttonZaOdabratiGlazbu;

    /**
     * Assigned in the alarm button handler; saveAlarm uses it to cancel old alarms, so saveAlarm
     * depends on that handler having run first.
     */
    AlarmManager alarmManager;

    /**
     * Null means a new alarm, non-null means editing that row; it decides insert versus update in
     * saveAlarm, whether the loader starts and which branch of the button handler runs.
     */
    private Uri mCurrentAlarmUri;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Layout must be set before the findViewById calls below, which would otherwise find
        // nothing.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alarm_activity);
        setTitle("");
        ActionBar actionBar = getSupportActionBar();
        assert actionBar != null;
        actionBar.setDisplayHomeAsUpEnabled(false);

        Intent intent = getIntent();
        // The data URI of the launching intent picks the mode for the whole activity; it is not
        // changed afterwards.
        mCurrentAlarmUri = intent.getData();

        Button alarmButton = findViewById(R.id.alarmButton);

        hours = findViewById(R.id.hoursEdit);
        minutes = findViewById(R.id.minutesEdit);

        monday = findViewById(R.id.mondayCheckBox);
        tuesday = findViewById(R.id.tuesdayCheckBox);
        wednesday = findViewById(R.id.wednesdayCheckBox);
        thursday = findViewById(R.id.thursdayCheckBox);
        friday = findViewById(R.id.fridayCheckBox);
        saturday = findViewById(R.id.saturdayCheckBox);
        sunday = findViewById(R.id.sundayCheckBox);

        setDateAlarm = findViewById(R.id.dateSetTextView);

        calendarButton = findViewById(R.id.calendarButton);

        buttonZaOdabratiGlazbu = findViewById(R.id.buttonZaGlazbu);

        mSnoozeSpinner = findViewById(R.id.snoozeSpinner);

        odabranaGlazba = false;

        buttonZaOdabratiGlazbu.setOnClickListener(new View.OnClickListener() {
        @Override
        // Ovo je button za odabir glazbe -> stavit ce se odabrani muzicki zapis u dodaj alarm
        public void onClick(View v) {
            // Opens any app that can supply audio content; request code 1 is the value
            // onActivityResult checks to recognise this picker's result.
            Intent intent_upload = new Intent();
            intent_upload.setType("audio/*");
            intent_upload.setAction(Intent.ACTION_GET_CONTENT);
            startActivityForResult(intent_upload, 1);

            }
        });

        calendarButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The calendar opens only when no weekday is checked, so a single date and weekly
                // repeats cannot both be chosen; with a box checked the click does nothing.
                if (monday.isChecked() || tuesday.isChecked() || wednesday.isChecked() || thursday.isChecked() || friday.isChecked() || saturday.isChecked() || sunday.isChecked()) {

                }
                else{
                    simpleCalendarView.setVisibility(View.VISIBLE);

                }
            }
        });

    //definira datum picker
        simpleCalendarView = findViewById(R.id.simpleCalendarView); // get the reference of CalendarView
        // Starts hidden so only the calendar button, under the weekday check above, can show it.
        simpleCalendarView.setVisibility(View.INVISIBLE);

        Calendar c = Calendar.getInstance();

        // Setting DATE to its own value leaves c at the current moment, so the minimum date
        // becomes now and earlier days cannot be picked.
        c.set(Calendar.DATE, c.get(Calendar.DATE));
        simpleCalendarView.setMinDate(c.getTimeInMillis());

        simpleCalendarView.setOnDateChangeListener(new CalendarView.OnDateChangeListener() {
            @Override
            public void onSelectedDayChange(@NonNull CalendarView view, int year, int month, int dayOfMonth) {
                // Starts from the current moment so the time-of-day fields have values until the
                // alarm button overwrites hour and minute. The month from CalendarView is
                // zero-based, matching Calendar.MONTH, so it is set without adjustment.
                calendarDate = Calendar.getInstance();
                calendarDate.set(Calendar.YEAR, year);
                calendarDate.set(Calendar.MONTH, month);
                calendarDate.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                calendarDate.set(Calendar.SECOND, 0);

                if (monday.isChecked() || tuesday.isChecked() || wednesday.isChecked() || thursday.isChecked() || friday.isChecked() || saturday.isChecked() || sunday.isChecked()) {
                    // A date picked while a weekday box is checked is rejected: the label and
                    // checkboxes stay as they were.
                    Toast.makeText(AlarmActivity.this, "date expired", Toast.LENGTH_LONG).show();
                } else {
                    // Label shows the short day name, two-digit day, month number and four-digit
                    // year, separated by dots, in the default locale.
                    SimpleDateFormat formatter = new SimpleDateFormat("E dd.MM.yyyy", Locale.getDefault());

                    setDateAlarm.setText(formatter.format(calendarDate.getTime()));
                    simpleCalendarView.setVisibility(View.INVISIBLE);
                    // Once a date is chosen, the weekday boxes stop reacting to clicks so the
                    // one-off and weekly modes cannot be combined.
                    monday.setClickable(false);
                    tuesday.setClickable(false);
                    wednesday.setClickable(false);
                    thursday.setClickable(false);
                    friday.setClickable(false);
                    saturday.setClickable(false);
                    sunday.setClickable(false);
                }
            }
        });

        //limita input autputa
        hours.setFilters(new InputFilter[]{new InputFilterMinimalniMaksimalni("0", "23")});
        // Hours get the bounds 0 to 23 and minutes 0 to 59, passed as strings to the filter.
        minutes.setFilters(new InputFilter[]{new InputFilterMinimalniMaksimalni("0", "59")});

        alarmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Captured once per click as the reference "now" that every target time in this
                // handler is compared against.
                final Calendar date = Calendar.getInstance();
                // The request code is the current time in whole seconds times 8. The weekday
                // alarms use iden + 1 to iden + 7, so the seven codes after this one belong to the
                // same alarm, and alarms saved at different seconds never share a code.
                int iden = (int) (date.getTimeInMillis() / 1000) * 8;
                Log.i("identifier++++++++++++", "" + iden);

                // Target is AlarmAlertBroadcastReceiver; the same intent, with its extras, is
                // reused for every pending intent this click creates.
                final Intent myIntent = new Intent(ListOfAlarmsActivity.mContext, AlarmAlertBroadcastReceiver.class);

                // The base code travels to the receiver as a string extra, and the chosen audio
                // URI goes with it as a second string extra.
                myIntent.putExtra("saljemExtra2", String.valueOf(iden));

                //uri zapisa pjesme (kojeg je korisnik složio) stavljen je u intent
                //varijabli uriZaOdabranuPjesmu dodijelimo u onActivityResult
                myIntent.putExtra("saljemStringUriPjesma", String.valueOf(uriZaOdabranuPjesmu));

                if (monday.isChecked() || tuesday.isChecked() || wednesday.isChecked() || thursday.isChecked() || friday.isChecked() || saturday.isChecked() || sunday.isChecked()){
                    // The repeat extra is added only in weekday mode; one-off alarms carry no such
                    // extra at all.
                    myIntent.putExtra("repeat", "1");
                }

                // Pending intent for the base code iden, used by every one-off branch.
                // FLAG_UPDATE_CURRENT replaces the extras of an existing pending intent with the
                // same code instead of keeping stale ones. The weekday branches reassign this
                // variable.
                PendingIntent pendingIntent = PendingIntent.getBroadcast(ListOfAlarmsActivity.mContext, iden, myIntent, PendingIntent.FLAG_UPDATE_CURRENT);

                // Obtained from ListOfAlarmsActivity.mContext, the same context used to build the
                // pending intents.
                alarmManager = (AlarmManager) ListOfAlarmsActivity.mContext.getSystemService(Context.ALARM_SERVICE);

                // postFormater produces the stored label for one-off alarms with an abbreviated
                // month name, while dayFormater gives only the day name plus a space, so checking
                // Monday and Wednesday in an English locale builds "Mon Wed ".
                SimpleDateFormat postFormater = new SimpleDateFormat("E dd.MMM.yyyy", Locale.getDefault());
                SimpleDateFormat dayFormater = new SimpleDateFormat("E ", Locale.getDefault());

                //ako trenutni Uri nije null ne znaci da je u db, pa nemoze editirati nego novi, ako je nije u db mora nastati novi upis
                if (!hours.getText().toString().trim().isEmpty() && !minutes.getText().toString().trim().isEmpty() && mCurrentAlarmUri == null) {

                    // Reached only for a new alarm with both fields filled; the four branches
                    // below pick past-time-today, later-today, calendar date, or weekly repeat.
                    intHours = Integer.parseInt(hours.getText().toString().trim());
                    intMinutes = Integer.parseInt(minutes.getText().toString().trim());

                    Calendar newDate = Calendar.getInstance();
                    newDate.set(Calendar.HOUR_OF_DAY, intHours);
                    newDate.set(Calendar.MINUTE, intMinutes);
                    newDate.set(Calendar.SECOND, 0);

                    //provjerava odgovara li zadano vrijeme kojeg korisnik je namjestio vermenu tog dana, ako odgovara setira za danasnji dan
                    //datepicker je onemogucen kada se biraju dani u tjednu ili su svi neodabrani
                    if (date.after(newDate) && TextUtils.isEmpty(setDateAlarm.getText()) && !monday.isChecked() && !tuesday.isChecked() && !wednesday.isChecked() && !thursday.isChecked() && !friday.isChecked() && !saturday.isChecked() && !sunday.isChecked()) {

                        // The chosen time already passed today, no date was picked and no weekday
                        // is checked, so the alarm moves to tomorrow. Example: at 22:00 an alarm
                        // for 07:30 lands on tomorrow 07:30, 9.5 hours ahead. Calendar is lenient,
                        // so adding one to the last day of a month rolls into the next month.
                        newDate.set(Calendar.DATE, newDate.get(Calendar.DATE) + 1);

                        long alarmTime = newDate.getTimeInMillis();
                        // Difference from now in milliseconds, used only for the countdown shown
                        // in the toast.
                        long millis = (alarmTime - date.getTimeInMillis());
                        // One-shot exact alarm under the base code; RTC_WAKEUP fires at wall-clock
                        // time and wakes the device.
                        alarmManager.setExact(AlarmManager.RTC_WAKEUP, alarmTime, pendingIntent);
                        Log.i("AlarmActivity", "alarm set");
                        Toast.makeText(AlarmActivity.this, getString(R.string.toastMessage) + toastMethod(millis), Toast.LENGTH_LONG).show();
                        // The row stores the formatted label, the base code and the exact trigger
                        // time as text.
                        saveAlarm(postFormater.format(newDate.getTime()), iden, String.valueOf(alarmTime));
                    } else if (date.before(newDate) && TextUtils.isEmpty(setDateAlarm.getText()) && !monday.isChecked() && !tuesday.isChecked() && !wednesday.isChecked() && !thursday.isChecked() && !friday.isChecked() && !saturday.isChecked() && !sunday.isChecked()) {
                        long alarmTime = newDate.getTimeInMillis();
                        long millis = (alarmTime - date.getTimeInMillis());

                        alarmManager.setExact(AlarmManager.RTC_WAKEUP, alarmTime, pendingIntent);
                        Log.i("AlarmActivity", "alarm set");
                        Toast.makeText(AlarmActivity.this, getString(R.string.toastMessage) + toastMethod(millis), Toast.LENGTH_LONG).show();
                        saveAlarm(postFormater.format(newDate.getTime()), iden, String.valueOf(alarmTime));
                    } //datum odabran u kalendaru
                    else if (!monday.isChecked() && !tuesday.isChecked() && !wednesday.isChecked() && !thursday.isChecked() && !friday.isChecked() && !saturday.isChecked() && !sunday.isChecked()) {

                        // A calendar day was picked: the typed hour and minute are applied to that
                        // day with seconds cleared.
                        calendarDate.set(Calendar.HOUR_OF_DAY, intHours);
                        calendarDate.set(Calendar.MINUTE, intMinutes);
                        calendarDate.set(Calendar.SECOND, 0);

                        // A picked day of today with a time already gone is not after now and
                        // falls to the expired branch.
                        if (calendarDate.after(date)) {

                            alarmManager.setExact(AlarmManager.RTC_WAKEUP, calendarDate.getTimeInMillis(), pendingIntent);
                            long millis = calendarDate.getTimeInMillis() - (new Date()).getTime();

                            Toast.makeText(AlarmActivity.this, getString(R.string.toastMessage) + toastMethod(millis), Toast.LENGTH_LONG).show();
                            saveAlarm(postFormater.format(calendarDate.getTime()), iden, String.valueOf(calendarDate.getTimeInMillis()));

                        } else {
                            Toast.makeText(AlarmActivity.this, "date expired", Toast.LENGTH_LONG).show();
                            // Returning here skips both saveAlarm and finish, so nothing is stored
                            // and the screen stays open for correction.
                            return;
                        }
                    }

                    //checKBOX REPEAT
                    else {

                        // dan2 is the reference moment each weekday search starts from and must
                        // not fall before.
                        Calendar dan2 = Calendar.getInstance();

                        // checkBoxDate goes back to today before each checked weekday, so every
                        // day is searched from now. The earliest date found, the next alarm to
                        // fire, is what gets saved as the row's time.
                        Calendar checkBoxDate = Calendar.getInstance();

                        // Hour, minute and second are fixed once; the per-day set(year, month,
                        // date) calls below change only the date part.
                        checkBoxDate.set(Calendar.HOUR_OF_DAY, intHours);
                        checkBoxDate.set(Calendar.MINUTE, intMinutes);
                        checkBoxDate.set(Calendar.SECOND, 0);
                        // Starts at Long.MAX_VALUE so the first checked day's time always wins the
                        // Math.min below, and later days replace it only if earlier.
                        long nextAlarmTime = Long.MAX_VALUE;

                        if (monday.isChecked()) {

                            // Each day's search restarts from today's date, so the result does not
                            // depend on which days were checked before it.
                            checkBoxDate.set(dan2.get(Calendar.YEAR), dan2.get(Calendar.MONTH), dan2.get(Calendar.DATE));
                            // Adds one day until the weekday is Monday and the moment is not
                            // before now. Example: on a Monday at 08:00, an alarm for 07:00 fails
                            // the time test and advances seven days, while one for 09:00 stays
                            // today.
                            while (checkBoxDate.get(Calendar.DAY_OF_WEEK) != Calendar.MONDAY || checkBoxDate.getTimeInMillis() < dan2.getTimeInMillis()) {

                                checkBoxDate.set(Calendar.DATE, checkBoxDate.get(Calendar.DATE) + 1);

                            }

                            // Appends the found day's name to the label, which later becomes the
                            // stored date text.
                            setDateAlarm.append(dayFormater.format(checkBoxDate.getTime()));
                            nextAlarmTime = Math.min(nextAlarmTime, checkBoxDate.getTimeInMillis());

                            // Monday uses code iden + 1, giving it its own pending intent distinct
                            // from the base and from the other days.
                            pendingIntent = PendingIntent.getBroadcast(ListOfAlarmsActivity.mContext, iden + 1, myIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                            // First trigger at the found moment, then every seven days.
                            alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, checkBoxDate.getTimeInMillis(), AlarmManager.INTERVAL_DAY * 7, pendingIntent);
                        }
                        if (tuesday.isChecked()) {

                            checkBoxDate.set(dan2.get(Calendar.YEAR), dan2.get(Calendar.MONTH), dan2.get(Calendar.DATE));
                            // Same steps as Monday with TUESDAY and code iden + 2;
                            // getTime().getTime() gives the same millisecond value as
                            // getTimeInMillis.
                            while (checkBoxDate.get(Calendar.DAY_OF_WEEK) != Calendar.TUESDAY || checkBoxDate.getTime().getTime() < dan2.getTime().getTime()) {

                                checkBoxDate.set(Calendar.DATE, checkBoxDate.get(Calendar.DATE) + 1);

                            }

                            setDateAlarm.append(dayFormater.format(checkBoxDate.getTime()));
                            nextAlarmTime = Math.min(nextAlarmTime, checkBoxDate.getTimeInMillis());

                            pendingIntent = PendingIntent.getBroadcast(ListOfAlarmsActivity.mContext, iden + 2, myIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                            alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, checkBoxDate.getTimeInMillis(), AlarmManager.INTERVAL_DAY * 7, pendingIntent);
                        }
                        if (wednesday.isChecked()) {

                            checkBoxDate.set(dan2.get(Calendar.YEAR), dan2.get(Calendar.MONTH), dan2.get(Calendar.DATE));
                            // Wednesday follows the same search with code iden + 3.
                            while (checkBoxDate.get(Calendar.DAY_OF_WEEK) != Calendar.WEDNESDAY || checkBoxDate.getTime().getTime() < dan2.getTime().getTime()) {

                                checkBoxDate.set(Calendar.DATE, checkBoxDate.get(Calendar.DATE) + 1);
                            }

                            setDateAlarm.append(dayFormater.format(checkBoxDate.getTime()));
                            nextAlarmTime = Math.min(nextAlarmTime, checkBoxDate.getTimeInMillis());

                            pendingIntent = PendingIntent.getBroadcast(ListOfAlarmsActivity.mContext, iden + 3, myIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                            alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, checkBoxDate.getTimeInMillis(), AlarmManager.INTERVAL_DAY * 7, pendingIntent);
                        }
                        if (thursday.isChecked()) {
                            checkBoxDate.set(dan2.get(Calendar.YEAR), dan2.get(Calendar.MONTH), dan2.get(Calendar.DATE));
                            // Thursday follows the same search with code iden + 4.
                            while (checkBoxDate.get(Calendar.DAY_OF_WEEK) != Calendar.THURSDAY || checkBoxDate.getTime().getTime() < dan2.getTime().getTime()) {

                                checkBoxDate.set(Calendar.DATE, checkBoxDate.get(Calendar.DATE) + 1);
                            }

                            setDateAlarm.append(dayFormater.format(checkBoxDate.getTime()));
                            nextAlarmTime = Math.min(nextAlarmTime, checkBoxDate.getTimeInMillis());

                            pendingIntent = PendingIntent.getBroadcast(ListOfAlarmsActivity.mContext, iden + 4, myIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                            alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, checkBoxDate.getTimeInMillis(), AlarmManager.INTERVAL_DAY * 7, pendingIntent);
                        }
                        if (friday.isChecked()) {
                            checkBoxDate.set(dan2.get(Calendar.YEAR), dan2.get(Calendar.MONTH), dan2.get(Calendar.DATE));
                            // Friday follows the same search with code iden + 5.
                            while (checkBoxDate.get(Calendar.DAY_OF_WEEK) != Calendar.FRIDAY || checkBoxDate.getTime().getTime() < dan2.getTime().getTime()) {
                                checkBoxDate.set(Calendar.DATE, checkBoxDate.get(Calendar.DATE) + 1);
                            }

                            setDateAlarm.append(dayFormater.format(checkBoxDate.getTime()));
                            nextAlarmTime = Math.min(nextAlarmTime, checkBoxDate.getTimeInMillis());

                            pendingIntent = PendingIntent.getBroadcast(ListOfAlarmsActivity.mContext, iden + 5, myIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                            alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, checkBoxDate.getTimeInMillis(), AlarmManager.INTERVAL_DAY * 7, pendingIntent);
                        }

                        if (saturday.isChecked()) {
                            checkBoxDate.set(dan2.get(Calendar.YEAR), dan2.get(Calendar.MONTH), dan2.get(Calendar.DATE));
                            // Saturday follows the same search with code iden + 6.
                            while (checkBoxDate.get(Calendar.DAY_OF_WEEK) != Calendar.SATURDAY || checkBoxDate.getTime().getTime() < dan2.getTime().getTime()) {
                                checkBoxDate.set(Calendar.DATE, checkBoxDate.get(Calendar.DATE) + 1);
                            }

                            setDateAlarm.append(dayFormater.format(checkBoxDate.getTime()));
                            nextAlarmTime = Math.min(nextAlarmTime, checkBoxDate.getTimeInMillis());

                            pendingIntent = PendingIntent.getBroadcast(ListOfAlarmsActivity.mContext, iden + 6, myIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                            alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, checkBoxDate.getTimeInMillis(), AlarmManager.INTERVAL_DAY * 7, pendingIntent);
                        }

                        if (sunday.isChecked()) {
                            checkBoxDate.set(dan2.get(Calendar.YEAR), dan2.get(Calendar.MONTH), dan2.get(Calendar.DATE));
                            // Sunday follows the same search with code iden + 7, the last of the
                            // eight codes counted from iden.
                            while (checkBoxDate.get(Calendar.DAY_OF_WEEK) != Calendar.SUNDAY || checkBoxDate.getTime().getTime() < dan2.getTime().getTime()) {
                                checkBoxDate.set(Calendar.DATE, checkBoxDate.get(Calendar.DATE) + 1);
                            }

                            setDateAlarm.append(dayFormater.format(checkBoxDate.getTime()));
                            nextAlarmTime = Math.min(nextAlarmTime, checkBoxDate.getTimeInMillis());

                            pendingIntent = PendingIntent.getBroadcast(ListOfAlarmsActivity.mContext, iden + 7, myIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                            alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, checkBoxDate.getTimeInMillis(), AlarmManager.INTERVAL_DAY * 7, pendingIntent);
                        }

                        // Saves the collected day names and the earliest upcoming time. The base
                        // code iden is stored even though only iden + 1 to iden + 7 were scheduled
                        // in this branch.
                        saveAlarm(setDateAlarm.getText().toString(), iden, String.valueOf(nextAlarmTime));
                    }

                } else {
                    // editing an existing alarm
                    if (hours.getText().toString().trim().isEmpty() || minutes.getText().toString().trim().isEmpty() || mCurrentAlarmUri == null) {

                        // With either field empty there is nothing to schedule, so the click
                        // returns without saving or closing.
                        return;

                    } else {

                        // The edit path also gets a fresh iden above, so the rescheduled alarms
                        // use new codes while saveAlarm cancels the old ones read from the row.
                        intHours = Integer.parseInt(hours.getText().toString().trim());
                        intMinutes = Integer.parseInt(minutes.getText().toString().trim());

                        String[] projection = {
                                "time",
                                "date"
                        };
                        // Reads the stored trigger time and date label of the row being edited;
                        // the time column is text holding milliseconds, parsed below with
                        // Long.parseLong.
                        Cursor dateCursor = getContentResolver().query(mCurrentAlarmUri, projection, null, null, null);
                        dateCursor.moveToFirst();
                        String stringTimeMills = dateCursor.getString(dateCursor.getColumnIndex("time"));
                        String dateFromCursor = dateCursor.getString(dateCursor.getColumnIndex("date"));
                        dateCursor.close();
                        String dateFromTextView = setDateAlarm.getText().toString();
                        long longTimeMills = Long.parseLong(stringTimeMills);

                        // The date label was left unchanged, so the stored day is kept and only
                        // the hour and minute change. If that moment is already past, it moves
                        // ahead a day at a time until it is not.
                        if (dateFromCursor.equals(dateFromTextView) && !monday.isChecked() && !tuesday.isChecked() && !wednesday.isChecked() && !thursday.isChecked() && !friday.isChecked() && !saturday.isChecked() && !sunday.isChecked()) {
                            // Starts from the stored trigger day, replaces hour and minute, then
                            // steps forward a day at a time while that moment is still before now.
                            // Example: stored yesterday 07:00 changed to 06:30 becomes today 06:30
                            // if still ahead, otherwise tomorrow.
                            final Calendar now = Calendar.getInstance();
                            final Calendar datum = Calendar.getInstance();

                            datum.setTimeInMillis(longTimeMills);

                            datum.set(Calendar.HOUR_OF_DAY, intHours);
                            datum.set(Calendar.MINUTE, intMinutes);
                            datum.set(Calendar.SECOND, 0);

                            while (now.after(datum)) {
                                datum.set(Calendar.DATE, datum.get(Calendar.DATE) + 1);
                            }
                            // Uses the base pending intent with the new code iden.
                            alarmManager.setExact(AlarmManager.RTC_WAKEUP, datum.getTimeInMillis(), pendingIntent);

                            long alarmTime = (datum.getTimeInMillis() - now.getTimeInMillis());

                            Toast.makeText(AlarmActivity.this, getString(R.string.toastMessage) + toastMethod(alarmTime), Toast.LENGTH_LONG).show();
                            // The stored label is rebuilt from the adjusted day, so it stays
                            // accurate after the forward steps.
                            saveAlarm(postFormater.format(datum.getTime()), iden, String.valueOf(datum.getTimeInMillis()));


                        } else if (!monday.isChecked() && !tuesday.isChecked() && !wednesday.isChecked() && !thursday.isChecked() && !friday.isChecked() && !saturday.isChecked() && !sunday.isChecked()) {
                            // The label differs from the stored one and no weekday is checked, so
                            // a new calendar day was picked; cloning keeps calendarDate itself
                            // unchanged.
                            final Calendar now = Calendar.getInstance();
                            final Calendar datum = (Calendar) calendarDate.clone();

                            datum.set(Calendar.HOUR_OF_DAY, intHours);
                            datum.set(Calendar.MINUTE, intMinutes);
                            datum.set(Calendar.SECOND, 0);

                            // Label is replaced with only the day name; the date passed to
                            // saveAlarm comes from postFormater, not from this text.
                            setDateAlarm.setText("");
                            setDateAlarm.append(dayFormater.format(datum.getTime()));

                            if (datum.after(now)) {

                                alarmManager.setExact(AlarmManager.RTC_WAKEUP, datum.getTimeInMillis(), pendingIntent);
                                long alarmTime = (datum.getTimeInMillis() - now.getTimeInMillis());

                                Toast.makeText(AlarmActivity.this, getString(R.string.toastMessage) + toastMethod(alarmTime), Toast.LENGTH_LONG).show();
                                saveAlarm(postFormater.format(datum.getTime()), iden, String.valueOf(datum.getTimeInMillis()));
                            } else {
                                Toast.makeText(AlarmActivity.this, "date expired", Toast.LENGTH_LONG).show();
                                // An expired date returns without saving or finishing, leaving the
                                // old row and its alarms as they were.
                                return;
                            }
                        } else if (monday.isChecked() || tuesday.isChecked() || wednesday.isChecked() || thursday.isChecked() || friday.isChecked() || saturday.isChecked() || sunday.isChecked()) {

                            // Weekday mode on edit: unlike the new-alarm path, the label is
                            // cleared first so the appended day names do not follow the old date
                            // text.
                            Calendar dan2 = Calendar.getInstance();

                            setDateAlarm.setText("");

                            Calendar checkBoxDate = Calendar.getInstance();

                            checkBoxDate.set(Calendar.HOUR_OF_DAY, intHours);
                            checkBoxDate.set(Calendar.MINUTE, intMinutes);
                            checkBoxDate.set(Calendar.SECOND, 0);
                            long nextAlarmTime = Long.MAX_VALUE;

                            if (monday.isChecked()) {

                                // Same per-day search as the new-alarm path, restarting from
                                // today's date for each checked day.
                                checkBoxDate.set(dan2.get(Calendar.YEAR), dan2.get(Calendar.MONTH), dan2.get(Calendar.DATE));
                                while (checkBoxDate.get(Calendar.DAY_OF_WEEK) != Calendar.MONDAY || checkBoxDate.getTimeInMillis() < dan2.getTimeInMillis()) {
                                    checkBoxDate.set(Calendar.DATE, checkBoxDate.get(Calendar.DATE) + 1);

                                }
                                setDateAlarm.append(dayFormater.format(checkBoxDate.getTime()));
                                nextAlarmTime = Math.min(nextAlarmTime, checkBoxDate.getTimeInMillis());

                                // Codes iden + 1 to iden + 7 match the values saveAlarm writes to
                                // the weekday columns, which a later edit reads to cancel them.
                                pendingIntent = PendingIntent.getBroadcast(ListOfAlarmsActivity.mContext, iden + 1, myIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                                alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, checkBoxDate.getTimeInMillis(), AlarmManager.INTERVAL_DAY * 7, pendingIntent);

                            }
                            if (tuesday.isChecked()) {

                                checkBoxDate.set(dan2.get(Calendar.YEAR), dan2.get(Calendar.MONTH), dan2.get(Calendar.DATE));
                                // Tuesday uses the identical search and code iden + 2.
                                while (checkBoxDate.get(Calendar.DAY_OF_WEEK) != Calendar.TUESDAY || checkBoxDate.getTimeInMillis() < dan2.getTimeInMillis()) {
                                    checkBoxDate.set(Calendar.DATE, checkBoxDate.get(Calendar.DATE) + 1);

                                }
                                setDateAlarm.append(dayFormater.format(checkBoxDate.getTime()));
                                nextAlarmTime = Math.min(nextAlarmTime, checkBoxDate.getTimeInMillis());

                                pendingIntent = PendingIntent.getBroadcast(ListOfAlarmsActivity.mContext, iden + 2, myIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                                alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, checkBoxDate.getTimeInMillis(), AlarmManager.INTERVAL_DAY * 7, pendingIntent);

                            }
                            if (wednesday.isChecked()) {

                                checkBoxDate.set(dan2.get(Calendar.YEAR), dan2.get(Calendar.MONTH), dan2.get(Calendar.DATE));
                                // Wednesday uses the identical search and code iden + 3.
                                while (checkBoxDate.get(Calendar.DAY_OF_WEEK) != Calendar.WEDNESDAY || checkBoxDate.getTimeInMillis() < dan2.getTimeInMillis()) {
                                    checkBoxDate.set(Calendar.DATE, checkBoxDate.get(Calendar.DATE) + 1);
                                }
                                setDateAlarm.append(dayFormater.format(checkBoxDate.getTime()));
                                nextAlarmTime = Math.min(nextAlarmTime, checkBoxDate.getTimeInMillis());

                                pendingIntent = PendingIntent.getBroadcast(ListOfAlarmsActivity.mContext, iden + 3, myIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                                alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, checkBoxDate.getTimeInMillis(), AlarmManager.INTERVAL_DAY * 7, pendingIntent);
                            }
                            if (thursday.isChecked()) {
                                checkBoxDate.set(dan2.get(Calendar.YEAR), dan2.get(Calendar.MONTH), dan2.get(Calendar.DATE));
                                // Thursday uses the identical search and code iden + 4.
                                while (checkBoxDate.get(Calendar.DAY_OF_WEEK) != Calendar.THURSDAY || checkBoxDate.getTimeInMillis() < dan2.getTimeInMillis()) {
                                    checkBoxDate.set(Calendar.DATE, checkBoxDate.get(Calendar.DATE) + 1);
                                }
                                setDateAlarm.append(dayFormater.format(checkBoxDate.getTime()));
                                nextAlarmTime = Math.min(nextAlarmTime, checkBoxDate.getTimeInMillis());

                                pendingIntent = PendingIntent.getBroadcast(ListOfAlarmsActivity.mContext, iden + 4, myIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                                alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, checkBoxDate.getTimeInMillis(), AlarmManager.INTERVAL_DAY * 7, pendingIntent);

                            }
                            if (friday.isChecked()) {
                                checkBoxDate.set(dan2.get(Calendar.YEAR), dan2.get(Calendar.MONTH), dan2.get(Calendar.DATE));
                                // Friday uses the identical search and code iden + 5.
                                while (checkBoxDate.get(Calendar.DAY_OF_WEEK) != Calendar.FRIDAY || checkBoxDate.getTimeInMillis() < dan2.getTimeInMillis()) {
                                    checkBoxDate.set(Calendar.DATE, checkBoxDate.get(Calendar.DATE) + 1);
                                }
                                setDateAlarm.append(dayFormater.format(checkBoxDate.getTime()));
                                nextAlarmTime = Math.min(nextAlarmTime, checkBoxDate.getTimeInMillis());
                                pendingIntent = PendingIntent.getBroadcast(ListOfAlarmsActivity.mContext, iden + 5, myIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                                alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, checkBoxDate.getTimeInMillis(), AlarmManager.INTERVAL_DAY * 7, pendingIntent);
                            }

                            if (saturday.isChecked()) {
                                checkBoxDate.set(dan2.get(Calendar.YEAR), dan2.get(Calendar.MONTH), dan2.get(Calendar.DATE));
                                // Saturday uses the identical search and code iden + 6.
                                while (checkBoxDate.get(Calendar.DAY_OF_WEEK) != Calendar.SATURDAY || checkBoxDate.getTimeInMillis() < dan2.getTimeInMillis()) {
                                    checkBoxDate.set(Calendar.DATE, checkBoxDate.get(Calendar.DATE) + 1);
                                }
                                setDateAlarm.append(dayFormater.format(checkBoxDate.getTime()));
                                nextAlarmTime = Math.min(nextAlarmTime, checkBoxDate.getTimeInMillis());
                                pendingIntent = PendingIntent.getBroadcast(ListOfAlarmsActivity.mContext, iden + 6, myIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                                alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, checkBoxDate.getTimeInMillis(), AlarmManager.INTERVAL_DAY * 7, pendingIntent);
                            }

                            if (sunday.isChecked()) {
                                checkBoxDate.set(dan2.get(Calendar.YEAR), dan2.get(Calendar.MONTH), dan2.get(Calendar.DATE));
                                // Sunday uses the identical search and code iden + 7.
                                while (checkBoxDate.get(Calendar.DAY_OF_WEEK) != Calendar.SUNDAY || checkBoxDate.getTimeInMillis() < dan2.getTimeInMillis()) {
                                    checkBoxDate.set(Calendar.DATE, checkBoxDate.get(Calendar.DATE) + 1);
                                }
                                setDateAlarm.append(dayFormater.format(checkBoxDate.getTime()));
                                nextAlarmTime = Math.min(nextAlarmTime, checkBoxDate.getTimeInMillis());
                                pendingIntent = PendingIntent.getBroadcast(ListOfAlarmsActivity.mContext, iden + 7, myIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                                alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, checkBoxDate.getTimeInMillis(), AlarmManager.INTERVAL_DAY * 7, pendingIntent);
                            }

                            // Stores the freshly built day list and the earliest upcoming trigger
                            // time.
                            saveAlarm(setDateAlarm.getText().toString(), iden, String.valueOf(nextAlarmTime));

                        }
                    }
                }
                // Reached after every path that saved; the early returns above skip it so the user
                // can correct input.
                finish();
            }
        });

        // The adapter must exist before onLoadFinished or the default below calls setSelection.
        setupSpinner();
        if (mCurrentAlarmUri != null) {
            // Only an edit loads a row; onLoadFinished then fills the fields asynchronously after
            // onCreate returns.
            getLoaderManager().initLoader(EXISTING_ALARM_LOADER, null, this);
        }

        if (mCurrentAlarmUri == null) {
            // New alarms start at spinner position 2; the selection listener turns that position's
            // text into mSnooze.
            mSnoozeSpinner.setSelection(2);
        }

    }

    /**
     * Setup the dropdown spinner
     */
    private void setupSpinner() {

        // Entries come from the snooze_array resource and are shown with the platform's simple
        // spinner and dropdown layouts.
        ArrayAdapter snoozeSpinnerAdapter = ArrayAdapter.createFromResource(this, R.array.snooze_array, android.R.layout.simple_spinner_item);
        snoozeSpinnerAdapter.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
        mSnoozeSpinner.setAdapter(snoozeSpinnerAdapter);

        mSnoozeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Matches the selected text against string resources to pick a number from 0 to 5.
                // onLoadFinished feeds the stored number back as a spinner position, so these
                // numbers must stay in step with the order of snooze_array.
                String selection = (String) parent.getItemAtPosition(position);
                if (!TextUtils.isEmpty(selection)) {
                    if (selection.equals(getString(R.string.Snooze_option_off))) {
                        mSnooze = 0;  // Snooze is off
                    } else if (selection.equals(getString(R.string.Snooze_option_5_min))) {
                        mSnooze = 1;  // Snooze is 5 min
                    } else if (selection.equals(getString(R.string.Snooze_option_10_min))) {
                        mSnooze = 2;  // Snooze is 10 min
                    } else if (selection.equals(getString(R.string.Snooze_option_15_min))) {
                        mSnooze = 3;  // Snooze is 15 min
                    } else if (selection.equals(getString(R.string.Snooze_option_20_min))) {
                        mSnooze = 4;  // Snooze is 20 min
                    }else {
                        // Any non-empty entry not matched above is stored as 5.
                        mSnooze = 5;  // any other option
                    }
                }
            }

            // Nothing selected falls back to the default snooze option
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                // Uses the same value as the default selection set for new alarms in onCreate.
                mSnooze = 2;
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Only the audio picker's request code with a successful result updates the song URI; a
        // cancelled pick keeps the previous value.
        if(requestCode == 1 && resultCode == RESULT_OK){
            uriZaOdabranuPjesmu =  data.getData();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Builds one ContentValues from the fields and checkboxes, then inserts a new row or updates
     * the edited one. date is the label to store, hash the base request code iden, timeMills the
     * trigger time in milliseconds as text. On update it first cancels the alarms recorded in the
     * old row.
     */
    private void saveAlarm(String date, int hash, String timeMills) {
        String hoursString = hours.getText().toString().trim();
        String minutesString = minutes.getText().toString().trim();

        // Check if this is supposed to be a new alarm
        // and check if all the fields in the editor are blank

        if (mCurrentAlarmUri == null &&
                TextUtils.isEmpty(hoursString) && TextUtils.isEmpty(minutesString)) {
            // Returns without writing only for a new alarm whose fields are both empty.
            return;
        }
        ContentValues values = new ContentValues();

        // An empty field is stored as 0 rather than parsed.
        int hour = 0;
        if (!TextUtils.isEmpty(hoursString)) {
            hour = Integer.parseInt(hoursString);
        }
        values.put("hours", hour);

        int minute = 0;
        if (!TextUtils.isEmpty(minutesString)) {
            minute = Integer.parseInt(minutesString);
        }
        values.put("minutes", minute);

        // code keeps the base request code so a later edit can rebuild and cancel the same pending
        // intent.
        values.put("code", hash);
        // Every saved alarm is written as switched on.
        values.put("on_of", 1);
        values.put("date", date);
        values.put("time", timeMills);
        values.put("snooze", mSnooze);

        // A checked day stores its request code, hash plus the day's offset from 1 for Monday to 7
        // for Sunday, matching the scheduling code. An unchecked day stores 50 and a checked flag
        // of 0.
        if (monday.isChecked()) {
            values.put("ponedjeljak", (hash+1));
            values.put("ponedjeljak_checked", 1);
        }else {
            values.put("ponedjeljak", 50);
            values.put("ponedjeljak_checked", 0);
        }
        if (tuesday.isChecked()) {
            values.put("utorak", (hash+2));
            values.put("utorak_checked", 1);
        }else {
            values.put("utorak", 50);
            values.put("utorak_checked", 0);
        }
        if (wednesday.isChecked()) {
            values.put("srijeda", (hash+3));
            values.put("srijeda_checked", 1);
        }else {
            values.put("srijeda", 50);
            values.put("srijeda_checked", 0);
        }
        if (thursday.isChecked()) {
            values.put("cetvrtak", (hash+4));
            values.put("cetvrtak_checked", 1);
        }else {
            values.put("cetvrtak", 50);
            values.put("cetvrtak_checked", 0);
        }
        if (friday.isChecked()) {
            values.put("petak", (hash+5));
            values.put("petak_checked", 1);
        }else {
            values.put("petak", 50);
            values.put("petak_checked", 0);
        }
        if (saturday.isChecked()) {
            values.put("subota", (hash + 6));
            values.put("subota_checked", 1);
        }else {
            values.put("subota", 50);
            values.put("subota_checked", 0);
        }
        if (sunday.isChecked()) {
            values.put("nedjelja", (hash+7));
            values.put("nedjelja_checked", 1);
        }else {
            values.put("nedjelja", 50);
            values.put("nedjelja_checked", 0);
        }
        // repeat is 0 only when no weekday is checked, mirroring the repeat extra put on the
        // intent.
        if (!monday.isChecked() && !tuesday.isChecked() && !wednesday.isChecked() && !thursday.isChecked() && !friday.isChecked() && !saturday.isChecked() && !sunday.isChecked()) {
            values.put("repeat", 0);
        }else {
            values.put("repeat", 1);
        }
        if (String.valueOf(uriZaOdabranuPjesmu) != null) { values.put("Song_uri", String.valueOf(uriZaOdabranuPjesmu)); }
        else { values.put("Song_uri", "aaa"); }

        // Determine if this is a new or existing alarm by checking if mCurrentAlarmUri is null or not
        if (mCurrentAlarmUri == null) {
            // This is a NEW alarm, so insert a new alarm into the provider
            getContentResolver().insert(AlarmContract.AlarmEntry.CONTENT_URI, values);
        } else {
            // Otherwise this is an EXISTING alarm: cancel its previous pending intents
            // (the main one and one per weekday), then update the row at mCurrentAlarmUri.
            String[] projection = new String[] {};
            // The old row must be read before the update below overwrites its codes; otherwise the
            // previous alarms could not be found.
            Cursor cursor2 = getContentResolver().query(mCurrentAlarmUri, projection, null, null, null);
            cursor2.moveToFirst();

            // The previous base code and the seven stored weekday codes, including 50 for days
            // that were unchecked.
            int hash2 = cursor2.getInt(cursor2.getColumnIndex("code"));
            int hashPonedjeljak = cursor2.getInt(cursor2.getColumnIndex("ponedjeljak"));
            int hashUtorak = cursor2.getInt(cursor2.getColumnIndex("utorak"));
            int hashSrijeda = cursor2.getInt(cursor2.getColumnIndex("srijeda"));
            int hashCetvrtak = cursor2.getInt(cursor2.getColumnIndex("cetvrtak"));
            int hashPetak = cursor2.getInt(cursor2.getColumnIndex("petak"));
            int hashSubota = cursor2.getInt(cursor2.getColumnIndex("subota"));
            int hashNedjelja = cursor2.getInt(cursor2.getColumnIndex("nedjelja"));

            // Rebuilt with the receiver class and no extras, the same class the scheduling code
            // used, so each pending intent below is built with the same request code and target
            // class as the one scheduled.
            Intent myIntent2 = new Intent(ListOfAlarmsActivity.mContext, AlarmAlertBroadcastReceiver.class);

            PendingIntent pendingIntent2 = PendingIntent.getBroadcast(ListOfAlarmsActivity.mContext, hash2, myIntent2, PendingIntent.FLAG_CANCEL_CURRENT);
            alarmManager.cancel(pendingIntent2);

            PendingIntent pendingIntentPonedjeljak = PendingIntent.getBroadcast(ListOfAlarmsActivity.mContext, hashPonedjeljak, myIntent2, PendingIntent.FLAG_CANCEL_CURRENT);
            alarmManager.cancel(pendingIntentPonedjeljak);

            PendingIntent pendingIntentUtorak = PendingIntent.getBroadcast(ListOfAlarmsActivity.mContext, hashUtorak, myIntent2, PendingIntent.FLAG_CANCEL_CURRENT);
            alarmManager.cancel(pendingIntentUtorak);

            PendingIntent pendingIntentSrijeda = PendingIntent.getBroadcast(ListOfAlarmsActivity.mContext, hashSrijeda, myIntent2, PendingIntent.FLAG_CANCEL_CURRENT);
            alarmManager.cancel(pendingIntentSrijeda);

            PendingIntent pendingIntentCetvrtak = PendingIntent.getBroadcast(ListOfAlarmsActivity.mContext, hashCetvrtak, myIntent2, PendingIntent.FLAG_CANCEL_CURRENT);
            alarmManager.cancel(pendingIntentCetvrtak);

            PendingIntent pendingIntentPetak = PendingIntent.getBroadcast(ListOfAlarmsActivity.mContext, hashPetak, myIntent2, PendingIntent.FLAG_CANCEL_CURRENT);
            alarmManager.cancel(pendingIntentPetak);

            PendingIntent pendingIntentSubota = PendingIntent.getBroadcast(ListOfAlarmsActivity.mContext, hashSubota, myIntent2, PendingIntent.FLAG_CANCEL_CURRENT);
            alarmManager.cancel(pendingIntentSubota);

            PendingIntent pendingIntentNedjelja = PendingIntent.getBroadcast(ListOfAlarmsActivity.mContext, hashNedjelja, myIntent2, PendingIntent.FLAG_CANCEL_CURRENT);
            alarmManager.cancel(pendingIntentNedjelja);

            cursor2.close();
            // The update runs only after all eight old codes have been cancelled and the cursor
            // closed.
            getContentResolver().update(mCurrentAlarmUri, values, null, null);

        }
        if (mCurrentAlarmUri != null){

            // Also cancels pending intents whose request code is the row id taken from the end of
            // the URI, and one with code 60.
            int mId = (int) ContentUris.parseId(mCurrentAlarmUri);
            final Intent myIntent = new Intent(ListOfAlarmsActivity.mContext, AlarmAlertBroadcastReceiver.class);
            PendingIntent pendingIntent = PendingIntent.getBroadcast(ListOfAlarmsActivity.mContext, mId, myIntent, PendingIntent.FLAG_CANCEL_CURRENT);
            alarmManager.cancel(pendingIntent);

            final Intent myIntent2 = new Intent(ListOfAlarmsActivity.mContext, AlarmAlertBroadcastReceiver.class);
            PendingIntent pendingIntent2 = PendingIntent.getBroadcast(ListOfAlarmsActivity.mContext, 60, myIntent2, PendingIntent.FLAG_CANCEL_CURRENT);
            alarmManager.cancel(pendingIntent2);


        }

    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {

        // Columns onLoadFinished reads; the weekday code columns are not needed here because only
        // the checked flags drive the checkboxes.
        String[] projection = {
                "_id",
                "hours",
                "time",
                "date",
                "minutes",
                "Song_uri",
                "ponedjeljak_checked",
                "utorak_checked",
                "srijeda_checked",
                "cetvrtak_checked",
                "petak_checked",
                "subota_checked",
                "nedjelja_checked",
                "snooze"
        };
        // The loader queries only the row at mCurrentAlarmUri.
        return new CursorLoader(this, mCurrentAlarmUri, projection, null, null, null);

    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        // Bail early if the cursor is null or there is less than 1 row in the cursor
        if (cursor == null || cursor.getCount() < 1) {
            // An empty cursor leaves the fields as onCreate set them.
            return;
        }

        // Proceed with moving to the first row of the cursor and reading data from it
        // (This should be the only row in the cursor)
        if (cursor.moveToFirst()) {
            // Find the columns of alarm attributes that we're interested in

            int hoursColumnIndex = cursor.getColumnIndex("hours");
            // Column indexes are looked up by name, so the order in the projection does not
            // matter.
            int minutesColumnIndex = cursor.getColumnIndex("minutes");
            int dateColumnIndex = cursor.getColumnIndex("date");

            int getPathUri = cursor.getColumnIndex("Song_uri");


            // The checked flags are 1 or 0 as written by saveAlarm.
            int mPon = cursor.getInt(cursor.getColumnIndex("ponedjeljak_checked"));
            int mUto = cursor.getInt(cursor.getColumnIndex("utorak_checked"));
            int mSre = cursor.getInt(cursor.getColumnIndex("srijeda_checked"));
            int mCet = cursor.getInt(cursor.getColumnIndex("cetvrtak_checked"));
            int mPet = cursor.getInt(cursor.getColumnIndex("petak_checked"));
            int mSub = cursor.getInt(cursor.getColumnIndex("subota_checked"));
            int mNed = cursor.getInt(cursor.getColumnIndex("nedjelja_checked"));

            //Snooze spinner
            int snoozeColumnIndex = cursor.getColumnIndex("snooze");
            // The stored number becomes the spinner position directly; a value outside 0 to 5
            // matches no case and leaves the selection unchanged.
            int dobiveniSnooze = cursor.getInt(snoozeColumnIndex);
            switch (dobiveniSnooze) {
                // Snooze is off
                case 0:
                    mSnoozeSpinner.setSelection(0);
                    break;
                        // Snooze is 5 min
                case 1:
                    mSnoozeSpinner.setSelection(1);
                    break;
                        // Snooze is 10 min
                case 2:
                    mSnoozeSpinner.setSelection(2);
                    break;
                        // Snooze is 15 min
                case 3:
                    mSnoozeSpinner.setSelection(3);
                    break;
                        // Snooze is 20 min
                case 4:
                    mSnoozeSpinner.setSelection(4);
                    break;
                case 5:
                    mSnoozeSpinner.setSelection(5);
                    break;
            }

            int hour = cursor.getInt(hoursColumnIndex);
            int minute = cursor.getInt(minutesColumnIndex);
            String date = cursor.getString(dateColumnIndex);

            String song = cursor.getString(getPathUri);
            // The stored text becomes the current song URI, so saving an edit without picking new
            // audio keeps the same value.
            uriZaOdabranuPjesmu = Uri.parse(song);


            // Update the views on the screen with the values from the database
            hours.setText(String.valueOf(hour));
            // Filling the fields here is what lets the save path parse them and compare the date
            // label with the stored one.
            minutes.setText(String.valueOf(minute));
            // This exact text is what the edit path compares with the stored date to tell whether
            // a new day was picked.
            setDateAlarm.setText(date);
            if (mPon == 1) {
                // Boxes are only ever checked here, never cleared, so a flag of 0 leaves a box as
                // it already was.
                monday.setChecked(true);
            }
            if (mUto == 1) {
                tuesday.setChecked(true);
            }
            if (mSre == 1) {
                wednesday.setChecked(true);
            }
            if (mCet == 1) {
                thursday.setChecked(true);
            }
            if (mPet == 1) {
                friday.setChecked(true);
            }
            if (mSub == 1) {
                saturday.setChecked(true);
            }
            if (mNed == 1) {
                sunday.setChecked(true);
            }
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // If the loader is invalidated, clear out all the data from the input fields.
        hours.setText("");
        // Only the text fields are cleared; checkboxes and spinner keep their state.
        minutes.setText("");
        setDateAlarm.setText("");

    }
    /**
     * Splits a positive millisecond span into days, hours, minutes and seconds and shows the
     * largest nonzero unit with all smaller ones. Example: 93784000 ms is 1 day, 2 hours, 3
     * minutes, 4 seconds and produces " 1 <days>,02 <hours>,03 <minutes>, 04 <seconds>", with the
     * unit words taken from string resources.
     */
    public String toastMethod(long millis){
        String output;

        // Each unit is the remainder after removing the larger units, so hours stay below 24 and
        // minutes and seconds below 60.
        long seconds = (int) (millis / 1000) % 60;
        long minutes = (int) ((millis / (1000 * 60)) % 60);
        long hours = (int) ((millis / (1000 * 60 * 60)) % 24);
        long days = ((int) (millis / (1000*60*60*24)));

        // Days have no upper bound and are printed without padding; the smaller units are
        // zero-padded to two digits.
        if (days > 0) {
            output = String.format(" %d " + getString(R.string.timer_days_hint) + ",%02d " + getString(R.string.timer_hours_hint) + ",%02d " + getString(R.string.timer_minutes_hint) + ", %02d " + getString(R.string.timer_seconds_hint), days, hours, minutes, seconds);
        }else if (hours > 0) {
            output = String.format(" %02d " + getString(R.string.timer_hours_hint) + ",%02d " + getString(R.string.timer_minutes_hint) + ", %02d " + getString(R.string.timer_seconds_hint), hours, minutes, seconds);
        }
        else if (minutes > 0) {
            output = String.format(" %02d " + getString(R.string.timer_minutes_hint) + ",%02d " + getString(R.string.timer_seconds_hint), minutes, seconds);
        }
        else {
            // Spans under one minute, including zero, show only seconds.
            output = String.format(" %02d " + getString(R.string.timer_seconds_hint), seconds);
        }
        return output;
    }
}

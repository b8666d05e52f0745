/*
 * Binds alarm rows from a cursor to list items. newView inflates the list_item layout, and
 * bindView fills it from the row's hours, minutes, date, _id and on_of columns. The row id is
 * stored as a tag on the delete button and on the on/off checkbox, so code reading those views can
 * tell which alarm they belong to.
 */
package com.zalravex.android.alarmclock;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.widget.CursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.TextView;

public class AlarmCursorAdapter extends CursorAdapter {
    public AlarmCursorAdapter(Context context, Cursor c) {
        // Flags 0 means no automatic requery or content observer is registered.
        super(context, c, 0);
    }




    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        return LayoutInflater.from(context).inflate(R.layout.list_item, parent, false);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        TextView time = view.findViewById(R.id.alarmClockId);
        TextView date = view.findViewById(R.id.alarmClockDateId);
        ImageButton obrisi_alarm = view.findViewById(R.id.deleteAlarmButton);
        final CheckBox on_off = view.findViewById(R.id.ofOnCheckBox);





        int hoursColumnIndex = cursor.getColumnIndex("hours");
        int minutesColumnIndex = cursor.getColumnIndex("minutes");
        int alarmIdColumnIndex = cursor.getColumnIndex("_id");
        int onOfColumnIndex = cursor.getColumnIndex("on_of");
        int dateColumnIndex = cursor.getColumnIndex("date");


        int integer_hours = cursor.getInt(hoursColumnIndex);
        int integer_minutes = cursor.getInt(minutesColumnIndex);
        int integer_id = cursor.getInt(alarmIdColumnIndex);
        int integer_on_of = cursor.getInt(onOfColumnIndex);





        String minute_u_string;
         String stringDate = cursor.getString(dateColumnIndex);


        // Minutes 0 to 9 get a leading zero, and larger values are shown as they are. Hours are
        // not padded, so 7 hours and 5 minutes shows as "7:05".
        if(integer_minutes == 1){
            minute_u_string = "01";
        }else if(integer_minutes == 2){
            minute_u_string = "02";
        }else if(integer_minutes == 3){
            minute_u_string = "03";
        }else if(integer_minutes == 4){
            minute_u_string = "04";
        }else if(integer_minutes == 5){
            minute_u_string = "05";
        }else if(integer_minutes == 6){
            minute_u_string = "06";
        }else if(integer_minutes == 7){
            minute_u_string = "07";
        }else if(integer_minutes == 8){
            minute_u_string = "08";
        }else if(integer_minutes == 9){
            minute_u_string = "09";
        }else if(integer_minutes == 0){
            minute_u_string = "00";
        }else {
            minute_u_string = String.valueOf(integer_minutes);
        }



                time.setText(integer_hours + ":" + minute_u_string);
        date.setText(stringDate);
        obrisi_alarm.setTag(integer_id);
        on_off.setTag(integer_id);


        // Only a stored 1 checks the box. Any other value leaves it unchecked, which matters
        // because views are reused between rows.
        if (integer_on_of == 1) {

            on_off.setChecked(true);
        }else {
            on_off.setChecked(false);
        }



    }
}

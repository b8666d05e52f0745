/*
 * Forwards a fired alarm or snooze to AlarmAlertActivity. It copies the extras from the
 * AlarmManager intent onto a new activity intent and renames two of them: "currentUri" becomes
 * "saljemExtraUri" and "repeat" becomes "repeat2". Each extra is passed on only when present. The
 * repeat flag is passed only when it equals "1", and the song URI only when it is non-empty.
 * FLAG_ACTIVITY_NEW_TASK is needed because the start comes from a receiver context, not from an
 * activity.
 */
package com.zalravex.android.alarmclock;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class AlarmAlertBroadcastReceiver extends BroadcastReceiver {

    /**
     * These fields hold values only during a single onReceive call.
     */
    private String mCurrentAlarmUri;
    private String hash;
    private String primamSnooze;
    private String uriZaPjesmu;
    private String repeat;


    @Override
    public void onReceive(Context context, Intent intent) {

        Intent i = new Intent(context, AlarmAlertActivity.class);
        mCurrentAlarmUri = intent.getStringExtra("currentUri");
        hash = intent.getStringExtra("saljemExtra2");
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);


        if(mCurrentAlarmUri != null){
            i.putExtra("saljemExtraUri", mCurrentAlarmUri);

        }
        if (hash != null){
            i.putExtra("saljemExtra2", hash);

        }

        primamSnooze = intent.getStringExtra("snoozeExtra");
        if(primamSnooze != null){
            i.putExtra("snoozeExtra", primamSnooze);
            Log.i("ako nije null",""+primamSnooze);
        }
        repeat = intent.getStringExtra("repeat");
        Log.i( "Repeat it broadcast", "=  "+ repeat );
        if (repeat != null && repeat.equals(String.valueOf(1))){
            i.putExtra("repeat2",repeat);
        }

        uriZaPjesmu = intent.getStringExtra("saljemStringUriPjesma");
        Log.i("provjera za pjesmu", ""+uriZaPjesmu );

        // "aaa" marks a missing song URI
        if (uriZaPjesmu == null || uriZaPjesmu.equals("")) {
            uriZaPjesmu = "aaa";
            }
        if (!uriZaPjesmu.equals("aaa")) {
            i.putExtra("saljemStringUriPjesma", uriZaPjesmu);
        }
        context.startActivity(i);
    }
}

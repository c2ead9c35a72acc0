/*
 * Turns a broadcast whose extras carry an azan id, name and body into a notification through
 * iBantu.buildNotification, and posts a fixed fallback notification when the intent has no extras.
 */
package egnc.cirrustechbn.ibantu2.Services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import egnc.cirrustechbn.ibantu2.Misc.iBantu;

public class iBantuAzanSchedulerReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.i("AzanSchedulerReceiver", "Broadcast received: " + intent.getAction());
        if(intent.getExtras()!=null) {

            // Bundle.getInt yields 0 when the "id" key is absent, which is the same id the
            // fallback branch uses.
            int azanId = intent.getExtras().getInt("id");
            String azanName = intent.getExtras().getString("AzanName");
            String azanBody = intent.getExtras().getString("AzanBodyFront");

            Log.i("AzanId", String.valueOf(azanId));
            Log.i("AzanName", azanName);
            Log.i("AzanBody", azanBody);

            iBantu.buildNotification(context, azanId, azanName, azanBody, true);

        }else{
            // Reached only when the intent carries no extras at all.
            iBantu.buildNotification(context, 0,"no azan", "error", true);
        }
    }
}

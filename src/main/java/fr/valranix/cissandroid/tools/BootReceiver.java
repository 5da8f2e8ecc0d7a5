/*
 * Relaunches this app on any broadcast it receives, but only when the stored start-with-device
 * preference is true.
 */
package fr.valranix.cissandroid.tools;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class BootReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        boolean stwd = CissUtils.getStartWithDevice(context);
        if (stwd) {
            Intent i = context.getPackageManager()
                .getLaunchIntentForPackage(context.getPackageName());
            // Required when an activity is started from a receiver's context.
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(i);
        }
    }
}

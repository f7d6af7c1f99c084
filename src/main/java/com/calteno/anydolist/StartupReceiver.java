/*
 * Starts DoListService on every broadcast it receives, without checking the intent's action or
 * extras.
 */
package com.calteno.anydolist;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class StartupReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Intent i = new Intent(context, DoListService.class);
        context.startService(i);
    }
}

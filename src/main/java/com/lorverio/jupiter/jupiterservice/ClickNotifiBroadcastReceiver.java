/*
 * Reacts to a notification-click broadcast by bringing forward the activity whose class name is in
 * Config.APP_NAME, starting it in a new task or reusing the instance already on top.
 */
package com.lorverio.jupiter.jupiterservice;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class ClickNotifiBroadcastReceiver extends BroadcastReceiver {
    public ClickNotifiBroadcastReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        Utils.trace("onReceive click notifi");
        // Any other action falls through and does nothing.
        if (intent.getAction().equals("com.lorverio.jupiter.jupiterservice.click_notifi")) {
            Intent i = new Intent();
            i.setClassName(context, Config.APP_NAME);
            // NEW_TASK is required because startActivity is called from a receiver Context, not an
            // Activity.
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            context.startActivity(i);
        }

    }
}

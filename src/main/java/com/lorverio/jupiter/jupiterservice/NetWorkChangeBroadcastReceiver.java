/*
 * On every broadcast delivered to it, closes the socket of the JupiterService stored in the static
 * service field, or only logs when that field is unset.
 */
package com.lorverio.jupiter.jupiterservice;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class NetWorkChangeBroadcastReceiver extends BroadcastReceiver {
    public NetWorkChangeBroadcastReceiver() {
    }

    /**
     * Static, so it must be assigned before broadcasts arrive to have any effect.
     */
    public static JupiterService service;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (service != null) {
            service.closeSocket();
            // reConnect在Service的Timer里已经有了
        } else {
            Utils.trace("NetWorkChangeBroadcastReceiver 没有拿到JupiterService的引用");
        }
    }
}

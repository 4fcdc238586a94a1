/*
 * Forwards the "msg" string extra of ON_CALL_SOCKET broadcasts to JupiterService.sendMsg after
 * logging it; other actions are ignored.
 */
package com.lorverio.jupiter.jupiterservice;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class SocketCallerBroadcastReceiver extends BroadcastReceiver {
    public SocketCallerBroadcastReceiver() {
    }

    /**
     * Instance field, unlike the network receiver's static one, so whoever registers this receiver
     * must set it; while null, messages are logged and dropped.
     */
    public JupiterService service;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals(Broadcasts.ON_CALL_SOCKET)) {
            // 通过JupiterService中的BroadcastReceiver
            Utils.trace("onReceive socket caller");
            String msg = intent.getStringExtra("msg");
            Utils.trace(msg);
            if(service != null){
                service.sendMsg(msg);
            }else{
                Utils.trace("SocketCallerBroadcastReceiver 没有拿到JupiterService的引用");
            }
        }
    }
}

/*
 * Verbose logging under the "JupiterService" tag, each message prefixed with a dash run, switched
 * off by clearing showTrace.
 */
package com.lorverio.jupiter.jupiterservice;

import android.util.Log;

public class Utils {
    public static boolean showTrace = true;

    public static void trace(String message) {
        if (showTrace) {
            Log.v("JupiterService", "--------------" + message);
        }
    }
}

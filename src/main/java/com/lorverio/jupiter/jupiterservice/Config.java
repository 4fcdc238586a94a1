/*
 * Process-wide settings kept in mutable statics, empty until assigned.
 */
package com.lorverio.jupiter.jupiterservice;

public class Config {
    public static int ICON = 0;
    public static String HOST = "";
    public static String PORT = "";
    public static String APP_NAME = "";
    public static String ACCOUNT_ID = "";

    /**
     * True only when ACCOUNT_ID is exactly 36 characters long; the empty default gives false.
     */
    public static boolean userIsTerminal() {
        return Config.ACCOUNT_ID.length() == 36 ? true : false;
    }

}

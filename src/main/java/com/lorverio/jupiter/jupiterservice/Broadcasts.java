package com.lorverio.jupiter.jupiterservice;

public class Broadcasts {
    public static String ON_RECEIVE_SOCKET_MSG = "com.lorverio.jupiter.jupiterservice.onreceive_socketmsg_broadcast";
    public static String ON_CALL_SOCKET = "com.lorverio.jupiter.jupiterservice.on_call_socket_broadcast";
    // signature-level (AndroidManifest.xml): only apps signed as this one may send ON_CALL_SOCKET
    public static String CALL_SOCKET_PERMISSION = "com.lorverio.jupiter.jupiterservice.permission.CALL_SOCKET";
}

package com.lorverio.jupiter.jupiterservice;

/**
 * Action names for the two broadcasts; both carry their JSON text in the "msg" extra.
 */
public class Broadcasts {
    public static String ON_RECEIVE_SOCKET_MSG = "com.lorverio.jupiter.jupiterservice.onreceive_socketmsg_broadcast";
    public static String ON_CALL_SOCKET = "com.lorverio.jupiter.jupiterservice.on_call_socket_broadcast";
}

/*
 * Keeps one websocket connection to Config.HOST and Config.PORT at path /ws alive inside a started
 * Android service, passes what the server pushes to receivers in this app or shows it as a
 * notification, and sends JSON messages out. CREATE_SERVICE stores the connection settings in
 * Config and either starts the service or, if an instance already runs with a different host, port
 * or account, reconnects it. onCreate starts a 60-second timer that sends heartbeats and rebuilds
 * the socket, opens the first socket, and registers a permission-guarded receiver for
 * ON_CALL_SOCKET. The heartbeat flag, the client field and the static instance are shared by the
 * Timer thread, the socket callbacks and outside callers, and onDestroy tears them all down.
 */
package com.lorverio.jupiter.jupiterservice;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.IBinder;

import com.koushikdutta.async.http.AsyncHttpClient;
import com.koushikdutta.async.http.WebSocket;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * service
 * -------------------------------------------------------------------------------------
 * 发送端: 发送 Broadcasts.ON_CALL_SOCKET 广播（须持有 Broadcasts.CALL_SOCKET_PERMISSION），extra "msg" 为要发送的json字符串
 * 接收端: 注册 Broadcasts.ON_RECEIVE_SOCKET_MSG 广播，从 extra "msg" 读取收到的消息
 * --------------------------------------------------------------------------------------
 */

public class JupiterService extends Service {

    /**
     * Current socket, assigned only in the connect callback after a successful connection, so it
     * stays null while an attempt is pending; initSocket and sendMsg both treat null as "no
     * connection".
     */
    private WebSocket client;
    /**
     * A non-null timer means onCreate has already set up the timer, the socket and the receiver,
     * and makes any later pass through onCreate return early.
     */
    private Timer timer;

    /**
     * Starts true so the first tick sends a heartbeat instead of reconnecting. Each tick clears it
     * and a server "heartbeat" message sets it again, so a tick that finds it still false
     * reconnects.
     */
    private boolean reveivedHeartbeatMsg = true;//是否收到心跳包响应了

    /**
     * Receiver for Broadcasts.ON_CALL_SOCKET; it gets a reference to this service and is
     * unregistered in onDestroy.
     */
    private SocketCallerBroadcastReceiver scBroadcastReceiver;

    /**
     * Set at the end of onCreate and cleared in onDestroy only while it still points at that
     * instance; CREATE_SERVICE uses it to choose between starting the service and reconnecting it.
     */
    private static JupiterService service = null;

    /**
     * Before an instance exists, stores the settings and starts the service, and initSocket reads
     * them from Config during onCreate. Once an instance exists, a call with the same host, port
     * and account id returns at once, even if icon or app name differ. Otherwise the new values
     * are stored and the socket is reopened. service is only assigned in onCreate, so a second
     * call made before onCreate runs also takes the first branch, and Android delivers that start
     * to the same instance.
     */
    public static void CREATE_SERVICE(int icon, Context context, String host, String port,
                                      String app_name, String account_id) {
        if (service == null) {
            Config.ICON = icon;
            Config.HOST = host;
            Config.PORT = port;
            Config.APP_NAME = app_name;
            Config.ACCOUNT_ID = account_id;
            Intent serviceIntent = new Intent(context, JupiterService.class);
            context.startService(serviceIntent);
        } else {
            if (Config.HOST.equals(host) && Config.PORT.equals(port) && Config.ACCOUNT_ID.equals(account_id)) {
                return;
            } else {
                Config.ICON = icon;
                Config.HOST = host;
                Config.PORT = port;
                Config.APP_NAME = app_name;
                Config.ACCOUNT_ID = account_id;
                service.reConnectSocket();
            }

        }


    }

    /**
     * initSocket connects only when client is null, so the old socket must be closed and cleared
     * first to force a new connection.
     */
    public void reConnectSocket() {
        Utils.trace("myservice is reConnectSocket");
        if (client != null) {
            client.close();
            client = null;
        }
        initSocket();
    }

    /**
     * Does not reconnect by itself, but the next timer tick finds client null and calls
     * initSocket, so the connection returns within about 60 seconds while the service runs.
     */
    public void closeSocket() {
        Utils.trace("close myservice");
        if (client != null) {
            client.close();
            client = null;
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Utils.trace("startCommand");
        return super.onStartCommand(intent, START_NOT_STICKY, startId);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; other code talks to the service through CREATE_SERVICE and the
        // broadcasts.
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Utils.trace("myservice is created");

        // Runs on the Timer's own thread. With an open socket it sends a heartbeat if the last one
        // was answered and reconnects if not; with a closed or missing socket it opens a new one.
        TimerTask task = new TimerTask() {
            public void run() {
                Utils.trace("timer run check socket");
                if (client != null) {
                    if (client.isOpen()) {
                        if (reveivedHeartbeatMsg) {//上次发送的心跳包有收到响应
                            reveivedHeartbeatMsg = false;//标记等待本次心跳包的响应
                            Utils.trace("socket in life, resend heartbeat msg");
                            // Local time with second precision, in the "yyyy-MM-dd HH:mm:ss"
                            // pattern.
                            SimpleDateFormat myFmt2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                            Date now = new Date();
                            String heartbeat_at = myFmt2.format(now);
                            // The two heartbeat branches differ only in the "type" value,
                            // "terminal" or "client".
                            if (Config.userIsTerminal()) {
                                JSONObject jo = new JSONObject();
                                try {
                                    jo.put("type", "terminal");
                                    jo.put("action", "heartbeat");
                                    jo.put("account_id", Config.ACCOUNT_ID);
                                    jo.put("heartbeat_at", heartbeat_at);
                                } catch (JSONException e) {
                                }
                                sendMsg(jo.toString());
                            } else {
                                JSONObject jo = new JSONObject();
                                try {
                                    jo.put("type", "client");
                                    jo.put("action", "heartbeat");
                                    jo.put("account_id", Config.ACCOUNT_ID);
                                    jo.put("heartbeat_at", heartbeat_at);
                                } catch (JSONException e) {
                                }
                                sendMsg(jo.toString());
                            }
                        } else {//超过60秒没有收到心跳包响应了
                            Utils.trace("超过一分钟没有收到心跳包回应了, reconnect");
                            reConnectSocket();
                            // Reset after reconnecting so the next tick sends a heartbeat on the
                            // new socket instead of reconnecting again straight away.
                            reveivedHeartbeatMsg = true;
                        }
                    } else {
                        Utils.trace("socket is closed, create a new socket");
                        // A socket closed by the server or the network is still non-null, so it
                        // has to be cleared here or initSocket would return without connecting.
                        client = null;
                        initSocket();
                    }

                } else {
                    Utils.trace("socket is null, create a new socket");
                    initSocket();
                }

            }
        };

        if (timer != null) {
            Utils.trace("timer is not null, return");
            return;
        } else {
            Utils.trace("timer is null, create a new timer");
            //如果没有timer
            timer = new Timer();
            // The first check runs 60 s after creation, so the first connection is opened right
            // here by initSocket.
            timer.schedule(task, 60 * 1000, 60 * 1000);//延时60s，每隔60秒执行一次

            initSocket();

            if (scBroadcastReceiver != null) {
                Utils.trace("scBroadcastReceiver is not null, unregister it!");
                //如果已经创建过广播
                unregisterReceiver(scBroadcastReceiver);
                scBroadcastReceiver = null;
            }
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(Broadcasts.ON_CALL_SOCKET);
            scBroadcastReceiver = new SocketCallerBroadcastReceiver();
            scBroadcastReceiver.service = this;
            // Android delivers ON_CALL_SOCKET to this receiver only from senders holding
            // CALL_SOCKET_PERMISSION.
            registerReceiver(scBroadcastReceiver, intentFilter, Broadcasts.CALL_SOCKET_PERMISSION, null);

            service = this;//设置静态service变量，供外部调用保证只有一个实例
            NetWorkChangeBroadcastReceiver.service = this;
        }


    }

    @Override
    public void onDestroy() {
        Utils.trace("myservice is died");
        reveivedHeartbeatMsg = true;
        if (timer != null) {
            timer.cancel();
            timer = null;
        }

        if (client != null) {
            client.close();
            client = null;
        }

        if (scBroadcastReceiver != null) {
            unregisterReceiver(scBroadcastReceiver);
            scBroadcastReceiver = null;
        }

        // The identity check keeps a newer instance's handle in place; once the handle is null,
        // CREATE_SERVICE starts a fresh service.
        if (service == this) {
            service = null;
        }

    }


    /**
     * Connects only when client is null. A non-empty Config.HOST is saved to the private
     * "jupiterservice" preferences. An empty one is replaced by the last saved values, so the
     * service can reconnect without a new CREATE_SERVICE call. The connection is asynchronous:
     * this method returns before the socket exists, and client is set only in the callback.
     */
    private void initSocket() {
        if (client != null) {
            Utils.trace("socket is inited,return");
            return;
        } else {

            SharedPreferences sharedPreferences = this.getApplicationContext().getSharedPreferences("jupiterservice", Context.MODE_PRIVATE);
            if (!Config.HOST.equals("")) {
                SharedPreferences.Editor editor = sharedPreferences.edit();
                // The icon is saved as a string by concatenation and read back with
                // Integer.parseInt, falling back to "0" if nothing was saved.
                editor.putString("icon", Config.ICON + "");
                editor.putString("host", Config.HOST);
                editor.putString("port", Config.PORT);
                editor.putString("app_name", Config.APP_NAME);
                editor.putString("account_id", Config.ACCOUNT_ID);
                editor.commit();

            } else {
                int icon = Integer.parseInt(sharedPreferences.getString("icon", "0"));
                String host = sharedPreferences.getString("host", "");
                String port = sharedPreferences.getString("port", "");
                String app_name = sharedPreferences.getString("app_name", "");
                String account_id = sharedPreferences.getString("account_id", "");

                Config.ICON = icon;
                Config.HOST = host;
                Config.PORT = port;
                Config.APP_NAME = app_name;
                Config.ACCOUNT_ID = account_id;

            }

            Utils.trace("socket init, host:" + Config.HOST + ",port" + Config.PORT);
            String u = "http://" + Config.HOST + ":" + Config.PORT + "/ws";
            AsyncHttpClient.getDefaultInstance().websocket(u, null, new AsyncHttpClient.WebSocketConnectCallback() {
                @Override
                public void onCompleted(Exception ex, WebSocket webSocket) {
                    // Nothing is retried here; client stays null and the next timer tick calls
                    // initSocket again.
                    if (ex != null || webSocket == null) {
                        Utils.trace("socket connect failed");
                        return;
                    }
                    client = webSocket;
                    Utils.trace("socket onOpen");

                    SimpleDateFormat myFmt2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    Date now = new Date();
                    String connected_at = myFmt2.format(now);
                    // A terminal announces the connection only inside the app, with a
                    // "socket_connected" broadcast. A client reports "connected" to the server
                    // instead, which works because client was assigned just above.
                    if (Config.userIsTerminal()) {
                        Intent intent = new Intent(Broadcasts.ON_RECEIVE_SOCKET_MSG);
                        JSONObject jo = new JSONObject();
                        try {
                            jo.put("type", "terminal");
                            jo.put("action", "socket_connected");
                            jo.put("account_id", Config.ACCOUNT_ID);
                            jo.put("connected_at", connected_at);
                        } catch (JSONException e) {
                        }
                        intent.putExtra("msg", jo.toString());
                        // Limits delivery to receivers in this app's own package.
                        intent.setPackage(getPackageName());
                        sendBroadcast(intent);
                        Utils.trace("发送连接成功广播");
                    } else {
                        JSONObject jo = new JSONObject();
                        try {
                            jo.put("type", "client");
                            jo.put("action", "connected");
                            jo.put("account_id", Config.ACCOUNT_ID);
                            jo.put("connected_at", connected_at);
                        } catch (JSONException e) {
                        }
                        sendMsg(jo.toString());

                    }


                    if (webSocket != null) {

                        // Installed after the connected message goes out; each incoming message is
                        // routed by its "action" field.
                        webSocket.setStringCallback(new WebSocket.StringCallback() {
                            @Override
                            public void onStringAvailable(String message) {
                                Utils.trace("socket onMessage:" + message);

                                // A message that is not JSON leaves jObj null and is dropped after
                                // logging.
                                JSONObject jObj = null;
                                try {
                                    jObj = new JSONObject(message);
                                } catch (Exception e) {
                                    Utils.trace("解析服务端返回json数据出错");
                                }
                                if (jObj != null) {
                                    // A message without "action" keeps the empty string and falls
                                    // through to the non-heartbeat branch.
                                    String action = "";
                                    try {
                                        action = jObj.getString("action");
                                    } catch (Exception ex) {
                                    }

                                    if (action.equals("heartbeat")) {//收到的是心跳包，我们需要更新状态了
                                        reveivedHeartbeatMsg = true;//收到心跳包响应了
                                        // Heartbeat replies are also forwarded as a broadcast, for
                                        // terminals and clients alike.
                                        Intent intent = new Intent(Broadcasts.ON_RECEIVE_SOCKET_MSG);
                                        intent.putExtra("msg", message);
                                        intent.setPackage(getPackageName());
                                        sendBroadcast(intent);


                                        Utils.trace("发送心跳广播");
                                    } else {
                                        if (Config.userIsTerminal()) {
                                            //如果是考勤机收到推送消息，发送广播，交给调用方决定如何处理
                                            Intent intent = new Intent(Broadcasts.ON_RECEIVE_SOCKET_MSG);
                                            intent.putExtra("msg", message);
                                            intent.setPackage(getPackageName());
                                            sendBroadcast(intent);
                                            Utils.trace("发送考勤机广播");
                                        } else {
                                            //用户收到推送消息，直接显示notification。服务端推送消息格式为：{title:xxxx,content:xxxx}
                                            try {
                                                // getString throws if "title" or "content" is
                                                // missing; the outer catch then skips both the
                                                // notification and the acknowledgement.
                                                String title = jObj.getString("title");
                                                String content = jObj.getString("content");
                                                // The notification is skipped when the title is
                                                // literally "title" or the content is literally
                                                // "content", but the acknowledgement below is still
                                                // sent.
                                                if (!title.equals("title") && !content.equals("content")) {
                                                    showNotifi(title, content);
                                                }
                                                //告诉服务端,消息推送成功了
                                                JSONObject jo = new JSONObject();
                                                try {
                                                    jo.put("type", "client");
                                                    jo.put("action", "recevie_notif_successed");
                                                    jo.put("account_id", Config.ACCOUNT_ID);
                                                } catch (JSONException e) {
                                                }
                                                sendMsg(jo.toString());

                                            } catch (Exception e) {
                                                Utils.trace("解析推送json数据出错");
                                            }

                                        }
                                    }
                                }

                            }
                        });
                    }
                }
            });
        }
    }

    /**
     * Sends only when a socket exists and is open. Otherwise the message is logged and discarded
     * with no queue or retry, so anything sent while reconnecting is lost.
     */
    public void sendMsg(String msg) {
        if (client != null) {
            if (client.isOpen()) {
                client.send(msg);
                Utils.trace("socket sendMsg  ----------" + msg);
            } else {
                Utils.trace("socket is err can not sendMsg  ----------");
            }
        } else {
            Utils.trace("socket is null, can not send msg  ----------");
        }
    }

    /**
     * Uses the older Notification constructor and setLatestEventInfo. The fixed id 1234 makes each
     * push replace the previous notification, and tapping it sends the "click_notifi" broadcast
     * through a PendingIntent with request code 0.
     */
    @SuppressWarnings("deprecation")
    private void showNotifi(String title, String content) {
        Utils.trace("showNotifi  ----------");
        NotificationManager nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        Notification notification = new Notification(Config.ICON, title, System.currentTimeMillis());
        // AUTO_CANCEL dismisses the notification when tapped; DEFAULT_ALL adds the default sound,
        // vibration and lights.
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        notification.defaults |= Notification.DEFAULT_ALL;
        Intent actClick = new Intent("com.lorverio.jupiter.jupiterservice.click_notifi");
        PendingIntent pendIntent = PendingIntent.getBroadcast(this, 0, actClick, 0);
        notification.setLatestEventInfo(this, title, content, pendIntent);
        nm.notify(1234, notification);
    }
}

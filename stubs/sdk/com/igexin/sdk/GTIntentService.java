// Stand-in for the push SDK's GTIntentService: the app's push receiver service. Starting it with
// EXTRA_CLIENT_ID delivers the client id (PushManager does this), and starting it with
// EXTRA_PAYLOAD (byte[] or String) delivers a pass-through message, as the push service would.
// Callbacks run on the main thread.
package com.igexin.sdk;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.Process;

import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTTransmitMessage;

import java.nio.charset.Charset;

public abstract class GTIntentService extends Service {
    /** String extra: the client id to hand to onReceiveClientId. */
    public static final String EXTRA_CLIENT_ID = "com.igexin.sdk.extra.CLIENT_ID";
    /** byte[] or String (sent as UTF-8) extra: a message payload for onReceiveMessageData. */
    public static final String EXTRA_PAYLOAD = "com.igexin.sdk.extra.PAYLOAD";

    public abstract void onReceiveServicePid(Context context, int pid);

    public abstract void onReceiveClientId(Context context, String clientid);

    public abstract void onReceiveMessageData(Context context, GTTransmitMessage msg);

    public abstract void onReceiveOnlineState(Context context, boolean online);

    public abstract void onReceiveCommandResult(Context context, GTCmdMessage cmdMessage);

    @Override
    public void onCreate() {
        super.onCreate();
        onReceiveServicePid(this, Process.myPid());
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            String clientId = intent.getStringExtra(EXTRA_CLIENT_ID);
            if (clientId != null) {
                onReceiveClientId(this, clientId);
            }
            Object payload = intent.getExtras() == null ? null
                    : intent.getExtras().get(EXTRA_PAYLOAD);
            if (payload instanceof byte[]) {
                onReceiveMessageData(this, new GTTransmitMessage((byte[]) payload));
            } else if (payload instanceof String) {
                onReceiveMessageData(this, new GTTransmitMessage(
                        ((String) payload).getBytes(Charset.forName("UTF-8"))));
            }
        }
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}

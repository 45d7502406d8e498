/*
 * Receives callbacks from the Getui push SDK's intent service and turns them into app broadcasts,
 * notifications and speech. A new client id is rebroadcast under action xjc.driver.push.init. A
 * transmitted payload is parsed as JSON for keyType and msg, xjc.driver.push.msg is broadcast, and
 * then showNotification posts one notification. Its tap target depends on keyType and on whether
 * the app process is running, and types 10, 11 and 6 are read aloud through TTSController.
 */
package com.welvatro.wcpc_driver.getui;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.welvatro.wcpc_driver.R;
import com.welvatro.wcpc_driver.activity.MainActivity;
import com.welvatro.wcpc_driver.activity.NoticeActivity;
import com.welvatro.wcpc_driver.util.TTSController;
import com.igexin.sdk.GTIntentService;
import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTTransmitMessage;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import xtom.frame.XtomActivityManager;

/**
 * 继承 GTIntentService 接收来自个推的消息<br>
 * onReceiveMessageData 处理透传消息<br>
 * onReceiveClientId 接收 cid <br>
 * onReceiveOnlineState cid 离线上线通知 <br>
 * onReceiveCommandResult 各种事件处理回执 <br>
 */
public class GeTuiIntentService extends GTIntentService {
    private TTSController ttsController;

    @Override
    public void onReceiveServicePid(Context context, int pid) {
        Log.e("GTIntentService", "onReceiveServicePid -> " + pid);
    }

    @Override
    public void onReceiveClientId(Context context, String clientid) {
        Log.e("GTIntentService", "onReceiveClientId -> " + clientid);
        // The id is not kept here; receivers of this action read it from the id extra.
        Intent intent = new Intent("xjc.driver.push.init");
        intent.putExtra("id", clientid);
        sendBroadcast(intent);
    }

    @Override
    public void onReceiveMessageData(Context context, GTTransmitMessage msg) {
        // When the payload is null nothing is broadcast or shown at all.
        String keyType = "0";
        String message = "";
        byte[] payload = msg.getPayload();
        if (payload == null) {
            Log.e("GTIntentService", "receiver payload = null");
        } else {
            // Decoded with the platform default charset, which is UTF-8 on Android.
            String data = new String(payload);
            Log.e("GTIntentService", data);
            try {
                JSONObject object = new JSONObject(data);
                // getString throws when a key is missing, so a payload lacking either keyType or
                // msg lands in the catch block.
                keyType = object.getString("keyType");
                message = object.getString("msg");
            } catch (JSONException e) {
                Log.e("msgJsonFailed", e.getMessage());
                // keyType is reset because it may already hold a parsed value when only msg
                // failed; the fallback then routes to MainActivity and plays the default sound.
                keyType = "0";
                message = "消息通知格式错误";
            }
            // Sent with no extras and before the notification, for well-formed and malformed
            // payloads alike.
            sendBroadcast(new Intent("xjc.driver.push.msg"));
            showNotification(keyType, message);

        }
    }

    /**
     * 语音播报推送消息
     */
    private void startRead(String msg) {
        ttsController = TTSController.getInstance(this);
        // Both calls pass the same type tag "3", with the removal first and then the new text.
        ttsController.removeCertainType("3", false);
        ttsController.onGetNavigationText(msg, "3");
    }

    /**
     * Every push uses notification id 0, so each new message replaces the previous notification
     * instead of stacking.
     */
    private void showNotification(String keyType, String message) {
        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE); // 获取系统的通知管理器
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this);
        builder.setSmallIcon(R.mipmap.ic_launcher); // 设置状态栏内的小图标
        builder.setWhen(System.currentTimeMillis()); // 设置时间发生时间
        builder.setContentTitle(getString(R.string.app_name)); // 设置下拉列表中的标题
        builder.setContentText(message); // 设置上下文内容
        builder.setTicker("一条消息");
        Intent intent;
        // An absent app process, or a running one with no last activity recorded, gets the launch
        // intent; otherwise keyType "1" opens NoticeActivity and any other type opens
        // MainActivity. Example: keyType "6" while an activity is open targets MainActivity.
        if (isAppRunning()) {
            if (XtomActivityManager.getLastActivity() == null) {
                intent = getPackageManager().getLaunchIntentForPackage(
                        getPackageName());
            } else {
                intent = new Intent();
                if ("1".equals(keyType))
                    intent.setClass(this, NoticeActivity.class);
                else
                    intent.setClass(this, MainActivity.class);
            }
        } else {
            intent = getPackageManager().getLaunchIntentForPackage(
                    getPackageName());
        }
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent slot, so the latest
        // target replaces the one held by any earlier notification.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0,
                intent, PendingIntent.FLAG_UPDATE_CURRENT); // 创建一个执行动作的意图
        builder.setContentIntent(pendingIntent); // 设置上下文内容的意图
        Notification notification = builder.build(); // 获取通知对象
        // This is plain assignment, so any flags the builder set are replaced and only auto-cancel
        // remains.
        notification.flags = Notification.FLAG_AUTO_CANCEL; // 设置通知被点击一次是要消除的
        // These three types are spoken and get no default sound; every other value, including the
        // "0" fallback, plays the default sound only.
        if (keyType.equals("10") || keyType.equals("11") || keyType.equals("6"))
            startRead(message);
        else
            notification.defaults = Notification.DEFAULT_SOUND; // 向通知添加声音
        // 通知消息管理器推送一条通知
        notificationManager.notify(0, notification);
    }

    private boolean isAppRunning() {
        ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> appProcesses = am.getRunningAppProcesses();
        // getRunningAppProcesses can return null, which is treated as not running.
        if (appProcesses == null) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            // Only a process whose name equals the package name exactly counts, so a process named
            // with a ":suffix" does not match.
            if (appProcess.processName.equals(getPackageName())) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onReceiveOnlineState(Context context, boolean online) {

    }

    @Override
    public void onReceiveCommandResult(Context context, GTCmdMessage cmdMessage) {

    }

}

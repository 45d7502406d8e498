// Stand-in for the push SDK's PushManager: remembers the app's push service classes; once the SDK
// is initialised and a GTIntentService registered, it starts that service with the client id (a
// random id made once and kept in the app's SharedPreferences). stopService forgets both and
// stops the registered service.
package com.igexin.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.UUID;

public class PushManager {
    private static final String PREFS = "push_stand_in";
    private static final String KEY_CLIENT_ID = "client_id";

    private static PushManager instance;

    private Class<?> userServiceClass;
    private Class<? extends GTIntentService> intentServiceClass;

    private PushManager() {
    }

    public static synchronized PushManager getInstance() {
        if (instance == null) {
            instance = new PushManager();
        }
        return instance;
    }

    public void initialize(Context context, Class<?> userServiceClass) {
        this.userServiceClass = userServiceClass;
        deliverClientId(context);
    }

    public void registerPushIntentService(Context context,
                                          Class<? extends GTIntentService> intentServiceClass) {
        this.intentServiceClass = intentServiceClass;
        deliverClientId(context);
    }

    public void stopService(Context context) {
        if (intentServiceClass != null) {
            context.stopService(new Intent(context, intentServiceClass));
        }
        userServiceClass = null;
        intentServiceClass = null;
    }

    private void deliverClientId(Context context) {
        if (userServiceClass == null || intentServiceClass == null) {
            return;
        }
        Intent intent = new Intent(context, intentServiceClass);
        intent.putExtra(GTIntentService.EXTRA_CLIENT_ID, clientId(context));
        context.startService(intent);
    }

    private static String clientId(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String id = prefs.getString(KEY_CLIENT_ID, null);
        if (id == null) {
            id = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString(KEY_CLIENT_ID, id).apply();
        }
        return id;
    }
}

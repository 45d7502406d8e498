// Stand-in for the AMap navigation SDK's built-in navigation page: there is no navigation engine
// here, so it shows nothing and tells the callback, on the main thread, that navigation could not
// start (onInitNaviFailure).
package com.amap.api.navi;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class AmapNaviPage {
    private static AmapNaviPage instance;

    private AmapNaviPage() {
    }

    public static synchronized AmapNaviPage getInstance() {
        if (instance == null) {
            instance = new AmapNaviPage();
        }
        return instance;
    }

    public synchronized void showRouteActivity(Context context, AmapNaviParams params,
                                               final INaviInfoCallback callback) {
        if (callback == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onInitNaviFailure();
            }
        });
    }
}

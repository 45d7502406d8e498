// Stand-in for the sharing SDK's one-key share: keeps the content it is given, but sharing is not
// available here, so show() shares nothing and tells the callback so (onError, on the main thread).
package cn.sharesdk.onekeyshare;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

public class OnekeyShare {
    private String title;
    private String titleUrl;
    private String text;
    private String url;
    private String siteUrl;
    private String imageUrl;
    private String imagePath;
    private String platform;
    private PlatformActionListener callback;

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTitleUrl(String titleUrl) {
        this.titleUrl = titleUrl;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setSiteUrl(String siteUrl) {
        this.siteUrl = siteUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public void setCallback(PlatformActionListener callback) {
        this.callback = callback;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public void show(Context context) {
        final PlatformActionListener listener = callback;
        // Without a callback nothing at all happens; with one, onError gets a null Platform and
        // the share action code, while the SDK's one-key share would attempt a real share.
        if (listener == null) {
            return;
        }
        final String target = platform;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onError(null, Platform.ACTION_SHARE, new UnsupportedOperationException(
                        "sharing to " + target + " is not available here"));
            }
        });
    }
}

/*
 * Runs the settings screen. It shows the app version, the service phone and the image memory-cache
 * size, and its rows open the explanation, about, agreement, advice and update flows, a share
 * popup, a call dialog and a logout confirmation. Two requests go through getNetWorker: init for
 * the update check and logout. The four network callbacks switch on the task's
 * BaseHttpInformation: they show a progress dialog before either request, close it afterwards, and
 * route success to UpGradeUtil or to the local sign-out steps. The popup, share, dialog, call and
 * upgrade helpers are each built on first use and then reused.
 */
package com.welvatro.wcpc_driver.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.HemaUtil;
import com.welvatro.hm_FrameWork.result.HemaArrayResult;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;
import com.welvatro.wcpc_driver.BaseActivity;
import com.welvatro.wcpc_driver.BaseHttpInformation;
import com.welvatro.wcpc_driver.DriverApplication;
import com.welvatro.wcpc_driver.MyMemoryCache;
import com.welvatro.wcpc_driver.R;
import com.welvatro.wcpc_driver.db.UserDbHelper;
import com.welvatro.wcpc_driver.model.SysInitInfo;
import com.welvatro.wcpc_driver.util.BaseUtil;
import com.welvatro.wcpc_driver.util.PhoneCallUtil;
import com.welvatro.wcpc_driver.util.UpGradeUtil;
import com.welvatro.wcpc_driver.view.DoubleButtonDialog;
import com.igexin.sdk.PushManager;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;

import xtom.frame.XtomActivityManager;
import xtom.frame.util.XtomSharedPreferencesUtil;
import xtom.frame.util.XtomToastUtil;

/**
 * 设置界面
 */
public class SetActivity extends BaseActivity {
    private View v_back, v_status_bar;
    private TextView tv_title;

    private View v_explain;
    private View v_about;
    private View v_clear;
    private TextView tv_cache;
    private View v_agreement;
    private View v_share;
    private View v_advice;
    private View v_update;
    private View v_logout;
    private TextView tv_phone;//客服电话
    private TextView tv_version;//当前版本

    /**
     * These helpers stay null until first needed. Each one is built once by its show or click code
     * and reused, so its settings are fixed by that first use.
     */
    private DoubleButtonDialog logoutDialog;
    private PopupWindow pop;
    private View v_pop;
    private OnekeyShare oks;
    private PhoneCallUtil callUtil;
    private UpGradeUtil upGradeUtil;
    /**
     * Service phone captured in onCreate from the SysInitInfo held by DriverApplication. The call
     * handler only acts when isNull reports it present.
     */
    private String phone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_set);
        super.onCreate(savedInstanceState);
        // v_status_bar, tv_version and tv_phone are only assigned in findView, so these lines rely
        // on findView having run by this point.
        BaseUtil.getInstance(mContext).setStatusBar(v_status_bar);
        tv_version.setText(HemaUtil.getAppVersionForSever(mContext));
        // phone is read once here. A later INIT success stores new SysInitInfo but does not update
        // this field or the label.
        phone = DriverApplication.getInstance().getSysInitInfo().getSys_service_phone();
        tv_phone.setText(phone);
    }

    @Override
    protected void callBeforeDataBack(HemaNetTask baseHemaNetTask) {
        // Only INIT (the update check) and CLIENT_LOGOUT get a progress dialog, each with its own
        // message; other request types pass through untouched.
        BaseHttpInformation information = (BaseHttpInformation) baseHemaNetTask.getHttpInformation();
        switch (information) {
            case INIT:
                showMyProgressDialog("正在检查更新");
                break;
            case CLIENT_LOGOUT:
                showMyProgressDialog("正在退出");
                break;
            default:
                break;
        }
    }

    @Override
    protected void callAfterDataBack(HemaNetTask baseHemaNetTask) {
        // Both request types close the dialog that callBeforeDataBack opened for them.
        BaseHttpInformation information = (BaseHttpInformation) baseHemaNetTask.getHttpInformation();
        switch (information) {
            case INIT:
            case CLIENT_LOGOUT:
                cancelMyProgressDialog();
                break;
            default:
                break;
        }
    }

    @Override
    protected void callBackForServerSuccess(HemaNetTask netTask, HemaBaseResult baseResult) {
        BaseHttpInformation information = (BaseHttpInformation) netTask.getHttpInformation();
        switch (information) {
            case INIT:
                // INIT returns an array result whose first object is taken as the SysInitInfo. It
                // replaces the copy held by DriverApplication before the update check uses it.
                HemaArrayResult result = (HemaArrayResult) baseResult;
                SysInitInfo info = (SysInitInfo) result.getObjects().get(0);
                DriverApplication.getInstance().setSysInitInfo(info);
                // UpGradeUtil is created on the first successful check and reused on later taps of
                // the update row. Its showToast callback tells the user the app is already
                // current, and afterCheck does nothing here.
                if (upGradeUtil == null) {
                    upGradeUtil = new UpGradeUtil(mContext);
                    upGradeUtil.setBlock(false);
                    upGradeUtil.setListener(new UpGradeUtil.OnAfterCheckListener() {
                        @Override
                        public void showToast() {
                            showMyTextDialog("当前已是最新版本");
                        }

                        @Override
                        public void afterCheck() {

                        }
                    });
                }
                // Each check is given the info from this latest response, so repeated taps compare
                // against fresh data.
                upGradeUtil.setInfo(info);
                upGradeUtil.check();
                break;
            case CLIENT_LOGOUT:
                // Sign-out runs locally only after the server accepts the logout. The stored user
                // rows are cleared, the in-memory user is dropped, auto-login is saved as the
                // string "false" and the push service is stopped.
                UserDbHelper db = UserDbHelper.getInstance(mContext);
                db.clear();
                db.close();
                DriverApplication.getInstance().setUser(null);
                XtomSharedPreferencesUtil.save(mContext, "isAutoLogin", "false");
                PushManager.getInstance().stopService(mContext);

                //退出成功
                XtomActivityManager.finishAll();
                // finishAll is called before startActivity, so the existing screens, this one
                // included, are closed and LoginActivity is started after them.
                startActivity(new Intent(mContext, LoginActivity.class));
                break;
            default:
                break;
        }
    }

    @Override
    protected void callBackForServerFailed(HemaNetTask netTask, HemaBaseResult baseResult) {
        // For either request type, the server's own message is shown in a text dialog.
        BaseHttpInformation information = (BaseHttpInformation) netTask.getHttpInformation();
        switch (information) {
            case INIT:
            case CLIENT_LOGOUT:
                showMyTextDialog(baseResult.getMsg());
                break;
            default:
                break;
        }
    }

    @Override
    protected void callBackForGetDataFailed(HemaNetTask netTask, int failedType) {
        // When data could not be obtained, only the progress dialog is closed; no message is
        // shown.
        BaseHttpInformation information = (BaseHttpInformation) netTask.getHttpInformation();
        switch (information) {
            case INIT:
            case CLIENT_LOGOUT:
                cancelMyProgressDialog();
                break;
            default:
                break;
        }
    }

    @Override
    protected void findView() {
        v_status_bar = findViewById(R.id.status_bar);
        v_back = findViewById(R.id.title_left);
        tv_title = (TextView) findViewById(R.id.title_tv);
        v_explain = findViewById(R.id.explain);
        v_about = findViewById(R.id.about);
        v_clear = findViewById(R.id.clear);
        tv_cache = (TextView) findViewById(R.id.cache);
        v_agreement = findViewById(R.id.agreement);
        v_share = findViewById(R.id.share);
        v_advice = findViewById(R.id.advice);
        v_update = findViewById(R.id.update);
        v_logout = findViewById(R.id.logout);
        tv_phone = (TextView) findViewById(R.id.phone);
        tv_version = (TextView) findViewById(R.id.version);
    }

    @Override
    protected void getExras() {

    }

    @Override
    protected void setListener() {
        v_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                finish();
            }

        });
        // Besides wiring listeners, this method sets the title text and fills the cache label,
        // which ClearTask refreshes later.
        tv_title.setText("设置");
        v_explain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, ExplainActivity.class);
                startActivity(intent);
            }
        });
        v_about.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toWeb("关于我们", "aboutus_driver");
            }
        });
        v_clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A fresh ClearTask is created on every tap because an AsyncTask instance can be
                // executed only once.
                new ClearTask().execute();
            }
        });
        // The label is getCacheSize's rounded megabyte figure with "M" appended.
        tv_cache.setText(getCacheSize() + "M");
        v_agreement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toWeb("用户协议", "agreement_driver");
            }
        });
        v_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPop();
            }
        });
        v_advice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, AdviceActivity.class);
                startActivity(intent);
            }
        });
        v_update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts the INIT request; its outcome is handled in the INIT branches of the
                // callbacks above.
                getNetWorker().init();
            }
        });
        v_logout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLogoutDialog();
            }
        });
        tv_phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // callUtil is created on the first tap with the phone known at that moment, and
                // later taps reuse it. onRequestPermissionsResult also calls into it.
                if (!isNull(phone)) {
                    if (callUtil == null) {
                        callUtil = new PhoneCallUtil(SetActivity.this);
                        callUtil.setPhone(phone);
                    }
                    callUtil.showCallDialog();
                }
            }
        });
    }

    /**
     * Shares the driver's invite link to one platform through the share SDK's OnekeyShare.
     */
    private void showShare(String platformName) {
        // The OnekeyShare is built on the first share and reused, so its title, text, links, image
        // path and callback come from the SysInitInfo and user at that moment; only the platform
        // changes per call. Each literal backslash-n pair in the configured share content becomes
        // a real line break in the share text.
        if (oks == null) {
            oks = new OnekeyShare();
                // 标题
            SysInitInfo initInfo = DriverApplication.getInstance().getSysInitInfo();
                oks.setTitle(initInfo.getSharetitle());
            // The link is the plugins base, then the share script, then the driver's invite code.
            // For a base "P/" and the code "AB12" it becomes
            // "P/share/sdk.php?invitecode=AB12&keyid=0&type=2", and the same link is used as the
            // title link, the URL and the site address.
            String url = initInfo.getSys_plugins() + "share/sdk.php?" + "invitecode=" +
                    DriverApplication.getInstance().getUser_2().getInvitecode() + "&keyid=0&type=2";
                // 标题链接
                oks.setTitleUrl(url);
                // 内容
                oks.setText(initInfo.getSharecontent().replace("\\n", "\n"));
                // 链接
                oks.setUrl(url);
                // 网站地址
                oks.setSiteUrl(url);
                // 网络图片的url
                oks.setImageUrl("");
                // 本地图片路径
                oks.setImagePath(BaseUtil.getInstance(mContext).getLogoImagePath());
                //回调
                oks.setCallback(shareListener);
        }
        // 启动分享GUI
        oks.setPlatform(platformName);
        // Opens the share UI for the platform just set; the outcome arrives in shareListener.
        oks.show(mContext);
    }

    /**
     * Each share outcome is reported with a short toast: success, failure or cancel.
     */
    private PlatformActionListener shareListener = new PlatformActionListener() {

        @Override
        public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
            XtomToastUtil.showShortToast(mContext, "分享成功");
        }

        @Override
        public void onError(Platform platform, int i, Throwable throwable) {
            XtomToastUtil.showShortToast(mContext, "分享失败");
        }

        @Override
        public void onCancel(Platform platform, int i) {
            XtomToastUtil.showShortToast(mContext, "取消分享");
        }
    };

    /**
     * The popup is inflated and wired only once. Each of the four platform buttons dismisses it
     * before calling showShare with that platform's NAME, and cancel only dismisses it.
     */
    private void showPop() {
        if (pop == null) {
            pop = new PopupWindow(mContext);
            // MATCH_PARENT on both axes makes the popup span the whole window.
            pop.setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
            pop.setHeight(LinearLayout.LayoutParams.MATCH_PARENT);
            pop.setBackgroundDrawable(new BitmapDrawable());// 设置背景
            pop.setFocusable(true);// 点击空白区域弹框消失
            pop.setAnimationStyle(R.style.PopupAnimation);
            BaseUtil.getInstance(mContext).fitPopupWindowOverStatusBar(pop, true);// 弹框覆盖状态栏
            v_pop = LayoutInflater.from(mContext).inflate(R.layout.pop_share, null);
            View friend = v_pop.findViewById(R.id.friend);
            View circle = v_pop.findViewById(R.id.circle);
            View qq = v_pop.findViewById(R.id.qq);
            View zone = v_pop.findViewById(R.id.zone);
            View cancel = v_pop.findViewById(R.id.cancel);
            friend.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pop.dismiss();
                    showShare(Wechat.NAME);
                }
            });
            circle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pop.dismiss();
                    showShare(WechatMoments.NAME);
                }
            });
            qq.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pop.dismiss();
                    showShare(QQ.NAME);
                }
            });
            zone.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pop.dismiss();
                    showShare(QZone.NAME);
                }
            });
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pop.dismiss();
                }
            });
            pop.setContentView(v_pop);
        }
        pop.showAtLocation(v_pop, Gravity.CENTER, 0, 0);
    }

    /**
     * The confirmation dialog is built once. The left button just closes it. The right button
     * closes it and sends the logout request with the current user's token, and a successful reply
     * is handled in the CLIENT_LOGOUT branch.
     */
    private void showLogoutDialog() {
        if (logoutDialog == null) {
            logoutDialog = new DoubleButtonDialog(mContext);
            logoutDialog.setText("确定退出当前账号?");
            logoutDialog.setRightButtonText("退出");
            logoutDialog.setButtonListener(new DoubleButtonDialog.OnButtonListener() {
                @Override
                public void onLeftButtonClick(DoubleButtonDialog dialog) {
                    dialog.cancel();
                }

                @Override
                public void onRightButtonClick(DoubleButtonDialog dialog) {
                    dialog.cancel();
                    getNetWorker().logout(DriverApplication.getInstance().getUser_2().getToken());
                }
            });
        }
        logoutDialog.show();
    }

    /**
     * Opens WebActivity with a screen title and a param key such as "aboutus_driver" or
     * "agreement_driver", passed as the "title" and "param" extras.
     */
    private void toWeb(String title, String param) {
        Intent intent = new Intent(mContext, WebActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("param", param);
        startActivity(intent);
    }

    private String getCacheSize() {
        // The cast requires the ImageLoader to be configured with a MyMemoryCache, or it throws
        // ClassCastException. Only the memory cache is measured.
        MyMemoryCache memoryCache = (MyMemoryCache) ImageLoader.getInstance().getMemoryCache();
        // Treats getSize as bytes and divides it by 1024 twice to get megabytes, then rounds it
        // through BaseUtil with 1 as the second argument. For 3,145,728 bytes the value before
        // rounding is 3.0.
        return BaseUtil.getInstance(mContext).round(
                memoryCache.getSize() / 1024.0 / 1024.0, 1);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only request code 2 is handled. A denial, or an empty grantResults array as delivered
        // when the request is interrupted, does nothing; a grant makes callUtil place the call.
        switch (requestCode) {
            case 2:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    callUtil.callPhone();
                }
                break;
        }
    }

    /**
     * Clears the image memory cache off the main thread. onPreExecute and onPostExecute run on the
     * main thread, so the progress dialog and the refreshed size label are updated there.
     */
    private class ClearTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... voids) {
            ImageLoader.getInstance().clearMemoryCache();
            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showMyProgressDialog("正在清除缓存");
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            cancelMyProgressDialog();
            // The size is read again after clearing rather than set to zero, so the label shows
            // whatever the cache now holds.
            tv_cache.setText(getCacheSize() + "M");
        }
    }
}

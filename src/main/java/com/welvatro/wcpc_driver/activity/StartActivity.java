/*
 * Splash screen that plays the logo animation, then asks the server for init data, stores it, runs
 * an upgrade check and routes to the introduction, login or main screen. Control goes from
 * onCreate to StartAnimationListener.onAnimationEnd, which sends the init request.
 * callBackForServerSuccess stores that result and hands it to UpGradeUtil, whose afterCheck calls
 * toNext. toNext reads saved preferences to choose the next screen and may send an automatic
 * login, whose success opens MainActivity. toLogin, toIntroduction and the login success branch
 * each finish this activity after starting the next one.
 */
package com.welvatro.wcpc_driver.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.HemaUtil;
import com.welvatro.hm_FrameWork.result.HemaArrayResult;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;
import com.welvatro.wcpc_driver.BaseActivity;
import com.welvatro.wcpc_driver.BaseHttpInformation;
import com.welvatro.wcpc_driver.DriverApplication;
import com.welvatro.wcpc_driver.R;
import com.welvatro.wcpc_driver.model.SysInitInfo;
import com.welvatro.wcpc_driver.model.User;
import com.welvatro.wcpc_driver.util.UpGradeUtil;

import xtom.frame.util.Md5Util;
import xtom.frame.util.XtomSharedPreferencesUtil;

/**
 * 功能:启动页面
 */
public class StartActivity extends BaseActivity {
	/**
	 * Assigned only in findView; besides showing the logo it is used to post the delayed jump to
	 * login after a refused login.
	 */
	private ImageView iv;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);// 去掉信息栏
		setContentView(R.layout.activity_start);
		super.onCreate(savedInstanceState);
		Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.logo);
		//动画监听
		animation.setAnimationListener(new StartAnimationListener());
		// iv is only assigned in findView, so findView must have run by this point; the init
		// request waits for this animation to end.
		iv.startAnimation(animation);
	}

	@Override
	protected void callBeforeDataBack(HemaNetTask task) {

		// Neither request shows progress UI here or in callAfterDataBack; both cases are empty.
		BaseHttpInformation information = (BaseHttpInformation) task.getHttpInformation();
		switch (information) {
			case INIT:
			case CLIENT_LOGIN:
				break;
		}
	}

	@Override
	protected void callAfterDataBack(HemaNetTask task) {

		BaseHttpInformation information = (BaseHttpInformation) task.getHttpInformation();
		switch (information) {
			case INIT:
			case CLIENT_LOGIN:
				break;
		}
	}


	@Override
	protected void callBackForServerSuccess(HemaNetTask task,
			HemaBaseResult baseResult) {

		BaseHttpInformation information = (BaseHttpInformation) task
				.getHttpInformation();
		HemaArrayResult result;
		switch (information) {
			case INIT:
				result = (HemaArrayResult) baseResult;

				//初始化信息保存
				SysInitInfo sysInitInfo = (SysInitInfo) result.getObjects().get(0);
				DriverApplication.getInstance().setSysInitInfo(sysInitInfo);

                UpGradeUtil upGradeUtil = new UpGradeUtil(mContext);
                upGradeUtil.setInfo(sysInitInfo);
                upGradeUtil.setBlock(true);
                upGradeUtil.setListener(new UpGradeUtil.OnAfterCheckListener() {
                    @Override
                    public void afterCheck() {
                        // Routing waits until the upgrade check reports completion, so toNext only
                        // runs after the init data is stored.
                        toNext();
                    }

					@Override
					public void showToast() {

					}
				});
                upGradeUtil.check();

				break;
			case CLIENT_LOGIN:
				result = (HemaArrayResult) baseResult;
				// The logged-in user becomes the application-wide user, and isAutoLogin is saved
				// so the next launch can log in from the saved credentials.
				User user = (User) result.getObjects().get(0);
				DriverApplication.getInstance().setUser(user);
                XtomSharedPreferencesUtil.save(mContext, "isAutoLogin", "true");
				startActivity(new Intent(mContext, MainActivity.class));
				finish();
				break;
		}
	}
	
	/**
	 * findView
	 */
	@Override
	protected void findView() {
		iv = (ImageView) findViewById(R.id.iv);
	}
	
	@Override
	protected void getExras() {}

	@Override
	protected void setListener() {}
	
	/** 
	  * 功能: 跳转到登录页面
	  */
	private void toLogin() {
		startActivity(new Intent(mContext, LoginActivity.class));
		finish();
	}

    private void toNext() {
        // First run is detected by a missing saved version: the current version is saved and the
        // introduction shown.
        String lastVersion = XtomSharedPreferencesUtil.get(mContext, "lastVersion");
        String nowVersion = HemaUtil.getAppVersionForSever(mContext);
        if (isNull(lastVersion)) { // 第一次使用app
            XtomSharedPreferencesUtil.save(mContext, "lastVersion", nowVersion);
            toIntroduction();
        } else {
            // With a changed version, e.g. saved 1.0 and now 1.1, the else branch saves 1.1,
            // resets introductionShowed to false and shows the introduction again.
            if (lastVersion.equals(nowVersion)) {
                if ("true".equals(XtomSharedPreferencesUtil.get(mContext, "introductionShowed"))) {
                    if ("true".equals(XtomSharedPreferencesUtil.get(mContext, "isAutoLogin"))) {
                        String username = XtomSharedPreferencesUtil.get(mContext, "username");
                        String password = XtomSharedPreferencesUtil.getP(mContext);
                        // Only with an equal version, introductionShowed and isAutoLogin both
                        // "true" and both credentials present does a login go out, with the MD5 of
                        // the password; its result comes back through the callbacks above and
                        // below.
                        if (isNull(username) || isNull(password))
                            toLogin();
                        else
                            getNetWorker().login(username, Md5Util.getMd5(password));
                    } else {
                        toLogin();
                    }
                } else {
                    toIntroduction();
                }
            } else {
                XtomSharedPreferencesUtil.save(mContext, "lastVersion", nowVersion);
                XtomSharedPreferencesUtil.save(mContext, "introductionShowed", "false");
                toIntroduction();
            }
        }
    }

    /**
     * 功能:跳转到引导界面
     */
    private void toIntroduction() {
        startActivity(new Intent(mContext, IntroductionActivity.class));
        finish();
    }

	@Override
	protected void callBackForServerFailed(HemaNetTask task,
			HemaBaseResult baseResult) {

		BaseHttpInformation information = (BaseHttpInformation) task.getHttpInformation();
		switch (information) {
			case INIT:
				// An init refusal only shows the message; no screen is opened, so the user stays
				// here.
				showMyTextDialog(baseResult.getMsg());
				break;
			case CLIENT_LOGIN:
				showMyTextDialog(baseResult.getMsg());
				// The jump to login is posted through iv to run 2000 ms after the dialog is shown.
				iv.postDelayed(new Runnable() {
					@Override
					public void run() {
						toLogin();
					}
				}, 2000);
				break;
		}
	}

	@Override
	protected void callBackForGetDataFailed(HemaNetTask task, int failedType) {

		BaseHttpInformation information = (BaseHttpInformation) task.getHttpInformation();
		switch (information) {
			case INIT:
				// A transport failure on init takes no further action in this activity.
				break;
			case CLIENT_LOGIN:
				// The framework has shown the failure; the login page takes over, as on a refusal.
				toLogin();
				break;
		}
	}
	
	/**
	  * 功能:logo动画结束监听
	  */
	private class StartAnimationListener implements Animation.AnimationListener{

		@Override
		public void onAnimationEnd(Animation arg0) {
			// The init request starts only once the logo animation has ended.
			getNetWorker().init();
		}

		@Override
		public void onAnimationRepeat(Animation arg0) {}

		@Override
		public void onAnimationStart(Animation arg0) {}
	}
}

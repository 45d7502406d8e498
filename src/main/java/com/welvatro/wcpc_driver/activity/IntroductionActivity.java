/*
 * Shows the introduction pages in a full-screen ViewPager backed by IntroductionAdapter. On
 * Android 6.0 and later it also asks at runtime for location, phone, storage and camera
 * permissions. The network callbacks are empty because this screen makes no requests.
 */
package com.welvatro.wcpc_driver.activity;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.WindowManager;

import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;
import com.welvatro.wcpc_driver.BaseActivity;
import com.welvatro.wcpc_driver.R;
import com.welvatro.wcpc_driver.adapter.IntroductionAdapter;

/**
 * 引导界面
 */
public class IntroductionActivity extends BaseActivity {

    private ViewPager viewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The full-screen flag is added before the content view is set.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_introduction);
        super.onCreate(savedInstanceState);
        IntroductionAdapter adapter = new IntroductionAdapter(this);
        viewPager.setAdapter(adapter);
        requestPermission();
    }

    private void requestPermission() {
        // Below Android 6.0, permissions are granted at install time, so no runtime check is made.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            // 检查该权限是否已经获取
            String permissions[] = {Manifest.permission.ACCESS_COARSE_LOCATION,
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.CALL_PHONE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.CAMERA};
            boolean hasPermission = true;
            // 循环检查权限
            for (int i = 0; i < permissions.length; i++) {
                int result = ContextCompat.checkSelfPermission(mContext, permissions[i]);
                // 判断是否开启
                if (result != PackageManager.PERMISSION_GRANTED) {
                    hasPermission = false;
                    break;
                }
            }
            if (!hasPermission) {
                ActivityCompat.requestPermissions(mContext, permissions, 5);
            }
        }
    }

    @Override
    protected void findView() {
        viewPager = (ViewPager) findViewById(R.id.viewpager);
    }

    @Override
    protected void getExras() {

    }

    @Override
    protected void setListener() {

    }

    @Override
    protected void callBeforeDataBack(HemaNetTask netTask) {

    }

    @Override
    protected void callAfterDataBack(HemaNetTask netTask) {

    }

    @Override
    protected void callBackForServerSuccess(HemaNetTask netTask,
                                            HemaBaseResult baseResult) {

    }

    @Override
    protected void callBackForServerFailed(HemaNetTask netTask,
                                           HemaBaseResult baseResult) {

    }

    @Override
    protected void callBackForGetDataFailed(HemaNetTask netTask, int failedType) {

    }

}

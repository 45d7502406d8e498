/*
 * Shows the signed-in driver's profile, read from DriverApplication: avatar, invite code, name,
 * sex, phone, file number, ID number, licence, car brand, plate and a car-type label. The fields
 * are refilled from getUser_2 on every onResume rather than once in onCreate, so the screen shows
 * the stored user as it is each time it returns to the front. Tapping the avatar opens
 * ShowBigImageActivity with a one-image list when a large avatar exists. The plate row opens
 * CarListActivity, and the back button finishes. The network callbacks are left empty because
 * nothing in this class starts a request.
 */
package com.welvatro.wcpc_driver.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;
import com.welvatro.hm_FrameWork.view.RoundedImageView;
import com.welvatro.wcpc_driver.BaseActivity;
import com.welvatro.wcpc_driver.DriverApplication;
import com.welvatro.wcpc_driver.R;
import com.welvatro.wcpc_driver.model.ImageModel;
import com.welvatro.wcpc_driver.model.User;
import com.welvatro.wcpc_driver.util.BaseUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * 个人信息界面
 */
public class SelfInfoActivity extends BaseActivity {
    /**
     * v_number is the clickable plate row that opens CarListActivity; v_status_bar is passed to
     * BaseUtil.setStatusBar in onCreate.
     */
    private View v_back, v_number,v_status_bar;
    private TextView tv_title;

    private RoundedImageView iv_avatar;
    private TextView tv_code;//邀请码
    private TextView tv_name;//姓名
    private TextView tv_sex;//性别
    private TextView tv_phone;
    private TextView tv_file;//档案号
    private TextView tv_identity;//身份证号
    private TextView tv_license;//驾照
    private TextView tv_car;//车型
    private TextView tv_number;//车牌号
    private TextView tv_type;//类型

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before super.onCreate so that the findViewById calls in findView have
        // views to find. v_status_bar is only assigned in findView, so the next lines depend on
        // findView having run by this point.
        setContentView(R.layout.activity_selfinfo);
        super.onCreate(savedInstanceState);
        BaseUtil.getInstance(mContext).setStatusBar(v_status_bar);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refilling here instead of in onCreate means the labels are rebuilt from the current
        // stored user each time the screen resumes.
        initData();
    }

    private void initData() {
        User user = DriverApplication.getInstance().getUser_2();
        // Loads the avatar asynchronously through Universal Image Loader, using display options
        // that BaseUtil builds around R.mipmap.default_driver.
        ImageLoader.getInstance().displayImage(user.getAvatar(), iv_avatar,
                BaseUtil.getInstance(mContext).getDisplayImageOptions(R.mipmap.default_driver, true));
        tv_code.setText(user.getInvitecode());
        tv_name.setText(user.getRealname());
        tv_sex.setText(user.getSex());
        tv_phone.setText(user.getMobile());
        tv_file.setText(user.getFilenumber());
        tv_identity.setText(user.getIDnumber());
        tv_license.setText(user.getDrivinglicense());
        tv_car.setText(user.getCarbrand());
        tv_number.setText(user.getCarnumber());
        // The isNull check must come first because a switch on a null String throws
        // NullPointerException. The mapping is: "4" is luxury (豪华型), "3" is business (商务型) and "2"
        // is comfort (舒适型). A missing level, or any other code such as "1" or "9", shows economy
        // (经济型).
        if (isNull(user.getCarlevel())) {
            tv_type.setText("经济型");
        } else {
            switch(user.getCarlevel()) {
                case "4":
                    tv_type.setText("豪华型");
                    break;
                case "3":
                    tv_type.setText("商务型");
                    break;
                case "2":
                    tv_type.setText("舒适型");
                    break;
                default:
                    tv_type.setText("经济型");
                    break;
            }
        }
    }

    @Override
    protected void findView() {
        v_status_bar = findViewById(R.id.status_bar);
        v_back = findViewById(R.id.title_left);
        tv_title = (TextView) findViewById(R.id.title_tv);
        iv_avatar = (RoundedImageView) findViewById(R.id.avatar);
        tv_code = (TextView) findViewById(R.id.code);
        tv_name = (TextView) findViewById(R.id.name);
        tv_sex = (TextView) findViewById(R.id.sex);
        tv_phone = (TextView) findViewById(R.id.phone);
        tv_file = (TextView) findViewById(R.id.file);
        tv_identity = (TextView) findViewById(R.id.identity);
        tv_license = (TextView) findViewById(R.id.license);
        tv_car = (TextView) findViewById(R.id.car);
        tv_number = (TextView) findViewById(R.id.number);
        tv_type = (TextView) findViewById(R.id.type);
        v_number = findViewById(R.id.number_v);
    }

    @Override
    protected void getExras() {

    }

    @Override
    protected void setListener() {
        // The back arrow in the title bar only finishes this screen.
        v_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                finish();
            }

        });
        tv_title.setText("个人信息");
        iv_avatar.setCornerRadius(100);
        iv_avatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                User user = DriverApplication.getInstance().getUser_2();
                // Re-reads the user at click time and only opens the viewer when a large avatar
                // URL is present. The list holds a single ImageModel and the position is 0,
                // matching the "images" and "position" extras that ShowBigImageActivity reads in
                // getExras.
                if (!isNull((user.getAvatarbig()))) {
                    ArrayList<ImageModel> images = new ArrayList<>();
                    images.add(new ImageModel(user.getAvatar(), user.getAvatarbig(), ""));
                    Intent intent = new Intent(mContext, ShowBigImageActivity.class);
                    intent.putExtra("position", 0);
                    intent.putExtra("images", images);
                    startActivity(intent);
                }
            }
        });
        // The plate row opens the car list; nothing is passed along.
        v_number.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, CarListActivity.class);
                startActivity(intent);
            }
        });
    }

    /**
     * Left empty, like the other network callbacks below: this class starts no request, so there
     * is nothing to handle.
     */
    @Override
    protected void callBeforeDataBack(HemaNetTask baseHemaNetTask) {

    }

    @Override
    protected void callBackForServerSuccess(HemaNetTask netTask, HemaBaseResult baseResult) {

    }

    @Override
    protected void callAfterDataBack(HemaNetTask baseHemaNetTask) {

    }

    @Override
    protected void callBackForServerFailed(HemaNetTask netTask,
                                           HemaBaseResult baseResult) {

    }

    @Override
    protected void callBackForGetDataFailed(HemaNetTask netTask, int failedType) {

    }
}

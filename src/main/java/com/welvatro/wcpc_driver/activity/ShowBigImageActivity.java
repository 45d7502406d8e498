/*
 * Shows a list of images full screen in a swipeable pager, starting at a chosen index and
 * labelling the current page as position/total. The list and start index arrive as the "images"
 * and "position" intent extras, which getExras reads. onCreate then attaches a ShowBigImageAdapter
 * when the list is non-empty. A page-change listener keeps index and the label in step as the user
 * swipes.
 */
package com.welvatro.wcpc_driver.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.WindowManager;
import android.widget.TextView;

import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;
import com.welvatro.hm_FrameWork.view.photoview.HackyViewPager;
import com.welvatro.wcpc_driver.BaseActivity;
import com.welvatro.wcpc_driver.R;
import com.welvatro.wcpc_driver.adapter.ShowBigImageAdapter;
import com.welvatro.wcpc_driver.model.ImageModel;

import java.util.ArrayList;

/**
 * 大头像查看
 */
public class ShowBigImageActivity extends BaseActivity {
    private HackyViewPager vp;
    private TextView order;

    /**
     * Zero-based page index. It defaults to 0 when the "position" extra is absent, and the label
     * shows it plus one.
     */
    private int index; //选择的位置
    private ArrayList<ImageModel> images;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The full-screen flag is added before the content view is set, so the window opens
        // without the status bar.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_showbigimage);
        super.onCreate(savedInstanceState);
        // images is only assigned in getExras, so this line relies on getExras having run by now.
        // With an empty list no adapter is attached and the label is left unset.
        if (images.size() > 0) {
            vp.setAdapter(new ShowBigImageAdapter(this, images));
            vp.setCurrentItem(index);
            setOrder();
        }
    }

    @Override
    protected void callBeforeDataBack(HemaNetTask baseHemaNetTask) {

    }

    @Override
    protected void callBackForServerSuccess(HemaNetTask netTask,
                                            HemaBaseResult baseResult) {

    }

    @Override
    protected void callAfterDataBack(HemaNetTask baseHemaNetTask) {

    }

    @Override
    protected void callBackForServerFailed(HemaNetTask netTask, HemaBaseResult baseResult) {

    }

    @Override
    protected void callBackForGetDataFailed(HemaNetTask netTask, int failedType) {

    }

    @Override
    protected void findView() {
        vp = (HackyViewPager) findViewById(R.id.viewpager);
        order = (TextView) findViewById(R.id.order);
    }

    @Override
    protected void getExras() {
        images = (ArrayList<ImageModel>) getIntent().getExtras().get("images");
        index = getIntent().getIntExtra("position", 0);
    }

    @Override
    protected void setListener() {
        vp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageSelected(int arg0) {
                // Keeps index in step with the page the user swiped to, so the label stays
                // correct.
                index = arg0;
                setOrder();
            }

        });
    }

    /**
     * 显示顺序
     */
    private void setOrder() {
        // For index 0 in a list of 3 images this shows "1/3"; the last page shows "3/3".
        order.setText((index + 1) + "/" + images.size());
    }
}

/*
 * Collects feedback text and photos. Each chosen photo is compressed on a background thread to a
 * copy in the temp directory, and the copy's path joins images, which the grid shows. Submitting
 * sends the text, then uploads the copies one at a time with order as the index, each success
 * starting the next; after the last, the page reports success and closes two seconds later. A
 * progress dialog covers each request, and the copies are deleted when the page is destroyed.
 */
package com.welvatro.wcpc_driver.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.result.HemaArrayResult;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;
import com.welvatro.wcpc_driver.BaseActivity;
import com.welvatro.wcpc_driver.BaseHttpInformation;
import com.welvatro.wcpc_driver.DriverApplication;
import com.welvatro.wcpc_driver.R;
import com.welvatro.wcpc_driver.adapter.AdviceImageAdapter;
import com.welvatro.wcpc_driver.util.BaseUtil;
import com.welvatro.wcpc_driver.view.MyImageWay;
import com.welvatro.wcpc_driver.view.NoScrollGridView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import xtom.frame.util.XtomFileUtil;
import xtom.frame.util.XtomImageUtil;

/**
 * 意见反馈: a text plus up to four photos. The text is sent first; the photos are then uploaded
 * one by one under the new advice id.
 */
public class AdviceActivity extends BaseActivity {
    private View v_status_bar;
    private View v_back;
    private TextView tv_title;
    private EditText et;
    private NoScrollGridView gv;
    private View v_next;
    /**
     * Set from the ADVICE_ADD reply and sent as keyid with every upload.
     */
    private String advice_id;
    /**
     * Index of the next image to upload; null until the text has been accepted.
     */
    private Integer order;
    private AdviceImageAdapter adapter;
    private MyImageWay imageWay;
    /**
     * Paths of the compressed copies, in the order they finished; the adapter is built over this
     * list.
     */
    private ArrayList<String> images = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_advice);
        super.onCreate(savedInstanceState);
        BaseUtil.getInstance(mContext).setStatusBar(v_status_bar);
        adapter = new AdviceImageAdapter(mContext, images);
        gv.setAdapter(adapter);
        // 相册请求码 1，拍照请求码 2
        imageWay = new MyImageWay(mContext, 1, 2) {
            @Override
            public void album() {
                // With one image already added, the album is told to allow three more.
                Intent intent = new Intent(AdviceActivity.this.mContext, AlbumActivity.class);
                // At most four images in total.
                intent.putExtra("limit", 4 - AdviceActivity.this.images.size());
                AdviceActivity.this.startActivityForResult(intent, albumRequestCode);
            }
        };
    }

    public void showImageWay() {
        // The keyboard is hidden first so it does not cover the chooser.
        mInputMethodManager.hideSoftInputFromWindow(et.getWindowToken(), 0);
        imageWay.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or photo changes nothing.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case 1:
                album(data);
                break;
            case 2:
                camera();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Only the compressed copies are deleted, not the source photos.
        deleteCompressPics();
        super.onDestroy();
    }

    private void album(Intent data) {
        if (data == null) {
            return;
        }
        ArrayList<String> images = data.getStringArrayListExtra("images");
        if (images == null) {
            return;
        }
        // One compression task per picked path; AsyncTask.execute runs them one after another on
        // its serial executor, so the copies join images in the order they were picked.
        for (String image : images) {
            new CompressPicTask().execute(image);
        }
    }

    private void camera() {
        // The photo just taken is at the path imageWay chose for the camera.
        new CompressPicTask().execute(imageWay.getCameraImage());
    }

    private class CompressPicTask extends AsyncTask<String, Void, Integer> {
        /**
         * Written on the background thread and read in onPostExecute, which Android runs after
         * doInBackground returns.
         */
        String compressPath;

        /**
         * 0 when the compressed copy was written to the temp directory, 1 on IOException.
         */
        @Override
        protected Integer doInBackground(String... params) {
            try {
                compressPath = XtomImageUtil.compressPictureWithSaveDir(params[0], 3000, 640, 100,
                        XtomFileUtil.getTempFileDir(mContext), mContext);
                return 0;
            } catch (IOException e) {
                return 1;
            }
        }

        @Override
        protected void onPreExecute() {
            showMyProgressDialog("正在压缩图片");
        }

        @Override
        protected void onPostExecute(Integer result) {
            // Runs on the main thread, so images and the adapter are changed only there.
            cancelMyProgressDialog();
            switch (result) {
                case 0:
                    images.add(compressPath);
                    adapter.notifyDataSetChanged();
                    break;
                case 1:
                    showMyTextDialog("图片压缩失败");
                    break;
            }
        }
    }

    private void deleteCompressPics() {
        for (String image : images) {
            // File.delete returns false for a missing file without throwing.
            new File(image).delete();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 3:
                // Only the first grant result is checked; when request 3 is granted, the camera
                // opens straight away.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    imageWay.camera();
                }
                break;
        }
    }

    @Override
    protected void findView() {
        v_status_bar = findViewById(R.id.status_bar);
        v_back = findViewById(R.id.title_left);
        tv_title = (TextView) findViewById(R.id.title_tv);
        et = (EditText) findViewById(R.id.et);
        gv = (NoScrollGridView) findViewById(R.id.gv);
        v_next = findViewById(R.id.next);
    }

    @Override
    protected void getExras() {
    }

    @Override
    protected void callBeforeDataBack(HemaNetTask netTask) {
        // Every task this page sends is built on a BaseHttpInformation, so the cast holds.
        BaseHttpInformation information = ((BaseHttpInformation) netTask.getHttpInformation());
        switch (information) {
            case ADVICE_ADD:
            case FILE_UPLOAD:
                showMyProgressDialog("正在提交");
                break;
        }
    }

    @Override
    protected void callAfterDataBack(HemaNetTask netTask) {
        BaseHttpInformation information = ((BaseHttpInformation) netTask.getHttpInformation());
        switch (information) {
            case ADVICE_ADD:
            case FILE_UPLOAD:
                cancelMyProgressDialog();
                break;
        }
    }

    @Override
    protected void callBackForServerSuccess(HemaNetTask netTask, HemaBaseResult baseResult) {
        BaseHttpInformation information = ((BaseHttpInformation) netTask.getHttpInformation());
        switch (information) {
            case ADVICE_ADD:
                // The new advice id comes back as the first object; uploads start at index 0.
                advice_id = (String) ((HemaArrayResult) baseResult).getObjects().get(0);
                // Reset to the first image on each accepted submission.
                order = 0;
                imageUpload();
                break;
            case FILE_UPLOAD:
                // One upload at a time; a failed one stops the chain.
                order += 1;
                imageUpload();
                break;
        }
    }

    private void imageUpload() {
        // With two images, ADVICE_ADD success uploads index 0, its success uploads index 1, and
        // the next success finds order equal to the size and reports success. With no images, the
        // first call goes straight to the success branch.
        if (order < images.size()) {
            // Each upload sends keytype 13, the advice id, duration 0, the index as orderby and a
            // fixed content text.
            getNetWorker().fileUpload(DriverApplication.getInstance().getUser_2().getToken(),
                    "13", advice_id, "0", order.toString(), "无", images.get(order));
        } else {
            showMyTextDialog("提交成功");
            // v_back only supplies a handler; finishing two seconds later lets the dialog be read,
            // and onDestroy then deletes the copies.
            v_back.postDelayed(new Runnable() {
                @Override
                public void run() {
                    finish();
                }
            }, 2000);
        }
    }

    @Override
    protected void callBackForServerFailed(HemaNetTask netTask, HemaBaseResult baseResult) {
        BaseHttpInformation information = ((BaseHttpInformation) netTask.getHttpInformation());
        switch (information) {
            case ADVICE_ADD:
            case FILE_UPLOAD:
                // The server's message is shown and order stays where it was, so nothing retries
                // by itself.
                showMyTextDialog(baseResult.getMsg());
                break;
        }
    }

    @Override
    protected void callBackForGetDataFailed(HemaNetTask netTask, int failedType) {
        BaseHttpInformation information = ((BaseHttpInformation) netTask.getHttpInformation());
        switch (information) {
            case ADVICE_ADD:
            case FILE_UPLOAD:
                // Only the dialog is closed here; BaseActivity runs its superclass's handling
                // before calling this hook.
                cancelMyProgressDialog();
                break;
        }
    }

    @Override
    protected void setListener() {
        v_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mInputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
                finish();
            }
        });
        tv_title.setText("意见反馈");
        v_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mInputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
                String content = et.getText().toString().trim();
                // Text is required; photos alone are never sent.
                if (isNull(content)) {
                    showMyTextDialog("请输入反馈内容");
                    return;
                }
                // The token comes from the stored user.
                getNetWorker().adviceAdd(DriverApplication.getInstance().getUser_2().getToken(), content);
            }
        });
    }
}

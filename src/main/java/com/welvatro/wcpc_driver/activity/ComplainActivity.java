/*
 * Lets the driver file a complaint about a trip, with selectable reasons, free text and up to 4
 * photos. On create it requests the reason list (dataList "5") and shows each reason as a toggle
 * chip. Photos from the album or camera are compressed off the main thread into the temp directory
 * and collected in images, which are deleted in onDestroy. Submitting sends COMPLAIN_ADD; its
 * success starts a chain in which each FILE_UPLOAD success uploads the next image, ending with a
 * success dialog and finish after 2 seconds.
 */
package com.welvatro.wcpc_driver.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.result.HemaArrayResult;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;
import com.welvatro.hm_FrameWork.result.HemaPageArrayResult;
import com.welvatro.wcpc_driver.BaseActivity;
import com.welvatro.wcpc_driver.BaseHttpInformation;
import com.welvatro.wcpc_driver.DriverApplication;
import com.welvatro.wcpc_driver.R;
import com.welvatro.wcpc_driver.adapter.ComplainImageAdapter;
import com.welvatro.wcpc_driver.model.DataModel;
import com.welvatro.wcpc_driver.util.BaseUtil;
import com.welvatro.wcpc_driver.view.FlowLayout;
import com.welvatro.wcpc_driver.view.MyImageWay;
import com.welvatro.wcpc_driver.view.NoScrollGridView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import xtom.frame.util.XtomFileUtil;
import xtom.frame.util.XtomImageUtil;

public class ComplainActivity extends BaseActivity {
    private View v_status_bar;
    private View v_back;
    private TextView tv_title;
    private String trip_id;
    private String client_id;
    private String complain_id;
    private Integer order;
    private FlowLayout layout;
    private EditText et;
    private NoScrollGridView gv;
    private View v_next;
    private ComplainImageAdapter adapter;
    private MyImageWay imageWay;
    /**
     * Reason list from the server; each item's checked flag is what submission reads.
     */
    private ArrayList<DataModel> models;
    /**
     * Chip views in the same order as models, so one index addresses both.
     */
    private ArrayList<TextView> tvs = new ArrayList<>();
    /**
     * Paths of compressed photos, in the order their compression finished.
     */
    private ArrayList<String> images = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_complaint);
        super.onCreate(savedInstanceState);
        BaseUtil.getInstance(mContext).setStatusBar(v_status_bar);
        getNetWorker().dataList("5");
        adapter = new ComplainImageAdapter(mContext, images);
        gv.setAdapter(adapter);
        // 相册请求码 1，拍照请求码 2
        imageWay = new MyImageWay(mContext, 1, 2) {
            @Override
            public void album() {
                Intent intent = new Intent(ComplainActivity.this.mContext, AlbumActivity.class);
                // The album is limited to the free slots: with 1 photo already added, limit is 4 -
                // 1 = 3.
                intent.putExtra("limit", 4 - ComplainActivity.this.images.size());
                ComplainActivity.this.startActivityForResult(intent, albumRequestCode);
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
        // Cancelled picks are ignored; codes 1 and 2 are those passed to MyImageWay above.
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
        // Compressed copies live in the temp directory, so they are deleted when the screen is
        // destroyed.
        deleteCompressPics();
        super.onDestroy();
    }

    private void album(Intent data) {
        if (data == null) {
            return;
        }
        // The local list shadows the field; each returned path gets its own compression task and
        // its own progress dialog.
        ArrayList<String> images = data.getStringArrayListExtra("images");
        if (images == null) {
            return;
        }
        for (String image : images) {
            new CompressPicTask().execute(image);
        }
    }

    private void camera() {
        new CompressPicTask().execute(imageWay.getCameraImage());
    }

    /**
     * Compresses one picture in the background. It returns 0 with compressPath set on success or 1
     * on IOException, and onPostExecute adds the path on the main thread.
     */
    private class CompressPicTask extends AsyncTask<String, Void, Integer> {
        String compressPath;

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
            cancelMyProgressDialog();
            switch (result) {
                case 0:
                    // Several tasks may finish in any order, so images follow completion order
                    // rather than selection order.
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
            new File(image).delete();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            // Request code 3 is the permission result for the camera; the camera opens only if the
            // first permission was granted.
            case 3:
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
        layout = (FlowLayout) findViewById(R.id.layout);
        et = (EditText) findViewById(R.id.et);
        gv = (NoScrollGridView) findViewById(R.id.gv);
        v_next = findViewById(R.id.next);
    }

    @Override
    protected void getExras() {
        trip_id = getIntent().getStringExtra("trip_id");
        client_id = getIntent().getStringExtra("client_id");
    }

    @Override
    protected void callBeforeDataBack(HemaNetTask netTask) {
        BaseHttpInformation information = ((BaseHttpInformation) netTask.getHttpInformation());
        switch (information) {
            case DATA_LIST:
                showMyProgressDialog("请稍候");
                break;
            case COMPLAIN_ADD:
            case FILE_UPLOAD:
                showMyProgressDialog("正在提交");
                break;
        }
    }

    @Override
    protected void callAfterDataBack(HemaNetTask netTask) {
        BaseHttpInformation information = ((BaseHttpInformation) netTask.getHttpInformation());
        switch (information) {
            case DATA_LIST:
            case COMPLAIN_ADD:
            case FILE_UPLOAD:
                cancelMyProgressDialog();
                break;
        }
    }

    @Override
    protected void callBackForServerSuccess(HemaNetTask netTask, HemaBaseResult baseResult) {
        BaseHttpInformation information = ((BaseHttpInformation) netTask.getHttpInformation());
        switch (information) {
            case DATA_LIST:
                // The reason list is replaced and the chips are rebuilt from it.
                models = ((HemaPageArrayResult) baseResult).getObjects();
                setLayout();
                break;
            case COMPLAIN_ADD:
                // The first object of the result is the new complaint's id; order is reset to 0 to
                // start uploading from the first image.
                complain_id = (String) ((HemaArrayResult) baseResult).getObjects().get(0);
                order = 0;
                imageUpload();
                break;
            case FILE_UPLOAD:
                // Each successful upload advances to the next image.
                order += 1;
                imageUpload();
                break;
        }
    }

    /**
     * Uploads images[order] for complaint_id, sending order as its index, or shows success and
     * finishes once order reaches the list size. With 2 images: 0 uploads, then 1, then 2 >= 2
     * ends. With no images it ends right after COMPLAIN_ADD.
     */
    private void imageUpload() {
        if (order < images.size()) {
            getNetWorker().fileUpload(DriverApplication.getInstance().getUser_2().getToken(),
                    "12", complain_id, "0", order.toString(), "无", images.get(order));
        } else {
            showMyTextDialog("提交成功");
            v_back.postDelayed(new Runnable() {
                @Override
                public void run() {
                    finish();
                }
            }, 2000);
        }
    }

    /**
     * An empty list hides the chip area. Otherwise every chip is rebuilt, styled by its checked
     * flag and tagged with its index so the click handler can find both the model and the view.
     */
    private void setLayout() {
        if (models.size() > 0) {
            layout.setVisibility(View.VISIBLE);
        } else {
            layout.setVisibility(View.GONE);
            return;
        }
        layout.removeAllViews();
        tvs.clear();
        for (int i = 0; i < models.size(); i++) {
            DataModel model = models.get(i);
            View option = LayoutInflater.from(mContext).inflate(R.layout.item_complaint_option, null);
            TextView tv = ((TextView) option.findViewById(R.id.tv));
            tv.setText(model.getName());
            if (model.isChecked()) {
                tv.setBackgroundResource(R.drawable.bg_option_y);
                tv.setTextColor(getResources().getColor(R.color.txt_theme));
            } else {
                tv.setBackgroundResource(R.drawable.bg_option_n);
                tv.setTextColor(getResources().getColor(R.color.txt_gray));
            }
            tv.setTag(i);
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int tag = (int) v.getTag();
                    optionsFreshUI(tag);
                }
            });
            tvs.add(tv);
            layout.addView(option);
        }
    }

    /**
     * Flips the model's checked flag, which submission reads, and restyles the matching chip to
     * match.
     */
    private void optionsFreshUI(int order) {
        DataModel model = models.get(order);
        model.setChecked(!model.isChecked());
        TextView tv = tvs.get(order);
        if (model.isChecked()) {
            tv.setBackgroundResource(R.drawable.bg_option_y);
            tv.setTextColor(getResources().getColor(R.color.txt_theme));
        } else {
            tv.setBackgroundResource(R.drawable.bg_option_n);
            tv.setTextColor(getResources().getColor(R.color.txt_gray));
        }
    }

    @Override
    protected void callBackForServerFailed(HemaNetTask netTask, HemaBaseResult baseResult) {
        BaseHttpInformation information = ((BaseHttpInformation) netTask.getHttpInformation());
        switch (information) {
            case DATA_LIST:
            case COMPLAIN_ADD:
            case FILE_UPLOAD:
                // A server failure during uploads stops the chain at that image, since only
                // success calls imageUpload again.
                showMyTextDialog(baseResult.getMsg());
                break;
        }
    }

    @Override
    protected void callBackForGetDataFailed(HemaNetTask netTask, int failedType) {
        BaseHttpInformation information = ((BaseHttpInformation) netTask.getHttpInformation());
        switch (information) {
            case DATA_LIST:
            case COMPLAIN_ADD:
            case FILE_UPLOAD:
                // A network failure only dismisses the dialog.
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
        tv_title.setText("投诉");
        v_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mInputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
                String reason = et.getText().toString().trim();
                // A blank reason is sent as an empty string.
                if (isNull(reason)) {
                    reason = "";
                }
                String complainids = "";
                String complainnames = "";
                if (models != null) {
                    for (DataModel model : models) {
                        if (model.isChecked()) {
                            // Each checked reason is prefixed with a comma: ids 3 and 7 give
                            // ",3,7".
                            complainids += "," + model.getId();
                            complainnames += "," + model.getName();
                        }
                    }
                }
                if (!isNull(complainids)) {
                    // Dropping the first comma turns ",3,7" into "3,7"; with nothing checked the
                    // strings stay empty.
                    complainids = complainids.replaceFirst(",", "");
                }
                if (!isNull(complainnames)) {
                    complainnames = complainnames.replaceFirst(",", "");
                }
                // The request goes out even if no reason is checked and the text is blank.
                getNetWorker().complainAdd(DriverApplication.getInstance().getUser_2().getToken(), trip_id, client_id, complainids, complainnames, reason);
            }
        });
    }
}

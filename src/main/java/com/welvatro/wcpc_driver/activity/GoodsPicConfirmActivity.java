/*
 * Compresses a goods photo, previews it, and on confirmation uploads it and then reports the trip
 * operation to the server. getExras reads the trip id, operation type, upload type and source
 * path, and onCreate starts CompressPicTask. The task's result sets compressPath and enables or
 * disables the next button. Pressing next sends FILE_UPLOAD; its success triggers TRIP_OPERATE,
 * and that success shows a message, then broadcasts "xjc.driver.pic.upload" and closes two seconds
 * later. The progress dialog is shown before each request and dismissed after it in the shared
 * callbacks.
 */
package com.welvatro.wcpc_driver.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;
import com.welvatro.wcpc_driver.BaseActivity;
import com.welvatro.wcpc_driver.BaseHttpInformation;
import com.welvatro.wcpc_driver.DriverApplication;
import com.welvatro.wcpc_driver.R;
import com.welvatro.wcpc_driver.util.BaseUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.download.ImageDownloader;

import java.io.IOException;

import xtom.frame.util.XtomFileUtil;
import xtom.frame.util.XtomImageUtil;
import xtom.frame.util.XtomWindowSize;

/**
 * 货物图片确认
 */
public class GoodsPicConfirmActivity extends BaseActivity {

	private View v_status_bar, v_back, v_next;
	private TextView tv_title;
	private ImageView iv;

	/**
	 * path is the source image from the Intent; compressPath is set by the background task and
	 * read by displayImage and the upload.
	 */
	private String id,operate_type,path;
	private int upload_type;
	private String compressPath;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_goodspicconfirm);
		super.onCreate(savedInstanceState);
		BaseUtil.getInstance(mContext).setStatusBar(v_status_bar);
		showMyProgressDialog("正在压缩图片");
		// The dialog opened here is dismissed in onPostExecute, on both success and failure.
		new CompressPicTask().execute(path);
	}

	private void displayImage() {
		Bitmap bitmap;
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = false;
		// The full compressed file is decoded here only to get its pixel size for the layout
		// below.
		bitmap = BitmapFactory.decodeFile(compressPath, options);
		// Width is the screen width minus 10dp on each side. Height keeps the bitmap's aspect
		// ratio and multiplies before dividing so integer division loses less, then is capped at
		// 400dp. E.g. on a 1080px screen at 3x density, width is 1080-60 = 1020, so a 600x900
		// bitmap gives 900*1020/600 = 1530, capped at 1200.
		int width = XtomWindowSize.getWidth(mContext) - BaseUtil.getInstance(mContext).dip2px(10) * 2;
		int height = bitmap.getHeight() * width / bitmap.getWidth();
		int max_height = BaseUtil.getInstance(mContext).dip2px(400);
		if(height > max_height){
			height = max_height;
		}
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height);
		iv.setLayoutParams(layoutParams);
		iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
		// The file path is wrapped in the FILE scheme so ImageLoader loads it as a local file URI.
		ImageLoader.getInstance().displayImage(ImageDownloader.Scheme.FILE.wrap(compressPath), iv, BaseUtil.getInstance(mContext).getDisplayImageOptions(R.drawable.bg_transparent, false));
	}

	@Override
	protected void findView() {
		v_status_bar = findViewById(R.id.status_bar);
		v_back = findViewById(R.id.title_left);
		tv_title = (TextView) findViewById(R.id.title_tv);
		iv = (ImageView) findViewById(R.id.iv);
		v_next = findViewById(R.id.next);
	}

	@Override
	protected void getExras() {
		id = getIntent().getStringExtra("id");
		operate_type = getIntent().getStringExtra("operate");
		// Defaults to 14 when the caller passes no upload extra; it is sent to fileUpload as a
		// string.
		upload_type = getIntent().getIntExtra("upload", 14);
		path = getIntent().getStringExtra("path");
	}

	@Override
	protected void setListener() {
		v_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		tv_title.setText("确认物件");
		v_next.setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Sends the compressed file with the upload type and trip id; the trip
						// operation is sent only after this request succeeds.
						getNetWorker().fileUpload(DriverApplication.getInstance().getUser_2().getToken(), Integer.toString(upload_type), id,"0","0","无",compressPath);
					}
				}
		);
	}

	@Override
	protected void callBeforeDataBack(HemaNetTask netTask) {
		BaseHttpInformation information = (BaseHttpInformation) netTask.getHttpInformation();
		switch (information) {
			case TRIP_OPERATE:
				showMyProgressDialog("请稍候");
				break;
			case FILE_UPLOAD:
				showMyProgressDialog("正在提交");
				break;
			default:
				break;
		}
	}

	@Override
	protected void callAfterDataBack(HemaNetTask netTask) {
		BaseHttpInformation information = (BaseHttpInformation) netTask.getHttpInformation();
		switch (information) {
			case TRIP_OPERATE:
			case FILE_UPLOAD:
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
			case TRIP_OPERATE:
				showMyTextDialog("提交成功");
				// The delay keeps the success dialog visible for 2000 ms before the broadcast and
				// finish; v_next is used only to post the Runnable.
				v_next.postDelayed(new Runnable() {
					@Override
					public void run() {
						Intent intent = new Intent("xjc.driver.pic.upload");
						sendBroadcast(intent);
						finish();
					}
				}, 2000);
				break;
			case FILE_UPLOAD:
				// Upload success alone does not close the screen; the trip operation for this id
				// is sent next, and only its success finishes the screen.
				getNetWorker().tripOperate(DriverApplication.getInstance().getUser_2().getToken(),operate_type,id,"");
				break;
			default:
				break;
		}
	}

	@Override
	protected void callBackForServerFailed(HemaNetTask netTask, HemaBaseResult baseResult) {
		BaseHttpInformation information = (BaseHttpInformation) netTask.getHttpInformation();
		switch (information) {
			case TRIP_OPERATE:
				showMyTextDialog(baseResult.getMsg());
				break;
			case FILE_UPLOAD:
				showMyTextDialog(baseResult.getMsg());
				break;
			default:
				break;
		}
	}

	@Override
	protected void callBackForGetDataFailed(HemaNetTask netTask, int failedType) {
		BaseHttpInformation information = (BaseHttpInformation) netTask.getHttpInformation();
		switch (information) {
			case TRIP_OPERATE:
				// A failed request of either kind only dismisses the progress dialog, leaving the
				// user on this screen to retry.
				cancelMyProgressDialog();
				break;
			case FILE_UPLOAD:
				cancelMyProgressDialog();
				break;
			default:
				break;
		}
	}
	
	
	private class CompressPicTask extends AsyncTask<String, Void, Integer>{
		
		@Override
		protected Integer doInBackground(String... params) {
			try {
				String path = params[0];
				String compressdir = XtomFileUtil.getTempFileDir(mContext);
				// An IOException makes the task return 1, and compressPath is then not assigned.
				compressPath = XtomImageUtil.compressPictureWithSaveDir(path, 3000, 640, 100, compressdir, mContext);
				return 0;
			} catch (IOException e) {
				return 1;
			}
		}
		
		@Override
		protected void onPostExecute(Integer result) {
			cancelMyProgressDialog();
			switch (result) {
			case 0:
				displayImage();
				// Next becomes clickable only once a compressed file exists; on failure it is
				// disabled so no upload runs without compressPath.
				v_next.setClickable(true);
				break;
			case 1:
				v_next.setClickable(false);
				showMyTextDialog("图片压缩失败");
				break;
			default:
				break;
			}
		}
	}
}

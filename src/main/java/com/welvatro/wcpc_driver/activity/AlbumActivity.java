/*
 * Lists the device's image files from MediaStore, newest added first, in a grid whose AlbumAdapter
 * gets both the shared images list and the pick limit. Setup runs in a fixed order: setContentView
 * first so the views exist, then the base class's onCreate, then the image query, then the
 * adapter. The views are assigned only in findView and limit only in getExras, so both must have
 * run by the time super.onCreate returns. Confirming hands back the adapter's selected paths.
 */
package com.welvatro.wcpc_driver.activity;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;
import com.welvatro.wcpc_driver.BaseActivity;
import com.welvatro.wcpc_driver.R;
import com.welvatro.wcpc_driver.adapter.AlbumAdapter;
import com.welvatro.wcpc_driver.model.ImageModel;
import com.welvatro.wcpc_driver.util.BaseUtil;

import java.util.ArrayList;

/**
 * 相册: the device's images, newest first, of which up to "limit" can be ticked. Confirming
 * returns RESULT_OK with the ticked paths as "images"; leaving otherwise returns RESULT_CANCELED.
 */
public class AlbumActivity extends BaseActivity {
	private View v_status_bar;
	private View v_back;
	private TextView tv_title;
	private TextView tv_ok;
	private GridView gv;
	private View empty;

	/**
	 * The most images the adapter lets the user tick; set once from the intent and passed to
	 * AlbumAdapter.
	 */
	private int limit;
	private AlbumAdapter adapter;
	/**
	 * Filled once by loadImages and handed to the adapter as the same list object.
	 */
	private ArrayList<ImageModel> images = new ArrayList<>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_album);
		super.onCreate(savedInstanceState);
		BaseUtil.getInstance(mContext).setStatusBar(v_status_bar);
		loadImages();
		// The empty view shows when the cursor was null or no row had a path.
		empty.setVisibility(images.size() > 0 ? View.GONE : View.VISIBLE);
		adapter = new AlbumAdapter(mContext, limit, images);
		gv.setAdapter(adapter);
	}

	private void loadImages() {
		// Only the DATA column is requested, so index 0 in the loop below is the file path.
		Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[]{MediaStore.Images.Media.DATA}, null, null,
				MediaStore.Images.Media.DATE_ADDED + " DESC");
		// A null cursor leaves images empty, so onCreate shows the empty view instead of failing.
		if (cursor == null) {
			return;
		}
		while (cursor.moveToNext()) {
			String path = cursor.getString(0);
			// Rows without a path are skipped, so every ImageModel in the grid has a file path.
			if (!isNull(path)) {
				images.add(new ImageModel(path));
			}
		}
		cursor.close();
	}

	@Override
	protected void findView() {
		v_status_bar = findViewById(R.id.status_bar);
		v_back = findViewById(R.id.title_left);
		tv_title = (TextView) findViewById(R.id.title_tv);
		tv_ok = (TextView) findViewById(R.id.title_right);
		gv = (GridView) findViewById(R.id.gv);
		empty = findViewById(R.id.empty);
	}

	@Override
	protected void getExras() {
		// A caller that passes no "limit" extra gets 4.
		limit = getIntent().getIntExtra("limit", 4);
	}

	@Override
	protected void setListener() {
		v_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		tv_title.setText("相册");
		tv_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				// adapter.selected goes out as a String ArrayList, so it must hold paths; it is
				// empty if nothing was ticked.
				intent.putStringArrayListExtra("images", adapter.selected);
				setResult(RESULT_OK, intent);
				finish();
			}
		});
	}

	/**
	 * This screen sends no requests, so the network callbacks do nothing.
	 */
	@Override
	protected void callBeforeDataBack(HemaNetTask netTask) {
	}

	@Override
	protected void callAfterDataBack(HemaNetTask netTask) {
	}

	@Override
	protected void callBackForServerSuccess(HemaNetTask netTask, HemaBaseResult baseResult) {
	}

	@Override
	protected void callBackForServerFailed(HemaNetTask netTask, HemaBaseResult baseResult) {
	}

	@Override
	protected void callBackForGetDataFailed(HemaNetTask netTask, int failedType) {
	}
}

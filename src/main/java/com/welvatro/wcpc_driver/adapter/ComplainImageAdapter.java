/*
 * Grid adapter for the complaint screen's attached photos, built the same way as the feedback one:
 * up to four local images, each with a delete control, and a last add tile while there are fewer
 * than four. Deleting removes the file and its path from the list passed in by ComplainActivity,
 * so the activity sees the change; the add tile asks that activity to offer a way to pick an
 * image. A photo tap opens ShowBigImageActivity at that photo's index with every current path.
 */
package com.welvatro.wcpc_driver.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.welvatro.wcpc_driver.R;
import com.welvatro.wcpc_driver.activity.ComplainActivity;
import com.welvatro.wcpc_driver.activity.ShowBigImageActivity;
import com.welvatro.wcpc_driver.model.ImageModel;
import com.welvatro.wcpc_driver.util.BaseUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.download.ImageDownloader;

import java.io.File;
import java.util.ArrayList;

import xtom.frame.XtomAdapter;

public class ComplainImageAdapter extends XtomAdapter {
	private static final int TYPE_ADD = 0;
	private static final int TYPE_IMAGE = 1;

	private ComplainActivity mActivity;
	private ArrayList<String> images;
	private DisplayImageOptions options;

	public ComplainImageAdapter(Context context, ArrayList<String> images) {
		super(context);
		// Creating this adapter from any context other than a ComplainActivity fails with a
		// ClassCastException.
		mActivity = (ComplainActivity) context;
		this.images = images;
		options = BaseUtil.getInstance(context).getDisplayImageOptions(R.drawable.default_image, false);
	}

	@Override
	public int getCount() {
		int count = images == null ? 0 : images.size();
		// Example: two paths give three cells (two photos and add); four or more give exactly four
		// photo cells.
		return count < 4 ? count + 1 : 4;
	}

	/**
	 * 根据数据源的position返回需要显示的的layout的type type的值必须从0开始
	 */
	@Override
	public int getItemViewType(int position) {
		int size = images == null ? 0 : images.size();
		int count = getCount();
		// Only the last cell can be the add tile, and only while the list holds under four paths.
		if (size < 4 && position == count - 1) {
			return TYPE_ADD;
		} else {
			return TYPE_IMAGE;
		}
	}

	/**
	 * 返回所有的layout的数量
	 */
	@Override
	public int getViewTypeCount() {
		// Must match the number of distinct values getItemViewType returns, here TYPE_ADD and
		// TYPE_IMAGE.
		return 2;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	/**
	 * Reused between taps and filled fresh each time from images before being passed in the
	 * intent.
	 */
	private ArrayList<ImageModel> imageModels = new ArrayList<>();

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int type = getItemViewType(position);
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			switch (type) {
			case TYPE_ADD:
				convertView = LayoutInflater.from(mActivity).inflate(R.layout.gvitem_image_add, null);
				holder.add = convertView.findViewById(R.id.add);
				break;
			case TYPE_IMAGE:
				convertView = LayoutInflater.from(mActivity).inflate(R.layout.gvitem_image_delete, null);
				findView(holder, convertView);
				break;
			}
			// The holder is tagged under a resource id, which keeps it apart from the per-control
			// tags stored with R.id.TAG.
			convertView.setTag(R.id.TAG_VIEWHOLDER, holder);
		} else {
			holder = (ViewHolder) convertView.getTag(R.id.TAG_VIEWHOLDER);
		}
		switch (type) {
		case TYPE_ADD:
			holder.add.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					mActivity.showImageWay();
				}
			});
			break;
		case TYPE_IMAGE:
			setData(holder, position);
			break;
		}
		return convertView;
	}

	private void setData(ViewHolder holder, int position) {
		String path = images.get(position);
		ImageLoader.getInstance().displayImage(ImageDownloader.Scheme.FILE.wrap(path), holder.iv, options);
		// Read back on click, so the viewer opens at the index this cell holds now.
		holder.iv.setTag(R.id.TAG, position);
		holder.iv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				imageModels.clear();
				for (String image : images) {
					imageModels.add(new ImageModel(image));
				}
				int position = (Integer) v.getTag(R.id.TAG);
				Intent intent = new Intent(mActivity, ShowBigImageActivity.class);
				intent.putExtra("position", position);
				intent.putExtra("images", imageModels);
				mActivity.startActivity(intent);
			}
		});
		// The delete control carries the path rather than the index, so removal hits the right
		// entry even after the list shifts.
		holder.delete.setTag(R.id.TAG, path);
		holder.delete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String path = (String) v.getTag(R.id.TAG);
				File file = new File(path);
				file.delete();
				images.remove(path);
				// Redraws the grid; going from four paths to three brings the add tile back.
				notifyDataSetChanged();
			}
		});
	}

	private class ViewHolder {
		ImageView iv;
		View add;
		View delete;
	}

	private void findView(ViewHolder holder, View convertView) {
		holder.iv = (ImageView) convertView.findViewById(R.id.iv);
		holder.delete = convertView.findViewById(R.id.delete);
	}
}

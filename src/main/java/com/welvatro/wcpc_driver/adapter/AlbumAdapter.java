/*
 * Multi-select grid over local album images, limited to a fixed number of choices. Each tap flips
 * the ImageModel's checked flag, updates checkedCount and adds or removes the path in the public
 * selected list, which the caller reads as the result. The box overlay shows the checked state,
 * and the whole grid is redrawn after each tap.
 */
package com.welvatro.wcpc_driver.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.welvatro.wcpc_driver.BaseActivity;
import com.welvatro.wcpc_driver.R;
import com.welvatro.wcpc_driver.model.ImageModel;
import com.welvatro.wcpc_driver.util.BaseUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.download.ImageDownloader;

import java.util.ArrayList;

import xtom.frame.XtomAdapter;

public class AlbumAdapter extends XtomAdapter {

	/**
	 * Paths in the order they were picked; a path is removed when its image is unchecked.
	 */
	public ArrayList<String> selected = new ArrayList<>();

	private ArrayList<ImageModel> images;
	private DisplayImageOptions options;
	private int limit;
	/**
	 * Number of picks made through this adapter, compared with limit before each new pick.
	 */
	private int checkedCount = 0;

	public AlbumAdapter(Context context, int limit,
						ArrayList<ImageModel> images) {
		super(context);
		this.limit = limit;
		this.images = images;
		options = BaseUtil.getInstance(context).getDisplayImageOptions(
				R.drawable.default_image, true);
	}

	@Override
	public int getCount() {
		return images.size();
	}

	@Override
	public Object getItem(int arg0) {
		return null;
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.gvitem_album, null);
			holder = new ViewHolder();
			findView(holder, convertView);
			convertView.setTag(R.id.TAG_VIEWHOLDER, holder);
		} else {
			holder = (ViewHolder) convertView.getTag(R.id.TAG_VIEWHOLDER);
		}
		setData(holder, position);
		return convertView;
	}

	private void setData(ViewHolder holder, int position) {
		ImageModel model = images.get(position);
		ImageLoader.getInstance().displayImage(ImageDownloader.Scheme.FILE.wrap(model.getPath()),
				holder.iv, options);
		if (model.isChecked()) {
			holder.box.setVisibility(View.VISIBLE);
		} else {
			// INVISIBLE rather than GONE keeps the cell's layout the same in both states.
			holder.box.setVisibility(View.INVISIBLE);
		}
		// The model goes on the view so the listener acts on the image shown now, not the one
		// bound when the view was first made.
		holder.iv.setTag(R.id.TAG, model);
		holder.iv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ImageModel model = (ImageModel) v.getTag(R.id.TAG);
				if (model.isChecked()) {
					model.setChecked(false);
					checkedCount--;
					selected.remove(model.getPath());
				} else {
					// At the limit a new pick is refused with a dialog, e.g. with limit 3 and
					// three picked, a fourth tap shows "只能选择3张图片"; unchecking is always allowed.
					// The context must be a BaseActivity for this cast.
					if (checkedCount == limit) {
						((BaseActivity) mContext).showMyTextDialog("只能选择"
								+ limit + "张图片");
					} else {
						model.setChecked(true);
						checkedCount++;
						selected.add(model.getPath());
					}
				}
				notifyDataSetChanged();
			}
		});
	}

	private class ViewHolder {
		View box;
		ImageView iv;
	}

	private void findView(ViewHolder holder, View convertView) {
		holder.iv = (ImageView) convertView.findViewById(R.id.iv);
		holder.box = convertView.findViewById(R.id.box);
	}

}

/*
 * Builds one full-screen page per ImageModel as a new ImageView attached to the container, filled
 * asynchronously by Universal Image Loader. Network sources and local files use separate display
 * options built once in the constructor. The page view is its own key, so destroyItem simply
 * detaches it.
 */
package com.welvatro.wcpc_driver.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.welvatro.wcpc_driver.R;
import com.welvatro.wcpc_driver.model.ImageModel;
import com.welvatro.wcpc_driver.util.BaseUtil;

import java.util.ArrayList;

import xtom.frame.util.XtomBaseUtil;

/**
 * One full-screen page per image: the big url, else the url, else the local file.
 */
public class ShowBigImageAdapter extends PagerAdapter {
	private Context mContext;
	private ArrayList<ImageModel> images;
	/**
	 * Used for bigUrl and url; built with the flag set to true, the counterpart of fileOptions.
	 */
	private DisplayImageOptions netOptions;
	private DisplayImageOptions fileOptions;

	public ShowBigImageAdapter(Context context, ArrayList<ImageModel> images) {
		this.mContext = context;
		this.images = images;
		// Both option sets share the same placeholder drawable and differ only in the flag.
		netOptions = BaseUtil.getInstance(context).getDisplayImageOptions(R.drawable.default_image, true);
		// Local files are temporary copies, so they are not cached.
		fileOptions = BaseUtil.getInstance(context).getDisplayImageOptions(R.drawable.default_image, false);
	}

	@Override
	public int getCount() {
		return images.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		ImageView iv = new ImageView(mContext);
		iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
		// The view is attached at full size before loading starts, so FIT_CENTER scales against
		// the page size.
		container.addView(iv, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		ImageModel image = images.get(position);
		// Priority example: bigUrl empty and url set loads url; both empty falls to the local
		// path.
		if (!XtomBaseUtil.isNull(image.getBigUrl())) {
			ImageLoader.getInstance().displayImage(image.getBigUrl(), iv, netOptions);
		} else if (!XtomBaseUtil.isNull(image.getUrl())) {
			ImageLoader.getInstance().displayImage(image.getUrl(), iv, netOptions);
		} else {
			ImageLoader.getInstance().displayImage(ImageDownloader.Scheme.FILE.wrap(image.getPath()),
					iv, fileOptions);
		}
		return iv;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// object is the ImageView that instantiateItem returned for this position.
		container.removeView((View) object);
	}
}

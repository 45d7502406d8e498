/*
 * Builds one page per entry of two parallel arrays, TEXTS for the caption and COLORS for the
 * background, at the same index. Each page is inflated fresh, added to the container and returned
 * as its own key, and it is removed again in destroyItem. Only the last page shows the start
 * button.
 */
package com.welvatro.wcpc_driver.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welvatro.wcpc_driver.R;
import com.welvatro.wcpc_driver.activity.LoginActivity;

import xtom.frame.util.XtomSharedPreferencesUtil;

/**
 * Guide pages. The last page's button marks the guide as seen, so StartActivity skips it on the
 * next launch, and moves on to the login page.
 */
public class IntroductionAdapter extends PagerAdapter {
	/**
	 * TEXTS sets the page count, so COLORS needs at least as many entries or instantiateItem
	 * throws ArrayIndexOutOfBoundsException.
	 */
	private static final String[] TEXTS = {"订单实时推送，接单更及时", "一键导航，接送乘客更省心", "收入明细随时查看"};
	private static final int[] COLORS = {R.color.intro_bg_1, R.color.intro_bg_2, R.color.intro_bg_3};

	private Context mContext;

	public IntroductionAdapter(Context context) {
		this.mContext = context;
	}

	@Override
	public int getCount() {
		return TEXTS.length;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the page view itself, so identity is enough here.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = LayoutInflater.from(mContext).inflate(R.layout.vpitem_introduction, container, false);
		view.setBackgroundColor(mContext.getResources().getColor(COLORS[position]));
		((TextView) view.findViewById(R.id.text)).setText(TEXTS[position]);
		View start = view.findViewById(R.id.start);
		// With three texts only position 2 gets the button.
		if (position == getCount() - 1) {
			start.setVisibility(View.VISIBLE);
			start.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					XtomSharedPreferencesUtil.save(mContext, "introductionShowed", "true");
					// mContext must be an Activity, because the next line casts it to finish it
					// after the login page starts.
					mContext.startActivity(new Intent(mContext, LoginActivity.class));
					((Activity) mContext).finish();
				}
			});
		} else {
			start.setVisibility(View.GONE);
		}
		// The page has to be attached here before it is returned, because the pager does not add
		// it itself.
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}

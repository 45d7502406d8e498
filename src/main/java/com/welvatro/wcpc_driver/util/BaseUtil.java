package com.welvatro.wcpc_driver.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.welvatro.wcpc_driver.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * 常用工具: 图片选项, 尺寸换算, 状态栏, 数值格式, 坐标转换
 */
public class BaseUtil {
	private static final double X_PI = Math.PI * 3000.0 / 180.0;
	private static BaseUtil mInstance;
	private Context mContext;

	private BaseUtil(Context context) {
		// The application context is kept, so the singleton holds no activity.
		mContext = context.getApplicationContext();
	}

	public static BaseUtil getInstance(Context context) {
		if (mInstance == null) {
			mInstance = new BaseUtil(context);
		}
		return mInstance;
	}

	/**
	 * The same placeholder shows while loading, for an empty uri and on failure; cache decides both
	 * memory and disk caching.
	 */
	public DisplayImageOptions getDisplayImageOptions(int defaultResId, boolean cache) {
		return new DisplayImageOptions.Builder()
				.showImageOnLoading(defaultResId)
				.showImageForEmptyUri(defaultResId)
				.showImageOnFail(defaultResId)
				.cacheInMemory(cache)
				.cacheOnDisk(cache)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();
	}

	public int dip2px(float dpValue) {
		float scale = mContext.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}

	/**
	 * 设置状态栏占位的高度: the system status_bar_height, or 20dp when it is not found
	 */
	public void setStatusBar(View statusBar) {
		int height = dip2px(20);
		int resourceId = mContext.getResources().getIdentifier("status_bar_height", "dimen", "android");
		if (resourceId > 0) {
			height = mContext.getResources().getDimensionPixelSize(resourceId);
		}
		ViewGroup.LayoutParams params = statusBar.getLayoutParams();
		if (params == null) {
			params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
		} else {
			params.height = height;
		}
		statusBar.setLayoutParams(params);
	}

	/**
	 * 弹框覆盖状态栏: with cover true the popup may extend over the status bar.
	 */
	public void fitPopupWindowOverStatusBar(PopupWindow popupWindow, boolean cover) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			popupWindow.setClippingEnabled(!cover);
		}
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
			popupWindow.setIsLaidOutInScreen(cover);
		}
	}

	/**
	 * a / b rounded half up to scale decimals.
	 */
	public double divide(double a, int b, int scale) {
		return BigDecimal.valueOf(a).divide(BigDecimal.valueOf(b), scale, RoundingMode.HALF_UP)
				.doubleValue();
	}

	/**
	 * v rounded half up and written with exactly scale decimals, e.g. round(4.65, 1) gives "4.7".
	 */
	public String round(double v, int scale) {
		return BigDecimal.valueOf(v).setScale(scale, RoundingMode.HALF_UP).toPlainString();
	}

	/**
	 * 火星坐标(GCJ-02)转百度坐标(BD-09), returns {lat, lng}
	 */
	public double[] gcj02_to_bd09(double lat, double lng) {
		double z = Math.sqrt(lng * lng + lat * lat) + 0.00002 * Math.sin(lat * X_PI);
		double theta = Math.atan2(lat, lng) + 0.000003 * Math.cos(lng * X_PI);
		double bdLng = z * Math.cos(theta) + 0.0065;
		double bdLat = z * Math.sin(theta) + 0.006;
		return new double[]{bdLat, bdLng};
	}

	/**
	 * The launcher icon, written once to the cache dir as logo.png; null if it cannot be written.
	 */
	public String getLogoImagePath() {
		File file = new File(mContext.getCacheDir(), "logo.png");
		if (file.exists()) {
			return file.getAbsolutePath();
		}
		Bitmap bitmap = BitmapFactory.decodeResource(mContext.getResources(), R.mipmap.ic_launcher);
		if (bitmap == null) {
			return null;
		}
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.flush();
		} catch (IOException e) {
			file.delete();
			return null;
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
				}
			}
		}
		return file.getAbsolutePath();
	}
}

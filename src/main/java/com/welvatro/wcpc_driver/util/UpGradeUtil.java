package com.welvatro.wcpc_driver.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.welvatro.hm_FrameWork.HemaUtil;
import com.welvatro.wcpc_driver.model.SysInitInfo;
import com.welvatro.wcpc_driver.view.DoubleButtonDialog;

import xtom.frame.XtomActivityManager;

/**
 * 版本检查. Compares the app's versionName with the server's last version. A forced update
 * ("android_must_update" = "1") can't be skipped: both buttons of its dialog close the app.
 */
public class UpGradeUtil {
	private Context mContext;
	private SysInitInfo info;
	/**
	 * True when the caller waits for afterCheck to go on (the start page): afterCheck then also
	 * follows an optional update, whichever button is pressed. False (settings): afterCheck
	 * follows only the "no newer version" answer.
	 */
	private boolean block;
	private OnAfterCheckListener listener;

	public UpGradeUtil(Context context) {
		mContext = context;
	}

	public void setInfo(SysInitInfo info) {
		this.info = info;
	}

	public void setBlock(boolean block) {
		this.block = block;
	}

	public void setListener(OnAfterCheckListener listener) {
		this.listener = listener;
	}

	public void check() {
		String now = HemaUtil.getAppVersionForSever(mContext);
		String last = info == null ? null : info.getAndroid_last_version();
		if (last == null || compare(last, now) <= 0) {
			if (listener != null) {
				listener.showToast();
				listener.afterCheck();
			}
		} else {
			showDialog(last, "1".equals(info.getAndroid_must_update()));
		}
	}

	/**
	 * A forced update closes the app on either button; an optional one goes on through after().
	 */
	private void showDialog(String version, final boolean must) {
		DoubleButtonDialog upgradeDialog = new DoubleButtonDialog(mContext);
		if (must) {
			upgradeDialog.setText("发现新版本" + version + ", 需更新后才能继续使用, 取消将退出应用");
		} else {
			upgradeDialog.setText("发现新版本" + version + ", 是否更新?");
		}
		upgradeDialog.setRightButtonText("立即更新");
		upgradeDialog.setButtonListener(new DoubleButtonDialog.OnButtonListener() {
			@Override
			public void onLeftButtonClick(DoubleButtonDialog dialog) {
				dialog.cancel();
				if (must) {
					XtomActivityManager.finishAll();
				} else {
					after();
				}
			}

			@Override
			public void onRightButtonClick(DoubleButtonDialog dialog) {
				dialog.cancel();
				openUpdateUrl();
				if (must) {
					XtomActivityManager.finishAll();
				} else {
					after();
				}
			}
		});
		upgradeDialog.show();
	}

	private void after() {
		if (block && listener != null) {
			listener.afterCheck();
		}
	}

	private void openUpdateUrl() {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(info.getAndroid_update_url()));
		mContext.startActivity(intent);
	}

	/**
	 * Compares dotted versions part by part as numbers, so "1.10.0" is newer than "1.9.2"; a
	 * missing part counts as 0.
	 */
	private int compare(String a, String b) {
		String[] pa = a.trim().split("\\.");
		String[] pb = b == null ? new String[0] : b.trim().split("\\.");
		int n = Math.max(pa.length, pb.length);
		for (int i = 0; i < n; i++) {
			int x = i < pa.length ? toInt(pa[i]) : 0;
			int y = i < pb.length ? toInt(pb[i]) : 0;
			if (x != y) {
				return x < y ? -1 : 1;
			}
		}
		return 0;
	}

	/**
	 * The leading digits of a part, e.g. "2beta" gives 2; none gives 0.
	 */
	private int toInt(String part) {
		int value = 0;
		for (int i = 0; i < part.length() && Character.isDigit(part.charAt(i)); i++) {
			value = value * 10 + (part.charAt(i) - '0');
		}
		return value;
	}

	public interface OnAfterCheckListener {
		/**
		 * 当前已是最新版本
		 */
		void showToast();

		/**
		 * The check is over and the app may go on.
		 */
		void afterCheck();
	}
}

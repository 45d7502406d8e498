package com.welvatro.wcpc_driver.util;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.welvatro.wcpc_driver.view.DoubleButtonDialog;

/**
 * 拨打电话: 确认框, 然后拨号. Without CALL_PHONE it asks for it with request code 2, and the
 * activity calls callPhone() again from onRequestPermissionsResult.
 */
public class PhoneCallUtil {
	private static final int REQUEST_CODE = 2;
	private Activity mActivity;
	private String phone;
	private DoubleButtonDialog dialog;

	public PhoneCallUtil(Activity activity) {
		mActivity = activity;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	/**
	 * The dialog is built once; its text is set to the current number on every show.
	 */
	public void showCallDialog() {
		if (dialog == null) {
			dialog = new DoubleButtonDialog(mActivity);
			dialog.setRightButtonText("拨打");
			dialog.setButtonListener(new DoubleButtonDialog.OnButtonListener() {
				@Override
				public void onLeftButtonClick(DoubleButtonDialog dialog) {
					dialog.cancel();
				}

				@Override
				public void onRightButtonClick(DoubleButtonDialog dialog) {
					dialog.cancel();
					callPhone();
				}
			});
		}
		dialog.setText("确定拨打 " + phone + " ?");
		dialog.show();
	}

	public void callPhone() {
		if (ContextCompat.checkSelfPermission(mActivity, Manifest.permission.CALL_PHONE)
				!= PackageManager.PERMISSION_GRANTED) {
			ActivityCompat.requestPermissions(mActivity,
					new String[]{Manifest.permission.CALL_PHONE}, REQUEST_CODE);
		} else {
			Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone));
			mActivity.startActivity(intent);
		}
	}
}

/*
 * Offers a pop-up with camera, album and cancel choices and starts the matching system activity
 * for a result, from either an Activity or a Fragment. Exactly one of mContext and mFragment is
 * set, depending on the constructor used, and each method falls back to the fragment's activity
 * when mContext is null. The pop-up is built on the first show() and then reused. Results return
 * to the host's onActivityResult under albumRequestCode or cameraRequestCode. After a camera
 * result, the host reads the saved file path through getCameraImage().
 */
package com.welvatro.wcpc_driver.view;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;

import com.welvatro.wcpc_driver.R;
import com.welvatro.wcpc_driver.util.BaseUtil;

import java.io.File;

import xtom.frame.util.XtomBaseUtil;
import xtom.frame.util.XtomFileUtil;

public class MyImageWay {
	private Activity mContext;
	private Fragment mFragment;
	private PopupWindow mWindow;
	private View mView;
	/**
	 * Path of the output file handed to the camera by the latest camera() call; it is null until
	 * then.
	 */
	private String imagePathByCamera;
	private static final String IMAGE_TYPE = ".jpg";

	protected int cameraRequestCode;
	protected int albumRequestCode;

	public MyImageWay(Activity mContext, int albumRequestCode,
					  int cameraRequestCode) {
		this.mContext = mContext;
		this.albumRequestCode = albumRequestCode;
		this.cameraRequestCode = cameraRequestCode;
	}

	public MyImageWay(Fragment fragment, int albumRequestCode,
					  int cameraRequestCode) {
		this.mFragment = fragment;
		this.albumRequestCode = albumRequestCode;
		this.cameraRequestCode = cameraRequestCode;
	}

	private void initPop() {
		Context context = mContext;
		if (context == null) {
			context = mFragment.getActivity();
		}
		mWindow = new PopupWindow(context);
		mWindow.setWidth(LayoutParams.MATCH_PARENT);
		mWindow.setHeight(LayoutParams.MATCH_PARENT);
		// A background drawable together with setFocusable(true) lets back presses and outside
		// touches dismiss the pop-up.
		mWindow.setBackgroundDrawable(new BitmapDrawable());
		mWindow.setFocusable(true);
		mWindow.setAnimationStyle(R.style.PopupAnimation);
		BaseUtil.getInstance(context).fitPopupWindowOverStatusBar(mWindow,
				true);
		mView = LayoutInflater.from(context).inflate(R.layout.pop_imageway,
				null);
		View camera = mView.findViewById(R.id.camera);
		View album = mView.findViewById(R.id.album);
		View cancel = mView.findViewById(R.id.cancel);
		camera.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Each choice dismisses the pop-up before acting; cancel only dismisses it.
				mWindow.dismiss();
				camera();
			}
		});
		album.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mWindow.dismiss();
				album();
			}
		});
		cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mWindow.dismiss();
			}
		});
		mWindow.setContentView(mView);
	}

	public void show() {
		if (mWindow == null) {
			initPop();
		}
		// mView serves only as the anchor that supplies a window token; the pop-up is centered
		// with no offset.
		mWindow.showAtLocation(mView, Gravity.CENTER, 0, 0);
	}

	public void album() {
		Intent intent = new Intent(Intent.ACTION_PICK,
				android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		if (mContext == null) {
			mFragment.startActivityForResult(intent, albumRequestCode);
		} else {
			mContext.startActivityForResult(intent, albumRequestCode);
		}
	}

	public void camera() {
		// Without camera permission, this only requests it and returns, so nothing is launched and
		// the user must choose the camera again after granting.
		if (cameraPermissionEnable()) {
			String fileName = XtomBaseUtil.getFileName() + IMAGE_TYPE;
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			Context context = mContext;

			if (context == null) {
				context = mFragment.getActivity();
			}

			String dir =  XtomFileUtil.getTempFileDir(context);
			imagePathByCamera = dir + fileName;
			File path = new File(dir);
			// mkdir creates only the last directory level, so the parent of dir must already
			// exist.
			if (!path.exists())
				path.mkdir();

			// 把文件路径copy到Uri中方便后续获取
			File file = new File(path, fileName);
			Uri photoUri;
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
				photoUri = FileProvider.getUriForFile(context, context.getApplicationInfo().packageName + ".fileprovider",  file);
				intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);//添加这一句表示对目标应用临时授权该Uri所代表的文件
			} else {
				photoUri = Uri.fromFile(file);
			}
			intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
			if (mContext == null) {
				mFragment.startActivityForResult(intent, cameraRequestCode);
			} else {
				mContext.startActivityForResult(intent, cameraRequestCode);
			}
		}
	}

	/**
	 * 获取相机拍照图片的路径
	 */
	public String getCameraImage() {
		return imagePathByCamera;
	}

	/**
	 * 获取相机权限
	 */
	private boolean cameraPermissionEnable() {
		Activity context = mContext;
		if (context == null) {
			context = mFragment.getActivity();
		}
		int permission = ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA);
		if(permission != PackageManager.PERMISSION_GRANTED) {
			// ActivityCompat delivers the outcome to the activity's onRequestPermissionsResult,
			// even when this object was built from a Fragment.
			ActivityCompat.requestPermissions(context, new String[]{Manifest.permission.CAMERA},
					3);
			return false;
		}
		return true;
	}
}

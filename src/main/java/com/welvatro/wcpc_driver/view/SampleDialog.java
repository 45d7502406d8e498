/*
 * Shows a cancelable dialog whose prompt text comes from the chosen Type, with a camera button
 * that launches the system camera to take a photo. Tapping the button first checks the CAMERA
 * permission. If it is missing, the permission is requested and nothing else happens on that tap.
 * With permission, the dialog closes, a new .jpg path under the temp directory is recorded, and
 * the camera is started for a result with request code 3. The hosting Activity reads that path
 * back through getCameraImage once the result arrives.
 */
package com.welvatro.wcpc_driver.view;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.welvatro.wcpc_driver.R;

import java.io.File;

import xtom.frame.util.XtomBaseUtil;
import xtom.frame.util.XtomFileUtil;

public class SampleDialog {
    private static final String IMAGE_TYPE = ".jpg";
    private Dialog mDialog;
    private Activity activity;
    private TextView tv;
    /**
     * Each constant pairs an index with the prompt that show() places in the dialog: GET asks for
     * a photo of the item with the sender present, SEND with the recipient present.
     */
    public enum Type {
        GET(14, "请在寄件人在场的情况下拍摄物件照片，确认物件完好。"),
        SEND(15, "请在收件人在场的情况下拍摄物件照片，确认物件完好。");
        private int index;
        private String content;
        private Type(int index, String content) {
            this.index = index;
            this.content = content;
        }

        public int getIndex() {
            return index;
        }

        public String getContent() {
            return content;
        }
    }
    /**
     * Set by camera() just before the camera launches and overwritten on every launch; it stays
     * null if the camera was never started.
     */
    private String imagePathByCamera;

    public SampleDialog(Activity context) {
        activity = context;
        // The view is inflated with a null parent, so the dialog's own content view supplies its
        // layout.
        mDialog = new Dialog(context, R.style.dialog);
        LayoutInflater inflater = LayoutInflater.from(context);
        View mView = inflater.inflate(R.layout.dialog_sample, null);
        tv = (TextView) mView.findViewById(R.id.content);
        View cameraButton = mView.findViewById(R.id.camera);
        cameraButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                camera();
            }
        });
        mDialog.setCancelable(true);
        mDialog.setContentView(mView);
    }

    /**
     * 跳转拍摄照片界面
     */
    public void camera() {
        // When permission is missing, cameraPermissionEnable has already sent the request and
        // returns false, so the user must tap again after granting.
        if (cameraPermissionEnable()) {
            mDialog.cancel();
            // The file name is XtomBaseUtil.getFileName() with IMAGE_TYPE appended; the same name
            // is used for both the recorded path and the File handed to the camera.
            String imageName = XtomBaseUtil.getFileName() + IMAGE_TYPE;
            Intent intentCamera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            String FILE_PATH = XtomFileUtil.getTempFileDir(activity);
            imagePathByCamera = FILE_PATH + imageName;
            File folder = new File(FILE_PATH);
            if (!folder.exists()) {
                // mkdir creates only the last directory level, so the parent directories must
                // already exist.
                folder.mkdir();
            }
            File file = new File(folder, imageName);
            Uri imageUri;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {//如果在Android7.0以上,使用FileProvider获取Uri
                imageUri = FileProvider.getUriForFile(activity, activity.getApplicationInfo().packageName + ".fileprovider", file);
                intentCamera.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            } else {
                imageUri = Uri.fromFile(file);
            }
            intentCamera.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
            // The Activity's onActivityResult has to match request code 3 and then call
            // getCameraImage to find the photo.
            activity.startActivityForResult(intentCamera, 3);
        }
    }

    private boolean cameraPermissionEnable() {
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED) {
            // The permission request also uses code 3; its answer arrives in the Activity's
            // onRequestPermissionsResult, not in onActivityResult.
            ActivityCompat.requestPermissions(activity,
                    new String[]{Manifest.permission.CAMERA}, 3);
            return false;
        } else
            return true;
    }



    /**
     * 返回相机拍摄的照片
     */
    public String getCameraImage(){
        return imagePathByCamera;
    }

    /**
     * The text is set on every call, so one instance can be shown again with a different Type.
     */
    public void show(Type type) {
        tv.setText(type.getContent());
        mDialog.show();
    }
}

/*
 * Shows a clear-notices confirmation in a dialog that back and outside taps cannot close. The left
 * button closes it directly. The right button only calls the listener, which must call cancel
 * itself; with no listener, the right button does nothing.
 */
package com.welvatro.wcpc_driver.view;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.welvatro.wcpc_driver.R;

/**
 * 清空通知对话框<BR>
 * The left button only closes it; the right one goes to the listener.
 */
public class NoticeClearDialog {
	private Dialog mDialog;
	private OnButtonListener buttonListener;

	public NoticeClearDialog(Context mContext) {
		mDialog = new Dialog(mContext, R.style.dialog);
		// No text is set from code; the message and both labels come from the layout.
		View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_noticeclear, null);
		view.findViewById(R.id.left).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				cancel();
			}
		});
		view.findViewById(R.id.right).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (buttonListener != null) {
					buttonListener.onRightButtonClick(NoticeClearDialog.this);
				}
			}
		});
		mDialog.setCancelable(false);
		mDialog.setContentView(view);
	}

	public void show() {
		mDialog.show();
	}

	public void cancel() {
		mDialog.cancel();
	}

	public interface OnButtonListener {
		void onRightButtonClick(NoticeClearDialog dialog);
	}

	public void setButtonListener(OnButtonListener buttonListener) {
		this.buttonListener = buttonListener;
	}
}

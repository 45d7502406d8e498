/*
 * Shows a warning whose message is set with setText, in a dialog that back and outside taps cannot
 * close. The right button hands the dialog to the listener, which must call cancel to close it;
 * with no listener, that button does nothing.
 */
package com.welvatro.wcpc_driver.view;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.welvatro.wcpc_driver.R;

/**
 * 警告对话框<BR>
 * The left button only closes it; the right one goes to the listener.
 */
public class WarnDialog {
	private Dialog mDialog;
	private OnButtonListener buttonListener;
	private TextView content;

	public WarnDialog(Context mContext) {
		mDialog = new Dialog(mContext, R.style.dialog);
		View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_warn, null);
		// content is kept so setText can change the message after construction, even while the
		// dialog is showing.
		content = (TextView) view.findViewById(R.id.content);
		view.findViewById(R.id.left).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Apart from the listener, this button is the only way to close the dialog, since
				// the dialog is not cancelable.
				cancel();
			}
		});
		view.findViewById(R.id.right).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (buttonListener != null) {
					buttonListener.onRightButtonClick(WarnDialog.this);
				}
			}
		});
		// Back and outside taps do not close it, as with the other dialogs.
		mDialog.setCancelable(false);
		mDialog.setContentView(view);
	}

	public void setText(String text) {
		content.setText(text);
	}

	public void show() {
		mDialog.show();
	}

	public void cancel() {
		mDialog.cancel();
	}

	public interface OnButtonListener {
		void onRightButtonClick(WarnDialog dialog);
	}

	public void setButtonListener(OnButtonListener buttonListener) {
		this.buttonListener = buttonListener;
	}
}

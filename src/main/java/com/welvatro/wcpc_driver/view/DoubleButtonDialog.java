/*
 * Wraps a Dialog that shows a message with a left and a right button. Callers set the text, the
 * right button's label and a listener, then call show. With no listener set, neither button does
 * anything, and since back and outside taps are disabled, the dialog then cannot be closed from
 * the screen.
 */
package com.welvatro.wcpc_driver.view;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.welvatro.wcpc_driver.R;

/**
 * 确认对话框<BR>
 * Both buttons go to the listener, which closes the dialog itself.
 */
public class DoubleButtonDialog {
	private Dialog mDialog;
	private OnButtonListener buttonListener;
	private TextView content;
	private TextView right;

	public DoubleButtonDialog(Context mContext) {
		mDialog = new Dialog(mContext, R.style.dialog);
		// The view is inflated with no parent, so layout_ attributes on the layout's root view are
		// ignored.
		View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_doublebutton, null);
		content = (TextView) view.findViewById(R.id.content);
		right = (TextView) view.findViewById(R.id.right);
		// The left button's view is not kept, so its label always comes from the layout; only the
		// right label can be changed.
		view.findViewById(R.id.left).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (buttonListener != null) {
					buttonListener.onLeftButtonClick(DoubleButtonDialog.this);
				}
			}
		});
		right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (buttonListener != null) {
					buttonListener.onRightButtonClick(DoubleButtonDialog.this);
				}
			}
		});
		// Back presses and outside taps cannot close the dialog; only cancel() closes it.
		mDialog.setCancelable(false);
		mDialog.setContentView(view);
	}

	public void setText(String text) {
		content.setText(text);
	}

	public void setRightButtonText(String text) {
		right.setText(text);
	}

	public void show() {
		mDialog.show();
	}

	public void cancel() {
		mDialog.cancel();
	}

	public interface OnButtonListener {
		void onLeftButtonClick(DoubleButtonDialog dialog);

		void onRightButtonClick(DoubleButtonDialog dialog);
	}

	public void setButtonListener(OnButtonListener buttonListener) {
		this.buttonListener = buttonListener;
	}
}

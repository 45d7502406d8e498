/*
 * Shows a dialog for entering an amount and reshapes the typed text on every change into a decimal
 * with at most two fractional digits and no leading zeros. The left and right buttons only forward
 * to an OnButtonListener, which can read the amount with getValue() and close the dialog with
 * cancel(). Back presses and outside touches are disabled, so closing goes through cancel(). The
 * explain view hides the keyboard and opens a WebActivity with a title and a page parameter.
 * show() clears the field, so a reused instance starts empty.
 */
package com.welvatro.wcpc_driver.view;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.welvatro.wcpc_driver.R;
import com.welvatro.wcpc_driver.activity.WebActivity;

/**
 * 输入加价金额对话框<BR>
 */
public class AddPriceDialog {
    private Context mContext;
    private Dialog mDialog;
    private InputMethodManager mInputMethodManager;
    private OnButtonListener buttonListener;
    private EditText et;

    public AddPriceDialog(Context mContext) {
        this.mContext = mContext;
        mDialog = new Dialog(mContext, R.style.dialog);
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_addprice, null);
        view.findViewById(R.id.explain).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // mInputMethodManager is assigned only at the end of the constructor, but this
                // runs on a click, after construction has finished.
                mInputMethodManager.hideSoftInputFromWindow(et.getWindowToken(), 0);
                Intent intent = new Intent(AddPriceDialog.this.mContext,
                        WebActivity.class);
                intent.putExtra("title", "加价说明");
                intent.putExtra("param", "reward_instruction");
                AddPriceDialog.this.mContext.startActivity(intent);
            }
        });
        et = (EditText) view.findViewById(R.id.et);
        // Each setText below changes the text again and re-enters onTextChanged with the corrected
        // value, so the rules apply once more to the new text.
        et.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.toString().contains(".")) {
                    // Counts the digits after the point: for 12.345 it is 6 - 1 - 2 = 3, which is
                    // more than 2, so the text is cut to end index 2 + 3 and becomes 12.34, with
                    // the cursor at the end.
                    if (s.length() - 1 - s.toString().indexOf(".") > 2) {
                        s = s.toString().subSequence(0,
                                s.toString().indexOf(".") + 3);
                        et.setText(s);
                        et.setSelection(s.length());
                    }
                }
                // A lone point becomes 0. with the cursor placed after the point.
                if (s.toString().trim().equals(".")) {
                    s = "0" + s;
                    et.setText(s);
                    et.setSelection(2);
                }

                // A leading zero may only be followed by a point, so 05 is reduced to 0 while 0.5
                // is left unchanged.
                if (s.toString().startsWith("0")
                        && s.toString().trim().length() > 1) {
                    if (!s.toString().substring(1, 2).equals(".")) {
                        et.setText(s.subSequence(0, 1));
                        et.setSelection(1);
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        view.findViewById(R.id.left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (buttonListener != null) {
                    buttonListener.onLeftButtonClick(AddPriceDialog.this);
                }
            }
        });
        view.findViewById(R.id.right).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (buttonListener != null) {
                    buttonListener.onRightButtonClick(AddPriceDialog.this);
                }
            }
        });
        mDialog.setCancelable(false);
        mDialog.setContentView(view);
        mInputMethodManager = (InputMethodManager) mContext.getSystemService(
                Context.INPUT_METHOD_SERVICE);
    }

    /**
     * Returns the trimmed text, which may be empty or end in a point, such as 3.; parsing is left
     * to the caller.
     */
    public String getValue() {
        return et.getText().toString().trim();
    }

    public void show() {
        et.setText("");
        mDialog.show();
    }

    public void cancel() {
        // Hides the keyboard using the field's window token, then cancels the dialog.
        mInputMethodManager.hideSoftInputFromWindow(et.getWindowToken(), 0);
        mDialog.cancel();
    }

    public interface OnButtonListener {
        void onLeftButtonClick(AddPriceDialog dialog);

        void onRightButtonClick(AddPriceDialog dialog);
    }

    public void setButtonListener(OnButtonListener buttonListener) {
        this.buttonListener = buttonListener;
    }
}

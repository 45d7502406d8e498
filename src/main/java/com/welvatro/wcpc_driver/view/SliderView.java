/*
 * Implements a slide-to-confirm control built from a SeekBar, a hint view and a pass view inflated
 * from layout_slider. Releasing the bar with progress above 90 snaps it to 100 and notifies the
 * listener. Any lower release snaps it back to 0. The hint fades as progress rises. The host then
 * calls checkSuccess, which shows the pass view and locks the bar, or checkFail, which resets it.
 */
package com.welvatro.wcpc_driver.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import com.welvatro.wcpc_driver.R;

public class SliderView extends RelativeLayout {

    private SeekBar bar;
    private View v_hint;
    private View v_pass;
    private OnSliderCompleteListener listener;

    public SliderView(Context context) {
        super(context);
        initView();
    }

    public SliderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        inflate(getContext(), R.layout.layout_slider, this);
        bar = (SeekBar) findViewById(R.id.bar);
        v_hint = findViewById(R.id.hint);
        v_pass = findViewById(R.id.pass);
        bar.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning false lets the SeekBar's own onTouchEvent handle the press as usual.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    return false;
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    // The threshold is strict: 91 completes the slide, while 90 sends the bar back
                    // to 0.
                    if (bar.getProgress() > 90) {
                        bar.setProgress(100);
                        if (listener != null)
                            listener.onSliderComplete();
                    } else {
                        bar.setProgress(0);
                    }
                    // The up event is consumed here, so the SeekBar's own up handling does not run
                    // for it.
                    return true;
                } else {
                    // Moves and other events go straight to the bar's onTouchEvent, and its result
                    // is returned as the listener's result.
                    return v.onTouchEvent(event);
                }
            }
        });
        bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Float division makes the hint fully visible at 0, half visible at 50 and
                // invisible at 100; resets to 0 restore it too.
                v_hint.setAlpha(1 - (progress / 100.0f));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }

    public void checkSuccess() {
        v_pass.setVisibility(View.VISIBLE);
        // Disabling the bar stops further dragging, so the listener cannot fire again after
        // success.
        bar.setEnabled(false);
    }

    public void checkFail() {
        // Only the position resets; the bar stays enabled for another try.
        bar.setProgress(0);
    }

    public interface OnSliderCompleteListener {
        void onSliderComplete();
    }

    public void setOnSliderCompleteListener(OnSliderCompleteListener l) {
        // Passing null is allowed; the touch handler checks for it before notifying.
        listener = l;
    }
}

/*
 * A GridView that measures itself tall enough to show every row, so it can sit inside a ScrollView
 * and leave the scrolling to the parent.
 */
package com.welvatro.wcpc_driver.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 支持ScrollView里面可以嵌套
 */
public class NoScrollGridView extends GridView {


    public NoScrollGridView(Context context) {
        super(context);
    }

    public NoScrollGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NoScrollGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }



    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Integer.MAX_VALUE / 4 is the largest size that fits beside the MeasureSpec mode bits;
        // with AT_MOST the grid takes its full content height.
        int expandspec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE / 4,
                MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandspec);
    }
}

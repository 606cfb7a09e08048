/*
 * ListView that measures itself with an unbounded-like height limit so that it takes the height of
 * its rows, and that flags whether a measure pass is in progress.
 */
package com.melrinor.jdplay.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

public class MySwipeMenuListView extends ListView {
    //是否在测量，在onLayout的时候，measuring=false;说明测量完毕了
    public boolean measuring;

    public MySwipeMenuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MySwipeMenuListView(Context context) {
        super(context);
    }

    public MySwipeMenuListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        measuring = true;
        // Integer.MAX_VALUE >> 2 is 536870911, which fits in the size bits of a MeasureSpec. The
        // top two bits hold the mode, so a larger value would corrupt the spec. With AT_MOST,
        // ListView sums its row heights up to this bound instead of filling the parent.
        super.onMeasure(widthMeasureSpec,
                View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, View.MeasureSpec.AT_MOST));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Layout follows measuring, so the flag marks measuring as finished here.
        measuring = false;
        super.onLayout(changed, l, t, r, b);
    }
}

package com.community.data.utils;

import android.content.Context;
import android.util.AttributeSet;

import com.github.jdsjlzx.recyclerview.LRecyclerView;

/**
 * LRecyclerView that takes the height of all its rows, for lists inside a scrolling page.
 */
public class MaxLRecyclerView extends LRecyclerView {
    public MaxLRecyclerView(Context context) {
        super(context);
    }

    public MaxLRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MaxLRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        super.onMeasure(widthSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }
}

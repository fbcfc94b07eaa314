/*
 * Arranges child tags in rows. setAdapter registers an observer and rebuilds the children from the
 * adapter, onMeasure walks them to find the wrapped width and height, and onLayout applies the
 * same wrapping rule to place them. The two passes must use the same break test, or tags would
 * land on different rows than were measured. A tap on a tag reaches the listener with its adapter
 * position.
 */
package com.community.data.utils.taglayout;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

/**
 * Shows the adapter's views as tags left to right, wrapping to a new line when a row is full.
 * The tags are rebuilt whenever the adapter's data changes.
 */
public class FlowTagLayout extends ViewGroup {
    private ListAdapter mAdapter;
    /**
     * 0 = plain clicks (no checked state kept).
     */
    private int mTagCheckMode = 0;
    private OnTagClickListener mOnTagClickListener;

    /**
     * Any change or invalidation of the data rebuilds every tag view from scratch.
     */
    private final DataSetObserver mDataSetObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            reloadData();
        }

        @Override
        public void onInvalidated() {
            reloadData();
        }
    };

    public FlowTagLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTagCheckedMode(int tagMode) {
        this.mTagCheckMode = tagMode;
    }

    public void setOnTagClickListener(OnTagClickListener onTagClickListener) {
        this.mOnTagClickListener = onTagClickListener;
    }

    /**
     * The old adapter's observer is removed first, so later changes to that adapter no longer
     * rebuild this layout. The adapter passed in must not be null, since it is registered at once.
     */
    public void setAdapter(ListAdapter adapter) {
        if (mAdapter != null)
            mAdapter.unregisterDataSetObserver(mDataSetObserver);
        mAdapter = adapter;
        mAdapter.registerDataSetObserver(mDataSetObserver);
        reloadData();
    }

    private void reloadData() {
        removeAllViews();
        for (int i = 0; i < mAdapter.getCount(); i++) {
            // position is copied into a final local so that each click listener keeps its own
            // index.
            final int position = i;
            // Passing null as convertView makes the adapter inflate a fresh view for every tag on
            // each rebuild.
            View child = mAdapter.getView(i, null, this);
            child.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnTagClickListener != null)
                        mOnTagClickListener.onItemClick(FlowTagLayout.this, v, position);
                }
            });
            addView(child);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // With no width limit (UNSPECIFIED), every tag fits on one line. Otherwise the line width
        // is the offered size minus the horizontal padding.
        int maxLineWidth = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE
                : MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        // Example with maxLineWidth 300 and tags of 120, 120 and 100: the third tag would make 340
        // > 300, so line one closes at width 240 and the third tag starts line two. The lineWidth
        // > 0 test keeps a tag wider than the line on its own row instead of leaving an empty row
        // before it.
        int width = 0, height = 0, lineWidth = 0, lineHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE)
                continue;
            // Children are measured with the parent's own specs, and margins are not counted.
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            int childWidth = child.getMeasuredWidth();
            // 放不下则换行
            if (lineWidth > 0 && lineWidth + childWidth > maxLineWidth) {
                width = Math.max(width, lineWidth);
                height += lineHeight;
                lineWidth = 0;
                lineHeight = 0;
            }
            lineWidth += childWidth;
            lineHeight = Math.max(lineHeight, child.getMeasuredHeight());
        }
        // The last line is added after the loop, because inside the loop only a break closes a
        // line. Padding is added once.
        width = Math.max(width, lineWidth) + getPaddingLeft() + getPaddingRight();
        height += lineHeight + getPaddingTop() + getPaddingBottom();
        // resolveSize keeps the result within an AT_MOST limit and takes the given size under
        // EXACTLY.
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // right is in the layout's own coordinates, so the parent offset l is taken away.
        int right = r - l - getPaddingRight();
        int x = getPaddingLeft(), y = getPaddingTop(), lineHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE)
                continue;
            int childWidth = child.getMeasuredWidth();
            int childHeight = child.getMeasuredHeight();
            // This is the same break rule as in onMeasure. x past the left padding means the line
            // already holds a tag.
            if (x > getPaddingLeft() && x + childWidth > right) {
                x = getPaddingLeft();
                y += lineHeight;
                lineHeight = 0;
            }
            child.layout(x, y, x + childWidth, y + childHeight);
            x += childWidth;
            lineHeight = Math.max(lineHeight, childHeight);
        }
    }
}

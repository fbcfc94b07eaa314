package com.community.data.utils.taglayout;

import android.view.View;

/**
 * A tap on the tag at position of a FlowTagLayout.
 */
public interface OnTagClickListener {
    void onItemClick(FlowTagLayout parent, View view, int position);
}

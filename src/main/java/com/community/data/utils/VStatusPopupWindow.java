/*
 * Adds nothing of its own: the constructor hands the activity and the click listener straight to
 * FStatusPopupWindow.
 */
package com.community.data.utils;

import android.app.Activity;
import android.view.View;

/**
 * 志愿者状态筛选，与用户的筛选相同
 */
public class VStatusPopupWindow extends FStatusPopupWindow {
    public VStatusPopupWindow(Activity context, View.OnClickListener itemsOnClick) {
        super(context, itemsOnClick);
    }
}

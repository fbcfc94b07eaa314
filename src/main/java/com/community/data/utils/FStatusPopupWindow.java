/*
 * Builds the status filter popup from popup_status_filter and routes its five options, cancel
 * included, to the caller's listener, which tells them apart by view id.
 */
package com.community.data.utils;

import android.app.Activity;
import android.view.View;

import com.community.data.R;

/**
 * 状态筛选：全部 / 通过 / 未审核 / 拒绝 / 取消
 */
public class FStatusPopupWindow extends BasePopupWindow {
    public FStatusPopupWindow(Activity context, View.OnClickListener itemsOnClick) {
        super(context, R.layout.popup_status_filter, itemsOnClick,
                R.id.all_text, R.id.pass_text, R.id.wait_text, R.id.refuse_text, R.id.popup_cancel_text);
    }
}

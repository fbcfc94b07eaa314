/*
 * Builds the review popup from popup_status and routes pass, refuse and cancel to the caller's
 * listener, which switches on view id.
 */
package com.community.data.utils;

import android.app.Activity;
import android.view.View;

import com.community.data.R;

/**
 * 审核：通过 / 拒绝 / 取消
 */
public class StatusPopupWindow extends BasePopupWindow {
    public StatusPopupWindow(Activity context, View.OnClickListener itemsOnClick) {
        super(context, R.layout.popup_status, itemsOnClick,
                R.id.pass_text, R.id.refuse_text, R.id.popup_cancel_text);
    }
}

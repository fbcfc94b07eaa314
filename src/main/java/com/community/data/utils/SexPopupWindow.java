/*
 * Builds the sex picker popup from popup_sex and routes its male, female and cancel options to the
 * caller's listener by view id.
 */
package com.community.data.utils;

import android.app.Activity;
import android.view.View;

import com.community.data.R;

/**
 * 性别选择：男 / 女 / 取消
 */
public class SexPopupWindow extends BasePopupWindow {
    public SexPopupWindow(Activity context, View.OnClickListener itemsOnClick) {
        super(context, R.layout.popup_sex, itemsOnClick,
                R.id.sex_boy_text, R.id.sex_girl_text, R.id.popup_cancel_text);
    }
}

package com.community.data.utils;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * Full-width popup of a layout; a click on any of clickIds goes to itemsOnClick, which switches
 * on the view id. A touch outside dismisses it.
 */
public class BasePopupWindow extends PopupWindow {

    public BasePopupWindow(Activity context, int layoutId, View.OnClickListener itemsOnClick, int... clickIds) {
        super(LayoutInflater.from(context).inflate(layoutId, null),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        for (int id : clickIds) {
            getContentView().findViewById(id).setOnClickListener(itemsOnClick);
        }
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.WHITE));
    }
}

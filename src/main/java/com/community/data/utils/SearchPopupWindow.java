/*
 * Shows popup_search with a public list that the caller fills with categories. Only the submit
 * button is wired to the listener.
 */
package com.community.data.utils;

import android.app.Activity;
import android.view.View;

import com.community.data.R;
import com.github.jdsjlzx.recyclerview.LRecyclerView;

/**
 * 分类选择：callers fill recyclerView; submit_text goes to the listener.
 */
public class SearchPopupWindow extends BasePopupWindow {
    public LRecyclerView recyclerView;

    public SearchPopupWindow(Activity context, View.OnClickListener itemsOnClick) {
        super(context, R.layout.popup_search, itemsOnClick, R.id.submit_text);
        // The list is looked up once after inflation, so callers can set its adapter before they
        // show the popup.
        recyclerView = getContentView().findViewById(R.id.recycler_view);
    }
}

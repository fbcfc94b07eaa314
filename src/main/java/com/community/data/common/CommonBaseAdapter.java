/*
 * Gives list adapters the count, item and id lookups over one list and leaves getView to
 * subclasses. Subclasses reach the activity, the list and a ready inflater through the protected
 * fields.
 */
package com.community.data.common;

import android.app.Activity;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * BaseAdapter over a list; subclasses write getView with context, itemList and inflater.
 */
public abstract class CommonBaseAdapter<T> extends BaseAdapter {
    protected Activity context;
    protected List<T> itemList;
    protected LayoutInflater inflater;

    public CommonBaseAdapter(Activity context, List<T> itemList) {
        this.context = context;
        // The list is held by reference, so changes made to it show in the rows once the adapter
        // is notified.
        this.itemList = itemList;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return itemList.size();
    }

    @Override
    public Object getItem(int position) {
        return itemList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the id, so an item's id changes when it moves in the list.
        return position;
    }
}

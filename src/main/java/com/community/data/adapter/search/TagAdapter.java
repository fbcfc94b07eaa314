/*
 * Plain list adapter that owns its item list and draws each item as a tag with text and a delete
 * icon. Data comes in only through onlyAddAll (append) or clearAndAddAll (replace), and both
 * refresh the view. A tap on the delete icon passes the row position to the registered listener.
 * The adapter removes nothing itself.
 */
package com.community.data.adapter.search;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.community.data.R;

import java.util.ArrayList;
import java.util.List;

public class TagAdapter<T> extends BaseAdapter {
    private ViewGroup.LayoutParams params;

    private final List<T> mDataList;

    private final Context mContext;

    public TagAdapter(Context context) {
        mContext = context;
        mDataList = new ArrayList<>();
    }

    @Override
    public int getCount() {
        return mDataList.size();
    }

    @Override
    public Object getItem(int position) {
        return mDataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A fresh view is inflated on every call, and convertView is ignored.
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_tag, null);
        TextView itemTag = view.findViewById(R.id.item_tag);
        ImageView deleteImg = view.findViewById(R.id.delete_img);

        deleteImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener must be set before any delete tap, or this throws
                // NullPointerException.
                mOnViewChangeListener.OnClick(position);
            }
        });

        T item = mDataList.get(position);
        // Only String items get their text set. Other types keep the layout's default text.
        if (item instanceof String) {
            String title = (String) item;
            itemTag.setText(title);
        }

        return view;
    }

    public void onlyAddAll(List<T> data) {

        mDataList.addAll(data);
        notifyDataSetChanged();
    }

    /**
     * Clearing first leaves the list holding exactly the given data, and onlyAddAll then triggers
     * the refresh.
     */
    public void clearAndAddAll(List<T> data) {
        mDataList.clear();
        onlyAddAll(data);
    }

    private OnViewChangeListener mOnViewChangeListener;

    public void setViewOnChangeListener(OnViewChangeListener onViewChangeListener) {

        mOnViewChangeListener = onViewChangeListener;
    }

    public interface OnViewChangeListener {
        void OnClick(int position);
    }
}

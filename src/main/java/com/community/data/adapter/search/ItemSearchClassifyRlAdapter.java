/*
 * Shows MessageBean items as checkboxes labelled with their titles in a RecyclerView. With flag 1,
 * every box is shown checked and disabled. Otherwise, each box shows its item's flag, and a click
 * writes the box's new state back into the item, so mDataList itself carries the user's selection.
 */
package com.community.data.adapter.search;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import androidx.recyclerview.widget.RecyclerView;

import com.community.data.R;
import com.community.data.bean.home.MessageBean;
import com.ftx.base.adapter.ListBaseAdapter;

public class ItemSearchClassifyRlAdapter extends ListBaseAdapter<MessageBean> {
    private int flag = 0;
    public ItemSearchClassifyRlAdapter(Context context) {
        mContext = context;
    }

    public ItemSearchClassifyRlAdapter(Context context, int flag) {
        mContext = context;
        this.flag = flag;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The parent's context replaces the one given to the constructor.
        mContext = parent.getContext();
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_search_classify, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final ViewHolder viewHolder = (ViewHolder) holder;
        final MessageBean item = mDataList.get(position);

        // A null or empty title sets empty text, so a recycled row never keeps an old label.
        if (!TextUtils.isEmpty(item.getTitle())) {
            viewHolder.selectCb.setText(item.getTitle());
        } else {
            viewHolder.selectCb.setText("");
        }

        // In flag 1 mode no click listener is attached, so the data flags are never changed from
        // this list.
        if(flag == 1){
            viewHolder.selectCb.setChecked(true);
            viewHolder.selectCb.setEnabled(false);
        }else {
            viewHolder.selectCb.setChecked(item.getFlag());
            viewHolder.selectCb.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The CheckBox has already toggled itself by the time onClick runs, so
                    // isChecked gives the new state. The item is found by the position captured at
                    // bind time.
                    mDataList.get(position).setFlag(viewHolder.selectCb.isChecked());
                }
            });
        }
    }

    protected class ViewHolder extends RecyclerView.ViewHolder {
        private CheckBox selectCb;

        public ViewHolder(View itemView) {
            super(itemView);
            selectCb = itemView.findViewById(R.id.select_cb);
        }
    }
}

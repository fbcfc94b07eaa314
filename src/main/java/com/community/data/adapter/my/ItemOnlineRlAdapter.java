/*
 * Shows OnlineBean items as rows of the item_online layout, each with a title, formatted add time
 * and answer, and a divider under every row but the last. RecyclerView inflates rows through
 * onCreateViewHolder, whose ViewHolder finds the four views once. onBindViewHolder then fills them
 * from the item at that position in the inherited mDataList.
 */
package com.community.data.adapter.my;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.community.data.R;
import com.community.data.bean.home.OnlineBean;
import com.ftx.base.adapter.ListBaseAdapter;
import com.ftx.base.utils.DateUtil;
import com.ftx.base.utils.StringUtil;

public class ItemOnlineRlAdapter extends ListBaseAdapter<OnlineBean> {
    private int flag = 0;
    public ItemOnlineRlAdapter(Context mContext) {
        this.mContext = mContext;
    }

    public ItemOnlineRlAdapter(Context mContext, int flag) {
        this.mContext = mContext;
        this.flag = flag;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The parent's context is used for inflating even when the constructor received another
        // one; attachToRoot false leaves adding the row to RecyclerView.
        mContext = parent.getContext();
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_online, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ViewHolder itemHolder = (ViewHolder) holder;
        OnlineBean bean = mDataList.get(position);
        if (TextUtils.isEmpty(bean.getTitle())) {
            itemHolder.tittleText.setText("");
        } else {
            itemHolder.tittleText.setText(bean.getTitle());
        }
        if (TextUtils.isEmpty(bean.getAdd_time())) {
            itemHolder.timeText.setText("");
        } else {
            itemHolder.timeText.setText(DateUtil.getDateTime(StringUtil.dateToTimestamp(bean.getAdd_time())));
        }
        // An empty answer is written as an empty string, so a row recycled from an answered item
        // does not keep its old answer.
        if (TextUtils.isEmpty(bean.getAnswer())) {
            itemHolder.contextText.setText("");
        } else {
            itemHolder.contextText.setText(bean.getAnswer());
        }
        // Only the final row matches size - 1: for five items that is position 4, which hides its
        // divider, while the other four show it again in case they were recycled from a last row.
        if (position == mDataList.size() - 1) {
            itemHolder.lineV.setVisibility(View.GONE);
        } else {
            itemHolder.lineV.setVisibility(View.VISIBLE);
        }
    }

    protected class ViewHolder extends RecyclerView.ViewHolder {
        private TextView tittleText,timeText,contextText;
        private View lineV;
        public ViewHolder(View view) {
            super(view);
            tittleText = view.findViewById(R.id.tittle_text);
            timeText = view.findViewById(R.id.time_text);
            contextText = view.findViewById(R.id.context_text);
            lineV = view.findViewById(R.id.line_v);
        }
    }
}

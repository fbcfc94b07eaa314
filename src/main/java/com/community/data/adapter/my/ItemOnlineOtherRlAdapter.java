/*
 * Binds a list of OnlineBean items into rows of the item_online_other layout, one row per item,
 * showing each item's title and its formatted add time. RecyclerView calls onCreateViewHolder to
 * inflate a row and wrap its views in a ViewHolder, then calls onBindViewHolder for each position,
 * which reads the item from the inherited mDataList. Each bind sets every field it uses, and only
 * the last row hides its divider.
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
import com.ftx.base.utils.Logs;
import com.ftx.base.utils.StringUtil;

public class ItemOnlineOtherRlAdapter extends ListBaseAdapter<OnlineBean> {
    private int flag = 0;
    public ItemOnlineOtherRlAdapter(Context mContext) {
        this.mContext = mContext;
    }

    public ItemOnlineOtherRlAdapter(Context mContext, int flag) {
        this.mContext = mContext;
        this.flag = flag;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Replaces the constructor's context with the RecyclerView's own, so inflation uses the
        // parent's theme; passing false lets RecyclerView attach the row itself.
        mContext = parent.getContext();
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_online_other, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ViewHolder itemHolder = (ViewHolder) holder;
        OnlineBean bean = mDataList.get(position);
        Logs.w("aaaaaaa");
        // An empty or null title writes an empty string instead of skipping the view, because a
        // recycled holder would otherwise still show an earlier item's title.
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
        // With three items only position 2 drops the divider; the else branch restores it for rows
        // recycled from a last position.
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

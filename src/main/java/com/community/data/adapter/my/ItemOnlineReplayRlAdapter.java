/*
 * Binds OnlineBean items into rows of the item_online_replay layout, showing for each the replier
 * name followed by a full-width colon, the formatted add time and the answer text.
 * onCreateViewHolder inflates a row and caches its views in a ViewHolder. onBindViewHolder then
 * reads the item at the given position from the inherited mDataList and fills the row. Every field
 * is set on every bind, with empty ones set to an empty string, so recycled rows keep nothing from
 * earlier items.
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

public class ItemOnlineReplayRlAdapter extends ListBaseAdapter<OnlineBean> {
    private int flag = 0;
    public ItemOnlineReplayRlAdapter(Context mContext) {
        this.mContext = mContext;
    }

    public ItemOnlineReplayRlAdapter(Context mContext, int flag) {
        this.mContext = mContext;
        this.flag = flag;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        mContext = parent.getContext();
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_online_replay, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ViewHolder itemHolder = (ViewHolder) holder;
        OnlineBean bean = mDataList.get(position);
        if (TextUtils.isEmpty(bean.getVname())) {
            itemHolder.tittleText.setText("");
        } else {
            // The colon is added only when a name exists, so a name "A" shows as "A：" while a
            // missing name leaves the view blank rather than showing a lone colon.
            itemHolder.tittleText.setText(bean.getVname() + "：");
        }
        if (TextUtils.isEmpty(bean.getAdd_time())) {
            itemHolder.timeText.setText("");
        } else {
            // The add time string goes through StringUtil.dateToTimestamp and then
            // DateUtil.getDateTime, so the row shows that helper's format rather than the raw text
            // from the bean.
            itemHolder.timeText.setText(DateUtil.getDateTime(StringUtil.dateToTimestamp(bean.getAdd_time())));
        }
        if (TextUtils.isEmpty(bean.getAnswer())) {
            itemHolder.contextText.setText("");
        } else {
            itemHolder.contextText.setText(bean.getAnswer());
        }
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

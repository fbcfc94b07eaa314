/*
 * Binds OnlineBean items to rows from item_home_online, each showing a title, an answer and a
 * divider view. Rows are inflated and their views found once in ViewHolder; onBindViewHolder then
 * fills them from mDataList by position.
 */
package com.community.data.adapter.home;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.community.data.R;
import com.community.data.bean.home.OnlineBean;
import com.ftx.base.adapter.ListBaseAdapter;

public class ItemHomeOnlineRlAdapter extends ListBaseAdapter<OnlineBean> {

    private int flag = 0;

    public ItemHomeOnlineRlAdapter(Context mContext) {
        this.mContext = mContext;
    }

    public ItemHomeOnlineRlAdapter(Context mContext, int flag) {
        this.mContext = mContext;
        this.flag = flag;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The mContext set by the constructor is replaced by the parent's context before
        // inflating.
        mContext = parent.getContext();
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_home_online, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ViewHolder viewHolder = (ViewHolder) holder;

        OnlineBean ob = mDataList.get(position);
        // An empty title or answer sets empty text rather than skipping the view, so a recycled
        // holder drops the previous item's text.
        if(TextUtils.isEmpty(ob.getTitle())){
            viewHolder.tittleText.setText("");
        } else {
            viewHolder.tittleText.setText(ob.getTitle());
        }
        if(TextUtils.isEmpty(ob.getAnswer())){
            viewHolder.contextText.setText("");
        } else {
            viewHolder.contextText.setText(ob.getAnswer());
        }

        // The divider is hidden only under the last row: with 3 items, positions 0 and 1 show it
        // and position 2 hides it. Both branches set visibility because holders are reused.
        if(position == mDataList.size()-1){
            viewHolder.lineV.setVisibility(View.GONE);
        } else {
            viewHolder.lineV.setVisibility(View.VISIBLE);
        }

    }

    protected class ViewHolder extends RecyclerView.ViewHolder{

        private TextView tittleText;
        private TextView contextText;
        private View lineV;

        public ViewHolder(View view){
            super(view);
            tittleText = view.findViewById(R.id.tittle_text);
            contextText = view.findViewById(R.id.context_text);
            lineV = view.findViewById(R.id.line_v);
        }
    }
}

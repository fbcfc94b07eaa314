/*
 * Binds PolicyBean items to rows from item_home_policy, showing each item's title and the text
 * from getZhaiyao. ViewHolder looks up the title, text and line_v views once per row;
 * onBindViewHolder fills the two text views for a position from mDataList.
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
import com.community.data.bean.home.PolicyBean;
import com.ftx.base.adapter.ListBaseAdapter;

public class ItemHomePolicyRlAdapter extends ListBaseAdapter<PolicyBean> {

    private int flag = 0;

    public ItemHomePolicyRlAdapter(Context mContext) {
        this.mContext = mContext;
    }

    public ItemHomePolicyRlAdapter(Context mContext, int flag) {
        this.mContext = mContext;
        this.flag = flag;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // mContext is reset to the parent's context so inflation uses the list's context;
        // attachToRoot is false and RecyclerView adds the row itself.
        mContext = parent.getContext();
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_home_policy, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast relies on onCreateViewHolder returning only this class's ViewHolder.
        ViewHolder viewHolder = (ViewHolder) holder;

        PolicyBean pob = mDataList.get(position);
        // An empty title or getZhaiyao clears that view, so a reused holder does not keep the
        // previous item's text.
        if(!TextUtils.isEmpty(pob.getTitle())){
            viewHolder.tittleText.setText(pob.getTitle());
        }else {
            viewHolder.tittleText.setText("");
        }
        if(!TextUtils.isEmpty(pob.getZhaiyao())){
            viewHolder.contextText.setText(pob.getZhaiyao());
        }else {
            viewHolder.contextText.setText("");
        }

    }

    protected class ViewHolder extends RecyclerView.ViewHolder{

        private TextView tittleText;
        private TextView contextText;
        private View lineV;

        /**
         * Each view is found once when the holder is built, then reused across binds.
         */
        public ViewHolder(View view){
            super(view);
            tittleText = view.findViewById(R.id.tittle_text);
            contextText = view.findViewById(R.id.context_text);
            lineV = view.findViewById(R.id.line_v);
        }
    }
}

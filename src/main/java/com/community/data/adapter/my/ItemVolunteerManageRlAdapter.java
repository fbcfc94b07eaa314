/*
 * Shows VolunteerBean records as rows of the item_volunteer_manage layout, with each volunteer's
 * name, phone and content text. onCreateViewHolder inflates a row and wraps its views in a
 * ViewHolder. onBindViewHolder takes the record at the given position from the inherited mDataList
 * and copies the three fields into their views.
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
import com.community.data.bean.my.VolunteerBean;
import com.ftx.base.adapter.ListBaseAdapter;

public class ItemVolunteerManageRlAdapter extends ListBaseAdapter<VolunteerBean> {
    private int flag = 0;
    public ItemVolunteerManageRlAdapter(Context mContext) {
        this.mContext = mContext;
    }

    public ItemVolunteerManageRlAdapter(Context mContext, int flag) {
        this.mContext = mContext;
        this.flag = flag;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with the parent's context picks up the RecyclerView's theme, and passing false
        // gives the row the parent's layout params without attaching it, since RecyclerView
        // attaches it itself.
        mContext = parent.getContext();
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_volunteer_manage, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ViewHolder itemHolder = (ViewHolder) holder;
        VolunteerBean bean = mDataList.get(position);
        // An empty value clears its view, so a reused row does not keep another volunteer's text.
        if (!TextUtils.isEmpty(bean.getVname())) {
            itemHolder.nameText.setText(bean.getVname());
        } else {
            itemHolder.nameText.setText("");
        }
        if (!TextUtils.isEmpty(bean.getTel())) {
            itemHolder.telText.setText(bean.getTel());
        } else {
            itemHolder.telText.setText("");
        }
        if (!TextUtils.isEmpty(bean.getContent())) {
            itemHolder.contextText.setText(bean.getContent());
        } else {
            itemHolder.contextText.setText("");
        }
    }

    protected class ViewHolder extends RecyclerView.ViewHolder {
        private TextView nameText,telText,contextText;
        private View lineV;
        /**
         * Looks up each view once per inflated row; an id missing from item_volunteer_manage
         * leaves its field null, and binding that field then fails.
         */
        public ViewHolder(View view) {
            super(view);
            nameText = view.findViewById(R.id.name_text);
            telText = view.findViewById(R.id.tel_text);
            contextText = view.findViewById(R.id.context_text);
            lineV = view.findViewById(R.id.line_v);
        }
    }
}

/*
 * Binds a list of MessageBean items to rows inflated from item_home_classify, each showing an
 * image and a title. RecyclerView calls onCreateViewHolder to inflate a row and look up its two
 * views once in ViewHolder, then onBindViewHolder to fill them from mDataList by position. The
 * context given to a constructor is replaced with the parent's context each time a row is created,
 * so inflation uses the hosting list's context.
 */
package com.community.data.adapter.home;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.community.data.R;
import com.community.data.bean.home.MessageBean;
import com.community.data.utils.ImageUtil;
import com.ftx.base.adapter.ListBaseAdapter;

public class ItemHomeClassifyRlAdapter extends ListBaseAdapter<MessageBean> {

    private int flag = 0;

    public ItemHomeClassifyRlAdapter(Context mContext) {
        this.mContext = mContext;
    }

    public ItemHomeClassifyRlAdapter(Context mContext, int flag) {
        this.mContext = mContext;
        this.flag = flag;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        mContext = parent.getContext();
        // attachToRoot is false because RecyclerView adds the row itself; parent still supplies
        // the layout params.
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_home_classify, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever returns this adapter's ViewHolder.
        ViewHolder viewHolder = (ViewHolder) holder;

        MessageBean mb = mDataList.get(position);
        // Only a non-empty URL is passed to ImageUtil. With an empty one, topImg is cleared so a
        // reused holder does not keep the picture it showed before.
        if (!TextUtils.isEmpty(mb.getImg_url())) {
            ImageUtil.display(viewHolder.topImg, mb.getImg_url(), 0);
        } else {
            viewHolder.topImg.setImageDrawable(null);
        }

        // The title follows the same rule: an empty one clears nameText.
        if (!TextUtils.isEmpty(mb.getTitle())) {
            viewHolder.nameText.setText(mb.getTitle());
        } else {
            viewHolder.nameText.setText("");
        }

    }

    protected class ViewHolder extends RecyclerView.ViewHolder{

        private ImageView topImg;
        private TextView nameText;

        public ViewHolder(View view){
            super(view);
            topImg = view.findViewById(R.id.top_img);
            nameText = view.findViewById(R.id.name_text);
        }
    }
}

/*
 * Lists UserManagerBean records as rows of the item_user_manage layout, showing name, phone, job,
 * sex, age and a review status label. onCreateViewHolder inflates a row, and its ViewHolder looks
 * up the text views once. onBindViewHolder reads the record at the position from the inherited
 * mDataList and copies each field into its view. Text fields that are null or empty are written as
 * empty strings, so a recycled row shows nothing stale.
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
import com.community.data.bean.my.UserManagerBean;
import com.ftx.base.adapter.ListBaseAdapter;

public class ItemUserManageRlAdapter extends ListBaseAdapter<UserManagerBean> {
    private int flag = 0;
    public ItemUserManageRlAdapter(Context mContext) {
        this.mContext = mContext;
    }

    public ItemUserManageRlAdapter(Context mContext, int flag) {
        this.mContext = mContext;
        this.flag = flag;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        mContext = parent.getContext();
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_user_manage, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ViewHolder itemHolder = (ViewHolder) holder;
        UserManagerBean bean = mDataList.get(position);
        if (TextUtils.isEmpty(bean.getUname())) {
            itemHolder.nameText.setText("");
        } else {
            itemHolder.nameText.setText(bean.getUname());
        }
        if (TextUtils.isEmpty(bean.getTel())) {
            itemHolder.telText.setText("");
        } else {
            itemHolder.telText.setText(bean.getTel());
        }

        if (TextUtils.isEmpty(bean.getJob())) {
            itemHolder.professionText.setText("");
        } else {
            itemHolder.professionText.setText(bean.getJob());
        }
        if (TextUtils.isEmpty(bean.getSex())) {
            itemHolder.sexText.setText("");
        } else {
            itemHolder.sexText.setText(bean.getSex());
        }
        // String concatenation turns the age into text, so setText shows the number rather than
        // treating an int as a string resource id.
        itemHolder.ageText.setText("" + bean.getAge());
        int status = bean.getStatus();
        // The numeric status picks one of three fixed labels: 1 shows the approved label, 0 the
        // not-yet-reviewed label and 2 the rejected label.
        switch (status) {
            case 1:
                itemHolder.statusText.setText("已通过");
                break;
            case 0:
                itemHolder.statusText.setText("未审核");
                break;
            case 2:
                itemHolder.statusText.setText("已拒绝");
                break;
        }
    }

    protected class ViewHolder extends RecyclerView.ViewHolder {
        /**
         * Holds the row's views, found once per inflated row, so binding does not search the
         * layout again on each scroll.
         */
        private TextView nameText,telText,statusText,sexText,ageText,professionText;
        private View lineV;
        public ViewHolder(View view) {
            super(view);
            nameText = view.findViewById(R.id.name_text);
            statusText = view.findViewById(R.id.status_text);
            telText = view.findViewById(R.id.tel_text);
            sexText = view.findViewById(R.id.sex_text);
            ageText = view.findViewById(R.id.age_text);
            professionText = view.findViewById(R.id.profession_text);
            lineV = view.findViewById(R.id.line_v);
        }
    }
}

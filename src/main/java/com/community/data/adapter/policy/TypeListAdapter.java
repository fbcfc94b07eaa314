/*
 * Shows each list item, cast to MessageBean, as a row with its title and an underline. The row
 * whose flag is set gets the main color and a visible underline. Tapping a title sets that item's
 * flag, clears the flag on every other item and redraws the list, so one highlighted row remains
 * after any tap.
 */
package com.community.data.adapter.policy;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.community.data.R;
import com.community.data.bean.home.MessageBean;
import com.community.data.common.CommonBaseAdapter;

import java.util.List;

public class TypeListAdapter<T> extends CommonBaseAdapter<T> {
    private int flag = 0;
    public TypeListAdapter(Activity context, List<T> list) {
        super(context, list);
    }

    public TypeListAdapter(Activity context, List<T> list, int flag) {
        super(context, list);
        this.flag = flag;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A row is inflated only when no recycled view is passed in. Its holder is stored as the
        // view's tag, so recycled rows skip the child lookups.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_home_type_list, null);
            ViewHolder holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        }

        // Items must be MessageBean, because initializeViews casts them to it. Any other type
        // throws ClassCastException.
        initializeViews((T) getItem(position), (ViewHolder) convertView.getTag(), position);

        return convertView;
    }

    private void initializeViews(T object, ViewHolder holder, final int position) {
        final MessageBean model = (MessageBean) object;

        holder.typeText.setText(model.getTitle());
        
        // Both branches set the color and the underline, because a recycled row would otherwise
        // keep the previous item's highlight.
        if(model.getFlag()){
            holder.typeText.setTextColor(context.getResources().getColor(R.color.main));
            holder.lineView.setVisibility(View.VISIBLE);
        }else  {
            holder.typeText.setTextColor(context.getResources().getColor(R.color.black));
            holder.lineView.setVisibility(View.INVISIBLE);
        }
        
        holder.typeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                model.setFlag(true);
                // For example, with three items and a tap on position 1, items 0 and 2 are cleared
                // and item 1 stays set. The position used is the one captured when the row was
                // bound.
                for(int i=0; i<itemList.size(); i++){
                    if(i != position)
                        ((MessageBean)itemList.get(i)).setFlag(false);
                }
                // Rebinding the visible rows makes the highlight follow the new flags.
                notifyDataSetChanged();
            }
        });
    }

    protected class ViewHolder {
        private TextView typeText, numText;
        private View lineView;

        public ViewHolder(View view) {
            typeText = view.findViewById(R.id.type_text);
            numText = view.findViewById(R.id.num_text);
            lineView = view.findViewById(R.id.line_view);
        }
    }

    private OnViewChangeListener mOnViewChangeListener;

    public void setViewOnChangeListener(OnViewChangeListener onViewChangeListener) {

        mOnViewChangeListener = onViewChangeListener;
    }

    public interface OnViewChangeListener {
        void OnClick(MessageBean model,int position, int type);
    }
}

// Stand-in for LRecyclerView, written from this app's calls.
package com.github.jdsjlzx.recyclerview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.interfaces.OnRefreshListener;

/**
 * RecyclerView with pull-to-refresh and load-more. A refresh or a load-more runs until
 * refreshComplete; while one runs, no other starts.
 */
public class LRecyclerView extends RecyclerView {
    private boolean mPullRefreshEnabled = true;
    private boolean mLoadMoreEnabled = true;
    private boolean mRefreshing;
    private boolean mLoadingMore;
    private boolean mNoMore;
    private OnRefreshListener mRefreshListener;
    private OnLoadMoreListener mLoadMoreListener;
    private float mDownY;

    public LRecyclerView(Context context) {
        super(context);
    }

    public LRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setPullRefreshEnabled(boolean enabled) {
        mPullRefreshEnabled = enabled;
    }

    public void setLoadMoreEnabled(boolean enabled) {
        mLoadMoreEnabled = enabled;
    }

    // 底部加载条的颜色；这里没有底部加载条
    public void setFooterViewColor(int indicatorColor, int hintColor, int backgroundColor) {
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        mRefreshListener = listener;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        mLoadMoreListener = listener;
    }

    public void forceToRefresh() {
        if (!mPullRefreshEnabled || mRefreshing || mRefreshListener == null)
            return;
        mRefreshing = true;
        mNoMore = false;
        mRefreshListener.onRefresh();
    }

    // Ends the refresh or load-more under way; the list may have changed, so no-more starts over.
    public void refreshComplete(int pageSize) {
        mRefreshing = false;
        mLoadingMore = false;
        mNoMore = false;
    }

    public void setNoMore(boolean noMore) {
        mNoMore = noMore;
        mLoadingMore = false;
    }

    // Also runs with (0, 0) after a layout that changes the visible rows, e.g. after new data.
    @Override
    public void onScrolled(int dx, int dy) {
        super.onScrolled(dx, dy);
        LayoutManager lm = getLayoutManager();
        if (mLoadMoreEnabled && !mRefreshing && !mLoadingMore && !mNoMore && mLoadMoreListener != null
                && lm instanceof LinearLayoutManager && lm.getItemCount() > 0
                && ((LinearLayoutManager) lm).findLastVisibleItemPosition() == lm.getItemCount() - 1) {
            mLoadingMore = true;
            mLoadMoreListener.onLoadMore();
        }
    }

    // 在顶部向下拉过 60dp 后松手即刷新
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mDownY = ev.getY();
        } else if (ev.getActionMasked() == MotionEvent.ACTION_UP && !canScrollVertically(-1)
                && ev.getY() - mDownY > 60 * getResources().getDisplayMetrics().density) {
            // LRecyclerView draws a refresh header that follows the finger and stays visible while
            // refreshing. This stub draws nothing and only measures the pull distance when the
            // finger lifts.
            forceToRefresh();
        }
        return super.dispatchTouchEvent(ev);
    }
}

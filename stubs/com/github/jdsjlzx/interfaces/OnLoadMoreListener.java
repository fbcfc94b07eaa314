// Stand-in for LRecyclerView's OnLoadMoreListener, written from this app's calls.
package com.github.jdsjlzx.interfaces;

public interface OnLoadMoreListener {
    void onLoadMore();
}

/*
 * Callback with one no-argument method for a load-more request.
 */
package com.vellatia.vellatia.widget.swipe_refersh_view;

/**
 * 加载更多监听回调
 */

public interface OnLoadMoreListener {
    void onLoadMore();
}

/*
 * Callback with one no-argument method for a pull-to-refresh request.
 */
package com.vellatia.vellatia.widget.swipe_refersh_view;

/**
 *下拉刷新监听回调
 */

public interface OnRefreshListener {
    void onRefresh();
}

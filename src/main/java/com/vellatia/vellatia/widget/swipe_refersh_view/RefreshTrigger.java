/*
 * Six callbacks, one per refresh state, with onStart giving header and final heights and onMove
 * the distance moved.
 */
package com.vellatia.vellatia.widget.swipe_refersh_view;

/**
 * 下拉刷新的状态回调接口，根据不同的状态，对应显示不同的视图
 */

public interface RefreshTrigger {

    void onStart(boolean automatic, int headerHeight, int finalHeight);

    void onMove(boolean finished, boolean automatic, int moved);

    void onRefresh();

    void onRelease();

    void onComplete();

    void onReset();
}

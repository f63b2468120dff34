package com.vellatia.vellatia.module.cases;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;

/**
 * 临床资料各页的基类：页面显示或隐藏时调用 onFragmentVisibleChange，子类在首次显示时加载数据。
 * ViewPager 可能在视图创建前告知可见，这时等到视图创建后再调用。
 */
public class ClinicalDataBaseFragement extends Fragment {

    protected View rootView;
    private boolean viewCreated;
    private boolean visible;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (viewCreated) {
            changeVisible(isVisibleToUser);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        viewCreated = true;
        if (getUserVisibleHint()) {
            changeVisible(true);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        viewCreated = false;
        visible = false;
        // rootView 会再次返回，先从旧的父布局移除
        if (rootView != null && rootView.getParent() != null) {
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        }
    }

    private void changeVisible(boolean isVisible) {
        if (visible != isVisible) {
            visible = isVisible;
            onFragmentVisibleChange(isVisible);
        }
    }

    /** 页面显示（true）或隐藏（false）时调用 */
    protected void onFragmentVisibleChange(boolean isVisible) {
    }
}

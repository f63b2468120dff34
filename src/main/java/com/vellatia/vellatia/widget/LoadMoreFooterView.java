/*
 * Footer under a list that maps a Status to what the user sees: nothing, a spinner with loading
 * text, or a message for the end of the list, an error or one of several empty-list cases.
 * setStatus remembers the state and updates the views, and canLoadMore lets the list ask whether
 * another page may be requested. The constructor starts in GONE.
 */
package com.vellatia.vellatia.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.vellatia.vellatia.R;

/**
 * 列表底部的加载更多视图：加载中、没有更多、加载失败以及各页面的无数据提示
 */
public class LoadMoreFooterView extends FrameLayout {

    /**
     * Each value other than GONE selects one string in textOf; LOADING and LOADINGFIRST share the
     * loading text and are the only ones that show the progress bar.
     */
    public enum Status {
        GONE, LOADING, LOADINGFIRST, THE_END, ERROR, NODATALIST, NODATALISTTRAIN, NODATALISTORDER,
        NODATALISTORDER2, NODATASEARCH, NODATASEARCHTRAIN, NODATATREAT, NODATAANALYSIS
    }

    private View contentLayout;
    private View progressBar;
    private TextView statusText;
    private Status mStatus;

    public LoadMoreFooterView(Context context) {
        this(context, null);
    }

    public LoadMoreFooterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.layout_irecyclerview_load_more_footer_view, this, true);
        contentLayout = findViewById(R.id.loadMoreContent);
        progressBar = findViewById(R.id.loadMoreProgress);
        statusText = findViewById(R.id.loadMoreText);
        setStatus(Status.GONE);
    }

    public void setStatus(Status status) {
        mStatus = status;
        // GONE hides the whole content and leaves text and spinner as they were, so the next
        // visible status sets both again.
        if (status == Status.GONE) {
            contentLayout.setVisibility(View.GONE);
            return;
        }
        contentLayout.setVisibility(View.VISIBLE);
        boolean loading = status == Status.LOADING || status == Status.LOADINGFIRST;
        progressBar.setVisibility(loading ? View.VISIBLE : View.GONE);
        statusText.setText(textOf(status));
    }

    /**
     * GONE (nothing shown) and LOADING (set after a page with more to come) allow the next page;
     * the end, error and empty states stop paging.
     */
    public boolean canLoadMore() {
        return mStatus == Status.GONE || mStatus == Status.LOADING;
    }

    private int textOf(Status status) {
        // Returns a string resource id for TextView.setText(int); LOADING, LOADINGFIRST and GONE
        // fall through to the loading text, though setStatus never passes GONE here.
        switch (status) {
            case THE_END:
                return R.string.load_more_the_end;
            case ERROR:
                return R.string.load_more_error;
            case NODATALIST:
                return R.string.load_more_no_data_list;
            case NODATALISTTRAIN:
                return R.string.load_more_no_data_list_train;
            case NODATALISTORDER:
                return R.string.load_more_no_data_list_order;
            case NODATALISTORDER2:
                return R.string.load_more_no_data_list_order2;
            case NODATASEARCH:
                return R.string.load_more_no_data_search;
            case NODATASEARCHTRAIN:
                return R.string.load_more_no_data_search_train;
            case NODATATREAT:
                return R.string.load_more_no_data_treat;
            case NODATAANALYSIS:
                return R.string.load_more_no_data_analysis;
            default:
                return R.string.load_more_loading;
        }
    }
}

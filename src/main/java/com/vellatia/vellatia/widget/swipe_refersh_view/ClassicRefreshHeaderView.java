/*
 * Pull-to-refresh header driven through the RefreshTrigger callbacks: onStart stores the drag
 * distance at which release starts a refresh, onMove switches the hint between pull and release as
 * the drag passes it, onRefresh shows the spinner with a refreshing text, and onComplete and
 * onReset hide the spinner again.
 */
package com.vellatia.vellatia.widget.swipe_refersh_view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.vellatia.vellatia.R;

/**
 * IRecyclerView 的下拉刷新头：提示文字和刷新中的进度圈
 */
public class ClassicRefreshHeaderView extends FrameLayout implements RefreshTrigger {

    private View progressBar;
    private TextView statusText;
    private int finalHeight;

    public ClassicRefreshHeaderView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.layout_irecyclerview_refresh_header_view, this, true);
        progressBar = findViewById(R.id.refreshProgress);
        statusText = findViewById(R.id.refreshText);
        onReset();
    }

    @Override
    public void onStart(boolean automatic, int headerHeight, int finalHeight) {
        this.finalHeight = finalHeight;
        progressBar.setVisibility(View.GONE);
        statusText.setText(R.string.refresh_header_pull);
    }

    @Override
    public void onMove(boolean finished, boolean automatic, int moved) {
        if (!finished) {
            // Only while dragging; reaching finalHeight exactly already shows release. Example:
            // finalHeight 120 and moved 130 show the release text.
            statusText.setText(moved >= finalHeight ? R.string.refresh_header_release : R.string.refresh_header_pull);
        }
    }

    @Override
    public void onRefresh() {
        progressBar.setVisibility(View.VISIBLE);
        statusText.setText(R.string.refresh_header_refreshing);
    }

    @Override
    public void onRelease() {
    }

    @Override
    public void onComplete() {
        // Only the spinner is hidden; the refreshing text stays until onStart or onReset restores
        // the pull hint.
        progressBar.setVisibility(View.GONE);
    }

    @Override
    public void onReset() {
        progressBar.setVisibility(View.GONE);
        statusText.setText(R.string.refresh_header_pull);
    }
}

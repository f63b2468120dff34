/*
 * A RecyclerView with pull-to-refresh and load-more, built by wrapping the caller's adapter.
 * WrapperAdapter puts the refresh header container at position 0 and the load-more footer at the
 * last position, and passes every other position to the inner adapter shifted down by one; its
 * observer shifts the inner adapter's change notices up by one. onTouchEvent drives a small state
 * machine on status: a downward drag with the header at the top moves to pulling, and the header
 * is resized to half the pull. On release the list either refreshes or resets, and while it
 * refreshes touches are no longer used for pulling. onScrolled asks for more data once the footer
 * is the last visible item. Listener calls are posted to the main looper through handler rather
 * than made inline.
 */
package com.vellatia.vellatia.widget.swipe_refersh_view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.vellatia.vellatia.widget.LoadMoreFooterView;

import java.util.List;

/**
 * 支持下拉刷新和加载更多的 RecyclerView。setIAdapter 给的适配器被包在刷新头（位置 0）和
 * 加载更多尾（最后一项）之间，内层适配器收到的位置不含刷新头。
 */
public class IRecyclerView extends RecyclerView {

    /**
     * Any inner adapter view type equal to one of these two values would be treated as the header
     * or the footer, because onCreateViewHolder checks them before delegating.
     */
    private static final int TYPE_REFRESH_HEADER = Integer.MIN_VALUE;
    private static final int TYPE_LOAD_MORE_FOOTER = Integer.MIN_VALUE + 1;

    /**
     * DEFAULT moves to PULLING on a downward drag at the top. PULLING moves to REFRESHING on a
     * release past the threshold, and setRefreshing(true) also sets REFRESHING. resetHeader is the
     * only way back to DEFAULT.
     */
    private static final int STATUS_DEFAULT = 0;
    private static final int STATUS_PULLING = 1;
    private static final int STATUS_REFRESHING = 2;

    /**
     * This one container is the item view of position 0, and onCreateViewHolder returns it for
     * every header holder. Only its layout height changes, through setHeaderHeight.
     */
    private final FrameLayout refreshHeaderContainer;
    private final ClassicRefreshHeaderView refreshHeaderView;
    private final LoadMoreFooterView loadMoreFooterView;
    /**
     * The header's natural height, measured once in the constructor. It is both the height a
     * release must reach to start a refresh and the height held while refreshing.
     */
    private final int refreshFinalHeight;
    private final Handler handler = new Handler(Looper.getMainLooper());

    private WrapperAdapter wrapperAdapter;
    private OnRefreshListener onRefreshListener;
    private OnLoadMoreListener onLoadMoreListener;
    private boolean refreshEnabled = true;
    private boolean loadMoreEnabled = true;
    /** Set when onLoadMore was called; cleared when the caller reports back via setLoadMoreEnabled. */
    private boolean loadMoreRequested;
    private int status = STATUS_DEFAULT;
    /**
     * lastTouchY is the Y of the previous event, used to get each move's dy. pullDistance is the
     * total finger travel, clamped at 0, and the header shows half of it.
     */
    private float lastTouchY;
    private float pullDistance;

    private final Runnable notifyRefresh = new Runnable() {
        @Override
        public void run() {
            // Status is checked again when the posted task runs, so a setRefreshing(false) between
            // the post and the run drops the call.
            if (status == STATUS_REFRESHING && onRefreshListener != null) {
                onRefreshListener.onRefresh();
            }
        }
    };

    private final Runnable notifyLoadMore = new Runnable() {
        @Override
        public void run() {
            if (onLoadMoreListener != null) {
                onLoadMoreListener.onLoadMore();
            }
        }
    };

    public IRecyclerView(Context context) {
        this(context, null);
    }

    public IRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        refreshHeaderView = new ClassicRefreshHeaderView(context);
        // UNSPECIFIED in both directions lets the header report its natural size, with no parent
        // limit.
        refreshHeaderView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        refreshFinalHeight = refreshHeaderView.getMeasuredHeight();
        // The container's height follows the pull; the header keeps its own height at the bottom.
        refreshHeaderContainer = new FrameLayout(context);
        refreshHeaderContainer.addView(refreshHeaderView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, refreshFinalHeight, Gravity.BOTTOM));
        // Starting at height 0 keeps the header hidden until it is pulled or refreshing begins.
        refreshHeaderContainer.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
        loadMoreFooterView = new LoadMoreFooterView(context);
        loadMoreFooterView.setLayoutParams(new RecyclerView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public void setIAdapter(RecyclerView.Adapter adapter) {
        // The old inner adapter must stop reporting to the wrapper being replaced. A null adapter
        // throws NullPointerException in the WrapperAdapter constructor.
        if (wrapperAdapter != null) {
            wrapperAdapter.adapter.unregisterAdapterDataObserver(wrapperAdapter.observer);
        }
        wrapperAdapter = new WrapperAdapter(adapter);
        setAdapter(wrapperAdapter);
    }

    public View getLoadMoreFooterView() {
        return loadMoreFooterView;
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        onRefreshListener = listener;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        onLoadMoreListener = listener;
    }

    public void setRefreshEnabled(boolean enabled) {
        refreshEnabled = enabled;
    }

    public void setLoadMoreEnabled(boolean enabled) {
        // Any call, with true or false, clears loadMoreRequested. The caller has to call this
        // after each load, or onScrolled never asks for more again.
        loadMoreEnabled = enabled;
        loadMoreRequested = false;
    }

    /**
     * true shows the refreshing header and then calls the refresh listener (posted, so a listener
     * set right after this call still gets it); false hides the header.
     */
    public void setRefreshing(boolean refreshing) {
        if (refreshing) {
            // setRefreshing(true) while already refreshing, or setRefreshing(false) while not
            // refreshing, does nothing.
            if (status != STATUS_REFRESHING) {
                refreshHeaderView.onStart(true, refreshFinalHeight, refreshFinalHeight);
                startRefreshing();
            }
        } else if (status == STATUS_REFRESHING) {
            refreshHeaderView.onComplete();
            resetHeader();
        }
    }

    private void startRefreshing() {
        status = STATUS_REFRESHING;
        setHeaderHeight(refreshFinalHeight);
        refreshHeaderView.onRefresh();
        handler.post(notifyRefresh);
    }

    private void resetHeader() {
        status = STATUS_DEFAULT;
        pullDistance = 0;
        setHeaderHeight(0);
        refreshHeaderView.onReset();
    }

    private void setHeaderHeight(int height) {
        // Changes the layout params set in the constructor in place; requestLayout is needed
        // because the new height only shows up after the next layout.
        refreshHeaderContainer.getLayoutParams().height = height;
        refreshHeaderContainer.requestLayout();
    }

    /** canScrollVertically(-1) is no help here: the empty header at position 0 does not count as visible. */
    private boolean isHeaderAtTop() {
        // getParent() == this means position 0 is attached right now. A top at or below the
        // padding means nothing above it has been scrolled out of view.
        return refreshHeaderContainer.getParent() == this && refreshHeaderContainer.getTop() >= getPaddingTop();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        if (e.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // When a child takes ACTION_DOWN, this view's onTouchEvent may first see a MOVE.
            // Recording Y here keeps that first dy from being measured from an old position.
            lastTouchY = e.getY();
        }
        return super.onInterceptTouchEvent(e);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        // While refreshing, or with refresh turned off, every event goes straight to
        // RecyclerView's normal handling.
        if (refreshEnabled && status != STATUS_REFRESHING) {
            switch (e.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    lastTouchY = e.getY();
                    break;
                case MotionEvent.ACTION_MOVE:
                    float dy = e.getY() - lastTouchY;
                    lastTouchY = e.getY();
                    // Once pulling, upward moves are handled here too, so dragging back up shrinks
                    // the header instead of scrolling the list.
                    if (status == STATUS_PULLING || (dy > 0 && isHeaderAtTop())) {
                        if (status == STATUS_DEFAULT) {
                            status = STATUS_PULLING;
                            refreshHeaderView.onStart(false, refreshFinalHeight, refreshFinalHeight);
                        }
                        // Half the finger movement, for a little resistance.
                        pullDistance = Math.max(0, pullDistance + dy);
                        // For example, a pullDistance of 150 gives a header 75 high. Any
                        // pullDistance under 2 truncates to 0.
                        int height = (int) (pullDistance / 2);
                        setHeaderHeight(height);
                        refreshHeaderView.onMove(false, false, height);
                        // A pull dragged back to nothing returns to DEFAULT, so later moves scroll
                        // the list again.
                        if (height == 0) {
                            resetHeader();
                        }
                        // Consuming the move keeps super from also scrolling the list by the same
                        // amount.
                        return true;
                    }
                    break;
                case MotionEvent.ACTION_UP:
                // A cancelled gesture is handled like a release, so it can also start a refresh.
                case MotionEvent.ACTION_CANCEL:
                    if (status == STATUS_PULLING) {
                        // The same half is compared with the threshold. With a refreshFinalHeight
                        // of 120, pullDistance must reach at least 240.
                        if (pullDistance / 2 >= refreshFinalHeight) {
                            refreshHeaderView.onRelease();
                            // startRefreshing does not clear pullDistance, so it is cleared here
                            // for the next pull.
                            pullDistance = 0;
                            startRefreshing();
                        } else {
                            resetHeader();
                        }
                    }
                    break;
            }
        }
        return super.onTouchEvent(e);
    }

    @Override
    public void onScrolled(int dx, int dy) {
        super.onScrolled(dx, dy);
        // Also called after a layout that changed the visible items.
        if (!loadMoreEnabled || loadMoreRequested || onLoadMoreListener == null || wrapperAdapter == null
                || !loadMoreFooterView.canLoadMore() || !(getLayoutManager() instanceof LinearLayoutManager)) {
            return;
        }
        int count = wrapperAdapter.getItemCount();
        int last = ((LinearLayoutManager) getLayoutManager()).findLastVisibleItemPosition();
        // count > 2 means the inner adapter has at least one item besides the header and footer.
        // With 10 inner items count is 12, and a last visible position of 11 is the footer.
        if (count > 2 && last == count - 1) {
            loadMoreRequested = true;
            // Posting lets the listener run after the current scroll or layout pass has returned.
            handler.post(notifyLoadMore);
        }
    }

    /**
     * Marks the header and footer holders, which both onBindViewHolder overloads skip.
     */
    private static class FixedViewHolder extends RecyclerView.ViewHolder {
        FixedViewHolder(View itemView) {
            super(itemView);
        }
    }

    private class WrapperAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        final RecyclerView.Adapter adapter;

        /**
         * Each position is shifted by one for the header at position 0. For example, an inner
         * insert at 0 becomes a wrapper insert at 1.
         */
        final AdapterDataObserver observer = new AdapterDataObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                notifyItemRangeChanged(positionStart + 1, itemCount);
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
                notifyItemRangeChanged(positionStart + 1, itemCount, payload);
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                notifyItemRangeInserted(positionStart + 1, itemCount);
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                notifyItemRangeRemoved(positionStart + 1, itemCount);
            }

            @Override
            public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                notifyItemMoved(fromPosition + 1, toPosition + 1);
            }
        };

        WrapperAdapter(RecyclerView.Adapter adapter) {
            this.adapter = adapter;
            adapter.registerAdapterDataObserver(observer);
        }

        @Override
        public int getItemCount() {
            // With an empty inner adapter the count is 2, the header and the footer.
            return adapter.getItemCount() + 2;
        }

        @Override
        public int getItemViewType(int position) {
            // With 3 inner items the count is 5: position 0 is the header, positions 1 to 3 map to
            // inner 0 to 2, and position 4 is the footer.
            if (position == 0) {
                return TYPE_REFRESH_HEADER;
            } else if (position == getItemCount() - 1) {
                return TYPE_LOAD_MORE_FOOTER;
            }
            return adapter.getItemViewType(position - 1);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == TYPE_REFRESH_HEADER) {
                return new FixedViewHolder(refreshHeaderContainer);
            } else if (viewType == TYPE_LOAD_MORE_FOOTER) {
                return new FixedViewHolder(loadMoreFooterView);
            }
            return adapter.onCreateViewHolder(parent, viewType);
        }

        @SuppressWarnings("unchecked")
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // The fixed views need no binding. The touch code drives the header, and the footer is
            // reached through getLoadMoreFooterView.
            if (!(holder instanceof FixedViewHolder)) {
                adapter.onBindViewHolder(holder, position - 1);
            }
        }

        @SuppressWarnings("unchecked")
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List<Object> payloads) {
            if (!(holder instanceof FixedViewHolder)) {
                adapter.onBindViewHolder(holder, position - 1, payloads);
            }
        }
    }
}

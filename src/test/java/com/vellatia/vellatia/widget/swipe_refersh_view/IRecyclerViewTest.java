/*
 * Tests under Robolectric when an IRecyclerView calls its refresh and load-more listeners. Each
 * listener appends a word to calls, and each test compares the whole list as a string, so one
 * assertion checks both which callbacks ran and how many times. setUp hosts the list in a real
 * activity at 480 by 800 with a three-row adapter.
 */
package com.vellatia.vellatia.widget.swipe_refersh_view;

import android.app.Activity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.vellatia.vellatia.widget.LoadMoreFooterView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class IRecyclerViewTest {

    private IRecyclerView list;
    private LoadMoreFooterView footer;
    private final List<String> calls = new ArrayList<>();
    /**
     * getItemCount reads this field each time, so a test changes the data size by setting it and
     * then notifying the adapter.
     */
    private int rows = 3;

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        list = new IRecyclerView(activity);
        activity.setContentView(list, new ViewGroup.LayoutParams(480, 800));
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setIAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                return new RecyclerView.ViewHolder(new TextView(parent.getContext())) {
                };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                ((TextView) holder.itemView).setText("row " + position);
            }

            @Override
            public int getItemCount() {
                return rows;
            }
        });
        // The cast relies on the list's footer being a LoadMoreFooterView; the tests set its
        // status to allow or stop loading.
        footer = (LoadMoreFooterView) list.getLoadMoreFooterView();
        list.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                calls.add("refresh");
            }
        });
        list.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                calls.add("more");
            }
        });
    }

    private void layout() {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        // Measure and layout alone leave posted work queued; idling the main looper runs it before
        // the test asserts.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void settingRefreshingCallsTheRefreshListenerOnce() {
        list.setLoadMoreEnabled(false);
        list.setRefreshing(true);
        // A repeated call with the same value must not refresh again: the assertion allows exactly
        // one "refresh".
        list.setRefreshing(true);
        // Runs the refresh callback even if it was posted rather than called at once.
        ShadowLooper.idleMainLooper();
        assertEquals("[refresh]", calls.toString());
    }

    @Test
    public void reachingTheLastRowLoadsMoreOnlyWhileTheFooterAllowsIt() {
        list.setLoadMoreEnabled(true);
        footer.setStatus(LoadMoreFooterView.Status.LOADING);
        layout();
        // A second layout with nothing changed must not ask again, so calls still holds a single
        // "more".
        layout();
        assertEquals("[more]", calls.toString());

        // the caller re-enables after its page came back; at the end nothing more is asked
        footer.setStatus(LoadMoreFooterView.Status.THE_END);
        list.setLoadMoreEnabled(true);
        rows = 4;
        // With THE_END set, re-enabling and adding a fourth row must bring no second "more".
        list.getAdapter().notifyDataSetChanged();
        layout();
        assertEquals("[more]", calls.toString());
    }
}

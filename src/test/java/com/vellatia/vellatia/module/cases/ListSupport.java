package com.vellatia.vellatia.module.cases;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.vellatia.vellatia.R;
import com.vellatia.vellatia.TestSupport;
import com.vellatia.vellatia.app.MyApp;
import com.vellatia.vellatia.widget.swipe_refersh_view.IRecyclerView;

import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

/** Reads and drives the app's IRecyclerView lists (header at 0, footer last) in the tests. */
public class ListSupport {

    /**
     * Fixed 480x800 bounds give the RecyclerView a size so it creates rows and can scroll. Idling
     * the main looper runs the work posted by layout.
     */
    public static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 480, 800);
        ShadowLooper.idleMainLooper();
    }

    /** The shown fragment of a class in the activity's manager (the tabs hide the others). */
    public static <T extends Fragment> T shown(FragmentActivity activity, Class<T> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f) && !f.isHidden()) {
                return type.cast(f);
            }
        }
        // Null when no fragment of the type is shown. Callers then fail on getView().
        return null;
    }

    /** The hospital the API side sees, as the hid cookie "hospitalId_officeId" (the expert may not use 102). */
    public static void hospital(String hid) {
        // Sets the hid cookie on the app's base URL, so later requests carry this hospital.
        MyApp.getMyApplication().setCookie(HttpUrl.parse(MyApp.BASE_URL), Collections.singletonList(
                new Cookie.Builder().name("hid").domain(MyApp.BASE_URL_DOMAIN).value(hid).build()));
    }

    public static IRecyclerView list(Fragment fragment) {
        return (IRecyclerView) fragment.getView().findViewById(R.id.iRecyclerView);
    }

    public static int rows(IRecyclerView list) {
        // The header and footer take 2 adapter items, so an empty list gives 0.
        return list.getAdapter().getItemCount() - 2;
    }

    /** Row i bound afresh by the app's adapter (its click listener included). */
    public static View row(IRecyclerView list, int i) {
        RecyclerView.Adapter adapter = list.getAdapter();
        // Row i is adapter position i + 1, because of the header. A fresh holder is bound, so rows
        // off screen can be read too.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(i + 1));
        adapter.bindViewHolder(holder, i + 1);
        return holder.itemView;
    }

    public static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    public static String footer(IRecyclerView list) {
        View footer = list.getLoadMoreFooterView();
        // Returns "" when the footer content is hidden, so a hidden footer matches no message.
        return footer.findViewById(R.id.loadMoreContent).getVisibility() == View.VISIBLE
                ? text(footer, R.id.loadMoreText) : "";
    }

    /** Scrolls to the last row, which asks for the next page while the list allows it. */
    public static void loadMore(IRecyclerView list) {
        layout(list);
        // Layout before the scroll gives it a size. Layout after it brings the last item on
        // screen, which is what asks for the next page.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        layout(list);
        TestSupport.waitForNetwork();
    }

    /** Loads pages until the footer stops saying that more are coming. */
    public static void loadAll(IRecyclerView list) {
        // The cap of 10 pages stops the loop when a footer keeps its loading text.
        for (int i = 0; i < 10 && footer(list).equals("正在加载..."); i++) {
            loadMore(list);
        }
    }

    /** Pulls to refresh; true when the app told the list that its rows changed. */
    public static boolean refreshTellsTheList(IRecyclerView list) {
        // An array holds the flag so the anonymous observer can set it. Only onChanged() counts,
        // so item-range notifications leave it false. The observer stays registered afterwards.
        final boolean[] told = {false};
        list.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                told[0] = true;
            }
        });
        list.setRefreshing(true);
        TestSupport.waitForNetwork();
        return told[0];
    }

    /** The index of the row whose text view id shows text, or -1. */
    public static int find(IRecyclerView list, int id, String text) {
        // Binds each row in turn and returns the first match.
        for (int i = 0; i < rows(list); i++) {
            if (text(row(list, i), id).equals(text)) {
                return i;
            }
        }
        return -1;
    }

    /** The visible views of a class under root, in order. */
    public static <T extends View> List<T> views(View root, Class<T> type) {
        List<T> out = new ArrayList<>();
        // Only the view's own visibility is checked. Children of a hidden group are still visited
        // and can be returned.
        if (type.isInstance(root) && root.getVisibility() == View.VISIBLE) {
            out.add(type.cast(root));
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                out.addAll(views(((ViewGroup) root).getChildAt(i), type));
            }
        }
        return out;
    }

    public static List<String> texts(View root, Class<? extends TextView> type) {
        List<String> out = new ArrayList<>();
        for (TextView view : views(root, type)) {
            out.add(view.getText().toString());
        }
        return out;
    }
}

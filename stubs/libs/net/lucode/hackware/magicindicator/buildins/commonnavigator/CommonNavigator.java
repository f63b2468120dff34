// Stand-in for MagicIndicator's CommonNavigator: a horizontally scrolling strip of the adapter's
// titles with its indicator drawn over them, following the pager.
package net.lucode.hackware.magicindicator.buildins.commonnavigator;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import net.lucode.hackware.magicindicator.abs.IPagerNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

import java.util.ArrayList;
import java.util.List;

public class CommonNavigator extends HorizontalScrollView implements IPagerNavigator {
    private CommonNavigatorAdapter adapter;
    private float scrollPivotX = 0.5f;
    private final FrameLayout content;
    private final LinearLayout titleContainer;
    private final List<View> titles = new ArrayList<>();
    private IPagerIndicator indicator;
    private int selected;

    public CommonNavigator(Context context) {
        super(context);
        setHorizontalScrollBarEnabled(false);
        setFillViewport(true);
        content = new FrameLayout(context);
        addView(content, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        titleContainer = new LinearLayout(context);
        content.addView(titleContainer, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /** Where the selected title is kept while the strip scrolls: 0 left edge .. 1 right edge. */
    public void setScrollPivotX(float scrollPivotX) {
        this.scrollPivotX = scrollPivotX;
    }

    public void setAdapter(CommonNavigatorAdapter adapter) {
        // Only stores the adapter; titles and indicator are built in onAttachToMagicIndicator, so
        // an adapter set after MagicIndicator.setNavigator shows nothing until the navigator is
        // attached again, unlike the library, which rebuilds when its adapter is set.
        this.adapter = adapter;
    }

    @Override
    public void onAttachToMagicIndicator() {
        titleContainer.removeAllViews();
        titles.clear();
        if (indicator instanceof View) {
            content.removeView((View) indicator);
        }
        indicator = null;
        int count = adapter == null ? 0 : adapter.getCount();
        for (int i = 0; i < count; i++) {
            View title = (View) adapter.getTitleView(getContext(), i);
            titleContainer.addView(title, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            titles.add(title);
        }
        if (adapter != null) {
            indicator = adapter.getIndicator(getContext());
        }
        if (indicator != null) {
            if (indicator instanceof View) {
                content.addView((View) indicator, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
            }
            indicator.onPositionDataProvide(titles);
        }
        onPageSelected(Math.max(0, Math.min(selected, count - 1)));
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        int count = titles.size();
        if (positionOffset > 0) {
            for (int i = 0; i < count; i++) {
                IPagerTitleView title = (IPagerTitleView) titles.get(i);
                if (i == position) {
                    // leftToRight is always true in this stub, while the library works out the
                    // scroll direction.
                    title.onLeave(i, count, positionOffset, true);
                } else if (i == position + 1) {
                    title.onEnter(i, count, positionOffset, true);
                }
            }
        }
        if (indicator != null) {
            indicator.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
        if (position >= 0 && position < count) {
            float from = scrollTarget(position);
            float to = position + 1 < count ? scrollTarget(position + 1) : from;
            scrollTo((int) (from + (to - from) * positionOffset), 0);
        }
    }

    @Override
    public void onPageSelected(final int position) {
        selected = position;
        int count = titles.size();
        for (int i = 0; i < count; i++) {
            IPagerTitleView title = (IPagerTitleView) titles.get(i);
            if (i == position) {
                title.onSelected(i, count);
            } else {
                title.onDeselected(i, count);
            }
        }
        if (indicator != null) {
            indicator.onPageSelected(position);
        }
        // the titles may not be laid out yet
        post(new Runnable() {
            @Override
            public void run() {
                if (position >= 0 && position < titles.size() && position == selected) {
                    smoothScrollTo((int) scrollTarget(position), 0);
                }
            }
        });
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (indicator != null) {
            indicator.onPageScrollStateChanged(state);
        }
    }

    private float scrollTarget(int index) {
        View title = titles.get(index);
        return title.getLeft() + title.getWidth() / 2f - getWidth() * scrollPivotX;
    }
}

/*
 * Tab title for a MagicIndicator navigator that blends between a normal and a selected look. The
 * select, deselect, leave and enter callbacks each pass a 0–1 selected fraction to show, which
 * sets colour and scale together. Setting the normal colour also applies it at once.
 */
package com.vellatia.vellatia.widget;

import android.animation.ArgbEvaluator;
import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

import com.vellatia.vellatia.util.TC_UnitsConvertUtil;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

/**
 * 培训分类标签：选中时文字变为选中色并放大，滑动时颜色和大小随之渐变
 */
public class TC_ScalePagerTitleView extends TextView implements IPagerTitleView {
    private static final float MIN_SCALE = 0.75f;
    private static final ArgbEvaluator EVALUATOR = new ArgbEvaluator();

    private int normalColor;
    private int selectedColor;

    public TC_ScalePagerTitleView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        int padding = TC_UnitsConvertUtil.dip2px(context, 10);
        setPadding(padding, 0, padding, 0);
        setSingleLine();
    }

    public void setNormalColor(int normalColor) {
        this.normalColor = normalColor;
        setTextColor(normalColor);
    }

    public void setSelectedColor(int selectedColor) {
        this.selectedColor = selectedColor;
    }

    @Override
    public void onSelected(int index, int totalCount) {
        show(1f);
    }

    @Override
    public void onDeselected(int index, int totalCount) {
        show(0f);
    }

    @Override
    public void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight) {
        // Leaving, the selected part shrinks as the swipe advances: leavePercent 0.25 gives 0.75.
        show(1f - leavePercent);
    }

    @Override
    public void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight) {
        show(enterPercent);
    }

    /** selectedPart 0: normal colour and small; 1: selected colour and full size. */
    private void show(float selectedPart) {
        // ArgbEvaluator blends each channel; at 0.5 each channel lies halfway between normal and
        // selected.
        setTextColor((Integer) EVALUATOR.evaluate(selectedPart, normalColor, selectedColor));
        // Example: 0.5 gives 0.75 + 0.25 × 0.5 = 0.875. Scale is a drawing property, so the tab's
        // measured width stays that of the full-size text.
        float scale = MIN_SCALE + (1f - MIN_SCALE) * selectedPart;
        setScaleX(scale);
        setScaleY(scale);
    }
}

/*
 * Horizontal row inflated from a layout holding a title, a secondary text and a right-hand arrow;
 * the constructor takes the title from android:text, and setters change the texts or show the
 * arrow with a given image.
 */
package com.vellatia.vellatia.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vellatia.vellatia.R;

/**
 * 左侧蓝色竖线的标题栏：标题、橙色补充文字和右侧箭头（设置后才显示）。
 * 标题可在布局中用 android:text 给出。
 */
public class BlueVerticalLineTextView extends LinearLayout {

    private TextView titleText;
    private TextView orangeText;
    private ImageView rightArrow;

    public BlueVerticalLineTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.view_blue_vertical_line_text, this, true);
        titleText = findViewById(R.id.blueLineTitle);
        orangeText = findViewById(R.id.blueLineOrangeText);
        rightArrow = findViewById(R.id.blueLineRightArrow);
        // Only android:text is read; without it a null title leaves the view empty. The TypedArray
        // is recycled straight after.
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.text});
        titleText.setText(a.getText(0));
        a.recycle();
    }

    public void setTitle(String title) {
        titleText.setText(title);
    }

    public void setOrangeText(String text) {
        orangeText.setText(text);
    }

    public void setRightArrowResource(int resId) {
        rightArrow.setImageResource(resId);
        // Only this method sets the arrow visible, and no method here hides it again.
        rightArrow.setVisibility(View.VISIBLE);
    }
}

/*
 * Shows one tooth in a compound view whose inflated layout holds a top-row and a bottom-row panel,
 * only one of which is displayed. The constructor picks the panel from the toothPosition attribute
 * and fills its image, id and status text from XML attributes. The two setters later change that
 * panel's status text or color, setting the visibility again each time.
 */
package com.vellatia.vellatia.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vellatia.vellatia.R;

public class TC_SingleToothView extends LinearLayout {

    private LinearLayout topLayout, bottomLayout;
    private TextView topToothId, bottomToothId, topToothStatus, bottomToothStatus;
    private ImageView topToothView, bottomToothView;
    /**
     * Read once in the constructor with a default of 1, so a view without the attribute uses the
     * top panel; nothing shown here changes it later.
     */
    private int enumToothPosition; // 1.上排牙；其他.下排牙
    private Drawable imgSrc;
    private String toothIdText, toothStatusText;

    public TC_SingleToothView(Context context) {
        this(context, null);
    }

    public TC_SingleToothView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TC_SingleToothView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Passing this as root attaches the inflated children to this view, so the lookups below
        // search them.
        View view = LayoutInflater.from(context).inflate(R.layout.single_tooth_view, this);
        topLayout = view.findViewById(R.id.topLayout);
        bottomLayout = view.findViewById(R.id.bottomLayout);
        topToothView = view.findViewById(R.id.topToothView);
        bottomToothView = view.findViewById(R.id.bottomToothView);
        topToothId = view.findViewById(R.id.topToothId);
        bottomToothId = view.findViewById(R.id.bottomToothId);
        topToothStatus = view.findViewById(R.id.topToothStatus);
        bottomToothStatus = view.findViewById(R.id.bottomToothStatus);
        TypedArray a = context.obtainStyledAttributes(attrs,
                R.styleable.SingleToothView, defStyle, 0);
        enumToothPosition = a.getInt(R.styleable.SingleToothView_toothPosition, 1);
        // Missing attributes give null here, which setText shows as empty text and
        // setImageDrawable treats as no image.
        toothIdText = a.getString(R.styleable.SingleToothView_toothId);
        toothStatusText = a.getString(R.styleable.SingleToothView_toothStatus);
        imgSrc = a.getDrawable(R.styleable.SingleToothView_toothView);
        // Any other value, such as 0 or 2, selects the bottom panel; the unused panel is GONE so
        // it takes no space.
        if (enumToothPosition == 1) {
            topLayout.setVisibility(VISIBLE);
            bottomLayout.setVisibility(GONE);
            topToothView.setImageDrawable(imgSrc);
            topToothId.setText(toothIdText);
            topToothStatus.setText(toothStatusText);
        } else {
            topLayout.setVisibility(GONE);
            bottomLayout.setVisibility(VISIBLE);
            bottomToothView.setImageDrawable(imgSrc);
            bottomToothId.setText(toothIdText);
            bottomToothStatus.setText(toothStatusText);
        }
        // Recycled only after every attribute is read, since the array must not be used
        // afterwards.
        a.recycle();
    }

    public void setToothStatus(String status) {
        if (enumToothPosition == 1) {
            topLayout.setVisibility(VISIBLE);
            bottomLayout.setVisibility(GONE);
            topToothStatus.setText(status);
        } else {
            topLayout.setVisibility(GONE);
            bottomLayout.setVisibility(VISIBLE);
            bottomToothStatus.setText(status);
        }
    }

    /**
     * Takes a packed ARGB color value, not a color resource id.
     */
    public void setToothStatusColor(int color) {
        if (enumToothPosition == 1) {
            topLayout.setVisibility(VISIBLE);
            bottomLayout.setVisibility(GONE);
            topToothStatus.setTextColor(color);
        } else {
            topLayout.setVisibility(GONE);
            bottomLayout.setVisibility(VISIBLE);
            bottomToothStatus.setTextColor(color);
        }
    }
}

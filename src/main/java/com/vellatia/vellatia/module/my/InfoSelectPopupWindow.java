/*
 * Shows a full-screen, focusable popup with option buttons built at runtime from a string array,
 * plus a cancel button that dismisses it. Each option button reports its array index to the
 * listener set with setTopButtonClickListener. That listener is read at click time, so it can be
 * set after construction. showPopupWindow toggles the popup and hides the soft keyboard before
 * showing it at the bottom of the given parent.
 */
package com.vellatia.vellatia.module.my;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.vellatia.vellatia.R;
import com.vellatia.vellatia.util.TC_UnitsConvertUtil;

public class InfoSelectPopupWindow extends PopupWindow {
    private View mView;
    private Button cancelButton;
    private LinearLayout topLayout;

    private String[] selectData;
    InfoTopButtonSelectListener listener;

    interface InfoTopButtonSelectListener {
        void infoButtonSelect(int position);
    }

    private Activity context;

    public InfoSelectPopupWindow(Activity context, String[] selectData) {
        super(context);
        this.context = context;
        this.selectData = selectData;
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mView = inflater.inflate(R.layout.layout_my_info_popwindow, null);
        cancelButton = mView.findViewById(R.id.cancelButton);
        topLayout = mView.findViewById(R.id.topLayout);
        cancelButton.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        addButton(selectData);

        this.setContentView(mView);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setFocusable(true);
        this.setAnimationStyle(R.style.Animation);
        // Turning clipping off lets the popup window extend past the screen bounds.
        this.setClippingEnabled(false);
    }

    /**
     * Appends one button per entry to topLayout, so a second call adds more buttons after the
     * existing ones. An empty array adds nothing.
     */
    public void addButton(String[] selectData) {
        if (selectData.length > 0) {
            for (int i = 0; i < selectData.length; i++) {
                // A copy of the loop index, because the click listener can only capture an
                // effectively final value.
                final int finalI = i;

                Button selectButton = new Button(context);
                LinearLayout.LayoutParams buttonparams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                selectButton.setLayoutParams(buttonparams);
                selectButton.setText(selectData[i]);
                selectButton.setGravity(Gravity.CENTER);
                selectButton.setTextSize(TC_UnitsConvertUtil.sp2px(18, 1));
                selectButton.setTextColor(context.getResources().getColor(R.color.colorPrimary));
                selectButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.infoButtonSelect(finalI);
                        }
                    }
                });

                View lineView = new View(context);
                LinearLayout.LayoutParams lineviewparams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        TC_UnitsConvertUtil.dip2px(context, 0.5f));
                lineView.setLayoutParams(lineviewparams);
                lineView.setBackgroundColor(context.getResources().getColor(R.color.gray));

                // The background depends on position. The first button gets rounded top corners
                // and a divider below it, the last gets rounded bottom corners and no divider, and
                // any others get the center style plus a divider. With three items this gives: 0
                // top plus divider, 1 center plus divider, 2 bottom. A single item takes the first
                // branch, so it gets the top style and a trailing divider.
                if (i == 0) {
                    selectButton.setBackgroundResource(R.drawable.rectangle_corner_top_sel);
                    topLayout.addView(selectButton);
                    topLayout.addView(lineView);
                } else if (i == (selectData.length - 1)) {
                    selectButton.setBackgroundResource(R.drawable.rectangle_corner_bottom_sel);
                    topLayout.addView(selectButton);
                } else {
                    selectButton.setBackgroundResource(R.drawable.rectangle_corner_center_sel);
                    topLayout.addView(selectButton);
                    topLayout.addView(lineView);
                }
            }
        }
    }



    /**
     * When the popup is already showing, the same call dismisses it, so one call both opens and
     * closes it.
     */
    public void showPopupWindow(View parent) {
        if (!this.isShowing()) {
            InputMethodManager imm = (InputMethodManager) context
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                // Hides the keyboard through the activity's decor view token so the keyboard does
                // not cover the popup.
                imm.hideSoftInputFromWindow(context.getWindow().getDecorView()
                                .getWindowToken(),
                        0);
            }
            this.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
        } else {
            this.dismiss();
        }
    }



    public void setTopButtonClickListener(InfoTopButtonSelectListener listener) {
        this.listener = listener;
    }
}

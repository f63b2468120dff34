/*
 * ImageView subclass that adds no behaviour; its three constructors pass straight through so the
 * view can be built in code or inflated from XML.
 */
package com.vellatia.vellatia.util;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 加载动画视图 (背景为 animation-list)
 */
public class TC_LodingImageView extends ImageView {

    public TC_LodingImageView(Context context) {
        super(context);
    }

    public TC_LodingImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TC_LodingImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}

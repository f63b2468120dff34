/*
 * A horizontal scroll view that refuses a touch event once its content has scrolled past either
 * end, with the right end judged against the display width rather than the view's own width.
 */
package com.vellatia.vellatia.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

public class TC_HorizontalScrollView extends HorizontalScrollView {

    /**
     * Set only on ACTION_DOWN, so the direction of each later event is measured from the
     * touch-down point, not from the previous move.
     */
    float lastX;

    public TC_HorizontalScrollView(Context context) {
        super(context);
    }

    public TC_HorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if(ev.getAction() == MotionEvent.ACTION_DOWN){
            lastX = ev.getX();
        }

        // Returning false gives the event back without scrolling when a rightward drag finds
        // scrollX already below the child's left edge.
        if(lastX < ev.getX()){//向右滑动，到最左边不让其滑动
            if(getScrollX() < getChildAt(0).getLeft()){
                return false;
            }
        }

        if(lastX > ev.getX()){//向左滑动，到最右边不让其滑动
            // The right limit is the child's right edge minus the display width in pixels; for
            // example, a child ending at 3000 on a 1080-pixel-wide screen stops leftward drags
            // once scrollX passes 1920.
            if(getScrollX() > getChildAt(0).getRight() - getContext().getResources().getDisplayMetrics().widthPixels){
                return false;
            }
        }

        return super.onTouchEvent(ev);
    }
}

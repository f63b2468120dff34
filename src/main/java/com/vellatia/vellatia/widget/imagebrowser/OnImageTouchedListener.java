package com.vellatia.vellatia.widget.imagebrowser;

/**
 * 图片被触摸监听器
 *
 */

public interface OnImageTouchedListener {
    /**
     * 图片被触碰到
     */
    void onImageTouched();
}

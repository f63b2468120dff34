/*
 * Popup offering five share targets that reports the chosen one to a single registered listener as
 * a SHARE value. The constructor inflates the layout, routes each target view's click to this
 * class's onClick, and configures the window. The cancel button, a touch above the content panel,
 * or an outside touch closes it. Tapping a target does not close the window, and with no listener
 * set it does nothing.
 */
package com.vellatia.vellatia.module.share;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.vellatia.vellatia.R;

public class SharePopWindow extends PopupWindow implements View.OnClickListener {

    private View view;
    private TextView wechatText;
    private TextView wechatFriendText;
    private TextView QQText;
    private TextView WeiboText;
    private TextView CopyText;//复制链接
    private ShareItemClickListener listener;
    private Context mContext;
    private Button btn_cancel;

    public SharePopWindow(Context mContext) {
        // Inflated with a null parent, so the layout root's own width and height params are
        // dropped and the window size comes from setWidth and setHeight.
        view = LayoutInflater.from(mContext).inflate(R.layout.popupwindow_share, null);
        btn_cancel = view.findViewById(R.id.btn_cancel);
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismiss is called on the outer instance because this refers to the anonymous
                // listener here.
                SharePopWindow.this.dismiss();
            }
        });
        wechatText = view.findViewById(R.id.wechatText);
        wechatFriendText = view.findViewById(R.id.wechatFriendText);
        QQText = view.findViewById(R.id.QQText);
        WeiboText = view.findViewById(R.id.WeiboText);
        CopyText = view.findViewById(R.id.CopyText);
        wechatText.setOnClickListener(this);
        wechatFriendText.setOnClickListener(this);
        QQText.setOnClickListener(this);
        WeiboText.setOnClickListener(this);
        CopyText.setOnClickListener(this);

        // Together with the background drawable set afterwards, this lets touches outside the
        // window dismiss it.
        this.setOutsideTouchable(true);

        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // The full-width view has an empty band above pop_layout, and lifting a finger
                // inside that band dismisses. For example, with pop_layout's top at 300 px, an
                // ACTION_UP at y 120 dismisses and one at y 450 does not.
                int height = view.findViewById(R.id.pop_layout).getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height) {
                        dismiss();
                    }
                }
                // Returning true consumes every event, including ACTION_DOWN, so this listener
                // keeps receiving the gesture until ACTION_UP.
                return true;
            }
        });
        //设置弹出窗体的View
        this.setContentView(view);
        //设置弹出窗体的高
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        //设置弹出窗体的宽
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        //设置弹出窗体可点击
        this.setFocusable(true);
        //实例化一个ColorDrawable颜色为半透明
        ColorDrawable dw = new ColorDrawable(0xb0000000);
        //设置弹出窗体的背景
        this.setBackgroundDrawable(dw);


        //设置弹出窗体动画效果
        this.setAnimationStyle(R.style.take_photo_anim);
    }

    /**
     * Maps the tapped view's id to a SHARE constant, and any other id falls through with no
     * effect. btn_cancel never arrives here because it has its own listener.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.wechatText) {

            if (listener != null) {
                listener.shareItemClick(SHARE.WECHAT);
            }

        } else if (v.getId() == R.id.wechatFriendText) {
            if (listener != null) {
                listener.shareItemClick(SHARE.WECHATFRIEND);
            }
        } else if (v.getId() == R.id.QQText) {
            if (listener != null) {
                listener.shareItemClick(SHARE.QQ);
            }
        } else if (v.getId() == R.id.WeiboText) {
            if (listener != null) {
                listener.shareItemClick(SHARE.WEIBO);
            }
        } else if (v.getId() == R.id.CopyText) {
            if (listener != null) {
                listener.shareItemClick(SHARE.COPY);
            }

        }
    }

    /**
     * Replaces any earlier listener, and passing null turns off share callbacks.
     */
    public void setShareItemListener(ShareItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Called once per tap on a share target. The window stays open afterwards, so the implementer
     * decides whether to dismiss it.
     */
    public interface ShareItemClickListener {
        void shareItemClick(SHARE share);
    }

    /**
     * onClick maps wechatText, wechatFriendText, QQText, WeiboText and CopyText to these constants
     * in declaration order.
     */
    public enum SHARE {
        WECHAT, WECHATFRIEND, QQ, WEIBO, COPY
    }

}

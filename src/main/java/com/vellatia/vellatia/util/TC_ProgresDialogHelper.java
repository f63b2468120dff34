/*
 * Keeps one progress dialog for the app behind a lazily created singleton. Showing reuses the
 * dialog while the context stays the same; when it changes, the old dialog is closed and a new one
 * built. Each show installs fresh animated content in blue or white. The stop methods differ in
 * how strictly they check the context, and destroy drops both the dialog and the singleton, so the
 * next getProDialog starts over.
 */
package com.vellatia.vellatia.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;

import com.vellatia.vellatia.R;

/**
 * 加载进度管理
 */
public class TC_ProgresDialogHelper {
    private static TC_ProgresDialogHelper progresDialogHelper;
    private ProgressDialog dialog;
    /**
     * The context the current dialog was built for; stopProgresDialog(Context) closes the dialog
     * only for this same context.
     */
    private Context context;

    private TC_ProgresDialogHelper() {
    }

    /**
     * Checked once outside the lock and again inside it, so only the first callers pay for
     * synchronization.
     */
    public static TC_ProgresDialogHelper getProDialog() {
        if (progresDialogHelper == null) {
            synchronized (TC_ProgresDialogHelper.class) {
                if (progresDialogHelper == null) {
                    progresDialogHelper = new TC_ProgresDialogHelper();
                }
            }
        }
        return progresDialogHelper;
    }

    public synchronized void showProgresDialog(Context mContext, boolean isBlueStyle) {
        showProgresDialog(mContext, null, isBlueStyle);
    }

    public synchronized void showProgresDialog(Context mContext, DialogInterface.OnCancelListener onCancelListener, boolean isBlueStyle) {
        try {
            if (mContext != null) {
                if (dialog == null || mContext != context) {
                    // The context is recorded before the old dialog is closed; the no-argument
                    // stop does not read it.
                    if (mContext != context) {
                        context = mContext;
                        stopProgresDialog();
                    }
                    dialog = new ProgressDialog(mContext, R.style.CustomProgressDialog);
                    dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                    dialog.setCanceledOnTouchOutside(false);
                    // The title bar must be removed before show(), since window features can't be
                    // requested once content is set.
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                }
                dialog.setOnCancelListener(onCancelListener);
                // The content view is set after show() and inflated anew on every call, so
                // isBlueStyle can change between shows of the same dialog.
                dialog.show();

                //设置dialog的样式
                View view = LayoutInflater.from(mContext).inflate(R.layout.progress_dialog_content, null);
                TC_LodingImageView loadImageView = view.findViewById(R.id.loadImageView);
                if (isBlueStyle) {
                    loadImageView.setBackgroundResource(R.drawable.animation_list_refresh_tc_blue);
                } else {
                    loadImageView.setBackgroundResource(R.drawable.animation_list_refresh_tc_white);
                }
                //获取AnimationDrawable对象
                AnimationDrawable anim = (AnimationDrawable) loadImageView.getBackground();
                anim.start();
                dialog.setContentView(view);
            } else {
                // A null context just closes whatever dialog is showing.
                stopProgresDialog();
            }
        } catch (Exception ex) {

        }
    }

    /**
     * dismiss, hide and cancel are all called, after the cancel listener is cleared so that the
     * app closing the dialog is not taken as the user cancelling it. If any of them throws, the
     * dialog reference is dropped so the next show builds a new one.
     */
    private synchronized void stopProgresDialog() {
        try {
            if (dialog != null && dialog.isShowing()) {
                dialog.setOnCancelListener(null);
                dialog.dismiss();
                dialog.hide();
                dialog.cancel();
            }
        } catch (Exception e) {
            dialog = null;
        }
    }

    public synchronized void stopProgresDialog(Context mContext) {
        try {
            if (mContext != null) {
                // A call with a different context leaves the dialog open, so one screen can't
                // close a dialog another screen opened.
                if (dialog != null && dialog.isShowing() && mContext == context) {
                    dialog.setOnCancelListener(null);
                    dialog.dismiss();
                    dialog.hide();
                    dialog.cancel();
                }
            } else {
                stopProgresDialog();
            }
        } catch (Exception e) {
            dialog = null;
        }
    }

    public synchronized void forceStopProgresDialog(Context mContext) {
        try {
            if (mContext != null) {
                // Closes without checking the context or isShowing; if no dialog exists yet, the
                // exception is caught and dialog is reset to null.
                dialog.setOnCancelListener(null);
                dialog.dismiss();
                dialog.hide();
                dialog.cancel();
            } else {
                stopProgresDialog();
            }
        } catch (Exception e) {
            dialog = null;
        }
    }

    public void destoryProgresDialog() {
        stopProgresDialog();
        // Clearing the singleton means the next getProDialog builds a new helper with no saved
        // context.
        dialog = null;
        progresDialogHelper = null;
    }
}

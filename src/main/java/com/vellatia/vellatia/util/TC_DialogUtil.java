/*
 * Shows message dialogs and custom-view dialogs. The showMsgDialog overloads funnel into two
 * String-based versions. The resource-ID forms resolve their strings through TC_ResourceUtil,
 * where an ID of -1 finds nothing and yields null, which the final version reads as "leave this
 * part out". A static list of the messages now on screen stops the same message from being shown
 * twice at once; an entry is added before show and removed on dismiss or on failure. The
 * showDefineDialog overloads also fill in defaults, ending in one method that builds an
 * AlertDialog around the caller's view.
 */
package com.vellatia.vellatia.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.vellatia.vellatia.R;
import com.vellatia.vellatia.widget.MyDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 弹窗工具类
 */
public class TC_DialogUtil {
    /**
     * Throwing here blocks creating an instance, even through reflection; the class is used only
     * through its static methods.
     */
    private TC_DialogUtil() {
        throw new AssertionError();
    }

    private static final String TAG = TC_DialogUtil.class.getSimpleName();
    /**
     * Shared by every showMsgDialog call; it holds the text of each message dialog now on screen,
     * compared with equals.
     */
    private static List<CharSequence> msgList = new ArrayList<>();

    // 默认的单按钮消息显示框
    public static void showMsgDialog(final Context mContext, int messageID) {
        // Title -1 and negative button -1 both resolve to null, giving one confirm button and no
        // title.
        showMsgDialog(mContext, -1, messageID, R.string.strings_comm_confirm, null, -1, null, null);
    }

    // 默认的单按钮消息显示框(ID资源)
    public static void showMsgDialog(final Context mContext, int messageID,
                                     DialogInterface.OnCancelListener onCancelListener) {
        // Passes a null click listener for the confirm button.
        showMsgDialog(mContext, messageID, null, onCancelListener);
    }

    // 默认的单按钮消息显示框(ID资源)
    public static void showMsgDialog(final Context mContext, int messageID,
                                     DialogInterface.OnClickListener psListener,
                                     DialogInterface.OnCancelListener onCancelListener) {
        showMsgDialog(mContext, messageID, R.string.strings_comm_confirm, psListener, onCancelListener);
    }

    // 默认的单按钮消息显示框(ID资源)
    public static void showMsgDialog(final Context mContext, int messageID,
                                     int positiveButtonID, DialogInterface.OnClickListener psListener,
                                     DialogInterface.OnCancelListener onCancelListener) {
        // Title -1 resolves to null, so the dialog has no title.
        showMsgDialog(mContext, -1, messageID, positiveButtonID, psListener, onCancelListener);
    }

    // 默认的单按钮指定消息标题显示框(ID资源)
    public static void showMsgDialog(final Context mContext, int titleID, int messageID,
                                     int positiveButtonID, DialogInterface.OnClickListener psListener,
                                     DialogInterface.OnCancelListener onCancelListener) {
        // Negative button -1 resolves to null, so there is no second button.
        showMsgDialog(mContext, titleID, messageID, positiveButtonID, psListener,
                -1, null, onCancelListener);
    }

    // 指定消息标题&两个按钮的消息显示框(ID资源)
    public static void showMsgDialog(final Context mContext, int titleID, int messageID,
                                     int positiveButtonID, DialogInterface.OnClickListener psListener,
                                     int negativeButtonID, DialogInterface.OnClickListener ngListener,
                                     DialogInterface.OnCancelListener onCancelListener) {
        // Each ID goes through getResourceStr, which returns null for a missing ID such as -1
        // instead of throwing. If messageID itself is missing, the message is null and the final
        // overload shows nothing.
        showMsgDialog(mContext, TC_ResourceUtil.getResourceStr(mContext, titleID),
                TC_ResourceUtil.getResourceStr(mContext, messageID),
                TC_ResourceUtil.getResourceStr(mContext, positiveButtonID), psListener,
                TC_ResourceUtil.getResourceStr(mContext, negativeButtonID), ngListener,
                onCancelListener);
    }

    // 默认的单按钮消息显示框
    public static void showMsgDialog(final Context mContext, CharSequence messageStr) {
        showMsgDialog(mContext, messageStr, null, null);
    }

    // 默认的单按钮消息显示框
    public static void showMsgDialog(final Context mContext, CharSequence messageStr,
                                     DialogInterface.OnClickListener psListener,
                                     DialogInterface.OnCancelListener onCancelListener) {
        // Passes a null title and null negative text, so only the confirm button appears.
        showMsgDialog(mContext, null, messageStr,
                TC_ResourceUtil.getResourceStr(mContext, R.string.strings_comm_confirm),
                psListener, null, null, onCancelListener);
    }

    // 默认的单按钮消息显示框(String资源)
    public static void showMsgDialog(final Context mContext, CharSequence messageStr,
                                     String positiveButtonStr, DialogInterface.OnClickListener psListener,
                                     DialogInterface.OnCancelListener onCancelListener) {
        showMsgDialog(mContext, null, messageStr, positiveButtonStr, psListener, null, null,
                onCancelListener);
    }

    // 指定消息标题&两个按钮的消息显示框(String资源)
    public static void showMsgDialog(final Context mContext, String title, CharSequence messageStr,
                                     String positiveButtonStr, DialogInterface.OnClickListener psListener,
                                     String negativeButtonStr, DialogInterface.OnClickListener ngListener,
                                     DialogInterface.OnCancelListener onCancelListener) {
        // Example: showing "Saved" while a "Saved" dialog is open returns at once; once that
        // dialog is dismissed, the text leaves msgList and can be shown again.
        try {
            // A null context or empty message shows nothing and adds nothing to msgList.
            if (mContext == null || TextUtils.isEmpty(messageStr)) {
                return;
            }
            if (msgList.contains(messageStr)) {
                return;
            }
            // The message is recorded before the dialog is built. If building or showing fails,
            // the catch below takes it out again, so the message can still be shown later.
            msgList.add(messageStr);
            MyDialog.Builder builder = new MyDialog.Builder(mContext);
            if (!TextUtils.isEmpty(title)) {
                builder.setTitle(title);
            }
            builder.setMessage(messageStr);
            // A button whose text is null or empty is left off, which is how callers drop the
            // negative button.
            if (!TextUtils.isEmpty(positiveButtonStr)) {
                builder.setPositiveButton(positiveButtonStr, psListener);
            }
            if (!TextUtils.isEmpty(negativeButtonStr)) {
                builder.setNegativeButton(negativeButtonStr, ngListener);
            }

            MyDialog dialog = builder.create();
            // Touching outside does not close the dialog.
            dialog.setCanceledOnTouchOutside(false);
            dialog.setOnCancelListener(onCancelListener);
            // Dismissal frees the message for later calls. Cancelling a dialog also ends in
            // dismiss, so both paths clear it.
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    msgList.remove(messageStr);
                }
            });
            dialog.show();
        } catch (Exception e) {
            msgList.remove(messageStr);
            TC_Log.e(TAG, "---showMsgDialog error---" + e.toString());
        }
    }

    // 指定消息标题&两个按钮,可配置按钮样式的消息显示框(String资源)
    public static void showMsgDialog(final Context mContext, String title, CharSequence messageStr,
                                     String positiveButtonStr, DialogInterface.OnClickListener psListener,
                                     String negativeButtonStr, DialogInterface.OnClickListener ngListener,
                                     DialogInterface.OnCancelListener onCancelListener, boolean isConfigButton) {
        try {
            if (mContext == null || TextUtils.isEmpty(messageStr)) {
                return;
            }
            if (msgList.contains(messageStr)) {
                return;
            }
            // As above, this entry is freed when the dialog is dismissed, or when it fails.
            msgList.add(messageStr);
            final MyDialog.Builder builder = new MyDialog.Builder(mContext);
            if (!TextUtils.isEmpty(title)) {
                builder.setTitle(title);
            }
            // The flag is passed through as given, and this is the only difference from the
            // overload above.
            if (isConfigButton) {
                builder.setIsConfigButton(true);
            } else {
                builder.setIsConfigButton(false);
            }
            builder.setMessage(messageStr);
            if (!TextUtils.isEmpty(positiveButtonStr)) {
                builder.setPositiveButton(positiveButtonStr, psListener);
            }
            if (!TextUtils.isEmpty(negativeButtonStr)) {
                builder.setNegativeButton(negativeButtonStr, ngListener);
            }

            MyDialog dialog = builder.create();
            dialog.setCanceledOnTouchOutside(false);
            dialog.setOnCancelListener(onCancelListener);
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    msgList.remove(messageStr);
                }
            });
            dialog.show();
        } catch (Exception e) {
            msgList.remove(messageStr);
            TC_Log.e(TAG, "---showMsgDialog error---" + e.toString());
        }
    }

    public static void showListDialog(final Context mContext, String[] array, DialogInterface.OnClickListener onClickListener) {
    }

    // 自定义对话框(无)
    public static AlertDialog showDefineDialog(Context mContext, View view) {
        // No layout params, no touch-outside cancel, no soft input, and the title bar removed.
        return showDefineDialog(mContext, view, null, false, false);
    }

    // 自定义对话框(可取消)
    public static AlertDialog showDefineDialog(Context mContext, View view, boolean needCanceledOnTouchOutside) {
        // Same defaults, with touch-outside cancel chosen by the caller.
        return showDefineDialog(mContext, view, null, needCanceledOnTouchOutside, false);
    }

    // 自定义对话框(有参/不可取消)
    public static AlertDialog showDefineDialog(Context mContext, View view, ViewGroup.LayoutParams params, boolean needInput) {
        // Touch-outside cancel stays off; params and input mode come from the caller.
        return showDefineDialog(mContext, view, params, false, needInput);
    }

    // 自定义对话框(有参/可取消)
    public static AlertDialog showDefineDialog(Context mContext, View view, ViewGroup.LayoutParams params, boolean needCanceledOnTouchOutside, boolean needInput) {
        return showDefineDialog(mContext, view, params, needCanceledOnTouchOutside, needInput, false);
    }

    // 自定义对话框(高度自适应)
    public static AlertDialog showDefineDialog(Context mContext, View view, ViewGroup.LayoutParams params,
                                               boolean needCanceledOnTouchOutside, boolean needInput, boolean requestFocus) {
        // Stays null if creating the dialog throws, and that null is what the caller gets back.
        AlertDialog dialog = null;
        try {
            dialog = new AlertDialog.Builder(mContext).create();
            // Without requestFocus, the title bar is removed before show, because window
            // features must be requested before the content is added.
            if (!requestFocus) {
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            }
            // Cancelable is always on, so the back key can close the dialog whatever
            // needCanceledOnTouchOutside says.
            dialog.setCancelable(true);
            if (needCanceledOnTouchOutside) {
                dialog.setCanceledOnTouchOutside(true);
            } else {
                dialog.setCanceledOnTouchOutside(false);
            }
            // The caller's view is added after show() with addContentView, so it is laid over the
            // AlertDialog's own content instead of replacing it.
            dialog.show();
            if (params != null) {
                dialog.addContentView(view, params);
            } else {
                // Without params, the view wraps its content in both directions.
                dialog.addContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            if (needInput) {
                // Clearing these flags lets the window take focus and input-method focus, so a
                // text field in the added view can raise the soft keyboard, which the visible
                // input state then requests.
                dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                        | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
                dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
            }
        } catch (Exception e) {
            TC_Log.e(TAG, "---showDefineDialog error---" + e.toString());
        }
        // If a step after show() throws, the dialog is still returned, possibly on screen without
        // the caller's view or input settings.
        return dialog;
    }
}

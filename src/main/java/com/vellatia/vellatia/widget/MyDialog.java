/*
 * Message dialog assembled by a nested Builder: the caller stores title, message, button texts
 * with listeners and the emphasis flag, and create inflates the layout into a MyDialog with a
 * fixed style. Each shown button calls its listener with the dialog and its BUTTON_POSITIVE or
 * BUTTON_NEGATIVE code, then dismisses. A divider is hidden whenever either button is hidden.
 */
package com.vellatia.vellatia.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.vellatia.vellatia.R;

/**
 * 消息对话框: 标题(可无), 消息, 确定/取消按钮(无文字则不显示)
 */
public class MyDialog extends Dialog {

    public MyDialog(Context context, int theme) {
        super(context, theme);
    }

    public static class Builder {
        private Context context;
        private String title;
        private CharSequence message;
        private String positiveButtonText;
        private String negativeButtonText;
        private DialogInterface.OnClickListener positiveButtonClickListener;
        private DialogInterface.OnClickListener negativeButtonClickListener;
        // true: 确定按钮突出显示(蓝底白字)
        private boolean isConfigButton;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setMessage(CharSequence message) {
            this.message = message;
            return this;
        }

        public Builder setPositiveButton(String positiveButtonText, DialogInterface.OnClickListener listener) {
            this.positiveButtonText = positiveButtonText;
            this.positiveButtonClickListener = listener;
            return this;
        }

        public Builder setNegativeButton(String negativeButtonText, DialogInterface.OnClickListener listener) {
            this.negativeButtonText = negativeButtonText;
            this.negativeButtonClickListener = listener;
            return this;
        }

        public Builder setIsConfigButton(boolean isConfigButton) {
            this.isConfigButton = isConfigButton;
            return this;
        }

        public MyDialog create() {
            final MyDialog dialog = new MyDialog(context, R.style.MyDialogStyle);
            View layout = LayoutInflater.from(context).inflate(R.layout.dialog_my, null);

            TextView titleText = layout.findViewById(R.id.dialogTitle);
            if (TextUtils.isEmpty(title)) {
                titleText.setVisibility(View.GONE);
            } else {
                titleText.setText(title);
            }
            TextView messageText = layout.findViewById(R.id.dialogMessage);
            // A null message leaves the message view empty; unlike the title, it is never hidden.
            messageText.setText(message);

            Button positiveButton = layout.findViewById(R.id.positiveButton);
            Button negativeButton = layout.findViewById(R.id.negativeButton);
            setButton(dialog, positiveButton, positiveButtonText, positiveButtonClickListener,
                    DialogInterface.BUTTON_POSITIVE);
            setButton(dialog, negativeButton, negativeButtonText, negativeButtonClickListener,
                    DialogInterface.BUTTON_NEGATIVE);
            // Applied after setButton, so the styling is set even when the positive button has no
            // text and is hidden.
            if (isConfigButton) {
                positiveButton.setBackgroundResource(R.drawable.dialog_my_config_button);
                positiveButton.setTextColor(Color.WHITE);
                positiveButton.setTypeface(Typeface.DEFAULT_BOLD);
            }
            // Must run after both setButton calls, since it reads the visibility they set.
            if (positiveButton.getVisibility() == View.GONE || negativeButton.getVisibility() == View.GONE) {
                layout.findViewById(R.id.buttonDivider).setVisibility(View.GONE);
            }

            dialog.setContentView(layout);
            return dialog;
        }

        /**
         * Null or empty text hides the button and returns before any click listener is attached.
         */
        private void setButton(final MyDialog dialog, Button button, String text,
                               final DialogInterface.OnClickListener listener, final int which) {
            if (TextUtils.isEmpty(text)) {
                button.setVisibility(View.GONE);
                return;
            }
            button.setText(text);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is optional; either way the click then dismisses the dialog.
                    if (listener != null) {
                        listener.onClick(dialog, which);
                    }
                    dialog.dismiss();
                }
            });
        }
    }
}

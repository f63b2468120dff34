/*
 * Finds and drives the message dialogs and choice popups that the profile screens show under
 * Robolectric, so a test can read a message, press its positive button or tap a named choice.
 */
package com.vellatia.vellatia.module.my;

import android.app.Dialog;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.vellatia.vellatia.R;
import com.vellatia.vellatia.widget.MyDialog;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/** The profile screens' message dialogs and choice sheets. */
class MyTestSupport {

    /**
     * Walks the shown dialogs from newest to oldest and returns the latest MyDialog, skipping
     * other dialog types. It returns null when there is none, so message and ok then throw a
     * NullPointerException.
     */
    static MyDialog lastMessageDialog() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i) instanceof MyDialog) {
                return (MyDialog) shown.get(i);
            }
        }
        return null;
    }

    static String message() {
        return ((TextView) lastMessageDialog().findViewById(R.id.dialogMessage)).getText().toString();
    }

    static void ok() {
        lastMessageDialog().findViewById(R.id.positiveButton).performClick();
    }

    /** Taps the choice with this text in the open InfoSelectPopupWindow. */
    static void pick(String text) {
        // Only the latest popup is searched, and only Button children of its top layout count as
        // choices.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        LinearLayout choices = popup.getContentView().findViewById(R.id.topLayout);
        for (int i = 0; i < choices.getChildCount(); i++) {
            if (choices.getChildAt(i) instanceof Button && text.equals(((Button) choices.getChildAt(i)).getText().toString())) {
                choices.getChildAt(i).performClick();
                return;
            }
        }
        // Fails naming the wanted text, so a missing or misspelt label shows in the test report
        // instead of the tap silently not happening.
        throw new AssertionError("no choice " + text);
    }
}

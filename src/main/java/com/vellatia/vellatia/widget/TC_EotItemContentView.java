/*
 * Shows a title and a content text from one inflated layout and offers two ways to fill them: one
 * adds a colon after the title, the other shows the title unchanged.
 */
package com.vellatia.vellatia.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vellatia.vellatia.R;

public class TC_EotItemContentView extends LinearLayout {
    private Context context;
    private TextView titleText,contentText;

    public TC_EotItemContentView(Context context) {
        this(context, null);
    }

    public TC_EotItemContentView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TC_EotItemContentView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;

        View view = LayoutInflater.from(context).inflate(R.layout.layout_eot_item_content,this);
        titleText = view.findViewById(R.id.titleText);
        contentText = view.findViewById(R.id.contentText);
    }


    /**
     * A null or empty title or content becomes an empty string. A non-empty title gets a trailing
     * colon, so "Age" shows as "Age:", while an empty title shows no lone colon.
     */
    public void setItemText(String title,String content){
        titleText.setText(TextUtils.isEmpty(title) ? "" : title + ":");
        contentText.setText(TextUtils.isEmpty(content) ? "" : content);
    }


    /**
     * Handles null and empty values the same way as setItemText, but shows a non-empty title
     * exactly as given, with no colon added.
     */
    public void setItemTextAsIs(String title,String content){
        titleText.setText(TextUtils.isEmpty(title) ? "" : title );
        contentText.setText(TextUtils.isEmpty(content) ? "" : content);
    }

}

/*
 * A form row that shows either four cells or three cells of text. In contentType 4,
 * twoContentLayout is visible and textView5 is hidden; in contentType 3 it is the other way round.
 * The constructor picks the mode and fills the cells from XML attributes. Later, setAddContentType
 * and setFullAddContentType switch mode and fill the cells in code, and setTextView4Content
 * changes only the value cell. TC_LateralFormView uses all three setters.
 */
package com.vellatia.vellatia.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vellatia.vellatia.R;

public class TC_LateralFormItemView extends LinearLayout {
    /**
     * textView1 and textView4 are written in both modes; textView2 and textView3 are written only
     * in the four-cell mode, and textView5 only in the three-cell mode.
     */
    private TextView textView1, textView2, textView3, textView4, textView5;
    private LinearLayout twoContentLayout;

    public TC_LateralFormItemView(Context context) {
        this(context, null);
    }

    public TC_LateralFormItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TC_LateralFormItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        View view = LayoutInflater.from(context).inflate(R.layout.layout_later_form_item, this);
        textView1 = view.findViewById(R.id.text1);
        textView2 = view.findViewById(R.id.text2);
        textView3 = view.findViewById(R.id.text3);
        textView4 = view.findViewById(R.id.text4);
        textView5 = view.findViewById(R.id.text5);
        twoContentLayout = view.findViewById(R.id.twoContentLayout);
        // defStyleAttr is passed as the default style attribute, so a theme style can supply the
        // item strings when the XML leaves them out.
        TypedArray t = context.obtainStyledAttributes(attrs, R.styleable.LateralFormItemView, defStyleAttr, 0);
        // A missing contentType counts as 4. A value other than 3 or 4 sets no text and leaves
        // visibility as the layout file has it.
        int contentType = t.getInt(R.styleable.LateralFormItemView_contentType, 4);
        String itemString1 = t.getString(R.styleable.LateralFormItemView_itemString1);
        String itemString2 = t.getString(R.styleable.LateralFormItemView_itemString2);
        String itemString3 = t.getString(R.styleable.LateralFormItemView_itemString3);
        String itemString4 = t.getString(R.styleable.LateralFormItemView_itemString4);
        String itemString5 = t.getString(R.styleable.LateralFormItemView_itemString5);
        if (4 == contentType) {
            twoContentLayout.setVisibility(VISIBLE);
            textView5.setVisibility(GONE);
            textView1.setText(itemString1);
            textView2.setText(itemString2);
            textView3.setText(itemString3);
            textView4.setText(itemString4);
        } else if (3 == contentType) {
            twoContentLayout.setVisibility(GONE);
            textView5.setVisibility(VISIBLE);
            textView1.setText(itemString1);
            textView4.setText(itemString4);
            textView5.setText(itemString5);
        }
        // The TypedArray must be recycled once and not read afterwards, so every attribute is read
        // above this line.
        t.recycle();
    }

    /**
     * Gives the same display as contentType 3, except that textView5 keeps whatever text it
     * already had.
     */
    public void setAddContentType(String title, String content) {
        twoContentLayout.setVisibility(GONE);
        textView5.setVisibility(VISIBLE);
        textView1.setText(title);
        textView4.setText(content);
    }

    /**
     * Gives the same display as contentType 4. content needs at least three entries, or reading
     * index 2 throws ArrayIndexOutOfBoundsException; null entries show as empty text.
     */
    public void setFullAddContentType(String title, String[] content) {
        twoContentLayout.setVisibility(VISIBLE);
        textView5.setVisibility(GONE);
        textView1.setText(title);
        textView2.setText(content[0]);
        textView3.setText(content[1]);
        textView4.setText(content[2]);
    }

    /**
     * Leaves visibility as it is, so it works in either mode.
     */
    public void setTextView4Content(String content) {
        textView4.setText(content);
    }
}

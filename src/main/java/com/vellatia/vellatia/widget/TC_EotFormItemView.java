/*
 * Builds a row of nine text cells from one inflated layout and fills each cell from XML
 * attributes, with one text and one background value per cell. The three constructors chain into
 * the last one. It inflates the layout, looks up the nine cells, applies the attributes and then
 * recycles the attribute array. After construction, callers can replace the text of any cell
 * through the numbered setters, but backgrounds are set only here.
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

public class TC_EotFormItemView extends LinearLayout {

    /**
     * Cells 1 to 9 follow the order of the eotText and eotBg attribute pairs. Each cell is found
     * once in the constructor and reused by the setters, so the layout must contain ids text1 to
     * text9; a missing id leaves a null field that fails on the first setText.
     */
    private TextView textView1,textView2,textView3,textView4,textView5,textView6,textView7,textView8,textView9;

    public TC_EotFormItemView(Context context) {
        this(context, null);
    }

    public TC_EotFormItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Inflating with this as the root attaches the layout's children to this LinearLayout, so the
     * cell lookups can run on the returned view straight away.
     */
    public TC_EotFormItemView(Context context, AttributeSet attrs, int defStyleAttr){
        super(context,attrs,defStyleAttr);
        View view = LayoutInflater.from(context).inflate(R.layout.layout_later_eot_form_item,this);
        textView1 = view.findViewById(R.id.text1);
        textView2 = view.findViewById(R.id.text2);
        textView3 = view.findViewById(R.id.text3);
        textView4 = view.findViewById(R.id.text4);
        textView5 = view.findViewById(R.id.text5);
        textView6 = view.findViewById(R.id.text6);
        textView7 = view.findViewById(R.id.text7);
        textView8 = view.findViewById(R.id.text8);
        textView9 = view.findViewById(R.id.text9);

        // Every attribute read must happen between obtainStyledAttributes and recycle. A text
        // attribute that is not set yields null from getString, and that null is passed straight
        // to setText.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.LateralFormEotItemView, defStyleAttr, 0);
        String itemText1 = typedArray.getString(R.styleable.LateralFormEotItemView_eotText1);
        String itemText2 = typedArray.getString(R.styleable.LateralFormEotItemView_eotText2);
        String itemText3 = typedArray.getString(R.styleable.LateralFormEotItemView_eotText3);
        String itemText4 = typedArray.getString(R.styleable.LateralFormEotItemView_eotText4);
        String itemText5 = typedArray.getString(R.styleable.LateralFormEotItemView_eotText5);
        String itemText6 = typedArray.getString(R.styleable.LateralFormEotItemView_eotText6);
        String itemText7 = typedArray.getString(R.styleable.LateralFormEotItemView_eotText7);
        String itemText8 = typedArray.getString(R.styleable.LateralFormEotItemView_eotText8);
        String itemText9 = typedArray.getString(R.styleable.LateralFormEotItemView_eotText9);
        textView1.setText(itemText1);
        textView2.setText(itemText2);
        textView3.setText(itemText3);
        textView4.setText(itemText4);
        textView5.setText(itemText5);
        textView6.setText(itemText6);
        textView7.setText(itemText7);
        textView8.setText(itemText8);
        textView9.setText(itemText9);

        // Backgrounds are read with getInt and a default of 0, so an unset eotBg gives its cell
        // the color value 0, which setBackgroundColor treats as fully transparent.
        int background1 = typedArray.getInt(R.styleable.LateralFormEotItemView_eotBg1, 0);
        int background2 = typedArray.getInt(R.styleable.LateralFormEotItemView_eotBg2, 0);
        int background3 = typedArray.getInt(R.styleable.LateralFormEotItemView_eotBg3, 0);
        int background4 = typedArray.getInt(R.styleable.LateralFormEotItemView_eotBg4, 0);
        int background5 = typedArray.getInt(R.styleable.LateralFormEotItemView_eotBg5, 0);
        int background6 = typedArray.getInt(R.styleable.LateralFormEotItemView_eotBg6, 0);
        int background7 = typedArray.getInt(R.styleable.LateralFormEotItemView_eotBg7, 0);
        int background8 = typedArray.getInt(R.styleable.LateralFormEotItemView_eotBg8, 0);
        int background9 = typedArray.getInt(R.styleable.LateralFormEotItemView_eotBg9, 0);

        textView1.setBackgroundColor(background1);
        textView2.setBackgroundColor(background2);
        textView3.setBackgroundColor(background3);
        textView4.setBackgroundColor(background4);
        textView5.setBackgroundColor(background5);
        textView6.setBackgroundColor(background6);
        textView7.setBackgroundColor(background7);
        textView8.setBackgroundColor(background8);
        textView9.setBackgroundColor(background9);

        // Recycling hands the array back for reuse, so no attribute may be read after this line.
        typedArray.recycle();
    }


    /**
     * Each setter overwrites only the text of its own cell and leaves the background from the XML
     * unchanged; the nine setters differ only in the cell they target.
     */
    public void setTextView1Content(String content){
        textView1.setText(content);
    }

    public void setTextView2Content(String content){
        textView2.setText(content);
    }

    public void setTextView3Content(String content){
        textView3.setText(content);
    }

    public void setTextView4Content(String content){
        textView4.setText(content);
    }
    public void setTextView5Content(String content){
        textView5.setText(content);
    }
    public void setTextView6Content(String content){
        textView6.setText(content);
    }
    public void setTextView7Content(String content){
        textView7.setText(content);
    }
    public void setTextView8Content(String content){
        textView8.setText(content);
    }
    public void setTextView9Content(String content){
        textView9.setText(content);
    }
}

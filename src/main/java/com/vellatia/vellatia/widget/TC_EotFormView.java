/*
 * Groups four nine-cell rows from one inflated layout and forwards text to the even-numbered cells
 * (2, 4, 6 and 8) of rows 2 to 4. Row 1 is looked up but has no setter, so its content comes only
 * from the XML attributes of that row view.
 */
package com.vellatia.vellatia.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.vellatia.vellatia.R;

public class TC_EotFormView extends LinearLayout {

    private TC_EotFormItemView eotItem1,eotItem2,eotItem3,eotItem4;
    private Context context;

    public TC_EotFormView(Context context) {
        this(context, null);
    }

    public TC_EotFormView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Inflating into this view attaches the layout's children here. The four lookups assign to
     * TC_EotFormItemView fields, so ids eotItem1 to eotItem4 must refer to that view type, or the
     * assignment fails with a cast error.
     */
    public TC_EotFormView(Context context, AttributeSet attrs, int defStyleAttr){
        super(context,attrs,defStyleAttr);
        this.context = context;
        View view = LayoutInflater.from(context).inflate(R.layout.layout_eot_form,this);
        eotItem1 = view.findViewById(R.id.eotItem1);
        eotItem2 = view.findViewById(R.id.eotItem2);
        eotItem3 = view.findViewById(R.id.eotItem3);
        eotItem4 = view.findViewById(R.id.eotItem4);
    }

    /**
     * Each setter forwards to exactly one cell; for example, setEotItem3Text6 sets cell 6 of row
     * 3. Odd-numbered cells keep their attribute text because no setter reaches them.
     */
    public void setEotItem2Text2(String text){
        eotItem2.setTextView2Content(text);
    }
    public void setEotItem2Text4(String text){
        eotItem2.setTextView4Content(text);
    }
    public void setEotItem2Text6(String text){
        eotItem2.setTextView6Content(text);
    }
    public void setEotItem2Text8(String text){
        eotItem2.setTextView8Content(text);
    }
    public void setEotItem3Text2(String text){
        eotItem3.setTextView2Content(text);
    }
    public void setEotItem3Text4(String text){
        eotItem3.setTextView4Content(text);
    }
    public void setEotItem3Text6(String text){
        eotItem3.setTextView6Content(text);
    }
    public void setEotItem3Text8(String text){
        eotItem3.setTextView8Content(text);
    }
    public void setEotItem4Text2(String text){
        eotItem4.setTextView2Content(text);
    }
    public void setEotItem4Text4(String text){
        eotItem4.setTextView4Content(text);
    }
    public void setEotItem4Text6(String text){
        eotItem4.setTextView6Content(text);
    }
    public void setEotItem4Text8(String text){
        eotItem4.setTextView8Content(text);
    }


}

/*
 * A row view with a left icon, a title, a second text and a red ring marker. One inflated layout
 * supplies all four views, and each is set separately through its own method.
 */
package com.vellatia.vellatia.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vellatia.vellatia.R;

public class TC_ItemContentView extends LinearLayout {

    private Context context;
    private TextView itemText,itemText2;
    private ImageView drawLeft;
    private ImageView redRingImage;

    public TC_ItemContentView(Context context) {
        this(context, null);
    }

    public TC_ItemContentView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TC_ItemContentView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        this.context = context;

        View view = LayoutInflater.from(context).inflate(R.layout.layout_item_content,this);
        itemText = view.findViewById(R.id.itemText);
        itemText2 = view.findViewById(R.id.itemText2);
        drawLeft = view.findViewById(R.id.drawLeft);
        redRingImage = view.findViewById(R.id.redRingImage);
    }


    /**
     * The argument goes to setImageResource, so it must be a drawable resource id.
     */
    public void setDrawableLeft(int resporseId){
        drawLeft.setImageResource(resporseId);
    }

    public void setItemText(String title){
        itemText.setText(title);
    }

    /**
     * The title must not be null, because its length is read first. Text longer than 8 characters
     * is cut to its first 8 plus "...", so "ABCDEFGHIJ" shows as "ABCDEFGH...", and every call
     * makes the second text visible.
     */
    public void setItemTex2(String title){
        if(title.length() > 8){
            title = title.substring(0,8) + "...";
        }
        itemText2.setVisibility(VISIBLE);
        itemText2.setText(title);
    }

    /**
     * true shows the ring; false hides it with GONE rather than INVISIBLE, so the hidden ring
     * takes no space in the layout.
     */
    public void setRedImage(boolean visible){
        if(visible){
            redRingImage.setVisibility(VISIBLE);
        }else{
            redRingImage.setVisibility(GONE);
        }
    }
}

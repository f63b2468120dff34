/*
 * Shows a fixed grid of twenty TC_SingleToothView cells, inflated from a layout and looked up by
 * id once in the constructor. setData walks a list of ClinicalDao.DataBean entries and matches
 * each entry's itemName against a two-digit label. It then puts that entry's itemValue into the
 * matching cell as status text, in black for "缺失" and red for any other value. Cells whose label
 * never appears keep their earlier status, because nothing is reset between calls.
 */
package com.vellatia.vellatia.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.vellatia.vellatia.R;
import com.vellatia.vellatia.module.cases.bean.ClinicalDao;

import java.util.List;

public class TC_DeciduousTeethView extends RelativeLayout {
    /**
     * One field per cell, named after the itemName string that setData matches for that cell. Each
     * must find its id in the inflated layout, or setData throws a NullPointerException on the
     * first entry that matches it.
     */
    private TC_SingleToothView tooth55;
    private TC_SingleToothView tooth54;
    private TC_SingleToothView tooth53;
    private TC_SingleToothView tooth52;
    private TC_SingleToothView tooth51;
    private TC_SingleToothView tooth61;
    private TC_SingleToothView tooth62;
    private TC_SingleToothView tooth63;
    private TC_SingleToothView tooth64;
    private TC_SingleToothView tooth65;
    private TC_SingleToothView tooth75;
    private TC_SingleToothView tooth74;
    private TC_SingleToothView tooth73;
    private TC_SingleToothView tooth72;
    private TC_SingleToothView tooth71;
    private TC_SingleToothView tooth81;
    private TC_SingleToothView tooth82;
    private TC_SingleToothView tooth83;
    private TC_SingleToothView tooth84;
    private TC_SingleToothView tooth85;
    public TC_DeciduousTeethView(Context context) {
        this(context,null);
    }

    public TC_DeciduousTeethView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The other constructors chain here. Inflating with this as root attaches the layout's views
     * directly to this RelativeLayout, so the lookups below search this view's own children.
     */
    public TC_DeciduousTeethView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.layout_deciduous_teeth,this);
        tooth55 = view.findViewById(R.id.id55);
        tooth54 = view.findViewById(R.id.id54);
        tooth53 = view.findViewById(R.id.id53);
        tooth52 = view.findViewById(R.id.id52);
        tooth51 = view.findViewById(R.id.id51);
        tooth61 = view.findViewById(R.id.id61);
        tooth62 = view.findViewById(R.id.id62);
        tooth63 = view.findViewById(R.id.id63);
        tooth64 = view.findViewById(R.id.id64);
        tooth65 = view.findViewById(R.id.id65);
        tooth75 = view.findViewById(R.id.id75);
        tooth74 = view.findViewById(R.id.id74);
        tooth73 = view.findViewById(R.id.id73);
        tooth72 = view.findViewById(R.id.id72);
        tooth71 = view.findViewById(R.id.id71);
        tooth81 = view.findViewById(R.id.id81);
        tooth82 = view.findViewById(R.id.id82);
        tooth83 = view.findViewById(R.id.id83);
        tooth84 = view.findViewById(R.id.id84);
        tooth85 = view.findViewById(R.id.id85);
    }

    /**
     * The list must be non-null, and each element needs a non-null itemName and itemValue, because
     * equals is called on both. An empty list changes nothing. Entries whose itemName matches none
     * of the twenty labels are ignored. When two entries share a label, the later one wins, since
     * each match simply overwrites the cell.
     */
    public void setData(List<ClinicalDao.DataBean> data){
        if(data.size()>0){
            for (int i=0;i<data.size();i++){
                // Matching is exact string comparison, so "55" matches this cell, but "055" or "
                // 55" matches no cell and is skipped.
                if(data.get(i).itemName.equals("55")){
                    tooth55.setToothStatus(data.get(i).itemValue);
                    // The same color rule repeats for every cell. For example, itemValue "缺失" sets
                    // the status text "缺失" in black, while any other value is shown as given in
                    // red.
                    tooth55.setToothStatusColor(data.get(i).itemValue.equals("缺失")?getResources().getColor(R.color.black):getResources().getColor(R.color.red));
                }else if(data.get(i).itemName.equals("54")){
                    tooth54.setToothStatus(data.get(i).itemValue);
                    tooth54.setToothStatusColor(data.get(i).itemValue.equals("缺失")?getResources().getColor(R.color.black):getResources().getColor(R.color.red));
                }else if(data.get(i).itemName.equals("53")){
                    tooth53.setToothStatus(data.get(i).itemValue);
                    tooth53.setToothStatusColor(data.get(i).itemValue.equals("缺失")?getResources().getColor(R.color.black):getResources().getColor(R.color.red));
                }else if(data.get(i).itemName.equals("52")){
                    tooth52.setToothStatus(data.get(i).itemValue);
                    tooth52.setToothStatusColor(data.get(i).itemValue.equals("缺失")?getResources().getColor(R.color.black):getResources().getColor(R.color.red));
                }else if(data.get(i).itemName.equals("51")){
                    tooth51.setToothStatus(data.get(i).itemValue);
                    tooth51.setToothStatusColor(data.get(i).itemValue.equals("缺失")?getResources().getColor(R.color.black):getResources().getColor(R.color.red));
                }else if(data.get(i).itemName.equals("65")){
                    tooth65.setToothStatus(data.get(i).itemValue);
                    tooth65.setToothStatusColor(data.get(i).itemValue.equals("缺失")?getResources().getColor(R.color.black):getResources().getColor(R.color.red));
                }else if(data.get(i).itemName.equals("64")){
                    tooth64.setToothStatus(data.get(i).itemValue);
                    tooth64.setToothStatusColor(data.get(i).itemValue.equals("缺失")?getResources().getColor(R.color.black):getResources().getColor(R.color.red));
                }else if(data.get(i).itemName.equals("63")){
                    tooth63.setToothStatus(data.get(i).itemValue);
                    tooth63.setToothStatusColor(data.get(i).itemValue.equals("缺失")?getResources().getColor(R.color.black):getResources().getColor(R.color.red));
                }else if(data.get(i).itemName.equals("62")){
                    tooth62.setToothStatus(data.get(i).itemValue);
                    tooth62.setToothStatusColor(data.get(i).itemValue.equals("缺失")?getResources().getColor(R.color.black):getResources().getColor(R.color.red));
                }else if(data.get(i).itemName.equals("61")){
                    tooth61.setToothStatus(data.get(i).itemValue);
                    tooth61.setToothStatusColor(data.get(i).itemValue.equals("缺失")?getResources().getColor(R.color.black):getResources().getColor(R.color.red));
                }else if(data.get(i).itemName.equals("75")){
                    tooth75.setToothStatus(data.get(i).itemValue);
                    tooth75.setToothStatusColor(data.get(i).itemValue.equals("缺失")?getResources().getColor(R.color.black):getResources().getColor(R.color.red));
                }else if(data.get(i).itemName.equals("74")){
                    tooth74.setToothStatus(data.get(i).itemValue);
                    tooth74.setToothStatusColor(data.get(i).itemValue.equals("缺失")?getResources().getColor(R.color.black):getResources().getColor(R.color.red));
                }else if(data.get(i).itemName.equals("73")){
                    tooth73.setToothStatus(data.get(i).itemValue);
                    tooth73.setToothStatusColor(data.get(i).itemValue.equals("缺失")?getResources().getColor(R.color.black):getResources().getColor(R.color.red));
                }else if(data.get(i).itemName.equals("72")){
                    tooth72.setToothStatus(data.get(i).itemValue);
                    tooth72.setToothStatusColor(data.get(i).itemValue.equals("缺失")?getResources().getColor(R.color.black):getResources().getColor(R.color.red));
                }else if(data.get(i).itemName.equals("71")){
                    tooth71.setToothStatus(data.get(i).itemValue);
                    tooth71.setToothStatusColor(data.get(i).itemValue.equals("缺失")?getResources().getColor(R.color.black):getResources().getColor(R.color.red));
                }else if(data.get(i).itemName.equals("85")){
                    tooth85.setToothStatus(data.get(i).itemValue);
                    tooth85.setToothStatusColor(data.get(i).itemValue.equals("缺失")?getResources().getColor(R.color.black):getResources().getColor(R.color.red));
                }else if(data.get(i).itemName.equals("84")){
                    tooth84.setToothStatus(data.get(i).itemValue);
                    tooth84.setToothStatusColor(data.get(i).itemValue.equals("缺失")?getResources().getColor(R.color.black):getResources().getColor(R.color.red));
                }else if(data.get(i).itemName.equals("83")){
                    tooth83.setToothStatus(data.get(i).itemValue);
                    tooth83.setToothStatusColor(data.get(i).itemValue.equals("缺失")?getResources().getColor(R.color.black):getResources().getColor(R.color.red));
                }else if(data.get(i).itemName.equals("82")){
                    tooth82.setToothStatus(data.get(i).itemValue);
                    tooth82.setToothStatusColor(data.get(i).itemValue.equals("缺失")?getResources().getColor(R.color.black):getResources().getColor(R.color.red));
                }else if(data.get(i).itemName.equals("81")){
                    tooth81.setToothStatus(data.get(i).itemValue);
                    tooth81.setToothStatusColor(data.get(i).itemValue.equals("缺失")?getResources().getColor(R.color.black):getResources().getColor(R.color.red));
                }
            }
        }
    }

}

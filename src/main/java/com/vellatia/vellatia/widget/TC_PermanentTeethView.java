/*
 * Shows a chart of 32 TC_SingleToothView teeth, each bound by the layout id of the same number.
 * setData writes a status string into the tooth whose number equals an item's itemName. The status
 * is coloured black when itemValue is exactly "正常" and red for any other value. Teeth with no
 * matching item keep what they showed before, and items whose name is not one of the 32 numbers
 * change nothing.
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

public class TC_PermanentTeethView extends RelativeLayout {
    /**
     * Fields are named by two-digit number in four groups of eight: 18 to 11, 21 to 28, 48 to 41
     * and 31 to 38. These numbers are the exact strings setData compares with itemName.
     */
    private TC_SingleToothView tooth18, tooth17, tooth16, tooth15, tooth14, tooth13, tooth12, tooth11,
            tooth21, tooth22, tooth23, tooth24, tooth25, tooth26, tooth27, tooth28,
            tooth48, tooth47, tooth46, tooth45, tooth44, tooth43, tooth42, tooth41,
            tooth31, tooth32, tooth33, tooth34, tooth35, tooth36, tooth37, tooth38;

    public TC_PermanentTeethView(Context context) {
        this(context, null);
    }

    public TC_PermanentTeethView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Each field takes the view whose id has the same number; for example, tooth26 comes from
     * R.id.id26. An id missing from layout_permanent_teeth would leave its field null.
     */
    public TC_PermanentTeethView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        View v = LayoutInflater.from(context).inflate(R.layout.layout_permanent_teeth, this);
        tooth18 = v.findViewById(R.id.id18);
        tooth17 = v.findViewById(R.id.id17);
        tooth16 = v.findViewById(R.id.id16);
        tooth15 = v.findViewById(R.id.id15);
        tooth14 = v.findViewById(R.id.id14);
        tooth13 = v.findViewById(R.id.id13);
        tooth12 = v.findViewById(R.id.id12);
        tooth11 = v.findViewById(R.id.id11);
        tooth21 = v.findViewById(R.id.id21);
        tooth22 = v.findViewById(R.id.id22);
        tooth23 = v.findViewById(R.id.id23);
        tooth24 = v.findViewById(R.id.id24);
        tooth25 = v.findViewById(R.id.id25);
        tooth26 = v.findViewById(R.id.id26);
        tooth27 = v.findViewById(R.id.id27);
        tooth28 = v.findViewById(R.id.id28);
        tooth48 = v.findViewById(R.id.id48);
        tooth47 = v.findViewById(R.id.id47);
        tooth46 = v.findViewById(R.id.id46);
        tooth45 = v.findViewById(R.id.id45);
        tooth44 = v.findViewById(R.id.id44);
        tooth43 = v.findViewById(R.id.id43);
        tooth42 = v.findViewById(R.id.id42);
        tooth41 = v.findViewById(R.id.id41);
        tooth31 = v.findViewById(R.id.id31);
        tooth32 = v.findViewById(R.id.id32);
        tooth33 = v.findViewById(R.id.id33);
        tooth34 = v.findViewById(R.id.id34);
        tooth35 = v.findViewById(R.id.id35);
        tooth36 = v.findViewById(R.id.id36);
        tooth37 = v.findViewById(R.id.id37);
        tooth38 = v.findViewById(R.id.id38);
    }

    /**
     * data must be non-null, because size() is called on it first. Items are handled one by one,
     * so the list may hold any subset of teeth in any order. A tooth named twice ends with the
     * later item's status and colour.
     */
    public void setData(List<ClinicalDao.DataBean> data) {
        // An empty list returns at once, leaving every tooth unchanged.
        if (data.size() <= 0) {
            return;
        }
        // Each item runs down one comparison per tooth in field order. An item for tooth 38 is
        // therefore tested against all 32 names before it matches.
        for (int i = 0; i < data.size(); i++) {
            // Matching is exact string equality, so " 18" with a space or "018" with a leading
            // zero matches no branch and is skipped.
            if (data.get(i).itemName.equals("18")) {
                tooth18.setToothStatus(data.get(i).itemValue);
                // This is the colour rule used in every branch: itemValue must equal "正常" exactly
                // to give black. "正常 " with a trailing space, or any other status, gives red.
                tooth18.setToothStatusColor(data.get(i).itemValue.equals("正常") ? getResources().getColor(R.color.black) : getResources().getColor(R.color.red));

            } else if (data.get(i).itemName.equals("17")) {
                // The status text is set before its colour, and both calls are made in every
                // branch, so a new status is never shown with the colour of an older one.
                tooth17.setToothStatus(data.get(i).itemValue);
                tooth17.setToothStatusColor(data.get(i).itemValue.equals("正常") ? getResources().getColor(R.color.black) : getResources().getColor(R.color.red));

            } else if (data.get(i).itemName.equals("16")) {
                // Tooth 16 follows the same pair of calls. itemValue is read twice, once for the
                // text and once for the colour test, so both come from the same item.
                tooth16.setToothStatus(data.get(i).itemValue);
                tooth16.setToothStatusColor(data.get(i).itemValue.equals("正常") ? getResources().getColor(R.color.black) : getResources().getColor(R.color.red));
            } else if (data.get(i).itemName.equals("15")) {
                tooth15.setToothStatus(data.get(i).itemValue);
                tooth15.setToothStatusColor(data.get(i).itemValue.equals("正常") ? getResources().getColor(R.color.black) : getResources().getColor(R.color.red));

            } else if (data.get(i).itemName.equals("14")) {
                tooth14.setToothStatus(data.get(i).itemValue);
                tooth14.setToothStatusColor(data.get(i).itemValue.equals("正常") ? getResources().getColor(R.color.black) : getResources().getColor(R.color.red));

            } else if (data.get(i).itemName.equals("13")) {
                tooth13.setToothStatus(data.get(i).itemValue);
                tooth13.setToothStatusColor(data.get(i).itemValue.equals("正常") ? getResources().getColor(R.color.black) : getResources().getColor(R.color.red));

            } else if (data.get(i).itemName.equals("12")) {
                tooth12.setToothStatus(data.get(i).itemValue);
                tooth12.setToothStatusColor(data.get(i).itemValue.equals("正常") ? getResources().getColor(R.color.black) : getResources().getColor(R.color.red));

            } else if (data.get(i).itemName.equals("11")) {
                // Example: itemName "11" with itemValue "X" sets tooth11's text to "X" and its
                // colour to R.color.red.
                tooth11.setToothStatus(data.get(i).itemValue);
                tooth11.setToothStatusColor(data.get(i).itemValue.equals("正常") ? getResources().getColor(R.color.black) : getResources().getColor(R.color.red));

            } else if (data.get(i).itemName.equals("21")) {
                // The upper group from 21 to 28 starts here. Its branches are reached only after
                // the eight names 18 to 11 have failed to match.
                tooth21.setToothStatus(data.get(i).itemValue);
                tooth21.setToothStatusColor(data.get(i).itemValue.equals("正常") ? getResources().getColor(R.color.black) : getResources().getColor(R.color.red));

            } else if (data.get(i).itemName.equals("22")) {
                tooth22.setToothStatus(data.get(i).itemValue);
                tooth22.setToothStatusColor(data.get(i).itemValue.equals("正常") ? getResources().getColor(R.color.black) : getResources().getColor(R.color.red));

            } else if (data.get(i).itemName.equals("23")) {
                tooth23.setToothStatus(data.get(i).itemValue);
                tooth23.setToothStatusColor(data.get(i).itemValue.equals("正常") ? getResources().getColor(R.color.black) : getResources().getColor(R.color.red));

            } else if (data.get(i).itemName.equals("24")) {
                tooth24.setToothStatus(data.get(i).itemValue);
                tooth24.setToothStatusColor(data.get(i).itemValue.equals("正常") ? getResources().getColor(R.color.black) : getResources().getColor(R.color.red));

            } else if (data.get(i).itemName.equals("25")) {
                tooth25.setToothStatus(data.get(i).itemValue);
                tooth25.setToothStatusColor(data.get(i).itemValue.equals("正常") ? getResources().getColor(R.color.black) : getResources().getColor(R.color.red));

            } else if (data.get(i).itemName.equals("26")) {
                tooth26.setToothStatus(data.get(i).itemValue);
                tooth26.setToothStatusColor(data.get(i).itemValue.equals("正常") ? getResources().getColor(R.color.black) : getResources().getColor(R.color.red));

            } else if (data.get(i).itemName.equals("27")) {
                tooth27.setToothStatus(data.get(i).itemValue);
                tooth27.setToothStatusColor(data.get(i).itemValue.equals("正常") ? getResources().getColor(R.color.black) : getResources().getColor(R.color.red));

            } else if (data.get(i).itemName.equals("28")) {
                // Tooth 28 ends the upper teeth, so 16 names have been tested by this point.
                tooth28.setToothStatus(data.get(i).itemValue);
                tooth28.setToothStatusColor(data.get(i).itemValue.equals("正常") ? getResources().getColor(R.color.black) : getResources().getColor(R.color.red));

            } else if (data.get(i).itemName.equals("48")) {
                // The lower group from 48 down to 41 is checked after all sixteen upper teeth. An
                // item for 48 therefore passes sixteen failed comparisons before it matches here.
                tooth48.setToothStatus(data.get(i).itemValue);
                tooth48.setToothStatusColor(data.get(i).itemValue.equals("正常") ? getResources().getColor(R.color.black) : getResources().getColor(R.color.red));

            } else if (data.get(i).itemName.equals("47")) {
                tooth47.setToothStatus(data.get(i).itemValue);
                tooth47.setToothStatusColor(data.get(i).itemValue.equals("正常") ? getResources().getColor(R.color.black) : getResources().getColor(R.color.red));

            } else if (data.get(i).itemName.equals("46")) {
                tooth46.setToothStatus(data.get(i).itemValue);
                tooth46.setToothStatusColor(data.get(i).itemValue.equals("正常") ? getResources().getColor(R.color.black) : getResources().getColor(R.color.red));

            } else if (data.get(i).itemName.equals("45")) {
                tooth45.setToothStatus(data.get(i).itemValue);
                tooth45.setToothStatusColor(data.get(i).itemValue.equals("正常") ? getResources().getColor(R.color.black) : getResources().getColor(R.color.red));

            } else if (data.get(i).itemName.equals("44")) {
                tooth44.setToothStatus(data.get(i).itemValue);
                tooth44.setToothStatusColor(data.get(i).itemValue.equals("正常") ? getResources().getColor(R.color.black) : getResources().getColor(R.color.red));

            } else if (data.get(i).itemName.equals("43")) {
                tooth43.setToothStatus(data.get(i).itemValue);
                tooth43.setToothStatusColor(data.get(i).itemValue.equals("正常") ? getResources().getColor(R.color.black) : getResources().getColor(R.color.red));

            } else if (data.get(i).itemName.equals("42")) {
                tooth42.setToothStatus(data.get(i).itemValue);
                tooth42.setToothStatusColor(data.get(i).itemValue.equals("正常") ? getResources().getColor(R.color.black) : getResources().getColor(R.color.red));

            } else if (data.get(i).itemName.equals("41")) {
                // Tooth 41 ends the descending run; the chain then switches to the ascending run
                // from 31.
                tooth41.setToothStatus(data.get(i).itemValue);
                tooth41.setToothStatusColor(data.get(i).itemValue.equals("正常") ? getResources().getColor(R.color.black) : getResources().getColor(R.color.red));

            } else if (data.get(i).itemName.equals("31")) {
                // The last group, 31 to 38, is tested in the same order in which its views were
                // bound in the constructor.
                tooth31.setToothStatus(data.get(i).itemValue);
                tooth31.setToothStatusColor(data.get(i).itemValue.equals("正常") ? getResources().getColor(R.color.black) : getResources().getColor(R.color.red));

            } else if (data.get(i).itemName.equals("32")) {
                tooth32.setToothStatus(data.get(i).itemValue);
                tooth32.setToothStatusColor(data.get(i).itemValue.equals("正常") ? getResources().getColor(R.color.black) : getResources().getColor(R.color.red));

            } else if (data.get(i).itemName.equals("33")) {
                tooth33.setToothStatus(data.get(i).itemValue);
                tooth33.setToothStatusColor(data.get(i).itemValue.equals("正常") ? getResources().getColor(R.color.black) : getResources().getColor(R.color.red));

            } else if (data.get(i).itemName.equals("34")) {
                tooth34.setToothStatus(data.get(i).itemValue);
                tooth34.setToothStatusColor(data.get(i).itemValue.equals("正常") ? getResources().getColor(R.color.black) : getResources().getColor(R.color.red));

            } else if (data.get(i).itemName.equals("35")) {
                tooth35.setToothStatus(data.get(i).itemValue);
                tooth35.setToothStatusColor(data.get(i).itemValue.equals("正常") ? getResources().getColor(R.color.black) : getResources().getColor(R.color.red));

            } else if (data.get(i).itemName.equals("36")) {
                tooth36.setToothStatus(data.get(i).itemValue);
                tooth36.setToothStatusColor(data.get(i).itemValue.equals("正常") ? getResources().getColor(R.color.black) : getResources().getColor(R.color.red));

            } else if (data.get(i).itemName.equals("37")) {
                tooth37.setToothStatus(data.get(i).itemValue);
                tooth37.setToothStatusColor(data.get(i).itemValue.equals("正常") ? getResources().getColor(R.color.black) : getResources().getColor(R.color.red));

            } else if (data.get(i).itemName.equals("38")) {
                // This is the last branch and has no else. An item named "19" or "55" falls
                // through every test and leaves all teeth as they were.
                tooth38.setToothStatus(data.get(i).itemValue);
                tooth38.setToothStatusColor(data.get(i).itemValue.equals("正常") ? getResources().getColor(R.color.black) : getResources().getColor(R.color.red));

            }
        }
    }
}

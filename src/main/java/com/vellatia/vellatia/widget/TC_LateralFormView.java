/*
 * Fills a lateral form made of a date text, eleven fixed TC_LateralFormItemView rows bound from
 * the layout, and rows built at runtime. setData walks the ClinicalDao.DataBean list once. Items
 * with itemCode 1306 go to the date text, and 1307 to 1317 each go to the value cell of one fixed
 * row. Every other item becomes a new row, titled with itemName, whose columns come from splitting
 * itemValue on "_&&_". Each built row is followed by a divider line in addLayout.
 */
package com.vellatia.vellatia.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vellatia.vellatia.R;
import com.vellatia.vellatia.module.cases.bean.ClinicalDao;
import com.vellatia.vellatia.util.TC_UnitsConvertUtil;

import java.util.Arrays;
import java.util.List;

public class TC_LateralFormView extends LinearLayout {
    /**
     * Kept so setData can build rows and dividers after the constructor has returned.
     */
    private Context context;
    private TextView dateText;
    private TC_LateralFormItemView nlaItem, snaItem, snbItem, anbItem, mpItem, yaxItem, snItem, mp1Item, na1Item, nb1Item, oneItem;
    private LinearLayout addLayout;

    public TC_LateralFormView(Context context) {
        this(context, null);
    }

    public TC_LateralFormView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TC_LateralFormView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        View view = LayoutInflater.from(context).inflate(R.layout.layout_later_form, this);
        dateText = view.findViewById(R.id.dateText);
        nlaItem = view.findViewById(R.id.nlaItem);
        snaItem = view.findViewById(R.id.snaItem);
        snbItem = view.findViewById(R.id.snbItem);
        anbItem = view.findViewById(R.id.anbItem);
        mpItem = view.findViewById(R.id.mpItem);
        yaxItem = view.findViewById(R.id.yaxItem);
        snItem = view.findViewById(R.id.snItem);
        mp1Item = view.findViewById(R.id.mp1Item);
        na1Item = view.findViewById(R.id.na1Item);
        nb1Item = view.findViewById(R.id.nb1Item);
        oneItem = view.findViewById(R.id.oneItem);
        addLayout = view.findViewById(R.id.addLayout);
    }

    /**
     * A null or empty list returns with nothing changed. Fixed rows are overwritten on each call,
     * but addLayout is never cleared, so calling setData twice appends the built rows a second
     * time.
     */
    public void setData(List<ClinicalDao.DataBean> childItems) {
        if (childItems == null || childItems.size() <= 0) {
            return;
        }
        // Items are matched on itemCode alone. For a repeated fixed code the last item wins, while
        // each repeated code outside 1306 to 1317 adds a row of its own.
        for (ClinicalDao.DataBean data : childItems) {
            if (data.itemCode == 1306) {
                dateText.setText(data.itemValue);
                continue;
            }
            if (data.itemCode == 1307) {
                nlaItem.setTextView4Content(data.itemValue);
                continue;
            }
            if (data.itemCode == 1308) {
                snaItem.setTextView4Content(data.itemValue);
                continue;
            }
            if (data.itemCode == 1309) {
                snbItem.setTextView4Content(data.itemValue);
                continue;
            }
            if (data.itemCode == 1310) {
                anbItem.setTextView4Content(data.itemValue);
                continue;
            }
            if (data.itemCode == 1311) {
                mpItem.setTextView4Content(data.itemValue);
                continue;
            }
            if (data.itemCode == 1312) {
                yaxItem.setTextView4Content(data.itemValue);
                continue;
            }
            if (data.itemCode == 1313) {
                snItem.setTextView4Content(data.itemValue);
                continue;
            }
            if (data.itemCode == 1314) {
                mp1Item.setTextView4Content(data.itemValue);
                continue;
            }
            if (data.itemCode == 1315) {
                na1Item.setTextView4Content(data.itemValue);
                continue;
            }
            if (data.itemCode == 1316) {
                nb1Item.setTextView4Content(data.itemValue);
                continue;
            }
            if (data.itemCode == 1317) {
                oneItem.setTextView4Content(data.itemValue);
                continue;
            }
            // Any code not matched above, including an unknown one, reaches this point and becomes
            // a new row.
            TC_LateralFormItemView item = new TC_LateralFormItemView(context);
            item.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            // multi-column values are joined with "_&&_"
            String[] dataArray = data.itemValue.split("_&&_");
            // split takes a regex and drops trailing empty strings. "12_&&_34_&&_56" gives three
            // columns; "12" or "12_&&_" gives one part and the three-cell layout; an empty
            // itemValue gives one empty part. With more than three parts, copyOf keeps the first
            // three, so "a_&&_b_&&_c_&&_d" shows a, b, c.
            if (dataArray.length == 1) {
                item.setAddContentType(data.itemName, dataArray[0]);
            } else {
                // a missing last column (one separator, or a trailing one) is left empty
                item.setFullAddContentType(data.itemName, Arrays.copyOf(dataArray, 3));
            }
            // The row is added before its divider, so each built row has a divider directly below
            // it.
            addLayout.addView(item);
            View hor = new View(context);
            // The divider spans the full width, and its height is
            // TC_UnitsConvertUtil.dip2px(context, 1) pixels.
            hor.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, TC_UnitsConvertUtil.dip2px(context, 1)));
            hor.setBackgroundColor(getResources().getColor(R.color.later_form_title_bord));
            addLayout.addView(hor);
        }
    }
}

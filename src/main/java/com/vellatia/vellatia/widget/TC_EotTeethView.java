/*
 * Maps a list of clinical tooth entries onto the tooth cell views of one inflated chart: 32
 * permanent teeth and 20 deciduous teeth. The constructor collects the cells into two ordered
 * lists. setPermanentData and setDeciduousData first drop two leading entries, then match the
 * remaining entries to cells by position. Each matched entry of type 3 gets a status label from
 * valueToStatus and a black or red text color chosen from its value.
 */
package com.vellatia.vellatia.widget;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.vellatia.vellatia.R;
import com.vellatia.vellatia.module.cases.bean.EotClinicalDao;

import java.util.ArrayList;
import java.util.List;

public class TC_EotTeethView extends RelativeLayout {

    /**
     * Position is the whole link between data and view: after the two leading entries are removed,
     * data entry i drives cell i of this list, so reordering the adds below changes which tooth
     * each entry lands on.
     */
    private List<TC_SingleToothView> permanentListView;
    private List<TC_SingleToothView> deciduousListView;

    private TC_SingleToothView tooth18,tooth17,tooth16,tooth15,tooth14,tooth13,tooth12,tooth11,tooth21,tooth22,
                                tooth23,tooth24,tooth25,tooth26,tooth27,tooth28,tooth48,tooth47,tooth46,tooth45,
                                tooth44,tooth43,tooth42,tooth41,tooth31,tooth32,tooth33,tooth34,tooth35,tooth36,
                                tooth37,tooth38;

    private TC_SingleToothView tooth55,tooth54,tooth53,tooth52,tooth51,tooth61,tooth62,tooth63,tooth64,tooth65,
                                tooth75,tooth74,tooth73,tooth72,tooth71,tooth81,tooth82,tooth83,tooth84,tooth85;

    public TC_EotTeethView(Context context) {
        this(context, null);
    }

    public TC_EotTeethView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TC_EotTeethView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        View view = LayoutInflater.from(context).inflate(R.layout.layout_eot_teeth,this);
        // Both lists are filled only in this constructor and never resized afterwards, so they
        // hold exactly 32 and 20 cells.
        permanentListView = new ArrayList<>();
        deciduousListView = new ArrayList<>();
        //permanent
        tooth18 = view.findViewById(R.id.id18);
        tooth17 = view.findViewById(R.id.id17);
        tooth16 = view.findViewById(R.id.id16);
        tooth15 = view.findViewById(R.id.id15);
        tooth14 = view.findViewById(R.id.id14);
        tooth13 = view.findViewById(R.id.id13);
        tooth12 = view.findViewById(R.id.id12);
        tooth11 = view.findViewById(R.id.id11);
        tooth21 = view.findViewById(R.id.id21);
        tooth22 = view.findViewById(R.id.id22);
        tooth23 = view.findViewById(R.id.id23);
        tooth24 = view.findViewById(R.id.id24);
        tooth25 = view.findViewById(R.id.id25);
        tooth26 = view.findViewById(R.id.id26);
        tooth27 = view.findViewById(R.id.id27);
        tooth28 = view.findViewById(R.id.id28);
        tooth48 = view.findViewById(R.id.id48);
        tooth47 = view.findViewById(R.id.id47);
        tooth46 = view.findViewById(R.id.id46);
        tooth45 = view.findViewById(R.id.id45);
        tooth44 = view.findViewById(R.id.id44);
        tooth43 = view.findViewById(R.id.id43);
        tooth42 = view.findViewById(R.id.id42);
        tooth41 = view.findViewById(R.id.id41);
        tooth31 = view.findViewById(R.id.id31);
        tooth32 = view.findViewById(R.id.id32);
        tooth33 = view.findViewById(R.id.id33);
        tooth34 = view.findViewById(R.id.id34);
        tooth35 = view.findViewById(R.id.id35);
        tooth36 = view.findViewById(R.id.id36);
        tooth37 = view.findViewById(R.id.id37);
        tooth38 = view.findViewById(R.id.id38);

        // Permanent order runs 18 down to 11, 21 up to 28, 48 down to 41, then 31 up to 38, giving
        // 32 cells. For example, entry 16 after the header removal lands on tooth48.
        permanentListView.add(tooth18);
        permanentListView.add(tooth17);
        permanentListView.add(tooth16);
        permanentListView.add(tooth15);
        permanentListView.add(tooth14);
        permanentListView.add(tooth13);
        permanentListView.add(tooth12);
        permanentListView.add(tooth11);
        permanentListView.add(tooth21);
        permanentListView.add(tooth22);
        permanentListView.add(tooth23);
        permanentListView.add(tooth24);
        permanentListView.add(tooth25);
        permanentListView.add(tooth26);
        permanentListView.add(tooth27);
        permanentListView.add(tooth28);
        permanentListView.add(tooth48);
        permanentListView.add(tooth47);
        permanentListView.add(tooth46);
        permanentListView.add(tooth45);
        permanentListView.add(tooth44);
        permanentListView.add(tooth43);
        permanentListView.add(tooth42);
        permanentListView.add(tooth41);
        permanentListView.add(tooth31);
        permanentListView.add(tooth32);
        permanentListView.add(tooth33);
        permanentListView.add(tooth34);
        permanentListView.add(tooth35);
        permanentListView.add(tooth36);
        permanentListView.add(tooth37);
        permanentListView.add(tooth38);

        //deciduous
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
        // Deciduous order runs 55 down to 51, 61 up to 65, then 85 down to 81 and 71 up to 75, for
        // 20 cells in all. The last two groups are added in a different order from their field
        // lookups, so entry 10 lands on tooth85 and entry 15 on tooth71.
        deciduousListView.add(tooth55);
        deciduousListView.add(tooth54);
        deciduousListView.add(tooth53);
        deciduousListView.add(tooth52);
        deciduousListView.add(tooth51);
        deciduousListView.add(tooth61);
        deciduousListView.add(tooth62);
        deciduousListView.add(tooth63);
        deciduousListView.add(tooth64);
        deciduousListView.add(tooth65);
        deciduousListView.add(tooth85);
        deciduousListView.add(tooth84);
        deciduousListView.add(tooth83);
        deciduousListView.add(tooth82);
        deciduousListView.add(tooth81);
        deciduousListView.add(tooth71);
        deciduousListView.add(tooth72);
        deciduousListView.add(tooth73);
        deciduousListView.add(tooth74);
        deciduousListView.add(tooth75);


    }

    /**
     * Changes the caller's list: its first two entries are removed before the loop, so the
     * caller's list is two entries shorter afterwards. A non-empty list must hold at least two
     * entries, because with a single entry the second remove throws IndexOutOfBoundsException. An
     * entry of type 3 beyond the 32nd remaining position would index past the permanent cells.
     */
    public void setPermanentData(List<EotClinicalDao.DataBean.ItemTreeBean.ChildItemsBean> permanentEntityList){//恒牙状态
        if(permanentEntityList.size() > 0){
            permanentEntityList.remove(0);
            permanentEntityList.remove(0);
            for(int i = 0; i < permanentEntityList.size(); i++){
                // Only entries of type 3 update a cell, but every entry still advances i. A
                // skipped entry therefore leaves its own cell unchanged and does not shift later
                // entries onto other cells.
                if(permanentEntityList.get(i).getItemType() == 3){
                    permanentListView.get(i).setToothStatus(valueToStatus(permanentEntityList.get(i).getItemValue()));
                    // A null value or "1" gives black, and any other value gives red. For example,
                    // "2" shows red with its own label, while an unrecognised value such as "9"
                    // shows red but with the default label from valueToStatus.
                    permanentListView.get(i).setToothStatusColor((permanentEntityList.get(i).getItemValue() == null || permanentEntityList.get(i).getItemValue().equals("1")) ? getResources().getColor(R.color.black):getResources().getColor(R.color.red));
                }
            }
        }

    }


    /**
     * Follows the same contract as setPermanentData, applied to the 20 deciduous cells. The
     * caller's list loses its first two entries, a one-entry list throws on the second remove, and
     * positions map through the deciduous order built in the constructor.
     */
    public void setDeciduousData(List<EotClinicalDao.DataBean.ItemTreeBean.ChildItemsBean> deciduousEntityList){//幼儿乳牙
        if(deciduousEntityList.size() > 0){
            deciduousEntityList.remove(0);
            deciduousEntityList.remove(0);
            for(int i = 0; i < deciduousEntityList.size(); i++){
                if(deciduousEntityList.get(i).getItemType() == 3){
                    deciduousListView.get(i).setToothStatus(valueToStatus(deciduousEntityList.get(i).getItemValue()));
                    deciduousListView.get(i).setToothStatusColor((deciduousEntityList.get(i).getItemValue() == null || deciduousEntityList.get(i).getItemValue().equals("1")) ? getResources().getColor(R.color.black):getResources().getColor(R.color.red));//正常为黑色，其余为红色
                }
            }
        }
    }

    /**
     * Maps "1", "2" and "3" to three labels. Null and any other value fall through to the same
     * label as "1", because the literal is the receiver of equals and so null never matches.
     */
    public String valueToStatus(String valueStatus){
    String status = "正常";

        if("1".equals(valueStatus)){
            status = "正常";
        }else if("2".equals(valueStatus)){
            status = "缺失";
        }else if("3".equals(valueStatus)){
            status = "龋齿";
        }

        return status;
    }

}

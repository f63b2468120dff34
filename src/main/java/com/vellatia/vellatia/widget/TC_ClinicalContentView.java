/*
 * Builds a titled, read-only block of clinical record rows from one ClinicalDao.DataBean tree. A
 * caller creates the view, from XML or in code, and then calls setContentData. That method puts
 * the item's name into the blue title and picks one of three renderers by the item's itemCode.
 * Each renderer walks childItems and appends horizontal rows of TextViews to contentLayout, the
 * container inflated in init; one renderer can also add a scrollable ClinicalDataToothView.
 * Nothing is ever removed, so each call adds to whatever earlier calls appended.
 */
package com.vellatia.vellatia.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vellatia.vellatia.R;
import com.vellatia.vellatia.module.cases.ClinicalDataToothView;
import com.vellatia.vellatia.module.cases.bean.ClinicalDao;
import com.vellatia.vellatia.util.TC_UnitsConvertUtil;

public class TC_ClinicalContentView extends LinearLayout {
    /**
     * Kept from the constructor so the renderers can create child views and read colors from one
     * stored reference.
     */
    private Context context;
    private BlueVerticalLineTextView blueTitleText;
    private LinearLayout contentLayout;

    public TC_ClinicalContentView(Context context) {
        this(context,null);
    }

    public TC_ClinicalContentView(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    /**
     * Both shorter constructors chain here, so the layout is inflated and the title and content
     * fields are set exactly once, however the view is created.
     */
    public TC_ClinicalContentView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init(context);
    }

    /**
     * Exposes the inner container, so rows a caller adds here sit alongside the ones
     * setContentData appends.
     */
    public LinearLayout getContentLayout() {
        return contentLayout;
    }

    /**
     * Inflating with this as root attaches the layout's views to this LinearLayout and returns
     * this, so both lookups search this view's own children. setBlueTitle and setContentData
     * depend on both ids being found.
     */
    public void init(Context context){
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.layout_clinical_content,this);
        blueTitleText = view.findViewById(R.id.blueTitleText);
        contentLayout = view.findViewById(R.id.contentLayout);
    }

    /**
     * Sets only the title text. setContentData also sets the title from itemName, so whichever
     * call runs last decides the title.
     */
    public void setBlueTitle(String title){
        blueTitleText.setTitle(title);
    }

    /**601、623、680：以 itemValue 展示各项*/
    private void setItemValueData(ClinicalDao.DataBean data){
        // childItems must be non-null, and an empty list adds no rows. Each child yields one
        // horizontal row, and its layout depends on whether the child has its own children and on
        // code 602.
        if(data.childItems.size()>0){
            for (ClinicalDao.DataBean dataOne:data.childItems){
                LinearLayout linearLayout = new LinearLayout(context);
                linearLayout.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT));
                linearLayout.setOrientation(LinearLayout.HORIZONTAL);
                TextView tv = new TextView(context);
                tv.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT));
                // A child with its own children is shown only as the label "itemValue: ", and its
                // children are not rendered. When the first grandchild itself has children, an
                // empty TextView is placed ahead of that label in the row.
                if(dataOne.childItems.size()>0){
                    tv.setText(dataOne.itemValue + ": ");
                    if(dataOne.childItems.get(0).childItems.size()>0){
                        TextView emptyText = new TextView(context);
                        emptyText.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT));
                        linearLayout.addView(emptyText);
                    }
                }else if(dataOne.itemCode == 602){
                    tv.setText("其他主诉:");
                }else {
                    tv.setText(dataOne.itemValue);
                    tv.setTextColor(context.getResources().getColor(R.color.black));
                }
                linearLayout.addView(tv);
                // This check is separate from the branch above, so a 602 item that has children
                // also gets its value TextView after its "itemValue: " label.
                if(dataOne.itemCode == 602){
                    TextView valueText = new TextView(context);
                    valueText.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT));
                    valueText.setText(dataOne.itemValue);
                    valueText.setTextColor(context.getResources().getColor(R.color.black));
                    linearLayout.addView(valueText);
                }
                contentLayout.addView(linearLayout);
            }
        }
    }

    /**625、627：各项及其下层选项*/
    private void setOtherItemData(ClinicalDao.DataBean data){
        // Same null and empty rules as setItemValueData. Here rows are labelled with itemName
        // instead of itemValue, except for the free-text codes 626 and 628.
        if(data.childItems.size()>0){
            for (ClinicalDao.DataBean dataOne:data.childItems){
                LinearLayout linearLayout = new LinearLayout(context);
                linearLayout.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT));
                linearLayout.setOrientation(LinearLayout.HORIZONTAL);
                TextView tv = new TextView(context);
                tv.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT));
                if(dataOne.childItems.size()>0){
                    if(848 == dataOne.itemCode||857 == dataOne.itemCode){
                        for (int i=0;i<dataOne.childItems.size();i++){
                            LinearLayout linearLayout1 = new LinearLayout(context);
                            linearLayout1.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT));
                            linearLayout1.setOrientation(LinearLayout.HORIZONTAL);

                        }
                    }else {
                        // A parent row reads "itemName: ", followed by one black TextView that
                        // lists all of its children.
                        tv.setText(dataOne.itemName + ": ");
                        linearLayout.addView(tv);
                        TextView valueText = new TextView(context);
                        valueText.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT));
                        //下层选项以逗号连接，846、847 附带数值(mm)
                        StringBuffer content = new StringBuffer();
                        // The separator is chosen by index, so every child except the last ends
                        // with a comma: children A, B and C give "A,B,C". For example, child A
                        // followed by an 846 child named B with value 3 gives "A,B\t3mm".
                        for (int i=0;i<dataOne.childItems.size();i++){
                            if(dataOne.childItems.get(i).itemCode != 846&&dataOne.childItems.get(i).itemCode != 847){
                                if(i != dataOne.childItems.size()-1){
                                    content.append(dataOne.childItems.get(i).itemName + ",");
                                }else {
                                    content.append(dataOne.childItems.get(i).itemName);
                                }
                            }else if(i != dataOne.childItems.size()-1){
                                content.append(dataOne.childItems.get(i).itemName + "\t" + dataOne.childItems.get(i).itemValue + "mm,");
                            }else {
                                content.append(dataOne.childItems.get(i).itemName + "\t" + dataOne.childItems.get(i).itemValue + "mm");
                            }
                        }
                        valueText.setText(content);
                        valueText.setTextColor(context.getResources().getColor(R.color.black));
                        linearLayout.addView(valueText);
                    }
                }else {
                    // Childless items: 626 and 628 show a fixed label plus their free-text
                    // itemValue in black. Any other code shows its itemName alone in black.
                    if(dataOne.itemCode == 626||dataOne.itemCode == 628){
                        if(dataOne.itemCode == 626){
                            tv.setText("其他问题: ");
                        }else if(dataOne.itemCode == 628){
                            tv.setText("其他诊断: ");
                        }
                        TextView valueText = new TextView(context);
                        valueText.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT));
                        valueText.setTextColor(context.getResources().getColor(R.color.black));
                        valueText.setText(dataOne.itemValue);
                        linearLayout.addView(tv);
                        linearLayout.addView(valueText);
                    }else {
                        tv.setText(dataOne.itemName);
                        tv.setTextColor(context.getResources().getColor(R.color.black));
                        linearLayout.addView(tv);
                    }
                    //不存在下层
                }
                contentLayout.addView(linearLayout);
            }
        }
    }

    /**629：各项检查，874 下 875 项附带牙位图*/
    private void setToothCheckData(ClinicalDao.DataBean data){
        // There is no size guard here, because setContentData calls this only when childItems is
        // non-empty. Code 874 gets its own row and may add tooth charts, while every other child
        // uses the generic row code further down.
        for (ClinicalDao.DataBean dataOne:data.childItems){
            if(dataOne.itemCode == 874){
                LinearLayout linearLayout = new LinearLayout(context);
                linearLayout.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT));
                linearLayout.setOrientation(LinearLayout.HORIZONTAL);
                TextView tv = new TextView(context);
                tv.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT));
                if(dataOne.childItems.size()>0){
                    tv.setText(dataOne.itemName + ": ");
                    linearLayout.addView(tv);
                }
                // With two or more children, the values are stacked in a vertical column beside
                // the label. Each line reads "name: first grandchild's name", so grandchildren
                // after the first are not shown. A single child is shown inline in the same way.
                if(dataOne.childItems.size()>1){
                    LinearLayout columnLayout = new LinearLayout(context);
                    columnLayout.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT));
                    columnLayout.setOrientation(LinearLayout.VERTICAL);
                    for (ClinicalDao.DataBean dataTwo:dataOne.childItems){
                        TextView valueText = new TextView(context);
                        valueText.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT));
                        valueText.setTextColor(context.getResources().getColor(R.color.black));
                        if(dataTwo.childItems.size()>0){
                            valueText.setText(dataTwo.itemName + ": " + dataTwo.childItems.get(0).itemName);
                        }else {
                            valueText.setText(dataTwo.itemName);
                        }
                        columnLayout.addView(valueText);
                    }
                    linearLayout.addView(columnLayout);
                }else if(dataOne.childItems.size()>0){
                    TextView valueText = new TextView(context);
                    valueText.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT));
                    if(dataOne.childItems.get(0).childItems.size()>0){
                        valueText.setText(dataOne.childItems.get(0).itemName + ": " + dataOne.childItems.get(0).childItems.get(0).itemName);
                    }else {
                        valueText.setText(dataOne.childItems.get(0).itemName);
                    }
                    valueText.setTextColor(context.getResources().getColor(R.color.black));
                    linearLayout.addView(valueText);
                }
                // The text row is appended before any chart, so the summary appears above the
                // tooth chart.
                contentLayout.addView(linearLayout);
                for (ClinicalDao.DataBean dataTwo:dataOne.childItems){
                    // A chart is added only for an 875 child whose first grandchild is coded 877,
                    // and the chart receives all of that child's children. Each matching 875 child
                    // adds its own unit label and chart.
                    if(dataTwo.itemCode == 875&&dataTwo.childItems.size()>0&&dataTwo.childItems.get(0).itemCode == 877){
                        TextView toothViewTitle = new TextView(context);
                        toothViewTitle.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT));
                        toothViewTitle.setText("单位：mm");
                        toothViewTitle.setTextColor(context.getResources().getColor(R.color.colorPrimary));
                        toothViewTitle.setTextSize(TC_UnitsConvertUtil.sp2px(15.0F, 1.0F));
                        contentLayout.addView(toothViewTitle);
                        //牙位图放在可横向滚动的容器中
                        HorizontalScrollView horizontalScrollView = new HorizontalScrollView(context);
                        horizontalScrollView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT));
                        ClinicalDataToothView toothView = new ClinicalDataToothView(context);
                        // Fixed at 600 by 300 dp, converted to pixels. When that is wider than the
                        // screen, the surrounding HorizontalScrollView lets the user pan to the
                        // rest.
                        toothView.setLayoutParams(new LayoutParams(TC_UnitsConvertUtil.dip2px(context, 600.0F),TC_UnitsConvertUtil.dip2px(context, 300.0F)));
                        toothView.setData(dataTwo.childItems);
                        horizontalScrollView.addView(toothView);
                        contentLayout.addView(horizontalScrollView);
                    }
                }
                // Skips the generic row code below, which would otherwise add a second row for the
                // same 874 item.
                continue;
            }
            // Generic row for each non-874 child. The label comes from itemName, and a childless
            // 630 item instead shows a fixed label plus its itemValue.
            LinearLayout linearLayout = new LinearLayout(context);
            linearLayout.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT));
            linearLayout.setOrientation(LinearLayout.HORIZONTAL);
            TextView tv = new TextView(context);
            tv.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT));
            if(dataOne.childItems.size()>0){
                tv.setText(dataOne.itemName + ": ");
                linearLayout.addView(tv);
            }else if(dataOne.itemCode == 630){
                tv.setText("其他目标: ");
                TextView valueText = new TextView(context);
                valueText.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT));
                valueText.setTextColor(context.getResources().getColor(R.color.black));
                valueText.setText(dataOne.itemValue);
                linearLayout.addView(tv);
                linearLayout.addView(valueText);
            }else {
                tv.setText(dataOne.itemName);
                tv.setTextColor(context.getResources().getColor(R.color.black));
                linearLayout.addView(tv);
            }
            // Items with several children get a vertical column. Children other than 915 and 924
            // give one line each, either "name: first grandchild" or just the name. A 915 or 924
            // child instead expands its own children into lines.
            if(dataOne.childItems.size()>1){
                LinearLayout columnLayout = new LinearLayout(context);
                columnLayout.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT));
                columnLayout.setOrientation(LinearLayout.VERTICAL);
                for (ClinicalDao.DataBean dataTwo:dataOne.childItems){
                    if(915 != dataTwo.itemCode&&924 != dataTwo.itemCode){
                        TextView valueText = new TextView(context);
                        valueText.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT));
                        valueText.setTextColor(context.getResources().getColor(R.color.black));
                        if(dataTwo.childItems.size()>0){
                            valueText.setText(dataTwo.itemName + ": " + dataTwo.childItems.get(0).itemName);
                        }else {
                            valueText.setText(dataTwo.itemName);
                        }
                        columnLayout.addView(valueText);
                        continue;
                    }
                    for (ClinicalDao.DataBean dataThree:dataTwo.childItems){
                        TextView tvAdd = new TextView(context);
                        tvAdd.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT));
                        tvAdd.setTextColor(context.getResources().getColor(R.color.black));
                        // For a 916 or 925 child, the line also names the parent: parent "P",
                        // child "C" and grandchild "G" give "P(C): G". For 920 or 929, the parent
                        // name is replaced by eight tabs of indent, giving "(C): G". Both need at
                        // least one grandchild before they get text.
                        if(916 != dataThree.itemCode&&925 != dataThree.itemCode){
                            if((920 == dataThree.itemCode||929 == dataThree.itemCode)&&dataThree.childItems.size()>0){
                                tvAdd.setText("\t\t\t\t\t\t\t\t(" + dataThree.itemName + "): " + dataThree.childItems.get(0).itemName);
                            }
                        }else if(dataThree.childItems.size()>0){
                            tvAdd.setText(dataTwo.itemName + "(" + dataThree.itemName + "): " + dataThree.childItems.get(0).itemName);
                        }
                        columnLayout.addView(tvAdd);
                    }
                }
                linearLayout.addView(columnLayout);
            }else if(dataOne.childItems.size()>0){
                TextView valueText = new TextView(context);
                valueText.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT));
                valueText.setText(dataOne.childItems.get(0).itemName);
                valueText.setTextColor(context.getResources().getColor(R.color.black));
                linearLayout.addView(valueText);
            }
            contentLayout.addView(linearLayout);
        }
    }

    /**
     * Entry point: sets the title from itemName, then dispatches on itemCode. Unlisted codes, and
     * 629 with no children, add no rows; the 629 guard is what lets setToothCheckData skip its own
     * empty check. data and its childItems must be non-null.
     */
    public void setContentData(ClinicalDao.DataBean data){
        blueTitleText.setTitle(data.itemName);
        //根据标题的 itemCode 选择展示方式
        if(601 == data.itemCode||623 == data.itemCode||680 == data.itemCode){
            setItemValueData(data);
        }else if(625 == data.itemCode||627 == data.itemCode){
            setOtherItemData(data);
        }else if(629 == data.itemCode&&data.childItems.size()>0){
            setToothCheckData(data);
        }
    }

}

/*
 * Fetches one EOT diagnosis record by diagnosisId and renders its item tree as read-only rows, a
 * tooth chart, photo grids and a form. onCreate binds the seven section containers and starts the
 * request; the listener callbacks close the progress dialog and, on success, fillData sends each
 * top-level node to one draw method per section by item code. The draw methods walk nested
 * ChildItemsBean nodes, count a node as chosen when a value equals a code written as text, join
 * chosen names, and add a row only when the text is non-empty. Photos collected into imgListAll
 * back every grid's image browser.
 */
package com.vellatia.vellatia.module.cases;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vellatia.vellatia.R;
import com.vellatia.vellatia.app.MyApp;
import com.vellatia.vellatia.app.TC_RequestId;
import com.vellatia.vellatia.module.cases.bean.EotClinicalDao;
import com.vellatia.vellatia.module.cases.bean.TreatMentProgressDao;
import com.vellatia.vellatia.module.imagebrowser.ImageBrowserTreatActivity;
import com.vellatia.vellatia.net.TC_Request;
import com.vellatia.vellatia.net.TC_RequestListener;
import com.vellatia.vellatia.util.TC_DialogUtil;
import com.vellatia.vellatia.util.TC_ProgresDialogHelper;
import com.vellatia.vellatia.util.TC_TextSwitch;
import com.vellatia.vellatia.util.TC_UnitsConvertUtil;
import com.vellatia.vellatia.widget.TC_EotFormView;
import com.vellatia.vellatia.widget.TC_EotItemContentView;
import com.vellatia.vellatia.widget.TC_EotTeethView;
import com.vellatia.vellatia.widget.TC_GridView;
import com.vellatia.vellatia.widget.TC_HorizontalScrollView;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * The activity is its own TC_RequestListener, so it is passed as the callback to TC_Request. It
 * receives the success, fail and error calls for its single diagnosis request.
 */
public class EotClinicalDataActivity extends AppCompatActivity implements TC_RequestListener {

    /**
     * Intent extra key under which callers must put the diagnosis id before launching. onCreate
     * reads it and getEotDiagnosisData appends it unchanged to the request URL.
     */
    public static final String DIAGNOSISID = "diagnosisId";
    /**
     * Set once in onCreate and read only when the request URL is built.
     */
    private String diagnosisId;
    /**
     * One adapter per photo grid: extraoral, intraoral and X-ray. Each is created only when its
     * section's photo item has children, and it is given the matching imgList.
     */
    private TreatMentProgressDetailAdpater photoAdapter1;
    private TreatMentProgressDetailAdpater photoAdapter2;
    private TreatMentProgressDetailAdpater photoAdapter3;

    /**
     * Photos of one section each, in child order: imgList1 from extraoral code 75, imgList2 from
     * intraoral code 118 and imgList3 from X-ray code 153. The intraoral and X-ray grid handlers
     * also read the sizes of the earlier lists to work out offsets.
     */
    private List<TreatMentProgressDao.DataBean.PicDtosBean> imgList1 = new ArrayList<>();
    private List<TreatMentProgressDao.DataBean.PicDtosBean> imgList2 = new ArrayList<>();
    private List<TreatMentProgressDao.DataBean.PicDtosBean> imgList3 = new ArrayList<>();
    /**
     * Holds every photo, with each section's list appended when that section is drawn. The image
     * browser always receives this whole list. A grid tap turns its local position into an index
     * here by adding the sizes of the sections assumed to come before it.
     */
    private List<TreatMentProgressDao.DataBean.PicDtosBean> imgListAll = new ArrayList<>();

    /**
     * Containers from activity_eot_clinical_data, one per top-level section. The draw methods only
     * add child views to them and never remove any.
     */
    private LinearLayout mainComplaintLayout,extraoralExaminationLayout,intraoralExaminationLayout,XrayLayout
            ,jointExaminationLayout,primaryDiagnosisLayout,analysisLayout;
    /**
     * Binds the views and starts the fetch. Nothing is drawn until the response arrives and
     * fillData runs.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_eot_clinical_data);

        Toolbar toolbar = findViewById(R.id.toolbar);
        // Blanks the default title before the toolbar becomes the action bar, so the label does
        // not appear on the toolbar.
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        // The navigation icon closes the screen directly instead of going through an options-menu
        // handler.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EotClinicalDataActivity.this.finish();
            }
        });

        // Must be read before getEotDiagnosisData is called, because it is the only query
        // parameter of the request.
        diagnosisId = getIntent().getStringExtra(DIAGNOSISID);

        // All seven containers have to be bound before the request is issued, because fillData
        // writes into them as soon as the response comes back.
        mainComplaintLayout = findViewById(R.id.mainComplaintLayout);
        extraoralExaminationLayout = findViewById(R.id.extraoralExaminationLayout);
        intraoralExaminationLayout = findViewById(R.id.intraoralExaminationLayout);
        XrayLayout = findViewById(R.id.XrayLayout);
        jointExaminationLayout = findViewById(R.id.jointExaminationLayout);
        primaryDiagnosisLayout = findViewById(R.id.primaryDiagnosisLayout);
        analysisLayout = findViewById(R.id.analysisLayout);

        getEotDiagnosisData();
    }

    /**
     * Walks the top-level nodes in server order and sends each known code to its draw method.
     * Unknown codes are ignored, and a section whose child list is null or empty draws nothing.
     * Because the draw calls follow server order, that order also decides how photos line up in
     * imgListAll.
     */
    public void fillData(EotClinicalDao data) {
        // Requires the response, its data bean, its item tree and that tree's child list to be
        // non-null.
        List<EotClinicalDao.DataBean.ItemTreeBean.ChildItemsBean> childList = data.getData().getItemTree().getChildItems();
        for (int i = 0; i < childList.size(); i++) {
            EotClinicalDao.DataBean.ItemTreeBean.ChildItemsBean child = childList.get(i);
            if (child.getItemCode() == 1) {//主诉
                if (child.getChildItems() != null && child.getChildItems().size() > 0) {
                    drawMainComplaint(child.getChildItems());
                }
            } else if (child.getItemCode() == 74) {//口外检查
                if (child.getChildItems() != null && child.getChildItems().size() > 0) {
                    drawExtraoralExamination(child.getChildItems());
                }
            } else if (child.getItemCode() == 117) {//口内检查
                if (child.getChildItems() != null && child.getChildItems().size() > 0) {
                    drawIntraoralExamination(child.getChildItems());
                }
            } else if (child.getItemCode() == 152) {//X线检查
                if (child.getChildItems() != null && child.getChildItems().size() > 0) {
                    drawXrayLayout(child.getChildItems());
                }
            } else if (child.getItemCode() == 230) {//关节检查
                if (child.getChildItems() != null && child.getChildItems().size() > 0) {
                    drawJointExamination(child.getChildItems());
                }
            } else if (child.getItemCode() == 500) {//暂定诊断
                if (child.getChildItems() != null && child.getChildItems().size() > 0) {
                    drawPrimaryDiagnosis(child.getChildItems());
                }
            } else if (child.getItemCode() == 165) {//分析
                if (child.getChildItems() != null && child.getChildItems().size() > 0) {
                    drawAnalysisLayout(child.getChildItems());
                }
            }
        }
    }

    /**
     * 绘制主诉
     *
     * @param data
     */
    public void drawMainComplaint(List<EotClinicalDao.DataBean.ItemTreeBean.ChildItemsBean> data) {
        // Handles four kinds of main-complaint node. Codes 2 and 12 become a joined list of ticked
        // symptoms, 17 becomes a tooth chart with an optional description, and 41 becomes a
        // multi-line block. Every other code is skipped.
        for (int i = 0; i < data.size(); i++) {
            EotClinicalDao.DataBean.ItemTreeBean.ChildItemsBean child = data.get(i);
            if (child.getItemCode() == 2) {//疼痛
                if (child.getChildItems() != null && child.getChildItems().size() > 0) {
                    String itemValue = "";
                    for (int x = 0; x < child.getChildItems().size(); x++) {
                        EotClinicalDao.DataBean.ItemTreeBean.ChildItemsBean subChild = child.getChildItems().get(x);
                        // A checkbox child counts as ticked when its value equals its own code as
                        // text, for example code 3 with value "3". Each ticked name is added with
                        // a trailing 、 separator.
                        if (subChild.getItemCode() != 11) {//不是其他症状选择框
                            if (!TextUtils.isEmpty(subChild.getItemValue())) {
                                if (subChild.getItemValue().equals(String.valueOf(subChild.getItemCode()))) {//该症状被选中
                                    itemValue = itemValue + subChild.getItemName() + "、";
                                }
                            }
                        }
                        // When the free-text child (code 11) is reached, the trailing 、 is cut, so
                        // "A、B、" becomes "A、B". This keeps a separator from hanging before the
                        // line break added next.
                        if (subChild.getItemCode() == 11 && itemValue.trim().endsWith("、")) {
                            itemValue = itemValue.substring(0, itemValue.length() - 1);
                        }
                        if (subChild.getItemCode() == 11 && !TextUtils.isEmpty(subChild.getItemValue())) {//是其他症状选择框
                            // The free text goes through TC_TextSwitch.textValue2Text and sits on
                            // its own line below the symptoms. For example, "A、B" plus a note
                            // gives "A、B", a line break, then the note.
                            itemValue = itemValue + "\n" + TC_TextSwitch.textValue2Text(subChild.getItemValue());
                        }
                    }
                    // The row is built whatever the outcome but attached only if some symptom or
                    // text was collected.
                    TC_EotItemContentView itemContentView2_1 = new TC_EotItemContentView(this);
                    itemContentView2_1.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    itemContentView2_1.setItemText(child.getItemName(), itemValue);

                    if (!TextUtils.isEmpty(itemValue)) {
                        mainComplaintLayout.addView(itemContentView2_1);
                    }
                }
            } else if (child.getItemCode() == 12) {//非损伤疼痛
                if (child.getChildItems() != null && child.getChildItems().size() > 0) {
                    String itemValue = "";
                    for (int x = 0; x < child.getChildItems().size(); x++) {
                        EotClinicalDao.DataBean.ItemTreeBean.ChildItemsBean subChild = child.getChildItems().get(x);
                        // Age (code 16) is left out of the checkbox join and handled separately
                        // below.
                        if (subChild.getItemCode() != 16) {//不是选择年龄
                            if (!TextUtils.isEmpty(subChild.getItemValue())) {
                                if (subChild.getItemValue().equals(String.valueOf(subChild.getItemCode()))) {//该症状被选中
                                    itemValue = itemValue + subChild.getItemName() + "、";
                                }
                            }
                        }
                        // When age is ticked, only its first child's value is used. It is added at
                        // the point code 16 appears among the children, so a 、 left by earlier
                        // symptoms serves as its separator: "A、B、" then the age text.
                        if (subChild.getItemCode() == 16) {//选择年龄
                            if (!TextUtils.isEmpty(subChild.getItemValue())) {
                                if (subChild.getItemValue().equals(String.valueOf(subChild.getItemCode()))) {//该症状被选中
                                    if (subChild.getChildItems() != null && subChild.getChildItems().size() > 0) {
                                        EotClinicalDao.DataBean.ItemTreeBean.ChildItemsBean subAgeChild = subChild.getChildItems().get(0);
                                        if (!TextUtils.isEmpty(subAgeChild.getItemValue())) {
                                            itemValue = itemValue + TC_TextSwitch.textValue2Text(subAgeChild.getItemValue());
                                        }
                                    }
                                }
                            }
                        }
                    }
                    // Only a trailing 、 is removed. If the age text ends the string, nothing is
                    // trimmed.
                    if (itemValue != null && itemValue.trim().endsWith("、")) {
                        itemValue = itemValue.substring(0, itemValue.length() - 1);
                    }

                    TC_EotItemContentView itemContentView2_2 = new TC_EotItemContentView(this);
                    itemContentView2_2.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    itemContentView2_2.setItemText(child.getItemName(), itemValue);
                    if (!TextUtils.isEmpty(itemValue)) {
                        mainComplaintLayout.addView(itemContentView2_2);
                    }
                }
            } else if (child.getItemCode() == 17) {//外伤
                if (child.getChildItems() != null && child.getChildItems().size() > 0) {
                    // A header with the node name and a colon comes before the tooth chart. The
                    // header and chart are added even when neither tooth list has data.
                    TextView tv = new TextView(this);
                    tv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    tv.setText(child.getItemName() + ":");
                    // The header size comes from TC_UnitsConvertUtil.sp2px(17,1) with a 10dp left
                    // and 5dp top inset. Each photo section repeats the same header styling.
                    tv.setTextSize(TC_UnitsConvertUtil.sp2px(17,1));
                    tv.setPadding(TC_UnitsConvertUtil.dip2px(this,10),TC_UnitsConvertUtil.dip2px(this,5),0,0);
                    mainComplaintLayout.addView(tv);
                    TC_HorizontalScrollView tcHorizontalScrollView = new TC_HorizontalScrollView(this);
                    tcHorizontalScrollView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT));
                    // One TC_EotTeethView takes both tooth lists: permanent teeth from code 280
                    // and deciduous teeth from code 18. It sits inside a TC_HorizontalScrollView
                    // so it can scroll sideways.
                    TC_EotTeethView tcPermanentTeethView = new TC_EotTeethView(this);
                    for (int x = 0; x < child.getChildItems().size(); x++) {
                        EotClinicalDao.DataBean.ItemTreeBean.ChildItemsBean subChild = child.getChildItems().get(x);
                        if (subChild.getItemCode() == 280) {//恒牙下拉框
                            if (subChild.getChildItems() != null && subChild.getChildItems().size() > 0) {
                                tcPermanentTeethView.setPermanentData(subChild.getChildItems());
                            }
                        } else if (subChild.getItemCode() == 18) {//乳牙下拉框
                            if (subChild.getChildItems() != null && subChild.getChildItems().size() > 0) {
                                tcPermanentTeethView.setDeciduousData(subChild.getChildItems());
                            }
                        }
                    }
                    tcHorizontalScrollView.addView(tcPermanentTeethView);
                    mainComplaintLayout.addView(tcHorizontalScrollView);
                    // A second pass over the same children adds the description (code 315) after
                    // the chart has been added. This keeps the text below the chart whatever order
                    // the children arrive in.
                    for (int x = 0; x < child.getChildItems().size(); x++) {
                        EotClinicalDao.DataBean.ItemTreeBean.ChildItemsBean subChild = child.getChildItems().get(x);
                        if (subChild.getItemCode() == 315) {//外伤描述
                            if (!TextUtils.isEmpty(subChild.getItemValue())) {
                                TC_EotItemContentView itemContentView1 = new TC_EotItemContentView(this);
                                itemContentView1.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

                                itemContentView1.setItemText(subChild.getItemName(), TC_TextSwitch.textValue2Text(subChild.getItemValue()).toString());
                                mainComplaintLayout.addView(itemContentView1);
                            }
                        }
                    }
                }
            } else if (child.getItemCode() == 41) {//其他颌面部症状
                if (child.getChildItems() != null && child.getChildItems().size() > 0) {
                    // Collects three symptom groups (42, 61, 70). Each group adds its name and a
                    // colon, then its chosen options, then a closing line break.
                    String itemValue3_stress = "";
                    for (int y = 0; y < child.getChildItems().size(); y++) {
                        EotClinicalDao.DataBean.ItemTreeBean.ChildItemsBean subChild1 = child.getChildItems().get(y);
                        if (subChild1.getItemCode() == 42
                                || subChild1.getItemCode() == 61
                                || subChild1.getItemCode() == 70) {
                            itemValue3_stress = itemValue3_stress + subChild1.getItemName() + ":";
                            if (subChild1.getChildItems() != null && subChild1.getChildItems().size() > 0) {
                                for (int x = 0; x < subChild1.getChildItems().size(); x++) {
                                    EotClinicalDao.DataBean.ItemTreeBean.ChildItemsBean subChild = subChild1.getChildItems().get(x);
                                    // Inside a group, the other-symptom options (43, 62, 71) are
                                    // matched against the group's own value. Otherwise only the
                                    // option lists 44, 63 and 72 are examined.
                                    if (subChild.getItemCode() != 43
                                            && subChild.getItemCode() != 62
                                            && subChild.getItemCode() != 71) {//不是其他
                                        if (subChild.getItemCode() == 44
                                                || subChild.getItemCode() == 63
                                                || subChild.getItemCode() == 72) {
                                            if (subChild.getChildItems() != null && subChild.getChildItems().size() > 0) {
                                                // nb counts the ticked options in this list. The
                                                // first one starts a new line under the group name
                                                // and later ones follow on the same line, giving the
                                                // group line, a break, then "X、Y、".
                                                int nb = 0;
                                                for (int i1 = 0; i1 < subChild.getChildItems().size(); i1++) {
                                                    EotClinicalDao.DataBean.ItemTreeBean.ChildItemsBean subChild2 = subChild.getChildItems().get(i1);
                                                    // The free-text entries 60, 69 and 73 are not ticked
                                                    // options. Each non-empty one goes on its own line
                                                    // after textValue2Text.
                                                    if (subChild2.getItemCode() == 60
                                                            || subChild2.getItemCode() == 69
                                                            || subChild2.getItemCode() == 73) {//其他选项
                                                        if (!TextUtils.isEmpty(subChild2.getItemValue())) {
                                                            itemValue3_stress = itemValue3_stress + "\n" + TC_TextSwitch.textValue2Text(subChild2.getItemValue());
                                                        }
                                                    } else {//同侧偏侧正颌以外三个症状的下拉框
                                                        if (!TextUtils.isEmpty(subChild2.getItemValue())) {
                                                            if (subChild2.getItemValue().equals(String.valueOf(subChild2.getItemCode()))) {//该症状被选中
                                                                if (nb == 0) {
                                                                    itemValue3_stress = itemValue3_stress + "\n" + subChild2.getItemName() + "、";
                                                                } else {
                                                                    itemValue3_stress = itemValue3_stress + subChild2.getItemName() + "、";
                                                                }
                                                                nb++;
                                                            }
                                                        }

                                                    }
                                                }
                                            }
                                        }
                                    } else {//其他症状选项
                                        // In this branch the group node holds a single-choice
                                        // value. When it equals this option's code, the option
                                        // name is added after a tab.
                                        if (!TextUtils.isEmpty(subChild1.getItemValue())) {
                                            if (String.valueOf(subChild.getItemCode()).equals(subChild1.getItemValue())) {//该症状被选中
                                                itemValue3_stress = itemValue3_stress + "\t" + subChild.getItemName();
                                            }
                                        }
                                    }
                                }
                            }
                            // Cuts the 、 after the last ticked option of this group before the
                            // group's closing line break.
                            if (itemValue3_stress != null && itemValue3_stress.endsWith("、")) {
                                itemValue3_stress = itemValue3_stress.substring(0, itemValue3_stress.length() - 1);
                            }
                            // Every group found adds at least its name, a colon and a break. So
                            // the row appears as soon as any of 42, 61 or 70 is present, even with
                            // nothing chosen.
                            itemValue3_stress = itemValue3_stress + "\n";
                        }
                    }
                    TC_EotItemContentView itemContentView13 = new TC_EotItemContentView(this);
                    itemContentView13.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    itemContentView13.setItemText(child.getItemName(), itemValue3_stress);
                    if (!TextUtils.isEmpty(itemValue3_stress)) {
                        mainComplaintLayout.addView(itemContentView13);
                    }
                }
            }
        }
    }

    /**
     * 绘制口外检查
     *
     * @param data
     */
    public void drawExtraoralExamination(List<EotClinicalDao.DataBean.ItemTreeBean.ChildItemsBean> data) {
        // Draws the extraoral section: a photo grid for code 75, joined checkbox rows for the
        // listed codes, a single-choice row for 113 and free text for 116.
        for (int i = 0; i < data.size(); i++) {
            EotClinicalDao.DataBean.ItemTreeBean.ChildItemsBean child = data.get(i);
            if (child.getItemCode() == 75) {//照片
                if (child.getChildItems() != null && child.getChildItems().size() > 0) {
                    TextView tv = new TextView(this);
                    tv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    tv.setText(child.getItemName() + ":");
                    tv.setTextSize(TC_UnitsConvertUtil.sp2px(17,1));
                    tv.setPadding(TC_UnitsConvertUtil.dip2px(this,10),TC_UnitsConvertUtil.dip2px(this,5),0,0);
                    extraoralExaminationLayout.addView(tv);
                    // Each photo child becomes a PicDtosBean built from its name, value and id, in
                    // child order.
                    for (int x = 0; x < child.getChildItems().size(); x++) {
                        EotClinicalDao.DataBean.ItemTreeBean.ChildItemsBean subChild = child.getChildItems().get(x);
                        imgList1.add(new TreatMentProgressDao.DataBean.PicDtosBean(subChild.getItemName(), subChild.getItemValue(), subChild.getItemId()));
                    }
                    // imgList1 is added to imgListAll here. The extraoral grid's index math
                    // assumes this happens before any other section adds photos.
                    imgListAll.addAll(imgList1);
                    TC_GridView gridView = new TC_GridView(this);
                    gridView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    gridView.setPadding(TC_UnitsConvertUtil.dip2px(this, 10), 0, TC_UnitsConvertUtil.dip2px(this, 10), 0);
                    gridView.setNumColumns(3);
                    // The tapped position is passed unchanged as the browser index. That is
                    // correct only while these photos sit at the start of imgListAll.
                    gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            Intent toImageIntent = new Intent(EotClinicalDataActivity.this, ImageBrowserTreatActivity.class);
                            // The list goes into MyApp's transfer store under PICDATA1 at tap
                            // time, not inside the Intent. The browser therefore sees the full
                            // list as it stands when the grid is tapped.
                            MyApp.putToTransfer("PICDATA1", imgListAll);
                            toImageIntent.putExtra("IMAGEINDEX", position);
                            EotClinicalDataActivity.this.startActivityForResult(toImageIntent, 100);
                        }
                    });
                    // The adapter receives imgList1 itself, so the grid shows only this section's
                    // photos while the browser pages through all of them.
                    photoAdapter1 = new TreatMentProgressDetailAdpater(this);
                    photoAdapter1.setData(imgList1);
                    gridView.setAdapter(photoAdapter1);
                    extraoralExaminationLayout.addView(gridView);
                }
            } else if (child.getItemCode() == 79
                    || child.getItemCode() == 87
                    || child.getItemCode() == 91
                    || child.getItemCode() == 97
                    || child.getItemCode() == 101
                    || child.getItemCode() == 106
                    || child.getItemCode() == 101) {
                // Multi-select row: each child whose value equals its own code adds its name and a
                // 、. This branch expects a non-null child list.
                String itemValue10 = "";
                for (int x = 0; x < child.getChildItems().size(); x++) {
                    EotClinicalDao.DataBean.ItemTreeBean.ChildItemsBean subChild = child.getChildItems().get(x);
                    if (!TextUtils.isEmpty(subChild.getItemValue())) {
                        if (subChild.getItemValue().equals(String.valueOf(subChild.getItemCode()))) {
                            itemValue10 = itemValue10 + subChild.getItemName() + "、";
                        }
                    }
                    if (subChild.getChildItems() != null && subChild.getChildItems().size() > 0) {
                        for (int y = 0; y < subChild.getChildItems().size(); y++) {
                            EotClinicalDao.DataBean.ItemTreeBean.ChildItemsBean sub2Child = subChild.getChildItems().get(y);

                        }
                    }
                }
                // For example, ticked children A and B give "A、B、", trimmed here to "A、B". If
                // nothing is ticked the text stays empty and the row is not added.
                if (itemValue10 != null && itemValue10.endsWith("、")) {
                    itemValue10 = itemValue10.substring(0, itemValue10.length() - 1);
                }
                TC_EotItemContentView itemContentView5 = new TC_EotItemContentView(this);
                itemContentView5.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                itemContentView5.setItemText(child.getItemName(), itemValue10);
                if (!TextUtils.isEmpty(itemValue10)) {
                    extraoralExaminationLayout.addView(itemContentView5);
                }
            } else if (child.getItemCode() == 113) {//面部外形检查补充描述
                // Single-choice row: the parent's value holds the code of the chosen child, and
                // that child's name becomes the text. If the value is empty or matches no child,
                // nothing is shown.
                String itemValueFacial = "";
                if (!TextUtils.isEmpty(child.getItemValue())) {
                    if (child.getChildItems() != null && child.getChildItems().size() > 0) {
                        for (int x = 0; x < child.getChildItems().size(); x++) {
                            EotClinicalDao.DataBean.ItemTreeBean.ChildItemsBean subChild = child.getChildItems().get(x);
                            if (child.getItemValue().equals(String.valueOf(subChild.getItemCode()))) {
                                itemValueFacial = itemValueFacial + subChild.getItemName();
                            }
                        }
                    }
                }
                TC_EotItemContentView itemContentView6 = new TC_EotItemContentView(this);
                itemContentView6.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                itemContentView6.setItemText(child.getItemName(), itemValueFacial);
                if (!TextUtils.isEmpty(itemValueFacial)) {
                    extraoralExaminationLayout.addView(itemContentView6);
                }
            } else if (child.getItemCode() == 116) {//口外检查补充内容
                // Free-text row, shown only when the value is non-empty and passed through
                // textValue2Text.
                if (!TextUtils.isEmpty(child.getItemValue())) {
                    TC_EotItemContentView itemContentView7 = new TC_EotItemContentView(this);
                    itemContentView7.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    itemContentView7.setItemText(child.getItemName(), TC_TextSwitch.textValue2Text(child.getItemValue()));
                    extraoralExaminationLayout.addView(itemContentView7);
                }
            }

        }
    }

    /**
     * 绘制口内检查
     *
     * @param data
     */
    public void drawIntraoralExamination(List<EotClinicalDao.DataBean.ItemTreeBean.ChildItemsBean> data) {
        // Draws the intraoral section: a photo grid for code 118, joined checkbox rows for 125,
        // 132 and 141, and free text for 151.
        for (int i = 0; i < data.size(); i++) {
            EotClinicalDao.DataBean.ItemTreeBean.ChildItemsBean child = data.get(i);
            if (child.getItemCode() == 118) {//照片
                if (child.getChildItems() != null && child.getChildItems().size() > 0) {
                    TextView tv = new TextView(this);
                    tv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    tv.setText(child.getItemName() + ":");
                    tv.setTextSize(TC_UnitsConvertUtil.sp2px(17,1));
                    tv.setPadding(TC_UnitsConvertUtil.dip2px(this,10),TC_UnitsConvertUtil.dip2px(this,5),0,0);
                    intraoralExaminationLayout.addView(tv);
                    for (int x = 0; x < child.getChildItems().size(); x++) {
                        EotClinicalDao.DataBean.ItemTreeBean.ChildItemsBean subChild = child.getChildItems().get(x);
                        imgList2.add(new TreatMentProgressDao.DataBean.PicDtosBean(subChild.getItemName(), subChild.getItemValue(), subChild.getItemId()));
                    }
                    // These photos are added after whatever imgListAll already holds. In the
                    // expected order, that is the extraoral photos.
                    imgListAll.addAll(imgList2);
                    TC_GridView gridView1 = new TC_GridView(this);
                    gridView1.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    gridView1.setPadding(TC_UnitsConvertUtil.dip2px(this, 10), 0, TC_UnitsConvertUtil.dip2px(this, 10), 0);
                    gridView1.setNumColumns(3);
                    gridView1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            Intent toImageIntent = new Intent(EotClinicalDataActivity.this, ImageBrowserTreatActivity.class);
                            MyApp.putToTransfer("PICDATA1", imgListAll);
                            // Adds imgList1.size() to turn the grid position into an imgListAll
                            // index, assuming the extraoral photos come first. With 4 extraoral
                            // photos, tapping position 2 here opens index 6.
                            toImageIntent.putExtra("IMAGEINDEX", imgList1.size() + position);
                            EotClinicalDataActivity.this.startActivityForResult(toImageIntent, 100);
                        }
                    });
                    photoAdapter2 = new TreatMentProgressDetailAdpater(this);
                    photoAdapter2.setData(imgList2);
                    gridView1.setAdapter(photoAdapter2);
                    intraoralExaminationLayout.addView(gridView1);
                }
            } else if (child.getItemCode() == 125
                    || child.getItemCode() == 132
                    || child.getItemCode() == 141) {

                // Same ticked-child join as the extraoral multi-select rows: the value must equal
                // the child's own code, with a 、 between names.
                String itemValue15 = "";
                for (int x = 0; x < child.getChildItems().size(); x++) {
                    EotClinicalDao.DataBean.ItemTreeBean.ChildItemsBean subChild = child.getChildItems().get(x);
                    if (!TextUtils.isEmpty(subChild.getItemValue())) {
                        if (subChild.getItemValue().equals(String.valueOf(subChild.getItemCode()))) {
                            itemValue15 = itemValue15 + subChild.getItemName() + "、";
                        }
                    }
                    if (subChild.getChildItems() != null && subChild.getChildItems().size() > 0) {
                        for (int y = 0; y < subChild.getChildItems().size(); y++) {
                            EotClinicalDao.DataBean.ItemTreeBean.ChildItemsBean sub2Child = subChild.getChildItems().get(y);
                        }
                    }
                }

                // Removes the last separator, so "A、B、" is shown as "A、B".
                if (itemValue15 != null && itemValue15.endsWith("、")) {
                    itemValue15 = itemValue15.substring(0, itemValue15.length() - 1);
                }
                TC_EotItemContentView itemContentView10 = new TC_EotItemContentView(this);
                itemContentView10.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                itemContentView10.setItemText(child.getItemName(), itemValue15);
                if (!TextUtils.isEmpty(itemValue15)) {
                    intraoralExaminationLayout.addView(itemContentView10);
                }
            } else if (child.getItemCode() == 151) {
                // Free-text row for code 151, shown only when a value exists.
                if (!TextUtils.isEmpty(child.getItemValue())) {
                    TC_EotItemContentView itemContentView11 = new TC_EotItemContentView(this);
                    itemContentView11.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    itemContentView11.setItemText(child.getItemName(), TC_TextSwitch.textValue2Text(child.getItemValue()).toString());
                    intraoralExaminationLayout.addView(itemContentView11);
                }
            }
        }
    }

    /**
     * X线检查
     *
     * @param data
     */
    public void drawXrayLayout(List<EotClinicalDao.DataBean.ItemTreeBean.ChildItemsBean> data) {
        // Draws the X-ray section: a photo grid for code 153, single-choice rows for 156 and 159,
        // and free text for 164.
        for (int i = 0; i < data.size(); i++) {
            EotClinicalDao.DataBean.ItemTreeBean.ChildItemsBean child = data.get(i);
            if (child.getItemCode() == 153) {//照片
                if (child.getChildItems() != null && child.getChildItems().size() > 0) {
                    TextView tv = new TextView(this);
                    tv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    tv.setText(child.getItemName() + ":");
                    tv.setTextSize(TC_UnitsConvertUtil.sp2px(17,1));
                    tv.setPadding(TC_UnitsConvertUtil.dip2px(this,10),TC_UnitsConvertUtil.dip2px(this,5),0,0);
                    XrayLayout.addView(tv);

                    for (int x = 0; x < child.getChildItems().size(); x++) {
                        EotClinicalDao.DataBean.ItemTreeBean.ChildItemsBean subChild = child.getChildItems().get(x);
                        imgList3.add(new TreatMentProgressDao.DataBean.PicDtosBean(subChild.getItemName(), subChild.getItemValue(), subChild.getItemId()));
                    }
                    // X-ray photos are added after the extraoral and intraoral ones when the
                    // sections are drawn in that order.
                    imgListAll.addAll(imgList3);
                    TC_GridView gridView2 = new TC_GridView(this);
                    gridView2.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    gridView2.setPadding(TC_UnitsConvertUtil.dip2px(this, 10), 0, TC_UnitsConvertUtil.dip2px(this, 10), 0);
                    gridView2.setNumColumns(3);
                    gridView2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            Intent toImageIntent = new Intent(EotClinicalDataActivity.this, ImageBrowserTreatActivity.class);
                            MyApp.putToTransfer("PICDATA1", imgListAll);
                            // The offset adds the sizes of both earlier sections. For example, 4
                            // extraoral and 3 intraoral photos with a tap at position 1 give index
                            // 8.
                            toImageIntent.putExtra("IMAGEINDEX", imgList1.size() + position + imgList2.size());
                            EotClinicalDataActivity.this.startActivityForResult(toImageIntent, 100);
                        }
                    });
                    photoAdapter3 = new TreatMentProgressDetailAdpater(this);
                    photoAdapter3.setData(imgList3);
                    gridView2.setAdapter(photoAdapter3);
                    XrayLayout.addView(gridView2);
                }
            } else if (child.getItemCode() == 156 ||
                    child.getItemCode() == 159) {
                // Single choice: the parent's value names the chosen child's code. With no value,
                // or no matching child, the row is skipped.
                String itemValue18 = "";
                if (!TextUtils.isEmpty(child.getItemValue())) {
                    if (child.getChildItems() != null && child.getChildItems().size() > 0) {
                        for (int x = 0; x < child.getChildItems().size(); x++) {
                            EotClinicalDao.DataBean.ItemTreeBean.ChildItemsBean subChild = child.getChildItems().get(x);
                            if (child.getItemValue().equals(String.valueOf(subChild.getItemCode()))) {
                                itemValue18 = itemValue18 + subChild.getItemName();
                            }
                        }
                    }
                }
                TC_EotItemContentView itemContentView13 = new TC_EotItemContentView(this);
                itemContentView13.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                itemContentView13.setItemText(child.getItemName(), itemValue18);
                if (!TextUtils.isEmpty(itemValue18)) {
                    XrayLayout.addView(itemContentView13);
                }
            } else if (child.getItemCode() == 164) {
                // Free-text row for code 164, shown only when non-empty.
                if (!TextUtils.isEmpty(child.getItemValue())) {
                    TC_EotItemContentView itemContentView14 = new TC_EotItemContentView(this);
                    itemContentView14.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    itemContentView14.setItemText(child.getItemName(), TC_TextSwitch.textValue2Text(child.getItemValue()).toString());
                    XrayLayout.addView(itemContentView14);
                }
            }
        }
    }

    /**
     * 绘制关节检查
     *
     * @param data
     */
    public void drawJointExamination(List<EotClinicalDao.DataBean.ItemTreeBean.ChildItemsBean> data) {
        // Draws the joint section: single-choice rows for 231 and 236, multi-line rows for 241,
        // 254 and 263, and free text for 278.
        for (int i = 0; i < data.size(); i++) {
            EotClinicalDao.DataBean.ItemTreeBean.ChildItemsBean child = data.get(i);
            // The parent's value selects one child by code, and that child's name is the row text.
            if (child.getItemCode() == 231 || child.getItemCode() == 236) {
                if (child.getChildItems() != null && child.getChildItems().size() > 0) {
                    String itemValue19 = "";
                    for (int x = 0; x < child.getChildItems().size(); x++) {
                        EotClinicalDao.DataBean.ItemTreeBean.ChildItemsBean subChild = child.getChildItems().get(x);
                        if (!TextUtils.isEmpty(child.getItemValue())) {
                            if (child.getItemValue().equals(String.valueOf(subChild.getItemCode()))) {
                                itemValue19 = itemValue19 + subChild.getItemName();
                            }
                        }
                    }
                    TC_EotItemContentView itemContentView15 = new TC_EotItemContentView(this);
                    itemContentView15.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    itemContentView15.setItemText(child.getItemName(), itemValue19);
                    if (!TextUtils.isEmpty(itemValue19)) {
                        jointExaminationLayout.addView(itemContentView15);
                    }
                }
            } else if (child.getItemCode() == 241
                    || child.getItemCode() == 254
                    || child.getItemCode() == 263) {
                if (child.getChildItems() != null && child.getChildItems().size() > 0) {
                    String itemValue20 = "";
                    for (int x = 0; x < child.getChildItems().size(); x++) {
                        EotClinicalDao.DataBean.ItemTreeBean.ChildItemsBean subChild = child.getChildItems().get(x);
                        // Only these six sub-codes make lines. Each adds its name, a colon and two
                        // spaces, then the name of the option whose code equals its value, then a
                        // line break. For example, sub-item Left whose value matches option
                        // Click's code gives "Left:  Click".
                        if (subChild.getItemCode() == 242
                                || subChild.getItemCode() == 248
                                || subChild.getItemCode() == 255
                                || subChild.getItemCode() == 259
                                || subChild.getItemCode() == 264
                                || subChild.getItemCode() == 271) {
                            itemValue20 = itemValue20 + subChild.getItemName() + ":  ";
                            if (subChild.getChildItems() != null && subChild.getChildItems().size() > 0) {
                                for (int y = 0; y < subChild.getChildItems().size(); y++) {
                                    EotClinicalDao.DataBean.ItemTreeBean.ChildItemsBean sub2Child = subChild.getChildItems().get(y);
                                    if (!TextUtils.isEmpty(subChild.getItemValue())) {
                                        if (String.valueOf(sub2Child.getItemCode()).equals(subChild.getItemValue())) {
                                            itemValue20 = itemValue20 + sub2Child.getItemName();
                                        }
                                    }
                                }
                            }
                            // The break is added even when no option matched, leaving just the
                            // name on that line. So any of the six sub-codes makes the text
                            // non-empty.
                            itemValue20 = itemValue20 + "\n";
                        }
                    }

                    // Drops only the final line break, so the last line does not add an empty line
                    // below the row.
                    if (itemValue20 != null && itemValue20.endsWith("\n")) {
                        itemValue20 = itemValue20.substring(0, itemValue20.length() - 1);
                    }
                    TC_EotItemContentView itemContentView = new TC_EotItemContentView(this);
                    itemContentView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    // Codes 241 and 263 use setItemTextAsIs with a title that has a colon and padding
                    // added. Code 254 uses the standard layout.
                    if (child.getItemCode() == 241 || child.getItemCode() == 263) {
                        itemContentView.setItemTextAsIs(child.getItemName() + ":    ", itemValue20);
                    } else {
                        itemContentView.setItemText(child.getItemName(), itemValue20);
                    }
                    if (!TextUtils.isEmpty(itemValue20)) {
                        jointExaminationLayout.addView(itemContentView);
                    }
                }
            } else if (child.getItemCode() == 278) {
                // Free-text row for code 278, converted by textValue2Text before display.
                if (!TextUtils.isEmpty(child.getItemValue())) {
                    TC_EotItemContentView itemContentView14 = new TC_EotItemContentView(this);
                    itemContentView14.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    itemContentView14.setItemText(child.getItemName(), TC_TextSwitch.textValue2Text(child.getItemValue()));
                    jointExaminationLayout.addView(itemContentView14);
                }
            }

        }
    }

    /**
     * 绘制暂定诊断
     */
    public void drawPrimaryDiagnosis(List<EotClinicalDao.DataBean.ItemTreeBean.ChildItemsBean> data) {
        // Builds one TC_EotFormView inside a padded horizontal scroll view. The form is filled
        // from grandchildren coded 510 to 521, and the codes of the first two levels are not
        // checked.
        TC_HorizontalScrollView view = new TC_HorizontalScrollView(this);
        view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        view.setPadding(TC_UnitsConvertUtil.dip2px(this, 20), TC_UnitsConvertUtil.dip2px(this,10), TC_UnitsConvertUtil.dip2px(this, 20), TC_UnitsConvertUtil.dip2px(this,10));
        final TC_EotFormView formView = new TC_EotFormView(this);
        formView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        formView.setPadding(TC_UnitsConvertUtil.dip2px(this, 10), 0, TC_UnitsConvertUtil.dip2px(this, 10), TC_UnitsConvertUtil.dip2px(this,10));


        for (int i = 0; i < data.size(); i++) {
            EotClinicalDao.DataBean.ItemTreeBean.ChildItemsBean child = data.get(i);
            if (child.getChildItems() != null && child.getChildItems().size() > 0) {
                for (int x = 0; x < child.getChildItems().size(); x++) {
                    EotClinicalDao.DataBean.ItemTreeBean.ChildItemsBean subChild = child.getChildItems().get(x);
                    if (subChild.getChildItems() != null && subChild.getChildItems().size() > 0) {
                        for (int y = 0; y < subChild.getChildItems().size(); y++) {
                            EotClinicalDao.DataBean.ItemTreeBean.ChildItemsBean sub2Child = subChild.getChildItems().get(y);
                            // The twelve codes map in order onto form rows 2 to 4, each with the
                            // text slots 2, 4, 6 and 8. For example, 510 goes to row 2 slot 2, 514
                            // to row 3 slot 2 and 521 to row 4 slot 8. An empty value leaves its
                            // slot untouched, and a repeated code overwrites the earlier one.
                            if(sub2Child.getItemCode() == 510&&!TextUtils.isEmpty(sub2Child.getItemValue())){
                                formView.setEotItem2Text2(sub2Child.getItemValue());
                            }else if(sub2Child.getItemCode() == 511&&!TextUtils.isEmpty(sub2Child.getItemValue())){
                                formView.setEotItem2Text4(sub2Child.getItemValue());
                            }else if(sub2Child.getItemCode() == 512&&!TextUtils.isEmpty(sub2Child.getItemValue())){
                                formView.setEotItem2Text6(sub2Child.getItemValue());
                            }else if(sub2Child.getItemCode() == 513&&!TextUtils.isEmpty(sub2Child.getItemValue())){
                                formView.setEotItem2Text8(sub2Child.getItemValue());
                            }else if(sub2Child.getItemCode() == 514&&!TextUtils.isEmpty(sub2Child.getItemValue())){
                                formView.setEotItem3Text2(sub2Child.getItemValue());
                            }else if(sub2Child.getItemCode() == 515&&!TextUtils.isEmpty(sub2Child.getItemValue())){
                                formView.setEotItem3Text4(sub2Child.getItemValue());
                            }else if(sub2Child.getItemCode() == 516&&!TextUtils.isEmpty(sub2Child.getItemValue())){
                                formView.setEotItem3Text6(sub2Child.getItemValue());
                            }else if(sub2Child.getItemCode() == 517&&!TextUtils.isEmpty(sub2Child.getItemValue())){
                                formView.setEotItem3Text8(sub2Child.getItemValue());
                            }else if(sub2Child.getItemCode() == 518&&!TextUtils.isEmpty(sub2Child.getItemValue())){
                                formView.setEotItem4Text2(sub2Child.getItemValue());
                            }else if(sub2Child.getItemCode() == 519&&!TextUtils.isEmpty(sub2Child.getItemValue())){
                                formView.setEotItem4Text4(sub2Child.getItemValue());
                            }else if(sub2Child.getItemCode() == 520&&!TextUtils.isEmpty(sub2Child.getItemValue())){
                                formView.setEotItem4Text6(sub2Child.getItemValue());
                            }else if(sub2Child.getItemCode() == 521&&!TextUtils.isEmpty(sub2Child.getItemValue())){
                                formView.setEotItem4Text8(sub2Child.getItemValue());
                            }
                        }
                    }
                }
            }
        }
        // The form is attached even if no code matched. fillData only calls this method when the
        // section has children.
        view.addView(formView);
        primaryDiagnosisLayout.addView(view);
    }

    /**
     * 绘制分析
     *
     * @param data
     */
    public void drawAnalysisLayout(List<EotClinicalDao.DataBean.ItemTreeBean.ChildItemsBean> data) {
        // Only child code 166 is handled, and its children build one multi-line text for a single
        // row.
        for (int i = 0; i < data.size(); i++) {
            EotClinicalDao.DataBean.ItemTreeBean.ChildItemsBean child = data.get(i);
            if (child.getItemCode() == 166) {
                String itemValue21 = "";
                if (child.getChildItems() != null && child.getChildItems().size() > 0) {
                    for (int x = 0; x < child.getChildItems().size(); x++) {
                        EotClinicalDao.DataBean.ItemTreeBean.ChildItemsBean subChild = child.getChildItems().get(x);
                        // Code 206 holds a free value, shown as name, colon, two spaces and the
                        // value on its own line.
                        if(subChild.getItemCode()==206&&!TextUtils.isEmpty(subChild.getItemValue())){
                            itemValue21 = itemValue21 +subChild.getItemName()+":  "+subChild.getItemValue()+"\n";
                        }
                        if (subChild.getChildItems() != null && subChild.getChildItems().size() > 0) {
                            // Code 203 reads its first two children by position as millimetre
                            // values. For example, Upper=2 and Lower=3 give "Upper  2mm、Lower
                            // 3mm". Later children are ignored, and the line is added only if at
                            // least one of the two values is set.
                            if(subChild.getItemCode() == 203){
                                if (subChild.getChildItems() != null && subChild.getChildItems().size() > 0) {
                                    String itemValue202 = "";
                                    for (int y = 0; y < subChild.getChildItems().size(); y++) {
                                        EotClinicalDao.DataBean.ItemTreeBean.ChildItemsBean sub2Child = subChild.getChildItems().get(y);
                                        if(y==0&&!TextUtils.isEmpty(sub2Child.getItemValue())){
                                            itemValue202 = itemValue202 + sub2Child.getItemName()+"  "+sub2Child.getItemValue()+"mm、";
                                        }else  if(y==1&&!TextUtils.isEmpty(sub2Child.getItemValue())){
                                            itemValue202 = itemValue202 + sub2Child.getItemName()+"  "+sub2Child.getItemValue()+"mm";
                                        }
                                    }
                                    if(!TextUtils.isEmpty(itemValue202)){
                                        itemValue21 = itemValue21 +subChild.getItemName()+":  "+itemValue202 +"\n";
                                    }
                                }
                            }else {
                                // Any other child with options is single choice: its value holds
                                // an option's code, and the line reads "Name:  Option".
                                for (int y = 0; y < subChild.getChildItems().size(); y++) {
                                    EotClinicalDao.DataBean.ItemTreeBean.ChildItemsBean sub2Child = subChild.getChildItems().get(y);
                                    if (!TextUtils.isEmpty(subChild.getItemValue())) {
                                        if (subChild.getItemValue().equals(String.valueOf(sub2Child.getItemCode()))) {
                                            itemValue21 = itemValue21 + subChild.getItemName() +":  "+ sub2Child.getItemName()+ "\n";
                                        }
                                    }
                                }
                            }
                        }

                    }
                }

                // Drops the line break after the last line. An empty text means no row is added.
                if (itemValue21 != null && itemValue21.endsWith("\n")) {
                    itemValue21 = itemValue21.substring(0, itemValue21.length() - 1);
                }
                TC_EotItemContentView itemContentView16 = new TC_EotItemContentView(this);
                itemContentView16.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                // Unlike the other sections' rows, the assembled text as a whole is passed through
                // textValue2Text here.
                itemContentView16.setItemText(child.getItemName(), TC_TextSwitch.textValue2Text(itemValue21));
                if(!TextUtils.isEmpty(itemValue21)){
                    analysisLayout.addView(itemContentView16);
                }
            }
        }
    }

    /**
     * 获取诊断信息
     */
    public void getEotDiagnosisData() {
        // Shows the progress dialog; each of the three listener callbacks below dismisses it.
        TC_ProgresDialogHelper.getProDialog().showProgresDialog(this, true);
        // The id is appended without encoding, so it must already be a valid query value.
        String url = MyApp.BASE_URL + "/eot/restful/v1/getEotDiagnosisData.htm?diagnosisId=" + diagnosisId;
        // Asks TC_Request to parse the response as EotClinicalDao. The result comes back to this
        // activity's callbacks tagged with REQUEST_GETEOTDIAGNOSISDATA.
        TC_Request.Request_Get(this, TC_RequestId.REQUEST_GETEOTDIAGNOSISDATA, url, EotClinicalDao.class, this);
    }

    /**
     * Dismisses the dialog first, then renders only when the id is the diagnosis request. The cast
     * relies on the class that was passed to Request_Get.
     */
    @Override
    public void onRequestSuccess(int requestID, Object obj) {
        TC_ProgresDialogHelper.getProDialog().destoryProgresDialog();
        if (TC_RequestId.REQUEST_GETEOTDIAGNOSISDATA == requestID) {
            fillData((EotClinicalDao) obj);
        }
    }

    /**
     * On failure, dismisses the dialog and shows the message text passed in with the failure.
     */
    @Override
    public void onRequestFail(Call call, String message, int requestID) {
        TC_ProgresDialogHelper.getProDialog().destoryProgresDialog();
        TC_DialogUtil.showMsgDialog(this, message);
    }

    /**
     * On an exception, shows the generic retry string resource instead of the exception's details.
     */
    @Override
    public void onRequestError(Call call, Exception e, int requestID) {
        TC_ProgresDialogHelper.getProDialog().destoryProgresDialog();
        TC_DialogUtil.showMsgDialog(this, R.string.net_error_try_again);
    }
}

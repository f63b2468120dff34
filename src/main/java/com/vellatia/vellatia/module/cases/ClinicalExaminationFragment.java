/*
 * Loads one diagnosis's orthodontic examination record from the server and renders it as a
 * vertical stack of views built in code. newInstance stores the diagnosis id in the fragment's
 * arguments and onCreate reads it back. The first time the fragment becomes visible with no record
 * held, requestOrthodonticCheck issues a GET, and the parsed ClinicalDao comes back through the
 * TC_RequestListener callbacks. onRequestSuccess keeps it in clinicalDao and either adds a
 * placeholder or calls fillData, which walks the item tree by numeric itemCode and appends one
 * titled section per recognised top-level item to parentLayout. clinicalDao doubles as the loaded
 * flag, so while it is null, every later visibility change sends the request again.
 */
package com.vellatia.vellatia.module.cases;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vellatia.vellatia.R;
import com.vellatia.vellatia.app.MyApp;
import com.vellatia.vellatia.app.TC_RequestId;
import com.vellatia.vellatia.module.cases.bean.ClinicalDao;
import com.vellatia.vellatia.net.TC_Request;
import com.vellatia.vellatia.net.TC_RequestListener;
import com.vellatia.vellatia.util.TC_DialogUtil;
import com.vellatia.vellatia.util.TC_ProgresDialogHelper;
import com.vellatia.vellatia.util.TC_UnitsConvertUtil;
import com.vellatia.vellatia.widget.TC_ClinicalContentView;
import com.vellatia.vellatia.widget.TC_DeciduousTeethView;
import com.vellatia.vellatia.widget.TC_HorizontalScrollView;
import com.vellatia.vellatia.widget.TC_PermanentTeethView;

import okhttp3.Call;

/**
 * The fragment passes itself as the listener for its own request. onRequestSuccess checks the
 * request id, while the error and failure callbacks react the same way to any id.
 */
public class ClinicalExaminationFragment extends ClinicalDataBaseFragement implements TC_RequestListener {

    /**
     * Parsed server response. It is null until the first non-null successful response arrives, and
     * it is set at most once because onRequestSuccess ignores later responses.
     * onFragmentVisibleChange tests it to decide whether a load is still needed.
     */
    private ClinicalDao clinicalDao;
    /**
     * Container that receives every section and the empty-record placeholder. It is assigned only
     * when rootView is first inflated, so it is non-null only after onCreateView has run once.
     */
    private LinearLayout parentLayout;
    /**
     * Bundle key shared by newInstance, which writes the diagnosis id, and onCreate, which reads
     * it.
     */
    private static final String ARG_PARAM1 = "param1";
    /**
     * Sent as the diagnosisId query parameter. A null or empty value makes requestOrthodonticCheck
     * do nothing, so no dialog or request appears.
     */
    private String diagnosisId;

    /**
     * The id goes into the arguments Bundle rather than a field because Android keeps a fragment's
     * arguments when it recreates the fragment. onCreate can then read the id back after a
     * restore.
     */
    public static ClinicalExaminationFragment newInstance(String diagnosisId) {
        ClinicalExaminationFragment fragment = new ClinicalExaminationFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, diagnosisId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fragments created without newInstance have no arguments, so diagnosisId stays null and
        // requestOrthodonticCheck does nothing.
        if (getArguments() != null) {
            diagnosisId = getArguments().getString(ARG_PARAM1);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // rootView comes from the base class and is inflated only once. Later onCreateView calls
        // return the same tree with its sections already added. Because clinicalDao is then
        // non-null, no second request or duplicate sections follow.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_chief_complaint, container, false);
            // Looked up only on the first inflation. The reference stays valid because the same
            // rootView is returned afterwards.
            parentLayout = rootView.findViewById(R.id.parentLayout);
        }
        return rootView;
    }

    @Override
    protected void onFragmentVisibleChange(boolean isVisible) {
        super.onFragmentVisibleChange(isVisible);
        // Lazy loading: the request is sent when the fragment is shown rather than when it is
        // created, and only while no record is held. After an error or failure callback,
        // clinicalDao is still null, so showing the fragment again repeats the request.
        if (isVisible) {
            if (clinicalDao == null) {
                requestOrthodonticCheck();
            }

        }
    }

    /**
     * Shows a progress dialog and starts an asynchronous GET whose body is parsed as ClinicalDao.
     * The result is delivered to this fragment's callbacks under REQUEST_ORTHODONTIC_CHECK.
     * Whichever callback fires is responsible for closing the dialog.
     */
    public void requestOrthodonticCheck() {
        /*正畸影像检查*/
        if (!TextUtils.isEmpty(diagnosisId)) {
            TC_ProgresDialogHelper.getProDialog().showProgresDialog(getActivity(), true);
            // The id is concatenated straight onto the query string. For example, id 42 gives
            // BASE_URL followed by restful/v2/get-orthodontic-check.htm?diagnosisId=42.
            String url = MyApp.BASE_URL + "restful/v2/get-orthodontic-check.htm?diagnosisId=" + diagnosisId;
            TC_Request.Request_Get(getActivity(), TC_RequestId.REQUEST_ORTHODONTIC_CHECK, url, ClinicalDao.class, this);
        }


    }

    @Override
    public void onRequestSuccess(int requestID, Object obj) {

        // A success with any other request id falls through and leaves the progress dialog open.
        if (TC_RequestId.REQUEST_ORTHODONTIC_CHECK == requestID) {
            // A second response, for a page already filled, is dropped.
            if (obj != null && clinicalDao == null) {
                // The cast works because requestOrthodonticCheck passes ClinicalDao.class as the
                // result type for this request id.
                clinicalDao = (ClinicalDao) obj;
                // getData() is dereferenced without a check, so the response must carry a data
                // object. A null or empty top-level childItems list counts as an empty record and
                // gets the placeholder instead of sections.
                if (clinicalDao.getData().childItems == null || clinicalDao.getData().childItems.size() < 1) {
                    // The placeholder is a footer layout whose footText view gets a fixed prompt
                    // string. It is the only child added for an empty record.
                    View view = LayoutInflater.from(getActivity()).inflate(R.layout.layout_irecyclerview_load_more_footer_image_text, null);
                    // Inflating with a null parent discards the layout root's own layout
                    // parameters. Both directions are therefore set to MATCH_PARENT here, before
                    // the view is added to parentLayout.
                    view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
                    ((TextView) view.findViewById(R.id.footText)).setText("请在PC完善正畸档案内容");
                    parentLayout.addView(view);
                } else {
                    fillData();
                }
            }
            // The dialog is closed one second later through a Handler bound to the looper of the
            // thread running this callback. This happens even when the response was null or
            // ignored as a duplicate, because the post sits outside the obj check.
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    TC_ProgresDialogHelper.getProDialog().destoryProgresDialog();
                }
            }, 1000);
        }
    }

    @Override
    public void onRequestError(Call call, Exception e, int id) {
        // The dialog is closed at once and a generic network message is shown. Nothing is stored,
        // so clinicalDao stays null and the next visibility change retries.
        TC_ProgresDialogHelper.getProDialog().destoryProgresDialog();
        TC_DialogUtil.showMsgDialog(getActivity(), R.string.net_error_try_again);
    }

    @Override
    public void onRequestFail(Call call, String msg, int id) {
        // The message passed in by the request layer is shown as it is. As with errors,
        // clinicalDao stays null, so the request is repeated when the fragment is shown again.
        TC_ProgresDialogHelper.getProDialog().destoryProgresDialog();
        TC_DialogUtil.showMsgDialog(getActivity(), msg);
    }

    /**
     * Builds all sections in one pass over the top-level childItems, in the order received. An
     * item whose itemCode matches no branch produces no view. Each matched branch creates a
     * TC_ClinicalContentView titled with the item's name and fills its getContentLayout() with
     * rows. Call it once per loaded record, after parentLayout exists; a second call would append
     * a second copy of every section.
     */
    public void fillData() {
        for (int i = 0; i < clinicalDao.getData().childItems.size(); i++) {
            // Child lists are read without null checks at every level. Any item reached by a
            // matched code must therefore carry a childItems list, which may be empty.
            int ITEMCODE = clinicalDao.getData().childItems.get(i).itemCode;
            ClinicalDao.DataBean data = clinicalDao.getData().childItems.get(i);
            // This branch gives its section no top margin, while the 1084, 1088, 1148 and 1197
            // branches add a top margin of 20 through dip2px.
            if (1056 == ITEMCODE) {//正面观 侧面观 正面微笑像
                TC_ClinicalContentView contentView = new TC_ClinicalContentView(getActivity());
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                contentView.setLayoutParams(lp);
                contentView.setBlueTitle(data.itemName);
                // Two levels sit below the title. Each child becomes a plain heading line, and
                // each grandchild becomes a black name:value line. For example, itemName Width
                // with itemValue 5 shows as Width:5.
                if (data.childItems.size() > 0) {
                    for (ClinicalDao.DataBean dataOne : data.childItems) {
                        TextView contentOne = new TextView(getActivity());
                        contentOne.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                        contentOne.setText(dataOne.itemName);
                        contentView.getContentLayout().addView(contentOne);
                        if (dataOne.childItems.size() > 0) {
                            for (ClinicalDao.DataBean dataTwo : dataOne.childItems) {
                                //文字内容
                                LinearLayout rowLayout = new LinearLayout(getActivity());
                                rowLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                                rowLayout.setOrientation(LinearLayout.HORIZONTAL);
                                TextView contentTwo = new TextView(getActivity());
                                contentTwo.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                                contentTwo.setText(dataTwo.itemName + ":" + dataTwo.itemValue);
                                contentTwo.setTextColor(getActivity().getResources().getColor(R.color.black));
                                rowLayout.addView(contentTwo);
                                contentView.getContentLayout().addView(rowLayout);
                            }
                        }
                    }
                }
                // The section is added even when the item has no children, leaving just its blue
                // title.
                parentLayout.addView(contentView);
            } else if (1084 == ITEMCODE) {
                TC_ClinicalContentView contentView = new TC_ClinicalContentView(getActivity());
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                lp.setMargins(0, TC_UnitsConvertUtil.dip2px(getActivity(), 20), 0, 0);
                contentView.setLayoutParams(lp);
                contentView.setBlueTitle(data.itemName);
                TextView contentOne = new TextView(getActivity());
                contentOne.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                // This section walks no children; the item's own itemValue, in black, is the
                // entire body under the title.
                contentOne.setText(data.itemValue);
                contentOne.setTextColor(getActivity().getResources().getColor(R.color.black));
                contentView.getContentLayout().addView(contentOne);
                parentLayout.addView(contentView);
            } else if (1088 == ITEMCODE) {
                TC_ClinicalContentView contentView = new TC_ClinicalContentView(getActivity());
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                lp.setMargins(0, TC_UnitsConvertUtil.dip2px(getActivity(), 20), 0, 0);
                contentView.setLayoutParams(lp);
                contentView.setBlueTitle(data.itemName);
                // Children are matched by itemCode. 1089 and 1124 each add a heading line followed
                // by a chart view, and 1147 adds a label and value row. Children with other codes
                // add nothing, and the section itself is added even if none match.
                if (data.childItems.size() > 0) {
                    for (ClinicalDao.DataBean dataOne : data.childItems) {
                        if (1089 == dataOne.itemCode) {//恒牙
                            TextView contentOne = new TextView(getActivity());
                            contentOne.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                            contentOne.setText(dataOne.itemName);
                            contentView.getContentLayout().addView(contentOne);
                            if (dataOne.childItems.size() > 0) {
                                // The chart view sits inside a full-width TC_HorizontalScrollView
                                // and receives the child list directly through setData. If there
                                // are no children, only the heading line above appears.
                                TC_HorizontalScrollView horizontalScrollView = new TC_HorizontalScrollView(getActivity());
                                horizontalScrollView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                                TC_PermanentTeethView tcPermanentTeethView = new TC_PermanentTeethView(getActivity());
                                tcPermanentTeethView.setData(dataOne.childItems);
                                horizontalScrollView.addView(tcPermanentTeethView);
                                contentView.getContentLayout().addView(horizontalScrollView);
                            }
                        } else if (1124 == dataOne.itemCode) {//乳牙
                            TextView contentOne = new TextView(getActivity());
                            contentOne.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                            contentOne.setText(dataOne.itemName);
                            contentView.getContentLayout().addView(contentOne);
                            if (dataOne.childItems.size() > 0) {
                                // Same construction as the 1089 branch, but with
                                // TC_DeciduousTeethView as the chart.
                                TC_HorizontalScrollView horizontalScrollView = new TC_HorizontalScrollView(getActivity());
                                horizontalScrollView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                                TC_DeciduousTeethView tcDeciduousTeethView = new TC_DeciduousTeethView(getActivity());
                                tcDeciduousTeethView.setData(dataOne.childItems);
                                horizontalScrollView.addView(tcDeciduousTeethView);
                                contentView.getContentLayout().addView(horizontalScrollView);
                            }
                        } else if (1147 == dataOne.itemCode) {//龋病
                            // Label and value sit side by side in one horizontal row. Only the
                            // value is set to black; the label keeps the TextView's default
                            // colour.
                            LinearLayout rowLayout = new LinearLayout(getActivity());
                            rowLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                            rowLayout.setOrientation(LinearLayout.HORIZONTAL);
                            TextView contentOne = new TextView(getActivity());
                            contentOne.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                            contentOne.setText(dataOne.itemName + ":");
                            rowLayout.addView(contentOne);
                            TextView contentTwo = new TextView(getActivity());
                            contentTwo.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                            contentTwo.setText(dataOne.itemValue);
                            contentTwo.setTextColor(getActivity().getResources().getColor(R.color.black));
                            rowLayout.addView(contentTwo);
                            contentView.getContentLayout().addView(rowLayout);
                        }
                    }
                }
                parentLayout.addView(contentView);
            } else if (1148 == ITEMCODE) {
                TC_ClinicalContentView contentView = new TC_ClinicalContentView(getActivity());
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                lp.setMargins(0, TC_UnitsConvertUtil.dip2px(getActivity(), 20), 0, 0);
                contentView.setLayoutParams(lp);
                contentView.setBlueTitle(data.itemName);
                // Unlike the 1056 and 1088 sections, this one reaches parentLayout only when the
                // item has at least one child. Children with codes outside the two groups below
                // contribute no row.
                if (data.childItems.size() > 0) {
                    for (ClinicalDao.DataBean dataOne : data.childItems) {
                        LinearLayout rowLayout;
                        TextView contentTwo;
                        if (1149 == dataOne.itemCode//义齿
                                || 1154 == dataOne.itemCode//阻生牙
                                || 1196 == dataOne.itemCode) {//种植
                            // These three codes show the child's own itemValue beside its name,
                            // built in the same shape as the 1147 row.
                            rowLayout = new LinearLayout(getActivity());
                            rowLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                            rowLayout.setOrientation(LinearLayout.HORIZONTAL);
                            TextView contentOne = new TextView(getActivity());
                            contentOne.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                            contentOne.setText(dataOne.itemName + ":");
                            rowLayout.addView(contentOne);
                            contentTwo = new TextView(getActivity());
                            contentTwo.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                            contentTwo.setText(dataOne.itemValue);
                            contentTwo.setTextColor(getActivity().getResources().getColor(R.color.black));
                            rowLayout.addView(contentTwo);
                            contentView.getContentLayout().addView(rowLayout);
                        } else if (1159 == dataOne.itemCode//缺失牙
                                || 1172 == dataOne.itemCode//智齿
                                || 1181 == dataOne.itemCode) {//多生牙
                            rowLayout = new LinearLayout(getActivity());
                            rowLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                            rowLayout.setOrientation(LinearLayout.HORIZONTAL);
                            // The summary starts with a single space and joins the grandchildren
                            // as name, five spaces, value, with 、 plus a space between entries.
                            // For example, children (A, 1) and (B, 2) give " A     1、 B     2".
                            // With no children, the summary is just the space.
                            String contentTwoString = " ";
                            if (dataOne.childItems.size() > 0) {
                                for (int j = 0; j < dataOne.childItems.size(); j++) {
                                    // Only the last index takes the else branch, so no separator
                                    // follows the final entry.
                                    if (j != (dataOne.childItems.size() - 1)) {
                                        contentTwoString = contentTwoString + dataOne.childItems.get(j).itemName + "     " + dataOne.childItems.get(j).itemValue + "、 ";
                                    } else {
                                        contentTwoString = contentTwoString + dataOne.childItems.get(j).itemName + "     " + dataOne.childItems.get(j).itemValue;
                                    }
                                }
                            }
                            TextView contentOne = new TextView(getActivity());
                            contentOne.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                            contentOne.setText(dataOne.itemName + ":");
                            rowLayout.addView(contentOne);
                            contentTwo = new TextView(getActivity());
                            contentTwo.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                            contentTwo.setText(contentTwoString);
                            contentTwo.setTextColor(getActivity().getResources().getColor(R.color.black));
                            rowLayout.addView(contentTwo);
                            contentView.getContentLayout().addView(rowLayout);
                        }

                    }
                    // Because this add sits inside the size check, a 1148 item with no children
                    // yields no section at all.
                    parentLayout.addView(contentView);
                }

            } else if (1197 == ITEMCODE) {
                TC_ClinicalContentView contentView = new TC_ClinicalContentView(getActivity());
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                lp.setMargins(0, TC_UnitsConvertUtil.dip2px(getActivity(), 20), 0, 0);
                contentView.setLayoutParams(lp);
                contentView.setBlueTitle(data.itemName);
                // As with 1148, the section is built and added only when this item has children.
                if (data.childItems.size() > 0) {
                    for (ClinicalDao.DataBean dataOne : data.childItems) {
                        LinearLayout rowLayout;
                        TextView contentOne;
                        TextView contentTwo;
                        if (1198 == dataOne.itemCode) {//拔牙情况
                            rowLayout = new LinearLayout(getActivity());
                            rowLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                            rowLayout.setOrientation(LinearLayout.HORIZONTAL);
                            contentOne = new TextView(getActivity());
                            contentOne.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                            contentOne.setText(dataOne.itemName + ":");
                            rowLayout.addView(contentOne);
                            contentTwo = new TextView(getActivity());
                            contentTwo.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                            contentTwo.setText(dataOne.itemValue);
                            contentTwo.setTextColor(getActivity().getResources().getColor(R.color.black));
                            rowLayout.addView(contentTwo);
                            contentView.getContentLayout().addView(rowLayout);
                        } else if (1199 == dataOne.itemCode) {//功能性检查
                            // This child has no value of its own. It adds a heading line, and each
                            // recognised grandchild then adds its row straight into the section's
                            // content layout beneath that heading.
                            contentOne = new TextView(getActivity());
                            contentOne.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                            contentOne.setText(dataOne.itemName + ":");
                            contentView.getContentLayout().addView(contentOne);
                            LinearLayout childLayout = new LinearLayout(getActivity());
                            childLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                            childLayout.setOrientation(LinearLayout.VERTICAL);
                            if (dataOne.childItems.size() > 0) {
                                for (ClinicalDao.DataBean dataTwo : dataOne.childItems) {
                                    LinearLayout contentLayout;
                                    TextView contentThree;
                                    if (1200 == dataTwo.itemCode) {//下颌形态
                                        // The 1200, 1230 and 1257 rows share one shape: a black
                                        // label on the left and, on the right, a vertical
                                        // contentLayout stacking one line per matched
                                        // great-grandchild.
                                        rowLayout = new LinearLayout(getActivity());
                                        rowLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                                        rowLayout.setOrientation(LinearLayout.HORIZONTAL);
                                        contentTwo = new TextView(getActivity());
                                        contentTwo.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                                        contentTwo.setText(dataTwo.itemName + ":");
                                        contentTwo.setTextColor(getActivity().getResources().getColor(R.color.black));
                                        rowLayout.addView(contentTwo);
                                        contentLayout = new LinearLayout(getActivity());
                                        contentLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                                        contentLayout.setOrientation(LinearLayout.VERTICAL);
                                        // A 1201 child gives one name:value line. 1212 and 1221
                                        // children give a line summarising their own children.
                                        // Other codes are skipped.
                                        if (dataTwo.childItems.size() > 0) {
                                            for (ClinicalDao.DataBean dataThree : dataTwo.childItems) {
                                                if (1201 == dataThree.itemCode) {//龋病
                                                    contentThree = new TextView(getActivity());
                                                    contentThree.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                                                    contentThree.setText(dataThree.itemName + ":" + dataThree.itemValue);
                                                    contentThree.setTextColor(getActivity().getResources().getColor(R.color.black));
                                                    contentLayout.addView(contentThree);
                                                } else if (1212 == dataThree.itemCode//缺牙
                                                        || 1221 == dataThree.itemCode) {//义齿修复
                                                    contentThree = new TextView(getActivity());
                                                    contentThree.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                                                    // Uses the same join as the 1148 summary: a leading
                                                    // space, then name, five spaces and value, separated
                                                    // by 、 and a space. The grandchild's name and a
                                                    // colon go in front, so a name Q with one child (X,
                                                    // 1) reads "Q: X     1".
                                                    String contentThreeString = " ";
                                                    if (dataThree.childItems.size() > 0) {
                                                        for (int j = 0; j < dataThree.childItems.size(); j++) {
                                                            if (j != (dataThree.childItems.size() - 1)) {
                                                                contentThreeString = contentThreeString + dataThree.childItems.get(j).itemName + "     " + dataThree.childItems.get(j).itemValue + "、 ";
                                                            } else {
                                                                contentThreeString = contentThreeString + dataThree.childItems.get(j).itemName + "     " + dataThree.childItems.get(j).itemValue;
                                                            }
                                                        }
                                                    }
                                                    contentThree.setText(dataThree.itemName + ":" + contentThreeString);
                                                    contentThree.setTextColor(getActivity().getResources().getColor(R.color.black));
                                                    contentLayout.addView(contentThree);
                                                }
                                            }
                                        }
                                        // The right-hand column is attached even when no line
                                        // matched, which leaves the label standing alone in the
                                        // row.
                                        rowLayout.addView(contentLayout);
                                        contentView.getContentLayout().addView(rowLayout);
                                    } else if (1230 == dataTwo.itemCode) {//磨牙关系左右
                                        rowLayout = new LinearLayout(getActivity());
                                        rowLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                                        rowLayout.setOrientation(LinearLayout.HORIZONTAL);
                                        contentTwo = new TextView(getActivity());
                                        contentTwo.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                                        contentTwo.setText(dataTwo.itemName + ":");
                                        contentTwo.setTextColor(getActivity().getResources().getColor(R.color.black));
                                        rowLayout.addView(contentTwo);
                                        contentLayout = new LinearLayout(getActivity());
                                        contentLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                                        contentLayout.setOrientation(LinearLayout.VERTICAL);
                                        // An empty childItems list adds no lines here.
                                        // Great-grandchildren other than 1231, 1235 and 1246 are
                                        // skipped.
                                        for (ClinicalDao.DataBean dataThree : dataTwo.childItems) {
                                            if (1231 == dataThree.itemCode//右
                                                    || 1235 == dataThree.itemCode//左
                                                    || 1246 == dataThree.itemCode) {//左右拥挤度
                                                contentThree = new TextView(getActivity());
                                                contentThree.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                                                contentThree.setText(dataThree.itemName + ":" + dataThree.itemValue);
                                                contentThree.setTextColor(getActivity().getResources().getColor(R.color.black));
                                                contentLayout.addView(contentThree);
                                            }


                                        }
                                        rowLayout.addView(contentLayout);
                                        contentView.getContentLayout().addView(rowLayout);
                                    } else if ((1257 == dataTwo.itemCode)) {//功能性检查--关节检查
                                        // The 1257 row uses the same label-plus-column shape,
                                        // accepting five great-grandchild codes.
                                        rowLayout = new LinearLayout(getActivity());
                                        rowLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                                        rowLayout.setOrientation(LinearLayout.HORIZONTAL);
                                        contentTwo = new TextView(getActivity());
                                        contentTwo.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                                        contentTwo.setText(dataTwo.itemName + ":");
                                        contentTwo.setTextColor(getActivity().getResources().getColor(R.color.black));
                                        rowLayout.addView(contentTwo);
                                        contentLayout = new LinearLayout(getActivity());
                                        contentLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                                        contentLayout.setOrientation(LinearLayout.VERTICAL);
                                        if (dataTwo.childItems.size() > 0) {
                                            for (ClinicalDao.DataBean dataThree : dataTwo.childItems) {
                                                if ((1258 == dataThree.itemCode//右
                                                        || 1262 == dataThree.itemCode//左
                                                        || 1266 == dataThree.itemCode//右侧
                                                        || 1270 == dataThree.itemCode//左侧
                                                        || 1274 == dataThree.itemCode)) {//双
                                                    contentThree = new TextView(getActivity());
                                                    contentThree.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                                                    contentThree.setText(dataThree.itemName + ":" + dataThree.itemValue);
                                                    contentThree.setTextColor(getActivity().getResources().getColor(R.color.black));
                                                    contentLayout.addView(contentThree);
                                                }

                                            }
                                        }

                                        rowLayout.addView(contentLayout);
                                        contentView.getContentLayout().addView(rowLayout);
                                    } else if ((1285 == dataTwo.itemCode)//覆盖
                                            || (1288 == dataTwo.itemCode)) {//覆盖
                                        // In this row a single black TextView holds both the label
                                        // and the joined summary; there is no right-hand column.
                                        rowLayout = new LinearLayout(getActivity());
                                        rowLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                                        rowLayout.setOrientation(LinearLayout.HORIZONTAL);
                                        contentTwo = new TextView(getActivity());
                                        contentTwo.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                                        // The summary starts with one space, and units depend on
                                        // both position and code. A non-last child is appended
                                        // only for 1286 (mm plus separator) or 1289 (% plus
                                        // separator). The last child is appended only for 1287
                                        // (mm) or 1290 (%), ending with a trailing space. Every
                                        // other pairing is dropped.
                                        String contentTwoString = " ";
                                        if (dataTwo.childItems.size() > 0) {
                                            for (int j = 0; j < dataTwo.childItems.size(); j++) {
                                                if (j != (dataTwo.childItems.size() - 1)) {
                                                    // Non-last entry with code 1286: the value gets mm
                                                    // followed by the 、 separator. For example, child
                                                    // (A, 3) appends "A     3mm、 ".
                                                    if (dataTwo.childItems.get(j).itemCode == 1286) {
                                                        contentTwoString = contentTwoString + dataTwo.childItems.get(j).itemName + "     " + dataTwo.childItems.get(j).itemValue + "mm、 ";
                                                    } else if (dataTwo.childItems.get(j).itemCode == 1289) {
                                                        contentTwoString = contentTwoString + dataTwo.childItems.get(j).itemName + "     " + dataTwo.childItems.get(j).itemValue + "%、 ";
                                                    }
                                                } else {
                                                    // Last entry: its code is checked against 1287 and
                                                    // 1290 rather than 1286 and 1289. For example, (A,
                                                    // 3) with code 1286 followed by (B, 4) with code
                                                    // 1287 gives " A     3mm、 B     4mm ".
                                                    if (dataTwo.childItems.get(j).itemCode == 1287) {
                                                        contentTwoString = contentTwoString + dataTwo.childItems.get(j).itemName + "     " + dataTwo.childItems.get(j).itemValue + "mm ";
                                                    } else if (dataTwo.childItems.get(j).itemCode == 1290) {
                                                        contentTwoString = contentTwoString + dataTwo.childItems.get(j).itemName + "     " + dataTwo.childItems.get(j).itemValue + "% ";
                                                    }
                                                }
                                            }
                                        }
                                        // The label and summary are joined with a colon, and the
                                        // summary already begins with a space. With no matching
                                        // children the text is just the name, a colon and a space.
                                        contentTwo.setText(dataTwo.itemName + ":" + contentTwoString);
                                        contentTwo.setTextColor(getActivity().getResources().getColor(R.color.black));
                                        rowLayout.addView(contentTwo);
                                        contentView.getContentLayout().addView(rowLayout);
                                    }

                                }

                            }
                        }
                    }
                    // Added only when the 1197 item has children. A 1199 child whose grandchildren
                    // all miss still leaves its heading line inside this section.
                    parentLayout.addView(contentView);
                }
            }
        }

    }

}

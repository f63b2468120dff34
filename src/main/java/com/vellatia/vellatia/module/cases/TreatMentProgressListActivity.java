/*
 * Shows the treatment-progress entries of one diagnosis in a sticky-header list, in one of two
 * modes chosen by the "enter_type" extra: mode 1 loads standard progress, and mode 2 loads Eot
 * progress from another endpoint with its own adapter and detail screen. onCreate reads the
 * extras, init wires the mode's adapter and click handler, and requestTreatProgress starts a GET.
 * The result arrives in onRequestSuccess, which sorts the data, hands it to the adapter and keeps
 * it as the list that clicks index into. An empty response installs a message as the list's empty
 * view instead.
 */
package com.vellatia.vellatia.module.cases;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vellatia.vellatia.R;
import com.vellatia.vellatia.app.MyApp;
import com.vellatia.vellatia.app.TC_RequestId;
import com.vellatia.vellatia.base.BaseActivity;
import com.vellatia.vellatia.module.cases.bean.EotTreatMentProgressDao;
import com.vellatia.vellatia.module.cases.bean.TreatMentProgressDao;
import com.vellatia.vellatia.net.TC_Request;
import com.vellatia.vellatia.net.TC_RequestListener;
import com.vellatia.vellatia.util.TC_DialogUtil;
import com.vellatia.vellatia.util.TC_ProgresDialogHelper;

import java.util.Collections;
import java.util.List;

import okhttp3.Call;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class TreatMentProgressListActivity extends BaseActivity implements TC_RequestListener {


    /**
     * Intent extra keys read in onCreate; DIAGNOSISID is reused when forwarding the id to the Eot
     * detail screen.
     */
    public static final String DIAGNOSISID = "diagnosisId";
    public static final String DOCTORID = "doctorId";
    public static final String ISNEEDEXAMINEPROGRESS = "isNeedExamineProgress";
    /**
     * Holds the same sorted list given to the adapter, so a clicked position maps to the entry
     * shown; it stays null until a non-empty response arrives.
     */
    private List<TreatMentProgressDao.DataBean> treatMentProgressList;
    private List<EotTreatMentProgressDao.DataBean> eotTreatMentProgressList;
    private StickyListHeadersListView stickyList;
    private TreatMentProgressAdapter adapter;
    private EotTreatMentProgressAdapter eotAdapter;
    private String doctorId;
    /**
     * 1 or 2 from "enter_type"; any other value leaves no adapter set and sends no request.
     */
    private int type;
    private String diagnosisId;
    private boolean isNeedExamineProgress;
    public static final int REQUEST_TREATDETIAL = 100;
    /**
     * Request code for an Eot detail opened in expert mode; a RESULT_OK reply to it reloads the
     * list.
     */
    private final int REQUEST_CODE_REFERSH = 12;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_treat_ment_progress_list);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        // The navigation button, back press and onDestroy each call setResult(RESULT_OK) before
        // leaving.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_OK);
                finish();
            }
        });
        // Defaults to mode 1 when the extra is absent.
        type = getIntent().getIntExtra("enter_type", 1);
        diagnosisId = getIntent().getStringExtra(DIAGNOSISID);
        doctorId = getIntent().getStringExtra(DOCTORID);
        isNeedExamineProgress = getIntent().getBooleanExtra(ISNEEDEXAMINEPROGRESS, false);
        init();
        requestTreatProgress();
    }

    private void init() {
        stickyList = findViewById(R.id.list);
        stickyList.addFooterView(new View(this));
        if (type == 1) {
            adapter = new TreatMentProgressAdapter(this);
            stickyList.setAdapter(adapter);
            stickyList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    Intent intent = new Intent(TreatMentProgressListActivity.this, TreatMentProgressDetialActivity.class);
                    // The clicked bean goes through MyApp's transfer store under
                    // "TreatMentProgressData" rather than as an intent extra.
                    MyApp.putToTransfer("TreatMentProgressData", treatMentProgressList.get(i));
                    startActivity(intent);
                }
            });
        } else if (type == 2) {
            eotAdapter = new EotTreatMentProgressAdapter(this);
            eotAdapter.setExpert(isNeedExamineProgress);
            stickyList.setAdapter(eotAdapter);
            stickyList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    Intent intent = new Intent(TreatMentProgressListActivity.this, EotTreatMentProgressDetialActivity.class);
                    intent.putExtra(DIAGNOSISID, diagnosisId);
                    intent.putExtra("progressId", eotTreatMentProgressList.get(i).getProgressId());
                    // Only status 2 items opened with the expert flag set are started for a
                    // result, so a RESULT_OK return re-requests the list; all others open
                    // read-only with isExpert false.
                    if(isNeedExamineProgress&&eotTreatMentProgressList.get(i).getStatusX()==2){
                        intent.putExtra("isExpert",true);
                        startActivityForResult(intent,REQUEST_CODE_REFERSH);
                    }else{
                        intent.putExtra("isExpert",false);
                        startActivity(intent);
                    }
                }
            });
        }
    }

    public void requestTreatProgress() {
        // The dialog shown here is dismissed by whichever of the three request callbacks fires.
        TC_ProgresDialogHelper.getProDialog().showProgresDialog(this, true);
        if (type == 1) {
            // diagnosisId is concatenated unencoded; a null id becomes the text "null" in the
            // query.
            String url = MyApp.BASE_URL + "restful/getTreatProgress.htm?diagnosisId=" + diagnosisId;
            TC_Request.Request_Get(this, TC_RequestId.REQUEST_TREATPROGRESS, url, TreatMentProgressDao.class, this);
        } else if (type == 2) {
            String url = MyApp.BASE_URL + "eot/restful/v1/getEotDiagnosisProgress.htm?diagnosisId=" + diagnosisId;
            TC_Request.Request_Get(this, TC_RequestId.REQUEST_GETEOTDIAGNOSISPROGRESS, url, EotTreatMentProgressDao.class, this);
        }
    }

    @Override
    public void onRequestSuccess(int requestID, Object obj) {
        TC_ProgresDialogHelper.getProDialog().destoryProgresDialog();
        // The request id, not the current type, decides which branch parses the response.
        if (TC_RequestId.REQUEST_TREATPROGRESS == requestID) {
            TreatMentProgressDao bean = (TreatMentProgressDao) obj;
            if (bean.getData() != null && bean.getData().size() != 0) {
                // A fresh Dao instance serves as the Comparator, so the order comes from that
                // class's compare; sorting before storing keeps the adapter and the click list in
                // the same order.
                Collections.sort(bean.getData(), new TreatMentProgressDao());
                adapter.setData(bean.getData());
                treatMentProgressList = bean.getData();
                // Re-attaching the adapter after setData makes the list rebuild from the new data.
                stickyList.setAdapter(adapter);
                adapter.notifyDataSetChanged();
            } else {
                // For a null or empty list, an inflated message view telling the user to add
                // progress from a computer becomes the list's empty view.
                View view = LayoutInflater.from(this).inflate(R.layout.layout_irecyclerview_load_more_footer_image_text, null);
                view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.MATCH_PARENT));
                TextView footText = view.findViewById(R.id.footText);
                footText.setText("当前病例还未添加治疗进展，请在电脑上添加～");
                // Starts hidden; setEmptyView shows it only while the adapter has no items.
                view.setVisibility(View.GONE);
                ((ViewGroup) stickyList.getParent()).addView(view);
                stickyList.setEmptyView(view);
            }
        } else if (TC_RequestId.REQUEST_GETEOTDIAGNOSISPROGRESS == requestID) {
            EotTreatMentProgressDao bean = (EotTreatMentProgressDao) obj;
            if (bean.getData() != null && bean.getData().size() != 0) {
                // Same flow as mode 1, using the Eot adapter and list.
                Collections.sort(bean.getData(), new EotTreatMentProgressDao());
                eotAdapter.setData(bean.getData());
                eotTreatMentProgressList = bean.getData();
                stickyList.setAdapter(eotAdapter);
                eotAdapter.notifyDataSetChanged();
            } else {
                // Same empty-state handling as mode 1.
                View view = LayoutInflater.from(this).inflate(R.layout.layout_irecyclerview_load_more_footer_image_text, null);
                view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.MATCH_PARENT));
                TextView footText = view.findViewById(R.id.footText);
                footText.setText("当前病例还未添加治疗进展，请在电脑上添加～");
                view.setVisibility(View.GONE);
                ((ViewGroup) stickyList.getParent()).addView(view);
                stickyList.setEmptyView(view);
            }
        }
    }

    @Override
    public void onRequestError(Call call, Exception e, int id) {
        TC_ProgresDialogHelper.getProDialog().destoryProgresDialog();
        // An exception shows a fixed retry message, while a server-side failure in onRequestFail
        // shows the returned message text.
        TC_DialogUtil.showMsgDialog(this, R.string.net_error_try_again);
    }

    @Override
    public void onRequestFail(Call call, String message, int id) {
        TC_ProgresDialogHelper.getProDialog().destoryProgresDialog();
        TC_DialogUtil.showMsgDialog(this, message);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other request codes and non-OK results leave the list as it is.
        if(requestCode==REQUEST_CODE_REFERSH&&resultCode==RESULT_OK){
            requestTreatProgress();
        }
    }

    @Override
    protected void onDestroy() {
        // Sets RESULT_OK here too, so a caller waiting on this screen gets the same result however
        // it closes.
        setResult(RESULT_OK);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Set before super.onBackPressed, which finishes the activity and delivers the result.
        setResult(RESULT_OK);
        super.onBackPressed();
    }
}

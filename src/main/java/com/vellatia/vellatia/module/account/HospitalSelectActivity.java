/*
 * Lets the user pick a hospital and one of its offices from the SchoolDistrictDao passed in
 * through MyApp's transfer store, then completes the login for that choice. The first hospital and
 * its first matching office are preselected. Tapping the hospital or office row swaps the form for
 * a list, and an item click writes back hospitalIdSelected or officeIdSelected. onClickLoginZone
 * writes an hid cookie holding both ids for the base and hospital domains, then calls the
 * set-hospital endpoint. That reply records the role flag and triggers the doctor-info request,
 * whose success stores the doctor on MyApp, broadcasts ActivityFinish and opens CasesMainActivity.
 */
package com.vellatia.vellatia.module.account;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.app.ActivityOptions;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Pair;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vellatia.vellatia.R;
import com.vellatia.vellatia.app.MyApp;
import com.vellatia.vellatia.app.TC_RequestId;
import com.vellatia.vellatia.base.BaseActivity;
import com.vellatia.vellatia.module.account.bean.SchoolDistrictDao;
import com.vellatia.vellatia.module.cases.CasesMainActivity;
import com.vellatia.vellatia.module.cases.bean.DoctorInfoBean;
import com.vellatia.vellatia.net.OkHttpUtils;
import com.vellatia.vellatia.net.TC_Request;
import com.vellatia.vellatia.net.TC_RequestListener;
import com.vellatia.vellatia.net.callback.StringCallback;
import com.vellatia.vellatia.util.TC_DialogUtil;
import com.vellatia.vellatia.util.TC_Log;
import com.vellatia.vellatia.util.TC_ProgresDialogHelper;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Cookie;
import okhttp3.HttpUrl;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HospitalSelectActivity extends BaseActivity implements View.OnClickListener, TC_RequestListener {
    /**
     * Read in onCreate from MyApp's transfer store under HOSPITAL_SELECT. When it is null,
     * initView preselects nothing and the zone adapter gets a null list.
     */
    private SchoolDistrictDao schoolDistrictDao;
    private TextView welcomeTextView;
    private ImageView zoneText;
    private ImageView departText;
    private TextView backText;
    private TextView hospitalText;
    private TextView officeText;
    private RelativeLayout zoneLayout;
    private RelativeLayout officeLayout;
    private LinearLayout contentLayout;
    private Button loginBtn;
    private View officeLine;
    private ListView zoneListView;
    private ListView departListView;
    private ZoneAdapter zoneAdapter;
    private OfficeAdapter officeAdapter;
    /**
     * Holds only the offices whose hospitalId matches hospitalIdSelected. setSelcetOfficeList
     * replaces it, and the office list's click handler indexes it by position, so it must stay the
     * same list OfficeAdapter was given.
     */
    private List<SchoolDistrictDao.OfficesDao> officeList = new ArrayList<>();
    private ZoneSelectedPopWindow zonePopWindow;
    private OfficeSelectedPopWindow officePopWindow;
    private String loginTicket;
    private String ticket4;
    private String accountId;
    /**
     * Keys for the launching intent's extras; HOSPITAL_SELECT is instead the key under which the
     * caller puts the hospital data into MyApp's transfer store.
     */
    public static final String TICKET1 = "ticket1";
    public static final String ACCOUNTID = "accountId";
    public static final String HOSPITAL_SELECT = "hospital_select";
    /**
     * Both ids are joined into the hid cookie as hospitalId_officeId; for example, hospital 12
     * with office 40 gives 12_40, and hospital 12 with no offices gives 12_0.
     */
    private long hospitalIdSelected;
    private long officeIdSelected;
    private static final String COOKIENAME = "hid";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hospital_select);
        // Must be read before initView, which builds the zone adapter and the preselection from
        // it.
        schoolDistrictDao = (SchoolDistrictDao) MyApp.getFromTransfer(HOSPITAL_SELECT);
        loginTicket = getIntent().getStringExtra(TICKET1);
        accountId = getIntent().getStringExtra(ACCOUNTID);
        initView();
    }

    public void initView() {
        contentLayout = findViewById(R.id.contentLayout);
        welcomeTextView = findViewById(R.id.welcomeTextView);
        zoneText = findViewById(R.id.zoneText);
        departText = findViewById(R.id.departText);
        backText = findViewById(R.id.backText);
        hospitalText = findViewById(R.id.hospitalText);
        officeText = findViewById(R.id.officeText);
        zoneLayout = findViewById(R.id.zoneLayout);
        officeLayout = findViewById(R.id.officeLayout);
        loginBtn = findViewById(R.id.loginBtn);
        officeLine = findViewById(R.id.officeLine);
        zoneListView = findViewById(R.id.zoneListView);
        departListView = findViewById(R.id.departListView);
        zoneAdapter = new ZoneAdapter(HospitalSelectActivity.this, schoolDistrictDao == null ? null : schoolDistrictDao.workingHospitals);
        officeAdapter = new OfficeAdapter(HospitalSelectActivity.this);
        zoneListView.setAdapter(zoneAdapter);
        departListView.setAdapter(officeAdapter);
        zoneLayout.setOnClickListener(this);
        officeLayout.setOnClickListener(this);
        backText.setOnClickListener(this);
        // The first hospital is chosen before the offices are filtered, because
        // setSelcetOfficeList compares each office against hospitalIdSelected.
        if (schoolDistrictDao != null) {
            if (schoolDistrictDao.workingHospitals != null && schoolDistrictDao.workingHospitals.size() >= 1) {
                hospitalText.setText(schoolDistrictDao.workingHospitals.get(0).hospitalName);
                hospitalIdSelected = schoolDistrictDao.workingHospitals.get(0).hospitalId;
            }
            // If none of the offices belongs to the first hospital, officeList is empty, the
            // office text stays blank and the office id is 0.
            if (schoolDistrictDao.workingOffices != null && schoolDistrictDao.workingOffices.size() >= 1) {
                setSelcetOfficeList();
                officeText.setText(officeList.isEmpty() ? "" : officeList.get(0).officeName);
                officeIdSelected = officeList.isEmpty() ? 0 : officeList.get(0).officeId;
            }
        }
        // contentLayout stays hidden until the logo_text_anim animator starts on it, and it
        // becomes visible in onAnimationStart.
        Animator animator = AnimatorInflater.loadAnimator(this, R.animator.logo_text_anim);
        animator.setTarget(contentLayout);
        animator.addListener(new AnimatorAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                contentLayout.setVisibility(View.VISIBLE);
            }
        });
        animator.start();
    }

    /**
     * View click handler that starts login for the current selection; all of the work runs through
     * setCookie.
     */
    public void onClickLoginZone(View v) {
        setCookie();
    }

    /**
     * Builds one hid cookie per domain. For each URL it calls MyApp's clearCookie, then sets the
     * new cookie in the OkHttp store, then gives the WebView CookieManager the same cookie so
     * WebView pages carry it too. The server request is sent only at the end.
     */
    public void setCookie() {
        String hids = hospitalIdSelected + "_" + officeIdSelected;
        Cookie cookie = new Cookie.Builder().name(COOKIENAME).domain(MyApp.BASE_URL_DOMAIN).value(hids).build();
        List<Cookie> cookieList = new ArrayList<>();
        cookieList.add(cookie);
        MyApp.getMyApplication().clearCookie(HttpUrl.parse(MyApp.BASE_URL));
        MyApp.getMyApplication().setCookie(HttpUrl.parse(MyApp.BASE_URL), cookieList);
        // The CookieSyncManager instance has to exist before the sync call further down is made on
        // API levels below 21.
        CookieSyncManager.createInstance(this);
        CookieManager cookieMgr = CookieManager.getInstance();
        cookieMgr.setAcceptCookie(true);
        cookieMgr.setCookie(MyApp.BASE_URL, cookie.toString());

        int startIndex = MyApp.HOSPITAL_URL.indexOf("//");
        int endIndex = MyApp.HOSPITAL_URL.lastIndexOf("/");
        String hospitalDomain = MyApp.HOSPITAL_URL.substring(startIndex + 2, endIndex);
        Cookie hospitalCookie = new Cookie.Builder().name(COOKIENAME).domain(hospitalDomain).value(hids).build();
        List<Cookie> hospitalCookies = new ArrayList<>();
        hospitalCookies.add(hospitalCookie);
        MyApp.getMyApplication().clearCookie(HttpUrl.parse(MyApp.HOSPITAL_URL));
        MyApp.getMyApplication().setCookie(HttpUrl.parse(MyApp.HOSPITAL_URL), hospitalCookies);
        cookieMgr.setAcceptCookie(true);
        cookieMgr.setCookie(MyApp.HOSPITAL_URL, hospitalCookie.toString());
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            // 版本小于21时必须调用
            CookieSyncManager.getInstance().sync();
        } else {
            // On API 21 and later, CookieManager.flush writes the cookies to storage instead of
            // CookieSyncManager.
            cookieMgr.flush();
        }
        // Called only after both cookies are in place, so the request can carry the new selection.
        requestSetLoginHospital();
    }

    /**
     * Sends the chosen hospital (hospitalIdSelected). officeId is read but not sent.
     */
    public void requestSetLoginHospital() {
        // parentHospitalId comes from a linear scan of workingHospitals. It stays 0 when no
        // hospital matches, and when ids repeat, the last match wins.
        long hospitalId = hospitalIdSelected;
        long parentHospitalId = 0;
        for (SchoolDistrictDao.HospitalsDao hospital : schoolDistrictDao.workingHospitals) {
            if (hospital.hospitalId == hospitalIdSelected) {
                parentHospitalId = hospital.parentHospitalId;
            }
        }
        long officeId = schoolDistrictDao.workingOffices.get(0).officeId;
        // For example, hospital 12 whose parent is 3 gives ?hospitalId=12&parentHospitalId=3.
        String content = "?hospitalId=" + hospitalId + "&parentHospitalId=" + parentHospitalId;
        String url = MyApp.INFO_AFTER_SELECT_HOSPITAL_URL + content;
        // The reply goes to MyStringCallback under the REQUEST_SET_HOSPITAL id.
        OkHttpUtils
                .get()
                .url(url)
                .id(TC_RequestId.REQUEST_SET_HOSPITAL)
                .build()
                .execute(this, new MyStringCallback());
    }

    /**
     * The reply is parsed as DoctorInfoBean and comes back through this activity's
     * TC_RequestListener methods, mainly onRequestSuccess.
     */
    public void requestDoctorInfo() {
        String url = MyApp.BASE_URL + "diagnosis/restful/doctor/v3/get-doctor-Info.htm";
        TC_Request.Request_Get(this, TC_RequestId.REQUEST_DOCTOR_INFO, url, DoctorInfoBean.class, this);
    }

    /**
     * Builds a new officeList from the workingOffices entries whose hospitalId equals
     * hospitalIdSelected and hands it to the adapter. When workingOffices is null or empty, both
     * officeList and the adapter keep their previous contents.
     */
    public void setSelcetOfficeList() {
        if (schoolDistrictDao.workingOffices != null && schoolDistrictDao.workingOffices.size() >= 1) {
            officeList = new ArrayList<>();
            for (SchoolDistrictDao.OfficesDao officeDao : schoolDistrictDao.workingOffices) {
                if (officeDao.hospitalId == hospitalIdSelected) {
                    officeList.add(officeDao);
                }
            }
            officeAdapter.setData(officeList);
            officeAdapter.notifyDataSetChanged();
        }
    }

    /**
     * A network failure closes the progress dialog and shows a retry message. A reply with id
     * REQUEST_SET_HOSPITAL goes on to the doctor-info request.
     */
    public class MyStringCallback extends StringCallback {
        @Override
        public void onError(Call call, Exception e, int id) {
            e.printStackTrace();
            TC_Log.e("onError", e.toString());
            TC_ProgresDialogHelper.getProDialog().destoryProgresDialog();
            TC_DialogUtil.showMsgDialog(HospitalSelectActivity.this, R.string.net_error_try_again);
        }

        @Override
        public void onResponse(String response, int id) {
            if (TC_RequestId.REQUEST_SET_HOSPITAL == id) {
                // MyApp's hasEot flag is set to true only when some entry in roles equals
                // HBEC0004; otherwise the flag is left untouched. A missing roles key throws a
                // JSONException, which is only logged.
                boolean hasEot = false;
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    JSONArray rolesArray = jsonObject.getJSONArray("roles");
                    if (rolesArray != null) {
                        for (int i = 0; i < rolesArray.length(); i++) {
                            if (rolesArray.get(i).equals("HBEC0004")) {
                                hasEot = true;
                                MyApp.getMyApplication().setHasEot(hasEot);
                                break;
                            } else {
                                continue;
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Runs whether or not parsing succeeded, so the doctor-info request always follows
                // a set-hospital reply.
                requestDoctorInfo();
            }
        }
    }

    @Override
    public void onClick(View view) {
        // Each tap hides the form, shows the hospital list and installs a fresh item listener on
        // it.
        if (view.getId() == zoneLayout.getId()) {
            zoneListView.setVisibility(View.VISIBLE);
            officeLayout.setVisibility(View.GONE);
            officeLine.setVisibility(View.GONE);
            loginBtn.setVisibility(View.GONE);
            departListView.setVisibility(View.GONE);
            zoneListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // position indexes workingHospitals directly, the same list ZoneAdapter was
                    // built from.
                    hospitalText.setText(schoolDistrictDao.workingHospitals.get(position).hospitalName);
                    hospitalIdSelected = schoolDistrictDao.workingHospitals.get(position).hospitalId;
                    // After the hospital changes, the office list is rebuilt and the first office
                    // is preselected; a hospital without offices leaves none selected.
                    setSelcetOfficeList();
                    officeText.setText(officeList.isEmpty() ? "" : officeList.get(0).officeName);
                    officeIdSelected = officeList.isEmpty() ? 0 : officeList.get(0).officeId;
                    zoneListView.setVisibility(View.GONE);
                    officeLayout.setVisibility(View.VISIBLE);
                    officeLine.setVisibility(View.VISIBLE);
                    loginBtn.setVisibility(View.VISIBLE);
                    departListView.setVisibility(View.GONE);
                }
            });
        } else if (view.getId() == officeLayout.getId()) {
            departListView.setVisibility(View.VISIBLE);
            officeLayout.setVisibility(View.GONE);
            officeLine.setVisibility(View.GONE);
            loginBtn.setVisibility(View.GONE);
            zoneListView.setVisibility(View.GONE);
            departListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // position indexes officeList, the list last handed to OfficeAdapter by
                    // setSelcetOfficeList.
                    officeText.setText(officeList.get(position).officeName);
                    officeIdSelected = officeList.get(position).officeId;
                    departListView.setVisibility(View.GONE);
                    officeLayout.setVisibility(View.VISIBLE);
                    officeLine.setVisibility(View.VISIBLE);
                    loginBtn.setVisibility(View.VISIBLE);
                    zoneListView.setVisibility(View.GONE);
                }
            });
        } else if (view.getId() == backText.getId()) {
            // With intent flags of 0, the back tap only closes this screen. Any other flags also
            // reopen LoginActivity, on API 21+ with a shared-element transition on welcomeTextView
            // named welcome.
            int flag = getIntent().getFlags();
            if (flag == 0) {
                finish();
            } else {
                finish();
                Intent intent = new Intent(HospitalSelectActivity.this, LoginActivity.class);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    ActivityOptions option = ActivityOptions.makeSceneTransitionAnimation(HospitalSelectActivity.this, new Pair<View, String>(this.welcomeTextView, "welcome"));
                    startActivity(intent, option.toBundle());
                } else {
                    startActivity(intent);
                }
            }
        }
    }

    @Override
    public void onRequestSuccess(int requestID, Object obj) {
        // A doctor type of -1 from getHBE stops here with a message dialog. Otherwise the doctor's
        // id, type, name and mobile are stored on MyApp before navigation.
        if (TC_RequestId.REQUEST_DOCTOR_INFO == requestID && obj != null) {
            DoctorInfoBean bean = (DoctorInfoBean) obj;
            TC_ProgresDialogHelper.getProDialog().destoryProgresDialog();
            if (bean.getData().getSystemDoctorType().getHBE() == -1) {
                TC_DialogUtil.showMsgDialog(HospitalSelectActivity.this,
                        "登录有误，非合伙人或选择医院无Ortholink使用权限~");
            } else {
                MyApp.getMyApplication().setDoctorId(bean.getData().getDoctorId());
                MyApp.getMyApplication().setDoctorType(bean.getData().getSystemDoctorType().getHBE());
                MyApp.getMyApplication().setDoctorName(bean.getData().getDoctorName());
                MyApp.getMyApplication().setDoctorMobile(bean.getData().getDoctorMobile());

                // LoginActivity's receiver, once registered, finishes that screen when it receives
                // this broadcast, so the login screen does not stay behind CasesMainActivity.
                sendBroadcast(new Intent("ActivityFinish"));
                finish();
                startActivity(new Intent(this, CasesMainActivity.class));
            }
        }
    }

    @Override
    public void onRequestError(Call call, Exception e, int id) {
        e.printStackTrace();
        TC_Log.e("onError", e.toString());
        // Any exception whose text contains 401 gets the no-permission message, and every other
        // exception gets the retry message; both branches close the progress dialog first.
        if (e.toString().contains("401")) {
            TC_ProgresDialogHelper.getProDialog().destoryProgresDialog();
            TC_DialogUtil.showMsgDialog(HospitalSelectActivity.this, R.string.net_error_no_guarnt);
        } else {
            TC_ProgresDialogHelper.getProDialog().destoryProgresDialog();
            TC_DialogUtil.showMsgDialog(HospitalSelectActivity.this, R.string.net_error_try_again);
        }
    }

    @Override
    public void onRequestFail(Call call, String msg, int id) {
        // Shows the failure message supplied by the request layer as it is.
        TC_ProgresDialogHelper.getProDialog().destoryProgresDialog();
        TC_DialogUtil.showMsgDialog(HospitalSelectActivity.this, msg);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Page tracking is paired: onPageStart here and onPageEnd in onPause, under the same
        // HospitalSelect name.
        MobclickAgent.onPageStart("HospitalSelect"); //统计页面
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("HospitalSelect");
        MobclickAgent.onPause(this);
    }
}

/*
 * Runs a login as a chain of network requests. A username and password POST returns a page whose
 * form action holds the login ticket. That ticket is swapped for a one-shot service ticket, and
 * validating it yields the account ID. A second one-shot ticket then fetches the list of working
 * hospitals. Each response reaches MyStringCallback.onResponse, which stores the result in a field
 * of the shared singleton and sends the next request, so the steps run strictly in sequence on one
 * context. With one hospital, cookies are written, the hospital is set and doctor info is fetched
 * through the TC_RequestListener callbacks. With several hospitals, a selection activity is
 * started instead.
 */
package com.vellatia.vellatia.module.account;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityOptions;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.google.gson.Gson;
import com.vellatia.vellatia.R;
import com.vellatia.vellatia.SplashActivity;
import com.vellatia.vellatia.app.MyApp;
import com.vellatia.vellatia.app.TC_RequestId;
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

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Cookie;
import okhttp3.HttpUrl;
import okhttp3.MediaType;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.select.Elements;

/**
 * One eagerly created instance holds all login state. A second sequence started before the first
 * finishes writes over the same fields.
 */
public class LoginListenerUtils implements TC_RequestListener {

    /**
     * Set by the requestTicket overloads and used by every later request, dialog and activity
     * start. It is null until one of them has run.
     */
    private Context context;

    private String loginTicket;//登录ticket
    /**
     * Holds the whole body of the service ticket response, sent unchanged as the ticket query
     * parameter.
     */
    private String serviceTicket;//登录后换取一次性ticket
    private String zoneServiceTicket;
    private String zoneListResponse;
    private String accountId;//登录用户ID

    private String nameString;//登录用户名
    private String passString;//登录用户密码

    private SchoolDistrictDao schoolDistrictDao;//院区信息

    /**
     * Rises on each REQUEST_TICKET error and returns to 0 on a ticket success. Because the
     * instance is shared, the count carries over between calls.
     */
    private int failedCount;//计算登录失败次数
    /**
     * May be null. The three-argument requestTicket overload does not touch it, so an earlier
     * listener stays in place.
     */
    private loginFailedListener loginFailedListener;

    private static final LoginListenerUtils instance = new LoginListenerUtils();

    private LoginListenerUtils() {
    }

    public static LoginListenerUtils getInstance() {
        return instance;
    }

    /**
     * 第一次登录请求
     */
    public void requestTicket(Context ctx, String password, String userName, loginFailedListener listener) {
        // Credentials and listener are stored before the POST because onResponse saves nameString
        // and passString and onError reports to the listener. The body is form-style pairs with
        // values escaped by Uri.encode.
        context = ctx;
        nameString = userName;
        passString = password;
        loginFailedListener = listener;
        //显示进度框
        TC_ProgresDialogHelper.getProDialog().showProgresDialog(context, false);
        String ticketUrl = MyApp.TICKET_URL;
        OkHttpUtils
                .postString()
                .url(ticketUrl)
                .id(TC_RequestId.REQUEST_TICKET)
                .mediaType(MediaType.parse("text/html; charset=utf-8"))
                .content("password=" + Uri.encode(passString) + "&username=" + Uri.encode(nameString))
                .build()
                .execute(context, new MyStringCallback());
    }

    /**
     * 登录请求
     */
    public void requestTicket(Context ctx, String password, String userName, String captchaAnswer, String
            captchaId, loginFailedListener listener) {
        context = ctx;
        nameString = userName;
        passString = password;
        loginFailedListener = listener;
        //显示进度框
        TC_ProgresDialogHelper.getProDialog().showProgresDialog(context, false);
        String ticketUrl = MyApp.TICKET_URL;
        OkHttpUtils
                .postString()
                .url(ticketUrl)
                .id(TC_RequestId.REQUEST_TICKET)
                .mediaType(MediaType.parse("text/html; charset=utf-8"))
                .content("password=" + Uri.encode(passString) + "&username=" + Uri.encode(nameString) + "&captchaAnswer=" + Uri.encode(captchaAnswer) + "&captchaId=" + captchaId)
                .build()
                .execute(context, new MyStringCallback());
    }

    /**
     * Sends the same request as the first overload but keeps whichever loginFailedListener was set
     * before.
     */
    public void requestTicket(Context ctx, String password, String userName) {
        context = ctx;
        nameString = userName;
        passString = password;
        //显示进度框
        TC_ProgresDialogHelper.getProDialog().showProgresDialog(context, false);
        String ticketUrl = MyApp.TICKET_URL;
        OkHttpUtils
                .postString()
                .url(ticketUrl)
                .id(TC_RequestId.REQUEST_TICKET)
                .mediaType(MediaType.parse("text/html; charset=utf-8"))
                .content("password=" + Uri.encode(passString) + "&username=" + Uri.encode(nameString))
                .build()
                .execute(context, new MyStringCallback());
    }

    /**
     * Sends exactly the same request as the first overload.
     */
    public void requestTicketVerification(Context ctx, String password, String userName, loginFailedListener listener) {
        context = ctx;
        nameString = userName;
        passString = password;
        loginFailedListener = listener;
        //显示进度框
        TC_ProgresDialogHelper.getProDialog().showProgresDialog(context, false);
        String ticketUrl = MyApp.TICKET_URL;
        OkHttpUtils
                .postString()
                .url(ticketUrl)
                .id(TC_RequestId.REQUEST_TICKET)
                .mediaType(MediaType.parse("text/html; charset=utf-8"))
                .content("password=" + Uri.encode(passString) + "&username=" + Uri.encode(nameString))
                .build()
                .execute(context, new MyStringCallback());
    }

    /**
     * 获取一次性ticket请求
     */
    public void requestServiceTicket() {
        //Service_Ticket一次性回调地址
        String serviceTicketUrl = MyApp.TICKET_URL + "/" + loginTicket;
        // Requires loginTicket from an earlier REQUEST_TICKET response, since it forms the last
        // path segment of the URL.
        OkHttpUtils
                .postString()
                .url(serviceTicketUrl)
                .id(TC_RequestId.REQUEST_SERVICE_TICKET)
                .mediaType(MediaType.parse("text/html; charset=utf-8"))
                .content("service=" + MyApp.SERVICE_URL)
                .build()
                .execute(context, new MyStringCallback());
    }

    /**
     * 获取用户ID
     */
    public void requestAccountID() {
        // Uses serviceTicket from the previous step. onResponse reads the user ID by locating the
        // <cas:user> tags in the returned text.
        String accountIdUrl =
                MyApp.LOGIN_URL_ONE + "proxyValidate?ticket=" + serviceTicket + "&service=" + MyApp.SERVICE_URL;
        OkHttpUtils
                .get()
                .url(accountIdUrl)
                .id(TC_RequestId.REQUEST_ACCOUNT_ID)
                .build()
                .execute(context, new MyStringCallback());
    }

    /**
     * 获取查询院区一次性Ticket
     */

    public void requestServiceTicketZone(String accountId) {
        //Service_Ticket一次性回调地址
        String serviceTicketUrl = MyApp.TICKET_URL + "/" + loginTicket;
        // The service value is the pre-selection URL with accountId appended. requestZoneList
        // later calls that same URL with the same accountId plus the ticket returned here.
        String serviceTicketUrlZone = "service=" + MyApp.INFO_BEFORE_SELECT_HOSPITAL_URL + "?accountId=" + accountId;
        OkHttpUtils
                .postString()
                .url(serviceTicketUrl)
                .id(TC_RequestId.REQUEST_SERVICE_TICKET_ZONE)
                .mediaType(MediaType.parse("text/html; charset=utf-8"))
                .content(serviceTicketUrlZone)
                .build()
                .execute(context, new MyStringCallback());
    }

    /**
     * 获取院区列表
     */
    public void requestZoneList() {
        // Reads the accountId field, not the parameter of requestServiceTicketZone. When called
        // from onResponse, both hold the same value.
        String accountIdUrl =
                MyApp.INFO_BEFORE_SELECT_HOSPITAL_URL + "?ticket=" + zoneServiceTicket + "&accountId=" + accountId;
        OkHttpUtils
                .get()
                .url(accountIdUrl)
                .id(TC_RequestId.REQUEST_ZONE_LIST)
                .build()
                .execute(context, new MyStringCallback());
    }

    /**
     * 获取选择院区接口的一次性Ticket
     */

    public void requestServiceTicketSetZone() {
        //Service_Ticket一次性回调地址
        String serviceTicketUrl = MyApp.TICKET_URL + "/" + loginTicket;
        // Unlike the zone request, the service URL is URL-encoded before it is posted.
        String serviceTicketSetZone = "service=" + URLEncoder.encode(MyApp.INFO_AFTER_SELECT_HOSPITAL_URL);
        OkHttpUtils
                .postString()
                .url(serviceTicketUrl)
                .id(TC_RequestId.REQUEST_SERVICE_TICKET_SET_ZONE)
                .mediaType(MediaType.parse("text/html; charset=utf-8"))
                .content(serviceTicketSetZone)
                .build()
                .execute(context, new MyStringCallback());
    }

    /**
     * 设置登录院区
     */
    public void requestSetLoginHospital() {
        // Takes the first working hospital and expects schoolDistrictDao to be filled by the zone
        // list response. When reached through setHospitalCookie from the single-hospital branch,
        // workingHospitals has exactly one entry.
        long hospitalId = schoolDistrictDao.workingHospitals.get(0).hospitalId;
        long parentHospitalId = schoolDistrictDao.workingHospitals.get(0).parentHospitalId;
        long officeId = schoolDistrictDao.workingOffices.get(0).officeId;
        // For example, hospitalId 12 and parentHospitalId 3 give
        // "?hospitalId=12&parentHospitalId=3".
        String hosUrl = "?hospitalId=" + hospitalId + "&parentHospitalId=" + parentHospitalId;
        String setHospitalUrl = MyApp.INFO_AFTER_SELECT_HOSPITAL_URL + hosUrl;
        OkHttpUtils
                .get()
                .url(setHospitalUrl)
                .id(TC_RequestId.REQUEST_SET_HOSPITAL)
                .build()
                .execute(context, new MyStringCallback());
    }

    /**
     * 查询医生信息
     */
    public void requestDoctorInfo() {
        String doctorInfoUrl = MyApp.BASE_URL + "diagnosis/restful/doctor/v3/get-doctor-Info.htm";
        // Unlike the chained string requests, this goes through TC_Request with this object as
        // listener. The result comes back in onRequestSuccess, onRequestError or onRequestFail,
        // parsed as a DoctorInfoBean.
        TC_Request.Request_Get(context, TC_RequestId.REQUEST_DOCTOR_INFO, doctorInfoUrl, DoctorInfoBean.class, this);
    }

    /**
     * Name of the cookie that carries loginTicket for the login host, in both the app cookie store
     * and the WebView store.
     */
    private static final String COOKIENAME = "CASTGC";

    /**
     * 设置登录ticket的Cookie
     */
    public void setLoginTicketCookie() {
        //清除老的Cookie
        MyApp.getMyApplication().clearCookie(HttpUrl.parse(MyApp.LOGIN_URL_ONE));
        //设置Cookie
        int _startIndex = MyApp.LOGIN_URL_ONE.indexOf("//");
        int _endIndex = MyApp.LOGIN_URL_ONE.lastIndexOf("/");
        String domainString = MyApp.LOGIN_URL_ONE.substring(_startIndex + 2, _endIndex);
        // With no expiry set, OkHttp builds a session cookie whose path defaults to "/".
        Cookie cookieLoginTicket
                = new Cookie.Builder()
                .name(COOKIENAME)
                .domain(domainString)
                .value(loginTicket)
                .build();
        // The old cookies for this URL were cleared first, so afterwards the app store holds only
        // this ticket cookie for it.
        List<Cookie> loginTicketCookies = new ArrayList<>();
        loginTicketCookies.add(cookieLoginTicket);
        //覆盖老的Cookie
        MyApp.getMyApplication().setCookie(HttpUrl.parse(MyApp.LOGIN_URL_ONE), loginTicketCookies);

        // CookieSyncManager must exist before its sync() can be called below Lollipop. The WebView
        // store is then fully emptied, so it holds only this cookie until setHospitalCookie adds
        // more.
        CookieSyncManager.createInstance(context);
        CookieManager cookieMgr = CookieManager.getInstance();
        //清除WebView Cookie
        cookieMgr.removeSessionCookie();
        cookieMgr.removeAllCookie();

        cookieMgr.setAcceptCookie(true);
        // Cookie.toString gives Set-Cookie style text (name=value; domain; path), the form
        // WebView's setCookie takes.
        cookieMgr.setCookie(MyApp.LOGIN_URL_ONE, cookieLoginTicket.toString());
        // Below Lollipop the legacy sync manager writes cookies out. Newer versions use
        // CookieManager.flush instead.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            CookieSyncManager.getInstance().sync();
        } else {
            cookieMgr.flush();
        }
    }

    /**
     * 设置医院和院区代码的Cookie
     */
    public void setHospitalCookie() {
        // The cookie value joins hospital and office IDs. For example, hospitalId 12 and officeId
        // 5 give "12_5".
        long hospitalId = schoolDistrictDao.workingHospitals.get(0).hospitalId;
        long officeId = schoolDistrictDao.workingOffices.get(0).officeId;
        String cookieValueZone = hospitalId + "_" + officeId;
        //保存院区信息到Cookie中
        Cookie cookieLoginOfficeID = new Cookie.Builder()
                .name("hid")
                .domain(MyApp.BASE_URL_DOMAIN)
                .value(cookieValueZone)
                .build();
        List<Cookie> officeCookies = new ArrayList<>();
        officeCookies.add(cookieLoginOfficeID);
        //覆盖老的Cookie
        MyApp.getMyApplication().clearCookie(HttpUrl.parse(MyApp.BASE_URL));
        // The base URL cookie uses BASE_URL_DOMAIN directly, while the hospital cookie below
        // derives its domain from HOSPITAL_URL.
        MyApp.getMyApplication().setCookie(HttpUrl.parse(MyApp.BASE_URL), officeCookies);
        // Unlike setLoginTicketCookie, this does not empty the WebView store, so the login ticket
        // cookie set earlier stays next to the "hid" cookies.
        CookieSyncManager.createInstance(context);
        CookieManager cookieMgr = CookieManager.getInstance();
        cookieMgr.setAcceptCookie(true);
        cookieMgr.setCookie(MyApp.BASE_URL, cookieLoginOfficeID.toString());
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            CookieSyncManager.getInstance().sync();
        } else {
            cookieMgr.flush();
        }
        //保存院区信息Cookie
        int _startIndex = MyApp.HOSPITAL_URL.indexOf("//");
        // Follows the same domain rule as setLoginTicketCookie, so HOSPITAL_URL must end in a
        // slash right after the host.
        int _endIndex = MyApp.HOSPITAL_URL.lastIndexOf("/");
        String domainString = MyApp.HOSPITAL_URL.substring(_startIndex + 2, _endIndex);
        Cookie cookieLoginHospital
                = new Cookie.Builder()
                .name("hid")
                .domain(domainString)
                .value(cookieValueZone)
                .build();
        List<Cookie> hospitalCookies = new ArrayList<>();
        hospitalCookies.add(cookieLoginHospital);
        //保存院区信息Cookie
        MyApp.getMyApplication().setCookie(HttpUrl.parse(MyApp.HOSPITAL_URL), hospitalCookies);
        // The same "hid" value goes to the hospital host in both stores and is flushed, after
        // which the hospital is set on the server.
        cookieMgr.setCookie(MyApp.HOSPITAL_URL, cookieLoginHospital.toString());
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            CookieSyncManager.getInstance().sync();
        } else {
            cookieMgr.flush();
        }
        //设置登录院区
        requestSetLoginHospital();

    }

    /**
     * 回调接口
     */
    @Override
    public void onRequestSuccess(int requestID, Object obj) {
        // Handles only doctor info. Any other ID, or a null result, is ignored and leaves the
        // progress dialog open.
        if (TC_RequestId.REQUEST_DOCTOR_INFO == requestID && obj != null) {
            DoctorInfoBean doctorInfoBean = (DoctorInfoBean) obj;
            //doctorInfo的网络请求返回数据
            TC_ProgresDialogHelper.getProDialog().destoryProgresDialog();
            // An HBE value of -1 ends the login here, clearing the app-store cookies for the
            // login, base and hospital URLs.
            if (doctorInfoBean.getData().getSystemDoctorType().getHBE() == -1) {
                // 非合伙人没有使用权限
                // 清除Cookie
                MyApp.getMyApplication().clearCookie(HttpUrl.parse(MyApp.LOGIN_URL_ONE));
                MyApp.getMyApplication().clearCookie(HttpUrl.parse(MyApp.BASE_URL));
                MyApp.getMyApplication().clearCookie(HttpUrl.parse(MyApp.HOSPITAL_URL));
                TC_DialogUtil.showMsgDialog(context, "登录有误，非合伙人或选择医院无Ortholink使用权限~");
            } else {
                //存储医生相关信息
                MyApp.getMyApplication().setDoctorId(doctorInfoBean.getData().getDoctorId());
                // The doctor type stored here is the HBE value that just passed the -1 check.
                MyApp.getMyApplication().setDoctorType(doctorInfoBean.getData().getSystemDoctorType().getHBE());
                MyApp.getMyApplication().setDoctorName(doctorInfoBean.getData().getDoctorName());
                MyApp.getMyApplication().setDoctorMobile(doctorInfoBean.getData().getDoctorMobile());
                //关闭当前登录页面
                if (context instanceof LoginActivity) {
                    // Only a login or splash context is finished. Any other context stays in the
                    // back stack under the main screen.
                    LoginActivity activity = (LoginActivity) context;
                    activity.finish();
                } else if (context instanceof SplashActivity) {
                    SplashActivity activity = (SplashActivity) context;
                    activity.finish();
                }
                //跳转到主页
                context.startActivity(new Intent(context, CasesMainActivity.class));
            }
        }
    }

    /**
     * 回调接口
     */
    public class MyStringCallback extends StringCallback {

        /**
         * Handles failures of every chained request. Only REQUEST_TICKET failures change
         * failedCount and get status-specific messages, and the listener hears the new count
         * before any dialog appears.
         */
        @Override
        public void onError(Call call, Exception e, int id) {
            e.printStackTrace();
            TC_Log.e("onError", e.toString());
            TC_ProgresDialogHelper.getProDialog().destoryProgresDialog();
            if (TC_RequestId.REQUEST_TICKET == id) {
                failedCount++;
                if (loginFailedListener != null) {
                    loginFailedListener.failedTimes(failedCount);
                }
                // 400 用户名或密码错误
                // 406 验证码错误
                if (e.toString().contains("400")) {
                    // The status is found by substring in the exception text. Any text containing
                    // "400" lands here, even if it also contains "406", because "400" is tested
                    // first.
                    TC_DialogUtil.showMsgDialog(context, R.string.error_name_pass);
                } else if (e.toString().contains("406")) {
                    if (loginFailedListener != null) {
                        // Only this branch calls failedVerification, always with true.
                        loginFailedListener.failedVerification(true);
                    }
                    TC_DialogUtil.showMsgDialog(context, R.string.error_verification);
                } else {
                    TC_DialogUtil.showMsgDialog(context, R.string.net_error_try_again);
                }
            } else {
                TC_DialogUtil.showMsgDialog(context, R.string.net_error_try_again);
            }
        }

        /**
         * Suppresses lint's constant check on the literal values passed to intent.setFlags in the
         * hospital branch.
         */
        @SuppressLint("WrongConstant")
        @Override
        public void onResponse(String response, int id) {

            // Dispatches on request ID. The order is ticket, service ticket, account ID, zone
            // ticket, zone list, then set hospital and doctor info.
            TC_Log.e("onResponse", id + "\n" + response);
            if (TC_RequestId.REQUEST_TICKET == id) {
                failedCount = 0;//登录成功，计数归零
                //登录
                Document formLogin = Jsoup.parse(response);
                // Takes the first form that has an action. For an action ending in "tickets/XYZ",
                // ticketIndex points at "tickets/", and adding 8 skips that 8-character prefix to
                // give "XYZ".
                Elements elements = formLogin.select("form[action]");
                String action = elements.get(0).attr("action");
                int ticketIndex = action.indexOf("tickets/");
                loginTicket = action.substring(ticketIndex + 8, action.length());
                MyApp.getMyApplication().setLoginTicket(loginTicket);
                //保存用户名密码
                SharedPreferences sp = context.getSharedPreferences("orthoLink", Context.MODE_PRIVATE);
                // Name and password are saved in private preferences only after a successful
                // ticket response. commit() writes them synchronously.
                SharedPreferences.Editor editor = sp.edit();
                editor.putString("NAME", nameString);
                editor.putString("PASS", passString);
                editor.commit();
                // Needs loginTicket, which was set just above.
                requestServiceTicket();
            } else if (TC_RequestId.REQUEST_SERVICE_TICKET == id) {
                //获取一次性Ticket
                serviceTicket = response;
                requestAccountID();
            } else if (TC_RequestId.REQUEST_ACCOUNT_ID == id) {
                //获取用户ID
                int _startIndex = response.indexOf("<cas:user>");
                int _endIndex = response.indexOf("</cas:user>");
                // Without the start tag, the sequence stops here with the dialog closed.
                if (_startIndex < 0) {
                    TC_ProgresDialogHelper.getProDialog().destoryProgresDialog();
                    TC_DialogUtil.showMsgDialog(context, R.string.net_error_try_again);
                    return;
                }
                // The +10 skips the 10-character "<cas:user>" tag, so "<cas:user>42</cas:user>"
                // gives "42".
                accountId = response.substring(_startIndex + 10, _endIndex);
                Log.e("accountId>>>", accountId);
                //获取查询院区一次性Ticket
                requestServiceTicketZone(accountId);
            } else if (TC_RequestId.REQUEST_SERVICE_TICKET_ZONE == id) {
                // The whole zone ticket response body is used as the ticket for the zone list GET.
                zoneServiceTicket = response;
                //获取院区列表
                requestZoneList();
            } else if (TC_RequestId.REQUEST_ZONE_LIST == id) {
                //获取院区Json.
                Gson gson = new Gson();
                // The login ticket cookie is set for every zone list response, even the empty case
                // below. The DAO is kept in a field for the cookie and set-hospital steps.
                schoolDistrictDao = gson.fromJson(response, SchoolDistrictDao.class);
                // 设置一次性Cookie
                setLoginTicketCookie();
                zoneListResponse = response;
                // Zero hospitals: a message is shown. More than one: a selection activity is
                // opened. Exactly one: setHospitalCookie runs and the progress dialog stays up
                // until doctor info returns.
                if (schoolDistrictDao.workingHospitals == null || schoolDistrictDao.workingHospitals.isEmpty()) {
                    TC_DialogUtil.showMsgDialog(context, "缺少病区选择");
                    TC_ProgresDialogHelper.getProDialog().destoryProgresDialog();
                } else if (schoolDistrictDao.workingHospitals.size() > 1) {
                    TC_ProgresDialogHelper.getProDialog().destoryProgresDialog();
                    // The selection activity gets the DAO through MyApp's transfer map under
                    // "hospital_select", with the login ticket and account ID as extras. A context
                    // that is neither login nor splash starts nothing.
                    Intent intent = new Intent(context, HospitalSelectActivity.class);
                    MyApp.putToTransfer("hospital_select", schoolDistrictDao);
                    intent.putExtra("ticket1", loginTicket);
                    intent.putExtra("accountId", accountId);
                    if (context instanceof LoginActivity) {
                        intent.setFlags(0);
                        LoginActivity activity = (LoginActivity) context;
                        activity.registerBoradcastReceiver();
                        // On Lollipop and later, the login screen's welcomeText view is shared
                        // into the new activity under the name "welcome".
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            ActivityOptions option = ActivityOptions.makeSceneTransitionAnimation((Activity) context
                                    , ((LoginActivity)context).welcomeText, "welcome");
                            context.startActivity(intent, option.toBundle());
                        } else {
                            context.startActivity(intent);
                        }
                    } else if (context instanceof SplashActivity) {
                        intent.setFlags(1);
                        SplashActivity activity = (SplashActivity) context;
                        activity.registerBoradcastReceiver();
                        context.startActivity(intent);
                    }
                } else if (schoolDistrictDao.workingHospitals.size() == 1) {
                    //保存Cookie
                    setHospitalCookie();
                }
            } else if (TC_RequestId.REQUEST_SERVICE_TICKET_SET_ZONE == id) {
                //获取一次性Ticket2
            } else if (TC_RequestId.REQUEST_SET_HOSPITAL == id) {
                //设置登录院区
                try {
                    // Sets the EOT flag at the first "HBEC0004" entry in "roles". If the JSON or
                    // the "roles" array is missing, the exception is caught and doctor info is
                    // still requested.
                    JSONObject jsonObject = new JSONObject(response);
                    JSONArray jsonArray = jsonObject.getJSONArray("roles");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        if (jsonArray.get(i).equals("HBEC0004")) {//HBEC0004EOT权限
                            MyApp.getMyApplication().setHasEot(true);
                            break;
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                //请求获得doctorInfo
                requestDoctorInfo();
            }
        }
    }

    /**
     * 其他网络请求失败返回信息
     */
    @Override
    public void onRequestError(Call call, Exception e, int id) {
        // Receives TC_Request failures, which here come only from doctor info. A "401" in the
        // exception text clears the app-store cookies for all three URLs before the message is
        // shown.
        e.printStackTrace();
        TC_Log.e("onError", e.toString());
        TC_ProgresDialogHelper.getProDialog().destoryProgresDialog();
        if (TC_RequestId.REQUEST_DOCTOR_INFO == id && e.toString().contains("401")) {
            //doctorInfo 401错误 选择的医院无权限
            // 清除Cookie
            MyApp.getMyApplication().clearCookie(HttpUrl.parse(MyApp.LOGIN_URL_ONE));
            MyApp.getMyApplication().clearCookie(HttpUrl.parse(MyApp.BASE_URL));
            MyApp.getMyApplication().clearCookie(HttpUrl.parse(MyApp.HOSPITAL_URL));
            TC_DialogUtil.showMsgDialog(context, "您选择的医院无Ortholink使用权限，请重新选择~");
        } else {
            TC_DialogUtil.showMsgDialog(context, R.string.net_error_try_again);
        }
    }

    /**
     * 其他网络请求失败返回信息
     */
    @Override
    public void onRequestFail(Call call, String errorMsg, int id) {
        // Closes the dialog and shows the error text as received.
        TC_ProgresDialogHelper.getProDialog().destoryProgresDialog();
        TC_DialogUtil.showMsgDialog(context, errorMsg);
    }

    /**
     * 登录失败监听器
     */
    public interface loginFailedListener {
        /**
         * Receives true only from the 406 branch of onError.
         */
        void failedVerification(boolean isShow);

        /**
         * Receives the running failure count after each ticket error. For example, three errors in
         * a row with no success between pass 3.
         */
        void failedTimes(int times);
    }
}

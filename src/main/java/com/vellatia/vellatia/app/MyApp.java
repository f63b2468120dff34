package com.vellatia.vellatia.app;

import android.app.AlarmManager;
import android.app.Application;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.vellatia.vellatia.R;
import com.vellatia.vellatia.module.account.FreshService;
import com.vellatia.vellatia.net.OkHttpUtils;
import com.vellatia.vellatia.net.cookie.CookieJarImpl;
import com.vellatia.vellatia.net.cookie.store.CookieStore;
import com.vellatia.vellatia.net.cookie.store.MemoryCookieStore;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Cookie;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;

public class MyApp extends Application {
    // 登录服务(CAS)
    public static String LOGIN_URL_ONE;
    public static String TICKET_URL;
    public static String SERVICE_URL;
    // 接口及医院服务
    public static String BASE_URL;
    public static String BASE_URL_DOMAIN;
    public static String HOSPITAL_URL;
    public static String INFO_BEFORE_SELECT_HOSPITAL_URL;
    public static String INFO_AFTER_SELECT_HOSPITAL_URL;
    public static String BASE_URL_REGISTER;

    private static final int FRESH_REQUEST_CODE = 1001;
    private static final long FRESH_FIRST_DELAY = 60 * 1000L;

    private static MyApp instance;
    // 页面间传递的数据
    private static final HashMap<String, Object> transferMap = new HashMap<>();

    private CookieStore cookieStore;

    private String doctorId;
    private int doctorType;
    private String doctorName;
    private String doctorMobile;
    private String loginTicket;
    private boolean hasEot;
    private String wxAppId;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        initUrls();
        cookieStore = new MemoryCookieStore();
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .cookieJar(new CookieJarImpl(cookieStore))
                .followRedirects(true)
                .followSslRedirects(true)
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS)
                .build();
        OkHttpUtils.initClient(okHttpClient);
    }

    private void initUrls() {
        String casUrl = getString(R.string.cas_url);
        String serverUrl = getString(R.string.server_url);
        LOGIN_URL_ONE = casUrl;
        TICKET_URL = casUrl + "v1/tickets";
        SERVICE_URL = serverUrl;
        BASE_URL = serverUrl;
        HOSPITAL_URL = serverUrl;
        BASE_URL_DOMAIN = HttpUrl.parse(serverUrl).host();
        INFO_BEFORE_SELECT_HOSPITAL_URL = serverUrl + "hospital/restful/v1/get-working-info.htm";
        INFO_AFTER_SELECT_HOSPITAL_URL = serverUrl + "hospital/restful/v1/select-hospital.htm";
        BASE_URL_REGISTER = serverUrl + "register.htm";
    }

    public static MyApp getMyApplication() {
        return instance;
    }

    public static void putToTransfer(String key, Object value) {
        transferMap.put(key, value);
    }

    public static Object getFromTransfer(String key) {
        return transferMap.get(key);
    }

    /**
     * 将WebView的Cookie写入存储
     */
    public static void syncCookie(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            CookieSyncManager.createInstance(context);
            CookieSyncManager.getInstance().sync();
        } else {
            CookieManager.getInstance().flush();
        }
    }

    /**
     * 保存Cookie到OkHttp和WebView
     */
    public void setCookie(HttpUrl url, List<Cookie> cookies) {
        cookieStore.add(url, cookies);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        for (Cookie cookie : cookies) {
            cookieManager.setCookie(url.toString(), cookie.toString());
        }
        syncCookie(this);
    }

    /**
     * 清除该地址所在主机的Cookie
     */
    public void clearCookie(HttpUrl url) {
        for (Cookie cookie : cookieStore.getCookies()) {
            cookieStore.remove(url, cookie);
        }
        CookieManager cookieManager = CookieManager.getInstance();
        String webCookies = cookieManager.getCookie(url.toString());
        if (!TextUtils.isEmpty(webCookies)) {
            String expired = "=; Expires=Thu, 01 Jan 1970 00:00:00 GMT; path=/";
            for (String pair : webCookies.split(";")) {
                int index = pair.indexOf('=');
                String name = (index >= 0 ? pair.substring(0, index) : pair).trim();
                if (!name.isEmpty()) {
                    cookieManager.setCookie(url.toString(), name + expired);
                    cookieManager.setCookie(url.toString(), name + expired + "; domain=" + url.host());
                }
            }
            cookieManager.removeExpiredCookie();
        }
        syncCookie(this);
    }

    public void clearAllCookie() {
        cookieStore.removeAll();
        CookieManager cookieManager = CookieManager.getInstance();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            cookieManager.removeAllCookies(null);
        } else {
            cookieManager.removeAllCookie();
        }
        syncCookie(this);
    }

    /**
     * 定时刷新登录ticket(FreshService)；重复调用只保留一个定时
     */
    public void initFreshAlarm() {
        AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        if (alarmManager == null) {
            return;
        }
        Intent intent = new Intent(this, FreshService.class);
        PendingIntent pendingIntent = PendingIntent.getService(this, FRESH_REQUEST_CODE, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        alarmManager.setInexactRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP,
                SystemClock.elapsedRealtime() + FRESH_FIRST_DELAY,
                AlarmManager.INTERVAL_HALF_HOUR, pendingIntent);
    }

    public String getDoctorId() {
        return doctorId;
    }

    public void setDoctorId(String doctorId) {
        this.doctorId = doctorId;
    }

    public int getDoctorType() {
        return doctorType;
    }

    public void setDoctorType(int doctorType) {
        this.doctorType = doctorType;
    }

    public String getDoctorName() {
        return doctorName;
    }

    public void setDoctorName(String doctorName) {
        this.doctorName = doctorName;
    }

    public String getDoctorMobile() {
        return doctorMobile;
    }

    public void setDoctorMobile(String doctorMobile) {
        this.doctorMobile = doctorMobile;
    }

    public void setLoginTicket(String loginTicket) {
        this.loginTicket = loginTicket;
    }

    public boolean isHasEot() {
        return hasEot;
    }

    public void setHasEot(boolean hasEot) {
        this.hasEot = hasEot;
    }

    public void setWXAPPID(String wxAppId) {
        this.wxAppId = wxAppId;
    }
}

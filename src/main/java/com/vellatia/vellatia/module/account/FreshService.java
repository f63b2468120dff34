/*
 * Refreshes the login ticket in the background: each start command reads the saved user name and
 * password, posts them to the ticket URL, and takes the ticket from the action of the returned
 * HTML form. The ticket is stored on the application object and written as a cookie into the
 * WebView cookie manager and the application's own cookie store, then MyApp.syncCookie runs. A
 * failed request changes nothing.
 */
package com.vellatia.vellatia.module.account;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.IBinder;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.vellatia.vellatia.app.MyApp;
import com.vellatia.vellatia.app.TC_RequestId;
import com.vellatia.vellatia.net.OkHttpUtils;
import com.vellatia.vellatia.net.callback.StringCallback;
import com.vellatia.vellatia.util.TC_Log;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Cookie;
import okhttp3.HttpUrl;
import okhttp3.MediaType;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class FreshService extends Service {

    /**
     * Name given to the cookie that carries the extracted ticket.
     */
    private static final String COOKIENAME = "CASTGC";

    @Override
    public IBinder onBind(Intent intent) {
        // The service is meant to be started only; a bind attempt raises this exception.
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        requestTicket();
        // If the process is killed, the system does not restart the service just to redo the
        // refresh.
        return START_NOT_STICKY;
    }

    public  void requestTicket()
    {
        TC_Log.w("requestTicket","Service success");
        SharedPreferences preferences = getSharedPreferences("orthoLink", MODE_PRIVATE);
        // Missing entries fall back to empty strings, which are then posted as they are.
        String passString = preferences.getString("PASS", "");
        final String nameString = preferences.getString("NAME", "");
        String url = MyApp.TICKET_URL;
        OkHttpUtils
                .postString()
                .url(url)
                .id(TC_RequestId.REQUEST_TICKET)
                .mediaType(MediaType.parse("text/html; charset=utf-8"))
                .content("password=" + Uri.encode(passString) +"&username="+ Uri.encode(nameString))
                .build()
                .execute(this,new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                    }

                    @Override
                    public void onResponse(String response,  int id) {
                        // Matches the id passed to .id() above.
                        if(TC_RequestId.REQUEST_TICKET==id) {
                            TC_Log.w("onResponse","Service success");
                            Document doc = Jsoup.parse(response);
                            Elements elements = doc.select("form[action]");
                            if (elements.isEmpty()) {
                                return;
                            }
                            // Only the first form that has an action attribute is used.
                            Element form = elements.get(0);
                            String action = form.attr("action");//要转换的字符串
                            int ticketsLength = "tickets/".length();
                            String actionTicket = "";
                            int ticketsIndex = action.indexOf("tickets/");
                            // Everything after 'tickets/' is the ticket, e.g. an action ending
                            // '/tickets/ABC' gives 'ABC'.
                            actionTicket= action.substring(ticketsIndex+ticketsLength, action.length());

                            MyApp.getMyApplication().setLoginTicket(actionTicket);

                            int domainIndex = MyApp.LOGIN_URL_ONE.indexOf("//");
                            int loginIndex = MyApp.LOGIN_URL_ONE.lastIndexOf("/");
                            String domainString = MyApp.LOGIN_URL_ONE.substring(domainIndex + 2, loginIndex);
                            Cookie cookie = new Cookie.Builder().name(COOKIENAME).domain(domainString).value(actionTicket).build();

                            List<Cookie> cookies = new ArrayList<Cookie>();
                            cookies.add(cookie);

                            //同步到WebView的Cookie创建工作
                            CookieSyncManager.createInstance(getApplicationContext());

                            // createInstance just above must run first, since
                            // CookieSyncManager.getInstance() in the sync call below throws when
                            // no instance exists.
                            CookieManager cookieManager = CookieManager.getInstance();
                            cookieManager.setAcceptCookie(true);
                            cookieManager.setCookie(MyApp.LOGIN_URL_ONE, cookie.toString());
                            CookieSyncManager.getInstance().sync();

                            // The same ticket cookie also goes into the app's cookie store, keyed
                            // by the login URL.
                            MyApp.getMyApplication().setCookie(HttpUrl.parse(MyApp.LOGIN_URL_ONE), cookies);
                            MyApp.syncCookie(FreshService.this);
                        }
                    }
                });
    }
}

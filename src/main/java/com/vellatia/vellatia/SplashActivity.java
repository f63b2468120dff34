package com.vellatia.vellatia;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;

import com.vellatia.vellatia.base.BaseActivity;
import com.vellatia.vellatia.module.account.LoginListenerUtils;
import com.vellatia.vellatia.module.account.ProLoginActivity;

/**
 * 启动页：有保存的账号密码时自动登录，否则进入登录引导页
 */
public class SplashActivity extends BaseActivity {
    public static final String ACTION_NAME = "ActivityFinish";
    private boolean mReceiverTag = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pro_login);
        SharedPreferences sp = getSharedPreferences("orthoLink", Context.MODE_PRIVATE);
        String name = sp.getString("NAME", "");
        String pass = sp.getString("PASS", "");
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(pass)) {
            startActivity(new Intent(this, ProLoginActivity.class));
            finish();
            return;
        }
        // 登录成功后由 LoginListenerUtils 关闭本页；需选择医院时由广播关闭
        LoginListenerUtils.getInstance().requestTicket(this, pass, name);
    }

    /**
     * 动态注册广播，医院选择完成后关闭本页
     */
    public void registerBoradcastReceiver() {
        if (!mReceiverTag) {
            mReceiverTag = true;
            registerReceiver(mBroadcastReceiver, new IntentFilter(ACTION_NAME));
        }
    }

    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (ACTION_NAME.equals(intent.getAction())) {
                finish();
            }
        }
    };

    @Override
    protected void onDestroy() {
        if (mReceiverTag) {
            mReceiverTag = false;
            unregisterReceiver(mBroadcastReceiver);
        }
        super.onDestroy();
    }
}

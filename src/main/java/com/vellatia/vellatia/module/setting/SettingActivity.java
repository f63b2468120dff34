/*
 * Settings screen whose only action is logging out. The logout button opens a confirm dialog, and
 * only the dialog's confirm button runs logout. That wipes the saved login, the cookies and the
 * doctor fields held by the application object, then relaunches the app's launcher activity in a
 * fresh task.
 */
package com.vellatia.vellatia.module.setting;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.vellatia.vellatia.R;
import com.vellatia.vellatia.app.MyApp;
import com.vellatia.vellatia.base.BaseActivity;
import com.vellatia.vellatia.util.TC_DialogUtil;

/**
 * 设置：退出登录
 */
public class SettingActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.logoutBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the confirm button gets a listener; cancel is given null, so choosing it
                // does not run logout.
                TC_DialogUtil.showMsgDialog(SettingActivity.this, -1, R.string.logout_confirm,
                        R.string.strings_comm_confirm, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                logout();
                            }
                        }, R.string.strings_comm_cancel, null, null);
            }
        });
    }

    /**
     * Forgets the saved credentials, the cookies and the doctor, then starts the app afresh.
     */
    private void logout() {
        // commit writes synchronously, so the saved name and password are gone before the restart
        // below.
        getSharedPreferences("orthoLink", MODE_PRIVATE).edit().remove("NAME").remove("PASS").commit();
        MyApp app = MyApp.getMyApplication();
        app.clearAllCookie();
        app.setLoginTicket(null);
        app.setDoctorId(null);
        app.setDoctorType(0);
        app.setDoctorName(null);
        app.setDoctorMobile(null);
        app.setHasEot(false);
        Intent intent = getPackageManager().getLaunchIntentForPackage(getPackageName());
        if (intent != null) {
            // CLEAR_TASK together with NEW_TASK removes every activity of the old task, so back
            // cannot return to screens opened while logged in.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        }
        // Runs even when no launch intent is found; in that case the screen just closes after the
        // state has been cleared.
        finish();
    }
}

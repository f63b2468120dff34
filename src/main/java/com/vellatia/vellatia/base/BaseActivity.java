package com.vellatia.vellatia.base;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.vellatia.vellatia.R;
import com.vellatia.vellatia.util.TC_DialogUtil;

public class BaseActivity extends AppCompatActivity {
    // 两次返回退出：第一次返回后2秒内为true
    protected boolean doubleBackToExit;

    /**
     * 退出应用确认框
     */
    public void exitDialog() {
        TC_DialogUtil.showMsgDialog(this, -1, R.string.exit_app,
                R.string.strings_comm_confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        finishAffinity();
                    }
                },
                R.string.strings_comm_cancel, null, null);
    }

    /**
     * 关闭软键盘
     */
    public void closeKeyboard() {
        View view = getCurrentFocus();
        if (view == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}

/*
 * Collects the username, password and, when required, a captcha answer, and passes them to
 * LoginListenerUtils.requestTicket, which reports back through failedTimes and failedVerification.
 * More than three failures, or a failed verification, shows the captcha row, fetches a new captcha
 * id and image, and starts a 30-minute timer that hides the row again. The form is animated in
 * after the shared-element enter transition. A receiver for the ActivityFinish broadcast, once
 * registered, finishes this screen, and onDestroy cancels the timer and unregisters the receiver.
 */
package com.vellatia.vellatia.module.account;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.transition.Transition;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.vellatia.vellatia.R;
import com.vellatia.vellatia.app.MyApp;
import com.vellatia.vellatia.app.TC_RequestId;
import com.vellatia.vellatia.base.BaseActivity;
import com.vellatia.vellatia.module.train.TrainDetailsActivity;
import com.vellatia.vellatia.net.OkHttpUtils;
import com.vellatia.vellatia.net.callback.Callback;
import com.vellatia.vellatia.util.TC_DialogUtil;
import com.umeng.analytics.MobclickAgent;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.Response;

public class LoginActivity extends BaseActivity implements LoginListenerUtils.loginFailedListener {
    public TextView welcomeText;
    private EditText userEdit;
    private EditText passEdit;
    private Button loginBtn;
    private TextView registerText;
    private LinearLayout contentLayout;
    private String nameString;
    private String passString;
    private static final String COOKIENAME = "CASTGC";
    private EditText verificationEdit;
    private ImageView verificationImage;
    private RelativeLayout verificationLayout;
    private String verificationString;
    /**
     * The last path segment of the captcha response's Location header; it is sent with the answer
     * and used to build the captcha image URL.
     */
    private String captchaId;
    private CountDownTimer timer;
    /**
     * Decides which requestTicket overload onClickLogin calls. The failure callbacks set it, and
     * the timer's onFinish clears it.
     */
    boolean isNeedverification;

    /**
     * contentLayout starts hidden. On API 21+ it is revealed by logo_text_anim 500 ms after the
     * shared-element enter transition starts, with that transition set to 1000 ms; on older
     * versions it is shown at once.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        welcomeText = findViewById(R.id.welcomeTextView);
        userEdit = findViewById(R.id.userEdit);
        passEdit = findViewById(R.id.passEdit);
        loginBtn = findViewById(R.id.loginBtn);
        registerText = findViewById(R.id.registerText);
        contentLayout = findViewById(R.id.contentLayout);
        contentLayout.setVisibility(View.GONE);
        verificationLayout = findViewById(R.id.verificationLayout);
        verificationImage = findViewById(R.id.verificationImage);
        // Tapping the captcha image requests a new captcha id and image.
        verificationImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestCaptchaId();
            }
        });
        verificationEdit = findViewById(R.id.verificationEdit);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().getSharedElementEnterTransition().setDuration(1000).addListener(new TransitionAdapter() {
                @Override
                public void onTransitionStart(Transition transition) {
                    super.onTransitionStart(transition);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Animator animator = AnimatorInflater.loadAnimator(LoginActivity.this,
                                    R.animator.logo_text_anim);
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
                    }, 500);
                }
            });
        } else {
            contentLayout.setVisibility(View.VISIBLE);
        }
    }

    public void onClickDelName(View v) {
        userEdit.setText("");
    }

    public void onClickDelPass(View v) {
        passEdit.setText("");
    }

    public void onClickLogin(View v) {
        // All cookies are cleared before every attempt. The sign-in is reported to analytics
        // before any check; then an empty name, an empty password or, when a captcha is required,
        // an empty captcha answer each stops the attempt with a dialog and sends no request.
        MyApp.getMyApplication().clearAllCookie();
        nameString = userEdit.getText().toString();
        MobclickAgent.onProfileSignIn(nameString);
        passString = passEdit.getText().toString();
        if (TextUtils.isEmpty(nameString)) {
            TC_DialogUtil.showMsgDialog(LoginActivity.this, R.string.not_null_accout);
            return;
        }
        if (TextUtils.isEmpty(passString)) {
            TC_DialogUtil.showMsgDialog(LoginActivity.this, R.string.not_null_password);
            return;
        }
        if (isNeedverification) {
            verificationString = verificationEdit.getText().toString();
            if (TextUtils.isEmpty(verificationString)) {
                TC_DialogUtil.showMsgDialog(LoginActivity.this, R.string.not_null_verification);
                return;
            }
            LoginListenerUtils.getInstance().requestTicket(LoginActivity.this,
                    passString, nameString, verificationString, captchaId, this);
        } else {
            LoginListenerUtils.getInstance().requestTicket(LoginActivity.this, passString, nameString, this);
        }
    }

    public void onClickRegister(View view) {
        Intent intent = new Intent(LoginActivity.this, TrainDetailsActivity.class);
        intent.putExtra("contentUrl", MyApp.BASE_URL_REGISTER);
        startActivity(intent);
    }

    /**
     * Makes sure the receiver is registered at most once and unregistered only if it was
     * registered.
     */
    private boolean mReceiverTag = false;   //广播接受者标识
    public static final String ACTION_NAME = "ActivityFinish";

    /**
     * 动态注册广播
     */
    public void registerBoradcastReceiver() {
        if (!mReceiverTag) {
            IntentFilter myIntentFilter = new IntentFilter();
            mReceiverTag = true;
            myIntentFilter.addAction(ACTION_NAME);
            //注册广播
            registerReceiver(mBroadcastReceiver, myIntentFilter);
        }
    }

    /**
     * Finishes this screen when HospitalSelectActivity broadcasts ActivityFinish after a
     * successful doctor-info load.
     */
    public BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(ACTION_NAME)) {
                finish();
            }
        }
    };

    @Override
    protected void onDestroy() {
        // Cancelling the timer here keeps onFinish from touching verificationLayout after the
        // activity is destroyed.
        if (timer != null) {
            timer.cancel();
        }
        if (mReceiverTag) {
            mReceiverTag = false;
            unregisterReceiver(mBroadcastReceiver);
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // The first back press sets doubleBackToExit for 2000 ms and returns false, so the default
        // handling runs. A second press within that window opens exitDialog and consumes the
        // event.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (doubleBackToExit) {
                exitDialog();
                return true;
            } else {
                doubleBackToExit = true;
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        doubleBackToExit = false;
                    }
                }, 2000);
                return false;
            }
        } else {
            return super.onKeyUp(keyCode, event);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("Login"); //统计页面
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("Login");
        MobclickAgent.onPause(this);
    }

    public void countDown() {
        // Interval and total are both 30 minutes, so onTick does nothing useful and verification
        // is switched off after 30 minutes. A new call replaces the running timer.
        if (timer != null) {
            timer.cancel();
        }
        timer = new CountDownTimer(1000 * 60 * 30, 1000 * 60 * 30) {
            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                isNeedverification = false;
                verificationLayout.setVisibility(View.GONE);
            }
        };
        timer.start();
    }

    @Override
    public void failedTimes(int counts) {
        // For example, a count of 4 shows the captcha, while 3 hides it and clears the
        // requirement.
        if (counts > 3) {
            isNeedverification = true;
            verificationLayout.setVisibility(View.VISIBLE);
            countDown();
            requestCaptchaId();
        } else {
            isNeedverification = false;
            verificationLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void failedVerification(boolean failed) {
        // Behaves like failedTimes, except that the server's verdict decides instead of a count.
        if (failed) {
            isNeedverification = true;
            verificationLayout.setVisibility(View.VISIBLE);
            countDown();
            requestCaptchaId();
        } else {
            isNeedverification = false;
            verificationLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Posts the current username and password to rs/captcha/. The captcha id is read from the
     * response's Location header, not from its body.
     */
    public void requestCaptchaId() {
        String url = MyApp.LOGIN_URL_ONE + "rs/captcha/";
        // The same username and password go into the captcha request.
        String param = "password=" + Uri.encode(passString) + "&username=" + Uri.encode(nameString);
        OkHttpUtils
                .postString()
                .url(url)
                .id(TC_RequestId.REQUEST_CAPTCHAID)
                .mediaType(MediaType.parse("text/html; charset=utf-8"))
                .content(param)
                .build()
                .execute(LoginActivity.this, new Callback() {
                    @Override
                    public Object parseNetworkResponse(Response response, int id) throws Exception {
                        return response.headers().get("Location");
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        TC_DialogUtil.showMsgDialog(LoginActivity.this, R.string.net_error_try_again);
                    }

                    @Override
                    public void onResponse(Object response, int id) {
                        // captchaId is the text after the last slash; for example, a Location
                        // ending in /rs/captcha/abc123 gives abc123. The image is then loaded from
                        // LOGIN_URL_ONE plus rs/captcha/ plus that id, with default_load as both
                        // placeholder and error image.
                        int start = response.toString().lastIndexOf("/");
                        captchaId = response.toString().substring(start + 1, response.toString().length());
                        String url = MyApp.LOGIN_URL_ONE + "rs/captcha/" + captchaId;
                        Glide.with(LoginActivity.this).load(url).placeholder(R.mipmap.default_load).error(R.mipmap.default_load).into(verificationImage);
                    }
                });
    }
}

/*
 * Plays the launch animation, then opens LoginActivity. On create it clears the application's EOT
 * flag and animates the logo and welcome text from animator resources. It also zooms the whole
 * window from 1.8x down to normal size over two seconds. When that zoom ends, it starts
 * LoginActivity, using a shared-element transition for the welcome text and background on Lollipop
 * and later.
 */
package com.vellatia.vellatia.module.account;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.ActivityOptions;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Pair;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.vellatia.vellatia.R;
import com.vellatia.vellatia.app.MyApp;
import com.vellatia.vellatia.base.BaseActivity;

/**
 * 专门用来 login的Activity
 */

public class ProLoginActivity extends BaseActivity {

    private ImageView logoImage;
    private TextView welcometext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pro_login);
        // Reset here because LoginListenerUtils only ever sets this flag to true, when a matching
        // role is found.
        MyApp.getMyApplication().setHasEot(false);
        init();
        setProperty();
    }

    private void init() {
        logoImage = findViewById(R.id.logoImage);
        welcometext = findViewById(R.id.welcometext);
    }

    private void setProperty() {

        //Logo动画
        Animator animator = AnimatorInflater.loadAnimator(this, R.animator.pro_logo_anim);
        animator.setTarget(logoImage);
        animator.start();
        //文字基础动画
        Animator animator2 = AnimatorInflater.loadAnimator(this, R.animator.pro_welcome_anim);
        animator2.setTarget(welcometext);
        animator2.start();
        //背景拉近效果
        ObjectAnimator ObAnimX = ObjectAnimator.ofFloat(getWindow().getDecorView(), "scaleX", 1.8f, 1f);
        ObjectAnimator ObAnimY = ObjectAnimator.ofFloat(getWindow().getDecorView(), "scaleY", 1.8f, 1f);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.play(ObAnimX).with(ObAnimY);
        animatorSet.setDuration(2000);
        animatorSet.start();

        // The listener is added after start(), but onAnimationEnd still arrives once the 2000 ms
        // run finishes.
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                Intent intent = new Intent(ProLoginActivity.this, LoginActivity.class);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    // Pairs the welcome text with "welcome" and the background layout with "logo".
                    // The return stops the plain startActivity below from also running.
                    ActivityOptions options = ActivityOptions.makeSceneTransitionAnimation(ProLoginActivity.this,
                            new Pair<View, String>(welcometext, "welcome"),
                            new Pair<View, String>(findViewById(R.id.bgLayout), "logo"));
                    startActivity(intent, options.toBundle());
                    return;
                }
                startActivity(intent);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });


    }

}

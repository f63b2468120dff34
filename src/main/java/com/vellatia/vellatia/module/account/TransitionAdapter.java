package com.vellatia.vellatia.module.account;

import android.annotation.TargetApi;
import android.os.Build;
import android.transition.Transition;

/**
 * 转场监听的空实现，按需覆写
 */
@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class TransitionAdapter implements Transition.TransitionListener {
    @Override
    public void onTransitionStart(Transition transition) {
    }

    @Override
    public void onTransitionEnd(Transition transition) {
    }

    @Override
    public void onTransitionCancel(Transition transition) {
    }

    @Override
    public void onTransitionPause(Transition transition) {
    }

    @Override
    public void onTransitionResume(Transition transition) {
    }
}

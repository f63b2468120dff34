/*
 * Hosts the main screen: a bottom RadioGroup whose checked button decides which of four tab
 * fragments is shown in R.id.frameLayout. onCreate runs initUI, initTab and setEvents in that
 * order. The listener reads the buttons that initUI finds, and addOrShowFragment hides the
 * currentFragment that initTab sets. Tab fragments are created lazily and added once under their
 * class name as tag; after that they are only hidden and shown, so each keeps its state. initTab
 * looks up the same tags to reuse fragments restored after recreation. Back presses go through a
 * two-press check, and permission results are forwarded to every attached fragment.
 */
package com.vellatia.vellatia.module.cases;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.vellatia.vellatia.R;
import com.vellatia.vellatia.app.MyApp;
import com.vellatia.vellatia.base.BaseActivity;
import com.vellatia.vellatia.module.train.TrainMainNewFragment;

public class CasesMainActivity extends BaseActivity{


    private RadioGroup bottomRadioGroup;
    private RadioButton caseRadioBtn, myRadioBtn, trainRadioBtn, rectificationBtn;
    private Fragment currentFragment;
    private CaseFragment caseFragment;
    private EotFragment eotFragment;
    private MyFragment myFragment;
    private TrainMainNewFragment trainMainFragment;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cases_main);

        initUI();
        initTab();
        setEvents();

        MyApp.getMyApplication().initFreshAlarm();
    }

    public void initUI() {
        bottomRadioGroup = findViewById(R.id.bottomRadioGroup);
        caseRadioBtn = findViewById(R.id.caseRadioBtn);
        myRadioBtn = findViewById(R.id.myRadioBtn);
        trainRadioBtn = findViewById(R.id.trainRadioBtn);
        rectificationBtn = findViewById(R.id.rectificationBtn);
        // The rectification tab is only made visible here, when isHasEot is true; otherwise it
        // keeps whatever visibility the layout gives it.
        if(MyApp.getMyApplication().isHasEot()){
            rectificationBtn.setVisibility(View.VISIBLE);
        }
    }

    public void initTab() {
        // After a recreation the manager has restored the tab fragments; they are reused by tag.
        caseFragment = (CaseFragment) getSupportFragmentManager().findFragmentByTag(CaseFragment.class.getName());
        // The other three tabs are looked up too, so a restored instance is shown again by
        // addOrShowFragment instead of a second one being added under the same tag. Those not
        // found stay null until their tab is first checked.
        eotFragment = (EotFragment) getSupportFragmentManager().findFragmentByTag(EotFragment.class.getName());
        myFragment = (MyFragment) getSupportFragmentManager().findFragmentByTag(MyFragment.class.getName());
        trainMainFragment = (TrainMainNewFragment) getSupportFragmentManager().findFragmentByTag(TrainMainNewFragment.class.getName());
        if (caseFragment == null) {
            caseFragment = CaseFragment.newInstance();
        }
        // Added only when not already attached; a restored caseFragment is already in the manager,
        // and adding it again would fail.
        if (!caseFragment.isAdded()) {
            getSupportFragmentManager().beginTransaction().add(R.id.frameLayout, caseFragment, CaseFragment.class.getName()).commit();
        }
        // A restored tab bar checks its tab again, which shows that tab's fragment.
        currentFragment = caseFragment;

    }

    public void setEvents() {
        bottomRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Each branch creates its fragment on first selection only and keeps it in the
                // field, so later selections reuse the same instance and its state.
                if (checkedId == caseRadioBtn.getId()) {
                    if (caseFragment == null) {
                        caseFragment = CaseFragment.newInstance();
                    }
                    addOrShowFragment(getSupportFragmentManager().beginTransaction(), caseFragment);
                } else if (checkedId == rectificationBtn.getId()) {
                    if (eotFragment == null) {
                        eotFragment = EotFragment.newInstance();
                    }
                    addOrShowFragment(getSupportFragmentManager().beginTransaction(), eotFragment);
                } else if (checkedId == myRadioBtn.getId()) {
                    if (myFragment == null) {
                        myFragment = MyFragment.newInstance(1);
                    }
                    addOrShowFragment(getSupportFragmentManager().beginTransaction(), myFragment);
                } else if (checkedId == trainRadioBtn.getId()) {
                    if (trainMainFragment == null) {
                        trainMainFragment = TrainMainNewFragment.newInstance();
                    }
                    addOrShowFragment(getSupportFragmentManager().beginTransaction(), trainMainFragment);
                }
            }
        });
    }

    private void addOrShowFragment(FragmentTransaction transaction, Fragment fragment) {
        // Checking the tab that is already shown does nothing, and the transaction passed in is
        // left uncommitted.
        if (currentFragment == fragment)
            return;

        if (!fragment.isAdded()) { // 如果当前fragment未被添加，则添加到Fragment管理器中
            // A new fragment is added with its class name as tag, which is the tag initTab
            // searches for after recreation. The outgoing fragment is hidden, not removed, so its
            // views and data remain.
            transaction.hide(currentFragment)
                    .add(R.id.frameLayout, fragment, fragment.getClass().getName())
                    .commit();
        } else {
            transaction.hide(currentFragment)
                    .show(fragment)
                    .commit();
        }

        // Updated right after commit, which is scheduled rather than run at once, so
        // currentFragment names the fragment meant to be visible for the next switch.
        currentFragment = fragment;
    }

    public boolean onKeyUp(int keyCode, KeyEvent event) {

        // The first back press sets doubleBackToExit and returns false; a second press within 2000
        // ms calls exitDialog and consumes the key. Example: presses at 0 s and 1.5 s open the
        // dialog. Presses at 0 s and 2.5 s do not, because the posted Runnable cleared the flag at
        // 2 s and the second press only arms it again. Other keys go to the superclass.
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
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    // The fragments ask for permissions through this activity (EasyPermissions), so hand them the results.
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            fragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}

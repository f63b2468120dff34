/*
 * Hosts the case tabs as CaseChildFragment instances in one container and switches between them
 * with a radio group. Children live in the activity's support fragment manager under tags of
 * "case" plus the tab constant, so onActivityCreated looks them up first and creates only what is
 * missing. Which tab shows first depends on the doctor type. After that, addOrShowFragment hides
 * the current child and adds or shows the chosen one, so a tab stays attached instead of being
 * recreated. The search icon and the search title both open the case search screen.
 */
package com.vellatia.vellatia.module.cases;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vellatia.vellatia.R;
import com.vellatia.vellatia.app.MyApp;
import com.vellatia.vellatia.base.BaseFragment;

public class CaseFragment extends BaseFragment implements View.OnClickListener {

    private RelativeLayout authoLayout;
    private ImageView searchImage;
    private RadioGroup topRadioGroup;
    private TextView doctorSearchTitle;
    private RadioButton rb0;
    private RadioButton rb1;
    private RadioButton rb2;

    /**
     * These values go to CaseChildFragment.newInstance to pick the list endpoint and also form the
     * fragment tags, e.g. TAB_ALL gives tag "case1".
     */
    public static final int TAB_TO_HANDLE = 0;//待处理
    public static final int TAB_ALL = 1;//所有病例
    public static final int TAB_MY = 2;//我的病例

    private CaseChildFragment toHandleFragment;
    private CaseChildFragment allFragment;
    private CaseChildFragment myFragment;
    /**
     * The child now visible; addOrShowFragment hides it before showing another, so it is set in
     * onActivityCreated before the tab listener is attached.
     */
    private Fragment currentFragment;


    public static CaseFragment newInstance() {
        CaseFragment fragment = new CaseFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_case, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        authoLayout = view.findViewById(R.id.authoLayout);
        searchImage = view.findViewById(R.id.searchImage);
        topRadioGroup = view.findViewById(R.id.topRadioGroup);
        rb0 = view.findViewById(R.id.rb0);
        rb1 = view.findViewById(R.id.rb1);
        rb2 = view.findViewById(R.id.rb2);
        doctorSearchTitle = view.findViewById(R.id.doctorSearchTitle);

        searchImage.setOnClickListener(this);
        doctorSearchTitle.setOnClickListener(this);

        // For doctor type 2 authoLayout is shown and the search title hidden; any other type gets
        // the reverse.
        if (2 == MyApp.getMyApplication().getDoctorType()) {
            authoLayout.setVisibility(View.VISIBLE);
            doctorSearchTitle.setVisibility(View.GONE);
        } else {
            authoLayout.setVisibility(View.GONE);
            doctorSearchTitle.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // After a recreation the activity's manager has restored the tabs; they are reused by tag.
        toHandleFragment = (CaseChildFragment) getActivity().getSupportFragmentManager().findFragmentByTag("case" + TAB_TO_HANDLE);
        allFragment = (CaseChildFragment) getActivity().getSupportFragmentManager().findFragmentByTag("case" + TAB_ALL);
        myFragment = (CaseChildFragment) getActivity().getSupportFragmentManager().findFragmentByTag("case" + TAB_MY);
        // Initial child fragment depends on doctor type: to-handle tab for type 2, my cases
        // otherwise; a restored tab bar checks its tab again, which shows that tab's fragment.
        if (2 == MyApp.getMyApplication().getDoctorType()) {
            if (toHandleFragment == null) {
                //初始化专家待处理Fragment
                toHandleFragment = CaseChildFragment.newInstance(TAB_TO_HANDLE);
            }
            // isAdded stops a fragment restored by tag from being added a second time.
            if (!toHandleFragment.isAdded()) {   //尚未添加时加入容器
                getActivity().getSupportFragmentManager().beginTransaction()
                        .add(R.id.casesFrameLayout, toHandleFragment, "case" + TAB_TO_HANDLE).commit();
            }
            currentFragment = toHandleFragment;
        } else {
            if (myFragment == null) {
                myFragment = CaseChildFragment.newInstance(TAB_MY);
            }
            if (!myFragment.isAdded()) {
                getActivity().getSupportFragmentManager().beginTransaction()
                        .add(R.id.casesFrameLayout, myFragment, "case" + TAB_MY).commit();
            }
            currentFragment = myFragment;
        }

        // The listener is attached only after currentFragment is set in both branches, so the
        // first check change has a fragment to hide.
        topRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                switch (checkedId) {
                    case R.id.rb0://待处理
                        // Each child is created on first selection and then reused on later
                        // clicks.
                        if (toHandleFragment == null) {
                            toHandleFragment = CaseChildFragment.newInstance(TAB_TO_HANDLE);
                        }
                        addOrShowFragment(getActivity().getSupportFragmentManager().beginTransaction(),
                                toHandleFragment);
                        break;
                    case R.id.rb1://所有病例
                        if (allFragment == null) {
                            allFragment = CaseChildFragment.newInstance(TAB_ALL);
                        }
                        addOrShowFragment(getActivity().getSupportFragmentManager().beginTransaction(),
                                allFragment);
                        break;
                    case R.id.rb2://我的病例
                        if (myFragment == null) {
                            myFragment = CaseChildFragment.newInstance(TAB_MY);
                        }
                        addOrShowFragment(getActivity().getSupportFragmentManager().beginTransaction(),
                                myFragment);
                        break;
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.searchImage:
            case R.id.doctorSearchTitle:    //病例搜索
            {
                startActivity(new Intent(getActivity(), CaseSearchActivity.class));
            }
            break;
            default:
                break;
        }
    }

    /**
     * Does nothing when the chosen fragment is already current. A fragment not yet added gets a
     * tag built from its own ARG_PARAM1 argument, which newInstance supplies; an added one is only
     * shown. Each path commits the passed transaction, so callers pass a fresh one every time.
     */
    private void addOrShowFragment(FragmentTransaction transaction, Fragment fragment) {
        if (currentFragment == fragment) {
            return;
        }
        if (!fragment.isAdded()) {
            // Hiding instead of removing keeps the previous child attached with its views and
            // list.
            transaction.hide(currentFragment).add(R.id.casesFrameLayout, fragment,
                    "case" + fragment.getArguments().getInt(CaseChildFragment.ARG_PARAM1)).commit();
        } else {
            transaction.hide(currentFragment).show(fragment).commit();
        }
        currentFragment = fragment;
    }

}

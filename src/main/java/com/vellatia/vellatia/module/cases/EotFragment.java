/*
 * Hosts a search header above a tab bar that switches between three EotChildFragment lists, each
 * created with a tab constant and added to rectificationFrameLayout under the tag "eot" plus that
 * constant. The doctor type from MyApp decides the layout. Type 2 shows the tab header and starts
 * on the to-handle list; every other type shows a search title and starts on the "my" list.
 * onViewCreated binds the views and sets header visibility, then onActivityCreated reuses or adds
 * the starting child and installs the tab listener. addOrShowFragment hides the child held in
 * currentFragment and adds or shows the chosen one, so the shared currentFragment must always name
 * the visible child.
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

/**
 * 矫治器
 */
public class EotFragment extends BaseFragment implements View.OnClickListener {

    /**代医生：待处理、所有*/
    public static final int TAB_TO_HANDLE = 0;
    /**
     * Each tab constant is both the child's argument and the suffix of its fragment tag; for
     * example, TAB_ALL gives the tag "eot1".
     */
    public static final int TAB_ALL = 1;
    /**主医生：我的*/
    public static final int TAB_MY = 2;

    /**
     * Made visible only for doctor type 2; for other types doctorSearchTitle replaces it.
     */
    private RelativeLayout authoLayout;
    private ImageView searchImage;
    private RadioGroup topRadioGroup;
    private RadioButton rb0, rb1, rb2;
    private TextView doctorSearchTitle;

    /**
     * These stay null until their tab is first needed, and each instance is then reused on later
     * switches.
     */
    private EotChildFragment toHandleFragmentRectification;
    private EotChildFragment allFragmentRectification;
    private EotChildFragment myFragmentRectification;

    /**
     * Must be set before the first tab switch, because addOrShowFragment hides it;
     * onActivityCreated sets it before installing the tab listener.
     */
    private Fragment currentFragment;

    /**
     * The arguments Bundle is empty; the fragment reads no arguments of its own.
     */
    public static EotFragment newInstance() {
        EotFragment fragment = new EotFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_rectification, container, false);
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

        // Doctor type 2 gets the tab header; any other value gets only the tappable search title.
        if (2L == MyApp.getMyApplication().getDoctorType()) {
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
        toHandleFragmentRectification = (EotChildFragment) getActivity().getSupportFragmentManager().findFragmentByTag("eot" + TAB_TO_HANDLE);
        allFragmentRectification = (EotChildFragment) getActivity().getSupportFragmentManager().findFragmentByTag("eot" + TAB_ALL);
        myFragmentRectification = (EotChildFragment) getActivity().getSupportFragmentManager().findFragmentByTag("eot" + TAB_MY);
        // Only one child is added at start: the to-handle list for type 2, the "my" list
        // otherwise. Other tabs are created lazily on first check; a restored tab bar checks its
        // tab again, which shows that tab's fragment.
        if (2L == MyApp.getMyApplication().getDoctorType()) {
            if (toHandleFragmentRectification == null) {
                toHandleFragmentRectification = EotChildFragment.newInstance(TAB_TO_HANDLE);
            }
            // The isAdded check keeps a restored child from being added a second time under the
            // same tag.
            if (!toHandleFragmentRectification.isAdded()) {
                getActivity().getSupportFragmentManager().beginTransaction().add(R.id.rectificationFrameLayout, toHandleFragmentRectification, "eot" + TAB_TO_HANDLE).commit();
            }
            currentFragment = toHandleFragmentRectification;
        } else {
            if (myFragmentRectification == null) {
                myFragmentRectification = EotChildFragment.newInstance(TAB_MY);
            }
            if (!myFragmentRectification.isAdded()) {
                getActivity().getSupportFragmentManager().beginTransaction().add(R.id.rectificationFrameLayout, myFragmentRectification, "eot" + TAB_MY).commit();
            }
            currentFragment = myFragmentRectification;

        }

        // The listener is installed after currentFragment is set, so the first switch always has a
        // child to hide.
        topRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                switch (checkedId) {
                    case R.id.rb0:
                        // Example: a type 2 doctor taps rb1 first, so allFragmentRectification is
                        // null and is created with TAB_ALL. It is not yet added, so the to-handle
                        // list is hidden and the new child is added under "eot1".
                        if (toHandleFragmentRectification == null) {
                            toHandleFragmentRectification = EotChildFragment.newInstance(TAB_TO_HANDLE);
                        }
                        addOrShowFragment(getActivity().getSupportFragmentManager().beginTransaction(), toHandleFragmentRectification);
                        break;
                    case R.id.rb1:
                        if (allFragmentRectification == null) {
                            allFragmentRectification = EotChildFragment.newInstance(TAB_ALL);
                        }
                        addOrShowFragment(getActivity().getSupportFragmentManager().beginTransaction(), allFragmentRectification);
                        break;
                    case R.id.rb2:
                        if (myFragmentRectification == null) {
                            myFragmentRectification = EotChildFragment.newInstance(TAB_MY);
                        }
                        addOrShowFragment(getActivity().getSupportFragmentManager().beginTransaction(), myFragmentRectification);
                        break;
                }
            }
        });

    }

    @Override
    public void onClick(View view) {
        // Both the search icon and the search title open the same search screen with search type
        // 3.
        if (view.getId() == R.id.searchImage || view.getId() == R.id.doctorSearchTitle) {
            Intent intent = new Intent(getActivity(), CaseSearchActivity.class);
            intent.putExtra(CaseSearchActivity.SEARCHTYPE, 3);
            startActivity(intent);
        }
    }

    /**
     * Each call gets a fresh transaction and commits it at most once.
     */
    private void addOrShowFragment(FragmentTransaction transaction, Fragment fragment) {
        // Re-selecting the visible child returns without committing, which leaves the passed
        // transaction unused.
        if (currentFragment == fragment)
            return;

        // The tag is rebuilt from the child's own ARG_PARAM1 argument, so it matches the
        // findFragmentByTag lookups in onActivityCreated.
        if (!fragment.isAdded()) {
            // 隐藏当前的fragment，add下一个到Activity中
            transaction.hide(currentFragment).add(R.id.rectificationFrameLayout, fragment,
                    "eot" + fragment.getArguments().getInt(EotChildFragment.ARG_PARAM1)).commit();
        } else {
            // 隐藏当前的fragment，显示下一个
            transaction.hide(currentFragment).show(fragment).commit();

        }
        // Updated after either branch commits, so the next switch hides this child.
        currentFragment = fragment;
    }


}

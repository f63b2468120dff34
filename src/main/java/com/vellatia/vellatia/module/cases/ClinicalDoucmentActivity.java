package com.vellatia.vellatia.module.cases;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vellatia.vellatia.R;
import com.vellatia.vellatia.base.BaseActivity;

/**
 * 临床资料（新版，orthodontPro 为 1 或 2）：正畸史、影像资料、临床检查、X光分析、诊断设计五页，
 * 各页首次显示时加载。
 */
public class ClinicalDoucmentActivity extends BaseActivity {

    private static final int[] TAB_TITLES = {R.string.clinical_tab_history, R.string.clinical_tab_imaging,
            R.string.clinical_tab_check, R.string.clinical_tab_xray, R.string.clinical_tab_design};

    private ViewPager viewPager;
    private LinearLayout tabLayout;
    private Fragment[] fragments;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_clinical_doucment);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        String diagnosisId = getIntent().getStringExtra("diagnosisId");
        fragments = new Fragment[]{ChiefComplaintFragment.newInstance(diagnosisId), ImageDataFragment.newInstance(diagnosisId),
                ClinicalExaminationFragment.newInstance(diagnosisId), XrayAnalysisFragment.newInstance(diagnosisId),
                DiagnosisDesignFragment.newInstance(diagnosisId)};

        tabLayout = findViewById(R.id.tabLayout);
        for (int i = 0; i < TAB_TITLES.length; i++) {
            final int index = i;
            TextView tab = new TextView(this);
            tab.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
            tab.setGravity(Gravity.CENTER);
            tab.setText(TAB_TITLES[i]);
            tab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    viewPager.setCurrentItem(index);
                }
            });
            tabLayout.addView(tab);
        }

        viewPager = findViewById(R.id.viewPager);
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return fragments[position];
            }

            @Override
            public int getCount() {
                return fragments.length;
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectTab(position);
            }
        });
        selectTab(0);
    }

    /** 当前页的标签为蓝色 */
    private void selectTab(int position) {
        for (int i = 0; i < tabLayout.getChildCount(); i++) {
            ((TextView) tabLayout.getChildAt(i)).setTextColor(getResources().getColor(i == position ? R.color.colorPrimary : R.color.black));
        }
    }
}

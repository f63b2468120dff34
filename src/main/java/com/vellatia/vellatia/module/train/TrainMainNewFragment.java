/*
 * Hosts a tab bar of course categories over a ViewPager with one TrainMainFragment per category,
 * plus a search button and a classification picker. onActivityCreated requests the category list,
 * and onRequestSuccess stores it in mDataList and calls setViewAdapter. setViewAdapter builds the
 * pages and binds the MagicIndicator tabs to the pager. If the server returns no categories, a
 * single tab with an empty id is used, so its page requests courses without a category filter. The
 * picker receives the current tab index and mDataList, and returns the chosen index through
 * onActivityResult.
 */
package com.vellatia.vellatia.module.train;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.vellatia.vellatia.R;
import com.vellatia.vellatia.app.MyApp;
import com.vellatia.vellatia.base.BaseFragment;
import com.vellatia.vellatia.module.cases.CaseSearchActivity;
import com.vellatia.vellatia.module.train.bean.CourseTypeDao;
import com.vellatia.vellatia.net.TC_Request;
import com.vellatia.vellatia.net.TC_RequestListener;
import com.vellatia.vellatia.util.TC_DialogUtil;
import com.vellatia.vellatia.util.TC_ProgresDialogHelper;
import com.vellatia.vellatia.util.TC_UnitsConvertUtil;
import com.vellatia.vellatia.widget.TC_ScalePagerTitleView;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;

import okhttp3.Call;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link TrainMainNewFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class TrainMainNewFragment extends BaseFragment implements TC_RequestListener {

    private ViewPager mViewPager;
    private MagicIndicator magicIndicator;
    private TrainMainNewViewPagerAdapter pagerAdapter;
    private CommonNavigatorAdapter navigatorAdapter;
    private List<CourseTypeDao.DataBean> mDataList = new ArrayList<>();
    /**
     * One page per entry in mDataList, in the same order, so a tab index and its page index match.
     */
    List<TrainMainFragment> fragments = new ArrayList<>();
    private ImageView searchImage;
    private ImageView classificationImageView;
    /**
     * Request code that onActivityResult matches for the picker's result.
     */
    private final static int REQUEST_CLASSIFICATION = 78;

    public TrainMainNewFragment() {
        // Required empty public constructor
    }


    public static TrainMainNewFragment newInstance() {
        TrainMainNewFragment fragment = new TrainMainNewFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_train_main_new, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mViewPager = view.findViewById(R.id.viewPager);
        magicIndicator = view.findViewById(R.id.magic_indicator);
        classificationImageView = view.findViewById(R.id.classification);
        classificationImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(getActivity(), ClassificationActivity.class);
                // The current tab goes in the Intent under "toolselected", while the category list
                // is handed over through MyApp.putToTransfer under "Classification_Data".
                intent.putExtra("toolselected",mViewPager.getCurrentItem());
                MyApp.putToTransfer("Classification_Data",mDataList);
                startActivityForResult(intent,REQUEST_CLASSIFICATION);
            }
        });
        // Hidden until categories load; onRequestSuccess shows it only when the server returned
        // some.
        classificationImageView.setVisibility(View.GONE);
        searchImage = view.findViewById(R.id.searchImage);
        searchImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent caseSearchIntent = new Intent(getActivity(), CaseSearchActivity.class);
                // Opens the shared search screen with search type 1.
                caseSearchIntent.putExtra(CaseSearchActivity.SEARCHTYPE,1);
                startActivity(caseSearchIntent);
            }
        });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Categories are fetched only once the views exist, since the response builds the pager
        // and tabs into them.
        requestCourseType();
    }

    /**
     * Builds fragments afresh from mDataList, so a second call (the view made again) keeps one page
     * per tab.
     */
    public void setViewAdapter(){
        fragments.clear();
        for (CourseTypeDao.DataBean courseTypeDao:mDataList){
            TrainMainFragment fragment = TrainMainFragment.newInstance(courseTypeDao.getCourseTypeId());
            fragments.add(fragment);
        }

        // Pages are child fragments of this one, managed by getChildFragmentManager.
        pagerAdapter = new TrainMainNewViewPagerAdapter(getChildFragmentManager(), fragments);
        mViewPager.setAdapter(pagerAdapter);

        CommonNavigator commonNavigator = new CommonNavigator(getActivity());
        commonNavigator.setScrollPivotX(0.25f);
        navigatorAdapter = new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                // The tab count follows mDataList, matching the number of pages built above.
                return mDataList == null ? 0 : mDataList.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                TC_ScalePagerTitleView simplePagerTitleView = new TC_ScalePagerTitleView(context);
                simplePagerTitleView.setText(mDataList.get(index).getCourseTypeName());
                simplePagerTitleView.setNormalColor(Color.GRAY);
                simplePagerTitleView.setSelectedColor(Color.BLACK);
                simplePagerTitleView.setTextSize(TC_UnitsConvertUtil.sp2px(12.0f, 1.5f));
                simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping a title selects its page; ViewPagerHelper.bind below keeps the
                        // indicator in step when the pager is swiped.
                        mViewPager.setCurrentItem(index);
                    }
                });
                return simplePagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                // MODE_EXACTLY with setLineWidth draws a fixed 20dp line under the selected tab,
                // whatever the title's width.
                indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                indicator.setYOffset(TC_UnitsConvertUtil.dip2px(context, 3.0f));
                indicator.setColors(ContextCompat.getColor(context, R.color.colorPrimary));
                indicator.setLineWidth(TC_UnitsConvertUtil.dip2px(context, 20.0f));
                indicator.setRoundRadius(TC_UnitsConvertUtil.dip2px(context, 20.0f));
                return indicator;
            }
        };
        commonNavigator.setAdapter(navigatorAdapter);
        magicIndicator.setNavigator(commonNavigator);
        ViewPagerHelper.bind(magicIndicator, mViewPager);
    }

    public void requestCourseType() {
        String url = MyApp.BASE_URL + "restful/training/v1/get-course-type.htm";
        // Request id 27 is the one onRequestSuccess checks.
        TC_Request.Request_Get(getActivity(), 27, url, CourseTypeDao.class, this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (REQUEST_CLASSIFICATION==requestCode&&Activity.RESULT_OK==resultCode){
            if (data!=null){
                // The picker returns the chosen tab under "SS", defaulting to 0; passing false
                // switches the page without animation.
                int positionSelected=data.getIntExtra("SS",0);
                mViewPager.setCurrentItem(positionSelected, false);
            }
        }
    }

    @Override
    public void onRequestSuccess(int requestID, Object obj) {
        // Only the category response, tagged 27, is handled; other ids are ignored.
        if (27 == requestID) {
            CourseTypeDao bean = (CourseTypeDao) obj;
            if (null != bean.getData() && bean.getData().size() != 0) {
                if (null != bean.getData() || bean.getData().size() > 0) {
                    // mDataList is replaced before setViewAdapter, which reads it for both the
                    // pages and the tab titles.
                    mDataList = bean.getData();
                    setViewAdapter();
                    classificationImageView.setVisibility(View.VISIBLE);
                }
            }else {
                // With no categories there is one "全部" tab with an empty id, and TrainMainFragment
                // then leaves courseTypeId out of its URL.
                mDataList = new ArrayList<>();
                mDataList.add(new CourseTypeDao.DataBean("","全部"));
                setViewAdapter();
                classificationImageView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onRequestError(Call call, Exception e, int id) {
        // Failures only show a dialog; no tabs or pages are built, so the pager stays empty.
        TC_ProgresDialogHelper.getProDialog().destoryProgresDialog();
        TC_DialogUtil.showMsgDialog(getActivity(), R.string.net_error_try_again);
    }

    @Override
    public void onRequestFail(Call call, String msg, int id) {
        TC_ProgresDialogHelper.getProDialog().destoryProgresDialog();
        TC_DialogUtil.showMsgDialog(getActivity(), msg);
    }


}

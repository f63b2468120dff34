package com.vellatia.vellatia.module.cases;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.vellatia.vellatia.R;
import com.vellatia.vellatia.module.cases.bean.ClinicalDao;

import java.util.ArrayList;
import java.util.List;

/**
 * 临床资料顶部的图片翻页：每页一张图片及其名称，点击时回调 onPageClick。
 */
public class ClinicalDataTopAdapter extends PagerAdapter {

    private Context context;
    private List<ClinicalDao.DataBean> picList = new ArrayList<>();
    private onPageClickListener onPageClickListener;

    public interface onPageClickListener {
        void onPageClick(View v, int position);
    }

    public ClinicalDataTopAdapter(Context context) {
        this.context = context;
    }

    public void setData(List<ClinicalDao.DataBean> picList) {
        this.picList = picList;
    }

    public void setOnPageClickListener(onPageClickListener onPageClickListener) {
        this.onPageClickListener = onPageClickListener;
    }

    @Override
    public int getCount() {
        return picList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        View view = LayoutInflater.from(context).inflate(R.layout.adapter_clinical_data_top, container, false);
        ImageView imageView = view.findViewById(R.id.imageView);
        TextView textView = view.findViewById(R.id.textView);
        ClinicalDao.DataBean pic = picList.get(position);
        textView.setText(pic.itemName);
        Glide.with(context).load(pic.itemValue + "&" + pic.fileId)
                .placeholder(R.mipmap.default_load)
                .error(R.mipmap.default_load).into(imageView);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onPageClickListener != null) {
                    onPageClickListener.onPageClick(v, position);
                }
            }
        });
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}

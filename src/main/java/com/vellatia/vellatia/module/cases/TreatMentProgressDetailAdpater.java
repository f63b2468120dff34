package com.vellatia.vellatia.module.cases;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.vellatia.vellatia.R;
import com.vellatia.vellatia.module.cases.bean.TreatMentProgressDao;
import com.vellatia.vellatia.util.TC_ScreenUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片九宫格: 缩略图和名称, 每格为屏幕宽度的三分之一
 */
public class TreatMentProgressDetailAdpater extends BaseAdapter {
    private Context context;
    private List<TreatMentProgressDao.DataBean.PicDtosBean> picList = new ArrayList<>();
    private int screenWidth;

    public TreatMentProgressDetailAdpater(Context context) {
        this.context = context;
        screenWidth = TC_ScreenUtil.getScreenSize(context).x - 20;
    }

    public void setData(List<TreatMentProgressDao.DataBean.PicDtosBean> picList) {
        this.picList = picList;
    }

    @Override
    public int getCount() {
        return picList.size();
    }

    @Override
    public Object getItem(int position) {
        return picList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_treat_ment_progress_detail, null);
            viewHolder.iconView = convertView.findViewById(R.id.imageView);
            viewHolder.textView = convertView.findViewById(R.id.textView);
            viewHolder.iconView.setLayoutParams(new RelativeLayout.LayoutParams(screenWidth / 3, screenWidth / 3));
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.textView.setText(picList.get(position).getItemName());
        Glide.with(context).load(picList.get(position).getItemValue())
                .placeholder(R.mipmap.default_load)
                .error(R.mipmap.default_load).into(viewHolder.iconView);
        return convertView;
    }

    class ViewHolder {
        ImageView iconView;
        TextView textView;
    }
}

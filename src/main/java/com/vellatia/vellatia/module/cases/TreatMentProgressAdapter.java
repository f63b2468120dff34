package com.vellatia.vellatia.module.cases;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.vellatia.vellatia.R;
import com.vellatia.vellatia.module.cases.bean.TreatMentProgressDao;
import com.vellatia.vellatia.util.TC_DateUtils;
import com.vellatia.vellatia.util.TC_TextSwitch;

import java.util.ArrayList;
import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

/**
 * 治疗进展列表, 按年份分组 (列表需已按时间排序)
 */
public class TreatMentProgressAdapter extends BaseAdapter implements StickyListHeadersAdapter {
    private LayoutInflater mInflater;
    private List<TreatMentProgressDao.DataBean> daoList = new ArrayList<>();

    public TreatMentProgressAdapter(Context context) {
        mInflater = LayoutInflater.from(context);
    }

    public void setData(List<TreatMentProgressDao.DataBean> daoList) {
        this.daoList = daoList;
    }

    @Override
    public int getCount() {
        return daoList.size();
    }

    @Override
    public Object getItem(int position) {
        return daoList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.adapter_treat_progress_item_content, parent, false);
            holder.treatContent = convertView.findViewById(R.id.treatContent);
            holder.treatDate = convertView.findViewById(R.id.treatDate);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.treatContent.setText(TC_TextSwitch.textValue2Text(daoList.get(position).getProgressName()));
        holder.treatDate.setText(TC_DateUtils.stampToDate(daoList.get(position).getCreateTime()));
        return convertView;
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        HeaderViewHolder holder;
        if (convertView == null) {
            holder = new HeaderViewHolder();
            convertView = mInflater.inflate(R.layout.adapter_treat_ment_progress_header, parent, false);
            holder.headerText = convertView.findViewById(R.id.headerText);
            convertView.setTag(holder);
        } else {
            holder = (HeaderViewHolder) convertView.getTag();
        }
        holder.headerText.setText(TC_DateUtils.stampToYear(daoList.get(position).getCreateTime()) + "年");
        return convertView;
    }

    @Override
    public long getHeaderId(int position) {
        return Long.valueOf(TC_DateUtils.stampToYear(daoList.get(position).getCreateTime()));
    }

    class ViewHolder {
        TextView treatContent;
        TextView treatDate;
    }

    class HeaderViewHolder {
        TextView headerText;
    }
}

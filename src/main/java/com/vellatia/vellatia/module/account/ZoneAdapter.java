package com.vellatia.vellatia.module.account;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.vellatia.vellatia.R;
import com.vellatia.vellatia.module.account.bean.SchoolDistrictDao;

import java.util.List;

/**
 * 医院列表
 */
public class ZoneAdapter extends BaseAdapter {
    private Context context;
    private List<SchoolDistrictDao.HospitalsDao> list;

    public ZoneAdapter(Context context, List<SchoolDistrictDao.HospitalsDao> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_hospital_select, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.itemNameText)).setText(list.get(position).hospitalName);
        return convertView;
    }
}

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
 * 科室列表（所选医院的科室）
 */
public class OfficeAdapter extends BaseAdapter {
    private Context context;
    private List<SchoolDistrictDao.OfficesDao> list;

    public OfficeAdapter(Context context) {
        this.context = context;
    }

    public void setData(List<SchoolDistrictDao.OfficesDao> list) {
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
        ((TextView) convertView.findViewById(R.id.itemNameText)).setText(list.get(position).officeName);
        return convertView;
    }
}

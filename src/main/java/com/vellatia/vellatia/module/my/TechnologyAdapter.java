/*
 * Backs a grid of technique cells: setData supplies the items, and getView renders each one as a
 * single TextView whose background and text colour show whether its status is 1.
 */
package com.vellatia.vellatia.module.my;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.vellatia.vellatia.R;
import com.vellatia.vellatia.module.cases.bean.DoctorInfoBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 正畸技术格子：status 为 1 的项显示为选中
 */
public class TechnologyAdapter extends BaseAdapter {

    private Context context;
    private List<DoctorInfoBean.DataBean.FixedListBean> data = new ArrayList<>();

    public TechnologyAdapter(Context context) {
        this.context = context;
    }

    public void setData(List<DoctorInfoBean.DataBean.FixedListBean> data) {
        // Null becomes an empty list, so getCount returns 0 instead of failing; otherwise the list
        // is kept by reference, and no redraw is triggered.
        this.data = data == null ? new ArrayList<DoctorInfoBean.DataBean.FixedListBean>() : data;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_technology, parent, false);
        }
        // The root of the item layout must be a TextView, because the row view itself is cast and
        // used as the label.
        TextView nameText = (TextView) convertView;
        DoctorInfoBean.DataBean.FixedListBean item = data.get(position);
        // An item whose name is null or empty shows the generic "other" string instead.
        nameText.setText(TextUtils.isEmpty(item.getName()) ? context.getString(R.string.string_other) : item.getName());
        // Both branches set the background and the colour, so a recycled cell never keeps the
        // previous item's look; any status other than 1 counts as unselected.
        if (item.getStatus() == 1) {
            nameText.setBackgroundResource(R.drawable.technology_selected);
            nameText.setTextColor(context.getResources().getColor(R.color.white));
        } else {
            nameText.setBackgroundResource(R.drawable.technology_unselected);
            nameText.setTextColor(context.getResources().getColor(R.color.black));
        }
        return convertView;
    }
}

/*
 * Feeds a list view with a doctor's annex entries, which the caller supplies through setData. The
 * type given at construction decides whether each row shows the period text, and rows are inflated
 * once and then reused through convertView.
 */
package com.vellatia.vellatia.module.my;

import android.content.Context;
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
 * 进修经历（type 0，名称和时间）与正畸培训班（type 1，仅名称）列表
 */
public class ExperienceAdapter extends BaseAdapter {

    private Context context;
    /**
     * Fixed for the adapter's lifetime: 0 shows the period text, and any other value hides it.
     */
    private int type;
    private List<DoctorInfoBean.DataBean.AnnexsBean> data = new ArrayList<>();

    public ExperienceAdapter(Context context, int type) {
        this.context = context;
        this.type = type;
    }

    /**
     * Keeps the caller's list by reference and triggers no redraw, so callers call
     * notifyDataSetChanged afterwards and must pass a non-null list, since getCount reads its
     * size.
     */
    public void setData(List<DoctorInfoBean.DataBean.AnnexsBean> data) {
        this.data = data;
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
        // A recycled row is reused when one is given; both text views are rewritten below, so
        // nothing stale remains.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_experience, parent, false);
        }
        DoctorInfoBean.DataBean.AnnexsBean item = data.get(position);
        ((TextView) convertView.findViewById(R.id.experienceName)).setText(item.getAnnexContent());
        TextView periodText = convertView.findViewById(R.id.experiencePeriod);
        // Visibility is set in both branches, so a reused row always matches this adapter's type.
        if (type == 0) {
            periodText.setVisibility(View.VISIBLE);
            periodText.setText(item.getAnnexPeriod());
        } else {
            periodText.setVisibility(View.GONE);
        }
        return convertView;
    }
}

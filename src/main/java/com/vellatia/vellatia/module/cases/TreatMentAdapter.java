/*
 * Binds treatment plan entries to RecyclerView rows. The owner passes the list through setData,
 * and onCreateViewHolder inflates adapter_treat_item into a TreatHolder. onBindViewHolder fills
 * the holder's three text views from each entry's getAuditPlans() record, choosing a status icon
 * from the numeric status id. A row tap is forwarded as its adapter position to the listener
 * registered with setOnItemClick, if one is set.
 */
package com.vellatia.vellatia.module.cases;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.vellatia.vellatia.R;
import com.vellatia.vellatia.module.cases.bean.TreatMentDataInfoDao;
import com.vellatia.vellatia.util.TC_DateUtils;
import com.vellatia.vellatia.util.TC_TextSwitch;
import com.vellatia.vellatia.util.TC_UnitsConvertUtil;

import java.util.ArrayList;
import java.util.List;

public class TreatMentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Starts as an empty list so getItemCount returns 0 before setData is ever called.
     */
    private List<TreatMentDataInfoDao.DataBean> treatMentList = new ArrayList<>();
    itemOnClickListener listener;
    private Context context;

    public TreatMentAdapter(Context context) {
        this.context = context;
    }

    /**
     * Replaces the list reference without notifying the RecyclerView, so the caller has to trigger
     * any refresh itself.
     */
    public void setData(List<TreatMentDataInfoDao.DataBean> treatMentList) {
        this.treatMentList = treatMentList;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_treat_item, null);
        return new TreatHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        TreatHolder treatHolder = (TreatHolder) holder;
        final TreatMentDataInfoDao.DataBean treatMentDataInfoDao = treatMentList.get(position);
        treatHolder.treatMentId.setText(treatMentDataInfoDao.getAuditPlans().getPlanName());
        Drawable drawable;
        // The null check must come first because the later == comparisons against int literals
        // unbox the status id. Null and any id not listed below both fall back to
        // treat_project_has_saved; for example, 130 or 131 pick treat_simulation_to_be_uploaded.
        if (treatMentDataInfoDao.getAuditPlans().getDictStatusId() == null) {
            drawable = context.getResources().getDrawable(R.mipmap.treat_project_has_saved);
        } else if (treatMentDataInfoDao.getAuditPlans().getDictStatusId() == 127 || treatMentDataInfoDao.getAuditPlans().getDictStatusId() == 133) {
            drawable = context.getResources().getDrawable(R.mipmap.treat_project_has_uploaded);
        } else if (treatMentDataInfoDao.getAuditPlans().getDictStatusId() == 129) {
            drawable = context.getResources().getDrawable(R.mipmap.treat_project_to_be_add);
        } else if (treatMentDataInfoDao.getAuditPlans().getDictStatusId() == 130 || treatMentDataInfoDao.getAuditPlans().getDictStatusId() == 131) {
            drawable = context.getResources().getDrawable(R.mipmap.treat_simulation_to_be_uploaded);
        } else if (treatMentDataInfoDao.getAuditPlans().getDictStatusId() == 132) {
            drawable = context.getResources().getDrawable(R.mipmap.treat_simulation_has_uploaded);
        } else {
            drawable = context.getResources().getDrawable(R.mipmap.treat_project_has_saved);
        }
        // setCompoundDrawables draws a drawable at its own bounds, so they are fixed here to a
        // 20dp square before it is placed to the left of the status text.
        drawable.setBounds(0, 0, TC_UnitsConvertUtil.dip2px(context, 20), TC_UnitsConvertUtil.dip2px(context, 20));
        treatHolder.treatMentStatus.setCompoundDrawables(drawable, null, null, null);
        treatHolder.treatMentStatus.setText((treatMentDataInfoDao.getAuditPlans().getDictStatus()));
        // Content line is the plan's item value passed through TC_TextSwitch.textValue2Text,
        // followed in parentheses by the creation time formatted by TC_DateUtils.stampToDate.
        treatHolder.treatMentContent.setText(TC_TextSwitch.textValue2Text(treatMentDataInfoDao.getAuditPlans().getItemValue()) +
                " (" + TC_DateUtils.stampToDate(Long.valueOf(treatMentDataInfoDao.getAuditPlans().getCreateTime())) + ")");
        // The listener field is read at click time, so a listener registered after binding still
        // receives taps; the position reported is the one captured when the row was bound.
        treatHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null)
                    listener.onItemClick(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return treatMentList.size();
    }

    /**
     * Holds the inflated row and its looked-up text views so rebinding does not repeat
     * findViewById.
     */
    class TreatHolder extends RecyclerView.ViewHolder {
        public View itemView;
        public TextView treatMentId, treatMentStatus;
        public TextView treatMentContent;

        public TreatHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            treatMentId = itemView.findViewById(R.id.treatMentId);
            treatMentStatus = itemView.findViewById(R.id.treatMentStatus);
            treatMentContent = itemView.findViewById(R.id.treatMentContent);
        }
    }

    public void setOnItemClick(itemOnClickListener listener) {
        this.listener = listener;
    }

    /**
     * Callback receiving the adapter position of a tapped row.
     */
    interface itemOnClickListener {
        public void onItemClick(int position);
    }
}

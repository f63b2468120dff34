/*
 * Binds new-format treatment plans to rows that show the plan name, a status icon and label, and
 * the plan value with its creation date. The icon comes from the plan's own status id, but a case
 * status of 101 forces the saved icon and a fixed saved label on every row. Taps report the row
 * position to the listener set through setOnItemClick.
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
import com.vellatia.vellatia.module.cases.bean.TreatMentDataNewInfoDao;
import com.vellatia.vellatia.util.TC_DateUtils;
import com.vellatia.vellatia.util.TC_TextSwitch;
import com.vellatia.vellatia.util.TC_UnitsConvertUtil;

import java.util.ArrayList;
import java.util.List;

public class TreatMentNewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Starts empty so getItemCount works before setData is called. setData stores the caller's
     * list reference, and the caller must call notifyDataSetChanged afterwards.
     */
    private List<TreatMentDataNewInfoDao.DataBean.PlansListBean> treatMentList=new ArrayList<>();
    private long caseStatusId;
    private Context context;
    itemOnClickListener listener;
    public TreatMentNewAdapter(Context context){
        this.context=context;
    }
    public void setData(List<TreatMentDataNewInfoDao.DataBean.PlansListBean> treatMentList,long caseStatusId){
        this.treatMentList=treatMentList;
        this.caseStatusId=caseStatusId;
    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_treat_item, null);
        return new TreatHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        TreatHolder treatHolder = (TreatHolder) holder;
        TreatMentDataNewInfoDao.DataBean.PlansListBean plan = treatMentList.get(position);
        treatHolder.treatMentId.setText(plan.getAuditPlans().getPlanName());
        Drawable drawable;
        // The status id is a boxed value, so null is checked first and each == comparison with a
        // long literal unboxes it. For example, 143, 144 or 147 give the simulation icon, 146
        // gives the expert icon, and any status not listed falls back to the saved icon.
        if(plan.getAuditPlans().getDictStatusId() == null || caseStatusId == 101L){
            drawable = context.getResources().getDrawable(R.mipmap.treat_project_has_saved);
        }else if(plan.getAuditPlans().getDictStatusId() == 142L ||
                plan.getAuditPlans().getDictStatusId() == 145L){
            drawable = context.getResources().getDrawable(R.mipmap.treat_project_has_uploaded);

        }else if(plan.getAuditPlans().getDictStatusId() == 143L ||
                plan.getAuditPlans().getDictStatusId() == 144L ||
                plan.getAuditPlans().getDictStatusId() == 147L) {
            drawable = context.getResources().getDrawable(R.mipmap.treat_simulation_has_uploaded);
        }else if(plan.getAuditPlans().getDictStatusId() == 146L){
            drawable = context.getResources().getDrawable(R.mipmap.treat_expert_guidance);
        }
        else{
            drawable = context.getResources().getDrawable(R.mipmap.treat_project_has_saved);
        }
        // setCompoundDrawables draws using the drawable's bounds, so they are set here to a 20dp
        // square.
        drawable.setBounds(0, 0, TC_UnitsConvertUtil.dip2px(context, 20), TC_UnitsConvertUtil.dip2px(context, 20));
        treatHolder.treatMentStatus.setCompoundDrawables(drawable, null, null, null);
        treatHolder.treatMentStatus.setText(plan.getAuditPlans().getDictStatusName());
        // Applied after the status name so that case status 101 overrides the label as well as the
        // icon.
        if (caseStatusId == 101L) {
            treatHolder.treatMentStatus.setText("方案已保存");
        }
        // createTime must be a numeric string of a timestamp; Long.valueOf throws
        // NumberFormatException otherwise.
        treatHolder.treatMentContent.setText(TC_TextSwitch.textValue2Text(plan.getAuditPlans().getItemValue()) + " (" + TC_DateUtils.stampToDate(Long.valueOf(plan.getAuditPlans().getCreateTime())) + ")");
        // The position is the one captured at bind time and is used as an index into the
        // activity's own plan list.
        treatHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(listener != null){
                    listener.onItemClick(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return treatMentList.size();
    }

    class TreatHolder extends RecyclerView.ViewHolder {
        public View itemView;
        public TextView treatMentId,treatMentStatus,treatMentContent;
        public TreatHolder(View itemView) {
            super(itemView);
            this.itemView=itemView;
            treatMentId=itemView.findViewById(R.id.treatMentId);
            treatMentStatus=itemView.findViewById(R.id.treatMentStatus);
            treatMentContent=itemView.findViewById(R.id.treatMentContent);
        }
    }
    interface itemOnClickListener{
        void onItemClick(int position);
    }
    public void setOnItemClick(itemOnClickListener listener){
        this.listener=listener;
    }
}

/*
 * Binds case phase records to RecyclerView rows showing a round image, patient name, bracketed
 * case number, a comment, an optional doctor row and an optional marker. The owner hands over its
 * list with setData and must call notifyDataSetChanged itself, because setData does not. Clicks go
 * back to the listener set through setOnItemClick as adapter positions, and the owner uses them to
 * index its own copy of the list.
 */
package com.vellatia.vellatia.module.cases;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.vellatia.vellatia.R;
import com.vellatia.vellatia.app.MyApp;
import com.vellatia.vellatia.module.cases.bean.CasesDataInfoDao;
import com.vellatia.vellatia.util.CircleTransform;

import java.util.ArrayList;
import java.util.List;

public class CaseAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

    private Context context;
    /**
     * Starts empty so getItemCount returns 0 before setData; setData keeps the caller's list
     * reference, so the caller's later changes appear on the next bind.
     */
    private List<CasesDataInfoDao.DataBean.CasePhaseRestfulDtosBean> casesList = new ArrayList<>();
    /**
     * Row click callback; it receives the position captured when the row was bound, not the
     * record.
     */
    interface itemOnClickListener
    {
        void onItemClick(int position);
    }
    itemOnClickListener listener;

    public CaseAdapter(Context context) {
        this.context = context;
    }

    public void setData(List<CasesDataInfoDao.DataBean.CasePhaseRestfulDtosBean> casesList) {
        this.casesList = casesList;
    }

    class CasesHolder extends RecyclerView.ViewHolder {

        public View itemView;
        public ImageView iconImage;
        public TextView nameText;
        public TextView idText;
        public TextView doctorUpContent;
        public TextView statusContent;
        public LinearLayout doctorUpLayout;

        public CasesHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            iconImage = itemView.findViewById(R.id.icon);
            nameText = itemView.findViewById(R.id.nameText);
            idText = itemView.findViewById(R.id.idText);
            doctorUpContent = itemView.findViewById(R.id.doctorUpContent);
            statusContent = itemView.findViewById(R.id.statusContent);
            doctorUpLayout = itemView.findViewById(R.id.doctorUpLayout);
        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_cases_item, parent, false);
        return new CasesHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // The cast holds because onCreateViewHolder only creates CasesHolder.
        CasesHolder casesHolder = (CasesHolder)holder;
        CasesDataInfoDao.DataBean.CasePhaseRestfulDtosBean casesDataInfoDao = casesList.get(position);
        // The circle default icon shows while loading and on failure; CircleTransform crops the
        // loaded image round.
        Glide.with(context).load(casesDataInfoDao.getFrontUrl())
                .placeholder(R.mipmap.default_icon_circle)
                .error(R.mipmap.default_icon_circle)
                .transform(new CircleTransform(context))
                .into(casesHolder.iconImage);
        casesHolder.nameText.setText(casesDataInfoDao.getPatientName());
        casesHolder.idText.setText("("+casesDataInfoDao.getCaseNo()+")");
        //判断医生类型
        if (2 != MyApp.getMyApplication().getDoctorType()) {
            // The doctor row appears only when the logged-in doctor type is 2 and the case has a
            // different doctor id. It is hidden for any other type and for the doctor's own cases.
            casesHolder.doctorUpLayout.setVisibility(View.GONE);
        } else {
            // equals is called on the app's doctor id, so that value must not be null here.
            if (MyApp.getMyApplication().getDoctorId().equals(casesDataInfoDao.getDoctorId())) {
                casesHolder.doctorUpLayout.setVisibility(View.GONE);
            } else {
                casesHolder.doctorUpLayout.setVisibility(View.VISIBLE);
                casesHolder.doctorUpContent.setText(casesDataInfoDao.getDoctorName());
            }
        }
        casesHolder.statusContent.setText(casesDataInfoDao.getComment());
        if (1 == casesDataInfoDao.getNeedAudit()) {  //需要审核时在编号右侧显示标记
            // setCompoundDrawables draws with the bounds already on the drawable, so they are set
            // to its minimum width and height first.
            Drawable drawable = context.getResources().getDrawable(R.mipmap.has_result);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            casesHolder.idText.setCompoundDrawables(null,null,drawable,null);
        } else {
            // Rows are recycled, so the marker is cleared explicitly or a reused row would keep
            // the previous case's drawable.
            casesHolder.idText.setCompoundDrawables(null,null,null,null);
        }

        // A new listener is set on each bind; with no listener set, clicks do nothing.
        casesHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(listener != null) {
                    listener.onItemClick(position);
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        return casesList.size();
    }

    public void setOnItemClick(itemOnClickListener listener) {
        this.listener = listener;
    }
}

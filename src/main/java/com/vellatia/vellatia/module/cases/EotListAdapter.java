/*
 * Binds a list of EotInfoDao.DataBean rows into adapter_cases_item views through
 * RectificationHolder. Each row loads getFrontUrl with Glide through CircleTransform, using the
 * default circle icon while loading or on error. It shows the patient name, the case number in
 * parentheses and the comment as status. A marker drawable follows the case number when needAudit
 * is 1. The uploading doctor's name appears only for doctor type 2 and only on rows whose doctorId
 * differs from the logged-in doctor. Row clicks are reported by position to the listener given to
 * setOnItemClick.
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
import com.vellatia.vellatia.module.cases.bean.EotInfoDao;
import com.vellatia.vellatia.util.CircleTransform;

import java.util.ArrayList;
import java.util.List;

/**
 * Title: EotListAdapter
 */
public class EotListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * May stay null; clicks are then ignored.
     */
    itemOnClickListener listener;
    /**
     * Starts as an empty list, so getItemCount returns 0 before setData is called.
     */
    private List<EotInfoDao.DataBean> rectificationList = new ArrayList<>();
    private Context context;

    public EotListAdapter(Context context) {
        this.context = context;
    }

    /**
     * Replaces the list reference without notifying the RecyclerView, so a refresh is left to the
     * caller.
     */
    public void setData(List<EotInfoDao.DataBean> rectificationList) {
        this.rectificationList = rectificationList;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_cases_item, parent, false);
        return new RectificationHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // The cast holds because onCreateViewHolder only ever creates RectificationHolder.
        RectificationHolder rectificationHolder = (RectificationHolder) holder;
        EotInfoDao.DataBean data = rectificationList.get(position);
        Glide.with(context)
                .load(data.getFrontUrl())
                .placeholder(R.mipmap.default_icon_circle)
                .error(R.mipmap.default_icon_circle)
                .transform(new CircleTransform(context))
                .into(rectificationHolder.iconImage);
        rectificationHolder.nameText.setText(data.getPatientName());
        // Example: case number 1024 shows as "(1024)".
        rectificationHolder.idText.setText("(" + data.getCaseNo() + ")");

        // Every branch sets doctorUpLayout's visibility, so a recycled holder never keeps the
        // previous row's state.
        if (2L != MyApp.getMyApplication().getDoctorType()) {
            rectificationHolder.doctorUpLayout.setVisibility(View.GONE);
        } else {
            // Example: a type 2 doctor viewing a row they uploaded sees no doctor row; a row
            // uploaded by another doctor shows that doctor's name.
            if (MyApp.getMyApplication().getDoctorId().equals(data.getDoctorId())) {
                rectificationHolder.doctorUpLayout.setVisibility(View.GONE);
            } else {
                rectificationHolder.doctorUpLayout.setVisibility(View.VISIBLE);
                rectificationHolder.doctorUpContent.setText(data.getDoctorName());
            }
        }
        rectificationHolder.statusContent.setText(data.getComment());
        if (1 == data.getNeedAudit()) {
            Drawable drawable = context.getResources().getDrawable(R.mipmap.has_result);
            // setCompoundDrawables draws using the drawable's bounds, so they are set to its
            // minimum size; without them it would draw at zero size.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            rectificationHolder.idText.setCompoundDrawables(null, null, drawable, null);
        } else {
            // Clearing the drawable is needed because holders are recycled; otherwise a row
            // without audit could keep a marker.
            rectificationHolder.idText.setCompoundDrawables(null, null, null, null);
        }

        // The listener field is read at click time, so a listener set after binding still receives
        // clicks.
        rectificationHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onItemClick(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return rectificationList.size();
    }

    public void setOnItemClick(itemOnClickListener listener) {
        this.listener = listener;
    }

    interface itemOnClickListener {
        public void onItemClick(int position);
    }

    class RectificationHolder extends RecyclerView.ViewHolder {
        /**
         * Holds the same view that is passed to the superclass constructor.
         */
        public View itemView;
        public ImageView iconImage;
        public TextView nameText, idText, doctorUpContent, statusContent;
        public LinearLayout doctorUpLayout;

        public RectificationHolder(View itemView) {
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

}

/*
 * Binds the analysis items as rows and reports row taps by position to a single listener. Each
 * row's icon and title come from the item's action type, and its download indicator comes from the
 * item's status. The activity owns the list and changes the statuses, then calls
 * notifyDataSetChanged to rebind the rows.
 */
package com.vellatia.vellatia.module.cases;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.vellatia.vellatia.R;
import com.vellatia.vellatia.module.cases.bean.DataAnalysisDao;

import java.util.ArrayList;
import java.util.List;

public class DataAnalysisAdapter extends RecyclerView.Adapter {
    /**
     * Starts empty, so getItemCount returns 0 before setData is called.
     */
    private List<DataAnalysisDao.DataBean> analysisList = new ArrayList();
    private Context context;

    public DataAnalysisAdapter(Context context) {
        this.context = context;
    }


    /**
     * Keeps the caller's list itself, so changes the caller makes to it show on the next notify.
     */
    public void setData(List<DataAnalysisDao.DataBean> analysisList) {
        this.analysisList = analysisList;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_item_analysis, null);
        return new AnalysisHolder(view);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        AnalysisHolder analysisHolder = (AnalysisHolder) holder;
        DataAnalysisDao.DataBean dataAnalysisDao = analysisList.get(position);
        // Only action types 11, 15, 16 and 17 set an icon and title. Any other type leaves
        // whatever the reused holder showed last.
        if (11 == dataAnalysisDao.getActionType()) {
            analysisHolder.icon.setImageResource(R.mipmap.analysis_digital_model);
            analysisHolder.title.setText("数字模型");
        } else if (15 == dataAnalysisDao.getActionType()) {
            analysisHolder.icon.setImageResource(R.mipmap.analysis_facial_photo);
            analysisHolder.title.setText("面部照片分析");
        } else if (16 == dataAnalysisDao.getActionType()) {
            analysisHolder.icon.setImageResource(R.mipmap.analysis_model);
            analysisHolder.title.setText("模型分析");
        } else if (17 == dataAnalysisDao.getActionType()) {
            analysisHolder.icon.setImageResource(R.mipmap.analysis_x_ray);
            analysisHolder.title.setText("X片分析");
        }
        // Each branch sets both the image and the progress bar visibility, because a reused holder
        // may still show the state of another status.
        switch (dataAnalysisDao.getmStatus()) {
            case NEW:
                analysisHolder.statusImg.setVisibility(View.VISIBLE);
                analysisHolder.progressBar.setVisibility(View.GONE);
                analysisHolder.statusImg.setImageResource(R.mipmap.analysis_undownload);
                break;
            case LOADING:
                analysisHolder.statusImg.setVisibility(View.GONE);
                analysisHolder.progressBar.setVisibility(View.VISIBLE);
                break;
            case DONE:
                analysisHolder.statusImg.setVisibility(View.VISIBLE);
                analysisHolder.progressBar.setVisibility(View.GONE);
                analysisHolder.statusImg.setImageResource(R.mipmap.analysis_download);
                break;
        }
        // The listener is attached on every bind and passes the bound position. If no listener is
        // set, taps are ignored.
        analysisHolder.itemView.setOnClickListener(new View.OnClickListener() {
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
        return analysisList.size();
    }

    interface itemOnClickListener {
        void onItemClick(int position);
    }

    itemOnClickListener listener;

    /**
     * Only one listener is kept; a later call replaces the earlier one.
     */
    public void setOnItemClick(itemOnClickListener listener) {
        this.listener = listener;
    }

    /**
     * Looks up the row's views once, so binding does not search the view tree again.
     */
    class AnalysisHolder extends RecyclerView.ViewHolder {
        public TextView title;
        public ImageView icon, statusImg;
        public ProgressBar progressBar;
        public View itemView;

        public AnalysisHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            title = itemView.findViewById(R.id.title);
            icon = itemView.findViewById(R.id.icon);
            statusImg = itemView.findViewById(R.id.statusImg);
            progressBar = itemView.findViewById(R.id.progressBar);
        }


    }

}

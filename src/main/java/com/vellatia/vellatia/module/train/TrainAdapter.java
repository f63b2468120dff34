/*
 * RecyclerView adapter that shows training course rows, each with a cover image, name, visit
 * count, doctor name and avatar, and a cost or free tag. setData swaps in the whole list, and
 * onBindViewHolder reads it by position. setData does not notify the RecyclerView, so callers
 * trigger a refresh themselves. Clicks go to one optional listener. The whole row reports a
 * content click, while the doctor name and avatar both report a teacher click, each with the
 * position captured at bind time.
 */
package com.vellatia.vellatia.module.train;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.vellatia.vellatia.R;
import com.vellatia.vellatia.module.train.bean.TrainDataInfoDao;
import com.vellatia.vellatia.util.CircleTransform;
import com.vellatia.vellatia.util.GlideRoundTransform;

import java.util.ArrayList;
import java.util.List;

public class TrainAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * May be null, and every click handler checks it before calling.
     */
    itemOnClickListener listener;

    public void setOnItemClick(itemOnClickListener listener) {
        this.listener = listener;
    }

    /**
     * Both methods receive the adapter position the row had when it was last bound.
     */
    public interface itemOnClickListener {
        void onItemContentClick(int position);

        void onItemTeacherClick(int position);
    }


    /**
     * Starts empty so getItemCount returns 0 before setData is called.
     */
    private List<TrainDataInfoDao.DataBean> trainList = new ArrayList<>();
    private Context context;

    /**
     * Stores the caller's list reference without copying, so later changes to that list appear on
     * the next bind. The list must be non-null because getItemCount calls size on it.
     */
    public void setData(List<TrainDataInfoDao.DataBean> trainList) {
        this.trainList = trainList;
    }

    /**
     * This context drives the Glide loads and image transforms, while row inflation uses the
     * parent's context.
     */
    public TrainAdapter(Context context) {
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false so the RecyclerView attaches the row itself while the parent still
        // supplies its layout params.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_train_item, parent, false);
        return new TrainHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // The cast holds because onCreateViewHolder returns a TrainHolder for every view type.
        TrainHolder trainHolder = (TrainHolder) holder;
        final TrainDataInfoDao.DataBean trainDao = trainList.get(position);
        // The cover gets rounded corners with radius argument 5, and default_load shows while
        // loading and on failure.
        Glide.with(context).load(trainDao.getCoursePicture())
                .placeholder(R.mipmap.default_load)
                .error(R.mipmap.default_load)
                .transform(new GlideRoundTransform(context, 5))
                .into(trainHolder.imgContent);
        trainHolder.classNameText.setText(trainDao.getCourseName());
        trainHolder.visitCountText.setText(trainDao.getCourseTotalNum());
        trainHolder.doctorNameText.setText(trainDao.getDoctorName());
        // The teacher avatar is cropped to a circle, with the circular default icon used during
        // loading and on error.
        Glide.with(context).load(trainDao.getTeacherPicture())
                .placeholder(R.mipmap.default_icon_circle)
                .error(R.mipmap.default_icon_circle)
                .transform(new CircleTransform(context))
                .into(trainHolder.doctorIcon);
        // Both branches set the tag, so a recycled holder never keeps the previous row's cost or
        // free image.
        if (trainDao.isCostFlag()) {
            trainHolder.imgTag.setImageResource(R.mipmap.price_cost_tag);
        } else {
            trainHolder.imgTag.setImageResource(R.mipmap.price_free_tag);
        }
        // Listeners are replaced on every bind, so a recycled holder drops those of its previous
        // row. They report the position captured now, not one looked up at click time.
        trainHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onItemContentClick(position);
                }
            }
        });
        // The name text and avatar both route to onItemTeacherClick, and because their own
        // listeners consume the tap, the row's content click does not also fire.
        trainHolder.doctorNameText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onItemTeacherClick(position);
                }
            }
        });
        trainHolder.doctorIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onItemTeacherClick(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // Counts the currently stored list, which is 0 until data is set.
        return trainList.size();
    }

    /**
     * Looks up each child view once when the holder is created, so binding does not repeat
     * findViewById.
     */
    class TrainHolder extends RecyclerView.ViewHolder {

        /**
         * Holds the same view that was passed to super, under the inherited field's name.
         */
        public View itemView;
        public ImageView imgContent;
        public ImageView imgTag;
        public ImageView doctorIcon;
        public TextView classNameText;
        public TextView visitCountText;
        public TextView doctorNameText;

        public TrainHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            imgContent = itemView.findViewById(R.id.imgContent);
            imgTag = itemView.findViewById(R.id.imgTag);
            doctorIcon = itemView.findViewById(R.id.doctorIcon);
            classNameText = itemView.findViewById(R.id.classNameText);
            visitCountText = itemView.findViewById(R.id.visitCountText);
            doctorNameText = itemView.findViewById(R.id.doctorNameText);
        }
    }
}

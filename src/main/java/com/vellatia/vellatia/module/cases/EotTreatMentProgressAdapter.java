/*
 * Feeds a sticky-header list of treatment progress entries and groups the rows under one header
 * per calendar year of each entry's creation timestamp. setData stores the list and, in one pass,
 * precomputes the positions where the year changes and the year string at each of those positions.
 * getSections, getPositionForSection and getSectionForPosition answer from those two arrays, while
 * getHeaderId and getHeaderView recompute the year for each row. Entries of one year form a single
 * section only when they sit next to each other in the list. Each row shows a name, a date and a
 * status badge whose form depends on the expert flag.
 */
package com.vellatia.vellatia.module.cases;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.vellatia.vellatia.R;
import com.vellatia.vellatia.module.cases.bean.EotTreatMentProgressDao;
import com.vellatia.vellatia.util.TC_DateUtils;
import com.vellatia.vellatia.util.TC_TextSwitch;

import java.util.ArrayList;
import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

public class EotTreatMentProgressAdapter extends BaseAdapter implements StickyListHeadersAdapter,
        SectionIndexer {
    private LayoutInflater mInflater;
    /**
     * Starts empty so getCount is 0 before setData; setData swaps in the caller's list reference
     * rather than filling this one.
     */
    private List<EotTreatMentProgressDao.DataBean> daoList = new ArrayList<EotTreatMentProgressDao.DataBean>();
    /**
     * Stays null until setData runs, so the section methods need setData to have been called
     * first.
     */
    private int[] mSectionIndices;
    private String[] mSectionLetters;//每个section的具体标题
    /**
     * Picks the badge mode in getView; it is read on each bind, so a change shows on the next
     * redraw.
     */
    private boolean isExpert;
    public EotTreatMentProgressAdapter(Context context) {
        mInflater = LayoutInflater.from(context);
    }
    public void setExpert(boolean expert){
        isExpert=expert;
    }
    public void setData(List<EotTreatMentProgressDao.DataBean> daoList) {
        this.daoList = daoList;
        // Order matters: getSectionLetters reads mSectionIndices, so the indices must be computed
        // first.
        mSectionIndices = getSectionIndices();
        mSectionLetters = getSectionLetters();
    }

    // positions at which a new year begins
    private int[] getSectionIndices() {
        // An empty list gives no sections; getPositionForSection then returns 0 and
        // getSectionForPosition returns -1.
        if (daoList.isEmpty()) {
            return new int[0];
        }
        ArrayList<Integer> sectionIndices = new ArrayList<Integer>();
        // Walks the list and records an index whenever the year differs from the previous
        // section's year. For example, years 2019, 2019, 2020, 2020, 2021 give indices [0, 2, 4].
        String lastYear = TC_DateUtils.stampToYear((daoList.get(0).getCreateTime()));
        sectionIndices.add(0);
        for (int i = 1; i < daoList.size(); i++) {
            if (!TC_DateUtils.stampToYear((daoList.get(i).getCreateTime())).equals(lastYear)) {
                lastYear = TC_DateUtils.stampToYear((daoList.get(i).getCreateTime()));
                sectionIndices.add(i);
            }
        }
        int[] sections = new int[sectionIndices.size()];
        for (int i = 0; i < sectionIndices.size(); i++) {
            sections[i] = sectionIndices.get(i);
        }
        return sections;
    }

    private String[] getSectionLetters() {
        String[] letters = new String[mSectionIndices.length];
        for (int i = 0; i < mSectionIndices.length; i++) {
            // Each section's title is the year of its first entry, so the example above gives
            // ["2019", "2020", "2021"].
            letters[i] = TC_DateUtils.stampToYear((daoList.get(mSectionIndices[i]).getCreateTime()));
        }
        return letters;
    }


    @Override
    public int getCount() {
        return daoList.size();
    }

    @Override
    public Object getItem(int position) {
        return daoList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A recycled row carries its ViewHolder in its tag, so the findViewById lookups run only
        // when a row is first inflated.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.adapter_treat_progress_item_content, parent, false);
            holder.treatContent = convertView.findViewById(R.id.treatContent);
            holder.treatDate = convertView.findViewById(R.id.treatDate);
            holder.statusTitle = convertView.findViewById(R.id.statusTitle);
            holder.redRingImage = convertView.findViewById(R.id.redRingImage);
            holder.statusLayout=convertView.findViewById(R.id.statusLayout);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.treatContent.setText(TC_TextSwitch.textValue2Text(daoList.get(position).getProgressName()));
        holder.treatDate.setText(TC_DateUtils.stampToDate(daoList.get(position).getCreateTime()));
        // In expert mode only status 2 shows the badge, as the ring image alone with no text;
        // every other status hides the whole badge.
        if(isExpert){
            if(daoList.get(position).getStatusX()==2){
                holder.statusLayout.setVisibility(View.VISIBLE);
                holder.redRingImage.setVisibility(View.VISIBLE);
                holder.statusTitle.setVisibility(View.GONE);
            }else{
                holder.statusLayout.setVisibility(View.GONE);
            }
        }else{
            // In non-expert mode statuses 1, 2 and 3 each show their own fixed text label and hide
            // the ring. Any other status hides the badge.
            if(daoList.get(position).getStatusX()==1){
                holder.statusLayout.setVisibility(View.VISIBLE);
                holder.redRingImage.setVisibility(View.GONE);
                holder.statusTitle.setVisibility(View.VISIBLE);
                holder.statusTitle.setText("已保存");
            }else if(daoList.get(position).getStatusX()==2){
                holder.statusLayout.setVisibility(View.VISIBLE);
                holder.redRingImage.setVisibility(View.GONE);
                holder.statusTitle.setVisibility(View.VISIBLE);
                holder.statusTitle.setText("待审核");
            }else if(daoList.get(position).getStatusX()==3){
                holder.statusLayout.setVisibility(View.VISIBLE);
                holder.redRingImage.setVisibility(View.GONE);
                holder.statusTitle.setVisibility(View.VISIBLE);
                holder.statusTitle.setText("已审核");
            }else{
                holder.statusLayout.setVisibility(View.GONE);
            }

        }
        return convertView;
    }

    class ViewHolder {
        TextView treatContent;
        TextView treatDate;
        TextView statusTitle;
        ImageView redRingImage;
        LinearLayout statusLayout;

    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        HeaderViewHolder holder;
        if (convertView == null) {
            holder = new HeaderViewHolder();
            convertView = mInflater.inflate(R.layout.adapter_treat_ment_progress_header, parent, false);
            holder.headerText = convertView.findViewById(R.id.headerText);
            convertView.setTag(holder);
        } else {
            holder = (HeaderViewHolder) convertView.getTag();
        }
        // The header shows the year with a fixed suffix appended.
        holder.headerText.setText(TC_DateUtils.stampToYear((daoList.get(position).getCreateTime())) + "年");
        return convertView;
    }

    @Override
    public long getHeaderId(int position) {
        // The numeric year is the header id, so all rows of one year share a header. stampToYear
        // must return digits, because otherwise Long.valueOf throws NumberFormatException.
        return Long.valueOf(TC_DateUtils.stampToYear((daoList.get(position).getCreateTime())));
    }

    @Override
    public Object[] getSections() {
        return mSectionLetters;
    }

    @Override
    public int getPositionForSection(int section) {
        // Out-of-range section numbers are clamped to the nearest valid one. With 3 sections, a
        // request for section 5 becomes section 2, which returns index 4 in the example above.
        if (mSectionIndices.length == 0) {
            return 0;
        }
        if (section >= mSectionIndices.length) {
            section = mSectionIndices.length - 1;
        } else if (section < 0) {
            section = 0;
        }
        return mSectionIndices[section];
    }

    @Override
    public int getSectionForPosition(int position) {
        // Finds the first section that starts after the position and returns the section before
        // it. With indices [0, 2, 4], position 3 stops at i=2 and returns 1. Position 4 never
        // stops, so it falls through to the last section, 2.
        for (int i = 0; i < mSectionIndices.length; i++) {
            if (position < mSectionIndices[i]) {
                return i - 1;
            }
        }
        return mSectionIndices.length - 1;
    }

    class HeaderViewHolder {
        TextView headerText;
    }
}

/*
 * Shows the image sections of one diagnosis's clinical record. The diagnosis id reaches the
 * fragment through newInstance's arguments. The first time the fragment becomes visible with no
 * record loaded, it sends a GET for the record. On success it either builds a titled three-column
 * image grid for each matching child section, or shows a single placeholder message. The
 * per-section lists and the combined imageList are filled in response order and shared by every
 * grid's click listener. That listener passes the combined list to the image browser and turns the
 * tapped position into an index within it.
 */
package com.vellatia.vellatia.module.cases;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.vellatia.vellatia.R;
import com.vellatia.vellatia.app.MyApp;
import com.vellatia.vellatia.app.TC_RequestId;
import com.vellatia.vellatia.module.cases.bean.ClinicalDao;
import com.vellatia.vellatia.module.imagebrowser.ImageBrowserActivity;
import com.vellatia.vellatia.net.TC_Request;
import com.vellatia.vellatia.net.TC_RequestListener;
import com.vellatia.vellatia.util.TC_DialogUtil;
import com.vellatia.vellatia.util.TC_ProgresDialogHelper;
import com.vellatia.vellatia.util.TC_ScreenUtil;
import com.vellatia.vellatia.util.TC_UnitsConvertUtil;
import com.vellatia.vellatia.widget.TC_ClinicalContentView;
import com.vellatia.vellatia.widget.TC_GridView;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class ImageDataFragment extends ClinicalDataBaseFragement implements TC_RequestListener {

    /**
     * Argument key under which newInstance stores the diagnosis id.
     */
    private static final String ARG_PARAM1 = "param1";

    private String diagnosisId;

    private ClinicalDao clinicalDao;

    private LinearLayout parentLayout;


    /**
     * Storing the id in the arguments Bundle lets it be read again in onCreate when the fragment
     * is recreated.
     */
    public static ImageDataFragment newInstance(String diagnosisId) {
        ImageDataFragment fragment = new ImageDataFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, diagnosisId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Without arguments diagnosisId stays null, and requestOrthodonticImaging then does
            // nothing.
            diagnosisId = getArguments().getString(ARG_PARAM1);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated only while rootView is null, so later calls return the same view
        // along with any sections already added to it.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_chief_complaint, container, false);
            parentLayout = rootView.findViewById(R.id.parentLayout);
        }
        return rootView;
    }


    //打开fragment的时候 或者在viewPage中滑动显示的时候 继承之后会调用这个方法

    @Override
    protected void onFragmentVisibleChange(boolean isVisible) {
        super.onFragmentVisibleChange(isVisible);
        if (isVisible) {
            // The request is repeated on each visible change until a response has been stored in
            // clinicalDao.
            if (clinicalDao == null) {
                requestOrthodonticImaging();
            }
        }
    }

    public void requestOrthodonticImaging() {
        // A null or empty id skips the request, and no progress dialog or message is shown.
        if (!TextUtils.isEmpty(diagnosisId)) {
            TC_ProgresDialogHelper.getProDialog().showProgresDialog(getActivity(), true);
            String requestUrl = MyApp.BASE_URL + "restful/v2/get-orthodontic-imaging.htm?diagnosisId=" + diagnosisId;
            TC_Request.Request_Get(getActivity(), TC_RequestId.REQUEST_ORTHODONTIC_IMAGE, requestUrl, ClinicalDao.class, this);
        }
    }

    @Override
    public void onRequestSuccess(int requestID, Object obj) {
        if (TC_RequestId.REQUEST_ORTHODONTIC_IMAGE == requestID) {
            // A second response, for a page already filled, is dropped.
            if (obj != null && clinicalDao == null) {
                // Stored only for the first non-null response, and this stored record is also what
                // stops further requests in onFragmentVisibleChange.
                clinicalDao = (ClinicalDao) obj;
                // A record with one or more child sections is built into grids; otherwise a
                // full-size footer view with a message is added in their place.
                if (clinicalDao.getData().childItems != null && clinicalDao.getData().childItems.size() >= 1) {
                    fillData();
                } else {
                    View view = LayoutInflater.from(getActivity()).inflate(R.layout.layout_irecyclerview_load_more_footer_image_text, null);
                    view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
                    TextView footText = view.findViewById(R.id.footText);
                    footText.setText("请在PC完善正畸档案内容");

                    parentLayout.addView(view);
                }
                TC_ProgresDialogHelper.getProDialog().destoryProgresDialog();
            }
        }
    }

    @Override
    public void onRequestFail(Call call, String msg, int id) {
        // A failed request shows the message text passed in by the request layer.
        TC_ProgresDialogHelper.getProDialog().destoryProgresDialog();
        TC_DialogUtil.showMsgDialog(getActivity(), msg);
    }

    @Override
    public void onRequestError(Call call, Exception e, int id) {
        TC_ProgresDialogHelper.getProDialog().destoryProgresDialog();
        // Network errors show a fixed string resource in place of the exception text.
        TC_DialogUtil.showMsgDialog(getActivity(), R.string.net_error_try_again);
    }

    /**
     * Walks the child sections in response order and builds views only for item codes 603, 690 and
     * 616; sections with any other code are skipped.
     */
    public void fillData() {
        imageList = new ArrayList<>();
        for (int i = 0; i < clinicalDao.getData().childItems.size(); i++) {
            int ITEMCODE = clinicalDao.getData().childItems.get(i).itemCode;
            ClinicalDao.DataBean dataBean = clinicalDao.getData().childItems.get(i);
            if (603 == ITEMCODE || 690 == ITEMCODE || 616 == ITEMCODE) {
                if (603 == ITEMCODE) {
                    imageList603.addAll(dataBean.childItems);
                } else if (690 == ITEMCODE) {
                    imageList690.addAll(dataBean.childItems);
                } else if (616 == ITEMCODE) {
                    imageList616.addAll(dataBean.childItems);
                }
                // The combined list gets each shown section's images appended in the order the
                // sections arrive.
                imageList.addAll(dataBean.childItems);
                TC_ClinicalContentView tc_clinicalContentView = new TC_ClinicalContentView(getActivity());
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                // The 603 section has no top margin, and the other two sections get a 20dp top
                // margin.
                if (603 == ITEMCODE) {
                    params.setMargins(0, 0, 0, 0);
                } else {
                    params.setMargins(0, TC_UnitsConvertUtil.dip2px(getActivity(), 20), 0, 0);
                }
                tc_clinicalContentView.setLayoutParams(params);
                tc_clinicalContentView.setBlueTitle(dataBean.itemName);
                // A section with no images gets only its title, with no grid.
                if (dataBean.childItems.size() > 0) {
                    final TC_GridView gridView = new TC_GridView(getActivity());
                    LinearLayout.LayoutParams gvParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    gridView.setLayoutParams(gvParams);
                    tc_clinicalContentView.getContentLayout().addView(gridView);
                    // Three columns match the adapter, which sizes each cell to a third of the
                    // usable width.
                    gridView.setNumColumns(3);
                    ImageAdpater imageAdpater = new ImageAdpater(getActivity());
                    imageAdpater.setData(dataBean.childItems);
                    gridView.setAdapter(imageAdpater);
                    gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            Intent intent = new Intent(getActivity(), ImageBrowserActivity.class);
                            // The whole combined list is handed over on every tap, so the browser
                            // can page through all sections.
                            MyApp.putToTransfer("PICDATA1", imageList);
                            // Offsets assume the sections arrive as 603, then 690, then 616.
                            // Example: 603 has 4 images and 690 has 2, so tapping position 2 in
                            // the 616 grid opens index 4 + 2 + 2 = 8.
                            if (603 == ITEMCODE) {
                                intent.putExtra("IMAGEINDEX", position);
                            } else if (690 == ITEMCODE) {
                                intent.putExtra("IMAGEINDEX", imageList603.size() + position);
                            } else if (616 == ITEMCODE) {
                                intent.putExtra("IMAGEINDEX", imageList603.size() + imageList690.size() + position);
                            }

                            startActivityForResult(intent, 100);
                        }
                    });
                }
                parentLayout.addView(tc_clinicalContentView);
            }
        }
    }

    /**
     * Each per-code list only grows in fillData; the click listeners use the sizes of the 603 and
     * 690 lists as index offsets.
     */
    private List<ClinicalDao.DataBean> imageList603 = new ArrayList<>();

    private List<ClinicalDao.DataBean> imageList690 = new ArrayList<>();

    private List<ClinicalDao.DataBean> imageList616 = new ArrayList<>();

    /**
     * Combined image list, created fresh at the start of fillData and read by every grid's click
     * listener.
     */
    private List<ClinicalDao.DataBean> imageList;

    /**
     * Fills one section's grid with square thumbnails and their item names.
     */
    class ImageAdpater extends BaseAdapter {

        private List<ClinicalDao.DataBean> picList = new ArrayList<>();

        private Context context;

        private int screenWidth;

        public ImageAdpater(Context context) {
            this.context = context;
            // Usable width is the screen width minus 20 px; on a 1080 px screen that is 1060,
            // giving 353 px cells after the division by 3.
            screenWidth = TC_ScreenUtil.getScreenSize(context).x - 20;
        }

        public void setData(List<ClinicalDao.DataBean> picList) {
            // Stores the caller's list itself, so the grid shows the same list the section holds.
            this.picList = picList;
        }

        @Override
        public int getCount() {
            return picList.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // Inflates and sizes a cell only when none is recycled; a recycled cell keeps its
            // holder in the tag.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.adapter_treat_ment_progress_detail, null);
                viewHolder.iconView = convertView.findViewById(R.id.imageView);
                viewHolder.textView = convertView.findViewById(R.id.textView);
                viewHolder.iconView.setLayoutParams(new RelativeLayout.LayoutParams(screenWidth / 3, screenWidth / 3));
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            viewHolder.textView.setText(picList.get(position).itemName);
            // The image address is itemValue, then "&", then fileId; default_load is shown while
            // loading and on error.
            Glide.with(context).load(picList.get(position).itemValue + "&" + picList.get(position).fileId)
                    .placeholder(R.mipmap.default_load)
                    .error(R.mipmap.default_load).into(viewHolder.iconView);
            return convertView;
        }

        class ViewHolder {
            public ImageView iconView;
            public TextView textView;
        }
    }
}

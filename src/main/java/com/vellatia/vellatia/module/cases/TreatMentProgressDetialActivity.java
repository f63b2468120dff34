/*
 * Shows one treatment progress record that a previous screen placed in the MyApp transfer store:
 * its name, its comment, a grid of regular photos and a grid of X-ray photos. A section is hidden
 * when its text or picture list is empty. Both grids open the image browser over one combined
 * list, regular photos first and X-ray photos after, so an X-ray tap is offset by the count of
 * regular photos.
 */
package com.vellatia.vellatia.module.cases;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vellatia.vellatia.R;
import com.vellatia.vellatia.app.MyApp;
import com.vellatia.vellatia.base.BaseActivity;
import com.vellatia.vellatia.module.cases.bean.TreatMentProgressDao;
import com.vellatia.vellatia.module.imagebrowser.ImageBrowserTreatActivity;
import com.vellatia.vellatia.widget.TC_GridView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class TreatMentProgressDetialActivity extends BaseActivity {
    private TreatMentProgressDao.DataBean treatMentProgressDao;
    private LinearLayout nameLayout, photoLayout, XphotoLayout, contentLayout;
    private TextView nameText, contentText;
    private TC_GridView photoGrid, XphotoGrid;
    /**
     * The caller must store the progress record under this key before starting the activity.
     */
    public static final String TREATMENTPROGRESSDATA = "TreatMentProgressData";
    private TreatMentProgressDetailAdpater photoAdapter, xphotoAdapter;
    /**
     * Holds the regular photos followed by the X-ray photos, so the browser can page through both
     * sets.
     */
    private List<TreatMentProgressDao.DataBean.PicDtosBean> imageList;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_treat_ment_progress_detial);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The record must already be in the transfer store, because fillData reads its fields
        // without a null check.
        treatMentProgressDao = (TreatMentProgressDao.DataBean) MyApp.getFromTransfer(TREATMENTPROGRESSDATA);
        // init must run before fillData because fillData writes into the views that init looks up.
        init();
        fillData();
    }

    private void init() {
        nameLayout = findViewById(R.id.nameLayout);
        photoLayout = findViewById(R.id.photoLayout);
        XphotoLayout = findViewById(R.id.XphotoLayout);
        contentLayout = findViewById(R.id.contentLayout);
        nameText = findViewById(R.id.nameText);
        contentText = findViewById(R.id.contentText);
        photoGrid = findViewById(R.id.photoGrid);
        XphotoGrid = findViewById(R.id.XphotoGrid);
    }

    public void fillData() {
        // A null or empty name hides the whole name row rather than showing a blank label.
        if (!TextUtils.isEmpty(treatMentProgressDao.getProgressName())) {
            nameLayout.setVisibility(LinearLayout.VISIBLE);
            nameText.setText(treatMentProgressDao.getProgressName());
        } else {
            nameLayout.setVisibility(LinearLayout.GONE);
        }
        if (!TextUtils.isEmpty(treatMentProgressDao.getComment())) {
            contentLayout.setVisibility(LinearLayout.VISIBLE);
            contentText.setText(treatMentProgressDao.getComment());
        } else {
            contentLayout.setVisibility(LinearLayout.GONE);
        }
        // The list is rebuilt on each fillData call, so calling it again does not duplicate any
        // pictures.
        imageList = new ArrayList<>();
        // getPicDtos must not be null, since isEmpty is called on it directly.
        if (!treatMentProgressDao.getPicDtos().isEmpty() && treatMentProgressDao.getPicDtos().size() > 0) {
            photoLayout.setVisibility(View.VISIBLE);
            photoAdapter = new TreatMentProgressDetailAdpater(this);
            photoAdapter.setData(treatMentProgressDao.getPicDtos());
            // Regular photos are added first, which sets the offset that the X-ray grid relies on.
            imageList.addAll(treatMentProgressDao.getPicDtos());
            photoGrid.setAdapter(photoAdapter);

            photoGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Intent intent = new Intent(TreatMentProgressDetialActivity.this, ImageBrowserTreatActivity.class);
                    // The combined list is put in the transfer store at tap time, under the key
                    // the image browser reads.
                    MyApp.putToTransfer("PICDATA1", imageList);
                    intent.putExtra("IMAGEINDEX", position);
                    startActivityForResult(intent, 100);
                }
            });
        } else {
            photoLayout.setVisibility(View.GONE);
        }
        // getXPicDtos must not be null either; when there are X-ray pictures, they are appended to
        // imageList after the regular ones.
        if (!treatMentProgressDao.getXPicDtos().isEmpty() && treatMentProgressDao.getXPicDtos().size() > 0) {
            XphotoLayout.setVisibility(View.VISIBLE);
            xphotoAdapter = new TreatMentProgressDetailAdpater(this);
            xphotoAdapter.setData(treatMentProgressDao.getXPicDtos());
            imageList.addAll(treatMentProgressDao.getXPicDtos());
            XphotoGrid.setAdapter(xphotoAdapter);

            XphotoGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // For example, with 3 regular photos, tapping the second X-ray photo (position
                    // 1) opens the browser at index 4.
                    Intent intent = new Intent(TreatMentProgressDetialActivity.this, ImageBrowserTreatActivity.class);
                    MyApp.putToTransfer("PICDATA1", imageList);
                    // X-ray pictures follow the regular pictures in imageList
                    intent.putExtra("IMAGEINDEX", treatMentProgressDao.getPicDtos().size() + position);
                    startActivityForResult(intent, 100);
                }
            });
        } else {
            XphotoLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Analytics page timing starts here and is closed in onPause.
        MobclickAgent.onPageStart("TreatMentProgressDetial");
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("TreatMentProgressDetial");
        MobclickAgent.onPause(this);
    }
}

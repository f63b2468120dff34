/*
 * Shows a list of service products handed over through MyApp's transfer store. onCreate fetches
 * the ServiceDao stored under SERVICEDATA. It then either reveals the empty placeholder or has
 * drawContent build one block of views per product into contentLayout. No adapter is involved:
 * every row is a TextView created in code and appended once during onCreate.
 */
package com.vellatia.vellatia.module.cases;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vellatia.vellatia.R;
import com.vellatia.vellatia.app.MyApp;
import com.vellatia.vellatia.base.BaseActivity;
import com.vellatia.vellatia.module.cases.bean.ServiceDao;
import com.vellatia.vellatia.util.TC_UnitsConvertUtil;

public class ServiceProductActivity extends BaseActivity {
    /**
     * Key under which the launching code must place a ServiceDao in MyApp's transfer store before
     * starting this screen; onCreate casts whatever is stored there to ServiceDao.
     */
    public final static String SERVICEDATA = "ServiceData";
    private ServiceDao serviceDao;
    private LinearLayout contentLayout, emptyView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_service_product);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        contentLayout = findViewById(R.id.contentLayout);
        emptyView = findViewById(R.id.emptyView);

        // The cast and the getData() call that follows require a ServiceDao to be present under
        // this key.
        serviceDao = (ServiceDao) MyApp.getFromTransfer(SERVICEDATA);
        // An empty product list leaves contentLayout untouched and shows emptyView; otherwise
        // emptyView is hidden before the rows are added.
        if (serviceDao.getData().size() > 0) {
            emptyView.setVisibility(View.GONE);
            drawContent();
        } else {
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    public void drawEmptyView() {

    }

    /**
     * For each product in order, appends a name label and a divider. Only when the description is
     * non-empty does it add a description label, plus a second divider unless this is the last
     * product. Example with three products that all have descriptions: the first two produce name,
     * line, description, line2, and the third produces name, line, description, so the list ends
     * on text.
     */
    public void drawContent() {
        for (int i = 0; i < serviceDao.getData().size(); i++) {
            TextView contentText = new TextView(this);
            contentText.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT));
            contentText.setPadding(TC_UnitsConvertUtil.dip2px(this, 20), TC_UnitsConvertUtil.dip2px(this, 20), TC_UnitsConvertUtil.dip2px(this, 20),
                    TC_UnitsConvertUtil.dip2px(this, 20));
            contentText.setText(serviceDao.getData().get(i).getProductName());
            contentText.setTextColor(getResources().getColor(R.color.black));
            contentText.setTextSize(TC_UnitsConvertUtil.sp2px(15, 1));
            contentLayout.addView(contentText);
            View line = new View(this);
            // Divider is full width and 0.3dp tall, converted to pixels for the current screen
            // density.
            line.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, TC_UnitsConvertUtil.dip2px(this, 0.3f)));
            line.setPadding(TC_UnitsConvertUtil.dip2px(this, 20), 0, 0, 0);
            line.setBackgroundColor(getResources().getColor(R.color.gray_line));
            contentLayout.addView(line);
            // TextUtils.isEmpty treats both null and an empty description as missing, so such a
            // product gets neither a description label nor a second divider.
            if (!TextUtils.isEmpty(serviceDao.getData().get(i).getProductDescription())) {
                TextView contentText2 = new TextView(this);
                contentText2.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT));
                contentText2.setPadding(TC_UnitsConvertUtil.dip2px(this, 20), TC_UnitsConvertUtil.dip2px(this, 20), TC_UnitsConvertUtil.dip2px(this, 20),
                        TC_UnitsConvertUtil.dip2px(this, 20));
                contentText2.setText(serviceDao.getData().get(i).getProductDescription());
                contentText2.setTextColor(getResources().getColor(R.color.black));
                contentText2.setTextSize(TC_UnitsConvertUtil.sp2px(12, 1));
                contentLayout.addView(contentText2);
                if (i != serviceDao.getData().size() - 1) {
                    View line2 = new View(this);
                    line2.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, TC_UnitsConvertUtil.dip2px(this, 0.3f)));
                    line2.setPadding(TC_UnitsConvertUtil.dip2px(this, 20), 0, 0, 0);
                    line2.setBackgroundColor(getResources().getColor(R.color.gray_line));
                    contentLayout.addView(line2);
                }
            }

        }
    }
}

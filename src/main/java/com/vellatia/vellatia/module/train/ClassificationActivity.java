/*
 * Grid of course categories from which the user picks one. onCreate takes the highlighted index
 * from the "toolselected" extra and the category list from MyApp's transfer store under
 * "Classification_Data". The inner adapter draws each name and marks the highlighted one. A tap
 * returns the tapped position as the result and closes the screen.
 */
package com.vellatia.vellatia.module.train;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.vellatia.vellatia.R;
import com.vellatia.vellatia.app.MyApp;
import com.vellatia.vellatia.base.BaseActivity;
import com.vellatia.vellatia.module.train.bean.CourseTypeDao;

import java.util.ArrayList;
import java.util.List;

/**
 * 课程分类：点选一个分类，其序号以 "SS" 返回
 */
public class ClassificationActivity extends BaseActivity {

    /**
     * Starts empty, so the adapter shows an empty grid when no list was handed over.
     */
    private List<CourseTypeDao.DataBean> typeList = new ArrayList<>();
    /**
     * Defaults to 0, so the first category is highlighted when the caller sends no index.
     */
    private int selected;

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_classification);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        selected = getIntent().getIntExtra("toolselected", 0);
        Object data = MyApp.getFromTransfer("Classification_Data");
        if (data != null) {
            // Unchecked cast: the object stored under this key must be a list of category beans,
            // or reading an item later in getView throws a ClassCastException.
            typeList = (List<CourseTypeDao.DataBean>) data;
        }

        GridView grid = findViewById(R.id.classificationGrid);
        grid.setAdapter(new TypeAdapter());
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Returns the grid position, not the category id; the caller must index the same
                // list to find the category that was picked.
                setResult(RESULT_OK, new Intent().putExtra("SS", position));
                finish();
            }
        });
    }

    private class TypeAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return typeList.size();
        }

        @Override
        public Object getItem(int position) {
            return typeList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(ClassificationActivity.this).inflate(R.layout.item_technology, parent, false);
            }
            // The root of the inflated item layout must itself be a TextView for this cast to
            // hold.
            TextView nameText = (TextView) convertView;
            nameText.setText(typeList.get(position).getCourseTypeName());
            // 当前所在的分类标为选中
            boolean current = position == selected;
            nameText.setBackgroundResource(current ? R.drawable.technology_selected : R.drawable.technology_unselected);
            nameText.setTextColor(getResources().getColor(current ? R.color.white : R.color.black));
            return convertView;
        }
    }
}

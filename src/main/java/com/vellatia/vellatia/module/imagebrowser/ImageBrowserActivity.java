/*
 * Shows a full-screen, swipeable gallery: onCreate asks imageUrls for the addresses, hands them to
 * a ViewPager adapter and jumps to the requested start page. Each page is a plain ImageView loaded
 * by Glide, and a click on it ends the activity. finish always reports the page on screen back to
 * the caller. A subclass changes only where the addresses come from, by overriding imageUrls.
 */
package com.vellatia.vellatia.module.imagebrowser;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.vellatia.vellatia.R;
import com.vellatia.vellatia.app.MyApp;
import com.vellatia.vellatia.base.BaseActivity;
import com.vellatia.vellatia.module.cases.bean.ClinicalDao;
import com.vellatia.vellatia.widget.imagebrowser.OnImageTouchedListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 查看大图：图片列表取自 MyApp 的 "PICDATA1"，从 "IMAGEINDEX" 开始左右滑动；
 * 点击图片或返回时关闭，并以 "index" 交回当前位置。
 */
public class ImageBrowserActivity extends BaseActivity implements OnImageTouchedListener {

    protected ViewPager viewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_browser);
        viewPager = findViewById(R.id.viewPager);
        // The URL list is built once per creation, and the adapter keeps it for the pager's
        // lifetime.
        viewPager.setAdapter(new ImagePagerAdapter(imageUrls()));
        // false skips the scroll animation; 0 is used when the extra is missing, and ViewPager
        // clamps an index outside the page range into range.
        viewPager.setCurrentItem(getIntent().getIntExtra("IMAGEINDEX", 0), false);
    }

    /** 各图片地址 */
    @SuppressWarnings("unchecked")
    protected List<String> imageUrls() {
        List<String> urls = new ArrayList<>();
        // The unchecked cast holds only if the sender stored a list of ClinicalDao.DataBean under
        // this key; a missing entry gives an empty list and an empty pager.
        List<ClinicalDao.DataBean> picList = (List<ClinicalDao.DataBean>) MyApp.getFromTransfer("PICDATA1");
        if (picList != null) {
            for (ClinicalDao.DataBean pic : picList) {
                // Each address is itemValue and fileId joined with '&'; for example, itemValue "a"
                // and fileId "b" give "a&b".
                urls.add(pic.itemValue + "&" + pic.fileId);
            }
        }
        return urls;
    }

    @Override
    public void onImageTouched() {
        finish();
    }

    @Override
    public void finish() {
        // Image taps reach here through onImageTouched, as does any other close that calls finish,
        // so the caller receives the last visible position under "index".
        setResult(Activity.RESULT_OK, new Intent().putExtra("index", viewPager.getCurrentItem()));
        super.finish();
    }

    class ImagePagerAdapter extends PagerAdapter {

        private List<String> urls;

        ImagePagerAdapter(List<String> urls) {
            this.urls = urls;
        }

        @Override
        public int getCount() {
            return urls.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page's key object is the ImageView itself, because instantiateItem returns the
            // view it adds, so an identity check is enough.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView imageView = new ImageView(container.getContext());
            imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            // A click on any page closes the browser.
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onImageTouched();
                }
            });
            // The same default image is shown while loading and when loading fails.
            Glide.with(ImageBrowserActivity.this).load(urls.get(position))
                    .placeholder(R.mipmap.default_load)
                    .error(R.mipmap.default_load).into(imageView);
            container.addView(imageView);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the view that instantiateItem added, so pages that scroll out of range don't
            // pile up in the container.
            container.removeView((View) object);
        }
    }
}

/*
 * Reuses the parent gallery unchanged and swaps only the URL source: the list under "PICDATA1" is
 * read as picture items, and each itemValue is used as the address as it is, with no file id
 * appended.
 */
package com.vellatia.vellatia.module.imagebrowser;

import com.vellatia.vellatia.app.MyApp;
import com.vellatia.vellatia.module.cases.bean.TreatMentProgressDao;

import java.util.ArrayList;
import java.util.List;

/**
 * 查看大图（治疗进展与 EOT 的图片）："PICDATA1" 中为 PicDtosBean，地址即 itemValue。
 */
public class ImageBrowserTreatActivity extends ImageBrowserActivity {

    @Override
    @SuppressWarnings("unchecked")
    protected List<String> imageUrls() {
        List<String> urls = new ArrayList<>();
        List<TreatMentProgressDao.DataBean.PicDtosBean> picList = (List<TreatMentProgressDao.DataBean.PicDtosBean>) MyApp.getFromTransfer("PICDATA1");
        if (picList != null) {
            for (TreatMentProgressDao.DataBean.PicDtosBean pic : picList) {
                urls.add(pic.getItemValue());
            }
        }
        return urls;
    }
}

/*
 * Checks that the share popup reports each of its five choices to the listener as the matching
 * SHARE value. Tapping the views in layout order must produce the values in enum declaration
 * order.
 */
package com.vellatia.vellatia.module.share;

import com.vellatia.vellatia.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class SharePopWindowTest {

    @Test
    public void reportsTheTappedChoice() {
        SharePopWindow window = new SharePopWindow(RuntimeEnvironment.getApplication());
        final List<SharePopWindow.SHARE> tapped = new ArrayList<>();
        window.setShareItemListener(new SharePopWindow.ShareItemClickListener() {
            @Override
            public void shareItemClick(SharePopWindow.SHARE share) {
                tapped.add(share);
            }
        });
        // The order of these ids has to match SHARE.values(), because the loop below compares the
        // two by index.
        int[] ids = {R.id.wechatText, R.id.wechatFriendText, R.id.QQText, R.id.WeiboText, R.id.CopyText};
        for (int id : ids) {
            window.getContentView().findViewById(id).performClick();
        }
        assertEquals(5, tapped.size());
        for (int i = 0; i < ids.length; i++) {
            assertEquals(SharePopWindow.SHARE.values()[i], tapped.get(i));
        }
    }
}

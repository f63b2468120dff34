/*
 * Covers several utilities. The area map turns six-digit codes into province-and-city names. The
 * file cache keeps URL-to-file entries across reopenings and drops entries whose file is gone. The
 * message dialog helper shows a given message only once while it is still open. The progress
 * dialog helper calls the cancel listener only for a user's cancel and not when the app closes the
 * dialog.
 */
package com.vellatia.vellatia.util;

import android.app.Activity;
import android.widget.TextView;

import com.vellatia.vellatia.R;
import com.vellatia.vellatia.TestSupport;
import com.vellatia.vellatia.util.disklrucache.SimpleFileCache;

import org.json.JSONException;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class UtilTest {

    /**
     * Gives each test a fresh directory, which is deleted afterwards, for the file cache.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void areaMapNamesProvinceAndCity() throws Exception {
        assertEquals("广东省广州市", TC_AreaMap.getAreaName("440100", RuntimeEnvironment.getApplication()));
        // A four-digit code gives null, while an unknown six-digit code throws, as the next test
        // shows.
        assertNull(TC_AreaMap.getAreaName("4401", RuntimeEnvironment.getApplication()));
    }

    @Test(expected = JSONException.class)
    public void areaMapRefusesAnUnknownCode() throws Exception {
        TC_AreaMap.getAreaName("990100", RuntimeEnvironment.getApplication());
    }

    @Test
    public void fileCacheRemembersFilesAcrossOpensAndForgetsDeletedOnes() throws Exception {
        File dir = folder.newFolder("cache");
        File video = new File(dir, "ortholink1.mp4");
        try (FileOutputStream out = new FileOutputStream(video)) {
            out.write(new byte[16]);
        }
        // Entries are saved under the full URL, query included, and a new instance with the same
        // arguments reads them back from the directory.
        SimpleFileCache.getCache(dir, 1, 314572800L, 0).setFilePath("http://localhost/files/a.mp4?x=1", video);
        SimpleFileCache reopened = SimpleFileCache.getCache(dir, 1, 314572800L, 0);
        assertEquals(video.getAbsolutePath(), reopened.getFilePath("http://localhost/files/a.mp4?x=1"));
        // Opening with a different last argument, 1 instead of 0, gives a cache that does not see
        // the entry.
        assertNull(SimpleFileCache.getCache(dir, 1, 314572800L, 1).getFilePath("http://localhost/files/a.mp4?x=1"));

        video.delete();
        // Once the file is deleted, the stored path is no longer returned.
        assertNull(reopened.getFilePath("http://localhost/files/a.mp4?x=1"));
    }

    @Test
    public void dialogShowsAMessageOnceUntilItIsDismissed() {
        TestSupport.startServer();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TC_DialogUtil.showMsgDialog(activity, "网络错误");
        // The second call, with the same message while the first dialog is still showing, opens no
        // new dialog.
        TC_DialogUtil.showMsgDialog(activity, "网络错误");
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("网络错误", ((TextView) dialog.findViewById(R.id.dialogMessage)).getText().toString());

        dialog.findViewById(R.id.positiveButton).performClick();
        // Dismissal is handled through the looper, so it must run before the helper will show the
        // message again.
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        TC_DialogUtil.showMsgDialog(activity, "网络错误");
        assertEquals(2, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void progressDialogClosedByTheAppIsNoCancel() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final int[] cancels = {0};
        TC_ProgresDialogHelper.getProDialog().showProgresDialog(activity, d -> cancels[0]++, true);
        // Closing from the app must not count as a cancel, so the counter stays at 0.
        TC_ProgresDialogHelper.getProDialog().destoryProgresDialog();
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        assertEquals(0, cancels[0]);

        // the user's back key still cancels
        TC_ProgresDialogHelper.getProDialog().showProgresDialog(activity, d -> cancels[0]++, true);
        ShadowDialog.getLatestDialog().cancel();
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        assertEquals(1, cancels[0]);
        // The helper keeps one shared dialog, so this one is closed before the test ends.
        TC_ProgresDialogHelper.getProDialog().destoryProgresDialog();
    }
}

/*
 * Robolectric tests of the treatment-progress list and its detail screen. openList starts the list
 * with a diagnosis id and a fixed doctor id, and waits for the network before it returns, so the
 * rows are loaded when a test reads them. The first test checks that rows are grouped under year
 * headers, newest first. It then follows a tapped row into the detail screen, and from the photo
 * and X-ray grids into the image browser, checking the index passed each time. The second test
 * checks the message shown for a case with no progress.
 */
package com.vellatia.vellatia.module.cases;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.vellatia.vellatia.R;
import com.vellatia.vellatia.TestSupport;
import com.vellatia.vellatia.app.MyApp;
import com.vellatia.vellatia.module.imagebrowser.ImageBrowserTreatActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TreatMentProgressTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.startServer();
        TestSupport.signIn("doctor", "doctor123");
    }

    private TreatMentProgressListActivity openList(String diagnosisId) {
        Intent intent = new Intent().putExtra("diagnosisId", diagnosisId).putExtra("doctorId", "20002");
        TreatMentProgressListActivity activity = Robolectric.buildActivity(TreatMentProgressListActivity.class, intent)
                .setup().get();
        TestSupport.waitForNetwork();
        return activity;
    }

    @Test
    @Config(qualifiers = "h1000dp")
    public void listGroupsByYearAndDetailOpensTheBrowserAtTheTappedImage() {
        TreatMentProgressListActivity activity = openList("50001");
        StickyListHeadersListView list = activity.findViewById(R.id.list);
        ListView rows = list.getWrappedList();
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Each entry pairs the adapter's header id, the year, with the row's content text.
            shown.add(list.getAdapter().getHeaderId(i) + " " + ((TextView) rows.getChildAt(i).findViewById(R.id.treatContent)).getText());
        }
        assertEquals("[2024 精细调整, 2024 更换不锈钢方丝, 2023 更换镍钛圆丝, 2023 粘接托槽]", shown.toString());
        // Position 2 is the first 2023 row, so its header renders that year with the 年 suffix.
        View header = list.getAdapter().getHeaderView(2, null, list);
        assertEquals("2023年", ((TextView) header.findViewById(R.id.headerText)).getText().toString());

        rows.performItemClick(rows.getChildAt(1), 1, 1);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(TreatMentProgressDetialActivity.class.getName(), next.getComponent().getClassName());
        // The detail is built from the intent the list started, because Robolectric records
        // started activities without launching them.
        TreatMentProgressDetialActivity detail = Robolectric.buildActivity(TreatMentProgressDetialActivity.class, next)
                .setup().get();
        assertEquals("更换不锈钢方丝", ((TextView) detail.findViewById(R.id.nameText)).getText().toString());
        GridView photos = detail.findViewById(R.id.photoGrid);
        GridView xrays = detail.findViewById(R.id.XphotoGrid);
        assertEquals(2, photos.getAdapter().getCount());
        assertEquals(2, xrays.getAdapter().getCount());

        photos.performItemClick(null, 1, 1);
        Intent browse = shadowOf(detail).getNextStartedActivity();
        assertEquals(ImageBrowserTreatActivity.class.getName(), browse.getComponent().getClassName());
        assertEquals(1, browse.getIntExtra("IMAGEINDEX", -1));
        xrays.performItemClick(null, 1, 1);
        // Photo 1 opens at index 1 and X-ray 1 at index 3, consistent with one list of four images
        // under PICDATA1 holding the two photos first, which offsets X-ray positions by two.
        assertEquals(3, shadowOf(detail).getNextStartedActivity().getIntExtra("IMAGEINDEX", -1));
        assertEquals(4, ((List<?>) MyApp.getFromTransfer("PICDATA1")).size());
    }

    @Test
    public void caseWithoutProgressShowsTheHint() {
        TreatMentProgressListActivity activity = openList("50002");
        StickyListHeadersListView list = activity.findViewById(R.id.list);
        ViewGroup parent = (ViewGroup) list.getParent();
        // The message view is taken as the last child of the list's parent. It is visible while
        // the wrapped list is gone.
        View empty = parent.getChildAt(parent.getChildCount() - 1);
        assertEquals(View.VISIBLE, empty.getVisibility());
        assertEquals(View.GONE, list.getWrappedList().getVisibility());
        assertEquals("当前病例还未添加治疗进展，请在电脑上添加～",
                ((TextView) empty.findViewById(R.id.footText)).getText().toString());
    }
}

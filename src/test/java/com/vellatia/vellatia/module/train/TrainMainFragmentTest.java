/*
 * Covers one course-type page of training: its course list, paging, course and teacher links,
 * empty and refreshed-empty footers, and the type picker screen. The fragment is hosted in a bare
 * activity, and each test idles the main looper so the RecyclerView lays out rows before they are
 * read. Course positions are shifted by one because the list's header sits at position 0.
 */
package com.vellatia.vellatia.module.train;

import android.content.Intent;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.vellatia.vellatia.R;
import com.vellatia.vellatia.TestSupport;
import com.vellatia.vellatia.app.MyApp;
import com.vellatia.vellatia.module.cases.ListSupport;
import com.vellatia.vellatia.module.train.bean.CourseTypeDao;
import com.vellatia.vellatia.widget.swipe_refersh_view.IRecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TrainMainFragmentTest {

    /**
     * A bare activity that holds the fragment under test and records the activities it starts.
     */
    private AppCompatActivity host;
    private IRecyclerView list;

    @Before
    public void setUp() throws Exception {
        TestSupport.startServer();
        TestSupport.signIn("doctor", "doctor123");
    }

    /**
     * Adds the fragment synchronously with commitNow so its view exists, then waits for the first
     * page and lays the list out.
     */
    private void open(String courseTypeId) {
        host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        TrainMainFragment fragment = TrainMainFragment.newInstance(courseTypeId);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        TestSupport.waitForNetwork();
        list = (IRecyclerView) fragment.getView().findViewById(R.id.iRecyclerView);
        layout();
    }

    /** Lets the window lay the list out. */
    private void layout() {
        ShadowLooper.idleMainLooper();
    }

    private String footerText() {
        return ((TextView) list.getLoadMoreFooterView().findViewById(R.id.loadMoreText)).getText().toString();
    }

    /** The row of course position (the list's header is position 0). */
    private View row(int position) {
        // Scrolls first, because findViewHolderForAdapterPosition only returns rows that are laid
        // out and returns null for the rest.
        list.scrollToPosition(position + 1);
        layout();
        return list.findViewHolderForAdapterPosition(position + 1).itemView;
    }

    @Test
    public void listsATypesCoursesPagesToTheEndAndOpensCourseAndTeacherPages() {
        open("T01");
        RecyclerView.Adapter adapter = list.getAdapter();
        // The adapter counts 2 positions beyond the 20 courses, and one of them is the header at
        // position 0.
        assertEquals(20 + 2, adapter.getItemCount());
        assertEquals("正畸基础：直丝弓矫治技术", ((TextView) row(0).findViewById(R.id.classNameText)).getText().toString());
        assertEquals("张教授", ((TextView) row(0).findViewById(R.id.doctorNameText)).getText().toString());

        // reaching the last row asks for page 2 (after the last row's modifyTime): 3 more, then the end
        list.scrollToPosition(adapter.getItemCount() - 1);
        layout();
        TestSupport.waitForNetwork();
        assertEquals(23 + 2, adapter.getItemCount());
        assertEquals("没有更多了", footerText());
        // Course 22 is the last of the 23, so it came from page 2.
        assertEquals("正畸基础：正畸与美学", ((TextView) row(22).findViewById(R.id.classNameText)).getText().toString());

        row(0).performClick();
        Intent course = shadowOf(host).getNextStartedActivity();
        assertEquals(TrainDetailsActivity.class.getName(), course.getComponent().getClassName());
        assertEquals("http://localhost/training/course/C9001.htm", course.getStringExtra("contentUrl"));
        // Tapping the teacher name opens the teacher's page, which is a different link from the
        // one the row itself opens.
        row(0).findViewById(R.id.doctorNameText).performClick();
        assertEquals("http://localhost/training/teacher/P01.htm",
                shadowOf(host).getNextStartedActivity().getStringExtra("contentUrl"));

        // The details screen loads its contentUrl into its WebView.
        TrainDetailsActivity page = Robolectric.buildActivity(TrainDetailsActivity.class, course).setup().get();
        assertEquals("http://localhost/training/course/C9001.htm",
                shadowOf((android.webkit.WebView) page.findViewById(R.id.webView)).getLastLoadedUrl());
    }

    @Test
    public void aTypeWithoutCoursesShowsTheEmptyFooter() {
        // T04 has no courses, so only the 2 positions beyond the courses remain and the footer
        // shows the empty text.
        open("T04");
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("暂无培训课程", footerText());
    }

    @Test
    public void aRefreshThatFindsNoCoursesTellsTheListItsRowsAreGone() {
        open("T02");
        assertEquals(4 + 2, list.getAdapter().getItemCount());
        while (StubServer.list("courses").size() > 0) {
            StubServer.list("courses").remove(0);
        }
        assertTrue(ListSupport.refreshTellsTheList(list));
        assertEquals("暂无培训课程", footerText());
    }

    @Test
    public void classificationMarksTheCurrentTypeAndReturnsTheTappedIndex() {
        // The picker reads its type list from this shared transfer slot, not from the intent.
        MyApp.putToTransfer("Classification_Data", Arrays.asList(new CourseTypeDao.DataBean("T01", "正畸基础"),
                new CourseTypeDao.DataBean("T02", "隐形矫治"), new CourseTypeDao.DataBean("T03", "病例分享")));
        ClassificationActivity activity = Robolectric.buildActivity(ClassificationActivity.class,
                new Intent().putExtra("toolselected", 1)).setup().get();
        GridView grid = activity.findViewById(R.id.classificationGrid);
        assertEquals(3, grid.getAdapter().getCount());
        // Only the selected index, which is 1 from toolselected, is drawn in white. Index 2 gets
        // another color.
        int white = activity.getResources().getColor(R.color.white);
        assertEquals(white, ((TextView) grid.getAdapter().getView(1, null, grid)).getCurrentTextColor());
        assertEquals(false, white == ((TextView) grid.getAdapter().getView(2, null, grid)).getCurrentTextColor());

        // Passes position 2 and id 2. The screen returns the position in the "SS" extra and then
        // finishes.
        grid.performItemClick(null, 2, 2);
        assertEquals(AppCompatActivity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(2, shadowOf(activity).getResultIntent().getIntExtra("SS", -1));
        assertEquals(true, activity.isFinishing());
    }
}

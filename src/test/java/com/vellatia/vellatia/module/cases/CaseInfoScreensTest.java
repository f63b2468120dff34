/*
 * Drives the case-detail leaf screens under Robolectric against the stub server, signed in as the
 * expert by default. Each test either puts a bean into MyApp's transfer store under the key the
 * screen reads, or passes Intent extras. It then builds the activity and reads field values from
 * InfoItemView rows by view id. fetch performs a real GET through TC_Request and blocks on
 * TestSupport.waitForNetwork, so the beans match what the list and detail screens receive. The
 * transfer is always filled before the activity is built. The patient screens are asserted
 * straight after setup with no network wait, while the uploading-doctor screen waits for its own
 * request.
 */
package com.vellatia.vellatia.module.cases;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vellatia.vellatia.R;
import com.vellatia.vellatia.TestSupport;
import com.vellatia.vellatia.app.MyApp;
import com.vellatia.vellatia.module.cases.bean.CasesDataInfoDao;
import com.vellatia.vellatia.module.cases.bean.EotInfoDao;
import com.vellatia.vellatia.module.cases.bean.ServiceDao;
import com.vellatia.vellatia.module.my.InfoItemView;
import com.vellatia.vellatia.net.TC_Request;
import com.vellatia.vellatia.net.TC_RequestListener;
import com.vellatia.vellatia.util.TC_DateUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import okhttp3.Call;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/** The case detail's leaves: patient info (case and EOT), the submitting doctor, the service products. */
@RunWith(RobolectricTestRunner.class)
public class CaseInfoScreensTest {

    @Before
    public void setUp() throws Exception {
        // The server is started before signing in; tests that need the doctor role clear cookies
        // and sign in again themselves.
        TestSupport.startServer();
        TestSupport.signIn("expert", "expert123");
    }

    /** A bean from the server, as the list or detail screen receives it. */
    static <T> T fetch(String path, Class<T> clz) {
        // The reference carries the bean out of the callback. Only onRequestSuccess sets it, so a
        // failure or error leaves it null and the assertNotNull below fails with the path as its
        // message.
        final AtomicReference<Object> got = new AtomicReference<>();
        TC_Request.Request_Get(RuntimeEnvironment.getApplication(), 1, MyApp.BASE_URL + path, clz, new TC_RequestListener() {
            @Override
            public void onRequestSuccess(int id, Object bean) {
                got.set(bean);
            }

            @Override
            public void onRequestFail(Call call, String msg, int id) {
            }

            @Override
            public void onRequestError(Call call, Exception e, int id) {
            }
        });
        // Lets the request finish so the callback has run before the result is read.
        TestSupport.waitForNetwork();
        assertNotNull(path, got.get());
        // Throws ClassCastException if the server's bean is not of the requested class.
        return clz.cast(got.get());
    }

    /** The EOT list row of a case, put where EotChildFragment puts it. */
    private static EotInfoDao.DataBean eotRow(String diagnosisId) {
        // Reads a single page of up to 100 EOT cases; a case beyond that page would not be found.
        // The first row with a matching id wins.
        for (EotInfoDao.DataBean row : fetch("eot/restful/v1/getAllCases.htm?pageSize=100", EotInfoDao.class).getData()) {
            if (row.getDiagnosisId().equals(diagnosisId)) {
                // Stored under "rectification_detail", the key the EOT patient screen reads,
                // before the row is returned.
                MyApp.putToTransfer("rectification_detail", row);
                return row;
            }
        }
        throw new AssertionError("no EOT case " + diagnosisId);
    }

    private static String content(View root, int id) {
        // Throws ClassCastException if the view with this id is not an InfoItemView, and
        // NullPointerException if no such view exists.
        return ((InfoItemView) root.findViewById(id)).getContent();
    }

    @Test
    public void patientInfoShowsTheCaseAndItsUploader() {
        // The loop has no break, so the last match is kept; with no match, row stays null and null
        // is transferred, which is the case the next test covers on purpose.
        CasesDataInfoDao.DataBean.CasePhaseRestfulDtosBean row = null;
        for (CasesDataInfoDao.DataBean.CasePhaseRestfulDtosBean c : fetch("restful/v3/getAllCases.htm?pageNum=1&pageSize=100",
                CasesDataInfoDao.class).getData().getCasePhaseRestfulDtos()) {
            if (c.getDiagnosisId().equals("80001")) {
                row = c;
            }
        }
        MyApp.putToTransfer("cases_detail", row);
        PatientInfoActivity activity = Robolectric.buildActivity(PatientInfoActivity.class).setup().get();
        View root = activity.getWindow().getDecorView();
        assertEquals("陈思远", content(root, R.id.nameItem));
        assertEquals("ZJ80001", content(root, R.id.patintIdItem));
        // The expected dates go through TC_DateUtils.stampToDate, so they follow that helper's
        // format rather than a fixed string as the EOT test uses.
        assertEquals(TC_DateUtils.stampToDate(949881600000L), content(root, R.id.birthItem));
        assertEquals(TC_DateUtils.stampToDate(1713830400000L), content(root, R.id.creatTimeItem));
        assertEquals("330102199502021001", content(root, R.id.IDItem));
        assertEquals("北京市市辖区", content(root, R.id.nowAddItem));
        // An expert viewing a doctor's case sees the uploader layout.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.uploadDoctorLayout).getVisibility());
        assertEquals("李晓梅", content(root, R.id.uploadDrItem));
    }

    @Test
    public void patientInfoWithoutACaseOpensForAnExpert() {
        // With no case bean the screen still opens, and the uploader layout is hidden.
        MyApp.putToTransfer("cases_detail", null);
        PatientInfoActivity activity = Robolectric.buildActivity(PatientInfoActivity.class).setup().get();
        assertEquals(View.GONE, activity.findViewById(R.id.uploadDoctorLayout).getVisibility());
    }

    @Test
    public void eotPatientInfoShowsDatesAndTheShortenedAddress() {
        // Only the transfer side effect of eotRow matters here; the returned row is ignored.
        eotRow("60001");
        EotPatientInfoActivity activity = Robolectric.buildActivity(EotPatientInfoActivity.class).setup().get();
        View root = activity.getWindow().getDecorView();
        assertEquals("林沐阳", content(root, R.id.nameItem));
        assertEquals("EOT60001", content(root, R.id.patintIdItem));
        assertEquals("2010-03-15", content(root, R.id.birthItem));
        assertEquals("2024-03-01", content(root, R.id.dateItem));
        assertEquals("王建国", content(root, R.id.expertItem));
        // The long address is cut short and ends in "...".
        assertEquals("浙江省杭州市文三路478...", content(root, R.id.nowAddItem));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.uploadDoctorLayout).getVisibility());
    }

    @Test
    public void uploaderRowIsHiddenOnTheExpertsOwnCaseAndForDoctors() throws Exception {
        // Case 60004 is the expert's own EOT case, so no uploader row is shown.
        eotRow("60004");
        EotPatientInfoActivity own = Robolectric.buildActivity(EotPatientInfoActivity.class).setup().get();
        assertEquals(View.GONE, own.findViewById(R.id.uploadDoctorLayout).getVisibility());

        // Cookies are cleared so the next sign-in switches the session to the doctor account. Case
        // 60001, which showed the uploader row to the expert, hides it for the doctor.
        MyApp.getMyApplication().clearAllCookie();
        TestSupport.signIn("doctor", "doctor123");
        eotRow("60001");
        EotPatientInfoActivity doctor = Robolectric.buildActivity(EotPatientInfoActivity.class).setup().get();
        assertEquals(View.GONE, doctor.findViewById(R.id.uploadDoctorLayout).getVisibility());
    }

    @Test
    public void uploadDoctorInfoShowsTheDoctorAndSwitchesToDetails() {
        // The doctor to show comes only from the "doctorId" extra; this screen loads it over the
        // network, hence the wait below.
        Intent intent = new Intent().putExtra("enter_type", 2).putExtra("doctorId", "20002");
        UploadDoctorInfoActivity activity = Robolectric.buildActivity(UploadDoctorInfoActivity.class, intent).setup().get();
        TestSupport.waitForNetwork();
        View root = activity.getWindow().getDecorView();
        assertEquals("李晓梅", content(root, R.id.nameItem));
        assertEquals("8(年)", content(root, R.id.orthodonticYearItem));
        assertEquals("浙江大学口腔医院正畸进修", content(root, R.id.studyNameItem));
        assertEquals("半年", content(root, R.id.studyTimeItem));
        assertEquals("直丝弓矫治技术", content(root, R.id.fixedApplianceItem));
        assertEquals("时代天使", content(root, R.id.invisalignItem));
        TextView detail = activity.findViewById(R.id.detialText);
        // The starting mode shows the summary: the first experience layout is shown, while
        // baseInfoTopOneLayout and experienceLayoutTwo are hidden.
        assertEquals(View.GONE, activity.findViewById(R.id.baseInfoTopOneLayout).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.experienceLayoutTwo).getVisibility());

        // Each click toggles the mode and relabels the button. After the first click it reads "概况"
        // with the detail layouts shown; a second click restores "详情" and the summary.
        detail.performClick();
        assertEquals("概况", detail.getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.baseInfoTopOneLayout).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.baseInfoTopTwoLayout).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.experienceLayoutOne).getVisibility());
        LinearLayout experience = activity.findViewById(R.id.experienceLayoutTwo);
        assertEquals(View.VISIBLE, experience.getVisibility());
        // texts flattens experienceLayoutTwo: plain TextViews give section headers and
        // InfoItemViews give "title content", so headers and entries alternate in child order.
        assertEquals("[进修经历, 浙江大学口腔医院正畸进修 半年, 正畸培训班, 直丝弓矫治技术培训班]", texts(experience).toString());

        detail.performClick();
        assertEquals("详情", detail.getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.experienceLayoutOne).getVisibility());
        assertEquals(View.GONE, experience.getVisibility());
    }

    @Test
    public void uploadDoctorInfoLeavesAMissingBirthDateEmpty() {
        // The birth field is removed from the stub record before the screen loads it, and the
        // birth row must then read as an empty string.
        StubServer.find("accounts", "doctorId", "20002").remove("doctorBirth");
        UploadDoctorInfoActivity activity = Robolectric.buildActivity(UploadDoctorInfoActivity.class,
                new Intent().putExtra("doctorId", "20002")).setup().get();
        TestSupport.waitForNetwork();
        assertEquals("李晓梅", content(activity.getWindow().getDecorView(), R.id.nameItem));
        assertEquals("", content(activity.getWindow().getDecorView(), R.id.birthItem));
    }

    @Test
    public void serviceProductsListsNamesAndDescriptions() {
        // The fetched ServiceDao goes under "ServiceData", where ServiceProductActivity reads it.
        MyApp.putToTransfer("ServiceData", fetch("restful/v1/getDiagnosisProduct.htm?diagnosisId=80002", ServiceDao.class));
        ServiceProductActivity activity = Robolectric.buildActivity(ServiceProductActivity.class).setup().get();
        assertEquals(View.GONE, activity.findViewById(R.id.emptyView).getVisibility());
        assertEquals("[隐形矫治方案设计, 含三维方案模拟视频, 数据分析]",
                texts((ViewGroup) activity.findViewById(R.id.contentLayout)).toString());
    }

    @Test
    public void serviceProductsShowTheEmptyViewForACaseWithout() {
        // EOT case 60003 has no products, so the empty view shows and no rows are added.
        MyApp.putToTransfer("ServiceData", fetch("eot/restful/v1/getEotDiagnosisProduct.htm?diagnosisId=60003", ServiceDao.class));
        ServiceProductActivity activity = Robolectric.buildActivity(ServiceProductActivity.class).setup().get();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.emptyView).getVisibility());
        assertEquals(0, ((ViewGroup) activity.findViewById(R.id.contentLayout)).getChildCount());
    }

    /** The texts of the rows: TextViews as they are, InfoItemViews as "title content". */
    private static List<String> texts(ViewGroup group) {
        // Children that are neither InfoItemView nor TextView are skipped. InfoItemView is tested
        // first, so it is always rendered as title plus content.
        List<String> out = new ArrayList<>();
        for (int i = 0; i < group.getChildCount(); i++) {
            View v = group.getChildAt(i);
            if (v instanceof InfoItemView) {
                out.add(((InfoItemView) v).getTitle() + " " + ((InfoItemView) v).getContent());
            } else if (v instanceof TextView) {
                out.add(((TextView) v).getText().toString());
            }
        }
        return out;
    }
}

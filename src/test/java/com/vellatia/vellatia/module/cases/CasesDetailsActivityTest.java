/*
 * Tests CasesDetailsActivity, which lists a case's parts as rows in contentLayout, each tagged
 * with its label, and opens one screen per row. open turns a StubServer record into the bean a
 * list row would hand over, builds the activity with the matching enter_type, and waits for its
 * requests. Type 1 uses a CasePhaseRestfulDtosBean under "cases_detail"; any other type uses an
 * EotInfoDao.DataBean under "rectification_detail". row finds a row by its tag, tap clicks it and
 * returns the started Intent, and labels joins all tags in order. Tests cover the role-dependent
 * row set, the extras each screen receives, the storage-permission gate, the EOT review dots and a
 * failing request.
 */
package com.vellatia.vellatia.module.cases;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.vellatia.vellatia.R;
import com.vellatia.vellatia.TestSupport;
import com.vellatia.vellatia.app.MyApp;
import com.vellatia.vellatia.module.cases.bean.CasesDataInfoDao;
import com.vellatia.vellatia.module.cases.bean.EotInfoDao;
import com.vellatia.vellatia.module.cases.bean.ServiceDao;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

import stubserver.StubServer;

import static com.vellatia.vellatia.module.cases.ListSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CasesDetailsActivityTest {

    private CasesDetailsActivity detail;

    @Before
    public void setUp() {
        TestSupport.startServer();
    }

    /** The detail of a case as a list row hands it over (transfer, enter_type). */
    private void open(String key, String diagnosisId, int type) {
        JsonObject record = StubServer.find(key, "diagnosisId", diagnosisId);
        // Any type other than 1 takes the EOT key and class, so the key and bean class always stay
        // paired.
        MyApp.putToTransfer(type == 1 ? "cases_detail" : "rectification_detail", new Gson().fromJson(record,
                type == 1 ? CasesDataInfoDao.DataBean.CasePhaseRestfulDtosBean.class : EotInfoDao.DataBean.class));
        detail = Robolectric.buildActivity(CasesDetailsActivity.class, new Intent().putExtra("enter_type", type)).setup().get();
        TestSupport.waitForNetwork();
    }

    private View row(String label) {
        // findViewWithTag searches the whole contentLayout subtree; a missing label yields null,
        // and tap would then throw a NullPointerException.
        return detail.findViewById(R.id.contentLayout).findViewWithTag(label);
    }

    /** Taps a row and returns the screen it started, or null. */
    private Intent tap(String label) {
        row(label).performClick();
        // getNextStartedActivity returns null when nothing was started, and consumes the Intent it
        // returns.
        return shadowOf(detail).getNextStartedActivity();
    }

    private static void assertScreen(Class<?> screen, Intent intent) {
        assertEquals(screen.getName(), intent.getComponent().getClassName());
    }

    private String labels() {
        LinearLayout content = detail.findViewById(R.id.contentLayout);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < content.getChildCount(); i++) {
            // Tags are joined with spaces and trim drops the last one; a row without a tag would
            // appear as "null".
            out.append(content.getChildAt(i).getTag()).append(' ');
        }
        return out.toString().trim();
    }

    @Test
    public void anExpertOpensEachPartOfADoctorsCase() throws Exception {
        TestSupport.signIn("expert", "expert123");
        open("cases", "80002", 1);
        assertEquals("林雨桐", text(detail.findViewById(R.id.topLayout), R.id.myNameText));
        assertEquals("女   ZJ80002", text(detail.findViewById(R.id.topLayout), R.id.myHospitalText));
        // For the expert the submitting-doctor row comes first; on the doctor's own case it is
        // missing.
        assertEquals("提交医生信息 服务产品 临床资料 资料分析 治疗方案 治疗进展", labels());
        assertEquals("李晓梅", text(row("提交医生信息"), R.id.itemText2));
        // The service row's second text is the first product name cut short with "...".
        assertEquals("隐形矫治方案设计...", text(row("服务产品"), R.id.itemText2));

        detail.findViewById(R.id.topLayout).performClick();
        assertScreen(PatientInfoActivity.class, shadowOf(detail).getNextStartedActivity());
        Intent doctor = tap("提交医生信息");
        assertScreen(UploadDoctorInfoActivity.class, doctor);
        assertEquals(1, doctor.getIntExtra("enter_type", 0));
        assertEquals("20002", doctor.getStringExtra("doctorId"));
        assertScreen(ServiceProductActivity.class, tap("服务产品"));
        // Opening service products leaves a ServiceDao with 2 entries under "ServiceData" for
        // ServiceProductActivity.
        assertEquals(2, ((ServiceDao) MyApp.getFromTransfer("ServiceData")).getData().size());
        Intent clinical = tap("临床资料");
        assertScreen(ClinicalDoucmentActivity.class, clinical);
        assertEquals("80002", clinical.getStringExtra("diagnosisId"));

        // data analysis asks for storage first and opens nothing until it is granted
        assertEquals(android.content.pm.PackageManager.ACTION_REQUEST_PERMISSIONS, tap("资料分析").getAction());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Intent analysis = tap("资料分析");
        assertScreen(DataAnalysisActivity.class, analysis);
        assertEquals(1, analysis.getIntExtra("enter_type", 0));
        assertEquals("80002", analysis.getStringExtra("diagnosisId"));

        Intent plans = tap("治疗方案");
        assertScreen(TreatMentListActivity.class, plans);
        // Four extras are compared in one list; dictStatusId is a long extra and the others are
        // strings.
        assertEquals(Arrays.asList("80002", "20002", 103L, "3"), Arrays.asList(plans.getStringExtra("diagnosisId"),
                plans.getStringExtra("doctorId"), plans.getLongExtra("dictStatusId", 0), plans.getStringExtra("caseVersion")));
        Intent progress = tap("治疗进展");
        assertScreen(TreatMentProgressListActivity.class, progress);
        assertEquals(1, progress.getIntExtra("enter_type", 0));
        assertEquals("80002", progress.getStringExtra("diagnosisId"));
    }

    @Test
    public void aDoctorsOwnOldFormatCaseOpensTheOldClinicalData() throws Exception {
        TestSupport.signIn("doctor", "doctor123");
        open("cases", "80001", 1);
        assertEquals("服务产品 临床资料 资料分析 治疗方案 治疗进展", labels());
        Intent clinical = tap("临床资料");
        // Case 80001 opens ClinicalDataActivity instead of ClinicalDoucmentActivity, and its plans
        // get caseVersion "2" instead of "3".
        assertScreen(ClinicalDataActivity.class, clinical);
        assertEquals("80001", clinical.getStringExtra("diagnosisId"));
        assertEquals("2", tap("治疗方案").getStringExtra("caseVersion"));
    }

    @Test
    public void theEotDetailShowsTheReviewDotsAndClearsThemOnReturn() throws Exception {
        TestSupport.signIn("expert", "expert123");
        open("eotCases", "80101", 2);
        // The EOT header adds a second line naming the guiding expert.
        assertEquals("男   EOT80001\n指导专家：王建国", text(detail.findViewById(R.id.topLayout), R.id.myHospitalText));
        assertEquals(View.VISIBLE, row("治疗方案").findViewById(R.id.redRingImage).getVisibility());
        assertEquals(View.GONE, row("治疗进展").findViewById(R.id.redRingImage).getVisibility());
        assertScreen(EotClinicalDataActivity.class, tap("临床资料"));
        Intent progress = tap("治疗进展");
        assertEquals(2, progress.getIntExtra("enter_type", 0));
        assertEquals(false, progress.getBooleanExtra("isNeedExamineProgress", true));
        Intent plan = tap("治疗方案");
        assertScreen(EotTreatMentActivity.class, plan);
        // PlanNeedAudit is 1 while the plan row shows its dot; the failing-request test gets 0.
        assertEquals(1, plan.getIntExtra("PlanNeedAudit", 0));
        assertEquals("80101", plan.getStringExtra("diagnosisId"));

        // the expert gave his advice there: back with RESULT_OK the dot goes and the list is told
        for (JsonElement item : StubServer.find("eotPlans", "diagnosisId", "80101").getAsJsonArray("items")) {
            // Item 550 of the stub plan gets a value before the plan screen returns RESULT_OK.
            // After the reload the dot is gone, and the detail's own result becomes RESULT_OK.
            if (item.getAsJsonObject().get("itemCode").getAsInt() == 550) {
                item.getAsJsonObject().addProperty("itemValue", "同意该方案");
            }
        }
        shadowOf(detail).receiveResult(plan, Activity.RESULT_OK, null);
        TestSupport.waitForNetwork();
        assertEquals(View.GONE, row("治疗方案").findViewById(R.id.redRingImage).getVisibility());
        assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());
    }

    @Test
    public void aFailedRequestClosesTheDialogAndSaysWhy() throws Exception {
        TestSupport.signIn("expert", "expert123");
        // A copy with an id the stub does not hold makes the detail's request fail. The error
        // dialog shows the server's message and the progress dialog is closed.
        JsonObject record = StubServer.find("eotCases", "diagnosisId", "80101").deepCopy();
        record.addProperty("diagnosisId", "99999");
        MyApp.putToTransfer("rectification_detail", new Gson().fromJson(record, EotInfoDao.DataBean.class));
        detail = Robolectric.buildActivity(CasesDetailsActivity.class, new Intent().putExtra("enter_type", 2)).setup().get();
        TestSupport.waitForNetwork();
        assertEquals("病例不存在", ClinicalDataActivityTest.dialogMessage());
        assertFalse(progressShown());
        // The default of -1 makes 0 prove the extra was sent with 0.
        assertEquals(0, tap("治疗方案").getIntExtra("PlanNeedAudit", -1));
    }

    /**
     * True only for a ProgressDialog still showing; shown and dismissed dialogs do not count.
     */
    static boolean progressShown() {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof ProgressDialog && d.isShowing()) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void aProgressWaitingForTheExpertIsMarked() throws Exception {
        TestSupport.signIn("expert", "expert123");
        open("eotCases", "51001", 2);
        assertEquals(View.VISIBLE, row("治疗进展").findViewById(R.id.redRingImage).getVisibility());
        // The default false makes true prove that the progress screen is told to review.
        assertEquals(true, tap("治疗进展").getBooleanExtra("isNeedExamineProgress", false));
    }
}

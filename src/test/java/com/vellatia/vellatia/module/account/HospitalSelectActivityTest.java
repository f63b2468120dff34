/*
 * Drives HospitalSelectActivity, which the expert account reaches after signing in. pick opens a
 * row's list and taps one entry, and the tests check the hospital and office texts this changes. A
 * hospital not open to the account gives an error dialog. A valid pick finishes both screens,
 * opens CasesMainActivity and shows the rectification button. Opening the screen with no intent
 * data gives an empty list.
 */
package com.vellatia.vellatia.module.account;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.vellatia.vellatia.R;
import com.vellatia.vellatia.TestSupport;
import com.vellatia.vellatia.app.MyApp;
import com.vellatia.vellatia.module.cases.CasesMainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HospitalSelectActivityTest {

    @Before
    public void setUp() {
        TestSupport.startServer();
    }

    /** Opens a list row and taps the entry at position. */
    private static void pick(HospitalSelectActivity select, int row, int list, int position) {
        select.findViewById(row).performClick();
        ListView listView = select.findViewById(list);
        // performItemClick needs a row view, so one is built from the adapter. The position is
        // also passed as the item id.
        listView.performItemClick(listView.getAdapter().getView(position, null, listView), position, position);
    }

    private static String text(HospitalSelectActivity select, int id) {
        return ((TextView) select.findViewById(id)).getText().toString();
    }

    @Test
    public void aHospitalWithoutOfficesLeavesTheOfficeEmpty() {
        // the first hospital's only office is gone
        StubServer.find("accounts", "username", "expert").getAsJsonArray("offices").remove(0);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        LoginActivityTest.submit(login, "expert", "expert123");
        HospitalSelectActivity select = Robolectric.buildActivity(HospitalSelectActivity.class,
                shadowOf(login).getNextStartedActivity()).setup().get();
        assertEquals("北京华康口腔医院", text(select, R.id.hospitalText));
        assertEquals("", text(select, R.id.officeText));
        // Picking another hospital fills in its first office, and going back to hospital 0 empties
        // the office again instead of keeping the old one.
        pick(select, R.id.zoneLayout, R.id.zoneListView, 1);
        assertEquals("口腔综合科", text(select, R.id.officeText));
        pick(select, R.id.zoneLayout, R.id.zoneListView, 0);
        assertEquals("", text(select, R.id.officeText));
    }

    @Test
    public void opensWithoutHandedOverHospitals() {
        HospitalSelectActivity select = Robolectric.buildActivity(HospitalSelectActivity.class).setup().get();
        // With no hospitals in the intent the list is empty, and the screen still opens.
        assertEquals(0, ((ListView) select.findViewById(R.id.zoneListView)).getAdapter().getCount());
    }

    @Test
    public void theExpertPicksAHospitalAndAnOffice() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        LoginActivityTest.submit(login, "expert", "expert123");
        Intent intent = shadowOf(login).getNextStartedActivity();
        assertEquals(HospitalSelectActivity.class.getName(), intent.getComponent().getClassName());
        HospitalSelectActivity select = Robolectric.buildActivity(HospitalSelectActivity.class, intent).setup().get();
        assertEquals(View.VISIBLE, select.findViewById(R.id.contentLayout).getVisibility());
        // The expert account has two hospitals.
        assertEquals(2, ((ListView) select.findViewById(R.id.zoneListView)).getAdapter().getCount());

        // the second hospital is not open to the account
        pick(select, R.id.zoneLayout, R.id.zoneListView, 1);
        assertEquals("北京华康口腔医院（朝阳分院）", text(select, R.id.hospitalText));
        assertEquals("口腔综合科", text(select, R.id.officeText));
        select.findViewById(R.id.loginBtn).performClick();
        TestSupport.waitForNetwork();
        // takeMessage also closes the dialog, so the later steps start with no dialog open.
        assertEquals(select.getString(R.string.net_error_no_guarnt), LoginActivityTest.takeMessage());

        pick(select, R.id.zoneLayout, R.id.zoneListView, 0);
        pick(select, R.id.officeLayout, R.id.departListView, 0);
        assertEquals("北京华康口腔医院", text(select, R.id.hospitalText));
        assertEquals("正畸科", text(select, R.id.officeText));
        select.findViewById(R.id.loginBtn).performClick();
        TestSupport.waitForNetwork();
        assertTrue(select.isFinishing());
        // Finishing the sign-in screen as well shows that a confirmed choice ends the whole
        // sign-in flow.
        assertTrue(login.isFinishing());
        Intent main = shadowOf(select).getNextStartedActivity();
        assertEquals(CasesMainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals("20001", MyApp.getMyApplication().getDoctorId());
        CasesMainActivity cases = Robolectric.buildActivity(CasesMainActivity.class, main).setup().get();
        TestSupport.waitForNetwork();
        // Visible for this account, unlike the account in SplashActivityTest.
        assertEquals(View.VISIBLE, cases.findViewById(R.id.rectificationBtn).getVisibility());
    }
}

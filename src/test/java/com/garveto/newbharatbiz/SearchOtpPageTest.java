/*
 * Drives the phone and OTP sign-in of a search in SearchOtpPage: each test starts the page with
 * the same search extras, fills the phone or OTP field and clicks its buttons, then checks the
 * toast shown, what was stored in prefs, or the intent of the next screen.
 */
package com.garveto.newbharatbiz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import backend.BackendServer;

import com.garveto.newbharatbiz.Activity.SearchListPage;
import com.garveto.newbharatbiz.Activity.SearchOtpPage;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class SearchOtpPageTest extends BackendTest {
    /**
     * Its place_id and coordinates match the server's seeded Shivaji Nagar place, and the list
     * page must get place_id and address back unchanged.
     */
    static final Intent SEARCH = new Intent().putExtra("service_id", "1").putExtra("service_name", "Electrician")
            .putExtra("address", "Shivaji Nagar Road, Pune").putExtra("place_id", "P1")
            .putExtra("latitude", "18.5308").putExtra("longitude", "73.8475");

    @Test
    public void refusesAnEmptyOrShortPhone() {
        SearchOtpPage page = start(SearchOtpPage.class, SEARCH);
        page.findViewById(R.id.ok).performClick();
        waitForToast("Enter phone no");
        ((EditText) page.findViewById(R.id.phone)).setText("98765");
        page.findViewById(R.id.ok).performClick();
        waitForToast("Enter 10 digit phone no");
        // Still hidden after both refusals, so neither short input reached the OTP step.
        assertEquals(View.GONE, page.findViewById(R.id.otp_layout).getVisibility());
    }

    /** OTP sent and counted down; a wrong one refused; the right one signs in and opens the list. */
    @Test
    public void rightOtpCreatesTheUserAndOpensTheList() {
        SearchOtpPage page = start(SearchOtpPage.class, SEARCH);
        // The server's OTP is four digits, zero-padded, so a draw of 42 is sent as 0042.
        String otp = requestOtp(page, "9000000002");
        assertEquals(View.VISIBLE, page.findViewById(R.id.otp_layout).getVisibility());
        EditText field = page.findViewById(R.id.otp);
        field.setText(wrongOtp(otp));
        page.findViewById(R.id.submit).performClick();
        waitForToast("You have entered wrong OTP");

        field.setText(otp);
        page.findViewById(R.id.submit).performClick();
        waitFor(page::isFinishing);
        assertEquals("9000000002", prefs.getValue_string("phone"));
        // Ids come from the server's running counter, so the test checks only that a string of
        // digits was stored, not its value.
        assertTrue(prefs.getValue_string("user_id").matches("\\d+"));
        SearchListPage list = startNext(page, SearchListPage.class);
        assertEquals("P1", list.getIntent().getStringExtra("place_id"));
        assertEquals("Shivaji Nagar Road, Pune", list.getIntent().getStringExtra("address"));
    }

    /** With the server down, signing in says so and closes its progress dialog. */
    @Test
    public void serverDownClosesTheProgress() {
        SearchOtpPage page = start(SearchOtpPage.class, SEARCH);
        ((EditText) page.findViewById(R.id.otp)).setText(requestOtp(page, "9000000004"));
        // Stopped after the OTP was sent, so only the submit request meets no server.
        BackendServer.stop();
        page.findViewById(R.id.submit).performClick();
        waitForToast("Check your network connection.");
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}

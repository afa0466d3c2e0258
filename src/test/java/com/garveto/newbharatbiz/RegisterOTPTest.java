/*
 * Drives RegisterOTP, which confirms a provider's service registration with an OTP, against the
 * test backend. The registration extras come from one builder. Each test requests an OTP through
 * BackendTest, types it and submits, then checks the toast, the confirmation dialog and the
 * ProfilePage that follows. The tests cover a wrong then a right OTP, registering the same service
 * again unchanged and changed, a dead server on submit and on resend, and refusing a sixth service
 * for one phone. Each test uses its own phone number.
 */
package com.garveto.newbharatbiz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import backend.BackendServer;

import com.garveto.newbharatbiz.Activity.ProfilePage;
import com.garveto.newbharatbiz.Activity.RegisterOTP;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class RegisterOTPTest extends BackendTest {

    /** The registration extras for a provider in Delhi, out of the Pune searches' reach. */
    static Intent registration(String phone, String serviceId, String description) {
        // Only phone, service id and description change between calls. An empty phone leaves the
        // page to ask for one, which registersThenShowsTheProfile relies on.
        return new Intent().putExtra("service_id", serviceId).putExtra("user_name", "Ravi Kumar")
                .putExtra("business_name", "Ravi Repairs").putExtra("phone", phone).putExtra("email", "ravi@example.com")
                .putExtra("latitude", "28.6139").putExtra("longitude", "77.2090").putExtra("place_id", "")
                .putExtra("adhaar_no", "123412341234").putExtra("description", description).putExtra("address", "Karol Bagh, Delhi")
                .putExtra("landmark", "Metro station").putExtra("category_id", "1").putExtra("country", "India")
                .putExtra("state", "Delhi").putExtra("city", "New Delhi");
    }

    /** Gets the OTP for the registration and submits it. */
    RegisterOTP submitWithOtp(Intent registration) {
        // The OTP is requested for the phone in the extras, so that phone must not be empty here.
        RegisterOTP page = start(RegisterOTP.class, registration);
        ((EditText) page.findViewById(R.id.otp)).setText(requestOtp(page, registration.getStringExtra("phone")));
        page.findViewById(R.id.submit).performClick();
        return page;
    }

    /** The form gave no phone, so the provider types one: that phone is registered and shown. */
    @Test
    public void registersThenShowsTheProfile() {
        RegisterOTP page = start(RegisterOTP.class, registration("", "1", "Wiring and repairs"));
        // The typed phone replaces the empty extra, and the profile later shows this number, so it
        // is the one that gets registered.
        String otp = requestOtp(page, "9111111111");
        EditText field = page.findViewById(R.id.otp);
        // wrongOtp gives a code other than the real one. It must be refused with a toast before
        // the real code is tried.
        field.setText(wrongOtp(otp));
        page.findViewById(R.id.submit).performClick();
        waitForToast("You have entered wrong OTP");

        field.setText(otp);
        page.findViewById(R.id.submit).performClick();
        // A successful submit shows a dialog, and its ok leads to the success toast and
        // ProfilePage.
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
        waitForToast("Service added successfully");
        ProfilePage profile = startNext(page, ProfilePage.class);
        assertEquals("Name : Ravi Kumar", ((TextView) profile.findViewById(R.id.name)).getText().toString());
        assertEquals("Business Name : Ravi Repairs", ((TextView) profile.findViewById(R.id.business_name)).getText().toString());
        assertEquals("Phone No : 9111111111", ((TextView) profile.findViewById(R.id.phone)).getText().toString());
        assertEquals("Description : Wiring and repairs", ((TextView) profile.findViewById(R.id.description)).getText().toString());
    }

    /** The same service again: Present when nothing changed, Update (and the profile) when it did. */
    @Test
    public void sameServiceAgainIsPresentOrUpdated() {
        submitWithOtp(registration("9222222222", "2", "Pipes"));
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        // Cleared so that later waits only see dialogs from later submits.
        ShadowDialog.reset();

        submitWithOtp(registration("9222222222", "2", "Pipes"));
        // With identical details there is only a toast, with no update and no dialog.
        waitForToast("This service is already registered.");

        RegisterOTP page = submitWithOtp(registration("9222222222", "2", "Pipes and taps"));
        waitForToast("Your service details are updated.");
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.ok).performClick();
        // After ok, prefs hold the new description, and ProfilePage opens next.
        assertEquals("Pipes and taps", prefs.getValue_string("description"));
        startNext(page, ProfilePage.class);
    }

    /** With the server down, registering and resending each say so and give the form back. */
    @Test
    public void serverDownGivesTheFormBack() {
        RegisterOTP page = start(RegisterOTP.class, registration("9444444444", "1", "Wiring"));
        ((EditText) page.findViewById(R.id.otp)).setText(requestOtp(page, "9444444444"));
        // Stopped after the OTP has been fetched, so only submit and resend hit the dead server.
        BackendServer.stop();
        // Both buttons are tried in turn on the same page, so the second click depends on the
        // first failure having given the form back.
        for (int id : new int[] {R.id.submit, R.id.resend}) {
            page.findViewById(id).performClick();
            waitForToast("Check your network connection.");
            // After each failure the form is visible, the progress view is hidden and resend is
            // offered again.
            assertEquals(View.VISIBLE, page.findViewById(R.id.linearlayout).getVisibility());
            assertEquals(View.GONE, page.findViewById(R.id.prgsdialog).getVisibility());
            assertEquals(View.VISIBLE, page.findViewById(R.id.resend).getVisibility());
        }
    }

    @Test
    public void sixthServiceIsRefused() {
        // Services 1 to 5 for one phone each succeed and show a dialog. The reset before each
        // submit makes the wait see the new dialog.
        for (int service = 1; service <= 5; service++) {
            ShadowDialog.reset();
            submitWithOtp(registration("9333333333", String.valueOf(service), "Service " + service));
            waitFor(() -> ShadowDialog.getLatestDialog() != null);
        }
        ShadowDialog.reset();
        submitWithOtp(registration("9333333333", "6", "Service 6"));
        // The sixth service gets the limit toast, and no dialog appears.
        waitForToast("You have already registered 5 services.If you want to register this service, then you have to deactivate one service.");
        assertTrue(ShadowDialog.getLatestDialog() == null);
    }
}

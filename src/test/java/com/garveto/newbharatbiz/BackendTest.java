package com.garveto.newbharatbiz;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import backend.BackendServer;

import com.garveto.newbharatbiz.Util.ServerLinks;
import com.garveto.newbharatbiz.Util.SharedPreferenceClass;

import java.net.URI;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Starts the backend stand-in where ServerLinks points, plays the device (its id, and a geocoder
 * that places every location in Pune), and waits for Volley's answers on the main looper.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = BackendTest.DeviceGeocoder.class)
public abstract class BackendTest {
    protected BackendServer backend;
    protected SharedPreferenceClass prefs;

    @Before
    public void startBackend() throws Exception {
        backend = BackendServer.start(URI.create(ServerLinks.BASE_URL).getPort());
        backend.setAdDecision(0, 0);
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "device-1");
        prefs = new SharedPreferenceClass(RuntimeEnvironment.getApplication());
    }

    @Implements(Geocoder.class)
    public static class DeviceGeocoder {
        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            Address address = new Address(Locale.US);
            address.setAddressLine(0, "Shivaji Nagar Road, Pune");
            address.setLocality("Pune");
            address.setSubAdminArea("Pune");
            address.setAdminArea("Maharashtra");
            address.setCountryName("India");
            return Collections.singletonList(address);
        }
    }

    protected static <T extends Activity> T start(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** The screen started next by this one, built and shown as Android would. */
    protected static <T extends Activity> T startNext(Activity from, Class<T> screen) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertTrue(String.valueOf(next), next != null && next.getComponent().getClassName().equals(screen.getName()));
        return start(screen, next);
    }

    /** Runs the main looper until the condition holds, failing after ten seconds. */
    protected static void waitFor(BooleanSupplier condition) {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    protected static void waitForToast(String text) {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Asks the sign-in or registration screen for an OTP for the phone; returns the one sent. */
    protected String requestOtp(Activity page, String phone) {
        ((EditText) page.findViewById(R.id.phone)).setText(phone);
        page.findViewById(R.id.ok).performClick();
        TextView counter = page.findViewById(R.id.counter);
        waitFor(() -> counter.getText().toString().startsWith("Remaining time : "));
        return backend.otpSentTo(phone);
    }

    protected static String wrongOtp(String otp) {
        return String.format(Locale.US, "%04d", (Integer.parseInt(otp) + 1) % 10000);
    }

    /** Taps the first row's delete and confirms it. */
    protected static void removeFirst(RecyclerView list) {
        row(list, 0).findViewById(R.id.delete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /** The laid-out row at this position of the list, once the list has it. */
    protected static View row(RecyclerView list, int position) {
        waitFor(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }
}

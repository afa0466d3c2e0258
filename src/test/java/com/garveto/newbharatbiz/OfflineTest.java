/*
 * Sets the active network to null, then drives three screens to the point where each would contact
 * the server. Each must then open NoInternetConnevtionActivity and show a network toast. The
 * search list does this on start. The OTP page does it after a phone is typed and ok is pressed.
 * The search page does it on submit, once an address and a phone are stored.
 */
package com.garveto.newbharatbiz;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.widget.EditText;

import com.garveto.newbharatbiz.Activity.NoInternetConnevtionActivity;
import com.garveto.newbharatbiz.Activity.SearchListPage;
import com.garveto.newbharatbiz.Activity.SearchModulePage;
import com.garveto.newbharatbiz.Activity.SearchOtpPage;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class OfflineTest extends BackendTest {

    /**
     * Shared check: the next screen started from the given screen is the no-internet one, and the
     * network toast has appeared.
     */
    static void assertOpensNoInternet(Activity screen) {
        startNext(screen, NoInternetConnevtionActivity.class);
        waitForToast("Check your network connection");
    }

    @Test
    public void screensOpenNoInternetWithoutANetwork() {
        // Set before any screen starts, so every network check in this test finds no connection.
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        assertOpensNoInternet(start(SearchListPage.class, SearchListPageTest.search("1", "Electrician")));

        SearchOtpPage otp = start(SearchOtpPage.class, SearchOtpPageTest.SEARCH);
        ((EditText) otp.findViewById(R.id.phone)).setText("9000000003");
        otp.findViewById(R.id.ok).performClick();
        assertOpensNoInternet(otp);

        // Stored so that submit passes the place check, and the stored phone skips the OTP step
        // and goes on to the network call.
        prefs.setValue_string("ADDRESS", "Shivaji Nagar Road, Pune");
        prefs.setValue_string("phone", "9000000003");
        SearchModulePage page = start(SearchModulePage.class, SearchModulePageTest.ELECTRICIAN);
        page.findViewById(R.id.submit).performClick();
        assertOpensNoInternet(page);
    }
}

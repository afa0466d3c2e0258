/*
 * Tests SearchListDetails, the screen for one provider opened from the electrician search list,
 * against the test backend. The shared openDetails helper, also used by the favourites test,
 * reaches it by clicking the first row. The tests save to favourites twice, save with the server
 * stopped, confirm a call, share the provider as text, and send a report through
 * ReportListingActivity.
 */
package com.garveto.newbharatbiz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import backend.BackendServer;

import com.garveto.newbharatbiz.Activity.ReportListingActivity;
import com.garveto.newbharatbiz.Activity.SearchListDetails;
import com.garveto.newbharatbiz.Activity.SearchListPage;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

public class SearchListDetailsTest extends BackendTest {

    /** The details of the nearest electrician, opened from the search list once its ad toast is shown. */
    static SearchListDetails openDetails() {
        // A search for service id 1, named Electrician, built on SearchOtpPageTest.SEARCH.
        SearchListPage page = start(SearchListPage.class, SearchListPageTest.search("1", "Electrician"));
        RecyclerView list = page.findViewById(R.id.recycler_view);
        waitForToast("no ad");
        // Row 0 is the nearest provider, named Electrician 1 in the other tests.
        row(list, 0).findViewById(R.id.card_view).performClick();
        return startNext(page, SearchListDetails.class);
    }

    @Test
    public void saveOnceThenAlreadySaved() {
        prefs.setValue_string("user_id", "u-save");
        SearchListDetails details = openDetails();
        details.findViewById(R.id.save).performClick();
        waitForToast("Added to favourite list successfully.");
        // A second save of the same provider is refused, so favourites hold it only once.
        details.findViewById(R.id.save).performClick();
        waitForToast("You have already added to your favourite list.");
    }

    /** With the server down, saving says so and shows the details again. */
    @Test
    public void saveWithTheServerDownShowsTheDetailsAgain() {
        SearchListDetails details = openDetails();
        // Stopped after the details are open, so only the save hits the dead server.
        BackendServer.stop();
        details.findViewById(R.id.save).performClick();
        waitForToast("Check your network connection.");
        assertEquals(View.VISIBLE, details.findViewById(R.id.linearlayout).getVisibility());
        // After the failure the details layout is shown again and the progress view is hidden.
        assertEquals(View.GONE, details.findViewById(R.id.prgsdialog).getVisibility());
    }

    /** The call is confirmed, saves the provider and dials 0 and the phone. */
    @Test
    public void confirmedCallSavesAndDials() {
        prefs.setValue_string("user_id", "u-call");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        SearchListDetails details = openDetails();
        details.findViewById(R.id.call).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.ok).performClick();
        // The dial intent uses the provider's phone with a 0 in front.
        Intent call = shadowOf(details).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:09800000011", call.getDataString());
        // The confirmed call also adds the provider to favourites, which this toast reports.
        waitForToast("This is added to favourite list.");
    }

    @Test
    public void shareSendsTheProviderAsText() {
        SearchListDetails details = openDetails();
        details.findViewById(R.id.img_share).performClick();
        Intent share = shadowOf(details).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // Only the start of the text is checked: service name, provider name and the start of the
        // address, each on its own line.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith(
                "Service Name : Electrician\nService Provider Name : Electrician 1\nAddress : Plot "));
    }

    /** The report needs a reason; then it is sent and the screen closes. */
    @Test
    public void reportNeedsAReasonThenIsSent() {
        SearchListDetails details = openDetails();
        details.findViewById(R.id.report_listing).performClick();
        ReportListingActivity report = startNext(details, ReportListingActivity.class);
        // The report screen receives the same id extra as the details screen.
        assertEquals(details.getIntent().getStringExtra("id"), report.getIntent().getStringExtra("id"));
        report.findViewById(R.id.send).performClick();
        // An empty reason is refused with a toast.
        waitForToast("Enter the reason");
        ((EditText) report.findViewById(R.id.reason)).setText("Wrong phone number");
        report.findViewById(R.id.send).performClick();
        waitForToast("Reported successfully");
        // Once the report is sent, the report screen finishes.
        assertTrue(report.isFinishing());
    }
}

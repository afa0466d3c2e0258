/*
 * Tests SearchListPage, which lists providers for a service, against the test backend. Searches
 * are built from SearchOtpPageTest.SEARCH plus service extras. The tests cover paging on scroll
 * and opening a row, the dialog for an empty result, poking twice, and a dead server on a poke and
 * on the first load. They also cover how the backend's ad decision chooses between a dialog
 * without ad_image and a place ad. Most tests wait for the no-ad toast before touching rows.
 */
package com.garveto.newbharatbiz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import backend.BackendServer;

import com.garveto.newbharatbiz.Activity.SearchListDetails;
import com.garveto.newbharatbiz.Activity.SearchListPage;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class SearchListPageTest extends BackendTest {

    /**
     * Copies SEARCH and adds the service id and name. The other test classes build their searches
     * from this.
     */
    static Intent search(String serviceId, String serviceName) {
        return new Intent(SearchOtpPageTest.SEARCH).putExtra("service_id", serviceId).putExtra("service_name", serviceName);
    }

    /** Nearest first, a second page on scroll, and a row opens its details. */
    @Test
    public void listsProvidersNearestFirstPageByPage() {
        SearchListPage page = start(SearchListPage.class, search("1", "Electrician"));
        RecyclerView list = page.findViewById(R.id.recycler_view);
        waitFor(() -> list.getAdapter() != null);
        // The first page holds 5 rows, with the nearest provider first.
        assertEquals(5, list.getAdapter().getItemCount());
        assertEquals("M/S : Electrician 1", ((TextView) row(list, 0).findViewById(R.id.name)).getText().toString());
        assertEquals("M/S : Electrician 2", ((TextView) row(list, 1).findViewById(R.id.name)).getText().toString());
        waitForToast("no ad");
        // The count is still 5 after the ad toast, so the ad step adds no rows.
        assertEquals(5, list.getAdapter().getItemCount());

        // Scrolling to the last of the 5 rows loads the next page, which takes the count to 7. The
        // test waits for that count, not for a toast.
        list.scrollToPosition(4);
        waitFor(() -> list.getAdapter().getItemCount() == 7);
        list.scrollToPosition(6);
        // Row 6 is the last row of the second page, named Electrician 7.
        assertEquals("M/S : Electrician 7", ((TextView) row(list, 6).findViewById(R.id.name)).getText().toString());

        row(list, 6).findViewById(R.id.card_view).performClick();
        SearchListDetails details = startNext(page, SearchListDetails.class);
        assertEquals("Electrician", details.getIntent().getStringExtra("sname"));
        // The details intent carries the service name as sname, along with the provider's phone.
        assertEquals("9800000017", details.getIntent().getStringExtra("phone"));
    }

    @Test
    public void noProvidersShowsTheDialogAndOkCloses() {
        // Service 2 returns no providers here, so a dialog naming the service is shown.
        SearchListPage page = start(SearchListPage.class, search("2", "Plumber"));
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(((TextView) dialog.findViewById(R.id.no_result)).getText().toString().contains("Plumber"));
        // Ok both dismisses the dialog and finishes the page.
        dialog.findViewById(R.id.ok).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(page.isFinishing());
    }

    @Test
    public void pokeOnceThenAlreadyPoked() {
        prefs.setValue_string("user_id", "u-poke");
        SearchListPage page = start(SearchListPage.class, search("1", "Electrician"));
        RecyclerView list = page.findViewById(R.id.recycler_view);
        waitForToast("no ad");
        row(list, 0).findViewById(R.id.poke).performClick();
        waitForToast("You poked successfully");
        // A second poke of the same row is refused.
        row(list, 0).findViewById(R.id.poke).performClick();
        waitForToast("You have already poked");
    }

    /** With the server down, a poke and the first page each say so and take the spinner away. */
    @Test
    public void serverDownTakesTheSpinnerAway() {
        SearchListPage page = start(SearchListPage.class, search("1", "Electrician"));
        RecyclerView list = page.findViewById(R.id.recycler_view);
        waitForToast("no ad");
        BackendServer.stop();
        row(list, 0).findViewById(R.id.poke).performClick();
        waitForToast("Check your network connection.");
        // After a failed poke the list stays visible and the spinner is gone.
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.prgsdialog).getVisibility());

        // Cleared so the next wait cannot match the toast left by the poke.
        ShadowToast.reset();
        // A new page started with the server down fails on its first load and also hides the
        // spinner.
        page = start(SearchListPage.class, search("1", "Electrician"));
        waitForToast("Check your network connection.");
        assertEquals(View.GONE, page.findViewById(R.id.prgsdialog).getVisibility());
    }

    /** googleadv shows the interstitial, customad the place's own ad, neither says so. */
    @Test
    public void adDecisionPicksTheAd() {
        // With setAdDecision(1, 1) a dialog appears that has no ad_image view, unlike the place ad
        // checked below.
        backend.setAdDecision(1, 1);
        start(SearchListPage.class, search("1", "Electrician"));
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(null, ShadowDialog.getLatestDialog().findViewById(R.id.ad_image));

        ShadowDialog.reset();
        backend.setAdDecision(0, 1);
        // Country, state and district are stored before the page starts, so this half of the test
        // runs with a place set and the first half does not.
        prefs.setValue_string("COUNTRY_NAME", "India");
        prefs.setValue_string("STATE", "Maharashtra");
        prefs.setValue_string("DISTRICT", "Pune");
        SearchListPage page = start(SearchListPage.class, search("1", "Electrician"));
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        Dialog ad = ShadowDialog.getLatestDialog();
        assertTrue(ad.isShowing());
        // Clicking the ad image closes the dialog and starts an ACTION_VIEW intent for the ad's
        // link.
        ad.findViewById(R.id.ad_image).performClick();
        assertFalse(ad.isShowing());
        Intent link = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("https://example.com/pune-ad", link.getDataString());
    }
}

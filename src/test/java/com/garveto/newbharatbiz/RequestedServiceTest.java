/*
 * Tests RequestedService, the list of providers the user has poked, against the test backend. A
 * helper pokes a provider from the electrician search so that it appears in the list. One test
 * reviews it through AddReviewActivity, reopens the list to see the new rating and count, views
 * its details and removes it. The other stops the server before removing. Each test sets its own
 * user_id before poking.
 */
package com.garveto.newbharatbiz;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import backend.BackendServer;

import com.garveto.newbharatbiz.Activity.AddReviewActivity;
import com.garveto.newbharatbiz.Activity.RequestedService;
import com.garveto.newbharatbiz.Activity.RequestedServiceDetails;
import com.garveto.newbharatbiz.Activity.SearchListPage;

import org.junit.Test;

public class RequestedServiceTest extends BackendTest {

    /**
     * Returns the screen's list once its adapter is set, so callers can count rows without racing
     * the load.
     */
    static RecyclerView requested(RequestedService screen) {
        RecyclerView list = screen.findViewById(R.id.recycler_view);
        waitFor(() -> list.getAdapter() != null);
        return list;
    }

    /** The user pokes the electrician at this position of the search list. */
    void pokeFromTheSearch(String userId, int position) {
        prefs.setValue_string("user_id", userId);
        SearchListPage page = start(SearchListPage.class, SearchListPageTest.search("1", "Electrician"));
        RecyclerView results = page.findViewById(R.id.recycler_view);
        // Rows are clicked only after the ad toast, the same point the other search-list tests
        // wait for.
        waitForToast("no ad");
        row(results, position).findViewById(R.id.poke).performClick();
        waitForToast("You poked successfully");
    }

    /** A poked provider is listed, reviewed (its rating and count change), viewed and removed. */
    @Test
    public void pokedProviderIsReviewedViewedAndRemoved() {
        // Position 1 is the second electrician, the name the details check below expects.
        pokeFromTheSearch("u-requested", 1);

        RequestedService screen = start(RequestedService.class, null);
        RecyclerView list = requested(screen);
        assertEquals(1, list.getAdapter().getItemCount());
        row(list, 0).findViewById(R.id.review).performClick();
        AddReviewActivity review = startNext(screen, AddReviewActivity.class);
        // Submitting with no rating and no text is refused with a toast.
        review.findViewById(R.id.submit).performClick();
        waitForToast("Write your review");
        ((RatingBar) review.findViewById(R.id.rating)).setRating(4);
        ((EditText) review.findViewById(R.id.review)).setText("Quick and tidy");
        review.findViewById(R.id.submit).performClick();
        waitForToast("Review added");
        RecyclerView reviews = review.findViewById(R.id.recycler_view);
        assertEquals(1, reviews.getAdapter().getItemCount());
        assertEquals("Quick and tidy", ((TextView) row(reviews, 0).findViewById(R.id.review)).getText().toString());

        // A new RequestedService is started so that the rating and count include the review just
        // added.
        screen = start(RequestedService.class, null);
        list = requested(screen);
        // A single review of 4 gives an average of 4.0 and a count shown as [1].
        assertEquals(4.0f, ((RatingBar) row(list, 0).findViewById(R.id.total_rating)).getRating(), 0.01);
        assertEquals("[1]", ((TextView) row(list, 0).findViewById(R.id.total_review)).getText().toString());

        row(list, 0).findViewById(R.id.view).performClick();
        RequestedServiceDetails details = startNext(screen, RequestedServiceDetails.class);
        assertEquals("Name : Electrician 2", ((TextView) details.findViewById(R.id.name)).getText().toString());

        // After removeFirst the delete toast appears and the adapter has no rows left.
        removeFirst(list);
        waitForToast("Deleted successfully");
        assertEquals(0, list.getAdapter().getItemCount());
    }

    /** With the server down, removing says so and shows the list again, the provider still on it. */
    @Test
    public void removeWithTheServerDownShowsTheListAgain() {
        pokeFromTheSearch("u-requested-down", 0);
        RecyclerView list = requested(start(RequestedService.class, null));
        // Stopped after the list has loaded, so only the removal fails.
        BackendServer.stop();
        removeFirst(list);
        waitForToast("Check your network connection.");
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(1, list.getAdapter().getItemCount());
    }
}

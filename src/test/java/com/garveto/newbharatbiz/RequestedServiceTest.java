package com.garveto.newbharatbiz;

import static org.junit.Assert.assertEquals;

import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.garveto.newbharatbiz.Activity.AddReviewActivity;
import com.garveto.newbharatbiz.Activity.RequestedService;
import com.garveto.newbharatbiz.Activity.RequestedServiceDetails;
import com.garveto.newbharatbiz.Activity.SearchListPage;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class RequestedServiceTest extends BackendTest {

    static RecyclerView requested(RequestedService screen) {
        RecyclerView list = screen.findViewById(R.id.recycler_view);
        waitFor(() -> list.getAdapter() != null);
        return list;
    }

    /** A poked provider is listed, reviewed (its rating and count change), viewed and removed. */
    @Test
    public void pokedProviderIsReviewedViewedAndRemoved() {
        prefs.setValue_string("user_id", "u-requested");
        SearchListPage page = start(SearchListPage.class, SearchListPageTest.search("1", "Electrician"));
        RecyclerView results = page.findViewById(R.id.recycler_view);
        waitFor(() -> results.getAdapter() != null);
        row(results, 1).findViewById(R.id.poke).performClick();
        waitForToast("You poked successfully");

        RequestedService screen = start(RequestedService.class, null);
        RecyclerView list = requested(screen);
        assertEquals(1, list.getAdapter().getItemCount());
        row(list, 0).findViewById(R.id.review).performClick();
        AddReviewActivity review = startNext(screen, AddReviewActivity.class);
        review.findViewById(R.id.submit).performClick();
        waitForToast("Write your review");
        ((RatingBar) review.findViewById(R.id.rating)).setRating(4);
        ((EditText) review.findViewById(R.id.review)).setText("Quick and tidy");
        review.findViewById(R.id.submit).performClick();
        waitForToast("Review added");
        RecyclerView reviews = review.findViewById(R.id.recycler_view);
        assertEquals(1, reviews.getAdapter().getItemCount());
        assertEquals("Quick and tidy", ((TextView) row(reviews, 0).findViewById(R.id.name)).getText().toString());

        screen = start(RequestedService.class, null);
        list = requested(screen);
        assertEquals(4.0f, ((RatingBar) row(list, 0).findViewById(R.id.total_rating)).getRating(), 0.01);
        assertEquals("[1]", ((TextView) row(list, 0).findViewById(R.id.total_review)).getText().toString());

        row(list, 0).findViewById(R.id.view).performClick();
        RequestedServiceDetails details = startNext(screen, RequestedServiceDetails.class);
        assertEquals("Name : Electrician 2", ((TextView) details.findViewById(R.id.name)).getText().toString());

        row(list, 0).findViewById(R.id.delete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitForToast("Deleted successfully");
        assertEquals(0, list.getAdapter().getItemCount());
    }
}

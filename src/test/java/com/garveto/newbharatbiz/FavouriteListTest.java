/*
 * Tests the favourites screen end to end against the test backend from BackendTest. A provider is
 * saved from the search details, then FavouriteList is opened and its rows are checked. One test
 * calls the entry and then removes it. The other stops the server before removing and checks that
 * the entry and the list stay. Each test sets a different user_id before saving.
 */
package com.garveto.newbharatbiz;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import backend.BackendServer;

import com.garveto.newbharatbiz.Activity.FavouriteList;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

public class FavouriteListTest extends BackendTest {

    /** A provider saved from its details is listed; call after confirming; remove after confirming. */
    @Test
    public void savedProviderIsListedCalledAndRemoved() {
        prefs.setValue_string("user_id", "u-favourites");
        // Granted before the call click so that the dial intent checked below can start.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        SearchListDetailsTest.openDetails().findViewById(R.id.save).performClick();
        waitForToast("Added to favourite list successfully.");

        FavouriteList favourites = start(FavouriteList.class, null);
        RecyclerView list = favourites.findViewById(R.id.recycler_view);
        // Waits until the adapter exists before counting its rows.
        waitFor(() -> list.getAdapter() != null);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("Electrician 1", ((TextView) row(list, 0).findViewById(R.id.name)).getText().toString());

        row(list, 0).findViewById(R.id.call).performClick();
        // The call button first shows a confirmation dialog, and only its ok starts the dial.
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
        Intent call = shadowOf(favourites).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        // The number dialled is the provider's phone with a leading 0, which the details screen
        // test also expects.
        assertEquals("tel:09800000011", call.getDataString());

        removeFirst(list);
        waitForToast("Deleted successfully");
        assertEquals(0, list.getAdapter().getItemCount());
    }

    /** With the server down, removing says so and shows the list again, the provider still on it. */
    @Test
    public void removeWithTheServerDownShowsTheListAgain() {
        prefs.setValue_string("user_id", "u-favourites-down");
        SearchListDetailsTest.openDetails().findViewById(R.id.save).performClick();
        waitForToast("Added to favourite list successfully.");
        FavouriteList favourites = start(FavouriteList.class, null);
        RecyclerView list = favourites.findViewById(R.id.recycler_view);
        waitFor(() -> list.getAdapter() != null);
        // Stopped after the list has loaded, so only the remove request hits the dead server.
        BackendServer.stop();
        removeFirst(list);
        waitForToast("Check your network connection.");
        // After the failure the list is visible again and still holds the one provider.
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(1, list.getAdapter().getItemCount());
    }
}

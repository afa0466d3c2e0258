/*
 * Checks the category screen: the chosen category's services, a selected flag per position in
 * prefs, the empty and failing cases, and the extras passed on when a service is tapped.
 * Categories and services come from the server seed, where category 1 holds Electrician, Plumber
 * and Carpenter, category 2 Doctor, Dentist and Physiotherapist, and category 3 none.
 */
package com.garveto.newbharatbiz;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import backend.BackendServer;

import com.garveto.newbharatbiz.Activity.SearchModulePage;
import com.garveto.newbharatbiz.Activity.SubCategory;

import org.junit.Test;

public class SubCategoryTest extends BackendTest {

    /** The tapped category marked with its services; another loads its own; an empty one says so. */
    @Test
    public void showsEachCategorysServices() {
        SubCategory screen = start(SubCategory.class, new Intent().putExtra("id", "1").putExtra("position", 0));
        RecyclerView categories = screen.findViewById(R.id.recycler_view);
        RecyclerView services = screen.findViewById(R.id.recycler_view_vertical);
        waitFor(() -> services.getAdapter() != null);
        assertEquals(3, categories.getAdapter().getItemCount());
        // Prefs keys are category positions: the position extra 0 makes key 0 true, and key 1
        // stays false until its category is tapped.
        assertEquals("true", prefs.getValue_string("0"));
        assertEquals("false", prefs.getValue_string("1"));
        assertEquals("Electrician", ((TextView) row(services, 0).findViewById(R.id.subcat_name)).getText().toString());

        row(categories, 1).findViewById(R.id.layout).performClick();
        waitFor(() -> ((TextView) row(services, 0).findViewById(R.id.subcat_name)).getText().toString().equals("Doctor"));
        assertEquals("true", prefs.getValue_string("1"));
        assertEquals("false", prefs.getValue_string("0"));

        row(categories, 2).findViewById(R.id.layout).performClick();
        // Education has no seeded services, so the server answers status 0 with an empty list, and
        // the services view is then hidden.
        waitForToast("No services found in this category");
        assertEquals(View.GONE, services.getVisibility());

        row(categories, 0).findViewById(R.id.layout).performClick();
        // Tapping the first category again must show the view that the empty category hid.
        waitFor(() -> services.getVisibility() == View.VISIBLE);
        waitFor(() -> ((TextView) row(services, 1).findViewById(R.id.subcat_name)).getText().toString().equals("Plumber"));
        row(services, 1).findViewById(R.id.layout).performClick();
        SearchModulePage page = startNext(screen, SearchModulePage.class);
        // Plumber is seeded with id 2.
        assertEquals("2", page.getIntent().getStringExtra("id"));
        assertEquals("Plumber", page.getIntent().getStringExtra("service_name"));
    }

    /** With the server down, a tapped category says so and gives its services back. */
    @Test
    public void serverDownGivesTheServicesBack() {
        SubCategory screen = start(SubCategory.class, new Intent().putExtra("id", "1").putExtra("position", 0));
        RecyclerView categories = screen.findViewById(R.id.recycler_view);
        waitFor(() -> ((RecyclerView) screen.findViewById(R.id.recycler_view_vertical)).getAdapter() != null);
        BackendServer.stop();
        row(categories, 1).findViewById(R.id.layout).performClick();
        waitForToast("Check your network connection.");
        assertEquals(View.VISIBLE, screen.findViewById(R.id.post_layout).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.prgsdialog).getVisibility());
    }
}

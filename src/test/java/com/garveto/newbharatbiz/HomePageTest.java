/*
 * Checks HomePage with the test backend. A fixed GPS fix is given to the location shadow before
 * launch, and the address parts HomePage stores in prefs are read back. The test then clicks a
 * category tile and a banner and checks the screen or intent each one starts. A second test clicks
 * each menu item in turn.
 */
package com.garveto.newbharatbiz;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;

import androidx.recyclerview.widget.RecyclerView;

import com.garveto.newbharatbiz.Activity.FavouriteList;
import com.garveto.newbharatbiz.Activity.HomePage;
import com.garveto.newbharatbiz.Activity.RequestedService;
import com.garveto.newbharatbiz.Activity.SearchServiceProvider;
import com.garveto.newbharatbiz.Activity.SubCategory;
import com.garveto.newbharatbiz.Activity.TermsandCondition;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class HomePageTest extends BackendTest {

    /** The device's place is stored for the search; a tile opens its category, a banner its link. */
    @Test
    public void storesThePlaceAndShowsCategoriesAndBanners() {
        // Both the permission and the last known GPS location are set before start, because the
        // stored place is asserted right after the screen opens.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(18.5308);
        location.setLongitude(73.8475);
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
        HomePage home = start(HomePage.class, null);
        // The address, country, state and district are not in the Location object, so they come
        // from resolving these coordinates. Latitude and longitude are stored as strings of the
        // values set above.
        assertEquals("Shivaji Nagar Road, Pune", prefs.getValue_string("ADDRESS"));
        assertEquals("18.5308", prefs.getValue_string("LATITUDE"));
        assertEquals("73.8475", prefs.getValue_string("LONGITUDE"));
        assertEquals("India", prefs.getValue_string("COUNTRY_NAME"));
        assertEquals("Maharashtra", prefs.getValue_string("STATE"));
        assertEquals("Pune", prefs.getValue_string("DISTRICT"));

        RecyclerView grid = home.findViewById(R.id.recycler_view);
        // Row 1, the second tile, must open SubCategory with id 2 and position 1, so the id and
        // the adapter position travel as separate extras.
        row(grid, 1).findViewById(R.id.category).performClick();
        SubCategory category = startNext(home, SubCategory.class);
        assertEquals("2", category.getIntent().getStringExtra("id"));
        assertEquals(1, category.getIntent().getIntExtra("position", -1));

        RecyclerView banners = home.findViewById(R.id.banner_list);
        // Clicking the first banner starts an ACTION_VIEW intent for that banner's link.
        row(banners, 0).findViewById(R.id.banner_click).performClick();
        Intent link = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("https://example.com/offers", link.getDataString());
    }

    @Test
    public void menuOpensTheOtherScreens() {
        // Each clickMenuItem is followed by startNext naming the screen that item must open, so
        // all four items are checked in turn on the same HomePage.
        HomePage home = start(HomePage.class, null);
        shadowOf(home).clickMenuItem(R.id.search_service);
        startNext(home, SearchServiceProvider.class);
        shadowOf(home).clickMenuItem(R.id.favourite);
        startNext(home, FavouriteList.class);
        shadowOf(home).clickMenuItem(R.id.requested_service);
        startNext(home, RequestedService.class);
        shadowOf(home).clickMenuItem(R.id.terms);
        startNext(home, TermsandCondition.class);
    }
}

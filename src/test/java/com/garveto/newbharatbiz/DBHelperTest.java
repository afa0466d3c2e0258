/*
 * Checks the order and uniqueness of the saved places that DBHelper returns, running under
 * Robolectric on the application context. One test inserts, re-inserts and deletes, comparing the
 * full name list after each step.
 */
package com.garveto.newbharatbiz;

import static org.junit.Assert.assertEquals;

import com.garveto.newbharatbiz.Database.DBHelper;
import com.garveto.newbharatbiz.Pojo.Location;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** SearchAdapter deletes by position in getAllLocation, so its order and uniqueness matter. */
@RunWith(RobolectricTestRunner.class)
public class DBHelperTest {

    /**
     * Turns getAllLocation into its place names in the order returned, so the whole-list
     * assertions check order as well as content. Each call reads the list again.
     */
    static List<String> names(DBHelper db) {
        List<String> names = new ArrayList<>();
        for (Location location : db.getAllLocation()) {
            names.add(location.getPlacename());
        }
        return names;
    }

    @Test
    public void newestFirstOncePerPlaceAndDeletedByName() {
        DBHelper db = new DBHelper(RuntimeEnvironment.getApplication());
        db.insertLocation(new Location("Kothrud", "P2", "18.5074", "73.8077"));
        db.insertLocation(new Location("Andheri", "P3", "19.1136", "72.8697"));
        // Of two inserts, the later one comes first.
        assertEquals(List.of("Andheri", "Kothrud"), names(db));
        // Re-inserting Kothrud moves it to the front instead of adding a second row, so the list
        // still has two entries.
        db.insertLocation(new Location("Kothrud", "P2", "18.5074", "73.8077"));
        assertEquals(List.of("Kothrud", "Andheri"), names(db));
        // The re-inserted row keeps its place id.
        assertEquals("P2", db.getAllLocation().get(0).getPlace_id());
        // The delete goes by place name, not by position.
        db.deleteAddLocation("Andheri");
        assertEquals(List.of("Kothrud"), names(db));
    }
}

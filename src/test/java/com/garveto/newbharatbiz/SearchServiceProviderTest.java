/*
 * Types into the service search and checks the list it fills from the server's matches, then opens
 * one service and checks the extras of the screen that follows.
 */
package com.garveto.newbharatbiz;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;
import android.widget.ListView;

import com.garveto.newbharatbiz.Activity.SearchModulePage;
import com.garveto.newbharatbiz.Activity.SearchServiceProvider;
import com.garveto.newbharatbiz.Util.ServerLinks;

import org.junit.Test;

public class SearchServiceProviderTest extends BackendTest {

    @Test
    public void typedNameListsServicesAndOpensOne() {
        SearchServiceProvider screen = start(SearchServiceProvider.class, null);
        ((EditText) screen.findViewById(R.id.search)).setText("ist");
        ListView list = screen.findViewById(R.id.list);
        // Of the seeded services, only Dentist and Physiotherapist contain ist, case aside; Dent
        // then leaves Dentist alone, which is seeded with id 5.
        waitFor(() -> list.getAdapter().getCount() == 2);
        ((EditText) screen.findViewById(R.id.search)).setText("Dent");
        waitFor(() -> list.getAdapter().getCount() == 1);
        list.getAdapter().getView(0, null, list).findViewById(R.id.txtName).performClick();
        SearchModulePage page = startNext(screen, SearchModulePage.class);
        assertEquals("5", page.getIntent().getStringExtra("id"));
        assertEquals("Dentist", page.getIntent().getStringExtra("service_name"));
        // The seed stores the image as the lowercased service name plus .png.
        assertEquals(ServerLinks.BASE_URL + "images/dentist.png", page.getIntent().getStringExtra("image"));
    }
}

/*
 * Tests SearchModulePage, where a user picks a place for a service search, together with
 * NewSearchActivity, the place picker it starts for a result. The tests cover submitting without a
 * place, and picking a place by typed autocomplete followed by the resolved address. They also
 * cover reusing and deleting a place that DBHelper saved from an earlier pick, and a stored phone
 * sending submit straight to SearchListPage. The picker is started with request code 1 and returns
 * result code 5.
 */
package com.garveto.newbharatbiz;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.garveto.newbharatbiz.Activity.NewSearchActivity;
import com.garveto.newbharatbiz.Activity.SearchListPage;
import com.garveto.newbharatbiz.Activity.SearchModulePage;
import com.garveto.newbharatbiz.Activity.SearchOtpPage;
import com.garveto.newbharatbiz.Database.DBHelper;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

public class SearchModulePageTest extends BackendTest {
    /**
     * Extras for the electrician service with id 1. OfflineTest also starts the page with these,
     * and no test changes them.
     */
    static final Intent ELECTRICIAN = new Intent().putExtra("id", "1").putExtra("service_name", "Electrician");

    @Test
    public void withoutAPlaceAsksForOne() {
        SearchModulePage page = start(SearchModulePage.class, ELECTRICIAN);
        page.findViewById(R.id.submit).performClick();
        // The looper is idled before the snackbar text is read, so that work posted to the main
        // looper has run.
        shadowOf(Looper.getMainLooper()).idle();
        TextView snackbar = page.findViewById(com.google.android.material.R.id.snackbar_text);
        assertEquals("Select locatily or landmark", snackbar.getText().toString());
        // No screen is started when no place has been chosen.
        assertEquals(null, shadowOf(page).getNextStartedActivity());
    }

    /** Picks a place by autocomplete: saved, its address geocoded, then the OTP page without a phone. */
    @Test
    public void pickedPlaceFillsTheAddressAndOpensTheOtpPage() {
        SearchModulePage page = start(SearchModulePage.class, ELECTRICIAN);
        page.findViewById(R.id.search).performClick();
        // Robolectric does not launch activities started for a result, so the captured intent is
        // launched here directly as NewSearchActivity.
        ShadowActivity.IntentForResult pick = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(1, pick.requestCode);
        NewSearchActivity search = start(NewSearchActivity.class, pick.intent);
        ((EditText) search.findViewById(R.id.search)).setText("shivaji");
        ListView predictions = search.findViewById(R.id.search_list);
        waitFor(() -> predictions.getAdapter() != null);
        // Typing shivaji gives exactly one prediction.
        assertEquals(1, predictions.getAdapter().getCount());
        predictions.performItemClick(null, 0, 0);
        waitFor(search::isFinishing);
        // Picking it finishes the picker with result code 5 and a PLACE_ID of P1. It also saves
        // the place's full description as the newest row in DBHelper.
        assertEquals(5, shadowOf(search).getResultCode());
        assertEquals("P1", shadowOf(search).getResultIntent().getStringExtra("PLACE_ID"));
        assertEquals("Shivaji Nagar, Pune, Maharashtra, India", new DBHelper(search).getAllLocation().get(0).getPlacename());

        // The result is passed back to the page by hand. The address then fills the field later,
        // which is why the next line waits.
        shadowOf(page).receiveResult(pick.intent, 5, shadowOf(search).getResultIntent());
        TextView field = page.findViewById(R.id.search);
        waitFor(() -> field.getText().toString().equals("Shivaji Nagar Road, Pune"));
        page.findViewById(R.id.submit).performClick();
        // With no phone stored, submit goes to SearchOtpPage with the coordinates, place id and
        // address.
        Intent otp = shadowOf(page).getNextStartedActivity();
        assertEquals(SearchOtpPage.class.getName(), otp.getComponent().getClassName());
        assertEquals("18.5308", otp.getStringExtra("latitude"));
        assertEquals("73.8475", otp.getStringExtra("longitude"));
        assertEquals("P1", otp.getStringExtra("place_id"));
        assertEquals("Shivaji Nagar Road, Pune", otp.getStringExtra("address"));
    }

    /** A place saved before is offered again: picking it returns it, closing it deletes it. */
    @Test
    public void savedPlaceIsPickedAgainOrDeleted() {
        // The picker is started on its own with an empty intent, and picking the kothrud
        // prediction saves that place.
        NewSearchActivity search = start(NewSearchActivity.class, new Intent());
        ((EditText) search.findViewById(R.id.search)).setText("kothrud");
        ListView predictions = search.findViewById(R.id.search_list);
        waitFor(() -> predictions.getAdapter() != null);
        predictions.performItemClick(null, 0, 0);
        waitFor(search::isFinishing);

        search = start(NewSearchActivity.class, new Intent());
        ListView saved = search.findViewById(R.id.saved_list);
        // When the picker reopens, the earlier pick is the only saved place.
        assertEquals(1, saved.getAdapter().getCount());
        assertEquals("Kothrud, Pune, Maharashtra, India", saved.getItemAtPosition(0));
        // The row view is built from the adapter and clicked directly, which reaches the row's
        // item and close handlers.
        saved.getAdapter().getView(0, null, saved).findViewById(R.id.item).performClick();
        // A saved row returns the same result as a prediction: code 5 and its place id.
        assertEquals(5, shadowOf(search).getResultCode());
        assertEquals("P2", shadowOf(search).getResultIntent().getStringExtra("PLACE_ID"));

        search = start(NewSearchActivity.class, new Intent());
        saved = search.findViewById(R.id.saved_list);
        saved.getAdapter().getView(0, null, saved).findViewById(R.id.close).performClick();
        // Closing the row removes it from the list and from DBHelper.
        assertEquals(0, saved.getAdapter().getCount());
        assertEquals(0, new DBHelper(search).getAllLocation().size());
    }

    @Test
    public void storedPhoneGoesStraightToTheList() {
        prefs.setValue_string("ADDRESS", "Shivaji Nagar Road, Pune");
        prefs.setValue_string("LATITUDE", "18.5308");
        prefs.setValue_string("LONGITUDE", "73.8475");
        // With address, coordinates and phone all stored, submit skips the OTP page and opens
        // SearchListPage with the service id and the stored latitude.
        prefs.setValue_string("phone", "9000000001");
        SearchModulePage page = start(SearchModulePage.class, ELECTRICIAN);
        page.findViewById(R.id.submit).performClick();
        Intent list = shadowOf(page).getNextStartedActivity();
        assertEquals(SearchListPage.class.getName(), list.getComponent().getClassName());
        assertEquals("1", list.getStringExtra("service_id"));
        assertEquals("18.5308", list.getStringExtra("latitude"));
    }
}

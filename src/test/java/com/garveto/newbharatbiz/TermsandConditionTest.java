/*
 * Opens the terms screen and checks that it lists the two terms the server sends, with titles
 * taken from each term's name, and that it stores the server's version_id, 2, in prefs.
 */
package com.garveto.newbharatbiz;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garveto.newbharatbiz.Activity.TermsandCondition;

import org.junit.Test;

public class TermsandConditionTest extends BackendTest {

    @Test
    public void showsTheTermsAndStoresTheirVersion() {
        TermsandCondition terms = start(TermsandCondition.class, null);
        RecyclerView list = terms.findViewById(R.id.recycler_view);
        waitFor(() -> list.getAdapter() != null);
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("Use of the service", ((TextView) row(list, 0).findViewById(R.id.title)).getText().toString());
        assertEquals("2", prefs.getValue_string("version_id"));
    }
}

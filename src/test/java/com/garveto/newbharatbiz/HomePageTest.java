package com.garveto.newbharatbiz;

import static org.junit.Assert.assertEquals;

import androidx.recyclerview.widget.RecyclerView;

import com.garveto.newbharatbiz.Activity.HomePage;

import org.junit.Test;
import org.robolectric.Robolectric;

public class HomePageTest extends BackendTest {

    @Test
    public void showsCategories() {
        HomePage home = Robolectric.buildActivity(HomePage.class).setup().get();
        RecyclerView grid = home.findViewById(R.id.recycler_view);
        waitFor(() -> grid.getAdapter() != null);
        assertEquals(3, grid.getAdapter().getItemCount());
    }
}

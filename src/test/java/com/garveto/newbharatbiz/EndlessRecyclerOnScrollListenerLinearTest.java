/*
 * Drives EndlessRecyclerOnScrollListenerLinear by hand and records each page number it asks for.
 * The layout manager's item count and last visible position are test fields. The test changes
 * those fields between onScrolled calls to step through a first load, a repeated scroll, list
 * growth and the next load.
 */
package com.garveto.newbharatbiz;

import static org.junit.Assert.assertEquals;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.garveto.newbharatbiz.Util.EndlessRecyclerOnScrollListenerLinear;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class EndlessRecyclerOnScrollListenerLinearTest {
    /**
     * The overriding layout manager reads these on every onScrolled call, so setting them stands
     * in for the list's contents and scroll position.
     */
    int itemCount, lastVisible;

    /** Each page is asked for once, near the end, and the next only after the list has grown. */
    @Test
    public void asksForEachPageOnceNearTheEnd() {
        LinearLayoutManager layout = new LinearLayoutManager(RuntimeEnvironment.getApplication()) {
            @Override
            public int getItemCount() {
                return itemCount;
            }

            @Override
            public int findLastVisibleItemPosition() {
                return lastVisible;
            }
        };
        List<Integer> pages = new ArrayList<>();
        EndlessRecyclerOnScrollListenerLinear listener = new EndlessRecyclerOnScrollListenerLinear(layout) {
            @Override
            public void onLoadMore(int currentPage) {
                pages.add(currentPage);
            }
        };
        itemCount = 5;
        lastVisible = 1;
        // A null RecyclerView and a dy of 10 are passed. With 5 items and position 1 the last
        // visible, nothing is requested yet.
        listener.onScrolled(null, 0, 10);
        assertEquals(List.of(), pages);
        lastVisible = 3;
        listener.onScrolled(null, 0, 10);
        // The second identical scroll must not ask for page 2 again.
        listener.onScrolled(null, 0, 10);
        assertEquals(List.of(2), pages);
        itemCount = 7;
        lastVisible = 4;
        // Once the list has grown to 7 items, position 4 is not close enough to the end to ask for
        // page 3.
        listener.onScrolled(null, 0, 10);
        assertEquals(List.of(2), pages);
        lastVisible = 6;
        listener.onScrolled(null, 0, 10);
        // Near the new end, page 3 is asked for once, and the numbering carries on from 2.
        listener.onScrolled(null, 0, 10);
        assertEquals(List.of(2, 3), pages);
    }
}

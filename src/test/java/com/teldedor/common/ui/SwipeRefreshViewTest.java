/*
 * Builds a SwipeRefreshView that holds a ListView of a given number of rows inside an activity of
 * fixed size. It sets a page size of 20 and adds a listener that counts onLoadMore calls.
 * scrollToEnd selects the last row and runs measure and layout again so the view can decide
 * whether to ask for another page. The tests expect one request after a full page, no repeat until
 * setLoading(false), and none after a short page.
 */
package com.teldedor.common.ui;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

/** When the lists ask for their next page. */
@RunWith(RobolectricTestRunner.class)
public class SwipeRefreshViewTest {
    /**
     * JUnit makes a new instance for each test method, so the count starts at zero in each test.
     */
    private int loads;

    private SwipeRefreshView listOf(int rows) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SwipeRefreshView view = new SwipeRefreshView(activity);
        ListView list = new ListView(activity);
        view.addView(list);
        List<String> data = new ArrayList<String>();
        for (int i = 0; i < rows; i++) {
            data.add("row " + i);
        }
        list.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, data));
        // Page size: the tests expect 40 rows, two pages of 20, to count as full, and 35 rows not.
        view.setItemCount(20);
        view.setOnLoadMoreListener(new SwipeRefreshView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                loads++;
            }
        });
        activity.setContentView(view, new ViewGroup.LayoutParams(480, 400));
        // An exact 480x400 measure and layout makes the list lay out its rows before any
        // scrolling.
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 480, 400);
        return view;
    }

    private void scrollToEnd(SwipeRefreshView view) {
        // The list is taken as the last child, the one listOf added.
        ListView list = (ListView) view.getChildAt(view.getChildCount() - 1);
        // Selecting the last row only takes effect on the next layout, which is why measure and
        // layout follow.
        list.setSelection(list.getCount() - 1);
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 480, 400);
    }

    @Test
    public void asksOnceForTheNextPageAtTheEndOfAFullPage() {
        SwipeRefreshView full = listOf(40);
        assertEquals(0, loads);
        scrollToEnd(full);
        assertEquals(1, loads);
        scrollToEnd(full);
        // The first load left the view loading, so reaching the end again must not count.
        assertEquals("no second load while the first runs", 1, loads);
        // Clearing the loading flag is what lets the next scroll to the end ask again.
        full.setLoading(false);
        scrollToEnd(full);
        assertEquals(2, loads);
    }

    @Test
    public void asksForNothingAfterAShortPage() {
        scrollToEnd(listOf(35));
        assertEquals(0, loads);
    }
}

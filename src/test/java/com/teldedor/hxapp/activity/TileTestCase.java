package com.teldedor.hxapp.activity;

import android.app.Activity;
import android.widget.ListView;

import com.teldedor.hxapp.AppTestCase;

/** The steps of the tender, search and price tests: a list's rows, a text. */
abstract class TileTestCase extends AppTestCase {

    /** Waits for the list to hold that many rows, then taps the row at position (if any). */
    <T extends Activity> T row(Activity screen, int list, final int rows, int position) throws Exception {
        final ListView view = (ListView) screen.findViewById(list);
        waitFor(rows + " rows", () -> view.getAdapter().getCount() == rows);
        if (position < 0) {
            return null;
        }
        view.performItemClick(null, position, position);
        return follow(screen);
    }

    void waitForText(final Activity screen, final int id, final String text) throws Exception {
        waitFor(text, () -> text.equals(text(screen, id)));
    }
}

package com.teldedor.hxapp.activity.approval;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.teldedor.hxapp.AppTestCase;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/** What the approval, plan and ledger tests share: a home tile, the list of a page, a row's texts. */
public abstract class TileTestCase extends AppTestCase {
    /** The list of the screen's fragment of that class, once it holds rows rows. */
    protected ListView list(FragmentActivity screen, Class<?> page, int id, int rows) throws Exception {
        ListView[] list = new ListView[1];
        waitFor(rows + " rows in " + page.getSimpleName(), () -> {
            Fragment shown = find(screen.getSupportFragmentManager().getFragments(), page);
            list[0] = shown == null || shown.getView() == null ? null : (ListView) shown.getView().findViewById(id);
            return list[0] != null && list[0].getAdapter().getCount() == rows;
        });
        return list[0];
    }

    private static Fragment find(List<Fragment> fragments, Class<?> page) {
        for (Fragment f : fragments) {
            Fragment found = page.isInstance(f) ? f : find(f.getChildFragmentManager().getFragments(), page);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    protected static Callable<Boolean> count(ListView list, int rows) {
        return () -> list.getAdapter().getCount() == rows;
    }

    /** The row's view, made by the list's adapter. */
    protected static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    /** The stand-in's rows of the collection whose field holds the value. */
    protected List<JsonObject> records(String collection, String field, String value) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement row : server.records(collection)) {
            if (value.equals(row.getAsJsonObject().get(field).getAsString())) {
                rows.add(row.getAsJsonObject());
            }
        }
        return rows;
    }

    protected static String text(ListView list, int position, int id) {
        return text(row(list, position), id);
    }
}

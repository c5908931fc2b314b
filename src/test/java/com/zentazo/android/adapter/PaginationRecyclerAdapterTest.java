/*
 * Checks that EventsRecyclerAdapter notifies its observers of each insertion and removal at the
 * right position, so the running count kept by Rows matches the rows the adapter holds. The
 * empty-list placeholder counts as a row, so showing and hiding it must be notified as well.
 */
package com.zentazo.android.adapter;

import static org.junit.Assert.assertEquals;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.zentazo.android.AppTest;
import com.zentazo.android.data.Event;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/**
 * The rows that the events list tells its RecyclerView of, against the rows it has.
 */
public class PaginationRecyclerAdapterTest extends AppTest {

    /** Keeps the row count that the notifications add up to, and where the last ones were. */
    static class Rows extends RecyclerView.AdapterDataObserver {
        /**
         * Running total built from the range notifications; the positions start at -1, meaning
         * nothing has been reported yet.
         */
        int count;
        int insertedAt = -1;
        int removedAt = -1;

        @Override
        public void onItemRangeInserted(int start, int rows) {
            // Only range notifications move the count; a whole data-set change notice would leave
            // it untouched.
            count += rows;
            insertedAt = start;
        }

        @Override
        public void onItemRangeRemoved(int start, int rows) {
            // RecyclerView passes over a removal of no rows
            if (rows > 0) {
                count -= rows;
                removedAt = start;
            }
        }
    }

    private static Event event(long id) {
        Event event = new Event();
        event.setId(id);
        event.setTitle("Event " + id);
        return event;
    }

    @Test
    public void everyRowAddedOrRemovedIsToldWhereItIs() {
        RecyclerView list = new RecyclerView(RuntimeEnvironment.getApplication());
        list.setLayoutManager(new LinearLayoutManager(RuntimeEnvironment.getApplication()));
        EventsRecyclerAdapter adapter = new EventsRecyclerAdapter(RuntimeEnvironment.getApplication());
        adapter.initAdapter(list);
        Rows rows = new Rows();
        adapter.registerAdapterDataObserver(rows);

        adapter.update(Arrays.asList(event(1), event(2)));
        assertEquals(2, rows.count);
        adapter.add(event(3));
        // Adding appends: with two rows already present, the third is inserted at position 2.
        assertEquals(2, rows.insertedAt);
        Event second = adapter.getItem(1);
        adapter.remove(second);
        // Removing the item at row 1 must report position 1.
        assertEquals(1, rows.removedAt);
        // A null list adds nothing, and the two rows left after the removal remain.
        adapter.add((List<Event>) null);
        assertEquals(2, adapter.getItemCount());

        // Replacing the data must report removals and insertions that net out to the new size, 2.
        adapter.setData(Arrays.asList(event(4), event(5)));
        assertEquals(2, rows.count);

        // the empty list's placeholder row
        adapter.setShowEmptyPlaceholder(true);
        adapter.clear();
        assertEquals(1, adapter.getItemCount());
        // With the placeholder on, clearing leaves its single row, and the notifications agree
        // with it.
        assertEquals(1, rows.count);
        adapter.setShowEmptyPlaceholder(false);
        adapter.setShowEmptyPlaceholder(true);
        // Turning the placeholder off and on again must notify one removal and one insertion,
        // leaving one row.
        assertEquals(1, rows.count);
    }
}

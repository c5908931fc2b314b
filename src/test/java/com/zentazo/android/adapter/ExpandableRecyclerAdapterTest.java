/*
 * Tests the flattened rows of EventTasksRecyclerAdapter: each group is a parent row, followed by
 * its tasks only while the group is expanded. Fixtures are built in memory by group and handed to
 * an adapter made by adapter() on a bare RecyclerView. toggleItem and moveChild are then checked
 * through getItemCount, getItem and getParent.
 */
package com.zentazo.android.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.zentazo.android.AppTest;
import com.zentazo.android.bo.EventTaskGroup;
import com.zentazo.android.data.EventTask;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/**
 * Expanding and collapsing a parent's children in an expandable list.
 */
public class ExpandableRecyclerAdapterTest extends AppTest {

    /**
     * setTasks comes before the loop, so getTasks returns the list that gets filled with one task
     * per text.
     */
    private static EventTaskGroup group(String name, String... texts) {
        EventTaskGroup group = new EventTaskGroup();
        group.setName(name);
        group.setTasks(new ArrayList<EventTask>());
        for (String text : texts) {
            EventTask task = new EventTask();
            task.setText(text);
            group.getTasks().add(task);
        }
        return group;
    }

    private static EventTasksRecyclerAdapter adapter() {
        // The adapter is initialised against a list with a layout manager, with no activity around
        // it.
        RecyclerView list = new RecyclerView(RuntimeEnvironment.getApplication());
        list.setLayoutManager(new LinearLayoutManager(RuntimeEnvironment.getApplication()));
        EventTasksRecyclerAdapter adapter = new EventTasksRecyclerAdapter(RuntimeEnvironment.getApplication());
        adapter.initAdapter(list);
        return adapter;
    }

    @Test
    public void collapsingHidesAParentsChildrenAndExpandingBringsThemBack() {
        EventTasksRecyclerAdapter adapter = adapter();
        EventTaskGroup open = group("Unassigned", "Buy charcoal", "Make salad");
        EventTaskGroup done = group("Done", "Send invites");
        adapter.setParents(Arrays.asList(open, done));
        // Groups start expanded: 2 parents plus 3 tasks make 5 rows.
        assertEquals(5, adapter.getItemCount());

        adapter.toggleItem(open);
        assertFalse(open.isExpanded());
        // Collapsing the first group leaves 2 parents and the other group's 1 task, so done moves
        // up to row 1, while getChildCount still reports all 3 tasks.
        assertEquals(3, adapter.getItemCount());
        assertSame(done, adapter.getItem(1));
        assertEquals(3, adapter.getChildCount());

        adapter.toggleItem(open);
        assertTrue(open.isExpanded());
        // Expanding restores rows 0 to 4 in order: the group, its two tasks, then done at row 3.
        assertEquals(5, adapter.getItemCount());
        assertEquals("Make salad", ((EventTask) adapter.getItem(2)).getText());
        assertSame(done, adapter.getItem(3));
    }

    @Test
    public void aMovedTaskLandsUnderItsNewGroup() {
        EventTasksRecyclerAdapter adapter = adapter();
        EventTaskGroup open = group("Unassigned", "Buy charcoal");
        EventTaskGroup going = group("In progress", "Make salad");
        EventTaskGroup done = group("Done", "Send invites");
        done.setExpanded(false);
        adapter.setParents(Arrays.asList(open, going, done));
        // 3 parents plus the 2 tasks of the expanded groups give 5 rows; expanding done adds its
        // task, making 6.
        assertEquals("a collapsed group's task has no row", 5, adapter.getItemCount());
        adapter.toggleItem(done);
        assertEquals(6, adapter.getItemCount());

        // past the group between them, to the last group
        EventTask charcoal = open.getTasks().get(0);
        // After the move the rows are open, going, its task, done, done's task, then charcoal at
        // row 5, after done's existing task; the count stays 6 because a row only moved.
        adapter.moveChild(open, done, charcoal);
        assertEquals(6, adapter.getItemCount());
        assertSame(charcoal, adapter.getItem(5));
        assertSame(done, adapter.getParent(charcoal));

        // between two collapsed groups, the task stays out of sight
        adapter.toggleItem(open);
        adapter.toggleItem(going);
        adapter.toggleItem(done);
        adapter.moveChild(going, open, going.getTasks().get(0));
        // With all three groups collapsed only the 3 parent rows remain, and a move between
        // collapsed groups adds none; expanding open then shows the task at row 1.
        assertEquals(3, adapter.getItemCount());
        adapter.toggleItem(open);
        assertEquals("Make salad", ((EventTask) adapter.getItem(1)).getText());
    }
}

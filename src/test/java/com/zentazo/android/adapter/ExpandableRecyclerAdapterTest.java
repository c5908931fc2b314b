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

    @Test
    public void collapsingHidesAParentsChildrenAndExpandingBringsThemBack() {
        RecyclerView list = new RecyclerView(RuntimeEnvironment.getApplication());
        list.setLayoutManager(new LinearLayoutManager(RuntimeEnvironment.getApplication()));
        EventTasksRecyclerAdapter adapter = new EventTasksRecyclerAdapter(RuntimeEnvironment.getApplication());
        adapter.initAdapter(list);
        EventTaskGroup open = group("Unassigned", "Buy charcoal", "Make salad");
        EventTaskGroup done = group("Done", "Send invites");
        adapter.setParents(Arrays.asList(open, done));
        assertEquals(5, adapter.getItemCount());

        adapter.toggleItem(open);
        assertFalse(open.isExpanded());
        assertEquals(3, adapter.getItemCount());
        assertSame(done, adapter.getItem(1));
        assertEquals(3, adapter.getChildCount());

        adapter.toggleItem(open);
        assertTrue(open.isExpanded());
        assertEquals(5, adapter.getItemCount());
        assertEquals("Make salad", ((EventTask) adapter.getItem(2)).getText());
        assertSame(done, adapter.getItem(3));
    }
}

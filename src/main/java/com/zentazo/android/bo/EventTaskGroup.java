package com.zentazo.android.bo;

import com.zentazo.android.adapter.ExpandableRecyclerAdapter.ExpandableItem;
import com.zentazo.android.data.EventTask;

import java.util.Collection;
import java.util.List;

/**
 * This is the container for (grouped or organized) tasks
 */

public class EventTaskGroup extends ExpandableItemParentImpl {

    private String name;
    private String status;

    /**
     * The list is never created here; setTasks must be called before any list method, or they
     * throw NullPointerException. setTasks keeps the given list itself, so changes made through
     * this group show in the caller's list.
     */
    private List<EventTask> tasks;

    @Override
    public List<? extends ExpandableItem> getChildren() {
        return tasks;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public List<EventTask> getTasks() {
        return tasks;
    }

    public void setTasks(List<EventTask> tasks) {
        this.tasks = tasks;
    }

    @Override
    public ExpandableItem get(int position) {
        return tasks.get(position);
    }

    @Override
    public ExpandableItem first() {
        // Throws IndexOutOfBoundsException on an empty group; check isEmpty first.
        return tasks.get(0);
    }

    @Override
    public ExpandableItem last() {
        return tasks.get(tasks.size() - 1);
    }

    @Override
    public int indexOf(ExpandableItem child) {
        return tasks.indexOf(child);
    }

    @Override
    public boolean isEmpty() {
        return tasks.isEmpty();
    }

    @Override
    public int size() {
        return tasks.size();
    }

    @Override
    public void add(ExpandableItem child) {
        // The child must be an EventTask, otherwise ClassCastException.
        tasks.add((EventTask) child);
    }

    @Override
    public void addAll(List<? extends ExpandableItem> children) {
        // The cast is unchecked, so a list of other item types passes here and fails only when an
        // element is later read as EventTask.
        tasks.addAll((Collection<? extends EventTask>) children);
    }

    @Override
    public void clear() {
        tasks.clear();
    }

    @Override
    public void remove(ExpandableItem child) {
        tasks.remove(child);
    }

    @Override
    public void removeAll(List<? extends ExpandableItem> children) {
        tasks.removeAll(children);
    }
}

/*
 * Holds the expansion flags shared by the event group parents. Expanded and expandable both start
 * true, so a new group shows its children open, and the indicator starts hidden; subclasses supply
 * only the children.
 */
package com.zentazo.android.bo;

import com.zentazo.android.adapter.ExpandableRecyclerAdapter.ExpandableItemParent;

public abstract class ExpandableItemParentImpl implements ExpandableItemParent {

    private boolean isExpanded = true;
    private boolean isExpandable = true;
    private boolean showIndicator = false;

    @Override
    public boolean isExpanded() {
        return isExpanded;
    }

    @Override
    public void setExpanded(boolean expanded) {
        isExpanded = expanded;
    }

    @Override
    public boolean isExpandable() {
        return isExpandable;
    }

    @Override
    public void setExpandable(boolean expandable) {
        isExpandable = expandable;
    }

    public boolean isShowIndicator() {
        return showIndicator;
    }

    public void setShowIndicator(boolean showIndicator) {
        this.showIndicator = showIndicator;
    }
}

/*
 * Connects a MyContactsFragment to the views in its inflated layout and routes taps to its
 * handlers. The constructor looks up each required view under the source view, stores it in the
 * fragment's fields, and attaches a click listener that calls the matching on...Click method.
 * Views that take clicks are also kept in this object's own fields, so that unbind() can remove
 * their listeners later. unbind() must be called at most once, after which the fragment's view
 * fields are null.
 */
package com.zentazo.android.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zentazo.android.R;

public class MyContactsFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind(); a null value here marks the binding as already released.
   */
  private MyContactsFragment target;

  /**
   * The view2131... fields hold the clicked views only so unbind() can detach their listeners;
   * views with no click handler are not kept.
   */
  private View view2131361969;

  private View view2131361885;

  private View view2131362136;

  private View view2131362172;

  private View view2131362056;

  @UiThread
  public MyContactsFragment_ViewBinding(final MyContactsFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is missing under source, so a layout without this view
    // fails at bind time instead of later at first use.
    view = Utils.findRequiredView(source, R.id.groups_icon, "field 'groupsIcon' and method 'onGroupsIconClick'");
    target.groupsIcon = Utils.castView(view, R.id.groups_icon, "field 'groupsIcon'", ImageButton.class);
    view2131361969 = view;
    // Each handler is a DebouncingOnClickListener, which drops a second click that comes in before
    // the first one has been handled, so a double tap does not call the method twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onGroupsIconClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.contacts_icon, "field 'contactsIcon' and method 'onContactsIconClick'");
    target.contactsIcon = Utils.castView(view, R.id.contacts_icon, "field 'contactsIcon'", ImageButton.class);
    view2131361885 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onContactsIconClick();
      }
    });
    // The title is only displayed and takes no clicks, so it is looked up and cast in one call and
    // no listener or view field is kept for it.
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    view = Utils.findRequiredView(source, R.id.search_icon, "field 'searchIcon' and method 'onSearchIconClick'");
    target.searchIcon = Utils.castView(view, R.id.search_icon, "field 'searchIcon'", ImageButton.class);
    view2131362136 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSearchIconClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.sync_icon, "field 'syncIcon' and method 'onSyncIconClick'");
    target.syncIcon = Utils.castView(view, R.id.sync_icon, "field 'syncIcon'", ImageButton.class);
    view2131362172 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSyncIconClick();
      }
    });
    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tab_layout, "field 'tabLayout'", TabLayout.class);
    target.pagerContainer = Utils.findRequiredViewAsType(source, R.id.pager_container, "field 'pagerContainer'", ViewPager.class);
    // The navigation icon is bound for its click only; the fragment has no field for it, so only
    // the listener is attached here.
    view = Utils.findRequiredView(source, R.id.navigation_icon, "method 'onNavigationIconClick'");
    view2131362056 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onNavigationIconClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MyContactsFragment target = this.target;
    // A second unbind() call lands here, because the first call cleared target just below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.groupsIcon = null;
    target.contactsIcon = null;
    target.title = null;
    target.searchIcon = null;
    target.syncIcon = null;
    target.tabLayout = null;
    target.pagerContainer = null;

    // Removing the listeners drops the anonymous listeners, which hold a reference to the
    // fragment, from views that may outlive it.
    view2131361969.setOnClickListener(null);
    view2131361969 = null;
    view2131361885.setOnClickListener(null);
    view2131361885 = null;
    view2131362136.setOnClickListener(null);
    view2131362136 = null;
    view2131362172.setOnClickListener(null);
    view2131362172 = null;
    view2131362056.setOnClickListener(null);
    view2131362056 = null;
  }
}

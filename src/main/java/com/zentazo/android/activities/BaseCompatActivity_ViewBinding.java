/*
 * Binds the optional toolbar of any BaseCompatActivity and clears it again; subclass bindings call
 * this constructor first and this unbind last. findOptionalViewAsType leaves toolbar null when the
 * layout has no R.id.toolbar, which bind in BaseCompatActivity checks before setting the action
 * bar.
 */
package com.zentazo.android.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zentazo.android.R;

public class BaseCompatActivity_ViewBinding implements Unbinder {
  private BaseCompatActivity target;

  @UiThread
  public BaseCompatActivity_ViewBinding(BaseCompatActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BaseCompatActivity_ViewBinding(BaseCompatActivity target, View source) {
    this.target = target;

    target.toolbar = Utils.findOptionalViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    BaseCompatActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
  }
}

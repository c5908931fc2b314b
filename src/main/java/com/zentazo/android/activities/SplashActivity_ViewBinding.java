/*
 * Binds the splash activity's image view from a root view once the base binding has run, and
 * releases it in unbind. Without an explicit root, the window's decor view is searched.
 */
package com.zentazo.android.activities;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.internal.Utils;

import com.zentazo.android.R;

/**
 * Binds SplashActivity's imageView. unbind clears it.
 */
public class SplashActivity_ViewBinding extends BaseCompatActivity_ViewBinding {
  private SplashActivity target;

  @UiThread
  public SplashActivity_ViewBinding(SplashActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SplashActivity_ViewBinding(SplashActivity target, View source) {
    // The base class binds first, so its fields are already set when imageView is looked up.
    super(target, source);

    this.target = target;

    target.imageView = Utils.findRequiredViewAsType(source, R.id.image_view, "field 'imageView'", ImageView.class);
  }

  @Override
  public void unbind() {
    SplashActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imageView = null;

    // The base class is unbound after this class's own field is nulled.
    super.unbind();
  }
}

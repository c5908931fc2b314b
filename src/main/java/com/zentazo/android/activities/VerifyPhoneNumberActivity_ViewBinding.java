/*
 * Connects VerifyPhoneNumberActivity to its layout: it looks up the code field and the two buttons
 * by id, stores them in the activity's fields, and gives each button a debouncing click listener
 * that calls onVerifyPhoneClick or onResendCodeClick. unbind reverses this work.
 */
package com.zentazo.android.activities;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zentazo.android.R;

public class VerifyPhoneNumberActivity_ViewBinding extends BaseCompatActivity_ViewBinding {
  private VerifyPhoneNumberActivity target;

  private View verifyPhoneView;

  private View resendCodeView;

  @UiThread
  public VerifyPhoneNumberActivity_ViewBinding(VerifyPhoneNumberActivity target) {
    // Uses the window's decor view as the root, so the ids are searched across the whole activity
    // layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public VerifyPhoneNumberActivity_ViewBinding(final VerifyPhoneNumberActivity target,
      View source) {
    super(target, source);

    this.target = target;

    View view;
    // The required-view lookups throw if an id is missing or has the wrong type, and the
    // description string names the field in that error.
    target.number = Utils.findRequiredViewAsType(source, R.id.number, "field 'number'", EditText.class);
    view = Utils.findRequiredView(source, R.id.verify_phone, "field 'verifyPhone' and method 'onVerifyPhoneClick'");
    target.verifyPhone = Utils.castView(view, R.id.verify_phone, "field 'verifyPhone'", Button.class);
    verifyPhoneView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onVerifyPhoneClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.resend_code, "field 'resendCode' and method 'onResendCodeClick'");
    target.resendCode = Utils.castView(view, R.id.resend_code, "field 'resendCode'", Button.class);
    resendCodeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onResendCodeClick();
      }
    });
  }

  @Override
  public void unbind() {
    VerifyPhoneNumberActivity target = this.target;
    // A second unbind fails fast because target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.number = null;
    target.verifyPhone = null;
    target.resendCode = null;

    // Detaching the listeners drops their reference to the activity once the views are released.
    verifyPhoneView.setOnClickListener(null);
    verifyPhoneView = null;
    resendCodeView.setOnClickListener(null);
    resendCodeView = null;

    super.unbind();
  }
}

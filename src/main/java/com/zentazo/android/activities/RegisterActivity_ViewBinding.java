/*
 * Connects the registration screen's eight views to the activity's fields and wires four of them
 * to click methods, then undoes all of it on unbind. The country, send-code, register and login
 * buttons are found, cast, stored and given listeners that forward to the activity. The picker,
 * number field and two headings are only looked up and cast. Unbind nulls every field and detaches
 * the four listeners; a second call throws.
 */
package com.zentazo.android.activities;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.hbb20.CountryCodePicker;
import com.zentazo.android.R;

public class RegisterActivity_ViewBinding extends BaseCompatActivity_ViewBinding {
  private RegisterActivity target;

  private View countryView;
  private View sendCodeView;
  private View registerView;
  private View loginView;

  @UiThread
  public RegisterActivity_ViewBinding(RegisterActivity target) {
    // The decor view as root makes every lookup search the whole activity layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RegisterActivity_ViewBinding(final RegisterActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // Each required lookup throws with its quoted description if the view is missing from the
    // layout.
    view = Utils.findRequiredView(source, R.id.country, "field 'country' and method 'onCountryClick'");
    target.country = Utils.castView(view, R.id.country, "field 'country'", Button.class);
    countryView = view;
    // The debouncing listener drops a click that arrives while an earlier one is still being
    // handled, so a double tap does not run onCountryClick twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCountryClick();
      }
    });
    // These views get no listener, so a single find-and-cast call is enough and no View reference
    // is kept for unbind.
    target.countryCodePicker = Utils.findRequiredViewAsType(source, R.id.country_code_picker, "field 'countryCodePicker'", CountryCodePicker.class);
    target.number = Utils.findRequiredViewAsType(source, R.id.number, "field 'number'", EditText.class);
    view = Utils.findRequiredView(source, R.id.send_code, "field 'sendCode' and method 'onSendCodeClick'");
    target.sendCode = Utils.castView(view, R.id.send_code, "field 'sendCode'", Button.class);
    sendCodeView = view;
    // Debouncing here keeps a double tap from sending two verification requests.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSendCodeClick();
      }
    });
    target.registerHeading = Utils.findRequiredViewAsType(source, R.id.register_heading, "field 'registerHeading'", TextView.class);
    target.loginHeading = Utils.findRequiredViewAsType(source, R.id.login_heading, "field 'loginHeading'", TextView.class);
    view = Utils.findRequiredView(source, R.id.register, "field 'register' and method 'onRegisterClick'");
    target.register = Utils.castView(view, R.id.register, "field 'register'", Button.class);
    registerView = view;
    // Register and login each restart the activity, so debouncing keeps a quick double tap from
    // starting two copies.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRegisterClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.login, "field 'login' and method 'onLoginClick'");
    target.login = Utils.castView(view, R.id.login, "field 'login'", Button.class);
    loginView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLoginClick();
      }
    });
  }

  @Override
  public void unbind() {
    RegisterActivity target = this.target;
    // Clearing target first makes any later unbind call fail at this check.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.country = null;
    target.countryCodePicker = null;
    target.number = null;
    target.sendCode = null;
    target.registerHeading = null;
    target.loginHeading = null;
    target.register = null;
    target.login = null;

    // Only the four clickable views had listeners, so only they are detached here, which drops
    // their references back to the activity.
    countryView.setOnClickListener(null);
    countryView = null;
    sendCodeView.setOnClickListener(null);
    sendCodeView = null;
    registerView.setOnClickListener(null);
    registerView = null;
    loginView.setOnClickListener(null);
    loginView = null;

    // The base binding is unbound last, after this class has cleared its own fields.
    super.unbind();
  }
}

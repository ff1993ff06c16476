/*
 * Wires a FacebookButtonLogin's textView and linearLayout fields to the views with ids fb_text and
 * fb_view. It throws if either view is missing or of the wrong type. unbind clears both fields and
 * throws if called again.
 */
package com.ixvetec.facebook;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixvetec.R;

public class FacebookButtonLogin_ViewBinding implements Unbinder {
  private FacebookButtonLogin target;

  @UiThread
  public FacebookButtonLogin_ViewBinding(FacebookButtonLogin target) {
    // Uses the target itself as the root for the id search.
    this(target, target);
  }

  @UiThread
  public FacebookButtonLogin_ViewBinding(FacebookButtonLogin target, View source) {
    this.target = target;

    target.textView = Utils.findRequiredViewAsType(source, R.id.fb_text, "field 'textView'", TextView.class);
    target.linearLayout = Utils.findRequiredViewAsType(source, R.id.fb_view, "field 'linearLayout'", ConstraintLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FacebookButtonLogin target = this.target;
    // A second unbind throws rather than doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.textView = null;
    target.linearLayout = null;
  }
}

/*
 * Binds the form activity's toolbar and three input fields by resource id, and clears them again
 * on unbind. The one-argument constructor searches the activity window's decor view, and each
 * lookup fails with the quoted field name if the view is missing or has another type.
 */
package com.ixvetec.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixvetec.R;

public class PrivateMessageFormActivity_ViewBinding implements Unbinder {
  private PrivateMessageFormActivity target;

  @UiThread
  public PrivateMessageFormActivity_ViewBinding(PrivateMessageFormActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PrivateMessageFormActivity_ViewBinding(PrivateMessageFormActivity target, View source) {
    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.pmRecipients = Utils.findRequiredViewAsType(source, R.id.pm_recipients, "field 'pmRecipients'", AutoCompleteTextView.class);
    target.pmBody = Utils.findRequiredViewAsType(source, R.id.pm_body, "field 'pmBody'", EditText.class);
    target.pmSubject = Utils.findRequiredViewAsType(source, R.id.pm_subject, "field 'pmSubject'", EditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PrivateMessageFormActivity target = this.target;
    // A second unbind throws because the first one clears target, and the activity reference is
    // dropped before its fields are nulled.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.pmRecipients = null;
    target.pmBody = null;
    target.pmSubject = null;
  }
}

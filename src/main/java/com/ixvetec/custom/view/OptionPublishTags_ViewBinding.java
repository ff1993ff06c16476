/*
 * Assigns OptionPublishTags' edit field, warning text and title fields from views found by id
 * under a source view, and clears them in unbind. The one-argument constructor searches inside the
 * target itself.
 */
package com.ixvetec.custom.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixvetec.R;

public class OptionPublishTags_ViewBinding implements Unbinder {
  private OptionPublishTags target;

  @UiThread
  public OptionPublishTags_ViewBinding(OptionPublishTags target) {
    this(target, target);
  }

  @UiThread
  public OptionPublishTags_ViewBinding(OptionPublishTags target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view has the wrong type, EditText or
    // TextView.
    target.editTextTags = Utils.findRequiredViewAsType(source, R.id.publish_tags, "field 'editTextTags'", EditText.class);
    target.textViewWarning = Utils.findRequiredViewAsType(source, R.id.publish_tag_warn, "field 'textViewWarning'", TextView.class);
    target.textViewTitle = Utils.findRequiredViewAsType(source, R.id.publish_tag_title, "field 'textViewTitle'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    OptionPublishTags target = this.target;
    // Clearing target first makes a second unbind throw instead of nulling the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.editTextTags = null;
    target.textViewWarning = null;
    target.textViewTitle = null;
  }
}

/*
 * Assigns OptionPublishRow's public title, value and row fields from views found by id, and clears
 * them in unbind. The one-argument constructor searches inside the target itself.
 */
package com.ixvetec.custom.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixvetec.R;

public class OptionPublishRow_ViewBinding implements Unbinder {
  private OptionPublishRow target;

  @UiThread
  public OptionPublishRow_ViewBinding(OptionPublishRow target) {
    this(target, target);
  }

  @UiThread
  public OptionPublishRow_ViewBinding(OptionPublishRow target, View source) {
    this.target = target;

    // Each lookup throws unless the id exists under source and the view has the requested type,
    // TextView or LinearLayout.
    target.textViewTitle = Utils.findRequiredViewAsType(source, R.id.option_title, "field 'textViewTitle'", TextView.class);
    target.textViewValue = Utils.findRequiredViewAsType(source, R.id.option_value, "field 'textViewValue'", TextView.class);
    target.optionRow = Utils.findRequiredViewAsType(source, R.id.option_row, "field 'optionRow'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    OptionPublishRow target = this.target;
    // Clearing target first makes a second unbind throw instead of nulling the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.textViewTitle = null;
    target.textViewValue = null;
    target.optionRow = null;
  }
}

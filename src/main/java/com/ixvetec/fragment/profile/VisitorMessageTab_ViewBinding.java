/*
 * Connects VisitorMessageTab's list field to the list_paginble view inside a root view, after the
 * base class binds its own fields. unbind clears the field and then releases the base binding.
 */
package com.ixvetec.fragment.profile;

import android.support.annotation.UiThread;
import android.view.View;

import butterknife.internal.Utils;

import com.ixvetec.R;
import com.ixvetec.fragment.activity.BaseListFragment_ViewBinding;
import com.ixvetec.view.PaginableListView;

public class VisitorMessageTab_ViewBinding extends BaseListFragment_ViewBinding {
  private VisitorMessageTab target;

  @UiThread
  public VisitorMessageTab_ViewBinding(VisitorMessageTab target, View source) {
    super(target, source);

    this.target = target;

    // Fails with the quoted field description if the view is missing or is of another type.
    target.visitorMessageList = Utils.findRequiredViewAsType(source, R.id.list_paginble, "field 'visitorMessageList'", PaginableListView.class);
  }

  @Override
  public void unbind() {
    VisitorMessageTab target = this.target;
    // Because target is nulled below, a second unbind throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.visitorMessageList = null;

    // The base is released after this class's field, the reverse of the constructor's order.
    super.unbind();
  }
}

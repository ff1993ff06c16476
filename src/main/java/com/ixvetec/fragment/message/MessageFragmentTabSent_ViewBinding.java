/*
 * Binds the sent tab's paginable list to the required view with id list_paginble, after the base
 * class binds its own views, and clears that field again on unbind.
 */
package com.ixvetec.fragment.message;

import android.support.annotation.UiThread;
import android.view.View;

import butterknife.internal.Utils;

import com.ixvetec.R;
import com.ixvetec.fragment.activity.BaseListFragment_ViewBinding;
import com.ixvetec.view.PaginableListView;

public class MessageFragmentTabSent_ViewBinding extends BaseListFragment_ViewBinding {
  private MessageFragmentTabSent target;

  @UiThread
  public MessageFragmentTabSent_ViewBinding(MessageFragmentTabSent target, View source) {
    super(target, source);

    this.target = target;

    target.paginableListView = Utils.findRequiredViewAsType(source, R.id.list_paginble, "field 'paginableListView'", PaginableListView.class);
  }

  @Override
  public void unbind() {
    MessageFragmentTabSent target = this.target;
    // A second unbind throws, because the first one nulls target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The subclass field is cleared before super.unbind, the reverse of the binding order.
    target.paginableListView = null;

    super.unbind();
  }
}

/*
 * Binds FriendFragment's paginableListView to the view with id list_paginble, failing at bind time
 * if that view is missing. unbind clears the field before the base bindings.
 */
package com.ixvetec.fragment.friend;

import android.support.annotation.UiThread;
import android.view.View;

import butterknife.internal.Utils;

import com.ixvetec.R;
import com.ixvetec.fragment.activity.BaseListFragment_ViewBinding;
import com.ixvetec.view.PaginableListView;

public class FriendFragment_ViewBinding extends BaseListFragment_ViewBinding {
  private FriendFragment target;

  @UiThread
  public FriendFragment_ViewBinding(FriendFragment target, View source) {
    super(target, source);

    this.target = target;

    target.paginableListView = Utils.findRequiredViewAsType(source, R.id.list_paginble, "field 'paginableListView'", PaginableListView.class);
  }

  @Override
  public void unbind() {
    FriendFragment target = this.target;
    // A second unbind throws, because the target was nulled on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.paginableListView = null;

    super.unbind();
  }
}

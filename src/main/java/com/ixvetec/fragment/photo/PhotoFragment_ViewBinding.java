/*
 * Binds the view with id list_paginble into PhotoFragment.paginableListView on top of the
 * BaseListFragment bindings. On unbind it sets that field back to null before releasing the base
 * bindings.
 */
package com.ixvetec.fragment.photo;

import android.support.annotation.UiThread;
import android.view.View;

import butterknife.internal.Utils;

import com.ixvetec.R;
import com.ixvetec.fragment.activity.BaseListFragment_ViewBinding;
import com.ixvetec.view.PaginableListView;

public class PhotoFragment_ViewBinding extends BaseListFragment_ViewBinding {
  private PhotoFragment target;

  @UiThread
  public PhotoFragment_ViewBinding(PhotoFragment target, View source) {
    super(target, source);

    this.target = target;

    target.paginableListView = Utils.findRequiredViewAsType(source, R.id.list_paginble, "field 'paginableListView'", PaginableListView.class);
  }

  @Override
  public void unbind() {
    PhotoFragment target = this.target;
    // Unbinding twice throws, because the first call nulls target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.paginableListView = null;

    super.unbind();
  }
}

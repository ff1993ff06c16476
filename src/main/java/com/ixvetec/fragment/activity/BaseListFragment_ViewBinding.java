/*
 * Binds BaseListFragment's emptyList to the R.id.empty_data view, which must exist and be an
 * EmptyList, and sets that field back to null on unbind.
 */
package com.ixvetec.fragment.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixvetec.R;
import com.ixvetec.custom.view.EmptyList;

public class BaseListFragment_ViewBinding implements Unbinder {
  private BaseListFragment target;

  @UiThread
  public BaseListFragment_ViewBinding(BaseListFragment target, View source) {
    this.target = target;

    target.emptyList = Utils.findRequiredViewAsType(source, R.id.empty_data, "field 'emptyList'", EmptyList.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BaseListFragment target = this.target;
    // unbind may run only once; target is null after the first call, so a repeat throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.emptyList = null;
  }
}

/*
 * Binds the forum list activity's toolbar into its field and nulls it again on unbind; the binding
 * can be unbound only once.
 */
package com.ixvetec.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixvetec.R;

public class ForumsMainList_ViewBinding implements Unbinder {
  private ForumsMainList target;

  @UiThread
  public ForumsMainList_ViewBinding(ForumsMainList target) {
    // Uses the window's decor view as the search root, so the layout must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ForumsMainList_ViewBinding(ForumsMainList target, View source) {
    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ForumsMainList target = this.target;
    // A repeat unbind throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
  }
}

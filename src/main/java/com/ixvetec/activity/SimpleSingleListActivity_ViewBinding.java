package com.ixvetec.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixvetec.R;

public class SimpleSingleListActivity_ViewBinding implements Unbinder {
  private SimpleSingleListActivity target;

  @UiThread
  public SimpleSingleListActivity_ViewBinding(SimpleSingleListActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SimpleSingleListActivity_ViewBinding(SimpleSingleListActivity target, View source) {
    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.list, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SimpleSingleListActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
  }
}

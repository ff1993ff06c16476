package com.ixvetec.custom.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixvetec.R;

public class EmptyList_ViewBinding implements Unbinder {
  private EmptyList target;

  @UiThread
  public EmptyList_ViewBinding(EmptyList target) {
    this(target, target);
  }

  @UiThread
  public EmptyList_ViewBinding(EmptyList target, View source) {
    this.target = target;

    target.des = Utils.findRequiredViewAsType(source, R.id.empty_data_des, "field 'des'", VBTextView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.empty_data_title, "field 'title'", VBTextView.class);
    target.root = Utils.findRequiredViewAsType(source, R.id.root, "field 'root'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    EmptyList target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.des = null;
    target.title = null;
    target.root = null;
  }
}

/*
 * Binds VBToolbar's three view fields to the views with matching ids and routes clicks on the back
 * icon and the action text to onArrowBack and onSubmit. unbind reverses this once. The two
 * clickable views are kept in fields so their listeners can be removed later.
 */
package com.ixvetec.custom.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixvetec.R;

public class VBToolbar_ViewBinding implements Unbinder {
  private VBToolbar target;

  private View view2131296535;

  private View view2131296875;

  @UiThread
  public VBToolbar_ViewBinding(VBToolbar target) {
    // Uses the toolbar itself as the root in which the ids are searched.
    this(target, target);
  }

  @UiThread
  public VBToolbar_ViewBinding(final VBToolbar target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is missing from the source, naming the field and method in
    // its message.
    view = Utils.findRequiredView(source, R.id.imv_back, "field 'imageViewBack' and method 'onArrowBack'");
    target.imageViewBack = Utils.castView(view, R.id.imv_back, "field 'imageViewBack'", ImageView.class);
    view2131296535 = view;
    // DebouncingOnClickListener filters rapid repeat clicks before calling doClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onArrowBack(p0);
      }
    });
    target.textViewTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'textViewTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_submit, "field 'textViewSubmit' and method 'onSubmit'");
    target.textViewSubmit = Utils.castView(view, R.id.tv_submit, "field 'textViewSubmit'", TextView.class);
    view2131296875 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSubmit(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    VBToolbar target = this.target;
    // A second call throws because the first one cleared the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imageViewBack = null;
    target.textViewTitle = null;
    target.textViewSubmit = null;

    view2131296535.setOnClickListener(null);
    view2131296535 = null;
    view2131296875.setOnClickListener(null);
    view2131296875 = null;
  }
}

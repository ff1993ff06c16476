/*
 * Binds and releases AttachmentExt's two text views: the constructor looks up each view by id in
 * the source view and assigns it to the target's field, and unbind clears those fields.
 */
package com.ixvetec.custom.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixvetec.R;

public class AttachmentExt_ViewBinding implements Unbinder {
  private AttachmentExt target;

  @UiThread
  public AttachmentExt_ViewBinding(AttachmentExt target) {
    this(target, target);
  }

  @UiThread
  public AttachmentExt_ViewBinding(AttachmentExt target, View source) {
    this.target = target;

    // The lookup throws if the id is missing or the view is not a TextView; the description string
    // names the field in that error.
    target.fileExt = Utils.findRequiredViewAsType(source, R.id.file_ext_text, "field 'fileExt'", TextView.class);
    target.fileName = Utils.findRequiredViewAsType(source, R.id.file_name_text, "field 'fileName'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AttachmentExt target = this.target;
    // A second unbind throws, since the first one cleared the target reference.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.fileExt = null;
    target.fileName = null;
  }
}

/*
 * Binds the attachment_image ImageView from a row view into an AttachingHolder's imageView field,
 * and findRequiredViewAsType fails if that view is absent. unbind clears the field again.
 */
package com.ixvetec.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixvetec.R;

public class AttachmentImageArticle$AttachingHolder_ViewBinding implements Unbinder {
  private AttachmentImageArticle.AttachingHolder target;

  @UiThread
  public AttachmentImageArticle$AttachingHolder_ViewBinding(AttachmentImageArticle.AttachingHolder target,
      View source) {
    this.target = target;

    target.imageView = Utils.findRequiredViewAsType(source, R.id.attachment_image, "field 'imageView'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AttachmentImageArticle.AttachingHolder target = this.target;
    // Because the target reference is nulled on the first call, a second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imageView = null;
  }
}

/*
 * Resolves the image, the extension badge, the root layout and the overflow label of an attachment
 * grid cell into a GridAttachingAdapter.AttachingHolder, and releases them again on unbind.
 */
package com.ixvetec.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixvetec.R;
import com.ixvetec.custom.view.AttachmentExt;

public class GridAttachingAdapter$AttachingHolder_ViewBinding implements Unbinder {
  private GridAttachingAdapter.AttachingHolder target;

  @UiThread
  public GridAttachingAdapter$AttachingHolder_ViewBinding(
      GridAttachingAdapter.AttachingHolder target, View source) {
    this.target = target;

    // A missing id or a wrong view type makes these lookups throw with the quoted field name, so
    // attachment_image_item has to define all four ids.
    target.imageView = Utils.findRequiredViewAsType(source, R.id.attachment_image, "field 'imageView'", ImageView.class);
    target.attachmentExt = Utils.findRequiredViewAsType(source, R.id.attachmentExt, "field 'attachmentExt'", AttachmentExt.class);
    target.root = Utils.findRequiredViewAsType(source, R.id.root, "field 'root'", RelativeLayout.class);
    target.others = Utils.findRequiredViewAsType(source, R.id.others, "field 'others'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GridAttachingAdapter.AttachingHolder target = this.target;
    // A repeated unbind throws because the first call already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imageView = null;
    target.attachmentExt = null;
    target.root = null;
    target.others = null;
  }
}

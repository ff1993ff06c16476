/*
 * Assigns ProfileImage's avatar image and edit label fields from views found by id, and clears
 * them in unbind.
 */
package com.ixvetec.custom.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixvetec.R;

public class ProfileImage_ViewBinding implements Unbinder {
  private ProfileImage target;

  @UiThread
  public ProfileImage_ViewBinding(ProfileImage target) {
    this(target, target);
  }

  @UiThread
  public ProfileImage_ViewBinding(ProfileImage target, View source) {
    this.target = target;

    target.imageViewAvatar = Utils.findRequiredViewAsType(source, R.id.avt, "field 'imageViewAvatar'", ImageView.class);
    // The lookup throws if the id is missing or the view is not a VBTextView.
    target.textViewEdit = Utils.findRequiredViewAsType(source, R.id.tv_edit, "field 'textViewEdit'", VBTextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ProfileImage target = this.target;
    // A second unbind throws, since the first cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imageViewAvatar = null;
    target.textViewEdit = null;
  }
}

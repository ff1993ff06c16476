/*
 * Binds the four annotated fields of the profile view holder to views found under a given root,
 * and clears them again. Each lookup uses findRequiredViewAsType, which throws when the id is
 * missing or has the wrong type and quotes the field name in its message. unbind may run once
 * only: a second call finds target already null and throws IllegalStateException.
 */
package com.ixvetec.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixvetec.R;
import com.ixvetec.custom.view.ProfileImage;
import com.ixvetec.facebook.FacebookButtonLogin;

public class ProfileUserViewAdapter$ViewHolder_ViewBinding implements Unbinder {
  private ProfileUserViewAdapter.ViewHolder target;

  @UiThread
  public ProfileUserViewAdapter$ViewHolder_ViewBinding(ProfileUserViewAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.facebookButton = Utils.findRequiredViewAsType(source, R.id.fb_button, "field 'facebookButton'", FacebookButtonLogin.class);
    target.userTitleText = Utils.findRequiredViewAsType(source, R.id.username_title, "field 'userTitleText'", TextView.class);
    target.userNameText = Utils.findRequiredViewAsType(source, R.id.username_text, "field 'userNameText'", TextView.class);
    target.avatarImage = Utils.findRequiredViewAsType(source, R.id.pi_avatar, "field 'avatarImage'", ProfileImage.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ProfileUserViewAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The binding drops its holder reference before clearing the fields, so the holder is released
    // even though its views are nulled afterwards.
    this.target = null;

    target.facebookButton = null;
    target.userTitleText = null;
    target.userNameText = null;
    target.avatarImage = null;
  }
}

/*
 * Connects Login to its layout for ButterKnife: the constructor looks up each view by id and
 * assigns it to the matching public Login field, and unbind clears those fields again. A lookup
 * fails with an exception when an id is missing or has the wrong view type. A second call to
 * unbind also throws, because the target is cleared on the first call.
 */
package com.ixvetec.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.constraint.ConstraintLayout;
import android.support.design.widget.CoordinatorLayout;
import android.view.View;
import android.widget.ScrollView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixvetec.R;
import com.ixvetec.custom.view.VBButton;
import com.ixvetec.custom.view.VBMaterialEditText;
import com.ixvetec.custom.view.VBTextView;
import com.ixvetec.facebook.FacebookButtonLogin;

public class Login_ViewBinding implements Unbinder {
  private Login target;

  @UiThread
  public Login_ViewBinding(Login target) {
    // Searches from the window's decor view, so setContentView must already have run; Login calls
    // ButterKnife.bind right after it.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public Login_ViewBinding(Login target, View source) {
    this.target = target;

    // Each lookup throws if the id is absent or the view is not of the given class; the quoted
    // field name is used in that error message.
    target.loginUsername = Utils.findRequiredViewAsType(source, R.id.username_edittext, "field 'loginUsername'", VBMaterialEditText.class);
    target.loginPassword = Utils.findRequiredViewAsType(source, R.id.password_edittext, "field 'loginPassword'", VBMaterialEditText.class);
    target.loginButton = Utils.findRequiredViewAsType(source, R.id.login_button, "field 'loginButton'", VBButton.class);
    target.signupButton = Utils.findRequiredViewAsType(source, R.id.signup_button, "field 'signupButton'", VBTextView.class);
    target.skipLogin = Utils.findRequiredViewAsType(source, R.id.skip_login_text, "field 'skipLogin'", VBTextView.class);
    target.fbButtonLogin = Utils.findRequiredViewAsType(source, R.id.fb_button, "field 'fbButtonLogin'", FacebookButtonLogin.class);
    target.childView = Utils.findRequiredViewAsType(source, R.id.child_view, "field 'childView'", ConstraintLayout.class);
    target.parentView = Utils.findRequiredViewAsType(source, R.id.parent_view, "field 'parentView'", CoordinatorLayout.class);
    target.dividerOr = Utils.findRequiredViewAsType(source, R.id.cl_devider, "field 'dividerOr'", ConstraintLayout.class);
    target.rootScrollView = Utils.findRequiredViewAsType(source, R.id.root_scroll_view, "field 'rootScrollView'", ScrollView.class);
    target.privacyPolicyLogin = Utils.findRequiredViewAsType(source, R.id.tv_privacy_policy_login, "field 'privacyPolicyLogin'", VBTextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    Login target = this.target;
    // Clearing target before nulling the fields makes any later unbind call fail at once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.loginUsername = null;
    target.loginPassword = null;
    target.loginButton = null;
    target.signupButton = null;
    target.skipLogin = null;
    target.fbButtonLogin = null;
    target.childView = null;
    target.parentView = null;
    target.dividerOr = null;
    target.rootScrollView = null;
    target.privacyPolicyLogin = null;
  }
}

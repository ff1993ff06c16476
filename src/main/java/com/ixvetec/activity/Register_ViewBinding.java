/*
 * Binds a Register activity to its layout. The constructor fetches each required view from a
 * source tree and assigns it to the activity's fields. It also installs debounced click listeners
 * on three views, which call the activity's rules, app-version and date-picker handlers. Two of
 * those clickable views are also stored as activity fields, while the date-of-birth row is kept
 * only here. unbind runs once and reverses everything, nulling the activity fields and removing
 * the three listeners.
 */
package com.ixvetec.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.constraint.ConstraintLayout;
import android.support.design.widget.CoordinatorLayout;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixvetec.R;
import com.ixvetec.custom.view.ProfileImage;
import com.ixvetec.custom.view.VBCheckBox;
import com.ixvetec.custom.view.VBMaterialEditText;
import com.ixvetec.custom.view.VBTextView;
import com.ixvetec.custom.view.VBToolbar;
import com.ixvetec.facebook.FacebookButtonLogin;

public class Register_ViewBinding implements Unbinder {
  /**
   * Non-null between construction and unbind; unbind uses the null value to detect a repeated
   * call.
   */
  private Register target;

  /**
   * Clickable views kept so unbind can detach their listeners, each of which holds the target.
   */
  private View rulesStatementView;
  private View relativeLayoutVersionView;
  private View dobView;

  @UiThread
  public Register_ViewBinding(Register target) {
    // Searches the whole window through its decor view, so the activity's content must already be
    // set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public Register_ViewBinding(final Register target, View source) {
    this.target = target;

    View view;
    // Throws if register_username is missing or not a VBMaterialEditText; the quoted text
    // identifies the field in that error.
    target.username = Utils.findRequiredViewAsType(source, R.id.register_username, "field 'username'", VBMaterialEditText.class);
    target.emailAddress = Utils.findRequiredViewAsType(source, R.id.register_emailaddress, "field 'emailAddress'", VBMaterialEditText.class);
    target.password = Utils.findRequiredViewAsType(source, R.id.register_password, "field 'password'", VBMaterialEditText.class);
    target.confirmPassword = Utils.findRequiredViewAsType(source, R.id.register_confirmpassword, "field 'confirmPassword'", VBMaterialEditText.class);
    target.dateOfBirth = Utils.findRequiredViewAsType(source, R.id.dob_select, "field 'dateOfBirth'", VBTextView.class);
    target.acceptRules = Utils.findRequiredViewAsType(source, R.id.register_acceptrules, "field 'acceptRules'", VBCheckBox.class);
    // This view is used both as a field and as a click target, so it is found once untyped and
    // then cast; the description names both uses for a missing-view error.
    view = Utils.findRequiredView(source, R.id.register_rulesstatement, "field 'rulesStatement' and method 'showRulesFrame'");
    // castView throws if the found view is not a VBTextView, naming only the field.
    target.rulesStatement = Utils.castView(view, R.id.register_rulesstatement, "field 'rulesStatement'", VBTextView.class);
    rulesStatementView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // showRulesFrame takes no arguments, so the clicked view p0 is ignored.
        target.showRulesFrame();
      }
    });
    target.facebookButton = Utils.findRequiredViewAsType(source, R.id.fbButtonLogin, "field 'facebookButton'", FacebookButtonLogin.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", VBToolbar.class);
    target.parentEmailAddress = Utils.findRequiredViewAsType(source, R.id.register_parentemail, "field 'parentEmailAddress'", VBMaterialEditText.class);
    target.childView = Utils.findRequiredViewAsType(source, R.id.child_view, "field 'childView'", ConstraintLayout.class);
    target.parentView = Utils.findRequiredViewAsType(source, R.id.parent_view, "field 'parentView'", CoordinatorLayout.class);
    target.customFieldsDisplay = Utils.findRequiredViewAsType(source, R.id.customFieldsDisplay, "field 'customFieldsDisplay'", LinearLayout.class);
    target.versionApp = Utils.findRequiredViewAsType(source, R.id.tv_version, "field 'versionApp'", VBTextView.class);
    target.profileImage = Utils.findRequiredViewAsType(source, R.id.pi_avatar, "field 'profileImage'", ProfileImage.class);
    // Uses the same find-then-cast pattern as the rules statement: the version row is both an
    // activity field and the trigger for selectAppVersion.
    view = Utils.findRequiredView(source, R.id.rlt_version, "field 'relativeLayoutVersion' and method 'selectAppVersion'");
    target.relativeLayoutVersion = Utils.castView(view, R.id.rlt_version, "field 'relativeLayoutVersion'", RelativeLayout.class);
    relativeLayoutVersionView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.selectAppVersion();
      }
    });
    target.dobSelectError = Utils.findRequiredViewAsType(source, R.id.dob_select_error, "field 'dobSelectError'", VBTextView.class);
    // dobDivider is found without a type, so any View is accepted.
    target.dobDivider = Utils.findRequiredView(source, R.id.v_dob_divider, "field 'dobDivider'");
    target.checkBoxprivacy = Utils.findRequiredViewAsType(source, R.id.cb_privacy, "field 'checkBoxprivacy'", VBCheckBox.class);
    // The date-of-birth row only triggers showDatePickerDialog; it gets no activity field, so its
    // reference lives only in dobView.
    view = Utils.findRequiredView(source, R.id.rlt_dob, "method 'showDatePickerDialog'");
    dobView = view;
    // Debouncing means a quick double tap opens the date picker once rather than twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showDatePickerDialog();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // The local copy keeps the activity available for the clearing below after the instance field
    // is nulled.
    Register target = this.target;
    // Guards against a second unbind, which would otherwise call into views already set to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.username = null;
    target.emailAddress = null;
    target.password = null;
    target.confirmPassword = null;
    target.dateOfBirth = null;
    target.acceptRules = null;
    target.rulesStatement = null;
    target.facebookButton = null;
    target.toolbar = null;
    target.parentEmailAddress = null;
    target.childView = null;
    target.parentView = null;
    target.customFieldsDisplay = null;
    target.versionApp = null;
    target.profileImage = null;
    target.relativeLayoutVersion = null;
    target.dobSelectError = null;
    target.dobDivider = null;
    target.checkBoxprivacy = null;

    // Listeners are removed before the references are dropped, because each anonymous listener
    // captures target and would keep the activity reachable through its views.
    rulesStatementView.setOnClickListener(null);
    rulesStatementView = null;
    relativeLayoutVersionView.setOnClickListener(null);
    relativeLayoutVersionView = null;
    dobView.setOnClickListener(null);
    dobView = null;
  }
}

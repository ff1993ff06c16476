/*
 * Looks up the activity's toolbar, rules text and accept checkbox by id under a root view, and
 * assigns them to its fields. unbind later clears those fields. Each lookup checks both that the
 * view exists and that it has the expected type, and fails otherwise.
 */
package com.ixvetec.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixvetec.R;
import com.ixvetec.custom.view.VBCheckBox;
import com.ixvetec.custom.view.VBTextView;
import com.ixvetec.custom.view.VBToolbar;

public class ForumRulesActivity_ViewBinding implements Unbinder {
  private ForumRulesActivity target;

  @UiThread
  public ForumRulesActivity_ViewBinding(ForumRulesActivity target) {
    // Uses the window's decor view as the root, so setContentView must already have run.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ForumRulesActivity_ViewBinding(ForumRulesActivity target, View source) {
    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", VBToolbar.class);
    target.webViewForumRule = Utils.findRequiredViewAsType(source, R.id.wv_forum_rule, "field 'webViewForumRule'", VBTextView.class);
    target.acceptRules = Utils.findRequiredViewAsType(source, R.id.register_acceptrules, "field 'acceptRules'", VBCheckBox.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ForumRulesActivity target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared first, so later calls see the bindings as already gone.
    this.target = null;

    target.toolbar = null;
    target.webViewForumRule = null;
    target.acceptRules = null;
  }
}

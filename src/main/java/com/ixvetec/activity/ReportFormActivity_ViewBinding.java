/*
 * Binds four views of the report form by id into its fields and clears them on unbind, dropping
 * its target first so that a second unbind throws.
 */
package com.ixvetec.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixvetec.R;

public class ReportFormActivity_ViewBinding implements Unbinder {
  private ReportFormActivity target;

  @UiThread
  public ReportFormActivity_ViewBinding(ReportFormActivity target) {
    // Searches the activity's decor view, so the form's layout must be set before binding.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ReportFormActivity_ViewBinding(ReportFormActivity target, View source) {
    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.content = Utils.findRequiredViewAsType(source, R.id.tv_report_content, "field 'content'", EditText.class);
    // The id is looked up as report_waring and must hold a LinearLayout, or the constructor
    // throws.
    target.reportWarning = Utils.findRequiredViewAsType(source, R.id.report_waring, "field 'reportWarning'", LinearLayout.class);
    // Bound as a plain View with no type check.
    target.line = Utils.findRequiredView(source, R.id.line, "field 'line'");
  }

  @Override
  @CallSuper
  public void unbind() {
    ReportFormActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.content = null;
    target.reportWarning = null;
    target.line = null;
  }
}

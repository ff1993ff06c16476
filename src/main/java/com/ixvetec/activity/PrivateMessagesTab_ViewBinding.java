/*
 * Binds the private message tabs screen's pager, tab strip and toolbar into its fields by id, and
 * clears them on unbind.
 */
package com.ixvetec.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixvetec.R;

public class PrivateMessagesTab_ViewBinding implements Unbinder {
  private PrivateMessagesTab target;

  @UiThread
  public PrivateMessagesTab_ViewBinding(PrivateMessagesTab target) {
    // Searches the activity's whole window, so its content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PrivateMessagesTab_ViewBinding(PrivateMessagesTab target, View source) {
    this.target = target;

    // Each of the three lookups throws if its id is missing or its view has another type, and the
    // binding stops at that point.
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'viewPager'", ViewPager.class);
    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tabs, "field 'tabLayout'", TabLayout.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PrivateMessagesTab target = this.target;
    // Only the first unbind succeeds; a second one throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.viewPager = null;
    target.tabLayout = null;
    target.toolbar = null;
  }
}

/*
 * Wires the drawer activity's views into its fields and clears them again. The constructor looks
 * up five views by id and stores each one in the matching field of the target. unbind nulls those
 * fields and forgets the target, so a binding can be unbound only once.
 */
package com.ixvetec.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.NavigationView;
import android.support.design.widget.TabLayout;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixvetec.R;

public class ActivityStreamDrawer_ViewBinding implements Unbinder {
  private ActivityStreamDrawer target;

  @UiThread
  public ActivityStreamDrawer_ViewBinding(ActivityStreamDrawer target) {
    // Searches the whole window, so the activity's layout must already be set or every lookup
    // fails.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ActivityStreamDrawer_ViewBinding(ActivityStreamDrawer target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view has another type, and the quoted text
    // names the field in that error.
    target.tabs = Utils.findRequiredViewAsType(source, R.id.tabs, "field 'tabs'", TabLayout.class);
    target.drawer = Utils.findRequiredViewAsType(source, R.id.drawer_layout, "field 'drawer'", DrawerLayout.class);
    target.navigationView = Utils.findRequiredViewAsType(source, R.id.nav_view, "field 'navigationView'", NavigationView.class);
    target.searchView = Utils.findRequiredViewAsType(source, R.id.search, "field 'searchView'", SearchView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ActivityStreamDrawer target = this.target;
    // The target was cleared by the first unbind, so any repeat call stops here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tabs = null;
    target.drawer = null;
    target.navigationView = null;
    target.searchView = null;
    target.toolbar = null;
  }
}

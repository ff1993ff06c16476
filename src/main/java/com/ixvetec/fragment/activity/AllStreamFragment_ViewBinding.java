/*
 * Binds AllStreamFragment's viewPager and tabs to the R.id.viewpager and R.id.tabs views of its
 * layout. Either view missing or of the wrong type makes the constructor fail. unbind nulls both
 * fields, so the fragment stops holding these views.
 */
package com.ixvetec.fragment.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixvetec.R;

public class AllStreamFragment_ViewBinding implements Unbinder {
  private AllStreamFragment target;

  @UiThread
  public AllStreamFragment_ViewBinding(AllStreamFragment target, View source) {
    this.target = target;

    target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'viewPager'", ViewPager.class);
    target.tabs = Utils.findRequiredViewAsType(source, R.id.tabs, "field 'tabs'", TabLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AllStreamFragment target = this.target;
    // A second unbind throws, because the first one already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.viewPager = null;
    target.tabs = null;
  }
}

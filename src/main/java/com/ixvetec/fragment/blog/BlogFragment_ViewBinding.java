/*
 * Binds BlogFragment's viewPager to the required R.id.viewpager ViewPager of the given layout.
 * unbind sets that field back to null.
 */
package com.ixvetec.fragment.blog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixvetec.R;

public class BlogFragment_ViewBinding implements Unbinder {
  private BlogFragment target;

  @UiThread
  public BlogFragment_ViewBinding(BlogFragment target, View source) {
    this.target = target;

    target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'viewPager'", ViewPager.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BlogFragment target = this.target;
    // A second unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.viewPager = null;
  }
}

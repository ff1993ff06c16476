/*
 * Binds the slide show activity's five views by id into its fields and clears them in unbind. The
 * target is dropped first, so the binding can be unbound only once.
 */
package com.ixvetec.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.ScrollView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixvetec.R;
import com.ixvetec.view.PaginableListView;

public class AlbumSlideShowActivity_ViewBinding implements Unbinder {
  private AlbumSlideShowActivity target;

  @UiThread
  public AlbumSlideShowActivity_ViewBinding(AlbumSlideShowActivity target) {
    // The one-argument form searches the activity's whole window, which needs the content view
    // already set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AlbumSlideShowActivity_ViewBinding(AlbumSlideShowActivity target, View source) {
    this.target = target;

    // Lookups run in this order, and the first missing or mistyped view throws, which leaves the
    // later fields unset.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.image = Utils.findRequiredViewAsType(source, R.id.picture, "field 'image'", ImageView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressbar, "field 'progressBar'", ProgressBar.class);
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.scrollView, "field 'scrollView'", ScrollView.class);
    target.paginableListView = Utils.findRequiredViewAsType(source, R.id.list_paginble, "field 'paginableListView'", PaginableListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AlbumSlideShowActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Dropping the target before nulling the fields is what makes a repeat unbind hit the check
    // above.
    this.target = null;

    target.toolbar = null;
    target.image = null;
    target.progressBar = null;
    target.scrollView = null;
    target.paginableListView = null;
  }
}

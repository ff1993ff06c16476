/*
 * Binds the upload picture screen's four views by id into its fields and clears them in unbind, so
 * the activity drops those references once it is unbound.
 */
package com.ixvetec.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixvetec.R;

public class AlbumUploadPictureActivity_ViewBinding implements Unbinder {
  private AlbumUploadPictureActivity target;

  @UiThread
  public AlbumUploadPictureActivity_ViewBinding(AlbumUploadPictureActivity target) {
    // Searches the activity's decor view, so the layout must be set before binding.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AlbumUploadPictureActivity_ViewBinding(AlbumUploadPictureActivity target, View source) {
    this.target = target;

    // Each required lookup throws on a missing id or a view of another type. The progress bar is
    // bound first, so a failure here leaves all four fields unset.
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressbar, "field 'progressBar'", ProgressBar.class);
    target.iView = Utils.findRequiredViewAsType(source, R.id.album_upload_image_view, "field 'iView'", ImageView.class);
    target.caption = Utils.findRequiredViewAsType(source, R.id.upload_caption, "field 'caption'", EditText.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AlbumUploadPictureActivity target = this.target;
    // Unbinding twice throws, since the first call cleared the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.progressBar = null;
    target.iView = null;
    target.caption = null;
    target.toolbar = null;
  }
}

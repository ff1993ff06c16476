/*
 * Connects an ActivityItemViewAdapter row holder to its inflated layout. Each holder field is
 * looked up by id in the source view and cast to the expected widget type. unbind releases all of
 * those references, and it may be called only once.
 */
package com.ixvetec.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixvetec.R;
import com.ixvetec.custom.view.VBTextView;

public class ActivityItemViewAdapter$ViewHolder_ViewBinding implements Unbinder {
  private ActivityItemViewAdapter.ViewHolder target;

  @UiThread
  public ActivityItemViewAdapter$ViewHolder_ViewBinding(ActivityItemViewAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // findRequiredViewAsType fails with an exception naming the field if the id is missing from
    // the layout or has another widget type, so layout and holder must agree.
    target.avatarImageView = Utils.findRequiredViewAsType(source, R.id.avatar, "field 'avatarImageView'", ImageView.class);
    target.postTimeText = Utils.findRequiredViewAsType(source, R.id.posttime_text, "field 'postTimeText'", TextView.class);
    target.titleText = Utils.findRequiredViewAsType(source, R.id.title_text, "field 'titleText'", TextView.class);
    target.usernameActionText = Utils.findRequiredViewAsType(source, R.id.username, "field 'usernameActionText'", TextView.class);
    target.previewText = Utils.findRequiredViewAsType(source, R.id.preview_text, "field 'previewText'", TextView.class);
    target.photosGrid = Utils.findRequiredViewAsType(source, R.id.photos_grid, "field 'photosGrid'", GridView.class);
    target.commentCount = Utils.findRequiredViewAsType(source, R.id.comment_count, "field 'commentCount'", VBTextView.class);
    target.viewCount = Utils.findRequiredViewAsType(source, R.id.view_count, "field 'viewCount'", VBTextView.class);
    target.counter = Utils.findRequiredViewAsType(source, R.id.counter, "field 'counter'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ActivityItemViewAdapter.ViewHolder target = this.target;
    // A second unbind, or one after clearing, throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared before the fields are nulled, so any further unbind hits the check
    // above.
    this.target = null;

    target.avatarImageView = null;
    target.postTimeText = null;
    target.titleText = null;
    target.usernameActionText = null;
    target.previewText = null;
    target.photosGrid = null;
    target.commentCount = null;
    target.viewCount = null;
    target.counter = null;
  }
}

/*
 * Binds the five views of a CMS article row into CmsViewAdapter.ViewHolder by id and clears them
 * again on unbind. The content text is looked up as an HtmlView, so the view with that id in the
 * layout has to be of that class.
 */
package com.ixvetec.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixvetec.R;

public class CmsViewAdapter$ViewHolder_ViewBinding implements Unbinder {
  private CmsViewAdapter.ViewHolder target;

  @UiThread
  public CmsViewAdapter$ViewHolder_ViewBinding(CmsViewAdapter.ViewHolder target, View source) {
    this.target = target;

    // A missing id, or a view of another class, makes the lookup throw with a message naming the
    // field.
    target.countText = Utils.findRequiredViewAsType(source, R.id.count_text, "field 'countText'", TextView.class);
    target.titleText = Utils.findRequiredViewAsType(source, R.id.title_text, "field 'titleText'", TextView.class);
    target.usernameAndDateText = Utils.findRequiredViewAsType(source, R.id.username_and_date_text, "field 'usernameAndDateText'", TextView.class);
    target.previewImageView = Utils.findRequiredViewAsType(source, R.id.content_image, "field 'previewImageView'", ImageView.class);
    target.contentText = Utils.findRequiredViewAsType(source, R.id.content_text, "field 'contentText'", HtmlView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CmsViewAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Target is cleared before the fields, so a second unbind throws instead of working on an
    // already released holder.
    this.target = null;

    target.countText = null;
    target.titleText = null;
    target.usernameAndDateText = null;
    target.previewImageView = null;
    target.contentText = null;
  }
}

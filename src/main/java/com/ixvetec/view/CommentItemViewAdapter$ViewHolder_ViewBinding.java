/*
 * Looks up each view of a comment row by its layout id and stores it in the matching field of a
 * CommentItemViewAdapter.ViewHolder. On unbind it sets those same fields back to null.
 */
package com.ixvetec.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixvetec.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class CommentItemViewAdapter$ViewHolder_ViewBinding implements Unbinder {
  /**
   * The holder being filled; it is set to null by unbind, and that null is how a repeated unbind
   * is detected.
   */
  private CommentItemViewAdapter.ViewHolder target;

  @UiThread
  public CommentItemViewAdapter$ViewHolder_ViewBinding(CommentItemViewAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // Each lookup throws an exception naming the field if the id is missing from the layout or the
    // view has another type, so the row layout must contain all seven ids.
    target.username = Utils.findRequiredViewAsType(source, R.id.username_text, "field 'username'", TextView.class);
    target.postDate = Utils.findRequiredViewAsType(source, R.id.date_text, "field 'postDate'", TextView.class);
    target.avatar = Utils.findRequiredViewAsType(source, R.id.avatar, "field 'avatar'", CircleImageView.class);
    target.commentText = Utils.findRequiredViewAsType(source, R.id.comment_text, "field 'commentText'", HtmlView.class);
    target.commentItemRe = Utils.findRequiredViewAsType(source, R.id.comment, "field 'commentItemRe'", RelativeLayout.class);
    target.bottomBar = Utils.findRequiredViewAsType(source, R.id.bottom_bar, "field 'bottomBar'", RelativeLayout.class);
    target.flagButton = Utils.findRequiredViewAsType(source, R.id.flag_button, "field 'flagButton'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CommentItemViewAdapter.ViewHolder target = this.target;
    // A second unbind call finds target already null and throws instead of returning quietly.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before the fields means this object stops holding the holder even if a later
    // line failed.
    this.target = null;

    target.username = null;
    target.postDate = null;
    target.avatar = null;
    target.commentText = null;
    target.commentItemRe = null;
    target.bottomBar = null;
    target.flagButton = null;
  }
}

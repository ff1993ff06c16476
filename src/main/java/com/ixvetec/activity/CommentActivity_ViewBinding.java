/*
 * Binds the comment screen's five views by id into its fields and nulls them on unbind; the
 * binding keeps the activity only until then.
 */
package com.ixvetec.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixvetec.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class CommentActivity_ViewBinding implements Unbinder {
  private CommentActivity target;

  @UiThread
  public CommentActivity_ViewBinding(CommentActivity target) {
    // Searches the decor view, which holds the views only after setContentView.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CommentActivity_ViewBinding(CommentActivity target, View source) {
    this.target = target;

    target.username = Utils.findRequiredViewAsType(source, R.id.username_text, "field 'username'", TextView.class);
    target.dateText = Utils.findRequiredViewAsType(source, R.id.date_text, "field 'dateText'", TextView.class);
    // Bound as a plain View with no type check, so any view with the content_panel id fits.
    target.contentView = Utils.findRequiredView(source, R.id.content_panel, "field 'contentView'");
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    // Needs a CircleImageView at the avatar id; another view type there throws.
    target.avatarImage = Utils.findRequiredViewAsType(source, R.id.avatar, "field 'avatarImage'", CircleImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CommentActivity target = this.target;
    // Calling unbind a second time throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.username = null;
    target.dateText = null;
    target.contentView = null;
    target.toolbar = null;
    target.avatarImage = null;
  }
}

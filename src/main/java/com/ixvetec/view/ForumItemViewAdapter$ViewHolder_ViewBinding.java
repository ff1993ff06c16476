/*
 * Finds the five views of a forum row by id and assigns them to a ForumItemViewAdapter.ViewHolder.
 * On unbind it sets those fields to null so the holder no longer refers to them.
 */
package com.ixvetec.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixvetec.R;

public class ForumItemViewAdapter$ViewHolder_ViewBinding implements Unbinder {
  private ForumItemViewAdapter.ViewHolder target;

  @UiThread
  public ForumItemViewAdapter$ViewHolder_ViewBinding(ForumItemViewAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // Each call throws, naming the field in its message, if the id is absent or the view is not of
    // the requested type, so forum_list_item must provide every id.
    target.titleText = Utils.findRequiredViewAsType(source, R.id.forum_title_text, "field 'titleText'", HtmlView.class);
    target.descriptionText = Utils.findRequiredViewAsType(source, R.id.forum_description_text, "field 'descriptionText'", HtmlView.class);
    target.subforumTag = Utils.findRequiredViewAsType(source, R.id.forum_sub_forum_tag, "field 'subforumTag'", TextView.class);
    target.subforumText = Utils.findRequiredViewAsType(source, R.id.forum_sub_forum_text, "field 'subforumText'", TextView.class);
    target.threadsAndRepliesText = Utils.findRequiredViewAsType(source, R.id.forum_threads_and_replies_text, "field 'threadsAndRepliesText'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ForumItemViewAdapter.ViewHolder target = this.target;
    // Unbinding twice is an error: the first call sets target to null and the second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleText = null;
    target.descriptionText = null;
    target.subforumTag = null;
    target.subforumText = null;
    target.threadsAndRepliesText = null;
  }
}

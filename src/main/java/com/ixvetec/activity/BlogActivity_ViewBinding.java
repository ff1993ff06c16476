/*
 * Binds BlogActivity's annotated view fields by looking up each view id in a source view, casting
 * it to the field's type, and assigning it; a missing required view makes the lookup fail. unbind
 * clears every bound field and the target, and a second unbind throws.
 */
package com.ixvetec.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixvetec.R;
import com.ixvetec.view.PaginableListView;

public class BlogActivity_ViewBinding implements Unbinder {
  private BlogActivity target;

  @UiThread
  public BlogActivity_ViewBinding(BlogActivity target) {
    // Uses the activity window's decor view as the source, so the content view must already be
    // set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BlogActivity_ViewBinding(BlogActivity target, View source) {
    this.target = target;

    // Each description string names the field and appears in the failure message when its view is
    // missing.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.username = Utils.findRequiredViewAsType(source, R.id.username_text, "field 'username'", TextView.class);
    target.blogTitleText = Utils.findRequiredViewAsType(source, R.id.blog_title_text, "field 'blogTitleText'", TextView.class);
    target.publishedOnText = Utils.findRequiredViewAsType(source, R.id.published_on_text, "field 'publishedOnText'", TextView.class);
    target.avatarImage = Utils.findRequiredViewAsType(source, R.id.avatar, "field 'avatarImage'", ImageView.class);
    target.contentView = Utils.findRequiredView(source, R.id.content_panel, "field 'contentView'");
    target.paginableListView = Utils.findRequiredViewAsType(source, R.id.list_paginble, "field 'paginableListView'", PaginableListView.class);
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.scrollView, "field 'scrollView'", ScrollView.class);
    target.commentArea = Utils.findRequiredViewAsType(source, R.id.comment_area, "field 'commentArea'", LinearLayout.class);
    target.buttonEdit = Utils.findRequiredViewAsType(source, R.id.button_edit, "field 'buttonEdit'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BlogActivity target = this.target;
    // Nulling target first makes unbind usable only once per binding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.username = null;
    target.blogTitleText = null;
    target.publishedOnText = null;
    target.avatarImage = null;
    target.contentView = null;
    target.paginableListView = null;
    target.scrollView = null;
    target.commentArea = null;
    target.buttonEdit = null;
  }
}

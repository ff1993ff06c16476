/*
 * Fills each view field of CmsActivity by looking up its id in a source view and casting it to the
 * field's type, and sets them all back to null on unbind. The one-argument constructor uses the
 * activity window's decor view, so the content view must be set first. The binding clears one
 * target once; a second unbind throws IllegalStateException.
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

public class CmsActivity_ViewBinding implements Unbinder {
  /**
   * Null after unbind, which is how a repeated unbind is detected.
   */
  private CmsActivity target;

  @UiThread
  public CmsActivity_ViewBinding(CmsActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CmsActivity_ViewBinding(CmsActivity target, View source) {
    this.target = target;

    // Each required lookup is given a description of the field, used in its error message when the
    // id is missing.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.titleText = Utils.findRequiredViewAsType(source, R.id.cms_title_text, "field 'titleText'", TextView.class);
    target.publishHeaderText = Utils.findRequiredViewAsType(source, R.id.cms_publishheader_text, "field 'publishHeaderText'", TextView.class);
    // contentView is a plain View, so this lookup has no type to cast to.
    target.contentView = Utils.findRequiredView(source, R.id.content_panel, "field 'contentView'");
    target.textViewUsername = Utils.findRequiredViewAsType(source, R.id.cms_publish_user, "field 'textViewUsername'", TextView.class);
    target.editButton = Utils.findRequiredViewAsType(source, R.id.edit_button, "field 'editButton'", ImageView.class);
    target.paginableListView = Utils.findRequiredViewAsType(source, R.id.list_paginble, "field 'paginableListView'", PaginableListView.class);
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.scrollView, "field 'scrollView'", ScrollView.class);
    target.commentArea = Utils.findRequiredViewAsType(source, R.id.comment_area, "field 'commentArea'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CmsActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.titleText = null;
    target.publishHeaderText = null;
    target.contentView = null;
    target.textViewUsername = null;
    target.editButton = null;
    target.paginableListView = null;
    target.scrollView = null;
    target.commentArea = null;
  }
}

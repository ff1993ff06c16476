/*
 * Binds SubCommentList's title, add-comment button and list by id, wires the button to
 * onAddCommentClick, and undoes all of it on unbind.
 */
package com.ixvetec.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixvetec.R;

public class SubCommentList_ViewBinding implements Unbinder {
  private SubCommentList target;

  private View imageViewAddCommentView;

  @UiThread
  public SubCommentList_ViewBinding(SubCommentList target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SubCommentList_ViewBinding(final SubCommentList target, View source) {
    this.target = target;

    View view;
    target.textViewTitle = Utils.findRequiredViewAsType(source, R.id.title_text, "field 'textViewTitle'", TextView.class);
    // The button is looked up once as a plain View so it can both be cast into the field and
    // receive the click listener; the reference is kept because unbind has to remove that
    // listener.
    view = Utils.findRequiredView(source, R.id.topbar_button, "field 'imageViewAddComment' and method 'onAddCommentClick'");
    target.imageViewAddComment = Utils.castView(view, R.id.topbar_button, "field 'imageViewAddComment'", ImageView.class);
    imageViewAddCommentView = view;
    // DebouncingOnClickListener drops clicks that arrive in quick succession, so a double tap
    // opens the editor only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAddCommentClick();
      }
    });
    target.listView = Utils.findRequiredViewAsType(source, R.id.list, "field 'listView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SubCommentList target = this.target;
    // Unbinding twice throws; after the fields are cleared the listener is removed from the button
    // so the view no longer calls back into the activity.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.textViewTitle = null;
    target.imageViewAddComment = null;
    target.listView = null;

    imageViewAddCommentView.setOnClickListener(null);
    imageViewAddCommentView = null;
  }
}

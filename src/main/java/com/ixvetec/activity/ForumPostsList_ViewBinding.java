/*
 * Binds ForumPostsList's views by id inside a source view: the list, toolbar, moderation bar, and
 * four moderation icons each paired with a status text. Each icon's clicks go to a handler on the
 * target through a debouncing listener. The binding keeps the target and the four clickable views
 * so that unbind can clear the target's fields and detach the listeners. unbind may run once; a
 * second call throws.
 */
package com.ixvetec.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixvetec.R;
import com.ixvetec.custom.view.VBTextView;
import com.ixvetec.view.PaginableListView;

public class ForumPostsList_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and cleared by unbind; a null value means the bindings are already
   * released.
   */
  private ForumPostsList target;

  /**
   * Kept only so unbind can remove the click listener from this view.
   */
  private View moderateDeleteView;
  private View moderateApprovePostView;
  private View moderateApproveAttView;
  private View moderateMoveView;

  @UiThread
  public ForumPostsList_ViewBinding(ForumPostsList target) {
    // Uses the window's decor view as the root, so lookups cover the whole activity layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ForumPostsList_ViewBinding(final ForumPostsList target, View source) {
    this.target = target;

    View view;
    // Fails with an exception naming the field if the id is missing from the source or the view
    // has another type.
    target.paginableListView = Utils.findRequiredViewAsType(source, R.id.list_paginble, "field 'paginableListView'", PaginableListView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.moderationBottomBar = Utils.findRequiredView(source, R.id.moderate_bottom_buttons, "field 'moderationBottomBar'");
    // One lookup serves both the field and the click handler, as the description string states.
    view = Utils.findRequiredView(source, R.id.moderate_ic_delete, "field 'moderateDelete' and method 'onClickDelete'");
    target.moderateDelete = Utils.castView(view, R.id.moderate_ic_delete, "field 'moderateDelete'", ImageView.class);
    moderateDeleteView = view;
    // The debouncing listener drops a click that arrives while an earlier one is still pending, so
    // a fast double tap calls onClickDelete once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickDelete(p0);
      }
    });
    target.moderateDeleteStatus = Utils.findRequiredViewAsType(source, R.id.moderate_delete_status, "field 'moderateDeleteStatus'", VBTextView.class);
    view = Utils.findRequiredView(source, R.id.moderate_ic_approve_post, "field 'moderateApprovePost' and method 'onClickApprovePost'");
    target.moderateApprovePost = Utils.castView(view, R.id.moderate_ic_approve_post, "field 'moderateApprovePost'", ImageView.class);
    moderateApprovePostView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickApprovePost(p0);
      }
    });
    target.moderateApprovePostStatus = Utils.findRequiredViewAsType(source, R.id.moderate_approve_post_status, "field 'moderateApprovePostStatus'", VBTextView.class);
    view = Utils.findRequiredView(source, R.id.moderate_ic_approve_att, "field 'moderateApproveAtt' and method 'onClickApproveAttach'");
    target.moderateApproveAtt = Utils.castView(view, R.id.moderate_ic_approve_att, "field 'moderateApproveAtt'", ImageView.class);
    moderateApproveAttView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickApproveAttach(p0);
      }
    });
    target.moderateApproveAttStatus = Utils.findRequiredViewAsType(source, R.id.moderate_approve_att_status, "field 'moderateApproveAttStatus'", VBTextView.class);
    view = Utils.findRequiredView(source, R.id.moderate_ic_move, "field 'moderateMove' and method 'onClickMove'");
    target.moderateMove = Utils.castView(view, R.id.moderate_ic_move, "field 'moderateMove'", ImageView.class);
    moderateMoveView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickMove(p0);
      }
    });
    target.moderateMoveStatus = Utils.findRequiredViewAsType(source, R.id.moderate_move_status, "field 'moderateMoveStatus'", VBTextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ForumPostsList target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is dropped before the fields are cleared, so a second call hits the check
    // above.
    this.target = null;

    target.paginableListView = null;
    target.toolbar = null;
    target.moderationBottomBar = null;
    target.moderateDelete = null;
    target.moderateDeleteStatus = null;
    target.moderateApprovePost = null;
    target.moderateApprovePostStatus = null;
    target.moderateApproveAtt = null;
    target.moderateApproveAttStatus = null;
    target.moderateMove = null;
    target.moderateMoveStatus = null;

    // The listeners capture the target, so each is detached before the view reference is dropped.
    moderateDeleteView.setOnClickListener(null);
    moderateDeleteView = null;
    moderateApprovePostView.setOnClickListener(null);
    moderateApprovePostView = null;
    moderateApproveAttView.setOnClickListener(null);
    moderateApproveAttView = null;
    moderateMoveView.setOnClickListener(null);
    moderateMoveView = null;
  }
}

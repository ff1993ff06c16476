/*
 * Binds a paginated list, a toolbar, a moderation bar and five moderation actions (delete, close,
 * move, approve, stick) onto the thread-list activity. Each action is an icon plus a status text.
 * Every icon gets a debounced click listener that calls the matching handler on the activity. The
 * icon views are also kept in private fields so unbind can detach their listeners as well as
 * clearing the activity's fields.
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

public class ForumsThreadList_ViewBinding implements Unbinder {
  private ForumsThreadList target;

  /**
   * References to the five clickable icons, held only so unbind can remove their listeners.
   */
  private View moderateDeleteView;
  private View moderateCloseView;
  private View moderateMoveView;
  private View moderateApproveView;
  private View moderateStickView;

  @UiThread
  public ForumsThreadList_ViewBinding(ForumsThreadList target) {
    // The decor view is the lookup root, so setContentView must already have run.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ForumsThreadList_ViewBinding(final ForumsThreadList target, View source) {
    this.target = target;

    target.paginableListView =
        Utils.findRequiredViewAsType(
            source, R.id.list_paginble, "field 'paginableListView'", PaginableListView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    // findRequiredView checks only that the view exists, not its type, so the field takes any
    // View.
    target.moderationBottomBar =
            Utils.findRequiredView(source, R.id.moderate_bottom_buttons, "field 'moderationBottomBar'");
    View view;
    // The description names both the field and the handler. It only appears in the error raised
    // when the id is missing.
    view = Utils.findRequiredView(source, R.id.moderate_ic_delete, "field 'moderateDelete' and method 'onClickDelete'");
    // Cast separately from the lookup, because the same untyped view is also kept for the
    // listener.
    target.moderateDelete = Utils.castView(view, R.id.moderate_ic_delete, "field 'moderateDelete'", ImageView.class);
    moderateDeleteView = view;
    // ButterKnife's debouncing listener ignores further clicks, on this or any other debounced
    // view, until a posted re-enable has run on the main thread. So a quick double tap runs the
    // handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Passes the clicked icon to the activity's handler.
        target.onClickDelete(p0);
      }
    });
    target.moderateDeleteStatus =
            Utils.findRequiredViewAsType(source, R.id.moderate_delete_status, "field 'moderateDeleteStatus'", VBTextView.class);
    // Same pattern as delete: lookup, type cast, saved reference, debounced listener.
    view = Utils.findRequiredView(source, R.id.moderate_ic_close, "field 'moderateClose' and method 'onClickClose'");
    target.moderateClose = Utils.castView(view, R.id.moderate_ic_close, "field 'moderateClose'", ImageView.class);
    moderateCloseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickClose(p0);
      }
    });
    target.moderateCloseStatus =
            Utils.findRequiredViewAsType(source, R.id.moderate_close_status, "field 'moderateCloseStatus'", VBTextView.class);
    // Same pattern, wired to onClickMove.
    view = Utils.findRequiredView(source, R.id.moderate_ic_move, "field 'moderateMove' and method 'onClickMove'");
    target.moderateMove = Utils.castView(view, R.id.moderate_ic_move, "field 'moderateMove'", ImageView.class);
    moderateMoveView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickMove(p0);
      }
    });
    target.moderateMoveStatus =
            Utils.findRequiredViewAsType(source, R.id.moderate_move_status, "field 'moderateMoveStatus'", VBTextView.class);
    // Same pattern, wired to onClickApprove.
    view = Utils.findRequiredView(source, R.id.moderate_ic_approve, "field 'moderateApprove' and method 'onClickApprove'");
    target.moderateApprove = Utils.castView(view, R.id.moderate_ic_approve, "field 'moderateApprove'", ImageView.class);
    moderateApproveView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickApprove(p0);
      }
    });
    target.moderateApproveStatus =
            Utils.findRequiredViewAsType(source, R.id.moderate_approve_status, "field 'moderateApproveStatus'", VBTextView.class);
    // Same pattern, wired to onClickStick.
    view = Utils.findRequiredView(source, R.id.moderate_ic_stick, "field 'moderateStick' and method 'onClickStick'");
    target.moderateStick = Utils.castView(view, R.id.moderate_ic_stick, "field 'moderateStick'", ImageView.class);
    moderateStickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickStick(p0);
      }
    });
    target.moderateStickStatus =
            Utils.findRequiredViewAsType(source, R.id.moderate_stick_status, "field 'moderateStickStatus'", VBTextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ForumsThreadList target = this.target;
    // A second unbind throws rather than silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // All bound fields are nulled, so the activity stops referencing its views after unbind.
    target.paginableListView = null;
    target.toolbar = null;
    target.moderationBottomBar = null;
    target.moderateDelete = null;
    target.moderateDeleteStatus = null;
    target.moderateClose = null;
    target.moderateCloseStatus = null;
    target.moderateMove = null;
    target.moderateMoveStatus = null;
    target.moderateApprove = null;
    target.moderateApproveStatus = null;
    target.moderateStick = null;
    target.moderateStickStatus = null;

    // The anonymous listeners capture the activity, so they are removed from each icon before the
    // saved references are dropped.
    moderateDeleteView.setOnClickListener(null);
    moderateDeleteView = null;
    moderateCloseView.setOnClickListener(null);
    moderateCloseView = null;
    moderateMoveView.setOnClickListener(null);
    moderateMoveView = null;
    moderateApproveView.setOnClickListener(null);
    moderateApproveView = null;
    moderateStickView.setOnClickListener(null);
    moderateStickView = null;
  }
}

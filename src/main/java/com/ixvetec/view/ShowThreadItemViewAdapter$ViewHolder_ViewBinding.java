/*
 * Wires each view field of the post-row ViewHolder to its child view in the row layout, and later
 * clears those fields again. The constructor looks up every view by resource id under the given
 * source view and assigns it directly into the holder's package-visible fields. unbind then nulls
 * the same fields and drops the holder reference. The constructor must run before unbind, and
 * unbind works once per instance: a second call finds the target already cleared and throws.
 */
package com.ixvetec.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixvetec.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class ShowThreadItemViewAdapter$ViewHolder_ViewBinding implements Unbinder {
  /**
   * Holder being bound. The constructor sets it and unbind resets it to null; that null is how a
   * repeated unbind is detected.
   */
  private ShowThreadItemViewAdapter.ViewHolder target;

  /**
   * Each required lookup throws an exception naming the field when the id is missing under source
   * or the view has a different type. So the row layout must contain all of these ids.
   */
  @UiThread
  public ShowThreadItemViewAdapter$ViewHolder_ViewBinding(ShowThreadItemViewAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.itemLayout = Utils.findRequiredViewAsType(source, R.id.post_usr_info, "field 'itemLayout'", RelativeLayout.class);
    // Only username is looked up optionally. A layout without username_text leaves it null, which
    // matches the @Nullable on the holder field.
    target.username = Utils.findOptionalViewAsType(source, R.id.username_text, "field 'username'", TextView.class);
    target.threadTitle = Utils.findRequiredViewAsType(source, R.id.thread_title_text, "field 'threadTitle'", TextView.class);
    target.postDate = Utils.findRequiredViewAsType(source, R.id.date_text, "field 'postDate'", TextView.class);
    target.dateTextPost = Utils.findRequiredViewAsType(source, R.id.date_text_post, "field 'dateTextPost'", TextView.class);
    target.avatar = Utils.findRequiredViewAsType(source, R.id.avatar, "field 'avatar'", CircleImageView.class);
    target.moderateForum = Utils.findRequiredViewAsType(source, R.id.thread_checkbox, "field 'moderateForum'", CheckBox.class);
    target.attachList = Utils.findRequiredViewAsType(source, R.id.post_attach_data, "field 'attachList'", ViewGroup.class);
    target.attachImageList = Utils.findRequiredViewAsType(source, R.id.post_attach_images_data, "field 'attachImageList'", ViewGroup.class);
    target.attachimages = Utils.findRequiredViewAsType(source, R.id.post_attach_images, "field 'attachimages'", TextView.class);
    target.attachOtherList = Utils.findRequiredViewAsType(source, R.id.post_attach_other_data, "field 'attachOtherList'", ViewGroup.class);
    target.attachothers = Utils.findRequiredViewAsType(source, R.id.post_attach_other, "field 'attachothers'", TextView.class);
    target.attachApprovalList = Utils.findRequiredViewAsType(source, R.id.post_attach_pending_data, "field 'attachApprovalList'", ViewGroup.class);
    target.attachapproval = Utils.findRequiredViewAsType(source, R.id.post_attach_pending, "field 'attachapproval'", TextView.class);
    target.dataWebView = Utils.findRequiredViewAsType(source, R.id.post_data, "field 'dataWebView'", WebView.class);
    target.dataText = Utils.findRequiredViewAsType(source, R.id.post_data_text, "field 'dataText'", TextView.class);
    target.attachmentsGridView = Utils.findRequiredViewAsType(source, R.id.attachments_gridview, "field 'attachmentsGridView'", RecyclerView.class);
    target.eventStartDate = Utils.findRequiredViewAsType(source, R.id.tv_event_startdate, "field 'eventStartDate'", TextView.class);
    target.eventEndDate = Utils.findRequiredViewAsType(source, R.id.tv_event_enddate, "field 'eventEndDate'", TextView.class);
    target.eventLocation = Utils.findRequiredViewAsType(source, R.id.tv_event_location, "field 'eventLocation'", TextView.class);
    target.eventRoot = Utils.findRequiredViewAsType(source, R.id.post_event, "field 'eventRoot'", LinearLayout.class);
    target.threadBottomTool = Utils.findRequiredViewAsType(source, R.id.thread_bottom_tool, "field 'threadBottomTool'", RelativeLayout.class);
    target.threadPostContent = Utils.findRequiredViewAsType(source, R.id.thread_post_content, "field 'threadPostContent'", LinearLayout.class);
    target.postContentWebView = Utils.findRequiredViewAsType(source, R.id.post_content_webview, "field 'postContentWebView'", LinearLayout.class);
    target.listView = Utils.findRequiredViewAsType(source, R.id.list_paginble, "field 'listView'", RecyclerView.class);
    // Bound as a plain View with no type check, because the holder declares subCommentDivider as
    // View.
    target.subCommentDivider = Utils.findRequiredView(source, R.id.sub_comment_divider, "field 'subCommentDivider'");
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressbar, "field 'progressBar'", ProgressBar.class);
    target.progressBarWebview = Utils.findRequiredViewAsType(source, R.id.item_progress, "field 'progressBarWebview'", ProgressBar.class);
  }

  /**
   * Releases the holder's view references, for example when the holder is discarded. After this,
   * any code touching these fields gets null.
   */
  @Override
  @CallSuper
  public void unbind() {
    // The target is copied to a local before the field is cleared, so the nulling below still
    // reaches the holder. Clearing this.target first makes a second call throw instead of running
    // again.
    ShowThreadItemViewAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulls the same 28 fields the constructor assigned, in the same order. A field added to one
    // list should be added to the other.
    target.itemLayout = null;
    target.username = null;
    target.threadTitle = null;
    target.postDate = null;
    target.dateTextPost = null;
    target.avatar = null;
    target.moderateForum = null;
    target.attachList = null;
    target.attachImageList = null;
    target.attachimages = null;
    target.attachOtherList = null;
    target.attachothers = null;
    target.attachApprovalList = null;
    target.attachapproval = null;
    target.dataWebView = null;
    target.dataText = null;
    target.attachmentsGridView = null;
    target.eventStartDate = null;
    target.eventEndDate = null;
    target.eventLocation = null;
    target.eventRoot = null;
    target.threadBottomTool = null;
    target.threadPostContent = null;
    target.postContentWebView = null;
    target.listView = null;
    target.subCommentDivider = null;
    target.progressBar = null;
    target.progressBarWebview = null;
  }
}

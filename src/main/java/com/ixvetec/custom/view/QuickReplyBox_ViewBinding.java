package com.ixvetec.custom.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixvetec.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class QuickReplyBox_ViewBinding implements Unbinder {
  private QuickReplyBox target;

  @UiThread
  public QuickReplyBox_ViewBinding(QuickReplyBox target) {
    this(target, target);
  }

  @UiThread
  public QuickReplyBox_ViewBinding(QuickReplyBox target, View source) {
    this.target = target;

    target.circleImageView = Utils.findRequiredViewAsType(source, R.id.avatar, "field 'circleImageView'", CircleImageView.class);
    target.editText = Utils.findRequiredViewAsType(source, R.id.text_quick_reply, "field 'editText'", EditText.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressbar, "field 'progressBar'", ProgressBar.class);
    target.buttonSend = Utils.findRequiredViewAsType(source, R.id.image_send, "field 'buttonSend'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    QuickReplyBox target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.circleImageView = null;
    target.editText = null;
    target.progressBar = null;
    target.buttonSend = null;
  }
}

/*
 * Wires a PublishFormActivity to its layout. The constructor looks up each required view in a
 * source view tree and stores it in the activity's fields. It also attaches debounced click
 * listeners to five editor formatting controls, and each listener forwards to a handler method on
 * the activity. The five clicked views are kept in private fields only so unbind can detach their
 * listeners later. Construction must happen on the UI thread after the activity's content is set.
 * unbind may run only once, and it nulls every bound field and listener.
 */
package com.ixvetec.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixvetec.R;
import com.ixvetec.custom.view.OptionPublishRow;
import com.ixvetec.custom.view.OptionPublishTags;

public class PublishFormActivity_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and cleared at the start of unbind; a null value marks the bindings as
   * already released.
   */
  private PublishFormActivity target;

  /**
   * References to the clickable views, held only so unbind can remove the listeners that capture
   * target.
   */
  private View boldView;
  private View italicView;
  private View underlineView;
  private View fontSizeView;
  private View emotionView;

  @UiThread
  public PublishFormActivity_ViewBinding(PublishFormActivity target) {
    // Uses the window's decor view as the search root so any view in the activity's layout can be
    // found; the content view must already be set, or the required lookups below throw.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PublishFormActivity_ViewBinding(final PublishFormActivity target, View source) {
    this.target = target;

    View view;
    // Each findRequiredViewAsType call throws if the id is absent from source or the view is not
    // of the given class; the quoted text names the field in that exception message.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.editorBody = Utils.findRequiredViewAsType(source, R.id.publish_body, "field 'editorBody'", EditText.class);
    target.editorSubject = Utils.findRequiredViewAsType(source, R.id.publish_title, "field 'editorSubject'", EditText.class);
    target.editorTags = Utils.findRequiredViewAsType(source, R.id.publish_tags, "field 'editorTags'", EditText.class);
    target.tagsWarning = Utils.findRequiredViewAsType(source, R.id.publish_tag_warn, "field 'tagsWarning'", TextView.class);
    target.attachmentView = Utils.findRequiredViewAsType(source, R.id.publish_attachments, "field 'attachmentView'", ViewGroup.class);
    // prefixContainer is looked up without a type check, so any View subclass is accepted.
    target.prefixContainer = Utils.findRequiredView(source, R.id.publish_prefixes_container, "field 'prefixContainer'");
    target.prefixText = Utils.findRequiredViewAsType(source, R.id.tv_prefix, "field 'prefixText'", TextView.class);
    target.prefixImageArrow = Utils.findRequiredViewAsType(source, R.id.imv_prefix_arrow, "field 'prefixImageArrow'", ImageView.class);
    target.publishIn = Utils.findRequiredViewAsType(source, R.id.option_publish_in, "field 'publishIn'", OptionPublishRow.class);
    target.publishStaus = Utils.findRequiredViewAsType(source, R.id.option_publish_status, "field 'publishStaus'", OptionPublishRow.class);
    target.publishCategory = Utils.findRequiredViewAsType(source, R.id.option_publish_category, "field 'publishCategory'", OptionPublishRow.class);
    target.publishSection = Utils.findRequiredViewAsType(source, R.id.option_publish_section, "field 'publishSection'", OptionPublishRow.class);
    target.publishTags = Utils.findRequiredViewAsType(source, R.id.option_publis_tag, "field 'publishTags'", OptionPublishTags.class);
    target.checkBoxEnableComment = Utils.findRequiredViewAsType(source, R.id.checkboxEnableComment, "field 'checkBoxEnableComment'", CheckBox.class);
    target.publishComment = Utils.findRequiredViewAsType(source, R.id.option_publish_comment, "field 'publishComment'", RelativeLayout.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressbar, "field 'progressBar'", ProgressBar.class);
    target.titleContainer = Utils.findRequiredViewAsType(source, R.id.publish_editors_container, "field 'titleContainer'", LinearLayout.class);
    target.editor = Utils.findRequiredViewAsType(source, R.id.editor, "field 'editor'", LinearLayout.class);
    // The description names the handler method rather than a field, because this view is not
    // stored on the activity.
    view = Utils.findRequiredView(source, R.id.editor_bold, "method 'onBoldClick'");
    boldView = view;
    // The debounce wrapper drops extra clicks that arrive before the main thread re-enables
    // clicking, so a quick double tap on bold calls onBoldClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The clicked view is passed through to the handler unchanged.
        target.onBoldClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.editor_italic, "method 'onItalicClick'");
    italicView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onItalicClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.editor_underline, "method 'onUnderlineClick'");
    underlineView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onUnderlineClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.editor_fontsize, "method 'onFontSizeClick'");
    fontSizeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onFontSizeClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.editor_motion, "method 'onEmotionClick'");
    emotionView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onEmotionClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // Copies target to a local before clearing the field, so the activity's fields can still be
    // nulled after this instance is marked released.
    PublishFormActivity target = this.target;
    // A second call finds target null and throws instead of touching views that were already
    // cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing these fields means the activity no longer holds references into its view hierarchy.
    target.toolbar = null;
    target.editorBody = null;
    target.editorSubject = null;
    target.editorTags = null;
    target.tagsWarning = null;
    target.attachmentView = null;
    target.prefixContainer = null;
    target.prefixText = null;
    target.prefixImageArrow = null;
    target.publishIn = null;
    target.publishStaus = null;
    target.publishCategory = null;
    target.publishSection = null;
    target.publishTags = null;
    target.checkBoxEnableComment = null;
    target.publishComment = null;
    target.progressBar = null;
    target.titleContainer = null;
    target.editor = null;

    // Removing each listener breaks the link from the view to the anonymous listener, which
    // captures target; the view reference is dropped only after that.
    boldView.setOnClickListener(null);
    boldView = null;
    italicView.setOnClickListener(null);
    italicView = null;
    underlineView.setOnClickListener(null);
    underlineView = null;
    fontSizeView.setOnClickListener(null);
    fontSizeView = null;
    emotionView.setOnClickListener(null);
    emotionView = null;
  }
}

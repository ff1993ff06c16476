/*
 * Connects the activity's annotated view fields to views in a layout and later clears them. The
 * one-argument constructor searches the activity window's decor view, and the two-argument one
 * searches any given root. Each lookup throws if the id is missing or the view has the wrong type,
 * and names the field in the message. unbind nulls every field it set and its own target, so a
 * second call fails.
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

public class PrivateMessageActivity_ViewBinding implements Unbinder {
    private PrivateMessageActivity target;

    @UiThread
    public PrivateMessageActivity_ViewBinding(PrivateMessageActivity target) {
        // Uses the window's decor view as the root, so the content view must already be set when
        // this runs.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public PrivateMessageActivity_ViewBinding(PrivateMessageActivity target, View source) {
        this.target = target;
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);

        target.title = Utils.findRequiredViewAsType(source, R.id.pm_title_text, "field 'title'", TextView.class);
        target.date = Utils.findRequiredViewAsType(source, R.id.pm_date_text, "field 'date'", TextView.class);
        target.pmUsername = Utils.findRequiredViewAsType(source, R.id.pm_username_text, "field 'pmUsername'", TextView.class);
        target.postTitleText = Utils.findRequiredViewAsType(source, R.id.post_title_text, "field 'postTitleText'", TextView.class);
        target.contentView = Utils.findRequiredView(source, R.id.content_panel, "field 'contentView'");
        target.avatarImage = Utils.findRequiredViewAsType(source, R.id.avatar, "field 'avatarImage'", CircleImageView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        PrivateMessageActivity target = this.target;
        // Clearing target first makes a second unbind throw instead of nulling the fields again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.toolbar = null;

        target.title = null;
        target.date = null;
        target.pmUsername = null;
        target.postTitleText = null;
        target.contentView = null;
        target.avatarImage = null;
    }
}

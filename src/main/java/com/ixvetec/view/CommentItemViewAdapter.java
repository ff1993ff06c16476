/*
 * Fills comment_list_item rows with Comment beans for the ViewAdapter base class. buildViewHolder
 * creates a ViewHolder whose constructor binds the views and sets up the bottom bar, and fillView
 * writes one comment's body, date, name and avatar into that holder. The body comes from the
 * BBCode text when it is present, and otherwise from the plain text rendered as HTML. Avatar taps
 * open the author's profile. Flag taps go to the listener set through
 * setOnCommentItemClickListener, which must therefore be set before rows can be tapped.
 */
package com.ixvetec.view;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ixvetec.R;
import com.ixvetec.cache.DownloadImageListener;
import com.ixvetec.model.beans.Comment;
import com.ixvetec.util.NavigationActivityHelper;
import com.ixvetec.util.ServicesManager;
import com.ixvetec.util.bbcode.HtmlHelper;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * ViewAdapter for comment list items.
 */
public class CommentItemViewAdapter extends ViewAdapter<Comment> {

    private OnCommentItemClickListener commentItemClickListener;

    private DownloadImageListener avatarDownloadListener;

    /**
     * Read only in the ViewHolder constructor, so a call to disableFlag affects holders built
     * after it and not rows that already exist.
     */
    private boolean isFlagDisbaled =  false;

    public CommentItemViewAdapter(Activity context, DownloadImageListener avatarDownloadListener) {
        super(R.layout.comment_list_item, context);
        this.avatarDownloadListener = avatarDownloadListener;
    }

    @Override
    protected BaseViewHolder<Comment> buildViewHolder(View convertView) {
        ViewHolder postHolder = new ViewHolder(convertView);
        return postHolder;
    }

    public void setOnCommentItemClickListener(OnCommentItemClickListener listener) {
        this.commentItemClickListener = listener;
    }

    @Override
    protected View fillView(Comment comment, BaseViewHolder<Comment> baseViewHolder, View view) {
        ViewHolder viewHolder = (ViewHolder) baseViewHolder;

        // BBCode text takes priority; only when it is null is the plain message used, and that
        // message goes through the HTML renderer instead.
        String message = comment.getMessage_bbcode();
        if (message == null) {
            message = comment.getMessage_plain();
            HtmlHelper.htmlToView(viewHolder.commentText, message);
        } else {
            HtmlHelper.bbCodeToView(viewHolder.commentText, message);
        }

        viewHolder.postDate.setText(comment.getLongFormattedPostDate());
        viewHolder.username.setText(comment.getUsername());

        // The image cache loads the avatar URL asynchronously into the avatar view, reporting
        // through the listener given to the constructor.
        ServicesManager.getImageCache().asyncDownloadImage(comment.getAvatarurl(), avatarDownloadListener, viewHolder.avatar);
        // Listeners are set again on every fill, so a recycled row opens the profile of the
        // comment it now shows rather than the one it first showed.
        viewHolder.avatar.setOnClickListener(v -> NavigationActivityHelper.startProfile(getContext(), comment.getUserid()));

        // commentItemClickListener is called without a null check when the button is tapped, so it
        // must be set before the flag button can be pressed.
        viewHolder.flagButton.setOnClickListener(v ->commentItemClickListener.onFlag(comment));

        return view;
    }

    /**
     * Only stores the value; it takes effect in the ViewHolder constructor of rows built later.
     */
    public void disableFlag(boolean isDisabled) {
        isFlagDisbaled = isDisabled;
    }

    protected class ViewHolder extends BaseViewHolder<Comment> {
        @BindView(R.id.username_text)
        TextView username;
        @BindView(R.id.date_text)
        TextView postDate;
        @BindView(R.id.avatar)
        CircleImageView avatar;

        @BindView(R.id.comment_text)
        HtmlView commentText;

        @BindView(R.id.comment)
        RelativeLayout commentItemRe;

        @BindView(R.id.bottom_bar)
        RelativeLayout bottomBar;

        @BindView(R.id.flag_button)
        ImageView flagButton;

        public ViewHolder(View view) {
            ButterKnife.bind(this, view);
            
            // Replaces the comment container's layout params with wrap-content size, a left margin
            // of _10sdp and a bottom margin of _15sdp, each converted from a dimension resource to
            // whole pixels by truncation.
            RelativeLayout.LayoutParams commentItem = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            commentItem.setMargins((int) getContext().getResources().getDimension(R.dimen._10sdp), 0, 0, (int) getContext().getResources().getDimension(R.dimen._15sdp));
            commentItemRe.setLayoutParams(commentItem);
            
            bottomBar.setVisibility(View.VISIBLE);
            // The bottom bar keeps only the flag button, and only while flagging is not disabled
            // when the holder is built; the edit, comment, quote and reply buttons are always
            // hidden.
            bottomBar.findViewById(R.id.flag_button).setVisibility(isFlagDisbaled ? View.GONE : View.VISIBLE);
            bottomBar.findViewById(R.id.edit_button).setVisibility(View.GONE);
            bottomBar.findViewById(R.id.comment_button).setVisibility(View.GONE);
            bottomBar.findViewById(R.id.quote_button).setVisibility(View.GONE);
            bottomBar.findViewById(R.id.reply_button).setVisibility(View.GONE);
            
        }
    }

    /**
     * Callback for a row's flag button, receiving the comment that row shows.
     */
    public interface OnCommentItemClickListener {

        void onFlag(Comment comment);

    }
}

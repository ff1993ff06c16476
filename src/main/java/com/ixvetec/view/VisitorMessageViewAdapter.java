/*
 * Fills visitor-message rows through ViewAdapter's row reuse. buildViewHolder runs once per
 * inflated row to find its four views. fillView runs for every item that row shows: it sets the
 * texts, starts the avatar download into the row's image view, and sets or clears the avatar tap.
 */
package com.ixvetec.view;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvetec.R;
import com.ixvetec.cache.DownloadImageListener;
import com.ixvetec.model.beans.VisitorMessage;
import com.ixvetec.util.NavigationActivityHelper;
import com.ixvetec.util.ServicesManager;

/**
 * Row of a profile's visitor messages: the writer's avatar and name, the date and the message.
 * Tapping the avatar opens the writer's profile, unless the writer owns the profile being shown
 * (currentUserId).
 */
public class VisitorMessageViewAdapter extends ViewAdapter<VisitorMessage> {

    private DownloadImageListener downloadImageListener;
    private String currentUserId;

    public VisitorMessageViewAdapter(Context context, DownloadImageListener downloadImageListener, String currentUserId) {
        super(R.layout.visitor_message_item, context);
        this.downloadImageListener = downloadImageListener;
        this.currentUserId = currentUserId;
    }

    @Override
    protected BaseViewHolder<VisitorMessage> buildViewHolder(View view) {
        ViewHolder holder = new ViewHolder();
        holder.avatarImage = (ImageView) view.findViewById(R.id.avatar);
        holder.usernameText = (TextView) view.findViewById(R.id.username_text);
        holder.dateText = (TextView) view.findViewById(R.id.date_text);
        holder.messageText = (TextView) view.findViewById(R.id.message_text);
        return holder;
    }

    @Override
    protected View fillView(final VisitorMessage message, BaseViewHolder<VisitorMessage> viewHolder, View view) {
        ViewHolder holder = (ViewHolder) viewHolder;

        holder.usernameText.setText(message.getUsername());
        holder.dateText.setText(message.getFormattedTime());
        // A null message becomes empty text instead of being passed to Html.fromHtml; the text is
        // parsed as HTML, so its tags are rendered, not shown.
        holder.messageText.setText(Html.fromHtml(message.getMessage() != null ? message.getMessage() : ""));
        // The download is asynchronous and reports to the caller's listener; its target is this
        // row's ImageView, which can be reused for another item before the download ends.
        ServicesManager.getImageCache().asyncDownloadImage(message.getAvatarurl(), downloadImageListener, holder.avatarImage);

        // A message by user 7 on the profile of user 3 (currentUserId "3") makes the avatar open
        // profile 7. A null writer id, or one equal to currentUserId, takes the else branch.
        if (message.getUserid() != null && !message.getUserid().equals(currentUserId)) {
            holder.avatarImage.setOnClickListener(v -> NavigationActivityHelper.startProfile(getContext(), message.getUserid()));
        } else {
            // Clearing matters because rows are reused: otherwise a row that once showed another
            // writer would keep that writer's profile link.
            holder.avatarImage.setOnClickListener(null);
        }
        return view;
    }

    protected class ViewHolder extends BaseViewHolder<VisitorMessage> {
        ImageView avatarImage;
        TextView usernameText;
        TextView dateText;
        TextView messageText;
    }
}

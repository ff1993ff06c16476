/*
 * Fills friend_item rows through the ViewAdapter base. buildViewHolder looks up the avatar, the
 * name, the title and the two request buttons into a holder, and fillView binds a Friend to those
 * views. The avatar is asked for through the shared image cache, which is given the holder's image
 * view and this adapter's listener. The request buttons appear only when showRequestButtons is set
 * and the friend is not yet accepted. Their clicks go to the optional listener, along with both
 * buttons and the friend.
 */
package com.ixvetec.view;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvetec.R;
import com.ixvetec.cache.DownloadImageListener;
import com.ixvetec.model.beans.Friend;
import com.ixvetec.util.NavigationActivityHelper;
import com.ixvetec.util.ServicesManager;

/**
 * Row of a friend list: avatar, name and user title. A pending friend request also shows Accept
 * and Decline buttons when the list is built with request buttons. Tapping the row opens the
 * member's profile.
 */
public class FriendViewAdapter extends ViewAdapter<Friend> {

    private DownloadImageListener downloadImageListener;
    private boolean showRequestButtons;
    private FriendViewAdapterListener friendViewAdapterListener;

    public FriendViewAdapter(Context context, DownloadImageListener downloadImageListener) {
        // This form never shows request buttons and has no listener.
        this(context, downloadImageListener, false, null);
    }

    public FriendViewAdapter(Context context, DownloadImageListener downloadImageListener, boolean showRequestButtons,
                             FriendViewAdapterListener friendViewAdapterListener) {
        super(R.layout.friend_item, context);
        this.downloadImageListener = downloadImageListener;
        this.showRequestButtons = showRequestButtons;
        // May be null; each button click checks it before calling.
        this.friendViewAdapterListener = friendViewAdapterListener;
    }

    @Override
    protected BaseViewHolder<Friend> buildViewHolder(View view) {
        // Every view the layout needs is looked up here, so fillView only casts and uses the
        // holder.
        ViewHolder holder = new ViewHolder();
        holder.avatarImage = (ImageView) view.findViewById(R.id.avatar);
        holder.usernameText = (TextView) view.findViewById(R.id.username_text);
        holder.usertitleText = (TextView) view.findViewById(R.id.username_title);
        holder.acceptButton = (Button) view.findViewById(R.id.accept_button);
        holder.declineButton = (Button) view.findViewById(R.id.decline_button);
        return holder;
    }

    @Override
    protected View fillView(final Friend friend, BaseViewHolder<Friend> viewHolder, View view) {
        // The cast holds only because buildViewHolder above always returns this ViewHolder type.
        final ViewHolder holder = (ViewHolder) viewHolder;

        holder.usernameText.setText(friend.getUsername());
        holder.usertitleText.setText(friend.getUsertitle());
        // The avatar is asked for on every bind, so a reused row's image view is pointed at the
        // current friend's avatar.
        ServicesManager.getImageCache().asyncDownloadImage(friend.getAvatarurl(), downloadImageListener, holder.avatarImage);

        // Recycled rows are reset both ways, so an accepted friend never keeps the buttons.
        if (showRequestButtons && !friend.isAlreadyFriend()) {
            holder.acceptButton.setVisibility(View.VISIBLE);
            holder.declineButton.setVisibility(View.VISIBLE);
            // The listeners hold this friend and this row's buttons, and are replaced on every
            // bind so a reused row acts on the friend it shows now.
            holder.acceptButton.setOnClickListener(v -> {
                if (friendViewAdapterListener != null) {
                    friendViewAdapterListener.onAcceptClick(holder.acceptButton, holder.declineButton, friend);
                }
            });
            holder.declineButton.setOnClickListener(v -> {
                if (friendViewAdapterListener != null) {
                    friendViewAdapterListener.onDeclineClick(holder.acceptButton, holder.declineButton, friend);
                }
            });
        } else {
            holder.acceptButton.setVisibility(View.GONE);
            holder.declineButton.setVisibility(View.GONE);
        }

        // A tap on the row opens the profile by user id whether or not the request buttons are
        // shown.
        view.setOnClickListener(v -> NavigationActivityHelper.startProfile(getContext(), friend.getUserid()));
        return view;
    }

    /**
     * Holder type for friend rows; fillView casts the base holder back to it.
     */
    protected class ViewHolder extends BaseViewHolder<Friend> {
        ImageView avatarImage;
        TextView usernameText;
        TextView usertitleText;
        Button acceptButton;
        Button declineButton;
    }

    /**
     * Answers to a friend request. Both buttons of the row are passed so the handler can hide them.
     */
    public interface FriendViewAdapterListener {
        void onDeclineClick(View acceptButton, View declineButton, Friend friend);

        void onAcceptClick(View acceptButton, View declineButton, Friend friend);
    }
}

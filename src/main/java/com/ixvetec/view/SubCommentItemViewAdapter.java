/*
 * Binds a post's sub-comments to RecyclerView rows and routes taps on them to one
 * SubCommentItemClickListener. The adapter keeps its own list, filled by copying in the
 * constructor and in onDataChanged, and each change rebinds all rows. The checked state for
 * moderation lives on each SubComment, not on the row view, so it survives recycling.
 * setModerateMode only toggles check box visibility, and clearCheck unchecks every comment. Every
 * callback is null-checked when it fires, so the listener can be set after rows are bound.
 */
package com.ixvetec.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvetec.R;
import com.ixvetec.cache.DownloadImageListener;
import com.ixvetec.model.beans.Comment;
import com.ixvetec.model.beans.SubComment;
import com.ixvetec.util.ServicesManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The comments under a post: author (avatar and name open the profile), date, text and the edit and
 * report actions the comment allows. In moderate mode each comment gets a check box.
 */
public class SubCommentItemViewAdapter extends RecyclerView.Adapter<SubCommentItemViewAdapter.SubCommentHolder> {

    /**
     * What the hosting screen does with a comment.
     */
    public interface SubCommentItemClickListener {
        void onViewComment(Comment comment);

        void onViewProfile(String userId);

        void onEdit(Comment comment);

        void onFlag(Comment comment);

        void onCheckChanged();
    }

    private final Context context;
    private final DownloadImageListener downloadImageListener;
    /**
     * Private copy of the comments. The caller's list is never held, so changes to it show only
     * after onDataChanged.
     */
    private final List<SubComment> subComments = new ArrayList<SubComment>();
    private SubCommentItemClickListener subCommentItemClickListener;
    private boolean moderateMode;

    /**
     * Copies the given comments; null starts the adapter empty.
     */
    public SubCommentItemViewAdapter(Context context, DownloadImageListener downloadImageListener, List<SubComment> subComments) {
        this.context = context;
        this.downloadImageListener = downloadImageListener;
        if (subComments != null) {
            this.subComments.addAll(subComments);
        }
    }

    public SubCommentItemViewAdapter(Context context, DownloadImageListener downloadImageListener) {
        this(context, downloadImageListener, null);
    }

    /**
     * Replaces the comments shown; null clears them.
     */
    public void onDataChanged(List<SubComment> subComments) {
        // Copied before the clear, so clearing the held list cannot affect the items being added.
        List<SubComment> copy = subComments != null ? new ArrayList<SubComment>(subComments) : null;
        this.subComments.clear();
        if (copy != null) {
            this.subComments.addAll(copy);
        }
        notifyDataSetChanged();
    }

    public void setSubCommentItemClickListener(SubCommentItemClickListener subCommentItemClickListener) {
        this.subCommentItemClickListener = subCommentItemClickListener;
    }

    public void setModerateMode(boolean moderateMode) {
        this.moderateMode = moderateMode;
        // Rebinds every row so each one shows or hides its check box.
        notifyDataSetChanged();
    }

    /**
     * Unchecks every comment on the model, then rebinds so the boxes match. onCheckChanged is not
     * called, since binding detaches the box listener before setChecked.
     */
    public void clearCheck() {
        for (SubComment subComment : subComments) {
            subComment.setChecked(false);
        }
        notifyDataSetChanged();
    }

    @Override
    public SubCommentHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.sub_comment_item, parent, false);
        return new SubCommentHolder(view);
    }

    @Override
    public void onBindViewHolder(SubCommentHolder holder, int position) {
        final SubComment subComment = subComments.get(position);

        holder.author.setText(subComment.getAuthorName());
        holder.date.setText(subComment.getFormattedDate());
        // A deleted comment shows the deleter's name through post_deleted_by instead of its text.
        if (subComment.isDeleted()) {
            holder.text.setText(context.getString(R.string.post_deleted_by, subComment.getDeteleUserName()));
        } else {
            holder.text.setText(subComment.getDescription());
        }
        ServicesManager.getImageCache().asyncDownloadImage(subComment.getAvatarpath(), downloadImageListener, holder.avatar);

        // Edit and report show only for a logged-in user and only when the comment allows that
        // action; otherwise they are GONE and take no space.
        boolean logged = ServicesManager.getAuthenticator().isUserLogged();
        holder.edit.setVisibility(logged && subComment.canEdit() ? View.VISIBLE : View.GONE);
        holder.flag.setVisibility(logged && subComment.canReport() ? View.VISIBLE : View.GONE);

        // The listener is removed before setChecked. Otherwise, on a recycled holder, the old
        // listener would write this comment's state into the previous comment and fire
        // onCheckChanged.
        holder.checkBox.setOnCheckedChangeListener(null);
        holder.checkBox.setChecked(subComment.isChecked());
        holder.checkBox.setVisibility(moderateMode ? View.VISIBLE : View.GONE);
        holder.checkBox.setOnCheckedChangeListener((buttonView, isChecked) -> {
            subComment.setChecked(isChecked);
            if (subCommentItemClickListener != null) {
                subCommentItemClickListener.onCheckChanged();
            }
        });

        // One handler is shared by avatar and name; both open the author's profile by user id.
        View.OnClickListener profileListener = v -> {
            if (subCommentItemClickListener != null) {
                subCommentItemClickListener.onViewProfile(subComment.getUserId());
            }
        };
        holder.avatar.setOnClickListener(profileListener);
        holder.author.setOnClickListener(profileListener);
        // Edit, flag and view each get a new Comment built from the sub-comment.
        holder.edit.setOnClickListener(v -> {
            if (subCommentItemClickListener != null) {
                subCommentItemClickListener.onEdit(new Comment(subComment));
            }
        });
        holder.flag.setOnClickListener(v -> {
            if (subCommentItemClickListener != null) {
                subCommentItemClickListener.onFlag(new Comment(subComment));
            }
        });
        // In moderate mode a tap on the row toggles the check box. performClick flips it and so
        // runs the listener above, updating the model and calling onCheckChanged.
        holder.itemView.setOnClickListener(v -> {
            if (moderateMode) {
                holder.checkBox.performClick();
            } else if (subCommentItemClickListener != null) {
                subCommentItemClickListener.onViewComment(new Comment(subComment));
            }
        });
    }

    @Override
    public int getItemCount() {
        return subComments.size();
    }

    /**
     * Views are found once per holder and reused for each comment bound to it.
     */
    public static class SubCommentHolder extends RecyclerView.ViewHolder {
        final ImageView avatar;
        final TextView author;
        final TextView date;
        final TextView text;
        final CheckBox checkBox;
        final View edit;
        final View flag;

        SubCommentHolder(View view) {
            super(view);
            avatar = (ImageView) view.findViewById(R.id.sub_comment_avatar);
            author = (TextView) view.findViewById(R.id.sub_comment_author);
            date = (TextView) view.findViewById(R.id.sub_comment_date);
            text = (TextView) view.findViewById(R.id.sub_comment_text);
            checkBox = (CheckBox) view.findViewById(R.id.sub_comment_checkbox);
            edit = view.findViewById(R.id.sub_comment_edit);
            flag = view.findViewById(R.id.sub_comment_flag);
        }
    }
}

/*
 * Renders one activity-feed row per ActivityItem, choosing content by the item's section (article,
 * blog, forum, album) and its type within that section. fillView first hides the optional preview
 * and photo grid. A section method then fills the title, counts, HTML action line and preview.
 * Last come the post time, the counter visibility and the avatar download. Clicking a row opens
 * the screen for its target, and clicking an avatar opens the poster's profile using the user id
 * stored in the avatar's tag. Each ViewHolder owns a photo grid adapter whose image listener sizes
 * thumbnails to their aspect ratio.
 */
package com.ixvetec.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ixvetec.R;
import com.ixvetec.cache.DownloadImageListener;
import com.ixvetec.cache.ImageViewDownloadImageListener;
import com.ixvetec.custom.view.VBTextView;
import com.ixvetec.model.beans.ActivityItem;
import com.ixvetec.util.NavigationActivityHelper;
import com.ixvetec.util.ServicesManager;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

public class ActivityItemViewAdapter extends ViewAdapter<ActivityItem> implements View.OnClickListener {
    /**
     * Shared by every avatar download this adapter starts.
     */
    private DownloadImageListener avatarDownloadImageListener;
    private final Activity activity;

    private NumberFormat numberFormat = new DecimalFormat("#,###");
    /**
     * Reads the user id that fillView stored as the avatar's tag, and starts the profile from the
     * global context rather than the activity.
     */
    private View.OnClickListener avatarOrUsernameClicked = view -> {
        String userid = (String) view.getTag();
        NavigationActivityHelper.startProfile(ServicesManager.getGlobalContext(), userid);
    };

    /**
     * The activity is kept for string lookups and for building each holder's photo adapter.
     */
    public ActivityItemViewAdapter(Activity context, DownloadImageListener avatarDownloadImageListener) {
        super(R.layout.activity_list_item, context);
        this.avatarDownloadImageListener = avatarDownloadImageListener;
        this.activity = context;
    }

    @Override
    protected BaseViewHolder<ActivityItem> buildViewHolder(View convertView) {
        ViewHolder viewHolder = new ViewHolder(convertView);
        return viewHolder;
    }

    @Override
    protected View fillView(ActivityItem item, BaseViewHolder<ActivityItem> baseViewHolder, View view) {
        ViewHolder viewHolder = (ViewHolder) baseViewHolder;

        // The tag is how the shared avatar listener knows which user to open.
        viewHolder.avatarImageView.setTag(item.getUserinfo().getUserid());
        viewHolder.avatarImageView.setOnClickListener(avatarOrUsernameClicked);
        // Rows are reused, so the grid and preview are hidden on every bind; only setPreview and
        // the album-photo path show them again.
        viewHolder.photosGrid.setVisibility(View.GONE);
        viewHolder.previewText.setVisibility(View.GONE);

        // Sections are compared by calling equals on the constants, so a null or unknown section
        // matches no branch and only the shared steps below run.
        if(ActivityItem.SECTION_CMS.equals(item.getActivity().getSection())) {
            fillArticleView(item, viewHolder);
        } else if(ActivityItem.SECTION_BLOG.equals(item.getActivity().getSection())){
            fillBlogView(item, viewHolder);
        } else if(ActivityItem.SECTION_FORUM.equals(item.getActivity().getSection())) {
            fillForumView(item, viewHolder);
        } else if(ActivityItem.SECTION_ALBUM.equals(item.getActivity().getSection())) {
            fillAlbumView(item, viewHolder);
        }

        setTimeElapsed(item, viewHolder);
        setViewsVisibility(item, viewHolder);

        // The image cache is given the avatar view itself, so the download result is bound to this
        // row's ImageView.
        ServicesManager.getImageCache().asyncDownloadImage(item.getUserinfo().getAvatarurl(), avatarDownloadImageListener, viewHolder.avatarImageView);
        // The adapter is the row listener for all rows; onClick finds the row's item through
        // getData.
        view.setOnClickListener(this);

        return view;
    }

    /**
     * postdate is split on "-" as month, day, year. posttime is "h:mm am/pm", and "pm" adds 12 to
     * the hour (12 counting as 0), e.g. "02:05 pm" gives hour 14. Date.toString is split on
     * spaces: fields 1, 2, 3 and 5 are month, day, time and year. substring(2,4) keeps the year's
     * last two digits ("2020" becomes "20"). Any parse failure, including a missing am/pm token,
     * falls back to the raw date and time strings.
     */
    private void setTimeElapsed(ActivityItem item, ViewHolder viewHolder) {
        try {
            String[] date = item.getActivity().getPostdate().split("-");
            String[] hourMiniteSplit = item.getActivity().getPosttime().split(" ");
            String[] hourSplit = hourMiniteSplit[0].split(":");
            int hour;
            if(hourMiniteSplit[1].toLowerCase().equals("pm")) {
                hour = Integer.parseInt(hourSplit[0]) % 12 + 12;
            } else {
                hour = Integer.parseInt(hourSplit[0]) % 12;
            }
            // The parsed time is treated as GMT, while Date.toString prints in the device's
            // default zone, which is how the shown time becomes local.
            Calendar calendar =
                    Calendar.getInstance(TimeZone.getTimeZone("GMT0"));
            // Calendar months are zero-based, hence the -1; seconds are forced to 0.
            calendar.set(Integer.parseInt(date[2]), Integer.parseInt(date[0]) - 1, Integer.parseInt(date[1]),
                    hour,
                    Integer.parseInt(hourSplit[1]), 0);
            // Example: postdate "03-15-2020" and posttime "02:05 pm" set 14:05 GMT on 15 March; in
            // a UTC+1 zone toString gives "Sun Mar 15 15:05:00 GMT+01:00 2020", displayed as "Mar
            // 15'20, 3:05 pm".
            String[] calendarString = calendar.getTime().toString().split(" ");
            String[] stringHour = calendarString[3].split(":");
            int localHour = Integer.parseInt(stringHour[0]);
            String tail;
            if(localHour >= 12) {
                tail = "pm";
            } else {
                tail = "am";
            }
            // Maps 0 to 12 and 13 to 1, so midnight shows as 12 am and noon as 12 pm.
            int displayHour = localHour % 12 == 0 ? 12 : localHour % 12;
            viewHolder.postTimeText.setText(calendarString[1] + " " + calendarString[2] + "'" + calendarString[5].substring(2,4) + ", " + displayHour + ":" + stringHour[1] + " " + tail);
        } catch (Exception e ) {
            viewHolder.postTimeText.setText(item.getActivity().getPostdate() + " " + item.getActivity().getPosttime());
        }
    }

    private void fillArticleView(ActivityItem activityItem, ViewHolder viewHolder) {
        String byUsernameHeader;
        // Unknown article types fall back to the same "created" header as articles.
        if(ActivityItem.TYPE_CMS_ARTICLE.equals(activityItem.getActivity().getType())) {
            byUsernameHeader = activity.getString(R.string.username_created_article);
        } else if(ActivityItem.TYPE_CMS_COMMENT.equals(activityItem.getActivity().getType())) {
           byUsernameHeader = activity.getString(R.string.username_commented_on_article);
        } else {
            byUsernameHeader = activity.getString(R.string.username_created_article);
        }
        // Html.fromHtml turns the font tags from formatUsernameAction into colored spans.
        viewHolder.usernameActionText.setText(Html.fromHtml(formatUsernameAction(activityItem.getUserinfo(), byUsernameHeader)));
        viewHolder.commentCount.setText(String.valueOf(activityItem.getNodeInfo().getReplycount()));
        viewHolder.viewCount.setText(String.valueOf(activityItem.getNodeInfo().getViewcount()));
        viewHolder.titleText.setText(activityItem.getNodeInfo().getTitle());
        setPreview(activityItem.getArticleinfo().getPreview(), viewHolder);
    }

    private void fillBlogView(ActivityItem activityItem, ViewHolder viewHolder) {
        // Blog rows always show 0 comments, and the counter is hidden for blogs anyway.
        viewHolder.commentCount.setText(String.valueOf(0));
        viewHolder.viewCount.setText(String.valueOf(activityItem.getBloginfo().getViews()));
        viewHolder.titleText.setText(activityItem.getBloginfo().getTitle());
        String byUsernameHeader;
        String previewText;
        // Blog comments take their preview from the blog text info; entries and any other blog
        // type take it from the blog info.
        if(ActivityItem.TYPE_BLOG_COMMENT.equals(activityItem.getActivity().getType())) {
            byUsernameHeader = activity.getString(R.string.username_commented_on_a_blog_entry);
            previewText = activityItem.getBlogtextinfo().getPreview();
        } else if(ActivityItem.TYPE_BLOG_ENTRY.equals(activityItem.getActivity().getType())) {
            byUsernameHeader = activity.getString(R.string.username_created_a_blog_entry);
            previewText = activityItem.getBloginfo().getPreview();
        } else {
            byUsernameHeader = activity.getString(R.string.username_created_a_blog_entry);
            previewText = activityItem.getBloginfo().getPreview();
        }
        viewHolder.usernameActionText.setText(Html.fromHtml(formatUsernameAction(activityItem.getUserinfo(), byUsernameHeader)));
        setPreview(previewText, viewHolder);
    }

    private void fillForumView(ActivityItem activityItem, ViewHolder viewHolder) {
        // Without thread info the counts fall back to 0 and the title is cleared, so a reused row
        // shows no stale values.
        if(activityItem.getThreadinfo() != null) {
            viewHolder.commentCount.setText(String.valueOf(activityItem.getThreadinfo().getReplycount()));
            viewHolder.viewCount.setText(String.valueOf(activityItem.getThreadinfo().getViews()));
            viewHolder.titleText.setText(activityItem.getThreadinfo().getTitle());
        } else {
            viewHolder.commentCount.setText(String.valueOf(0));
            viewHolder.viewCount.setText(String.valueOf(0));
            viewHolder.titleText.setText("");

        }

        // A value of 0 marks an unmatched forum type, and it selects the empty header below.
        int activitySuffix = 0;
        String previewText = "";
        if(ActivityItem.TYPE_FORUM_POST.equals(activityItem.getActivity().getType())) {
            activitySuffix = R.string.username_replied_to_a_thread;
            previewText = activityItem.getPostinfo().getPreview();
        } else if(ActivityItem.TYPE_FORUM_THREAD.equals(activityItem.getActivity().getType())) {
            activitySuffix = R.string.username_started_a_thread;
            previewText = activityItem.getThreadinfo().getPreview();
        } else if(ActivityItem.TYPE_FORUM_VISITOR_MSG.equals(activityItem.getActivity().getType())) {
            activitySuffix = R.string.username_posted_a_visitor_message_on;
            previewText = activityItem.getMessageinfo().getPreview();
        }

        String byUsernameHeader;
        if(ActivityItem.TYPE_FORUM_VISITOR_MSG.equals(activityItem.getActivity().getType())) {
            // user2 closes the grey span that formatUsernameAction opens, shows the second
            // username in its own color, then reopens grey; it fills the format argument of the
            // visitor-message string.
            String user2 = "</font><font color=\"#003F56\">" + activityItem.getUserinfo2().getUsername() + "</font> <font color=\"#787f83\">";
            byUsernameHeader = activity.getString(activitySuffix, user2);

        } else if(activitySuffix != 0) {
            byUsernameHeader = activity.getString(activitySuffix);
        } else {
            byUsernameHeader = "";
        }
        viewHolder.usernameActionText.setText(Html.fromHtml(formatUsernameAction(activityItem.getUserinfo(), byUsernameHeader)));
        setPreview(previewText, viewHolder);
    }

    private void fillAlbumView(ActivityItem activityItem, ViewHolder viewHolder) {
        int activitySuffix;
        if(ActivityItem.TYPE_ALBUM_ALBUM.equals(activityItem.getActivity().getType())) {
            activitySuffix = R.string.username_created_an_album;
        } else if(ActivityItem.TYPE_ALBUM_PHOTO.equals(activityItem.getActivity().getType())) {
            activitySuffix = R.string.username_added_photos_to_album;
            // Only photo additions show the thumbnail grid.
            setImages(activityItem, viewHolder);
        } else {
            activitySuffix = R.string.username_uploaded_a_photo;
        }
        String byUsernameHeader;
        if(ActivityItem.TYPE_ALBUM_PHOTO.equals(activityItem.getActivity().getType())) {
            // The photo-added string takes the photo count as its format argument; the other album
            // strings take none.
            byUsernameHeader = activity.getString(activitySuffix, activityItem.getPhotocount());
        } else {
            byUsernameHeader = activity.getString(activitySuffix);
        }
        viewHolder.usernameActionText.setText(Html.fromHtml(formatUsernameAction(activityItem.getUserinfo(), byUsernameHeader)));
        viewHolder.titleText.setText(activityItem.getAlbuminfo().getTitle());
    }

    private void setImages(ActivityItem activityItem, ViewHolder viewHolder) {
        // The column count is the attachment count capped at 2: 1 attachment gives 1 column, 5
        // give 2, and none gives 0.
        viewHolder.photosGrid.setNumColumns(activityItem.getAttachments().size() >= 2 ? 2 : activityItem.getAttachments().size());
        viewHolder.photosGrid.setVisibility(View.VISIBLE);
        viewHolder.updatePhotos(activityItem.getAttachments());
    }

    private void setPreview(String previewText, ViewHolder viewHolder) {
        viewHolder.previewText.setText(previewText);
        viewHolder.previewText.setVisibility(View.VISIBLE);
    }

    private void setViewsVisibility(ActivityItem activityItem, ViewHolder viewHolder) {
        String section = activityItem.getActivity().getSection();
        // The counter is hidden for album, article and blog rows and for forum visitor messages;
        // it is shown for other forum rows and for unknown sections.
        if(ActivityItem.SECTION_ALBUM.equals(section) || ActivityItem.SECTION_CMS.equals(section) ||
                ActivityItem.SECTION_BLOG.equals(section) || ActivityItem.TYPE_FORUM_VISITOR_MSG.equals(activityItem.getActivity().getType())) {
            viewHolder.counter.setVisibility(View.INVISIBLE);
        } else {
            viewHolder.counter.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View view) {
        // getData maps the clicked row back to the item it was bound to.
        ActivityItem item = getData(view);
        if(ActivityItem.SECTION_CMS.equals(item.getActivity().getSection())) {
            NavigationActivityHelper.startCmsActivity(getContext(), item.getNodeInfo().getNodeid());
        } else if(ActivityItem.SECTION_BLOG.equals(item.getActivity().getSection())) {
            NavigationActivityHelper.startBlogActivity(getContext(), item.getBloginfo().getBlogid());
        } else if(ActivityItem.SECTION_FORUM.equals(item.getActivity().getSection())) {
            // Forum items without thread info open the poster's profile instead; if user info is
            // also missing, the click does nothing.
            if(item.getThreadinfo() != null) {
                NavigationActivityHelper.startForumsPostList(getContext(), item.getThreadinfo().getThreadid(), null);
            } else if(item.getUserinfo() != null) {
                NavigationActivityHelper.startProfile(getContext(), item.getUserinfo().getUserid());
            }
        } else if(ActivityItem.SECTION_ALBUM.equals(item.getActivity().getSection())) {
            NavigationActivityHelper.startViewAlbum(getContext(), item.getAlbuminfo().getAlbumid(), item.getAlbuminfo().getTitle());
        }
    }

    private String formatUsernameAction(ActivityItem.UserInfo userInfo, String action) {
        String username = userInfo.getUsername();
        // The color resource is read as text so that it can go into the font color attribute.
        String usernameColor = getContext().getResources().getString(R.color.background_button);
        // The whole action string is lowercased, including any HTML or second username inserted
        // into it.
        return "<font color=\"" + usernameColor + "\">" + username + "</font> <font color=\"#787f83\">" + action.toLowerCase() + "</font>";
    }

    /**
     * The annotated fields are filled by ButterKnife.bind in the constructor, from the ids in the
     * row layout.
     */
    protected class ViewHolder extends BaseViewHolder<ActivityItem> {
        @BindView(R.id.avatar)
        ImageView avatarImageView;
        @BindView(R.id.username)
        TextView usernameActionText;
        @BindView(R.id.preview_text)
        TextView previewText;
        @BindView(R.id.posttime_text)
        TextView postTimeText;
        @BindView(R.id.photos_grid)
        GridView photosGrid;
        @BindView(R.id.comment_count)
        VBTextView commentCount;
        @BindView(R.id.view_count)
        VBTextView viewCount;
        @BindView(R.id.title_text)
        TextView titleText;
        @BindView(R.id.counter)
        RelativeLayout counter;

        /**
         * Initialized from the adapter's context before the constructor body runs, so the
         * constructor can use it to read the display metrics.
         */
        WindowManager windowManager = (WindowManager) ActivityItemViewAdapter.this.getContext().getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        PhotoListAdapter photoListAdapter;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
            DisplayMetrics metrics = new DisplayMetrics();
            windowManager.getDefaultDisplay().getMetrics(metrics);

            // Each holder gets its own listener, used for every thumbnail in its grid.
            ImageViewDownloadImageListener downloadImageListener = new ImageViewDownloadImageListener() {
                @Override
                protected void safeSetImageBitmap(String imageURL, ImageView imageView, Bitmap bitmap) {
                    // Example: a 200 px dimension and a 400x300 bitmap give an aspect ratio of
                    // 1.333, so the view is sized 200x150 and the bitmap is stretched to fit with
                    // FIT_XY.
                    int width = (int)(ActivityItemViewAdapter.this.getContext().getResources().getDimension(R.dimen._100sdp));
                    if(bitmap != null) {
                        float aspectRatio = (float)bitmap.getWidth() / (float)bitmap.getHeight();
                        imageView.getLayoutParams().width = width;
                        imageView.getLayoutParams().height = (int)(width / aspectRatio);
                        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                        Object vTag = imageView.getTag(R.id.image_view_download_image);
                        // The bitmap is set only if the view is still tagged for this URL, matched
                        // by reference or by equals, so a recycled thumbnail now waiting for
                        // another image is not overwritten.
                        if(imageURL == vTag || (vTag instanceof String && ((String)vTag).equals(imageURL)))
                            imageView.setImageBitmap(bitmap);
                    }
                }
            };
            // Created once per holder and reused each time the row is rebound.
            photoListAdapter = new PhotoListAdapter(activity, downloadImageListener);
        }

        void updatePhotos(List<ActivityItem.Attach> attachList) {
            photosGrid.setAdapter(photoListAdapter);
            // Replaces the grid's photos with this item's attachments.
            photoListAdapter.onDataChanged(attachList);
            // The grid is disabled and not clickable, so its thumbnails do not react to taps
            // themselves.
            photosGrid.setEnabled(false);
            photosGrid.setClickable(false);
            // GridView spacing is given in pixels.
            photosGrid.setHorizontalSpacing(5);
        }

    }
}

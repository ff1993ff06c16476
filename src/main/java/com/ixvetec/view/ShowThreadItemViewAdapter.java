/*
 * Renders the posts of one thread as list rows: author, date, an HTML body in a WebView,
 * attachments, an optional event block and action buttons. fillView is the per-row path. It picks
 * the root-post or reply layout, colours the row by approval and deletion state, and wraps the
 * post body in the shared CSS prefix and suffix before loading it. It then wires moderation
 * checkboxes, attachment links and button listeners. Sub-comments come from one
 * SubCommentPresenter, which the constructor asks to load for the parent thread when the API
 * version is at least 500. Every reply row that has comments gets its own
 * SubCommentItemViewAdapter, kept in a map so setModerateMode reaches them all.
 */
package com.ixvetec.view;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.res.Resources;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.method.MovementMethod;
import android.text.style.URLSpan;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ixvetec.R;
import com.ixvetec.cache.DownloadImageListener;
import com.ixvetec.cache.ImageViewDownloadImageListener;
import com.ixvetec.error.AppError;
import com.ixvetec.model.beans.Attachment;
import com.ixvetec.model.beans.Post;
import com.ixvetec.model.beans.PostEvent;
import com.ixvetec.model.beans.SubComment;
import com.ixvetec.presenters.SubCommentPresenter;
import com.ixvetec.util.GridDividerDecorationItem;
import com.ixvetec.util.LayoutHelper;
import com.ixvetec.util.NavigationActivityHelper;
import com.ixvetec.util.NetworkConfig;
import com.ixvetec.util.ServicesManager;
import com.ixvetec.util.StringUtils;
import com.ixvetec.util.VBDividerItemDecoration;
import com.ixvetec.util.listener.PostActionListener;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringEscapeUtils;

@SuppressLint("DefaultLocale")
public class ShowThreadItemViewAdapter extends ViewAdapter<Post> implements View.OnClickListener {

    /**
     * Receives edit, report, comment, quote and reply taps. If it is null when a row is bound,
     * that row's buttons get no listeners from this adapter.
     */
    public PostActionListener postActionListener;
    /**
     * Built once in the constructor from the bbcode.css asset plus rules that centre images and
     * keep images and links within 95% of the width.
     */
    private final String CSS_STYLE;
    /**
     * Opening of every page handed to a row's WebView; it embeds CSS_STYLE and the content text
     * colour. Each post body goes between this and HTML_AFTER_CONTENT.
     */
    private final String HTML_BEFORE_CONTENT;
    private final String HTML_AFTER_CONTENT = "</body></html>";
    private float screenDensity;
    /**
     * Read only in fillView, where it decides whether checkboxes and attachment lists show and
     * which click listener the row gets. Rows already bound pick up a change only when they are
     * bound again.
     */
    private boolean moderateMode;
    private DownloadImageListener _downloadListener;
    /**
     * Outer listener, told about each checkbox change after the post's own flag is updated; may be
     * null.
     */
    private CompoundButton.OnCheckedChangeListener moderateModeOnCheckedParentListener;
    private Activity activity;
    private com.ixvetec.model.beans.Thread _parentThread;
    /**
     * Row click in moderate mode performs a click on the row's checkbox. Tapping anywhere on the
     * row therefore toggles it and fires the checkbox's change listener.
     */
    private View.OnClickListener moderateModeOnClickListener = view -> {
        CheckBox c = (CheckBox) view.findViewById(R.id.thread_checkbox);
        c.performClick();
    };
    /**
     * Single presenter for the whole adapter: it loads comments for the thread, returns each
     * post's list and reports the checked comments.
     */
    private SubCommentPresenter subCommentPresenter = new SubCommentPresenter();
    /**
     * Adapter of the most recently bound reply row that had comments. It is overwritten on every
     * such bind.
     */
    private SubCommentItemViewAdapter subCommentItemViewAdapter;
    /**
     * Every sub-comment adapter created in fillView, keyed by post, so setModerateMode can update
     * rows already bound. Binding the same post again replaces its earlier entry.
     */
    private final Map<Post, SubCommentItemViewAdapter> subCommentAdapters = new HashMap<>();
    /**
     * Avatar loader shared by all sub-comment adapters.
     */
    private ImageViewDownloadImageListener avatarDownloadImageListener = new ImageViewDownloadImageListener(R.drawable.default_avatar_medium, R.drawable.loading);
    private SubCommentItemViewAdapter.SubCommentItemClickListener subCommentItemClickListener;
    private SubCommentPresenter.OnLoadSubCommentListener onLoadSubCommentListener;
    /**
     * Progress bar of the row whose comment button was last tapped. It stays null until such a
     * tap, and while it is null showProgress does nothing.
     */
    private ProgressBar mainProgressBar;

    /**
     * Builds the CSS and HTML prefix once and stores the listeners. When the server API version is
     * 500 or higher, it starts loading sub-comments immediately. mainProgressBar is still null at
     * that point, so this first load shows no progress.
     */
    @SuppressLint("ResourceType")
    public ShowThreadItemViewAdapter(Activity context, DownloadImageListener downloadListener, com.ixvetec.model.beans.Thread parentThread, CompoundButton.OnCheckedChangeListener checkedListener) {
        super(R.layout.thread_post_list_item, context);
        activity = context;
        moderateModeOnCheckedParentListener = checkedListener;
        _downloadListener = downloadListener;
        _parentThread = parentThread;
        Resources res = activity.getResources();
        screenDensity = res.getDisplayMetrics().density;
        CSS_STYLE = StringUtils.getAssetAsString(getContext(), "bbcode.css") + "img{align:left;width:auto;height:auto;position: relative;top: 0;bottom: 0;left: 0;right: 0;margin: auto;max-width: 95%;}a:link{display:inline-block;max-width:95%;}";
        // The colour from LayoutHelper.webviewContentColor becomes the body's text attribute. Zero
        // body margin and padding let the row's own layout params control spacing.
        HTML_BEFORE_CONTENT = "<html><head><style type=\"text/css\">" + CSS_STYLE + "</style></head><body style=\"margin: 0; padding: 0\" text=\"" + LayoutHelper.webviewContentColor(context) + "\">";
        if (ServicesManager.getAuthenticator().getConfigurationInfo().getApiversion() >= 500) {
            requestLoadComment();
        }
    }

    /**
     * Null-guarded because mainProgressBar is set only by a comment button click.
     */
    private void showProgress(int visable) {
        if (mainProgressBar != null) {
            mainProgressBar.setVisibility(visable);
        }
    }

    public void setOnLoadSubCommentListener(SubCommentPresenter.OnLoadSubCommentListener loadSubCommentListener) {
        this.onLoadSubCommentListener = loadSubCommentListener;
    }

    public void setSubCommentItemClickListener(SubCommentItemViewAdapter.SubCommentItemClickListener listener) {
        this.subCommentItemClickListener = listener;
    }

    /**
     * Shows the progress bar and asks the presenter for the parent thread's comments. On either
     * success or error it hides the bar first, then passes the outcome on to the outside listener
     * if one is set.
     */
    public void requestLoadComment() {
        showProgress(View.VISIBLE);
        subCommentPresenter.getComments(_parentThread, new SubCommentPresenter.OnLoadSubCommentListener() {
            @Override
            public void onSuccess() {
                showProgress(View.GONE);
                if (onLoadSubCommentListener != null) {
                    onLoadSubCommentListener.onSuccess();
                }
            }

            @Override
            public void onError(AppError appError) {
                showProgress(View.GONE);
                if (onLoadSubCommentListener != null) {
                    onLoadSubCommentListener.onError(appError);
                }
            }
        });
    }

    public void setPostActionListener(PostActionListener postActionListener) {
        this.postActionListener = postActionListener;
    }

    /**
     * Returns true when a post action listener is set, false otherwise.
     */
    public boolean getPostActionListener() {
        return (postActionListener != null);
    }

    @Override
    protected BaseViewHolder<Post> buildViewHolder(View convertView) {
        return new ViewHolder(convertView);
    }

    @SuppressLint("JavascriptInterface")
    @Override
    protected View fillView(final Post post, final BaseViewHolder<Post> baseViewHolder, View view) {
        final ViewHolder postHolder = (ViewHolder) baseViewHolder;
        RelativeLayout.LayoutParams bottomToolPram = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        LinearLayout.LayoutParams threadContentParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        LinearLayout.LayoutParams postContentWebViewParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Root post: shows the title and the date view under it, and hides the comment button and
        // sub-comments. It uses 18sdp/16sdp bottom-tool margins and 8sdp side margins for the
        // content; replies instead indent the content 56sdp on the left.
        if (post.isRootPost()) {
            postHolder.threadBottomTool.findViewById(R.id.comment_button).setVisibility(View.GONE);
            postHolder.dateTextPost.setVisibility(View.VISIBLE);
            postHolder.postDate.setVisibility(View.GONE);
            postHolder.threadTitle.setVisibility(View.VISIBLE);
            postHolder.subCommentDivider.setVisibility(View.GONE);
            postHolder.listView.setVisibility(View.GONE);
            bottomToolPram.setMargins(0, (int) getContext().getResources().getDimension(R.dimen._18sdp), 0, (int) getContext().getResources().getDimension(R.dimen._16sdp));
            setThreadTitle(postHolder);
            threadContentParam.setMargins((int) getContext().getResources().getDimension(R.dimen._8sdp), 0, (int) getContext().getResources().getDimension(R.dimen._8sdp), 0);
            postContentWebViewParam.setMargins(0, (int) getContext().getResources().getDimension(R.dimen._8sdp), 0, 0);
        } else {
            // The comment button shows only when the API version is at least 500, the same test
            // the constructor uses to load comments.
            postHolder.threadBottomTool.findViewById(R.id.comment_button).setVisibility(canCommentOnPost() ? View.VISIBLE : View.GONE);
            postHolder.threadTitle.setVisibility(View.GONE);
            postHolder.dateTextPost.setVisibility(View.GONE);
            postHolder.postDate.setVisibility(View.VISIBLE);
            bottomToolPram.setMargins(0, (int) getContext().getResources().getDimension(R.dimen._10sdp), 0, (int) getContext().getResources().getDimension(R.dimen._7sdp));
            threadContentParam.setMargins((int) getContext().getResources().getDimension(R.dimen._56sdp), 0, (int) getContext().getResources().getDimension(R.dimen._8sdp), 0);
            postContentWebViewParam.setMargins(0, 0, 0, 0);
            // Uses whatever comments the presenter holds for this post at bind time. Each bind of
            // a post with comments creates a new adapter, copies the current moderate mode into
            // it, and records it both in the map and as subCommentItemViewAdapter.
            List<SubComment> commentArrayList = subCommentPresenter.getComments(post);
            if (commentArrayList.size() > 0) {
                postHolder.subCommentDivider.setVisibility(View.VISIBLE);
                postHolder.listView.setVisibility(View.VISIBLE);
                postHolder.listView.setNestedScrollingEnabled(false);
                subCommentItemViewAdapter = new SubCommentItemViewAdapter(getContext(), avatarDownloadImageListener, commentArrayList);
                subCommentItemViewAdapter.setModerateMode(moderateMode);
                subCommentAdapters.put(post, subCommentItemViewAdapter);
                subCommentItemViewAdapter.setSubCommentItemClickListener(subCommentItemClickListener);
                postHolder.listView.setAdapter(subCommentItemViewAdapter);
            } else {
                postHolder.subCommentDivider.setVisibility(View.GONE);
                postHolder.listView.setVisibility(View.GONE);
            }
        }
        postHolder.threadBottomTool.setLayoutParams(bottomToolPram);
        postHolder.threadPostContent.setLayoutParams(threadContentParam);
        postHolder.postContentWebView.setLayoutParams(postContentWebViewParam);
        // Colour priority: a deleted post gets the deleted colour whatever its approval. An
        // unapproved, undeleted post gets the unapproved colour, and all others get white. For
        // example, approved=false with deleted=true gives the deleted colour.
        if (postHolder.itemLayout != null) {
            if (!post.isApproved() && !post.isDeleted()) {
                postHolder.itemLayout.setBackgroundColor(getContext().getResources().getColor(R.color.unapproved));
            } else if (post.isDeleted()) {
                postHolder.itemLayout.setBackgroundColor(getContext().getResources().getColor(R.color.deleted));
            } else {
                postHolder.itemLayout.setBackgroundColor(getContext().getResources().getColor(R.color.white));
            }
        }
        // A deleted post shows only text: the deleter's name when the post carries one, otherwise
        // a generic message. The WebView and its progress bar are hidden.
        if (post.isDeleted()) {
            String userName = post.getDel_username();
            postHolder.dataText.setText("");
            if (StringUtils.isEmpty(userName)) {
                postHolder.dataText.setText(getContext().getString(R.string.post_deleted));
                showOnlyTextContent(postHolder);
            } else {
                postHolder.dataText.setText(String.format(getContext().getString(R.string.post_deleted_by), userName));
                showOnlyTextContent(postHolder);
            }
            postHolder.dataWebView.setVisibility(View.GONE);
            postHolder.progressBarWebview.setVisibility(View.GONE);
        } else {
            // For posts whose postbit type is "postbit_ignore" (any case), showOnlyTextContent
            // hides the WebView again right after this line.
            postHolder.dataWebView.setVisibility(View.VISIBLE);
            if ("postbit_ignore".equalsIgnoreCase(post.getPostbit_type())) {
                postHolder.dataText.setText(getContext().getString(R.string.ignoreduser_message_hidden, "" + post.getUsername()));
                showOnlyTextContent(postHolder);
            } else {
                postHolder.dataText.setVisibility(View.GONE);
                postHolder.hasAttachments = hasAttachments(post);
                // YouTube iframes are swapped for thumbnail links before wrapping. The base URL is
                // the forum URL plus "/", so relative links and image paths in the body resolve
                // against the forum.
                String html = HTML_BEFORE_CONTENT + convertIframeVideoToThumbnail(getHtmlContent(post)) + HTML_AFTER_CONTENT;
                postHolder.dataWebView.loadDataWithBaseURL(NetworkConfig.getSafeForumURL(getContext().getApplicationContext()) + "/", html, "text/html", "utf-8", null);
                postHolder.progressBarWebview.setVisibility(View.GONE);
                postHolder.dataWebView.setBackgroundColor(getContext().getResources().getColor(R.color.transparent));
                postHolder.dataWebView.setVisibility(View.VISIBLE);
                // Bridge registered under the name the onPageFinished script calls. Bridge methods
                // run off the UI thread, so view changes go through runOnUiThread. The reported
                // body height is rounded and multiplied by 1.2. If the WebView still has zero
                // height, the page reloads. If the WebView is taller than that margin, its height
                // is stored on the post and it is collapsed and re-expanded to wrap_content.
                // Example: a report of 500.4 gives 500 and then 600, so an 800px WebView is
                // re-laid out while a 550px one is left alone.
                postHolder.dataWebView.addJavascriptInterface(new Object() {
                    @SuppressWarnings("unused")
                    @JavascriptInterface
                    public void processHeight(float height) {
                        int heightpx = Math.round(height);
                        int extraHeightpx = (int) (heightpx * 1.2);
                        if (postHolder.dataWebView.getHeight() == 0) {
                            ((Activity) getContext()).runOnUiThread(() -> postHolder.dataWebView.reload());
                        } else if (postHolder.dataWebView.getHeight() > extraHeightpx) {
                            ((Activity) getContext()).runOnUiThread(() -> {
                                post.setHeight(postHolder.dataWebView.getHeight());
                                postHolder.progressBarWebview.setVisibility(View.GONE);
                                postHolder.dataWebView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
                                postHolder.dataWebView.setVisibility(View.GONE);
                                postHolder.dataWebView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                                postHolder.dataWebView.setVisibility(View.VISIBLE);
                            });
                        }
                    }
                }, "ShowThreadItemViewAdapter");
                // Hiding and showing the WebView requests a new layout before the script measures
                // the body. The script then reports the height back to processHeight.
                postHolder.dataWebView.setWebViewClient(new VbLinksWebClient() {
                    @Override
                    public void onPageFinished(WebView webView, String url) {
                        webView.setVisibility(View.GONE);
                        webView.setVisibility(View.VISIBLE);
                        webView.loadUrl("javascript:ShowThreadItemViewAdapter.processHeight(document.body.getBoundingClientRect().height)");
                        super.onPageFinished(webView, url);
                    }

                    @Override
                    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                        // Load errors are only logged; the row keeps whatever the WebView shows.
                        Log.e("Error", error.toString() + " " + request.toString());
                        super.onReceivedError(view, request, error);
                    }
                });
                if (html.length() == 0) {
                    postHolder.progressBarWebview.setVisibility(View.GONE);
                    postHolder.dataWebView.setVisibility(View.GONE);
                }
                // With attachments, the grid gets its adapter now, and showContent runs 150 ms
                // later through a Handler on the current thread. Without attachments, showContent
                // runs immediately.
                if (postHolder.hasAttachments && getAttachments(post) != null && getAttachments(post).size() > 0) {
                    postHolder.attachmentsGridView.setAdapter(new GridAttachingAdapter(getContext(), _downloadListener, getAttachments(post)));
                    new Handler().postDelayed(() -> showContent(postHolder), 150);
                } else {
                    showContent(postHolder);
                }
            }
        }
        // These fields are set for every post, whatever its deleted or ignored state.
        postHolder.postDate.setText(post.getLongFormattedPostDate());
        postHolder.dateTextPost.setText(post.getLongFormattedPostDate());
        postHolder.username.setText(post.getUsername());
        postHolder.moderateForum.setVisibility(moderateMode ? View.VISIBLE : View.GONE);
        ServicesManager.getImageCache().asyncDownloadImage(post.getAvatarurl(), _downloadListener, postHolder.avatar);
        if (moderateMode) {
            view.setOnClickListener(moderateModeOnClickListener);
            // The old listener is cleared before setChecked. Otherwise, restoring this post's
            // saved state on a recycled row would fire the previous post's listener and write the
            // wrong post's flag.
            postHolder.moderateForum.setOnCheckedChangeListener(null);
            postHolder.moderateForum.setChecked(post.isCheckedForModerate());
            postHolder.moderateForum.setOnCheckedChangeListener((buttonView, isChecked) -> {
                post.setCheckedForModerate(isChecked);
                if (moderateModeOnCheckedParentListener != null) {
                    moderateModeOnCheckedParentListener.onCheckedChanged(buttonView, isChecked);
                }
            });
            // Three groups are filled: pending-approval attachments, images, and others. Each
            // group's container shows only when its own flag is true.
            if (post.hasAttachments() || post.hasModeratedAttachments()) {
                postHolder.attachList.setVisibility(View.VISIBLE);
                fillAttachments(post.hasModeratedAttachments(), post.getModeratedattachments(), postHolder.attachApprovalList, postHolder.attachapproval);
                fillAttachments(post.hasImageAttachments(), post.getAllImageAttachments(), postHolder.attachImageList, postHolder.attachimages);
                fillAttachments(post.hasOtherAttachments(), post.getOtherattachments(), postHolder.attachOtherList, postHolder.attachothers);
            } else {
                postHolder.attachList.setVisibility(View.GONE);
            }
        } else {
            // Outside moderate mode, the attachment list is always hidden and a row click goes to
            // this adapter's onClick.
            postHolder.attachList.setVisibility(View.GONE);
            view.setOnClickListener(this);
        }
        // Sets the edit, reply and whole-tool visibility for this post before the listeners are
        // attached.
        postHolder.applyActionForBottomTool(post);
        if (postActionListener != null) {
            postHolder.threadBottomTool.findViewById(R.id.edit_button).setOnClickListener(v -> {
                postActionListener.onEdit(post);
            });
            postHolder.threadBottomTool.findViewById(R.id.flag_button).setOnClickListener(v -> {
                postActionListener.onReport(post);
            });
            postHolder.threadBottomTool.findViewById(R.id.comment_button).setOnClickListener(v -> {
                // Remembers this row's progress bar, so a later requestLoadComment shows and hides
                // progress on this row.
                mainProgressBar = postHolder.progressBar;
                postActionListener.onComment(post);
            });
            postHolder.threadBottomTool.findViewById(R.id.quote_button).setOnClickListener(v -> {
                postActionListener.onQuote(post);
            });
            postHolder.threadBottomTool.findViewById(R.id.reply_button).setOnClickListener(v -> {
                postActionListener.onReply(post);
            });
        }
        // Tapping either the avatar or the username opens the author's profile.
        View.OnClickListener listener = v -> onHeaderClicked(post.getUserid());
        postHolder.avatar.setOnClickListener(listener);
        postHolder.username.setOnClickListener(listener);
        setEventData(postHolder, post);
        return view;
    }

    /**
     * The event block shows only when the post has event data. The end date is hidden when its
     * value is 0 or below; for example, an end date of 0 shows just the start date and location.
     */
    public void setEventData(ViewHolder viewHolder, Post post) {
        if (post.getPostEvents() != null) {
            viewHolder.eventRoot.setVisibility(View.VISIBLE);
            viewHolder.eventStartDate.setText(String.valueOf(PostEvent.getDate(post.getPostEvents().getEventStartDate())));
            if (post.getPostEvents().getEventEndDate() <= 0) {
                viewHolder.eventEndDate.setVisibility(View.GONE);
            } else {
                viewHolder.eventEndDate.setVisibility(View.VISIBLE);
                viewHolder.eventEndDate.setText(String.valueOf(PostEvent.getDate(post.getPostEvents().getEventEndDate())));
            }
            viewHolder.eventLocation.setText(String.valueOf(post.getPostEvents().getLocation()));
        } else {
            viewHolder.eventRoot.setVisibility(View.GONE);
        }
    }

    public void onHeaderClicked(String userId) {
        NavigationActivityHelper.startProfile(getContext(), userId);
    }

    /**
     * Builds one spannable with a line per attachment, "name (size unit)", with a newline between
     * entries but not after the last. Only the name part becomes a link to the forum URL plus "/"
     * plus the attachment URL. A size string containing a dot is labelled KB, otherwise bytes.
     * Example: ("a.jpg", "12.5") and ("b.txt", "800") give "a.jpg (12.5 KB)\nb.txt (800 bytes)"
     * with links on characters 0–5 and 16–21. The container's visibility follows showAttach even
     * when the list is null.
     */
    private void fillAttachments(boolean showAttach, List<Attachment> list, ViewGroup layout, TextView view) {
        if (showAttach && list != null) {
            SpannableStringBuilder linkBuilder = new SpannableStringBuilder();
            for (Iterator<Attachment> i = list.iterator(); i.hasNext(); ) {
                Attachment a = i.next();
                String sizeUnit;
                if (a.getFilesize().indexOf(".") < 0) {
                    sizeUnit = "bytes";
                } else {
                    sizeUnit = "KB";
                }
                // Html.fromHtml turns HTML entities in the stored file name into plain characters.
                // Its length then sets where the link span ends.
                String file = Html.fromHtml(a.getFilename()).toString();
                String filename = String.format("%s (%s %s)%s", file, a.getFilesize(), sizeUnit, i.hasNext() ? "\n" : "");
                int start = linkBuilder.length();
                linkBuilder.append(filename);
                String imageUrl = NetworkConfig.getSafeForumURL(getContext().getApplicationContext()) + "/" + a.getUrl();

                if (a.getUrl() != null) {
                    linkBuilder.setSpan(new URLSpan(imageUrl), start, start + file.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    addLinkMovementMethod(view);
                }
            }
            view.setText(linkBuilder);
        }
        layout.setVisibility(showAttach ? View.VISIBLE : View.GONE);
    }

    /**
     * Installs LinkMovementMethod so URLSpans respond to taps, but only when the view allows
     * clickable links. It is called once per linked attachment; after the first call, the
     * instanceof check makes later calls no-ops.
     */
    private final void addLinkMovementMethod(TextView t) {
        final MovementMethod m = t.getMovementMethod();
        if ((m == null || !(m instanceof LinkMovementMethod))) {
            if (t.getLinksClickable()) {
                t.setMovementMethod(LinkMovementMethod.getInstance());
            }
        }
    }

    /**
     * Sets the title only when it is non-empty; otherwise the view keeps its previous text. The
     * rich prefix is preferred over the plain one. Its span colour markup is rewritten into font
     * tags for Html.fromHtml. For example, <span style="color:red">Solved</span> becomes <font
     * color='red'>Solved</font>. The title itself is HTML-escaped, so its characters show
     * literally while the prefix markup renders.
     */
    private void setThreadTitle(final ViewHolder viewHolder) {
        String title = _parentThread.getThreadtitle();
        if (!TextUtils.isEmpty(title)) {
            String prefix;
            if (_parentThread.getPrefixRich() != null) {
                prefix = _parentThread.getPrefixRich();
            } else {
                prefix = _parentThread.getPrefix();
            }
            if (!StringUtils.isEmpty(prefix)) {
                prefix = prefix.replace("span style=\"color:", "font color='").replace("\"", "'").replace("</span>", "</font>");
                title = prefix + " " + StringEscapeUtils.escapeHtml4(title);
                viewHolder.threadTitle.setText(Html.fromHtml(title));
            } else {
                viewHolder.threadTitle.setText(title);
            }
        }
    }

    @Override
    public void onClick(View view) {

    }

    /**
     * Returns only the sub-comment adapter created last, not one per post.
     */
    public SubCommentItemViewAdapter getCommentAdapter() {
        return subCommentItemViewAdapter;
    }

    /**
     * Checked sub-comments across all posts, as tracked by the shared presenter.
     */
    public List<SubComment> getSubCommentsChecked() {
        return subCommentPresenter.getCheckedComments();
    }

    /**
     * Existing sub-comment adapters are updated at once. This adapter's own rows read the flag
     * only in fillView, so they change when they are bound again.
     */
    public void setModerateMode(boolean moderateMode) {
        this.moderateMode = moderateMode;
        for (SubCommentItemViewAdapter adapter : subCommentAdapters.values()) {
            adapter.setModerateMode(moderateMode);
        }
    }

    public boolean isModerateMode() {
        return this.moderateMode;
    }

    /**
     * Replaces the thread used by setThreadTitle and by later requestLoadComment calls.
     */
    public void setThread(com.ixvetec.model.beans.Thread thread, int page) {
        _parentThread = thread;
    }

    /**
     * Case-insensitive search for a closing attach tag. A null message turns into the text "null",
     * which gives false.
     */
    private boolean hasInlineAttachments(Post post) {
        String messageBbcode = "" + post.getMessage_bbcode();
        return messageBbcode.toLowerCase().contains("[/attach]");
    }

    public void setForumPass(String forumPass) {
    }

    /**
     * Hides the text view and shows the attachment grid only when the holder is flagged. The
     * delayed call in fillView reads the flag when it runs, not when it was posted.
     */
    private void showContent(ViewHolder viewHolder) {
        viewHolder.dataText.setVisibility(View.GONE);
        if (viewHolder.hasAttachments) {
            viewHolder.attachmentsGridView.setVisibility(View.VISIBLE);
        } else {
            viewHolder.attachmentsGridView.setVisibility(View.GONE);
        }
    }

    /**
     * Leaves only the plain text view visible, hiding both the WebView and the attachment grid.
     */
    private void showOnlyTextContent(ViewHolder viewHolder) {
        viewHolder.dataText.setVisibility(View.VISIBLE);
        viewHolder.dataWebView.setVisibility(View.GONE);
        viewHolder.attachmentsGridView.setVisibility(View.GONE);
    }

    private String convertIframeVideoToThumbnail(String html) {
        Pattern p = Pattern.compile("\\(?\\b(http://|www[.])[-A-Za-z0-9+&@#/%?=~_()|!:,.;]*[-A-Za-z0-9+&@#/%=~_()|]");
        String thumbnail = "<img src=\"file:///android_asset/default_video_poster.png\"/> ";
        for (int i = html.indexOf("<iframe"); i >= 0; i = html.indexOf("<iframe", i + 1)) {
            int end = html.indexOf("</iframe>", i);
            String iframe = html.substring(i, end + "</iframe>".length());
            if (i >= 0 && iframe.contains("youtube.com")) {
                Matcher m = p.matcher(iframe);
                m.find();
                String url = m.group();
                if (!url.startsWith("http://")) {
                    url = "http://" + url;
                }
                String converted = "<a href=\"" + url + "\">" + thumbnail + "</a>";
                html = html.substring(0, i) + converted + html.substring(end + "</iframe>".length() + 1);
            }
        }
        return html;
    }

    protected boolean hasHtmlContent(Post data) {
        return data.getMessage() != null || data.getLinkAttachment() != null;
    }

    protected boolean hasAttachments(Post data) {
        return data.hasAttachments();
    }

    @SuppressWarnings("WeakerAccess")
    @TargetApi(9)
    protected boolean hasSignature(Post data) {
        return data.getSignature() != null && !data.getSignature().isEmpty();
    }

    protected List<Attachment> getAttachments(Post data) {
        return data.getAttachments();
    }

    /**
     * Uses the HTML message when present, otherwise the plain message. A link attachment's HTML is
     * appended after a <br>.
     */
    protected String getHtmlContent(Post data) {
        String message;
        if (data.getMessage() != null) {
            message = data.getMessage();
        } else {
            message = data.getMessage_plain();
        }
        return data.getLinkAttachment() != null ? (message + "<br>" + data.getLinkAttachment().toHtml()) : message;
    }

    /**
     * Prefixes the signature with a horizontal rule so it is set apart from the body.
     */
    protected String getSignature(Post data) {
        String content = "<hr/>" + data.getSignature();
        return content;
    }

    protected String getTextContent(Post data) {
        return data.getMessage_plain();
    }

    /**
     * Shares the API-version threshold of 500 with the constructor's initial comment load.
     */
    private boolean canCommentOnPost() {
        return ServicesManager.getAuthenticator().getConfigurationInfo().getApiversion() >= 500;
    }

    /**
     * Holds one row's views, bound by ButterKnife in the constructor. hasAttachments is reset on
     * each non-deleted, non-ignored bind in fillView.
     */
    protected class ViewHolder extends BaseViewHolder<Post> {

        @BindView(R.id.post_usr_info)
        RelativeLayout itemLayout;
        @BindView(R.id.username_text)
        @Nullable
        TextView username;
        @BindView(R.id.thread_title_text)
        TextView threadTitle;
        @BindView(R.id.date_text)
        TextView postDate;
        @BindView(R.id.date_text_post)
        TextView dateTextPost;
        @BindView(R.id.avatar)
        CircleImageView avatar;
        @BindView(R.id.thread_checkbox)
        CheckBox moderateForum;
        @BindView(R.id.post_attach_data)
        ViewGroup attachList;
        @BindView(R.id.post_attach_images_data)
        ViewGroup attachImageList;
        @BindView(R.id.post_attach_images)
        TextView attachimages;
        @BindView(R.id.post_attach_other_data)
        ViewGroup attachOtherList;
        @BindView(R.id.post_attach_other)
        TextView attachothers;
        @BindView(R.id.post_attach_pending_data)
        ViewGroup attachApprovalList;
        @BindView(R.id.post_attach_pending)
        TextView attachapproval;
        @BindView(R.id.post_data)
        WebView dataWebView;
        @BindView(R.id.post_data_text)
        TextView dataText;
        @BindView(R.id.attachments_gridview)
        RecyclerView attachmentsGridView;

        @BindView(R.id.tv_event_startdate)
        TextView eventStartDate;
        @BindView(R.id.tv_event_enddate)
        TextView eventEndDate;
        @BindView(R.id.tv_event_location)
        TextView eventLocation;
        @BindView(R.id.post_event)
        LinearLayout eventRoot;
        @BindView(R.id.thread_bottom_tool)
        RelativeLayout threadBottomTool;
        @BindView(R.id.thread_post_content)
        LinearLayout threadPostContent;
        @BindView(R.id.post_content_webview)
        LinearLayout postContentWebView;
        @BindView(R.id.list_paginble)
        RecyclerView listView;
        @BindView(R.id.sub_comment_divider)
        View subCommentDivider;
        @BindView(R.id.progressbar)
        ProgressBar progressBar;
        @BindView(R.id.item_progress)
        ProgressBar progressBarWebview;
        boolean hasAttachments;
        boolean hasSignature;
        boolean hasHtmlContent;


        /**
         * JavaScript is enabled because the height bridge depends on the page script. Wide
         * viewport and overview mode are off, so content lays out at the view's own width. The
         * sub-comment list is vertical with dividers; the attachment grid scrolls horizontally
         * with 1sdp spacing.
         */
        public ViewHolder(View view) {
            super();
            ButterKnife.bind(this, view);
            WebSettings settings = dataWebView.getSettings();
            settings.setJavaScriptEnabled(true);
            settings.setLoadWithOverviewMode(false);
            settings.setUseWideViewPort(false);
            settings.setUserAgentString("Android");
            listView.setLayoutManager(new LinearLayoutManager(getContext()));
            listView.addItemDecoration(new VBDividerItemDecoration(getContext(), R.drawable.devider_b4b4b4));
            attachmentsGridView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
            attachmentsGridView.addItemDecoration(new GridDividerDecorationItem((int) getContext().getResources().getDimension(R.dimen._1sdp), 5));
        }

        /**
         * Edit and reply visibility follow the post's permissions. The whole tool is hidden when
         * no user is logged in; this method never sets the tool itself back to visible.
         */
        public void applyActionForBottomTool(Post post) {
            if (post.canEdit()) {
                threadBottomTool.findViewById(R.id.edit_button).setVisibility(View.VISIBLE);
            } else {
                threadBottomTool.findViewById(R.id.edit_button).setVisibility(View.GONE);
            }
            if (post.canReply()) {
                threadBottomTool.findViewById(R.id.reply_button).setVisibility(View.VISIBLE);
            } else {
                threadBottomTool.findViewById(R.id.reply_button).setVisibility(View.GONE);
            }
            if (!ServicesManager.getAuthenticator().isUserLogged()) {
                threadBottomTool.setVisibility(View.GONE);
            }
        }
    }
}

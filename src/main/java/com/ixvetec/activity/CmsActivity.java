/*
 * Shows one CMS article, fetched by the content id in the launching intent, with an optional page
 * picker and a paginated comment list below it; logged-in users can also reply, edit, share and
 * flag comments. onCreate binds the views, builds the page-1 article request and calls
 * refreshData. The article listener fills the header through onArticleDataChanged. Once the
 * article adapter reports that its web view has loaded, loadComment builds a second request and a
 * PaginableListAdapter for the comments. A quick reply, or a RESULT_OK from the publish form,
 * reloads either the comments or the whole article, and toolbarMenu stays null until the menu is
 * created.
 */
package com.ixvetec.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatCallback;
import android.support.v7.app.AppCompatDelegate;
import android.support.v7.view.ActionMode;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.markupartist.android.widget.PullToRefreshListView;
import com.ixvetec.R;
import com.ixvetec.authentication.IAuthenticator;
import com.ixvetec.cache.ImageViewDownloadImageListener;
import com.ixvetec.custom.view.QuickReplyBox;
import com.ixvetec.error.AppError;
import com.ixvetec.model.beans.Article;
import com.ixvetec.model.beans.ArticlePageInfo;
import com.ixvetec.model.beans.CmsViewResponse;
import com.ixvetec.model.beans.Comment;
import com.ixvetec.model.helper.CommentsListExtractor;
import com.ixvetec.server.requests.IServerRequest;
import com.ixvetec.server.requests.PaginableServerRequest;
import com.ixvetec.server.requests.PaginableServerResponse;
import com.ixvetec.util.DialogHelper;
import com.ixvetec.util.LayoutHelper;
import com.ixvetec.util.NavigationActivityHelper;
import com.ixvetec.util.ServicesManager;
import com.ixvetec.util.SharedPreferencesHelper;
import com.ixvetec.view.ArticleViewAdapter;
import com.ixvetec.view.CommentItemViewAdapter;
import com.ixvetec.view.CommentListAdapter;
import com.ixvetec.view.PaginableListAdapter;
import com.ixvetec.view.PaginableListView;

import java.util.Collections;
import java.util.List;
import java.util.Map;

public class CmsActivity extends BaseListActivity implements AppCompatCallback,
      View.OnClickListener,
      Toolbar.OnMenuItemClickListener, PullToRefreshListView.OnRefreshListener, QuickReplyBox.ActionListener, CommentItemViewAdapter.OnCommentItemClickListener {
   /**
    * Request codes passed to startActivityForResult; onActivityResult matches them to reload only
    * the comments (COMMENT_CODE) or the whole article (EDIT_ARTICLE_CODE).
    */
   private final int COMMENT_CODE = 9991;
   private final int EDIT_ARTICLE_CODE = 9992;

   /**
    * Extra read by getContentIdFromIntent; the launching intent must also carry the action
    * SHOW_CMS_ACTION, or onCreate throws.
    */
   public static final String INTENT_EXTRA_CONTENT_ID = "INTENT_EXTRA_CONTENT_ID";
   public static final String SHOW_CMS_ACTION = "SHOW_CMS_ACTION";

   @BindView(R.id.cms_title_text)
   TextView titleText;
   @BindView(R.id.cms_publishheader_text)
   TextView publishHeaderText;
   @BindView(R.id.content_panel)
   View contentView;
   @BindView(R.id.cms_publish_user)
   TextView textViewUsername;
   @BindView(R.id.edit_button)
   ImageView editButton;
   @BindView(R.id.toolbar)
   public Toolbar toolbar;

   @BindView(R.id.list_paginble)
   PaginableListView paginableListView;
   @BindView(R.id.scrollView)
   ScrollView scrollView;

   @BindView(R.id.comment_area)
   LinearLayout commentArea;

   QuickReplyBox quickReplyBox;

   private ImageViewDownloadImageListener downloadImageListener;
   private ImageViewDownloadImageListener avatarDownloadImageListener;
   private CommentListAdapter listAdapter;

   private AppCompatDelegate delegate;

   private String contentId;

   /**
    * Latest article response. refreshData sets it to null until the article listener stores a new
    * one, so the reply, share and quick-reply handlers check it for null first.
    */
   private CmsViewResponse cmsViewResponse;

   private ArticleViewAdapter contentViewAdapter;

   private ArrayAdapter<CharSequence> pagesAdapter;

   /**
    * Cleared in onArticleDataChanged; while it is true, the first choice in the page dialog only
    * clears it and does not change page.
    */
   private boolean initializing;

   private PaginableListAdapter<Comment, CmsViewResponse> paginableListAdapter;

   /**
    * Comment request, rebuilt by each loadComments call; pull-to-refresh and
    * prepareToPrefeshArticle re-execute it, so they rely on loadComments having run once.
    */
   private PaginableServerRequest<CmsViewResponse> serverRequestComment;

   /**
    * First holds the article listener; loadComments then overwrites it with the comment listener.
    * The article request keeps the listener it was built with.
    */
   private IServerRequest.ServerRequestListener<PaginableServerResponse<CmsViewResponse>> serverRequestListener;
   /**
    * Article request. goToPage replaces it with a request for another page, so a later refreshData
    * fetches the last page chosen rather than page 1.
    */
   private PaginableServerRequest<?> serverRequest;

   /**
    * Zero-based index of the checked page in the page dialog; for example, a selected page
    * numbered 3 gives index 2.
    */
   private int selectedPageIndex = 0;

   // forces a scroll to the bottom once the comments are reloaded
   private boolean forceScrollEnable = false;
   /**
    * Null until onCreateOptionsMenu runs, so every method that shows or hides items checks for
    * null.
    */
   private Menu toolbarMenu;

   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);

      // The activity takes its app-compat behaviour from a delegate and passes itself as the
      // callback; the delegate must get onCreate before setContentView.
      delegate = AppCompatDelegate.create(this, this);
      delegate.onCreate(savedInstanceState);
      delegate.setContentView(R.layout.cms_detail);
      // Binding must follow setContentView, because the view lookups search the window's decor
      // view by id.
      ButterKnife.bind(this);

      bindCircleProgress();
      delegate.setSupportActionBar(toolbar);
      delegate.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
      delegate.getSupportActionBar().setDisplayShowHomeEnabled(true);
      toolbar.setNavigationOnClickListener(this);
      toolbar.setOnMenuItemClickListener(this);
      // Causes the options menu to be created, which is where toolbarMenu is stored.
      delegate.invalidateOptionsMenu();
      toolbar.setTitle("");
      showCircleProgress();

      contentId = getContentIdFromIntent();

      serverRequestListener = createCmsViewServerRequestListener();
      serverRequest = ServicesManager.getServerRequestBuilder().buildCmsViewServerRequest(serverRequestListener, contentId, 1);

      downloadImageListener = new ImageViewDownloadImageListener(R.drawable.loading, R.drawable.loading);
      avatarDownloadImageListener = new ImageViewDownloadImageListener(R.drawable.default_avatar_medium, R.drawable.loading);
      contentViewAdapter = new ArticleViewAdapter(this, downloadImageListener);

      editButton.setOnClickListener(this);
      paginableListView.setDivider(R.color.page_nav_color);
      paginableListView.getListView().setOnRefreshListener(this);
      // The comment list starts collapsed; the comment listener expands it only when at least one
      // comment arrives.
      paginableListView.getListView().setExpanded(false);

      quickReplyBox = new QuickReplyBox(this);
      // The reply box is a non-selectable footer of the list and stays hidden until a comment load
      // succeeds.
      getListView().addFooterView(quickReplyBox, null, false);
      quickReplyBox.setVisibility(View.GONE);
      // Comments are only requested after the article adapter reports that its web view has
      // loaded, so the comment request follows the article render.
      contentViewAdapter.setLoadWebViewListener(() -> loadComment());
      quickReplyBox.setActionListener(this);
      quickReplyBox.setOnButtonSendClickListener(view -> {
         String message = quickReplyBox.getText();
         submitQuickReply(message);
      });
      refreshData();
      addFooterWhirlAds();
   }

   /**
    * Intercepts the action and simply reads the contentId from the intent.
    *
    * @return the extra INTENT_EXTRA_CONTENT_ID
    */
   private String getContentIdFromIntent() {
      Intent intent = getIntent();
      final String action = intent.getAction();

      // Any other action, including a missing one, throws UnsupportedOperationException, so the
      // activity cannot start without SHOW_CMS_ACTION.
      if (SHOW_CMS_ACTION.equals(action) == false) {
         throw new UnsupportedOperationException("The action '" + action + "' is not supported by "
               + CmsActivity.class.getSimpleName());
      }

      // Null if the extra is absent; the value goes unchanged into the article request.
      String id = intent.getStringExtra(INTENT_EXTRA_CONTENT_ID);

      return id;
   }

   /**
    * Getting fresh data from the server.
    */
   private void refreshData() {
      showCircleProgress();
      disableButtons();
      // Clearing the response makes the reply, share and quick-reply handlers do nothing until
      // fresh data arrives.
      cmsViewResponse = null;
      serverRequest.asyncExecute();
   }

   /**
    * Hides reply, share and edit; the menu items are only touched once the menu exists.
    */
   private void disableButtons() {
      if (toolbarMenu != null) {
         toolbarMenu.findItem(R.id.action_reply).setVisible(false);
         toolbarMenu.findItem(R.id.action_share).setVisible(false);
      }
      editButton.setVisibility(View.GONE);
   }

   /**
    * Reply is shown only for a published article when a user is logged in, and share for any
    * published article. Edit is decided in enableEdit whether or not the article is published.
    */
   private void enabledButtons(CmsViewResponse response) {
      if (response.isPublished()) {
         if (toolbarMenu != null) {
            toolbarMenu.findItem(R.id.action_reply).setVisible(ServicesManager.getAuthenticator().isUserLogged());
            toolbarMenu.findItem(R.id.action_share).setVisible(true);
         }
      }

      enableEdit(response);
   }

   private void enableEdit(CmsViewResponse response) {
      Article content = response.getContent();
      IAuthenticator authenticator = ServicesManager.getAuthenticator();
      // This only ever shows the edit button; hiding it again is left to disableButtons.
      if (authenticator.isUserLogged() && content.canEdit()) {
         editButton.setVisibility(View.VISIBLE);
      }
   }

   /**
    * Uses the content id from the response, not from the intent, and always requests comment page
    * 1. A null response changes nothing, so the previous adapter and request stay installed.
    */
   private void loadComments(CmsViewResponse response) {
      if (response != null) {
         String contentId = response.getContentId();

         serverRequestListener = createServerRequestListener();

         serverRequestComment = ServicesManager.getServerRequestBuilder().
               buildCmsViewServerRequest(serverRequestListener, contentId, 1);

         avatarDownloadImageListener = new ImageViewDownloadImageListener(R.drawable.default_avatar_medium, R.drawable.loading);
         listAdapter = new CommentListAdapter(this, avatarDownloadImageListener);
         // Flagging is turned off in the comment rows when no user is logged in.
         listAdapter.getViewAdapter().disableFlag(!ServicesManager.getAuthenticator().isUserLogged());
         listAdapter.setCommentItemClickListener(this);
         paginableListAdapter = new PaginableListAdapter<Comment, CmsViewResponse>(
               this,
               paginableListView, listAdapter, serverRequestComment,
               new CommentsListExtractor(),
               serverRequestListener);

         getListView().setAdapter(paginableListAdapter);
      }
   }

   private void onArticleDataChanged(CmsViewResponse response) {
      cmsViewResponse = response;
      Article content = response.getContent();
      List<ArticlePageInfo> pageInfos = response.getArticlePages();

      // Reply and share are hidden first; enabledButtons shows them again only when the response
      // has content.
      if (toolbarMenu != null) {
         toolbarMenu.findItem(R.id.action_reply).setVisible(false);
         toolbarMenu.findItem(R.id.action_share).setVisible(false);
      }

      if (content != null) {
         textViewUsername.setText(getString(R.string.forum_thread_username_text, content.getAuthorname()));
         titleText.setText(content.getTitle());

         if (content.isShowPublishDate()) {
            publishHeaderText.setVisibility(View.VISIBLE);
            publishHeaderText.setText(content.getLongFormattedPostDate());
         } else {
            publishHeaderText.setVisibility(View.GONE);
         }

         // The page picker is built only for more than one page. For pages numbered 2, 1 and 3
         // with page 3 selected, the sort gives 1, 2, 3 and selectedIdx becomes 2.
         if (pageInfos != null && pageInfos.size() > 1) {
            ArrayAdapter<CharSequence> adapter = new ArrayAdapter<>(this, R.layout.register_spinner_item);
            int selectedIdx = 0;

            // Sorting in place by page number makes the adapter position equal number minus one,
            // which both the selected index and goToPage(which + 1) assume.
            Collections.sort(pageInfos, (first, second) -> first.getNumber() - second.getNumber());

            for (ArticlePageInfo i : pageInfos) {
               adapter.add(i.getTitle());

               if (i.isSelected()) {
                  selectedIdx = i.getNumber() - 1;
               }
            }

            initializing = false;
            pagesAdapter = adapter;
            selectedPageIndex = selectedIdx;
         }

         // Renders the article into contentView; the load listener set in onCreate then triggers
         // loadComment.
         contentViewAdapter.getView(content, contentView, null);

         enabledButtons(response);
      }
      // The comment area is shown even when the response has no content.
      commentArea.setVisibility(View.VISIBLE);
   }

   /**
    * Rebuilds the comment adapter and request from the current response, then asks the new adapter
    * to load.
    */
   private void loadComment() {
      paginableListView.preppareToRefresh();
      loadComments(cmsViewResponse);
      paginableListAdapter.refresh();
   }

   /**
    * i is a one-based page number. Unlike refreshData, this shows no progress and does not clear
    * cmsViewResponse, and each call gets a new article listener.
    */
   protected void goToPage(int i) {
      serverRequest = ServicesManager.getServerRequestBuilder()
            .buildCmsViewServerRequest(createCmsViewServerRequestListener(), contentId, i);
      serverRequest.asyncExecute();
   }

   private IServerRequest.ServerRequestListener<PaginableServerResponse<CmsViewResponse>> createCmsViewServerRequestListener() {
      return new IServerRequest.ServerRequestListener<PaginableServerResponse<CmsViewResponse>>() {

         @Override
         public void onServerRequestSuccess(PaginableServerResponse<CmsViewResponse> response) {

            // When the article disables comments, the reply box shows the no-comments message.
            // Nothing in this class turns it back on.
            if (response.getResponseContent().getContent() != null
                  && response.getResponseContent().getContent().isCommentsEnabled() == false) {
               quickReplyBox.disabaleComment(getString(R.string.blogs_post_options_comments_no));
            }
            onArticleDataChanged(response.getResponseContent());
            hideCircleProgress();
         }

         @Override
         public void onServerRequestError(AppError error) {
            hideCircleProgress();
            showDialog(error);
         }

         @Override
         public void onServerRequestCanceled() {
            hideCircleProgress();
         }
      };
   }

   @Override
   protected void onResume() {
      super.onResume();
      // The flag defaults to true when unset, and it is cleared after refreshing, so later resumes
      // skip the reload until something sets it true again.
      boolean isArticleDirty = SharedPreferencesHelper.getBooleanPreference(getApplicationContext(), "articleDirty", true);
      if (isArticleDirty) {
         refreshData();
         SharedPreferencesHelper.setPreference(getApplicationContext(), "articleDirty", false);
      }
   }

   public void onClickAttach(View v) {
      // The article adapter decides what contentView switches to.
      contentViewAdapter.swapContent(contentView);
   }

   /**
    * Opens the publish form in edit mode with the whole response; a RESULT_OK reply reloads the
    * article through onActivityResult.
    */
   public void onEditButtonClick() {
      Intent intent = new Intent();
      intent.setClass(this, CmsPublishFormActivity.class);
      intent.setAction("INTENT_ACTION_EDIT_ARTICLE");
      intent.putExtra("INTENT_EDIT_DATA", cmsViewResponse);
      startActivityForResult(intent, EDIT_ARTICLE_CODE);
   }

   /**
    * pagesAdapter is only built for articles with more than one page. Choosing position which
    * loads page which + 1 because pages are one-based, and the dialog closes after any choice.
    */
   public void onPageButtonClick(View v) {
      AlertDialog dialog = new AlertDialog.Builder(this)
            .setSingleChoiceItems(pagesAdapter, selectedPageIndex, (clickedDialog, which) -> {
               if (initializing == false) {
                  goToPage(which + 1);
               } else {
                  initializing = false;
               }
               clickedDialog.dismiss();
            })
            .create();

      dialog.show();
   }

   /**
    * Opens the publish form in comment mode; a RESULT_OK reply reloads only the comments.
    */
   public void onCommentsButtonClick() {
      if (cmsViewResponse != null) {
         Intent intent = new Intent();
         intent.setClass(this, CmsPublishFormActivity.class);
         intent.setAction("INTENT_COMMENT_ARTICLE");
         intent.putExtra("INTENT_EDIT_DATA", cmsViewResponse);
         startActivityForResult(intent, COMMENT_CODE);
      }
   }

   public void onShareButtonClick(){
      if (cmsViewResponse != null) {
         // The email body is the article HTML converted to styled text, then two newlines and the
         // page URL.
         NavigationActivityHelper.startEmailActivity(this, null, cmsViewResponse.getContent().getTitle(),
               Html.fromHtml(cmsViewResponse.getContent().getMessage()) + "\n\n" + cmsViewResponse.getContent().getPageUrl());
      }
   }


   @Override
   public void onSupportActionModeStarted(ActionMode mode) {
   }

   @Override
   public void onSupportActionModeFinished(ActionMode mode) {
   }

   @Nullable
   @Override
   public ActionMode onWindowStartingSupportActionMode(ActionMode.Callback callback) {
      // Returning null leaves presenting the action mode to the default handling.
      return null;
   }

   @Override
   public boolean onMenuItemClick(MenuItem item) {
      int id = item.getItemId();

      if (id == R.id.action_reply) {
         onCommentsButtonClick();
      } else if (id == R.id.action_share) {
         onShareButtonClick();
      }

      // Returns false for every item, including the two it handles.
      return false;
   }

   @Override
   public void onClick(View view) {
      // This listener serves both the edit button and the toolbar navigation icon; any view other
      // than the edit button acts as back.
      if (view == editButton) {
         onEditButtonClick();
      } else {
         super.onBackPressed();
      }
   }

   @Override
   protected void onStart() {
      super.onStart();
   }

   @Override
   public boolean onCreateOptionsMenu(Menu menu) {

      delegate.getMenuInflater().inflate(R.menu.article_detail_menu, menu);
      // Tints the first two menu items, so the menu resource must have at least two.
      LayoutHelper.setColor(getBaseContext(), menu.getItem(0), R.color.text_notification);
      LayoutHelper.setColor(getBaseContext(), menu.getItem(1), R.color.text_notification);

      // ensure correct initial status of some menu items
      menu.findItem(R.id.action_reply).setVisible(false);
      menu.findItem(R.id.action_share).setVisible(false);
      // Kept so that later data callbacks can show or hide the reply and share items.
      toolbarMenu = menu;


      return true;
   }

   @Override
   public boolean onPrepareOptionsMenu(Menu menu) {
      return true;
   }

   @Override
   public boolean showMainMenu() {
      return false;
   }

   /**
    * Expands the list only when at least one comment came back, ends the refresh and shows the
    * reply box. 200 ms later it scrolls to the bottom if the box still holds text or
    * forceScrollEnable is set, then clears both.
    */
   private IServerRequest.ServerRequestListener<PaginableServerResponse<CmsViewResponse>> createServerRequestListener() {
      return new IServerRequest.ServerRequestListener<PaginableServerResponse<CmsViewResponse>>() {

         @Override
         public void onServerRequestSuccess(PaginableServerResponse<CmsViewResponse> response) {

            if (response.getResponseContent().getComments() != null &&
                  response.getResponseContent().getComments().size() > 0) {
               paginableListView.getListView().setExpanded(true);
            }

            paginableListView.onRefreshComplete();
            quickReplyBox.setVisibility(View.VISIBLE);

            // The handler is created here and posts the delayed scroll on the current thread's
            // looper.
            Handler handler = new Handler();
            handler.postDelayed(() -> {

               if ((quickReplyBox.getText().toString().length() > 0) || forceScrollEnable) {
                  scrollView.fullScroll(ScrollView.FOCUS_DOWN);

                  quickReplyBox.setText("");
                  forceScrollEnable = false;
               }
            }, 200);
         }

         @Override
         public void onServerRequestError(AppError error) {
            showDialog(error);
            paginableListView.onRefreshComplete();
         }

         @Override
         public void onServerRequestCanceled() {
            paginableListView.onRefreshComplete();
         }
      };
   }

   /**
    * Pull-to-refresh re-runs the existing comment request, which loadComments must already have
    * built.
    */
   @Override
   public void onRefresh() {
      paginableListView.preppareToRefresh();
      serverRequestComment.asyncExecute();
   }

   /**
    * An empty message only shows the too-short dialog. With no article loaded nothing is sent;
    * otherwise the reply goes to the response's thread id.
    */
   private void submitQuickReply(String message) {
      if (message.length() == 0) {
         showDialog(getString(R.string.comment_too_short));
      } else if (cmsViewResponse != null) {
         quickReplyBox.onPreapreSend();
         ServicesManager.getServerRequestBuilder().buildNewReplyCompleteServerRequest(createListener(), cmsViewResponse.getThreadId(), null,
               message, "", false, null).asyncExecute();
      }
   }


   private void hideSoftKeyboard() {
      InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
      // Uses the reply box's window token to hide the keyboard opened for it.
      imm.hideSoftInputFromWindow(quickReplyBox.getWindowToken(), 0);
   }

   /**
    * On success the box is reset, the keyboard hidden, the view scrolled to the top and the list
    * collapsed, and then the comments are rebuilt. The box becomes visible again once comments
    * arrive.
    */
   private IServerRequest.ServerRequestListener<Boolean> createListener() {
      return new IServerRequest.ServerRequestListener<Boolean>() {
         @Override
         public void onServerRequestSuccess(Boolean response) {
            quickReplyBox.onSendComplete();
            hideSoftKeyboard();
            scrollView.smoothScrollTo(0, 0);
            paginableListView.getListView().setExpanded(false);
            quickReplyBox.setVisibility(View.GONE);

            loadComment();
         }

         @Override
         public void onServerRequestError(AppError errors) {
            quickReplyBox.onSendComplete();
            boolean found = false;
            // Each recognised key shows its own dialog, so several matching keys show several
            // dialogs. If none match, the whole error goes to the generic dialog; for example, a
            // lone "tooshort" key shows comment_too_short.
            for (Map.Entry<String, String> error : errors.getErrors().entrySet()) {
               if (error.getKey().equals("postfloodcheck")) {
                  hideModalCircleDialog();
                  showDialog(getString(R.string.pm_wait_try_again));
                  found = true;
               }
               if (error.getKey().equals("tooshort")) {
                  hideModalCircleDialog();
                  if (error.getValue() != null) {
                     Integer.parseInt(error.getValue());
                  }
                  showDialog(getString(R.string.comment_too_short));
                  found = true;
               }
               if (error.getKey().equals("toolong") || error.getKey().equals("maxchars_exceeded_x_y")) {
                  hideModalCircleDialog();
                  showDialog(getString(R.string.comment_too_long));
                  found = true;
               }
            }
            if (!found) {
               showDialog(errors);
            }
         }

         @Override
         public void onServerRequestCanceled() {
            quickReplyBox.onSendComplete();
         }
      };
   }

   @Override
   protected void onActivityResult(int requestCode, int resultCode, Intent data) {
      // Only RESULT_OK results cause a reload; cancelled forms change nothing.
      if (resultCode == Activity.RESULT_OK) {
         if (requestCode == COMMENT_CODE) {
            prepareToPrefeshArticle();
         } else if (requestCode == EDIT_ARTICLE_CODE) {
            refreshData();
         }
      }
   }

   /**
    * Resets the view as a successful quick reply does, but reuses the existing comment request and
    * sets forceScrollEnable, so the comment listener scrolls to the bottom once the new comments
    * arrive.
    */
   private void prepareToPrefeshArticle() {
      scrollView.smoothScrollTo(0, 0);
      paginableListView.getListView().setExpanded(false);
      quickReplyBox.setVisibility(View.GONE);

      forceScrollEnable = true;
      paginableListView.preppareToRefresh();
      serverRequestComment.asyncExecute();
      paginableListAdapter.refresh();
   }

   @Override
   public void onDone(String message) {
      submitQuickReply(message);
   }

   @Override
   public void onFlag(final Comment comment) {
      // Asks for the report text, then sends a report for this comment's id, with a modal spinner
      // shown until success, error or cancel.
      DialogHelper.buildInputTextDialog(this, content -> {
         showModalCircleDialog();
         ServicesManager.getServerRequestBuilder().buildReportSendemailServerRequest(comment.getCommentId(),
               content, new IServerRequest.ServerRequestListener<Boolean>() {
                  @Override
                  public void onServerRequestSuccess(Boolean response) {
                     hideModalCircleDialog();
                     DialogHelper.buildMessageDialog(CmsActivity.this, getString(R.string.pm_report), getString(R.string.sub_comment_reported), null);
                  }

                  @Override
                  public void onServerRequestError(AppError error) {
                     hideModalCircleDialog();
                     showDialog(error);
                  }

                  @Override
                  public void onServerRequestCanceled() {
                     hideModalCircleDialog();
                  }
               }).asyncExecute();
      });
   }
}

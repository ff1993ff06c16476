/*
 * Lists the sub-comments of one post in a RecyclerView and opens the editor for a new one. The
 * post comes either as a full Post extra or, for SHOW_COMMENT_ACTION, as ids from which a Post
 * holding only its id is built. Every onResume empties the list, asks the server for the reply
 * count, derives the page count from it, then fetches page 1 and appends it to the adapter's data.
 * The count request has to finish first because its callback is what sets the paging state and
 * starts the list request.
 */
package com.ixvetec.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.ixvetec.R;
import com.ixvetec.cache.DownloadImageListener;
import com.ixvetec.cache.ImageViewDownloadImageListener;
import com.ixvetec.error.AppError;
import com.ixvetec.model.beans.Post;
import com.ixvetec.model.beans.SubComment;
import com.ixvetec.server.requests.IServerRequest;
import com.ixvetec.util.NavigationActivityHelper;
import com.ixvetec.util.ServicesManager;
import com.ixvetec.view.SubCommentItemViewAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Class display comment list
 */
public class SubCommentList extends BaseActivity
    implements AbsListView.OnScrollListener {

  public static final String INTENT_EXTRA_POST = "INTENT_EXTRA_POST";

  @BindView(R.id.title_text)
  public TextView textViewTitle;
  @BindView(R.id.topbar_button)
  public ImageView imageViewAddComment;
  @BindView(R.id.list)
  public RecyclerView listView;

  private Post post;
  private SubCommentItemViewAdapter subCommentListAdapter;
  private DownloadImageListener avatarDownloadImageListener;


  private int totalReply = 0; // total number of replies on the node
  private int currentPage = 1; // contains the current page number of the list information
  private int perpage = 20; // number of comments per page
  private int totalPage = 0;
  private boolean loadingMore = false; // variable controls if it is already loading more!
  private int firstVisiablePosition = 0; // contains the first item of the list view


  private ArrayList<SubComment> containerSubComment = new ArrayList<>();
  private String threadId = "";
  private String commentId = "  ";

  /**
   * Rounds the page count up. Example with 20 per page: 45 replies give 45 / 20 = 2, plus 1 for
   * the remainder of 5, so 3 pages; 40 replies give exactly 2; 0 replies give 0. Also resets to
   * page 1.
   */
  public void initLoadmore() {
    totalPage = totalReply / perpage;
    totalPage += totalReply % perpage > 0 ? 1 : 0;
    currentPage = 1;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_sub_comment_list);
    ButterKnife.bind(this);

    imageViewAddComment.setVisibility(View.VISIBLE);
    // When opened this way only ids arrive: the Post is built with just its id, and when a thread
    // id is present a dismiss request is sent with no listener, so its outcome is not observed.
    if (getIntent().getAction() != null && getIntent().getAction()
        .equals("SHOW_COMMENT_ACTION")) {
      post = new Post();
      post.setPostid(getIntent().getExtras().getString("INTENT_EXTRA_POST_ID"));
      threadId = getIntent().getExtras().getString("INTENT_EXTRA_THREAD_ID");
      commentId = getIntent().getExtras().getString("INTENT_EXTRA_COMMENT_ID");
      if (threadId != null) {
        ServicesManager.getServerRequestBuilder().buildDismissNotificationServerRequest(threadId, null, null).asyncExecute();
      }
    } else {
      post = (Post) getIntent().getExtras().get(INTENT_EXTRA_POST);
    }
    // The adapter is attached here, before any data arrives, so later fetches only need to push
    // new contents into it.
    setSubCommentList();
    listView.setLayoutManager(new LinearLayoutManager(this));
  }

  @Override
  protected void onResume() {
    super.onResume();
    // Results are appended, so the list is emptied before reloading; without this, returning from
    // the editor would show every comment twice.
    containerSubComment.clear();
    getTotalReplyOfNode();
  }


  public void getTotalReplyOfNode() {
    showInderterminateProgressBar();
    ServicesManager.getServerRequestBuilder()
        .buildGetNodeInfoServerRequest(post.getPostid(),
            new IServerRequest.ServerRequestListener<Integer>() {
              @Override
              public void onServerRequestSuccess(Integer response) {
                hideInderterminateProgressBar();
                // The reply count feeds initLoadmore before the first page is requested, so the
                // request goes out with currentPage set to 1.
                totalReply = response;
                initLoadmore();
                getSubCommentList();
              }

              @Override
              public void onServerRequestError(AppError error) {
                hideInderterminateProgressBar();
              }

              @Override
              public void onServerRequestCanceled() {
                hideInderterminateProgressBar();
              }
            }).asyncExecute();
  }

  public void setSubCommentList() {
    avatarDownloadImageListener = new ImageViewDownloadImageListener(
        R.drawable.default_avatar_medium, R.drawable.loading);
    subCommentListAdapter = new SubCommentItemViewAdapter(this, avatarDownloadImageListener);
    listView.setAdapter(subCommentListAdapter);
  }

  public void getSubCommentList() {
    ServicesManager.getServerRequestBuilder()
        .buildListContentNodeServerRequest(post.getPostid(), String.valueOf(currentPage),
            new IServerRequest.ServerRequestListener<List<SubComment>>() {
              @Override
              public void onServerRequestSuccess(List<SubComment> response) {
                // The adapter receives the whole accumulated list each time, not just the new
                // page. On error or cancel nothing changes, and no progress indicator is involved
                // because this request never shows one.
                containerSubComment.addAll(response);
                subCommentListAdapter.onDataChanged(containerSubComment);
                loadingMore = false;
              }

              @Override
              public void onServerRequestError(AppError error) {
              }

              @Override
              public void onServerRequestCanceled() {
              }
            }).asyncExecute();
  }


  @OnClick(R.id.topbar_button)
  public void onAddCommentClick() {
    // Only the post id is passed to the editor; a new comment appears when this screen resumes and
    // reloads.
    NavigationActivityHelper.startSubCommentPublish(this, post.getPostid());
  }

  @Override
  public void onScrollStateChanged(AbsListView view, int scrollState) {

  }

  @Override
  public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                       int totalItemCount) {

  }
}

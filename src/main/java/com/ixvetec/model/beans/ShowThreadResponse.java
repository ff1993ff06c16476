package com.ixvetec.model.beans;

import java.util.List;

/**
 * One page of a thread: the thread, its posts and poll, the page count, the first unread and the
 * last post ids, and, when a post was asked for, the page and the position in the page of that
 * post.
 */
public class ShowThreadResponse {

    private Thread thread;
    private List<Post> postbits;
    private Poll poll;
    private int totalPages;
    private String firstUnreadPostId;
    private String lastPostId;
    private int position;
    private int pagenumber;

    public Thread getThread() {
        return thread;
    }

    public void setThread(Thread thread) {
        this.thread = thread;
    }

    public List<Post> getPostbits() {
        return postbits;
    }

    public void setPostbits(List<Post> postbits) {
        this.postbits = postbits;
    }

    public Poll getPoll() {
        return poll;
    }

    public void setPoll(Poll poll) {
        this.poll = poll;
    }

    public int getTotalPages() {
        return totalPages;
    }

    public void setTotalPages(int totalPages) {
        this.totalPages = totalPages;
    }

    public String getFirstUnreadPostId() {
        return firstUnreadPostId;
    }

    public void setFirstUnreadPostId(String firstUnreadPostId) {
        this.firstUnreadPostId = firstUnreadPostId;
    }

    public String getLastPostId() {
        return lastPostId;
    }

    public void setLastPostId(String lastPostId) {
        this.lastPostId = lastPostId;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public int getPagenumber() {
        return pagenumber;
    }

    public void setPagenumber(int pagenumber) {
        this.pagenumber = pagenumber;
    }
}

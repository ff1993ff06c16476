package com.ixvetec.model.beans;

import java.util.List;

/**
 * One page of a forum: the forum itself (with the user's permissions and subscription), its
 * subforums and the threads of the page.
 */
public class ForumDisplayResponse {

    private Forum foruminfo;
    private List<Forum> subforums;
    private List<Thread> threadbits;

    public Forum getForuminfo() {
        return foruminfo;
    }

    public void setForuminfo(Forum foruminfo) {
        this.foruminfo = foruminfo;
    }

    public List<Forum> getSubforums() {
        return subforums;
    }

    public void setSubforums(List<Forum> subforums) {
        this.subforums = subforums;
    }

    public List<Thread> getThreadbits() {
        return threadbits;
    }

    public void setThreadbits(List<Thread> threadbits) {
        this.threadbits = threadbits;
    }
}

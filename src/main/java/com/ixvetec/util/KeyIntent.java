/*
 * Holds the string keys for Intent extras and one action that carry forum, thread, post and
 * comment values, plus request codes for picking a forum.
 */
package com.ixvetec.util;

public class KeyIntent {

    /**
     * Constants for Intent
     */
    public static final String INTENT_EXTRA_FORUM = "com.ixvetec.activity.INTENT_EXTRA.forum";
    public static final String INTENT_EXTRA_THREAD = "com.ixvetec.activity.ForumPostsList.thread";
    public static final String INTENT_EXTRA_PARENTFORUM = "com.ixvetec.activity.ForumPostsList.parentforum";
    public static final String INTENT_EXTRA_FORUMPASS = "com.ixvetec.activity.ForumPostsList.forumpass";
    public static final String INTENT_EXTRA_JUMPTOPOST = "com.ixvetec.activity.ForumPostsList.jumptopage";
    public static final String INTENT_EXTRA_THREAD_ID = "com.ixvetec.activity.ForumPostsList.threadId";
    /**
     * Unlike the keys above, these three extras and the action use bare names, so senders and
     * receivers must use these exact strings.
     */
    public static final String INTENT_EXTRA_THREAD_ID_FCM = "INTENT_EXTRA_THREAD_ID";
    public static final String INTENT_EXTRA_POST_ID = "INTENT_EXTRA_POST_ID";
    public static final String INTENT_EXTRA_COMMENT_ID = "INTENT_EXTRA_COMMENT_ID";
    public static final String SHOW_POST_ACTION = "SHOW_POST_ACTION";

    /**
     * Two different request codes let a result handler tell a pick for copying from a pick for
     * moving.
     */
    public static final int FORUM_RESULT_PICK_FOR_COPY = 2001;
    public static final int FORUM_RESULT_PICK_FOR_MOVE = 2002;
}

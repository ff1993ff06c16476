/*
 * Callbacks for reply, edit, quote, comment and report actions on one post item.
 */
package com.ixvetec.util.listener;

public interface PostActionListener<T> {
    public void onReply(T item);
    public void onEdit(T item);
    public void onQuote(T item);
    public void onComment(T item);
    public void onReport(T item);
}

package com.ixvetec.model.beans;

import java.io.Serializable;
import java.util.List;

/**
 * One page of an article with its page list and one page of its comments. Comments on an article
 * are replies to the article's thread, threadId.
 */
public class CmsViewResponse implements ResponseWithComments, Serializable {

    private static final long serialVersionUID = 1620934455870312586L;

    private String contentId;
    private String threadId;
    private Article content;
    private List<ArticlePageInfo> articlePages;
    private List<Comment> comments;

    public String getContentId() {
        return contentId;
    }

    public void setContentId(String contentId) {
        this.contentId = contentId;
    }

    public String getThreadId() {
        return threadId;
    }

    public void setThreadId(String threadId) {
        this.threadId = threadId;
    }

    public Article getContent() {
        return content;
    }

    public void setContent(Article content) {
        this.content = content;
    }

    public List<ArticlePageInfo> getArticlePages() {
        return articlePages;
    }

    public void setArticlePages(List<ArticlePageInfo> articlePages) {
        this.articlePages = articlePages;
    }

    /**
     * Whether the article is published; false without content.
     */
    public boolean isPublished() {
        return content != null && content.isPublished();
    }

    @Override
    public List<Comment> getComments() {
        return comments;
    }

    public void setComments(List<Comment> comments) {
        this.comments = comments;
    }

    @Override
    public boolean hasComments() {
        return comments != null && !comments.isEmpty();
    }
}

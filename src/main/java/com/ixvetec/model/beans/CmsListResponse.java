package com.ixvetec.model.beans;

import java.util.List;

/**
 * One page of articles: the front page, or the articles of a section or category.
 */
public class CmsListResponse {

    private List<Article> articles;

    public List<Article> getArticles() {
        return articles;
    }

    public void setArticles(List<Article> articles) {
        this.articles = articles;
    }
}

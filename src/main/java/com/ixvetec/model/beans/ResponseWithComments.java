package com.ixvetec.model.beans;

import java.util.List;

/**
 * A response that carries one page of comments below its content (a blog entry, an article).
 */
public interface ResponseWithComments {

    List<Comment> getComments();

    boolean hasComments();
}

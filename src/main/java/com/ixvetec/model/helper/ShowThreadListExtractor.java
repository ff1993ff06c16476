package com.ixvetec.model.helper;

import com.ixvetec.model.beans.Post;
import com.ixvetec.model.beans.ShowThreadResponse;
import com.ixvetec.server.requests.PaginableServerResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * The rows of a thread page: its posts, with the poll (when the page carries one) right after the
 * first post, so the first row stays the thread's root post.
 */
public class ShowThreadListExtractor implements ListExtractor<Post, ShowThreadResponse> {

    @Override
    public List<Post> getList(PaginableServerResponse<ShowThreadResponse> response) {
        List<Post> items = new ArrayList<Post>();
        ShowThreadResponse content = response.getResponseContent();
        if (content != null) {
            if (content.getPostbits() != null) {
                items.addAll(content.getPostbits());
            }
            if (content.getPoll() != null) {
                items.add(items.isEmpty() ? 0 : 1, content.getPoll());
            }
        }
        return items;
    }
}

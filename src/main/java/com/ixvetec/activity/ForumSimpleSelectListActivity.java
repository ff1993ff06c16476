/*
 * Variant of the main forum list that shows forums at every depth, in simple item views. Item
 * clicks go to the inherited itemClickListener, which records the selection the parent returns.
 * Only adapter creation and flattening are overridden. The server request, progress handling and
 * result return all come from the parent.
 */
package com.ixvetec.activity;

import android.app.Activity;

import com.ixvetec.R;
import com.ixvetec.model.beans.Forum;
import com.ixvetec.view.ForumListAdapter;
import com.ixvetec.view.ForumSimpleItemViewAdapter;
import com.ixvetec.view.UpdatableArrayAdapter;
import com.ixvetec.view.ViewAdapter;

import java.util.ArrayList;
import java.util.List;

public class ForumSimpleSelectListActivity extends ForumsMainList {

    protected class ForumSimpleListAdapter extends ForumListAdapter {
        public ForumSimpleListAdapter(Activity activity) {
            super(activity);
        }

        @Override
        protected ViewAdapter<Forum> createItemViewAdapter(Activity activity) {
            // Clicks update the parent's selected forum, which its onClick later sends back as the
            // result.
            return new ForumSimpleItemViewAdapter(activity).setItemClickListener(itemClickListener);
        }
    }

    public static final String INTENT_EXTRA_FORUM = "com.ixvetec.activity.INTENT_EXTRA.forum";


    @Override
    protected UpdatableArrayAdapter<Forum> createListAdapter() {
        // The parent calls this from onCreate after ButterKnife.bind, so the toolbar is already
        // bound when the title is set.
        toolbar.setTitle(R.string.forums_title_text);
        return new ForumSimpleListAdapter(this);
    }

    @Override
    protected void onDataChanged(List<Forum> forums) {
        // The parent's listAdapter field is private, so the adapter is reached through
        // getListViewAdapter.
        getListViewAdapter().onDataChanged(getPlainedForumList(forums));
    }

    @Override
    protected List<Forum> getPlainedForumList(List<Forum> forums) {
        ArrayList<Forum> plainedForums = new ArrayList<>();
        plainForums(forums, plainedForums);
        return plainedForums;
    }

    /**
     * Depth-first, parent before children, at every level and whether or not a forum is a
     * category. For example [A{B{C}}, D] flattens to A, B, C, D. A null subforum list is skipped,
     * but the list passed in must not be null.
     */
    private void plainForums(List<Forum> forums, List<Forum> plainedForums) {
        for (Forum forum : forums) {
            plainedForums.add(forum);
            List<Forum> subForums = forum.getSubforums();
            if (subForums != null) {
                plainForums(subForums, plainedForums);
            }
        }
    }

}

/*
 * Binds BlogGeneralFragmentTab's paginableListView to the list_paginble view in the inflated
 * layout, after the base class binds its own views. unbind clears that reference and then
 * delegates to the base class. Calling unbind a second time throws IllegalStateException.
 */
package com.ixvetec.fragment.blog;

import android.support.annotation.UiThread;
import android.view.View;

import butterknife.internal.Utils;

import com.ixvetec.R;
import com.ixvetec.fragment.activity.BaseListFragment_ViewBinding;
import com.ixvetec.view.PaginableListView;

public class BlogGeneralFragmentTab_ViewBinding extends BaseListFragment_ViewBinding {
    private BlogGeneralFragmentTab target;

    @UiThread
    public BlogGeneralFragmentTab_ViewBinding(BlogGeneralFragmentTab target, View source) {
        super(target, source);

        this.target = target;

        // findRequiredViewAsType throws if the id is missing from the layout or the view found
        // there is not a PaginableListView.
        target.paginableListView = Utils.findRequiredViewAsType(source, R.id.list_paginble, "field 'paginableListView'", PaginableListView.class);
    }

    @Override
    public void unbind() {
        BlogGeneralFragmentTab target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.paginableListView = null;

        super.unbind();
    }
}

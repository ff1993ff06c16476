/*
 * Sets ArticleGeneralFragmentTab's paginableListView from the view with id list_paginble, after
 * the base class binds its own fields, and clears it again on unbind.
 */
package com.ixvetec.fragment.article;

import android.support.annotation.UiThread;
import android.view.View;

import butterknife.internal.Utils;

import com.ixvetec.R;
import com.ixvetec.fragment.activity.BaseListFragment_ViewBinding;
import com.ixvetec.view.PaginableListView;

public class ArticleGeneralFragmentTab_ViewBinding extends BaseListFragment_ViewBinding {
  private ArticleGeneralFragmentTab target;

  @UiThread
  public ArticleGeneralFragmentTab_ViewBinding(ArticleGeneralFragmentTab target, View source) {
    super(target, source);

    this.target = target;

    target.paginableListView = Utils.findRequiredViewAsType(source, R.id.list_paginble, "field 'paginableListView'", PaginableListView.class);
  }

  @Override
  public void unbind() {
    ArticleGeneralFragmentTab target = this.target;
    // The target is cleared first, so a second unbind throws instead of running twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // This class clears its own field before the base class clears its fields.
    target.paginableListView = null;

    super.unbind();
  }
}

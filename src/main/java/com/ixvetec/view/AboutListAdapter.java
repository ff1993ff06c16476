/*
 * Flattens a member response into one list for a ListView. The list holds an optional user panel
 * row first, then each profile category that has fields, followed by those fields. Each row's view
 * type picks one of three sub-adapters to build its view. The panel row is drawn from the stored
 * memberInfo, not from its own entry. memberInfo is set by onDataChanged, and it decides whether
 * position 0 counts as the panel, so the list contents and that field must stay in step.
 */
package com.ixvetec.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.ixvetec.R;
import com.ixvetec.cache.DownloadImageListener;
import com.ixvetec.model.beans.MemberInfo;
import com.ixvetec.model.beans.MemberResponse;
import com.ixvetec.model.beans.ProfileCategory;
import com.ixvetec.model.beans.ProfileEntry;
import com.ixvetec.model.beans.ProfileField;

import java.util.ArrayList;
import java.util.List;

public class AboutListAdapter extends ArrayAdapter<ProfileEntry> {

    private static final int PROFILE_FIELD_VIEW_TYPE = 0;
    private static final int PROFILE_CATEGORY_VIEW_TYPE = 1;
    private static final int PROFILE_USER_VIEW_TYPE = 2;

    private static final int VIEW_TYPE_COUNT = 3;

    /**
     * Holds the value from the last onDataChanged call; when it is non-null, row 0 is the user
     * panel and is rendered from this object.
     */
    private MemberInfo memberInfo;

    private ProfileFieldViewAdapter profileFieldViewAdapter;
    private ProfileCategoryViewAdapter profileCategoryViewAdapter;
    private ProfileUserViewAdapter profileUserViewAdapter;

    public AboutListAdapter(Activity activity, DownloadImageListener downloadImageListener) {
        this(activity, new ArrayList<ProfileEntry>(), downloadImageListener);
    }

    @SuppressLint("ResourceType")
    public AboutListAdapter(Activity activity, List<ProfileEntry> items, DownloadImageListener downloadImageListener) {
        // An id is passed where ArrayAdapter expects a layout resource, which is what the lint
        // suppression covers; rows are built by the overridden getView, which never calls the base
        // getView.
        super(activity.getApplicationContext(), R.id.title_text, items);

        profileCategoryViewAdapter = new ProfileCategoryViewAdapter(activity.getApplicationContext());
        profileFieldViewAdapter = new ProfileFieldViewAdapter(activity.getApplicationContext());
        // Only the user panel adapter gets the activity itself and the image listener; the other
        // two get the application context.
        profileUserViewAdapter = new ProfileUserViewAdapter(activity, downloadImageListener);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        int itemViewType = getItemViewType(position);

        ProfileEntry item = getItem(position);

        switch(itemViewType) {
            case PROFILE_FIELD_VIEW_TYPE: {
                // The cast depends on every non-category entry past the panel being a
                // ProfileField; any other ProfileEntry here would throw ClassCastException.
                convertView = profileFieldViewAdapter.getView((ProfileField) item, convertView, parent);
                break;
            }
            case PROFILE_CATEGORY_VIEW_TYPE: {
                convertView = profileCategoryViewAdapter.getView((ProfileCategory) item, convertView, parent);
                break;
            }
            case PROFILE_USER_VIEW_TYPE: {
                // The panel's own entry is ignored; the view is filled from memberInfo.
                convertView = profileUserViewAdapter.getView(memberInfo, convertView, parent);
                break;
            }
        }

        return convertView;
    }

    @Override
    public int getItemViewType(int position) {
        int viewType;
        // Position 0 is the user-panel type when memberInfo is set. onDataChanged adds the panel
        // first whenever memberInfo is non-null.
        if(position == 0 && memberInfo != null) {
            viewType = PROFILE_USER_VIEW_TYPE;
        } else {
            ProfileEntry item = getItem(position);
            viewType = item.isCategory() ? PROFILE_CATEGORY_VIEW_TYPE : PROFILE_FIELD_VIEW_TYPE;
        }
        return viewType;
    }

    @Override
    public int getViewTypeCount() {
        // This must cover the type values 0 to 2, because ListView keeps a separate recycle pool
        // for each type.
        return VIEW_TYPE_COUNT;
    }

    @Override
    public boolean isEnabled(int position) {
        // A row is enabled only if it is not a category header and sits past position 0, so the
        // first row can never be selected.
        return !getItem(position).isCategory() && position > 0;
    }

    private void addUserPanel() {
        // Placeholder entry that only reserves row 0; it reports itself as a non-category, and its
        // title is a marker that nothing reads for display.
        this.add(new ProfileEntry() {
            @Override
            public boolean isCategory() {
                return false;
            }

            @Override
            public String getTitle() {
                return "USER_PANEL";
            }
        });
    }

    public void onDataChanged(MemberResponse memberResponse) {
        clear();
        List<ProfileCategory> profileCategorys = memberResponse.getProfileCategories();
        memberInfo = memberResponse.getMemberInfo();

        // Stops each add from triggering a refresh; the single notifyDataSetChanged at the end
        // redraws once, and in ArrayAdapter it also turns auto-notify back on.
        this.setNotifyOnChange(false);
        this.clear();

        if(memberInfo != null) {
            addUserPanel();
        }

        if(profileCategorys != null) {
            for(ProfileCategory category : profileCategorys) {
                List<ProfileField> fields = category.getFields();
                // Categories with a null or empty field list are skipped, header included.
                // Example: with memberInfo set, category A with 2 fields and category B with none
                // gives 4 rows: panel, A, A's field 1, A's field 2.
                if(fields != null && !fields.isEmpty()) {
                    add(category);
                    for(ProfileField field : fields) {
                        add(field);
                    }
                }
            }
        }

        notifyDataSetChanged();
    }


}

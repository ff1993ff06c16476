/*
 * An Android screen that shows a single checkable list, chosen by the launching Intent's action,
 * and hands the user's choice back to the caller as an activity result. Some actions fill the list
 * from a server request (CMS sections, CMS categories, forums). Others fill it from string-array
 * resources or from JSON passed in the extras. Every adapter listener writes the current selection
 * into currentObject; the toolbar's Up arrow then checks it in onClick and finishes with
 * RESULT_OK, storing it under an extra keyed by the same action string. Choosing the scheduled
 * publish status can open PublishDatePicker, and onActivityResult passes the picked date straight
 * back as this screen's own result.
 */
package com.ixvetec.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatCallback;
import android.support.v7.app.AppCompatDelegate;
import android.support.v7.view.ActionMode;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixvetec.R;
import com.ixvetec.error.AppError;
import com.ixvetec.model.beans.BlogCategory;
import com.ixvetec.model.beans.CmsCategory;
import com.ixvetec.model.beans.CmsSection;
import com.ixvetec.model.beans.Forum;
import com.ixvetec.model.beans.GlobalSearchOptions;
import com.ixvetec.model.beans.ThreadPrefixOptionGroupOption;
import com.ixvetec.server.requests.IServerRequest;
import com.ixvetec.server.requests.ServerRequest;
import com.ixvetec.server.requests.apimethods.ForumListServerRequest;
import com.ixvetec.util.Screen;
import com.ixvetec.util.ServicesManager;
import com.ixvetec.view.SpinnerSimpleAdapter;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * Drives its content view and action bar through an AppCompatDelegate it creates itself, which is
 * why it implements AppCompatCallback, and it implements OnClickListener to receive the toolbar
 * navigation clicks.
 */
public class SimpleListOption extends BaseListActivity implements AppCompatCallback, View.OnClickListener {

    /**
     * Created in onCreate; every content-view and support-action-bar call in this class goes
     * through it.
     */
    public AppCompatDelegate delegate;
    /**
     * Each action string does two jobs: the caller sets it as the Intent action, and the result
     * extra is stored under that same string.
     */
    public static final String GET_ARTICLE_SECTION = "GET_ARTICLE_SECTION";
    public static final String GET_ARTICLE_CATEGORY = "GET_ARTICLE_CATEGORY";
    public static final String GET_PUBLISH_STATUS = "GET_PUBLIC_STATUS";
    public static final String PUBLISH_DATE = "PUBLISH_DATE";
    /**
     * Request codes for callers' startActivityForResult; of these, only PUBLISH_ON_CODE is used
     * inside this class, when it launches the date picker.
     */
    public static final int GET_ARTICLE_SECTION_CODE = 10001;
    public static final int GET_ARTICLE_CATEGORY_CODE = 10002;
    public static final int GET_PUBLISH_STATUS_CODE = 10003;
    public static final int PUBLISH_ON_CODE = 11191;
    public static final String GET_BLOG_CATEGORY = "GET_BLOG_CATEGORY";
    public static final String GET_BLOG_CATEGORY_SELECTED = "GET_BLOG_CATEGORY_SELECTED";
    public static final int GET_BLOG_CATEGORY_CODE = 10004;
    public static final String GET_FORUM_PUBLISH_IN = "GET_FORUM_PUBLISH_IN";
    public static final int GET_FORUM_PUBLISH_IN_CODE = 10005;
    /**
     * FORUM_REFIX is the action and also the extra key for the previously chosen prefix;
     * FORUM_REFIX_ARR carries the JSON list of prefix options.
     */
    public static final String FORUM_REFIX = "FORUM_REFIX";
    public static final int FORUM_REFIX_CODE = 10006;
    public static final String FORUM_REFIX_ARR = "FORUM_REFIX_ARR";
    public static final String COMPOSE_PUBLISH_IN_SELECTED = "COMPOSE_PUBLISH_IN_SELECTED";

    /**
     * Read from the Intent type in the publish-status branch to pick the blog or the CMS status
     * array.
     */
    public final static String TYPE_ARTICLE = "TYPE_ARTICLE";
    public final static String TYPE_BLOG = "TYPE_BLOG";

    public static final String COMPOSE_PUBLISH_IN = "COMPOSE_PUBLISH_IN";
    public static final int COMPOSE_PUBLISH_IN_CODE = 10007;
    /**
     * The album action reads the previously chosen label from GET_ALBUM_PUBLISH_SELECTED.
     */
    public static final String GET_ALBUM_PUBLISH_STATUS = "GET_ALBUM_PUBLISH_STATUS", GET_ALBUM_PUBLISH_SELECTED = "GET_ALBUM_PUBLISH_SELECTED";
    public static final int GET_ALBUM_PUBLISH_STATUS_CODE = 10008;

    public static final String SEARCH_FOR = "SEARCH_FOR";

    /**
     * Held as fields so the asynchronous requests started in onCreate stay referenced while they
     * run.
     */
    private ServerRequest<List<CmsSection>> cmsSectionListServerRequest;
    private ServerRequest<List<CmsCategory>> cmsCategoryListServerRequest;

    @BindView(R.id.toolbar)
    public Toolbar toolbar;

    /**
     * Current selection, normally the Gson JSON of the tapped row, or the plain scheduled label
     * when a stored publish date is restored; an empty string means nothing is selected.
     */
    private String currentObject = "";
    /**
     * True when tapping the scheduled row should open the date picker; it is set to false when a
     * publish date already arrived in the extras.
     */
    private boolean displayCalendar = false;
    /**
     * Holds the scheduled date; a non-scheduled status sets it to null, and onClick uses that null
     * to decide whether a date goes into the result.
     */
    private Calendar calendar = Calendar.getInstance();

    private ForumListServerRequest forumListServerRequest;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        delegate = AppCompatDelegate.create(this, this);
        // The delegate must get onCreate before setContentView, and ButterKnife.bind runs only
        // after the layout is set so the toolbar view exists to bind.
        delegate.onCreate(savedInstanceState);
        delegate.setContentView(R.layout.activity_simple_list_option);

        ButterKnife.bind(this);
        this.bindCircleProgress();
        // The toolbar has to be installed as the support action bar before getSupportActionBar is
        // used on the next two lines.
        delegate.setSupportActionBar(toolbar);
        delegate.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        delegate.getSupportActionBar().setDisplayShowHomeEnabled(true);
        // Clicks on the navigation arrow reach onClick instead of default Up navigation.
        toolbar.setNavigationOnClickListener(this);
        this.addFooterWhirlAds();

        // The spinner is shown for every action; branches with local data hide it at once, and
        // server branches hide it in their listener callbacks.
        this.showCircleProgress();
    // Each branch sets the title, builds a SpinnerSimpleAdapter over its rows, marks the earlier
    // choice and installs a listener that updates currentObject.
    if (getIntent().getAction().equals(GET_ARTICLE_SECTION)) {
            cmsSectionListServerRequest = ServicesManager.getServerRequestBuilder().buildCmsSectionListServerRequest(this.createCmsSectionListServerRequestListener());
            cmsSectionListServerRequest.asyncExecute();
            // The same API-version threshold of 500 picks the required-selection message in
            // onClick, so both places must change together.
            if (ServicesManager.getAuthenticator().getConfigurationInfo().getApiversion() < 500) {
                this.toolbar.setTitle(R.string.section);
            } else {
                this.toolbar.setTitle(R.string.category);
            }
        } else if (getIntent().getAction().equals(GET_ARTICLE_CATEGORY)) {
            cmsCategoryListServerRequest = ServicesManager.getServerRequestBuilder().buildCmsCategoryListServerRequest(this.createCmsCategoryListServerRequestListener());
            cmsCategoryListServerRequest.asyncExecute();
            this.toolbar.setTitle(R.string.category);
        } else if (getIntent().getAction().equals(GET_PUBLISH_STATUS)) {
            this.toolbar.setTitle(R.string.publish_status);
            this.hideCircleProgress();
            // The Intent type picks the blog or article status labels, and index 1 of either array
            // is treated as the scheduled status.
            String type = getIntent().getType();
            String[] arrayStatus = null;
            if (type.equals(TYPE_BLOG)) {
                arrayStatus = Screen.getContext().getResources().getStringArray(R.array.blog_publish_status_array);
            } else if (type.equals(TYPE_ARTICLE)) {
                arrayStatus = Screen.getContext().getResources().getStringArray(R.array.cms_publish_status_array);
            }

            // Keeps the bare scheduled label, because a stored date may be appended to
            // arrayStatus[1] below.
            final String scheduledLabel = arrayStatus[1];
            if (getIntent().getExtras().containsKey(PUBLISH_DATE)) {
                // The stored date arrives as Gson JSON; restoring it preselects the scheduled
                // label and shows the row as the label, a space, then the date in locale format.
                this.calendar.setTime(new Gson().fromJson(getIntent().getExtras().getString(PUBLISH_DATE), Date.class));
                this.currentObject = arrayStatus[1];
                arrayStatus[1] = arrayStatus[1] + " " + this.calendar.getTime().toLocaleString();
                displayCalendar = false;
            } else {
                this.displayCalendar = true;
            }

            List<String> cmsPublishList = Arrays.asList(arrayStatus);
            SpinnerSimpleAdapter<String> publishStatusAdapter = new SpinnerSimpleAdapter<String>(this, cmsPublishList);
            HashMap<Integer, Boolean> previousCheckList = new HashMap<Integer, Boolean>();
            if (getIntent().getExtras() != null) {
                // Stored statuses are 1-based, like the numbers updatePublishStatus returns, so
                // row index is status minus one; status 2 checks row 1. A missing int extra reads
                // as 0, giving key -1, which matches no row.
                previousCheckList.put(getIntent().getExtras().getInt(GET_PUBLISH_STATUS) - 1, true);
                publishStatusAdapter.setPreviousCheck(previousCheckList);
            }
            publishStatusAdapter.setHasCheckBox(true);
            this.getListView().setAdapter(publishStatusAdapter);
            // An effectively final copy for the lambda; it shares the same array, so index 1
            // includes any appended date.
            final String[] finalArrayStatus = arrayStatus;
            // A tap on the scheduled row is found with contains, so it still matches when a date
            // was appended. It either opens the picker or restores the stored date. Any other
            // status clears calendar and selects that label as JSON. On a null (unchecked) row,
            // the first uncheck after a restored date only re-enables the picker; later unchecks
            // clear the selection.
            publishStatusAdapter.setListener((o) -> {
                if (o != null) {
                    if (o.toString().contains(finalArrayStatus[1])) {
                        if (displayCalendar) {
                            Intent intent = new Intent(getBaseContext(), PublishDatePicker.class);
                            intent.setAction(PublishDatePicker.PUBLISH_ON);
                            startActivityForResult(intent, PUBLISH_ON_CODE);
                        } else if (calendar == null) {
                            calendar = Calendar.getInstance();
                            calendar.setTime(new Gson().fromJson(getIntent().getExtras().getString(PUBLISH_DATE), Date.class));
                            currentObject = scheduledLabel;
                        }
                    } else {
                        calendar = null;
                        currentObject = new Gson().toJson(o);
                    }
                } else {
                    if (!displayCalendar) {
                        displayCalendar = true;
                    } else {
                        currentObject = "";
                    }
                }
            });
        } else if (getIntent().getAction().equals(GET_BLOG_CATEGORY)) {
            this.toolbar.setTitle(R.string.category);
            this.hideCircleProgress();
            // The caller passes every blog category as a JSON list under GET_BLOG_CATEGORY.
            List<BlogCategory> categories = new Gson().fromJson(getIntent().getExtras().getString(GET_BLOG_CATEGORY), new TypeToken<List<BlogCategory>>() {
            }.getType());
            SpinnerSimpleAdapter<BlogCategory> blogCategoryAdapter = new SpinnerSimpleAdapter<BlogCategory>(this, categories);
            // Positions equal list indexes, so a category returned from here carries the row index
            // that the next launch uses to check it.
            for (int i = 0; i < categories.size(); i++) {
                categories.get(i).setPosition(i);
            }

            HashMap<Integer, Boolean> previousCheckList = new HashMap<Integer, Boolean>();
            if (getIntent().getExtras() != null) {
                // The earlier selection is matched by its stored position, not by id or title.
                BlogCategory blogCategory = new Gson().fromJson(getIntent().getExtras().getString(GET_BLOG_CATEGORY_SELECTED), BlogCategory.class);
                if (blogCategory != null) {
                    previousCheckList.put(blogCategory.getPosition(), true);
                }
                blogCategoryAdapter.setPreviousCheck(previousCheckList);
            }
            blogCategoryAdapter.setHasCheckBox(true);
            this.getListView().setAdapter(blogCategoryAdapter);
            blogCategoryAdapter.setListener((o) -> {
                if (o != null) {
                    currentObject = new Gson().toJson(o);
                } else {
                    currentObject = "";
                }
            });

        } else if (getIntent().getAction().equals(GET_FORUM_PUBLISH_IN)) {
            // The list is built in populateForumPublishIn once the server responds.
            this.forumListServerRequest = ServicesManager.getServerRequestBuilder().buildForumListServerRequest(this.createForumListServerRequestListener());
            this.forumListServerRequest.asyncExecute();
            this.toolbar.setTitle(R.string.publish_thread_in);
        } else if (getIntent().getAction().equals(FORUM_REFIX)) {
            this.toolbar.setTitle(R.string.forum_prefix);
            this.hideCircleProgress();
            // The option list comes as JSON text; get(...).toString() reads it whatever object
            // type the extra holds.
            String jsonObject = getIntent().getExtras().get(FORUM_REFIX_ARR).toString();
            Type EsponseApiResponseList = new TypeToken<ArrayList<ThreadPrefixOptionGroupOption>>() {
            }.getType();
            List<ThreadPrefixOptionGroupOption> listObject = new Gson().fromJson(jsonObject, EsponseApiResponseList);
            SpinnerSimpleAdapter<ThreadPrefixOptionGroupOption> threadPrefixAdapter = new SpinnerSimpleAdapter<ThreadPrefixOptionGroupOption>(this,
                    listObject);
            // As with blog categories, positions become row indexes so a returned prefix can be
            // rechecked by position.
            for (int i = 0; i < listObject.size(); i++) {
                listObject.get(i).setPosition(i);
            }

            HashMap<Integer, Boolean> previousCheckList = new HashMap<Integer, Boolean>();
            if (getIntent().getExtras() != null) {
                ThreadPrefixOptionGroupOption threadPrefix = new Gson().fromJson(getIntent().getExtras().getString(FORUM_REFIX), ThreadPrefixOptionGroupOption.class);
                if (threadPrefix != null) {
                    previousCheckList.put(threadPrefix.getPosition(), true);
                }
                threadPrefixAdapter.setPreviousCheck(previousCheckList);
            }
            threadPrefixAdapter.setHasCheckBox(true);
            this.getListView().setAdapter(threadPrefixAdapter);
            threadPrefixAdapter.setListener((o) -> {
                if (o != null) {
                    currentObject = new Gson().toJson(o);
                } else {
                    currentObject = "";
                }
            });

        } else if (getIntent().getAction().equals(SEARCH_FOR)) {
            this.toolbar.setTitle(R.string.search_for);
            this.hideCircleProgress();
            List<String> arraySearchFor = Arrays.asList(Screen.getContext().getResources().getStringArray(R.array.search_for_array));
            SpinnerSimpleAdapter<String> searchForAdapter = new SpinnerSimpleAdapter<String>(this, arraySearchFor);

            HashMap<Integer, Boolean> previousCheckList = new HashMap<Integer, Boolean>();
            // Several search targets can be checked at once; the whole selection is reported to
            // the listener.
            searchForAdapter.setMultiSelection(true);

            // Check state comes from GlobalSearchOptions instead of the Intent, one flag per row;
            // flags {true, false, true} check rows 0 and 2.
            boolean previousChecked[] = GlobalSearchOptions.getSearchForSelected();
            for (int i = 0; i < previousChecked.length; i++) {
                previousCheckList.put(i, previousChecked[i]);
            }
            searchForAdapter.setPreviousCheck(previousCheckList);
            searchForAdapter.setHasCheckBox(true);
            this.getListView().setAdapter(searchForAdapter);
            searchForAdapter.setListener((o) -> {
                if (o != null) {
                    currentObject = new Gson().toJson(o);
                } else {
                    currentObject = "";
                }
            });

        } else if (getIntent().getAction().equals(COMPOSE_PUBLISH_IN)) {
            this.hideCircleProgress();
            List<String> arrayComposePublishIn = Arrays.asList(Screen.getContext().getResources().getStringArray(R.array.compose_publish_in));
            SpinnerSimpleAdapter<String> composePublishInAdapter = new SpinnerSimpleAdapter<String>(this, arrayComposePublishIn);

            // Falls back to row 0 when no label matches the previous selection, so a row is always
            // checked.
            int selectedIndex = 0;
            HashMap<Integer, Boolean> hashMapPreviousSelected = new HashMap<Integer, Boolean>();

            // Each row is matched by label, and every non-matching row is explicitly marked
            // unchecked.
            String previousSelected = getIntent().getStringExtra(COMPOSE_PUBLISH_IN_SELECTED);
            for (int i = 0; i < arrayComposePublishIn.size(); i++) {
                if (previousSelected.equals(arrayComposePublishIn.get(i))) {
                    selectedIndex = i;
                } else {
                    hashMapPreviousSelected.put(i, false);
                }
            }
            hashMapPreviousSelected.put(selectedIndex, true);
            // Preset so confirming without tapping still returns the preselected label as JSON.
            currentObject = new Gson().toJson(arrayComposePublishIn.get(selectedIndex));

            composePublishInAdapter.setHasCheckBox(true);
            composePublishInAdapter.setPreviousCheck(hashMapPreviousSelected);
            this.getListView().setAdapter(composePublishInAdapter);
            composePublishInAdapter.setListener((o) -> {
                if (o != null) {
                    currentObject = new Gson().toJson(o);
                } else {
                    currentObject = "";
                }
            });
        } else if (getIntent().getAction().equals(GET_ALBUM_PUBLISH_STATUS)) {
            this.toolbar.setTitle(R.string.publish_status);
            this.hideCircleProgress();
            List<String> myResArrayAlbumList = Arrays.asList(getResources().getStringArray(R.array.new_album_types));
            SpinnerSimpleAdapter<String> albumPublishAdapter = new SpinnerSimpleAdapter<String>(this, myResArrayAlbumList);
            // Matches the previous label the same way as the compose branch, but currentObject is
            // not preset, so onClick shows the status-required dialog until a row is tapped.
            int selectedIndex = 0;
            HashMap<Integer, Boolean> hashMapPreviousSelected = new HashMap<Integer, Boolean>();

            String previousSelected = getIntent().getStringExtra(GET_ALBUM_PUBLISH_SELECTED);
            for (int i = 0; i < myResArrayAlbumList.size(); i++) {
                if (previousSelected.equals(myResArrayAlbumList.get(i))) {
                    selectedIndex = i;
                } else {
                    hashMapPreviousSelected.put(i, false);
                }
            }
            hashMapPreviousSelected.put(selectedIndex, true);

            albumPublishAdapter.setHasCheckBox(true);
            albumPublishAdapter.setPreviousCheck(hashMapPreviousSelected);
            this.getListView().setAdapter(albumPublishAdapter);
            albumPublishAdapter.setListener((o) -> {
                if (o != null) {
                    currentObject = new Gson().toJson(o);
                } else {
                    currentObject = "";
                }
            });
        }
    }

    /**
     * On success the sections are shown; on error or cancel, only the spinner is hidden and the
     * list stays empty.
     */
    private IServerRequest.ServerRequestListener<List<CmsSection>> createCmsSectionListServerRequestListener() {
        return new IServerRequest.ServerRequestListener<List<CmsSection>>() {
            public void onServerRequestSuccess(List<CmsSection> response) {
                populateSections(response);
                hideCircleProgress();
            }

            public void onServerRequestError(AppError error) {
                hideCircleProgress();
            }

            @Override
            public void onServerRequestCanceled() {
                hideCircleProgress();
            }
        };
    }

    /**
     * Mirrors the section listener, but for categories.
     */
    private IServerRequest.ServerRequestListener<List<CmsCategory>> createCmsCategoryListServerRequestListener() {
        return new IServerRequest.ServerRequestListener<List<CmsCategory>>() {
            public void onServerRequestSuccess(List<CmsCategory> response) {
                populateCategories(response);
                hideCircleProgress();
            }

            public void onServerRequestError(AppError error) {
                hideCircleProgress();
            }

            @Override
            public void onServerRequestCanceled() {
                hideCircleProgress();
            }
        };
    }

    /**
     * Unlike the CMS listeners, an error here also shows a dialog with the AppError.
     */
    private IServerRequest.ServerRequestListener<List<Forum>> createForumListServerRequestListener() {
        return new IServerRequest.ServerRequestListener<List<Forum>>() {

            @Override
            public void onServerRequestSuccess(List<Forum> forums) {
                populateForumPublishIn(forums);
                hideCircleProgress();
            }

            @Override
            public void onServerRequestError(AppError error) {
                hideCircleProgress();
                showDialog(error);
            }

            @Override
            public void onServerRequestCanceled() {
                hideCircleProgress();
            }
        };
    }

    /**
     * Depth-first flattening: each non-category forum is added before its subforums, and category
     * nodes are left out while their children are still walked. Category A holding B (with child
     * C) and D yields B, C, D.
     */
    private void plainForums(List<Forum> forums, List<Forum> plainedForums) {
        for (Forum forum : forums) {
            if (!forum.isCategory()) {
                plainedForums.add(forum);
            }
            List<Forum> subForums = forum.getSubforums();
            if (subForums != null) {
                this.plainForums(subForums, plainedForums);
            }
        }
    }

    /**
     * Builds the single-choice forum list from the flattened tree and checks the forum passed in
     * under GET_FORUM_PUBLISH_IN.
     */
    public void populateForumPublishIn(List<Forum> forums) {
        List<Forum> plainedForums = new ArrayList<Forum>();
        this.plainForums(forums, plainedForums);

        // Positions follow the flattened order. The forum the caller passes is checked by its id
        // (a forum that never came from this list has no position).
        for (int i = 0; i < plainedForums.size(); i++) {
            plainedForums.get(i).setPosition(i);
        }

        SpinnerSimpleAdapter<Forum> forumPublishInAdapter = new SpinnerSimpleAdapter<Forum>(this, plainedForums);
        HashMap<Integer, Boolean> previousCheckList = new HashMap<Integer, Boolean>();
        if (getIntent().getExtras() != null) {
            Forum forum = new Gson().fromJson(getIntent().getExtras().getString(GET_FORUM_PUBLISH_IN), Forum.class);
            for (Forum f : plainedForums) {
                // The forum id is compared as an object with equals, so a forum from the extras
                // matches a row only by equal id.
                if (forum != null && f.getForumid().equals(forum.getForumid())) {
                    previousCheckList.put(f.getPosition(), true);
                }
            }
            forumPublishInAdapter.setPreviousCheck(previousCheckList);
        }

        forumPublishInAdapter.setHasCheckBox(true);
        this.getListView().setAdapter(forumPublishInAdapter);
        forumPublishInAdapter.setListener((o) -> {
            if (o != null) {
                currentObject = new Gson().toJson(o);
            } else {
                currentObject = "";
            }
        });
    }


    /**
     * Sections get index positions, and the earlier section is found by id, so every row with that
     * id is checked.
     */
    private void populateSections(List<CmsSection> sections) {
        for (int i = 0; i < sections.size(); i++) {
            sections.get(i).setPosition(i);
        }

        SpinnerSimpleAdapter<CmsSection> cmsSectionAdapter = new SpinnerSimpleAdapter<CmsSection>(this, sections);
        HashMap<Integer, Boolean> previousCheckList = new HashMap<Integer, Boolean>();
        if (getIntent().getExtras() != null) {
            // The earlier section arrives as JSON under GET_ARTICLE_SECTION.
            CmsSection cmsSection = new Gson().fromJson(getIntent().getExtras().getString(GET_ARTICLE_SECTION), CmsSection.class);
            if (cmsSection != null) {
                for (int i = 0; i < sections.size(); i++) {
                    if (sections.get(i).getId().equals(cmsSection.getId())) {
                        previousCheckList.put(sections.get(i).getPosition(), true);
                    }
                }
            }
            cmsSectionAdapter.setPreviousCheck(previousCheckList);
        }

        cmsSectionAdapter.setHasCheckBox(true);
        this.getListView().setAdapter(cmsSectionAdapter);
        cmsSectionAdapter.setListener((o) -> {
            if (o != null) {
                currentObject = new Gson().toJson(o);
            } else {
                currentObject = "";
            }
        });
    }

    /**
     * Categories form a multi-selection list; the earlier choices arrive as a JSON list and are
     * matched by title, so a title shared by two rows checks both.
     */
    private void populateCategories(List<CmsCategory> categories) {
        for (int i = 0; i < categories.size(); i++) {
            categories.get(i).setPosition(i);
        }

        SpinnerSimpleAdapter<CmsCategory> categoryAdapter = new SpinnerSimpleAdapter<CmsCategory>(this, categories);
        HashMap<Integer, Boolean> previousCheckList = new HashMap<Integer, Boolean>();

        if (getIntent().getExtras() != null) {
            List<CmsCategory> categoriesCheckList = new Gson().fromJson(getIntent().getExtras().getString(GET_ARTICLE_CATEGORY), new TypeToken<List<CmsCategory>>() {
            }.getType());

            for (CmsCategory c : categoriesCheckList) {
                for (int i = 0; i < categories.size(); i++) {
                    if (c.getTitle().equals(categories.get(i).getTitle())) {
                        // Writes the matched row index into the deserialized entry, then uses it
                        // as the check key.
                        c.setPosition(i);
                        previousCheckList.put(c.getPosition(), true);
                    }
                }
            }
            categoryAdapter.setPreviousCheck(previousCheckList);
        }

        categoryAdapter.setHasCheckBox(true);
        categoryAdapter.setMultiSelection(true);
        this.getListView().setAdapter(categoryAdapter);
        categoryAdapter.setListener((o) -> {
            if (o != null) {
                currentObject = new Gson().toJson(o);
            } else {
                currentObject = "";
            }
        });
        // Also closes the modal progress dialog, along with the spinner the listener hides.
        this.hideModalCircleDialog();
    }


    @Override
    public boolean showMainMenu() {
        return false;
    }

    /**
     * AppCompatCallback hooks left empty; no action-mode work is needed here.
     */
    @Override
    public void onSupportActionModeStarted(ActionMode mode) {

    }

    @Override
    public void onSupportActionModeFinished(ActionMode mode) {

    }

    @Nullable
    @Override
    public ActionMode onWindowStartingSupportActionMode(ActionMode.Callback callback) {
        // Returning null lets the delegate create the action mode itself.
        return null;
    }

    @Override
    public void onClick(View view) {
        // Only the toolbar navigation listener set in onCreate routes here, so
        // the Up arrow doubles as the confirm button. Each validation below returns early and
        // keeps the screen open when nothing is selected.
        if (view.getId() == View.NO_ID) {

            // Only the actions listed here require a selection; FORUM_REFIX, SEARCH_FOR and the
            // category list can finish with nothing chosen.
            if (getIntent().getAction() != null) {
                if (getIntent().getAction().equals(GET_PUBLISH_STATUS)) {
                    if (this.isEmptyObject()) {
                        this.showDialog(getString(R.string.cms_status_required));
                        return;
                    }
                } else if (getIntent().getAction().equals(GET_ARTICLE_SECTION)) {
                    if (this.isEmptyObject()) {
                        // Uses the same version threshold as the title in onCreate so the message
                        // matches the list shown.
                        if (ServicesManager.getAuthenticator().getConfigurationInfo().getApiversion() < 500) {
                            this.showDialog(getString(R.string.cms_section_required));
                        } else {
                            this.showDialog(getString(R.string.cms_category_required));
                        }
                        return;
                    }
                } else if (getIntent().getAction().equals(GET_BLOG_CATEGORY)) {
                    if (this.isEmptyObject()) {
                        this.showDialog(getString(R.string.blog_category_required));
                        return;
                    }
                } else if (getIntent().getAction().equals(GET_FORUM_PUBLISH_IN)) {
                    if (this.isEmptyObject()) {
                        this.showDialog(getString(R.string.forum_publish_in_required));
                        return;
                    }
                } else if (getIntent().getAction().equals(COMPOSE_PUBLISH_IN)) {
                    if (this.isEmptyObject()) {
                        this.showDialog(getString(R.string.forum_publish_in_required));
                        return;
                    }
                } else if (getIntent().getAction().equals(GET_ALBUM_PUBLISH_STATUS)) {
                    if (this.isEmptyObject()) {
                        this.showDialog(getString(R.string.cms_status_required));
                        return;
                    }
                }
            }

            // Builds the result Intent; its extras depend on the action and on whether a date is
            // held.
            Intent intent = new Intent();
            // Publish status with a held date returns action PUBLISH_ON, the Calendar as Gson
            // JSON, and the status under the action key. Once a non-scheduled status clears
            // calendar, the else branch returns only that status.
            if (getIntent().getAction().equals(GET_PUBLISH_STATUS) && calendar != null) {
                if (!isEmptyObject()) {
                    intent.setAction(PublishDatePicker.PUBLISH_ON);
                    intent.putExtra(PublishDatePicker.DATE, new Gson().toJson(this.calendar));
                    intent.putExtra(getIntent().getAction(), currentObject);
                }
            } else if (getIntent().getAction().equals(SEARCH_FOR)) {
                // Search targets are saved straight into GlobalSearchOptions, so the returned
                // Intent carries no extras.
                GlobalSearchOptions.updateSearchFor(getApplicationContext(), currentObject);
            } else {
                // An empty selection is left out, so the caller gets RESULT_OK with no extra for
                // that key.
                if (currentObject != null && currentObject.length() > 0) {
                    if (getIntent().getAction() != null) {
                        intent.putExtra(getIntent().getAction(), currentObject);
                    }
                }
            }
            // RESULT_OK is sent for every path that gets past the checks, including ones whose
            // Intent has no extras.
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    /**
     * Counts both an empty string and "[]", Gson's JSON for an empty list, as no selection, which
     * covers multi-select lists with every row unchecked.
     */
    private boolean isEmptyObject() {
        return (this.currentObject.length() == 0 || this.currentObject.equals("[]"));
    }

    /**
     * Turns a CMS status label into its 1-based number, using the label at index 1 for 2, and
     * returns -1 for null or any other label. It always reads the CMS array, never the blog one.
     */
    public static int updatePublishStatus(String publishStatus) {
        int option = -1;
        String[] arrayStatus = Screen.getContext().getResources().getStringArray(R.array.cms_publish_status_array);

        if (publishStatus != null) {
            if (publishStatus.equals(arrayStatus[0])) {
                option = 1;
            } else if (publishStatus.equals(arrayStatus[1])) {
                option = 2;
            } else if (publishStatus.equals(arrayStatus[2])) {
                option = 3;
            }
        }
        return option;
    }

    /**
     * The inverse mapping: 1 to 3 give the matching CMS label, and any other number gives an empty
     * string.
     */
    public static String updatePublishStatus(int publishStatus) {
        String publishStatusDisplay = "";
        String[] arrayStatus = Screen.getContext().getResources().getStringArray(R.array.cms_publish_status_array);

        if (publishStatus == 1) {
            publishStatusDisplay = arrayStatus[0];
        } else if (publishStatus == 2) {
            publishStatusDisplay = arrayStatus[1];
        } else if (publishStatus == 3) {
            publishStatusDisplay = arrayStatus[2];
        }
        return publishStatusDisplay;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a confirmed date is relayed; a cancelled picker leaves this list open with its
        // state intact.
        if (resultCode == RESULT_OK && requestCode == PUBLISH_ON_CODE) {
            Intent intent = new Intent();
            intent.setAction(PublishDatePicker.PUBLISH_ON);
            // Passes the picker's date string on unchanged under the same DATE key; this result
            // carries no status label.
            intent.putExtra(PublishDatePicker.DATE, data.getExtras().getString(PublishDatePicker.DATE));
            setResult(RESULT_OK, intent);
            finish();
        }
    }
}

/*
 * Lets the user edit the ArticlePublishOptions received in the intent and hands the edited object
 * back as the activity result. The options object is changed in place by the section spinner, the
 * category checklist, the publish status spinner, the date and time pickers and the comments
 * checkbox. Each change stores the object in outIntent under INTENT_CMS_OPTION_DATA and sets
 * RESULT_OK, so the result is current whenever the activity closes. Sections and categories load
 * through two async server requests, each shown with a modal circle dialog that its populate or
 * error handler hides. Once loaded, the rows matching the saved options are preselected by title.
 */
package com.ixvetec.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CheckedTextView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.ixvetec.R;
import com.ixvetec.error.AppError;
import com.ixvetec.model.beans.ArticlePublishOptions;
import com.ixvetec.model.beans.CmsCategory;
import com.ixvetec.model.beans.CmsSection;
import com.ixvetec.server.requests.IServerRequest;
import com.ixvetec.server.requests.ServerRequest;
import com.ixvetec.util.ServicesManager;
import com.ixvetec.view.DateTimePicker;
import com.ixvetec.view.DateTimePickerListener;
import com.ixvetec.view.SpinnerSimpleAdapter;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class CmsPublishOptionsActivity extends BaseActivity {

    /**
     * Extra key used both for the options passed in and for the edited options passed back.
     */
    public static final String INTENT_CMS_OPTION_DATA = "INTENT_CMS_OPTION_DATA";
    /**
     * With the lock-section action, the section spinner is disabled; any other action, including
     * this one, leaves it editable.
     */
    public static final String INTENT_ACTION_EDIT_CMS_OPTIONS = "INTENT_ACTION_EDIT_CMS_OPTIONS";
    public static final String INTENT_ACTION_EDIT_CMS_OPTIONS_LOCK_SECTION = "INTENT_ACTION_EDIT_CMS_OPTIONS_LOCK_SECTION";

    private ServerRequest<List<CmsSection>> cmsSectionListServerRequest;
    private ServerRequest<List<CmsCategory>> cmsCategoryListServerRequest;

    private TextView Title;
    private Spinner cmsSectionSpinner;

    private Spinner cmsPublishOptionsStatus;
    private TextView textPublishDate;
    private CheckBox cmsPostOptionsComments;
    private ArrayAdapter<String> publishOptionsAdapter;
    private ListView cmsCategoryListView;

    /**
     * Filled by the populate methods and reset to null together when either request fails.
     */
    List<CmsSection> cmsSections = null;
    List<CmsCategory> cmsCategories = null;

    private Intent inIntent;
    private Intent outIntent;

    /**
     * The single options object read from the intent, changed by every listener and put back into
     * outIntent after each change.
     */
    private ArticlePublishOptions options;

    /**
     * Shared by the date and time dialogs, so the date picked in the first carries over into the
     * time picker.
     */
    Calendar cal = Calendar.getInstance();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inIntent = getIntent();
        outIntent = new Intent();
        String action = inIntent.getAction();
        options = (ArticlePublishOptions) inIntent.getSerializableExtra(INTENT_CMS_OPTION_DATA);
        setContentView(R.layout.cms_post_options);

        Title = (TextView) findViewById(R.id.title_text);
        Title.setText(getString(R.string.cms_title_publish_options));

        // The request starts before the spinner listener is wired; populateSections sets the
        // adapter later, on the request callback.
        cmsSectionListServerRequest = ServicesManager.getServerRequestBuilder()
                .buildCmsSectionListServerRequest(createCmsSectionListServerRequestListener());
        cmsSectionListServerRequest.asyncExecute();
        showModalCircleDialog();

        cmsSectionSpinner = (Spinner) findViewById(R.id.cms_post_options_section_spinner);
        if (INTENT_ACTION_EDIT_CMS_OPTIONS_LOCK_SECTION.equalsIgnoreCase(action)) {
            cmsSectionSpinner.setEnabled(false);
        } else {
            cmsSectionSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                    // The spinner items are CmsSection objects from populateSections, so the cast
                    // holds.
                    options.setSection((CmsSection) parent.getItemAtPosition(pos));
                    outIntent.putExtra(INTENT_CMS_OPTION_DATA, options);
                    setResult(RESULT_OK, outIntent);
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });
        }

        // Runs alongside the section request; a second modal dialog is shown, and
        // populateCategories or loadingError hides it.
        cmsCategoryListServerRequest = ServicesManager.getServerRequestBuilder()
                .buildCmsCategoryListServerRequest(createCmsCategoryListServerRequestListener());
        cmsCategoryListServerRequest.asyncExecute();
        showModalCircleDialog();

        cmsCategoryListView = (ListView) findViewById(R.id.cms_post_options_category_listview);
        cmsCategoryListView.setClickable(true);
        cmsCategoryListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View arg1,
                                    int pos, long arg3) {
                Log.d("ITEM CLICK", "" + pos);
                CmsCategory cat = (CmsCategory) parent.getItemAtPosition(pos);
                if (cat == null)
                    showToast("null");
                // In multiple-choice mode the ListView toggles the row before this listener runs,
                // so isChecked gives the new state: checked adds the category, unchecked removes
                // it.
                if (((CheckedTextView) arg1).isChecked())
                    options.addCategory(cat);
                else options.removeCategory(cat);
                outIntent.putExtra(INTENT_CMS_OPTION_DATA, options);
                setResult(RESULT_OK, outIntent);
            }
        });

        textPublishDate = (TextView) findViewById(R.id.cms_post_options_date_text);

        String[] cmsPublishStringArray = getResources().getStringArray(R.array.cms_publish_status_array);
        List<String> cmsPublishList = Arrays.asList(cmsPublishStringArray);

        publishOptionsAdapter = new SpinnerSimpleAdapter<String>(this,
                cmsPublishList);
        publishOptionsAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        cmsPublishOptionsStatus = (Spinner) findViewById(R.id.cms_post_options_publish_status_spinner);
        cmsPublishOptionsStatus.setAdapter(publishOptionsAdapter);
        // A negative mode leaves the spinner at its default first entry; modes 1 to 3 map to
        // indexes 0 to 2.
        if (options.getPublishMode() >= 0) {
            cmsPublishOptionsStatus.setSelection(publishStatusToSpinnerIndex(options.getPublishMode()));
        }
        if (options.getPublishMode() == 2) {
        }

        if (options.getPublishDate() != null) {
            // The publish date loaded from the options is shown as soon as the screen opens, even
            // before a status is chosen.
            textPublishDate.setText(options.getPublishDate().toLocaleString());
        }


        textPublishDate.setVisibility(View.VISIBLE);
        cmsPublishOptionsStatus.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                // Position 0 means publish now (mode 1), position 1 means scheduled (mode 2, set
                // only after both pickers finish), and any other position means mode 3 with no
                // date.
                switch (pos) {
                    case 0:
                        // Stores the current time, but updateDateTimeDisplay hides the text
                        // because position 0 is not the scheduled entry.
                        options.setPublishDate(new Date());
                        options.setPublishMode(1);
                        updateDateTimeDisplay();
                        outIntent.putExtra(INTENT_CMS_OPTION_DATA, options);
                        setResult(RESULT_OK, outIntent);
                        break;
                    case 1:
                        // Only an option not already scheduled opens the date picker, so selecting
                        // index 1 for an option already in mode 2 does not reopen it.
                        if (options.getPublishMode() != 2) {
                            showDialog(DATE_DIALOG_ID);
                        }
                        break;
                    default:
                        options.setPublishDate(null);
                        options.setPublishMode(3);
                        updateDateTimeDisplay();
                        outIntent.putExtra(INTENT_CMS_OPTION_DATA, options);
                        setResult(RESULT_OK, outIntent);
                        break;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }
        });

        cmsPostOptionsComments = (CheckBox) findViewById(R.id.cms_post_options_comments_checkbox);
        cmsPostOptionsComments.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the box after the click has toggled it, so the stored flag matches what
                // the user sees.
                options.setComment(cmsPostOptionsComments.isChecked());
                outIntent.putExtra(INTENT_CMS_OPTION_DATA, options);
                setResult(RESULT_OK, outIntent);
            }
        });
        // Set after the listener is attached; setChecked does not fire OnClickListener, so the
        // options are not resent here.
        cmsPostOptionsComments.setChecked(options.isEnableComments());
    }

    /**
     * Used by both request listeners, so a failure in either request clears both cached lists.
     */
    private void loadingError(AppError error) {
        hideModalCircleDialog();
        cmsCategories = null;
        cmsSections = null;
        showDialog(error);
    }

    private void populateCategories(List<CmsCategory> categories) {
        cmsCategories = categories;

        // Backed by the built-in multiple-choice row layout, which is what makes the
        // CheckedTextView cast in the click listener valid.
        ArrayAdapter<CmsCategory> sectionsAdapter = new ArrayAdapter<CmsCategory>(this,
                android.R.layout.simple_list_item_multiple_choice, categories);
        cmsCategoryListView.setAdapter(sectionsAdapter);
        cmsCategoryListView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);

        // Matches by title, not by object identity: every row whose title equals any saved
        // category title is checked, so rows with duplicate titles are all checked.
        if (options.getCategories().size() > 0) {
            for (CmsCategory cat : options.getCategories()) {
                for (int i = 0; i < cmsCategories.size(); i++) {
                    if (cmsCategories.get(i).getTitle().equals(cat.getTitle())) {
                        cmsCategoryListView.setItemChecked(i, true);
                    }
                }
            }
        }
        hideModalCircleDialog();
    }

    private void populateSections(List<CmsSection> sections) {
        cmsSections = sections;

        SpinnerSimpleAdapter<CmsSection> cmsSectionAdapter = new SpinnerSimpleAdapter<CmsSection>(this,
                sections);
        cmsSectionAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        cmsSectionSpinner.setAdapter(cmsSectionAdapter);

        // Matches by title; if several sections share that title, the last match is the one left
        // selected.
        if (options.getSection() != null) {
            for (int i = 0; i < cmsSections.size(); i++) {
                if (cmsSections.get(i).getTitle().equals(options.getSection().getTitle())) {
                    cmsSectionSpinner.setSelection(i);
                }
            }
        }
        hideModalCircleDialog();
    }

    private IServerRequest.ServerRequestListener<List<CmsCategory>> createCmsCategoryListServerRequestListener() {
        return new IServerRequest.ServerRequestListener<List<CmsCategory>>() {

            @Override
            public void onServerRequestSuccess(List<CmsCategory> response) {
                populateCategories(response);
            }

            @Override
            public void onServerRequestError(AppError error) {
                loadingError(error);
            }

            // A canceled request only hides the dialog and leaves the cached lists as they were.
            @Override
            public void onServerRequestCanceled() {
                hideModalCircleDialog();
            }
        };
    }

    private IServerRequest.ServerRequestListener<List<CmsSection>> createCmsSectionListServerRequestListener() {
        return new IServerRequest.ServerRequestListener<List<CmsSection>>() {

            @Override
            public void onServerRequestSuccess(List<CmsSection> response) {
                populateSections(response);
            }

            @Override
            public void onServerRequestError(AppError error) {
                loadingError(error);
            }

            @Override
            public void onServerRequestCanceled() {
                hideModalCircleDialog();
            }
        };
    }

    /**
     * Ids passed to showDialog; onCreateDialog builds the matching picker for each one.
     */
    static final int DATE_DIALOG_ID = 1001;
    static final int TIME_DIALOG_ID = 1002;

    @Override
    protected Dialog onCreateDialog(int id) {
        // Stays null for the two picker ids; only other ids get a dialog from the superclass.
        Dialog dialog = null;
        switch (id) {
            case DATE_DIALOG_ID:
                if (options.getPublishDate() != null) {
                    // Opens the picker on the option's saved date when there is one; otherwise it
                    // opens on the shared calendar's current value.
                    cal.setTime(options.getPublishDate());
                }
                DateTimePicker.createDatePicker(this, cal, new DateTimePickerListener() {

                    @Override
                    public void onFinish(Calendar calendar) {
                        // Changes only year, month and day and keeps the calendar's time fields,
                        // then chains straight to the time picker.
                        cal.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                                calendar.get(Calendar.DAY_OF_MONTH));
                        options.setPublishDate(cal.getTime());
                        outIntent.putExtra(INTENT_CMS_OPTION_DATA, options);
                        setResult(RESULT_OK, outIntent);
                        // The date is already stored at this point, but the mode stays unchanged
                        // until the time picker finishes.
                        showDialog(TIME_DIALOG_ID);

                    }

                    @Override
                    public void onDateTimeChange(Calendar calendar) {
                    }

                    @Override
                    public void onCancel() {
                        // Puts the status spinner back to the entry for the unchanged mode, e.g.
                        // mode 1 returns it to index 0, undoing the pick of the scheduled entry.
                        cmsPublishOptionsStatus.setSelection(publishStatusToSpinnerIndex(options.getPublishMode()));
                    }
                });
                break;

            case TIME_DIALOG_ID:
                DateTimePicker.createTimePicker(this, cal, new DateTimePickerListener() {
                    @Override
                    public void onFinish(Calendar calendar) {
                        // Takes the full date and time from the picker's calendar; mode 2 is set
                        // only here, which completes a scheduled publish.
                        options.setPublishDate(calendar.getTime());
                        options.setPublishMode(2);
                        outIntent.putExtra(INTENT_CMS_OPTION_DATA, options);
                        setResult(RESULT_OK, outIntent);
                        updateDateTimeDisplay();
                    }

                    @Override
                    public void onDateTimeChange(Calendar calendar) {
                    }

                    @Override
                    public void onCancel() {
                        cmsPublishOptionsStatus.setSelection(publishStatusToSpinnerIndex(options.getPublishMode()));
                    }
                });
                break;
            default:
                dialog = super.onCreateDialog(id);
                break;
        }
        return dialog;
    }

    // updates the time we display in the TextView
    private void updateDateTimeDisplay() {
        Date date = options.getPublishDate();
        // The date is visible only while the scheduled entry (position 1) is selected; for
        // example, a mode-1 date set by position 0 is hidden.
        if (date != null && cmsPublishOptionsStatus.getSelectedItemPosition() == 1) {
            textPublishDate.setText(options.getPublishDate().toLocaleString());
            textPublishDate.setVisibility(View.VISIBLE);
        } else {
            textPublishDate.setVisibility(View.GONE);
        }
    }

    /**
     * Maps mode m to index m - 1 when 0 < m <= entry count; any other mode gives 0. Example: mode 2
     * gives index 1.
     */
    private int publishStatusToSpinnerIndex(int publishMode) {
        return (publishMode > 0 && publishMode <= publishOptionsAdapter.getCount()) ? (publishMode - 1) : 0;
    }
}

/*
 * Runs a compose form on top of PublishFormActivity, driven by the entries of the
 * compose_publish_in string array. Tapping the destination or the status field opens
 * SimpleListOption for a result. onActivityResult writes the returned choice into the publishIn or
 * publishStaus field and into blogPublishOptions, then validateForm shows or hides the other
 * fields by which of the array's first three entries is chosen. isBlogType and isArticleType test
 * against entries 1 and 2; they pick the type sent to the status picker. Submitting only checks
 * that the destination is one of the array entries.
 */
package com.ixvetec.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.google.gson.Gson;
import com.ixvetec.R;
import com.ixvetec.model.beans.BlogPublishOptions;
import com.ixvetec.util.LayoutHelper;

import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

public class ComposePublishForm extends PublishFormActivity implements View.OnClickListener {

    /**
     * Entries of R.array.compose_publish_in; indexes 0, 1 and 2 are read directly, so the array
     * needs at least three entries.
     */
    List<String> arrayComposePublishIn;
    /**
     * Filled only from onActivityResult: a chosen date sets its fields and position 2, and a
     * chosen status sets the position from SimpleListOption.updatePublishStatus.
     */
    BlogPublishOptions blogPublishOptions;

    public ComposePublishForm() {
        // Built in the constructor, so it exists before any activity result arrives.
        blogPublishOptions = new BlogPublishOptions();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Resources are only reachable once the activity is attached to its context
        arrayComposePublishIn = Arrays.asList(getResources().getStringArray(R.array.compose_publish_in));
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate, because it configures the publish views and toolbar this
        // class inherits.
        showFields();
    }


    @Override
    public void onClickSubmit(View view) {
        // indexOf gives -1 both for a value not in the array and for a null value, so either case
        // shows the dialog; a valid value does nothing further here.
        if (arrayComposePublishIn.indexOf(publishIn.getValue()) < 0)
            showDialog("errror");
    }

    @Override
    public void onSupportActionModeStarted(ActionMode mode) {

    }

    @Override
    public void onSupportActionModeFinished(ActionMode mode) {

    }

    @Nullable
    @Override
    public ActionMode onWindowStartingSupportActionMode(ActionMode.Callback callback) {
        // Returning null lets AppCompat start the action mode itself instead of this activity
        // supplying one.
        return null;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        int id = item.getItemId();
        // The send item goes through the same path as the submit button; onClickSubmit here never
        // reads the View it is given.
        if (id == R.id.action_send)
            onClickSubmit(new View(this));
        else if (id == R.id.action_attach)
            onClickInsertImage(null);
        // Returns false for every item, reporting the click as not consumed.
        return false;
    }


    @Override
    public void onClick(View view) {
        // A view without an id (View.NO_ID) is treated as back navigation.
        if (view.getId() == View.NO_ID)
            super.onBackPressed();
        else if (view == publishIn) {
            Intent intent = new Intent(this, SimpleListOption.class);
            intent.setAction("COMPOSE_PUBLISH_IN");
            // Passing the current value lets the list know what is already selected; with no
            // value, no extra is sent.
            if (publishIn.getValue() != null)
                intent.putExtra("COMPOSE_PUBLISH_IN_SELECTED", publishIn.getValue());
            // Its result lands in the branch that reads the "COMPOSE_PUBLISH_IN" extra.
            startActivityForResult(intent, SimpleListOption.COMPOSE_PUBLISH_IN_CODE);
        } else if (view == publishStaus) {
            Intent intent = new Intent(this, SimpleListOption.class);
            // The request type follows the current destination; when it is neither entry 1 nor
            // entry 2, no type is set.
            if (isArticleType())
                intent.setType("TYPE_ARTICLE");
            else if (isBlogType())
                intent.setType("TYPE_BLOG");
            intent.setAction("GET_PUBLIC_STATUS");
            if (publishIn.getValue() != null)
                intent.putExtra("COMPOSE_PUBLISH_IN_SELECTED", publishIn.getValue());
            startActivityForResult(intent, SimpleListOption.GET_PUBLISH_STATUS_CODE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Canceled or failed results skip all updates, but validateForm below still runs.
        if (resultCode == RESULT_OK) {
            if (requestCode == SimpleListOption.COMPOSE_PUBLISH_IN_CODE) {
                // The extra holds a JSON string, which Gson decodes; a missing extra decodes to
                // null and leaves the field unchanged.
                String publishInTitle = new Gson().fromJson(data.getStringExtra("COMPOSE_PUBLISH_IN"), String.class);
                if (publishInTitle != null)
                    publishIn.setValue(publishInTitle);
            }
            if (requestCode == SimpleListOption.GET_PUBLISH_STATUS_CODE) {
                // The PUBLISH_ON action marks a scheduled date, sent as a JSON Calendar under
                // PublishDatePicker.DATE; any other action carries a status string.
                if (data.getAction() != null && data.getAction().equals(PublishDatePicker.PUBLISH_ON)) {
                    Calendar publishStatusOn = new Gson().fromJson(data.getExtras().getString(PublishDatePicker.DATE), Calendar.class);
                    publishStaus.setValue(publishStatusOn.getTime().toLocaleString());
                    //available only for blogs
                    if (data.getType().equals(arrayComposePublishIn.get(1))) {
                        blogPublishOptions.setHour(publishStatusOn.get(Calendar.HOUR_OF_DAY));
                        blogPublishOptions.setMinute(publishStatusOn.get(Calendar.MINUTE));
                        blogPublishOptions.setYear(publishStatusOn.get(Calendar.YEAR));
                        // Calendar.MONTH is zero-based, so a March date stores 2 here while
                        // DAY_OF_MONTH stays one-based.
                        blogPublishOptions.setMonth(publishStatusOn.get(Calendar.MONTH));
                        blogPublishOptions.setDay(publishStatusOn.get(Calendar.DAY_OF_MONTH));
                        // Position 2 records that a scheduled date, not a listed status, was
                        // chosen.
                        blogPublishOptions.setPublishStatusPos(2);
                    }
                } else {
                    String status = new Gson().fromJson(data.getExtras().getString("GET_PUBLIC_STATUS"), String.class);
                    blogPublishOptions.setPublishStatusPos(SimpleListOption.updatePublishStatus(status));
                    publishStaus.setValue(status);
                }
            }
        }
        // Visibility is recomputed after every result, so a new destination shows its fields at
        // once.
        validateForm();
        super.onActivityResult(requestCode, resultCode, data);
    }


    @Override
    public boolean showMainMenu() {
        return false;
    }


    private void validateForm() {
        // A value matching none of the three entries, or none yet, leaves visibility unchanged,
        // and entry 0 leaves tags as they were.
        if (arrayComposePublishIn.get(0).equals(publishIn.getValue())) {
            // Entry 0 hides section, status, comment and category; entry 2 shows those four and
            // hides tags; entry 1 shows only status and comment.
            publishSection.setVisibility(View.GONE);
            publishStaus.setVisibility(View.GONE);
            publishComment.setVisibility(View.GONE);
            publishCategory.setVisibility(View.GONE);
        } else if (arrayComposePublishIn.get(2).equals(publishIn.getValue())) {
            publishCategory.setVisibility(View.VISIBLE);
            publishSection.setVisibility(View.VISIBLE);
            publishStaus.setVisibility(View.VISIBLE);
            publishComment.setVisibility(View.VISIBLE);
            publishTags.setVisibility(View.GONE);
        } else if (arrayComposePublishIn.get(1).equals(publishIn.getValue())) {
            publishSection.setVisibility(View.GONE);
            publishStaus.setVisibility(View.VISIBLE);
            publishComment.setVisibility(View.VISIBLE);
            publishCategory.setVisibility(View.GONE);
            publishTags.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The menu is inflated through the AppCompat delegate and its first two items are tinted,
        // so the menu resource needs at least two items; toolbarMenu keeps it for later use.
        delegate.getMenuInflater().inflate(R.menu.publish_generic_menu, menu);
        LayoutHelper.setColor(getBaseContext(), menu.getItem(0), R.color.text_notification);
        LayoutHelper.setColor(getBaseContext(), menu.getItem(1), R.color.text_notification);
        toolbarMenu = menu;
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Returns true without calling super, so the menu is always shown as inflated.
        return true;
    }

    private void showFields() {
        // Every publish field starts visible; validateForm narrows them once a destination is
        // chosen.
        publishIn.setVisibility(View.VISIBLE);
        publishIn.setTitle(getString(R.string.publish_thread_in));
        publishStaus.setVisibility(View.VISIBLE);
        publishSection.setVisibility(View.VISIBLE);
        publishTags.setVisibility(View.VISIBLE);
        publishComment.setVisibility(View.VISIBLE);
        toolbar.setTitle(getString(R.string.pm_compose));
        publishIn.setOnClickListener(this);
        publishSection.setOnClickListener(this);
        publishStaus.setOnClickListener(this);
    }

    public boolean isBlogType() {
        // False while publishIn has no value yet.
        return arrayComposePublishIn.get(1).equals(publishIn.getValue());
    }

    public boolean isArticleType() {
        // True only when the destination equals entry 2 of the array.
        return arrayComposePublishIn.get(2).equals(publishIn.getValue());
    }

}

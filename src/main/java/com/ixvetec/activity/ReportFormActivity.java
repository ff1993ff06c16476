/*
 * Shows a single text box that either sends a report about a post or adds a sub-comment to it,
 * depending on the launching intent's action. onCreate reads the post id from the intent extras
 * and sets the title and warning visibility for that action. Both the toolbar send item and the
 * keyboard's Done key then choose report or comment by re-reading the action. Both paths show a
 * modal spinner, start an asynchronous server request built through ServicesManager, and hide the
 * spinner in every callback. A report clears the text and shows a confirmation, while a successful
 * comment returns RESULT_OK and closes the activity.
 */
package com.ixvetec.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatCallback;
import android.support.v7.app.AppCompatDelegate;
import android.support.v7.view.ActionMode;
import android.support.v7.widget.Toolbar;
import android.text.InputType;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ixvetec.R;
import com.ixvetec.error.AppError;
import com.ixvetec.error.ErrorCodes;
import com.ixvetec.server.requests.IServerRequest;
import com.ixvetec.util.DialogHelper;
import com.ixvetec.util.LayoutHelper;
import com.ixvetec.util.ServicesManager;

public class ReportFormActivity extends BaseActivity implements AppCompatCallback, View.OnClickListener, Toolbar.OnMenuItemClickListener {
    /**
     * Action strings compared against getIntent().getAction(); any other action, or none, leaves
     * the layout as inflated and makes both send and Done do nothing.
     */
    public static String REPORT_TYPE = "REPORT_TYPE";
    public static String COMMENT_TYPE = "COMMENT_TYPE";
    @BindView(R.id.toolbar)
    public Toolbar toolbar;
    /**
     * Reassigned each time onPrepareOptionsMenu rebuilds the menu.
     */
    public Menu toolbarMenu;
    @BindView(R.id.tv_report_content)
    EditText content;
    @BindView(R.id.report_waring)
    LinearLayout reportWarning;
    @BindView(R.id.line)
    View line;
    /**
     * A separately created delegate hosts the layout and action bar, with this activity as its
     * callback.
     */
    public AppCompatDelegate delegate;
    /**
     * Stays null if the intent has no INTENT_EXTRA_POST_ID extra, in which case report returns
     * without acting.
     */
    private String postId = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The delegate must receive onCreate before setContentView; the layout is set through it,
        // so ButterKnife.bind must come after to find the toolbar and fields.
        delegate = AppCompatDelegate.create(this, this);
        delegate.onCreate(savedInstanceState);
        delegate.setContentView(R.layout.activity_report_form);
        ButterKnife.bind(this);
        // getSupportActionBar is called right after setSupportActionBar, so it returns the action
        // bar built from the bound toolbar.
        delegate.setSupportActionBar(toolbar);
        delegate.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        delegate.getSupportActionBar().setDisplayShowHomeEnabled(true);
        toolbar.setNavigationOnClickListener(this);
        toolbar.setOnMenuItemClickListener(this);

        // hasExtra guards the getExtras call, so the extras bundle exists inside this branch.
        if (getIntent().hasExtra("INTENT_EXTRA_POST_ID")) {
            postId = getIntent().getExtras().getString("INTENT_EXTRA_POST_ID");
        }
        content.requestFocus();

        String action = getIntent().getAction();

        // A comment hides the report warning and its divider, and a report shows them; checking
        // for null first keeps an intent without an action from throwing.
        if (action != null && action.equals(COMMENT_TYPE)) {
            reportWarning.setVisibility(View.GONE);
            line.setVisibility(View.GONE);
            toolbar.setTitle(getResources().getString(R.string.comment_title));
        } else if (action != null && action.equals(REPORT_TYPE)) {
            toolbar.setTitle(getResources().getString(R.string.pm_report));
            reportWarning.setVisibility(View.VISIBLE);
            line.setVisibility(View.VISIBLE);
        }

        // setRawInputType changes the content type the keyboard sees without altering the view's
        // other state, and together with IME_ACTION_DONE it makes a Done key reach the listener
        // below.
        content.setImeOptions(EditorInfo.IME_ACTION_DONE);
        content.setRawInputType(InputType.TYPE_CLASS_TEXT);
        content.setOnEditorActionListener(onImeDoneListener());
    }

    /**
     * Required by AppCompatCallback; nothing happens when an action mode starts or ends.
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

    /**
     * Reads the intent action when the key is pressed, so Done sends a report or comment exactly
     * as the toolbar send item does; other editor actions are ignored.
     */
    public TextView.OnEditorActionListener onImeDoneListener() {
        return (v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                String action = getIntent().getAction();
                if (action != null) {
                    if (action.equals(REPORT_TYPE)) {
                        report();
                    } else if (action.equals(COMMENT_TYPE)) {
                        comment();
                    }
                }
            }
            // Returning false leaves the event unconsumed, so the text view's own handling of the
            // action still runs.
            return false;
        };
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        int id = item.getItemId();
        String action = getIntent().getAction();
        // Only the send item acts, and only when the intent carries a report or comment action.
        if (action != null && id == R.id.action_send) {
            if (action.equals(REPORT_TYPE)) {
                report();
            } else if (action.equals(COMMENT_TYPE)) {
                comment();
            }
        }
        // The click is reported as unhandled in every case, including after sending.
        return false;
    }

    @Override
    public void onClick(View v) {
        // This listener is registered only for the toolbar's navigation button,
        // so a view without an id is treated as the up arrow.
        if (v.getId() == View.NO_ID) {
            finish();
        }
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Clearing before inflating means repeated menu preparations never duplicate items.
        menu.clear();
        delegate.getMenuInflater().inflate(R.menu.report_activity_menu, menu);
        // Tints only the item at index 0 of the inflated menu.
        LayoutHelper.setColor(getBaseContext(), menu.getItem(0), R.color.text_notification);
        toolbarMenu = menu;
        return true;
    }

    public void report() {
        // Without a post id the method does nothing, with no dialog.
        if (postId != null) {
            // Only an empty string is rejected; unlike comment, the text is not trimmed, so
            // whitespace-only input is sent.
            if (this.content.getText().toString().length() == 0) {
                showDialog(getString(R.string.post_report_content_required));
            } else {
                // The spinner covers the request, and each of the three callbacks below hides it.
                showModalCircleDialog();
                ServicesManager.getServerRequestBuilder().buildReportSendemailServerRequest(postId, this.content.getText().toString(), new
                        IServerRequest.ServerRequestListener<Boolean>() {
                            @Override
                            public void onServerRequestSuccess(Boolean status) {
                                hideModalCircleDialog();
                                DialogHelper.buildMessageDialog(ReportFormActivity.this, getString(R.string.pm_report), getString(R.string.sub_comment_reported), null);
                                // After success the field is cleared but the activity stays open,
                                // unlike comment, which finishes.
                                content.setText("");
                            }

                            @Override
                            public void onServerRequestError(AppError error) {
                                hideModalCircleDialog();
                                // A disabled-email error code, compared case-insensitively, gets
                                // its own message; every other error goes to the generic error
                                // dialog.
                                if (ErrorCodes.REDIRECT_EMAILDISABLED_ERROR_CODE.equalsIgnoreCase(error.getCode())) {
                                    showDialog(getString(R.string.report_email_disabled_dialog_message));
                                } else {
                                    showDialog(error);
                                }
                            }

                            @Override
                            public void onServerRequestCanceled() {
                                hideModalCircleDialog();
                            }
                        }).asyncExecute();
            }
        }
    }

    public void comment() {
        // Trimmed before measuring, so "   hi   " counts as 2 characters.
        String newMessage = this.content.getText().toString().trim();

        // Messages shorter than 10 characters after trimming are refused before any request; "Nice
        // post" has 9 characters and shows the too-short dialog.
        if (newMessage.length() < 10) {
            showDialog(getString(R.string.new_thread_message_too_short));
        } else {
            showModalCircleDialog();
            ServicesManager.getServerRequestBuilder().buildAddSubCommentServerRequest(postId, newMessage, new IServerRequest.ServerRequestListener<Integer>() {
                @Override
                public void onServerRequestSuccess(Integer status) {
                    hideModalCircleDialog();
                    // A status of -1 hides the spinner but leaves the activity open with no
                    // message; any other value returns RESULT_OK to the caller and closes.
                    if (status != -1) {
                        setResult(RESULT_OK);
                        finish();
                    }
                }

                @Override
                public void onServerRequestError(AppError error) {
                    // The error dialog is shown before the spinner is hidden; no result is set, so
                    // the activity stays open.
                    showDialog(error);
                    hideModalCircleDialog();
                }

                @Override
                public void onServerRequestCanceled() {
                    hideModalCircleDialog();
                }
            }).asyncExecute();
        }
    }

}

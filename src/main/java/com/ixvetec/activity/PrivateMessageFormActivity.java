/*
 * Lets the user compose a private message as a new message, a reply or a forward, chosen by the
 * launching intent's action, and sends it to the server. On create it builds the form through its
 * own AppCompatDelegate, binds the toolbar and fields, and requests the buddy list. The Send item
 * stays hidden until that list arrives, whichever of the list and the menu comes first. Send
 * checks the three fields, shows a modal progress circle and posts the message, with pmId set only
 * for replies. On success it marks the inbox, sent and folder lists dirty in shared preferences
 * and returns a refresh result; discard asks first unless every field is empty.
 */
package com.ixvetec.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatCallback;
import android.support.v7.app.AppCompatDelegate;
import android.support.v7.view.ActionMode;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ixvetec.R;
import com.ixvetec.error.AppError;
import com.ixvetec.model.beans.Friend;
import com.ixvetec.model.beans.MemberResponse;
import com.ixvetec.model.beans.PrivateShowPMResponse;
import com.ixvetec.server.requests.IServerRequest;
import com.ixvetec.server.requests.PaginableServerResponse;
import com.ixvetec.server.requests.apimethods.PrivateInsertPMServerRequest;
import com.ixvetec.util.DialogHelper;
import com.ixvetec.util.LayoutHelper;
import com.ixvetec.util.ServicesManager;
import com.ixvetec.util.SharedPreferencesHelper;
import com.ixvetec.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class PrivateMessageFormActivity extends BaseActivity implements AppCompatCallback, View.OnClickListener, Toolbar.OnMenuItemClickListener {

    /**
     * Intent actions that pick the mode in onCreate: NEW may carry INTENT_EXTRA_RECIPIENTS, while
     * REPLY and FORWARD read the message from INTENT_EXTRA_SHOWPMRESPONSE.
     */
    public static final String INTENT_ACTION_NEW = "com.ixvetec.activity.PrivateMessageFormActivity.NEW";

    public static final String INTENT_ACTION_REPLY = "com.ixvetec.activity.PrivateMessageFormActivity.REPLY";

    public static final String INTENT_ACTION_FORWARD = "com.ixvetec.activity.PrivateMessageFormActivity.FORWARD";

    /**
     * Semicolon-separated recipients, where each entry is either a numeric user id or a name, e.g.
     * "12; alice".
     */
    public static final String INTENT_EXTRA_RECIPIENTS = "com.ixvetec.activity.PrivateMessageFormActivity.recipients";

    public static final String INTENT_EXTRA_SHOWPMRESPONSE = "com.ixvetec.activity.PrivateMessageFormActivity.showpmresponse";

    /**
     * Becomes the action of the result intent after a successful send.
     */
    public static final String INTENT_RESULT_SENT_REFRESH = "SENT_REFRESH";

    public static final String INTENT_RESULT_INBOX_REFRESH = "INBOX_REFRESH";

    public static final int INTENT_RESULT_WILL_REFRESH = 1232;

    /**
     * Holds the buddy list usernames for the recipients dropdown, and stays null if that list is
     * null or empty.
     */
    protected ArrayAdapter<String> autoCompleteAdapter;

    /**
     * Owns the content view, the support action bar and the menu inflater for this screen, and is
     * created in onCreate before any view is bound.
     */
    private AppCompatDelegate delegate;

    /**
     * The message being replied to or forwarded; null for a new message.
     */
    private PrivateShowPMResponse response;

    /**
     * Id of the message being replied to, passed to the insert request; it stays 0 for new
     * messages and forwards.
     */
    private long pmId = 0;

    /**
     * The callbacks exist because the activity hosts its own AppCompatDelegate; returning null
     * lets the delegate start support action modes itself, and the start and finish hooks do
     * nothing.
     */
    @Nullable
    @Override
    public ActionMode onWindowStartingSupportActionMode(ActionMode.Callback callback) {
        return null;
    }

    @Override
    public void onSupportActionModeStarted(ActionMode mode) {

    }

    @Override
    public void onSupportActionModeFinished(ActionMode mode) {

    }

    @BindView(R.id.toolbar)
    public Toolbar toolbar;

    @BindView(R.id.pm_recipients)
    AutoCompleteTextView pmRecipients;

    @BindView(R.id.pm_body)
    EditText pmBody;

    @BindView(R.id.pm_subject)
    EditText pmSubject;

    /**
     * Set by onCreateOptionsMenu and null until then, which is why the buddy list callback checks
     * it before touching Send.
     */
    private Menu toolbarMenu;

    /**
     * Becomes true once the buddy list request succeeds, and decides whether Send is visible when
     * the menu is built.
     */
    private boolean buddyListLoaded;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final Intent intent = getIntent();
        String action = intent.getAction();

        // The delegate must be created and given onCreate before it sets the content view, and the
        // views must exist before ButterKnife.bind looks them up.
        delegate = AppCompatDelegate.create(this, this);
        delegate.onCreate(savedInstanceState);
        delegate.setContentView(R.layout.pm_form);

        ButterKnife.bind(this);
        bindCircleProgress();

        // getSupportActionBar returns the toolbar only after setSupportActionBar, so the two
        // display flags must follow it.
        delegate.setSupportActionBar(toolbar);
        delegate.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        delegate.getSupportActionBar().setDisplayShowHomeEnabled(true);

        // Navigation clicks go to onClick, which treats them as discard, and menu clicks go to
        // onMenuItemClick for Send.
        toolbar.setNavigationOnClickListener(this);
        toolbar.setOnMenuItemClickListener(this);

        // Asks the delegate to rebuild the menu, which runs onCreateOptionsMenu and stores
        // toolbarMenu.
        delegate.invalidateOptionsMenu();

        toolbar.setTitle(getString(R.string.pm_compose));

        // On error this shows a dialog and leaves Send hidden, so the form cannot be sent until
        // the buddy list has loaded.
        IServerRequest.ServerRequestListener<List<Friend>> buddyList = new IServerRequest.ServerRequestListener<List<Friend>>() {
            @Override
            public void onServerRequestSuccess(List<Friend> response) {
                // The list can arrive before the menu exists; onCreateOptionsMenu then reveals Send.
                buddyListLoaded = true;
                if (toolbarMenu != null) {
                    toolbarMenu.findItem(R.id.action_send).setVisible(true);
                }
                constructAutoCompleteAdapter(response);
            }

            @Override
            public void onServerRequestError(AppError error) {
                PrivateMessageFormActivity.this.showDialog(error);
            }

            @Override
            public void onServerRequestCanceled() {
            }
        };

        // Sent before the action branch, so the buddy list loads in every mode.
        ServicesManager.getServerRequestBuilder().buildMiscBuddylistServerRequest(buddyList).asyncExecute();

        if (INTENT_ACTION_NEW.equals(action)) {
            String recipients = intent.getStringExtra(INTENT_EXTRA_RECIPIENTS);
            if (!StringUtils.isEmpty(recipients)) {
                // Numeric entries are user ids resolved to names below; the rest are kept as names
                final ArrayList<String> ids = new ArrayList<>();
                String tempRecipients = "";
                // Entries that fail Integer.parseInt after trimming are appended untrimmed and
                // joined with "; ". For example, "12; alice; bob" gives ids ["12"] and the text "
                // alice;  bob", and an id such as "007" is kept as "7".
                for (String s : recipients.split(";")) {
                    try {
                        ids.add("" + Integer.parseInt(s.trim()));
                    } catch (NumberFormatException e) {
                        if (tempRecipients.equals("")) {
                            tempRecipients += s;
                        } else {
                            tempRecipients += "; " + s;
                        }
                    }
                }

                // Names appear at once, and each id's username is appended later as its request
                // returns, so those names follow response order, not input order.
                pmRecipients.setText(tempRecipients);
                if (!ids.isEmpty()) {
                    // Makes one member request per id; errors and cancels are ignored, so an id
                    // that cannot be resolved never shows up in the field.
                    for (String id : ids) {
                        IServerRequest.ServerRequestListener<PaginableServerResponse<MemberResponse>> inviteFriendServerListener =
                                new IServerRequest.ServerRequestListener<PaginableServerResponse<MemberResponse>>() {
                                    @Override
                                    public void onServerRequestSuccess(PaginableServerResponse<MemberResponse> data) {
                                        synchronized (this) {
                                            String current = pmRecipients.getText().toString();
                                            // Reads the current text on every response and adds ";
                                            // " only when it is non-empty, so names already added
                                            // stay in place.
                                            pmRecipients.setText((!StringUtils.isEmpty(current) ? current + "; " : "") + data.getResponseContent().getMemberInfo().getUsername());
                                        }
                                    }

                                    @Override
                                    public void onServerRequestError(AppError error) {

                                    }

                                    @Override
                                    public void onServerRequestCanceled() {

                                    }
                                };
                        ServicesManager.getServerRequestBuilder().buildMemberServerRequest(inviteFriendServerListener, id, "friends").asyncExecute();
                    }
                }
            }
        } else if (INTENT_ACTION_REPLY.equals(action)) {
            // Reply addresses the original sender with a trailing separator, prefixes the subject
            // with "RE: ", focuses the body and records the original id for the insert request.
            response = (PrivateShowPMResponse) intent
                    .getSerializableExtra(INTENT_EXTRA_SHOWPMRESPONSE);
            pmRecipients.setText(response.getFromusername() + "; ");
            pmSubject.setText("RE: " + response.getTitle());
            pmBody.requestFocus();
            pmId = response.getPmid();
        } else if (INTENT_ACTION_FORWARD.equals(action)) {
            // Forward leaves the recipients empty and wraps the original body in a quote naming
            // the sender, e.g. [QUOTE=alice]text[/QUOTE].
            response = (PrivateShowPMResponse) intent
                    .getSerializableExtra(INTENT_EXTRA_SHOWPMRESPONSE);
            pmSubject.setText("FW: " + response.getTitle());
            pmBody.setText("[QUOTE=" + response.getFromusername() + "]" + response.getBody().getMessage_bbcode() + "[/QUOTE]");
        }
    }

    /**
     * Copies each friend's username, in list order, into an array for the recipients dropdown; a
     * null or empty list leaves any earlier adapter in place. AutoCompleteTextView raises a
     * threshold of 0 to 1, so suggestions start after one typed character.
     */
    protected void constructAutoCompleteAdapter(final List<Friend> response) {
        List<Friend> friends = response;
        if (friends != null && friends.size() > 0) {
            String[] friendNames = new String[friends.size()];
            for (int i = 0; i < friends.size(); i++) {
                friendNames[i] = friends.get(i).getUsername();
            }

            autoCompleteAdapter = new ArrayAdapter<String>(this, R.layout.pm_form_auto_complete_item, friendNames);

            pmRecipients.setAdapter(autoCompleteAdapter);
            pmRecipients.setThreshold(0);
        }
    }

    /**
     * Checks recipients, subject and body in that order and shows a dialog for the first one that
     * is empty. Only an exactly empty string fails, so a field holding only spaces passes. Once
     * all three pass, the modal circle is shown, and success, error and cancel each hide it again.
     */
    public void onClickSend() {

        if (pmRecipients.getText().toString().equals("")) {
            showDialog(R.string.pm_enter_recipients_text);
            return;
        }
        if (pmSubject.getText().toString().equals("")) {
            showDialog(R.string.pm_enter_subject_text);
            return;
        }
        if (pmBody.getText().toString().equals("")) {
            showDialog(R.string.pm_enter_body_text);
            return;
        }
        showModalCircleDialog();

        // Recipients are sent as the raw field text, separators included, and pmId ties a reply to
        // its original.
        PrivateInsertPMServerRequest req = ServicesManager.getServerRequestBuilder()
                .buildPrivateInsertPMServerRequest(pmBody.getText().toString(), pmSubject.getText().toString(),
                        pmRecipients.getText().toString(),
                        pmId, new IServerRequest.ServerRequestListener<Boolean>() {
                            @Override
                            public void onServerRequestSuccess(Boolean result) {
                                hideModalCircleDialog();
                                onSendSuccess();
                            }

                            @Override
                            public void onServerRequestError(AppError dialogMsg) {
                                onSendError(dialogMsg);
                                hideModalCircleDialog();
                            }

                            @Override
                            public void onServerRequestCanceled() {
                                hideModalCircleDialog();
                            }
                        });

        req.asyncExecute();
    }

    /**
     * Maps known server error codes to local messages: the two flood checks share one message, and
     * so do the two length codes. When messaging is disabled it shows a toast and closes the form;
     * any other code falls back to the generic error dialog.
     */
    protected void onSendError(AppError error) {

        if (error.getCode().equals("pmrecipientsnotfound")) {
            showDialog(R.string.pm_recipients_not_found);
        } else if (error.getCode().equals("archivepm_limitexceed")) {
            showDialog(R.string.pm_daily_limit_exceeded);
        } else if (error.getCode().equals("pmfloodcheck") || error.getCode().equals("postfloodcheck")) {
            showDialog(R.string.pm_wait_try_again);
        } else if (error.getCode().equals("invalid_pm_recipients")) {
            showDialog(R.string.pm_invalid_recipient);
        } else if (error.getCode().equals("toolong") || error.getCode().equals("maxchars_exceeded_x_y")) {
            showDialog(R.string.pm_message_toolong);
        } else if (error.getCode().equals("pm_adminoff")) {
            showToast(R.string.pms_disabled);
            finish();
        } else {
            showDialog(error);
        }

    }

    /**
     * Marks all three message lists dirty so their screens reload later; for example,
     * PrivateMessagesFoldersList reads pmFolderListDirty on resume. The runnable given to
     * showToast sets RESULT_OK on the launching intent, with its action replaced by
     * INTENT_RESULT_SENT_REFRESH, and closes the form.
     */
    protected void onSendSuccess() {
        SharedPreferencesHelper.setPreference(getApplicationContext(), "pmListInboxDirty", true);
        SharedPreferencesHelper.setPreference(getApplicationContext(), "pmListSentDirty", true);
        SharedPreferencesHelper.setPreference(getApplicationContext(), "pmFolderListDirty", true);

        this.showToast(R.string.privatemessages_message_sent, new Runnable() {
            @Override
            public void run() {
                Intent intent = getIntent();
                intent.setAction(INTENT_RESULT_SENT_REFRESH);
                PrivateMessageFormActivity.this.setResult(BaseActivity.RESULT_OK, intent);
                PrivateMessageFormActivity.this.finish();
            }
        });
    }

    /**
     * Closes at once only when all three fields are empty; otherwise it shows the discard prompt,
     * whose Yes button closes the form.
     */
    public void onClickDiscard(View v) {
        if (pmBody.getText().toString().equals("")
                && pmSubject.getText().toString().equals("")
                && pmRecipients.getText().toString().equals("")) {

            PrivateMessageFormActivity.this.finish();
        } else {
            showDialog(R.string.pm_discard_prompt);
        }
    }

    /**
     * Dialog ids are string resource ids. Only the discard prompt is built here, and its No button
     * has an empty handler; every other id is passed to DialogHelper.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog = null;

        switch (id) {
            case R.string.pm_discard_prompt:
                AlertDialog.Builder alert = new AlertDialog.Builder(this);
                alert.setMessage(id);
                alert.setPositiveButton(R.string.dialog_yes, (dialog1, whichButton) -> PrivateMessageFormActivity.this.finish());
                alert.setNegativeButton(R.string.dialog_no, (dialog12, whichButton) -> {
                        });
                dialog = alert.create();
                break;
            default:
                dialog = DialogHelper.onCreateDialog(this, id);
                break;
        }

        return dialog;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // Only the Send item is handled, and the method returns false even then.
        if (item.getItemId() == R.id.action_send) {
            onClickSend();
        }
        return false;
    }

    @Override
    public void onClick(View view) {
        // This listener is registered for the toolbar's navigation click, which
        // is treated as discard.
        if (view.getId() == View.NO_ID) {
            onClickDiscard(view);
        }
    }

    @Override
    public boolean showMainMenu() {
        return false;
    }

    /**
     * Send starts visible only if the buddy list has already arrived; otherwise the buddy list
     * callback shows it later through the stored menu. The first item is tinted with the
     * notification text color.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        delegate.getMenuInflater().inflate(R.menu.message_compose_menu, menu);
        MenuItem webMenuItem = menu.getItem(0);
        LayoutHelper.setColor(getBaseContext(), webMenuItem, R.color.text_notification);
        menu.findItem(R.id.action_send).setVisible(buddyListLoaded);
        toolbarMenu = menu;

        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(final Menu menu) {
        return true;
    }
}

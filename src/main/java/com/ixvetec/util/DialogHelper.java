/*
 * Builds and shows the app's dialogs: platform AlertDialogs, progress dialogs, and custom-layout
 * dialogs whose buttons report back through listener interfaces. onCreateDialog maps an int code
 * to one of two results. It either returns a dialog, or it shows a message at once and returns
 * null. Four of the five showDialog overloads lead into buildMessageDialog, which reuses the
 * two-button option layout with one button hidden. Most custom dialogs cancel themselves before
 * calling their listener. No state is kept between calls; each method builds a fresh dialog.
 */
package com.ixvetec.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface.OnClickListener;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.ixvetec.R;
import com.ixvetec.custom.view.VBButton;
import com.ixvetec.custom.view.VBTextView;
import com.ixvetec.error.AppError;
import com.ixvetec.model.beans.MenuItem;
import com.ixvetec.model.beans.UserGroup;
import com.ixvetec.presenters.ProfileTabPresenter;
import com.ixvetec.util.listener.OnOptionSubmitListener;
import com.ixvetec.util.listener.OnSubmitBanUserListener;
import com.ixvetec.util.listener.OnSubmitOptionDialogListener;
import com.ixvetec.util.listener.OnSubmitTextInputListener;
import com.ixvetec.view.UserGroupAdapter;
import com.ixvetec.view.VersionAppAdapter;

import java.util.ArrayList;

public class DialogHelper {

    /**
     * Codes understood by onCreateDialog. A code not listed here falls to its default branch,
     * where it is read as a string resource id.
     */
    public static final int CONNECTING_PROGRESS_DIALOG = 1;
    public static final int LOADING_PROGRESS_DIALOG = 2;
    public static final int OPERATION_WAS_CANCELED = 3;
    public static final int ENTER_SEARCH_TEXT = 4;
    public static final int SEARCH_NO_MATCHES = 5;
    public static final int WORDS_VERY_COMMON = 6;
    /**
     * Stands apart from 1 to 6 in value but is handled the same way, as a message under the login
     * title.
     */
    public static final int INGRESE_USERNAME_PASSWORD = 1004;

    @SuppressWarnings("deprecation")
    public static Dialog onCreateDialog(Activity activity, int which) {
        // Codes 1 and 2 return a progress dialog that is already showing. Codes 3 to 6 and 1004
        // show a message dialog immediately and return null, so callers must allow for null. Any
        // other code returns an AlertDialog that has not been shown yet.
        switch (which) {
            case CONNECTING_PROGRESS_DIALOG:
                return createModaCirclelDialog(activity, R.string.progress_dialog_connecting_message, false);
            case LOADING_PROGRESS_DIALOG:
                return createProgressDialog(activity, R.string.progress_dialog_loading_message, false);
            case OPERATION_WAS_CANCELED:
                showDialog(
                        activity,
                        activity.getString(R.string.dialog_login_title),
                        activity.getString(R.string.operation_was_canceled_error_message));
                return null;
            case INGRESE_USERNAME_PASSWORD:
                showDialog(
                        activity,
                        activity.getString(R.string.dialog_login_title),
                        activity.getString(R.string.dialog_ingrese_username_password_message));
                return null;

            case ENTER_SEARCH_TEXT:
                showDialog(
                        activity,
                        activity.getString(R.string.dialog_search_title),
                        activity.getString(R.string.dialog_enter_search_text));
                return null;

            case SEARCH_NO_MATCHES:
                showDialog(
                        activity,
                        activity.getString(R.string.dialog_search_title),
                        activity.getString(R.string.dialog_no_matches_text));
                return null;

            case WORDS_VERY_COMMON:
                showDialog(
                        activity,
                        activity.getString(R.string.dialog_search_title),
                        activity.getString(R.string.words_very_common_error_message));
                return null;
            default:
                // The code itself becomes the message resource id. For example,
                // onCreateDialog(activity, R.string.ok) yields an unshown dialog with that text
                // and an OK button.
                return createAlertDialog(activity, which);
        }

    }

    /**
     * Uses the generic error title. It is skipped while the activity is finishing, so no dialog is
     * attached to a closing activity's window.
     */
    public static void showDialog(Activity activity, String error) {
        if (!activity.isFinishing()) {
            buildMessageDialog(activity, activity.getString(R.string.dialog_error_title), error, null);
        }
    }

    /**
     * Delegates to the titled AppError overload, which does the finishing check and shows
     * error.getUserMessage().
     */
    public static void showDialog(Activity activity, AppError error) {
        showDialog(activity, activity.getString(R.string.dialog_error_title), error);
    }

    public static void showDialog(final Activity activity, final String title, String error) {
        if (!activity.isFinishing()) {
            buildMessageDialog(activity, title, error, null);
        }
    }

    public static void showDialog(final Activity activity, final String title, AppError error) {
        if (!activity.isFinishing()) {
            buildMessageDialog(activity, title, error.getUserMessage(), null);
        }
    }

    /**
     * Unlike the other overloads, this one uses a platform AlertDialog, shown at once, whose OK
     * button runs listener. The AlertDialog closes on that click whether or not listener is null.
     */
    public static void showDialog(final Activity activity, AppError error, OnClickListener listener) {
        if (!activity.isFinishing()) {
            createAlertDialog(activity, activity.getString(R.string.dialog_error_title), error.getUserMessage(), listener);
        }
    }

    /**
     * Builds and shows the dialog in one call, then returns it so the caller can dismiss it later.
     */
    public static Dialog createAlertDialog(Context context, String title, String message,
                                           OnClickListener positiveClickListener) {

        AlertDialog dialog = new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(R.string.dialog_ok_button_text, positiveClickListener)
                .create();
        // getButton(-1) is DialogInterface.BUTTON_POSITIVE. The button only exists once the dialog
        // is shown, so the colour is applied in the show listener rather than right after
        // create().
        dialog.setOnShowListener(x -> dialog.getButton(-1)
                .setTextColor(context.getResources().getColor(R.color.background_button)));
        dialog.show();
        return dialog;
    }

    /**
     * Same styling as the String overload, but not shown. The caller must call show(), which also
     * triggers the button tint.
     */
    protected static Dialog createAlertDialog(Context context, int titleID,
                                              int messageID) {
        AlertDialog dialog = new Builder(context)
                .setTitle(titleID)
                .setMessage(messageID)
                .setPositiveButton(R.string.dialog_ok_button_text, null).create();
        dialog.setOnShowListener(x -> dialog.getButton(-1).setTextColor(context.getResources().getColor(R.color.background_button)));
        return dialog;
    }

    /**
     * Message-only variant with no title, also returned unshown.
     */
    protected static Dialog createAlertDialog(Context context, int messageID) {
        AlertDialog dialog = new Builder(context).setMessage(messageID)
                .setPositiveButton(R.string.dialog_ok_button_text, null).create();
        dialog.setOnShowListener(x -> dialog.getButton(-1)
                .setTextColor(context.getResources().getColor(R.color.background_button)));
        return dialog;
    }


    /**
     * Spinner-style progress dialog, since no progress style is set, and it is shown before
     * returning. With cancelable false, the back key cannot close it, so the caller must dismiss
     * it.
     */
    public static ProgressDialog createModaCirclelDialog(Activity activity, int messageID,
                                                         final boolean cancelable) {
        ProgressDialog dialog = new ProgressDialog(activity, R.style.DialogButtonTint);
        dialog.setMessage(activity.getString(messageID));
        dialog.setIndeterminate(false);
        dialog.setCancelable(cancelable);
        dialog.show();

        return dialog;
    }


    /**
     * Horizontal bar running from 0 to 100, with primary and secondary progress both starting at
     * 0. The caller advances it with setProgress; for example, 50 fills half the bar.
     */
    public static ProgressDialog createProgressDialog(Activity activity, int messageID,
                                                      final boolean cancelable) {
        ProgressDialog dialog = new ProgressDialog(activity, R.style.DialogButtonTint);
        dialog.setMessage(activity.getString(messageID));
        dialog.setIndeterminate(false);
        dialog.setMax(100);
        dialog.setSecondaryProgress(0);
        dialog.setProgress(0);
        dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        dialog.setCancelable(cancelable);
        dialog.show();

        return dialog;
    }

    /**
     * The group choice and the reason reach the listener separately. Each spinner selection calls
     * onUserGroupChanged at once, while accept passes only the reason text, so the listener has to
     * keep the last group itself.
     */
    public static void buildBanUserDialog(Context context, ArrayList<UserGroup> userGroups, OnSubmitBanUserListener listener) {
        final Dialog dialogBanUser = new Dialog(context, R.style.DialogStyle);
        dialogBanUser.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogBanUser.setContentView(R.layout.ban_user_dialog);

        final EditText editTextReason = (EditText) dialogBanUser.findViewById(R.id.et_reason);
        final Spinner spinner = (Spinner) dialogBanUser.findViewById(R.id.sn_group);
        UserGroupAdapter userGroupAdapter = new UserGroupAdapter(context, userGroups);
        spinner.setAdapter(userGroupAdapter);
        spinner.setOnItemSelectedListener(new OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The adapter's item id is narrowed to int for the listener and also stored as a
                // String in the spinner's tag for the accept check.
                listener.onUserGroupChanged((int) id);
                spinner.setTag(String.valueOf(id));
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        dialogBanUser.findViewById(R.id.btn_accept).setOnClickListener(v -> {
            // Compares the tag string against JUST_SPINNER_TITLE. While that entry is selected, a
            // toast asks for a group and the dialog stays open.
            if (!spinner.getTag().equals(ProfileTabPresenter.JUST_SPINNER_TITLE)) {
                listener.onSubmitReason(editTextReason.getText().toString());
                dialogBanUser.dismiss();
            } else {
                Toast.makeText(context, R.string.please_select_banned_usergroup, Toast.LENGTH_SHORT).show();
            }
        });
        // Clears the default window background so only the layout's own drawing is visible around
        // the content.
        dialogBanUser.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        dialogBanUser.show();
    }

    public static void buildInputTextDialog(Context context, OnSubmitTextInputListener listener) {
        final Dialog dialog = new Dialog(context, R.style.DialogStyle);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.inputtext_dialog);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        final EditText editTextReason = (EditText) dialog.findViewById(R.id.et_content);
        dialog.findViewById(R.id.btn_accept).setOnClickListener(v -> {
            // Cancels before calling onSubmit. The EditText can still be read after cancel because
            // the view objects remain in memory.
            dialog.cancel();
            listener.onSubmit(editTextReason.getText().toString());
        });
        dialog.show();
    }

    public static void buildRadioOptionDialog(Context context, String title, ArrayList<MenuItem> moderateOptions, OnSubmitOptionDialogListener<Object> listener) {
        final Dialog dialog = new Dialog(context, R.style.DialogStyle);
        // A one-element array lets the adapter's callback lambda replace the chosen item. It stays
        // null until a row is tapped, and accepting before any tap passes null to onAccept.
        final MenuItem[] menuItemStored = {null};

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.list_option_dialog);

        ((VBTextView) dialog.findViewById(R.id.tv_title)).setText(title);
        RecyclerView recyclerView = (RecyclerView) dialog.findViewById(R.id.rlv_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        // Each tap in the list overwrites the stored item, so only the last tap counts.
        recyclerView.setAdapter(new VersionAppAdapter(context, moderateOptions, menuItem -> menuItemStored[0] = menuItem));

        dialog.findViewById(R.id.tv_accept).setOnClickListener(v -> {
            // Here the listener runs before the dialog closes, the reverse of the order used by
            // most dialogs in this class.
            listener.onAccept(menuItemStored[0]);
            dialog.cancel();
        });
        // Decline closes the dialog without notifying the listener.
        dialog.findViewById(R.id.tv_decline).setOnClickListener(v -> dialog.cancel());

        dialog.show();
    }

    public static void buildMenuOptionDialog(Context context, String title, CharSequence[] menu, OnClickListener listener) {
        AlertDialog.Builder builder = new Builder(context);
        // A null title leaves the dialog untitled. A tap on an item passes its index as which to
        // listener, and the builder closes the dialog.
        if (title != null) {
            builder.setTitle(title);
        }
        builder.setItems(menu, listener);
        builder.show();
    }

    public static void buildOptionDialog(Context context, String title, String content, OnOptionSubmitListener listener) {
        final Dialog dialog = new Dialog(context, R.style.DialogStyle);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.option_dialog);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        TextView textViewContent = (TextView) dialog.findViewById(R.id.tv_content);
        TextView textViewTitle = (TextView) dialog.findViewById(R.id.tv_title);
        textViewTitle.setText(title);
        textViewContent.setText(content);
        // Both buttons cancel first and then notify, so the listener runs after the dialog has
        // started closing.
        dialog.findViewById(R.id.btn_decline).setOnClickListener(v -> {
            dialog.cancel();
            listener.onDecline();
        });
        dialog.findViewById(R.id.btn_accept).setOnClickListener(v -> {
            dialog.cancel();
            listener.onAccept();
        });

        dialog.show();
    }

    /**
     * Same as the previous overload, except that buttonLeft labels the decline button and
     * buttonRight labels the accept button.
     */
    public static void buildOptionDialog(Context context, String title, String content, String buttonLeft, String buttonRight, OnOptionSubmitListener listener) {
        final Dialog dialog = new Dialog(context, R.style.DialogStyle);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.option_dialog);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        VBTextView textViewContent = (VBTextView) dialog.findViewById(R.id.tv_content);
        VBTextView textViewTitle = (VBTextView) dialog.findViewById(R.id.tv_title);
        ((VBButton) dialog.findViewById(R.id.btn_decline)).setText(buttonLeft);
        ((VBButton) dialog.findViewById(R.id.btn_accept)).setText(buttonRight);
        textViewTitle.setText(title);
        textViewContent.setText(content);
        dialog.findViewById(R.id.btn_decline).setOnClickListener(v -> {
            dialog.cancel();
            listener.onDecline();
        });
        dialog.findViewById(R.id.btn_accept).setOnClickListener(v -> {
            dialog.cancel();
            listener.onAccept();
        });
        dialog.show();
    }

    /**
     * Vertical-layout variant: buttonBottom labels the decline button and buttomTop labels the
     * accept button, with the same cancel-then-notify order.
     */
    public static void buildOptionVerticalDialog(Context context, String title, String content, String buttonBottom, String buttomTop, OnOptionSubmitListener listener) {
        final Dialog dialog = new Dialog(context, R.style.DialogStyle);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_option_vertical);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        VBTextView textViewContent = (VBTextView) dialog.findViewById(R.id.tv_content);
        VBTextView textViewTitle = (VBTextView) dialog.findViewById(R.id.tv_title);
        ((VBButton) dialog.findViewById(R.id.btn_decline)).setText(buttonBottom);
        ((VBButton) dialog.findViewById(R.id.btn_accept)).setText(buttomTop);
        textViewTitle.setText(title);
        textViewContent.setText(content);
        dialog.findViewById(R.id.btn_decline).setOnClickListener(v -> {
            dialog.cancel();
            listener.onDecline();
        });
        dialog.findViewById(R.id.btn_accept).setOnClickListener(v -> {
            dialog.cancel();
            listener.onAccept();
        });
        dialog.show();
    }


    public static void buildMessageDialog(Context context, String title, String content, OnOptionSubmitListener listener) {
        // Uses the default dialog theme rather than DialogStyle, unlike the option dialogs.
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.option_dialog);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        TextView textViewContent = (TextView) dialog.findViewById(R.id.tv_content);
        TextView textViewTitle = (TextView) dialog.findViewById(R.id.tv_title);
        textViewTitle.setText(title);
        textViewContent.setText(content);
        // Single-button form of option_dialog: decline is hidden, and accept is relabelled and
        // laid out again.
        dialog.findViewById(R.id.btn_decline).setVisibility(View.GONE);
        // New wrap-content params replace the ones from the layout file and centre accept
        // horizontally. Any other rules or margins set there for that button are dropped.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        ((Button) dialog.findViewById(R.id.btn_accept)).setText(context.getResources().getString(R.string.ok));
        dialog.findViewById(R.id.btn_accept).setLayoutParams(params);
        dialog.findViewById(R.id.btn_accept).setOnClickListener(v -> {
            dialog.cancel();
            // listener is null on every showDialog path, so OK then just closes the dialog.
            if (listener != null) {
                listener.onAccept();
            }
        });

        dialog.show();
    }

    public static void buildPrivacyOptionDialog(Context context, Spanned content, OnOptionSubmitListener listener) {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.privacy_option_dialog);
        dialog.setCanceledOnTouchOutside(false); // Disable when touching outside
        dialog.setCancelable(false); // Disable going back
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        TextView textViewContent_1 = (TextView) dialog.findViewById(R.id.tv_content_1);
        textViewContent_1.setText(content);
        // LinkMovementMethod makes link spans inside content respond to taps.
        textViewContent_1.setMovementMethod(LinkMovementMethod.getInstance());

        // Accept is the only way to close this dialog, since touching outside and pressing back
        // are disabled above.
        dialog.findViewById(R.id.btn_accept).setOnClickListener(v -> {
            dialog.cancel();
            listener.onAccept();
        });

        dialog.show();
    }

    public static void buildForumPasswordDialog(Context context, OnSubmitOptionDialogListener listener) {
        final Dialog dialog = new Dialog(context, R.style.DialogStyle);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.forum_password_dialog);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // The content view is looked up as an EditText. Its text, possibly empty, is passed to
        // onAccept after the dialog is cancelled.
        EditText editTextContent = (EditText) dialog.findViewById(R.id.tv_content);

        dialog.findViewById(R.id.btn_decline).setOnClickListener(v -> {
            dialog.cancel();
            listener.onDecline();
        });
        dialog.findViewById(R.id.btn_accept).setOnClickListener(v -> {
            dialog.cancel();
            listener.onAccept(editTextContent.getText().toString());
        });

        dialog.show();
    }

    /**
     * Reuses the forum password layout with a new title and an OK label on accept. Decline and
     * accept behave as in buildForumPasswordDialog.
     */
    public static void buildForumNewTitleDialog(Context context, OnSubmitOptionDialogListener listener) {
        final Dialog dialog = new Dialog(context, R.style.DialogStyle);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.forum_password_dialog);
        ((VBTextView) dialog.findViewById(R.id.tv_title)).setText(context.getString(R.string.moderate_dialog_new_thread_title));
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        EditText editTextContent = (EditText) dialog.findViewById(R.id.tv_content);
        ((VBButton) dialog.findViewById(R.id.btn_accept)).setText(context.getString(R.string.dialog_ok_button_text));
        dialog.findViewById(R.id.btn_decline).setOnClickListener(v -> {
            dialog.cancel();
            listener.onDecline();
        });
        dialog.findViewById(R.id.btn_accept).setOnClickListener(v -> {
            dialog.cancel();
            listener.onAccept(editTextContent.getText().toString());
        });

        dialog.show();
    }
}

/*
 * Runs an account-registration screen whose form stays disabled until the access token is renewed
 * and registration settings arrive from the server. The settings response drives the rest: it
 * supplies custom profile fields that become generated inputs, sets whether a parent email is
 * asked for, and can require a privacy-consent checkbox whose linked text comes from two further
 * chained requests. Choosing a birth date sends a server date check that can flag the user as
 * under 13 and reapplies the settings it returns. Submit validates the form, reads the custom
 * values back from the generated views' tags and sends an add-member request; on
 * "registration_complete" it logs in and uploads a cropped avatar, if one was picked, before going
 * home. A valid Facebook session either prefills the form or, when the app login with it succeeds,
 * offers to go straight home.
 */
package com.ixvetec.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.design.widget.CoordinatorLayout;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.facebook.android.Facebook;
import com.gun0912.tedpermission.PermissionListener;
import com.gun0912.tedpermission.TedPermission;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;
import com.ixvetec.R;
import com.ixvetec.authentication.IAuthenticator;
import com.ixvetec.custom.view.ProfileImage;
import com.ixvetec.custom.view.VBCheckBox;
import com.ixvetec.custom.view.VBMaterialEditText;
import com.ixvetec.custom.view.VBTextView;
import com.ixvetec.custom.view.VBToolbar;
import com.ixvetec.error.AppError;
import com.ixvetec.error.ErrorCodes;
import com.ixvetec.facebook.BaseRequestListener;
import com.ixvetec.facebook.FacebookButtonLogin;
import com.ixvetec.facebook.SessionEvents;
import com.ixvetec.model.beans.CustomProfileField;
import com.ixvetec.model.beans.MenuItem;
import com.ixvetec.model.beans.Phrase;
import com.ixvetec.model.beans.RegisterAddMemberResponse;
import com.ixvetec.model.beans.RegisterResponse;
import com.ixvetec.server.requests.IServerRequest;
import com.ixvetec.server.requests.ServerRequest;
import com.ixvetec.util.DialogHelper;
import com.ixvetec.util.FacebookUtils;
import com.ixvetec.util.FileUtils;
import com.ixvetec.util.NavigationActivityHelper;
import com.ixvetec.util.Screen;
import com.ixvetec.util.ServicesManager;
import com.ixvetec.util.SharedPreferencesHelper;
import com.ixvetec.util.StringUtils;
import com.ixvetec.util.listener.OnOptionSubmitListener;
import com.ixvetec.util.listener.OnSubmitOptionDialogListener;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.regex.Pattern;

/**
 * Implements the checked-change listener so that toggling the rules checkbox is persisted to
 * shared preferences and restored on resume.
 */
public class Register extends BaseActivity implements CompoundButton.OnCheckedChangeListener {

    /**
     * Preference key for the rules checkbox; onCheckedChanged writes it and onResume reads it back
     * with a default of false.
     */
    public static String FORUM_RULE_CHECK_STATE = "Forumrulecheckstate";
    /**
     * Request code handed to the Facebook button; onActivityResult routes results with this code
     * to authorizeCallback.
     */
    private final static int AUTHORIZE_ACTIVITY_RESULT_CODE = 0;
    /**
     * Id for the managed date dialog; onCreateDialog also switches on string resource ids used as
     * dialog ids, so this value only has to differ from those.
     */
    private static final int DATE_DIALOG_ID = 0;
    @BindView(R.id.toolbar)
    public VBToolbar toolbar;
    @BindView(R.id.child_view)
    public ConstraintLayout childView;
    @BindView(R.id.parent_view)
    public CoordinatorLayout parentView;
    @BindView(R.id.pi_avatar)
    public ProfileImage profileImage;
    @BindView(R.id.register_username)
    public VBMaterialEditText username;
    @BindView(R.id.register_password)
    public VBMaterialEditText password;
    @BindView(R.id.register_confirmpassword)
    public VBMaterialEditText confirmPassword;
    @BindView(R.id.register_emailaddress)
    public VBMaterialEditText emailAddress;
    @BindView(R.id.register_parentemail)
    public VBMaterialEditText parentEmailAddress;
    @BindView(R.id.dob_select)
    public VBTextView dateOfBirth;
    @BindView(R.id.v_dob_divider)
    public View dobDivider;
    @BindView(R.id.rlt_version)
    public RelativeLayout relativeLayoutVersion;
    @BindView(R.id.tv_version)
    VBTextView versionApp;
    @BindView(R.id.dob_select_error)
    public VBTextView dobSelectError;
    @BindView(R.id.register_rulesstatement)
    public VBTextView rulesStatement;
    @BindView(R.id.register_acceptrules)
    public VBCheckBox acceptRules;
    @BindView(R.id.cb_privacy)
    public VBCheckBox checkBoxprivacy;
    @BindView(R.id.fbButtonLogin)
    public FacebookButtonLogin facebookButton;
    @BindView(R.id.customFieldsDisplay)
    public LinearLayout customFieldsDisplay;
    /**
     * Set by the settings listener when the response asks for privacy consent and the API version
     * is at least 500; setEnabledAll uses it to show the privacy checkbox, and onClickSubmit
     * blocks submission while that checkbox is unchecked.
     */
    private boolean willprivacyRequire = false;
    /**
     * Becomes true only after the post-registration login succeeds, after which a further submit
     * skips registration and only repeats the avatar compress and upload.
     */
    private boolean isLogined = false;

    /**
     * Becomes true only when a server date check succeeds; validate refuses to submit until then,
     * and nothing shown sets it back to false.
     */
    private boolean dobSelection = false;

    /**
     * Divider shown under the custom fields, kept so it can be removed on reload.
     */
    private View customFieldsDivider;

    /**
     * Holds, in display order, the description TextView and the input view for each generated
     * field; buildCustomProfileFields reads values back from it, and the plain TextViews match
     * none of its instanceof branches, so they are skipped.
     */
    private ArrayList<View> customFields = new ArrayList<View>();
    /**
     * Birth-date parts as last chosen; mMonth is 1-based, so the defaults open the picker on 1
     * January 1990 once converted back to a 0-based month.
     */
    private int mYear = 1990;
    private int mMonth = 1, mDay = 1;
    /**
     * isCheckingDate keeps date checks from overlapping; isUserAgeUnder13 is set only by the
     * under-13 error of a date check and cleared by a successful one.
     */
    private boolean isUserAgeUnder13 = false, isCheckingDate = false;

    /**
     * Rebuilt from the version field's options every time the version dialog opens.
     */
    private ArrayList<MenuItem> listAppVersion = new ArrayList<>();
    /**
     * The settings field whose title equals the version constant; once selectAppVersion has found
     * it, onClickSubmit appends it to the submitted fields.
     */
    private CustomProfileField customProfileFieldAppVersion = null;
    private FacebookUtils facebookUtils;
    /**
     * Both listeners are registered in onResume and removed in onPause.
     */
    private final FbAPIsAuthListener fbAuthListener = new FbAPIsAuthListener();
    private final FbAPIsLogoutListener fbLogoutListener = new FbAPIsLogoutListener();
    /**
     * Last settings response that carried custom profile fields; read for the rules text, the
     * COPPA mode and the version field.
     */
    private RegisterResponse regResponse;
    /**
     * Built once in onCreate with the settings listener and executed again by each reloadSettings
     * call.
     */
    private ServerRequest<?> registerServerRequest;
    private IServerRequest.ServerRequestListener<RegisterResponse> registerServerRequestListener;
    /**
     * Replaced with a new dialog before each upload attempt and dismissed by the upload callbacks.
     */
    private ProgressDialog profileUploader;

    /**
     * Title that marks the custom field shown through the separate version picker instead of as a
     * generated input.
     */
    private static final String IXVETEC_VERSION = "ixveTec Version";
    /**
     * The character classes list lowercase letters and the case-insensitive flag is set, so an
     * address with uppercase letters also matches.
     */
    private Pattern email = Pattern.compile("[a-z0-9!#$%&'*+/=?^_`{|}~-]+(?:\\.[a-z0-9!#$%&'*+/=?^_`{|}~-]+)*@(?:[a-z0-9](?:[a-z0-9-]*[a-z0-9])?\\.)+[a-z0-9](?:[a-z0-9-]*[a-z0-9])?", Pattern.CASE_INSENSITIVE);


    /**
     * Setup order matters: views are bound first, the form is disabled and a spinner shown, and
     * the settings request is built before the token renewal whose success triggers it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.register);
        ButterKnife.bind(this);

        password.setTypeface(Typeface.DEFAULT);
        confirmPassword.setTypeface(Typeface.DEFAULT);

        facebookUtils = FacebookUtils.getInstance();

        final Facebook facebook = facebookUtils.get();
        // The Facebook button starts authorization itself and its result comes back through
        // onActivityResult under AUTHORIZE_ACTIVITY_RESULT_CODE.
        facebookButton.init(this, AUTHORIZE_ACTIVITY_RESULT_CODE, facebook, FacebookUtils.PERMISSIONS);
        // Minimum height is 7 percent of the screen height.
        facebookButton.setMinHeight(Screen.getScreen().percentHeight(7));

        // Inputs stay disabled until settings load; only the settings listener or getPrivacyUrl
        // enable them again.
        setEnabledAll(false);
        showModalCircleDialog();
        // The listener is created before the request is built because the builder receives it.
        registerServerRequestListener = createRegisterServerRequestListener();
        registerServerRequest = ServicesManager.getServerRequestBuilder().buildRegisterServerRequest(registerServerRequestListener);

        // Settings are requested only after the token renewal succeeds; on error or cancel the
        // spinner is hidden and the form stays disabled.
        ServicesManager.getAuthenticator().renewAccessToken(new IAuthenticator.AuthenticatorListener() {

            @Override
            public void onSuccess() {
                hideModalCircleDialog();
                reloadSettings();
                // A session that is already valid at start triggers the link check right away
                // instead of waiting for an auth event.
                if (facebook.isSessionValid()) {
                    checkFacebookLink();
                }
            }

            @Override
            public void onError(AppError error) {
                hideModalCircleDialog();
                showDialog(error);
            }

            @Override
            public void onCanceled() {
                hideModalCircleDialog();
            }
        });

        toolbar.simpleArrowClick(this);
        toolbar.setOnSubmitClickListener(view -> onClickSubmit(view));
        password.canShowPassword(password);
        confirmPassword.canShowPassword(confirmPassword);
        acceptRules.setOnCheckedChangeListener(this);
        // Tapping the avatar asks for storage and camera permissions; allPermissionForPickAvatar
        // opens the cropper once they are granted and reports which were refused otherwise.
        profileImage.setOnClickListener(view -> {
            closeKeyboard();
            TedPermission
                    .with(this)
                    .setPermissionListener(allPermissionForPickAvatar).setRationaleMessage(R.string.permission_for_read_write_storage_and_camera)
                    .setPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA)
                    .check();
        });
        isLogined = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Facebook session events are received only while resumed, as on Login.
        SessionEvents.addAuthListener(fbAuthListener);
        SessionEvents.addLogoutListener(fbLogoutListener);
        // Refreshes the button from the current session, which may have changed while the screen
        // was paused.
        facebookButton.refresh(facebookUtils.get());
        // If the restored state differs from the current one, onCheckedChanged fires and writes
        // the same value back.
        acceptRules.setChecked(SharedPreferencesHelper.getBooleanPreference(this, FORUM_RULE_CHECK_STATE, false));
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Must mirror the registration in onResume so session events stop arriving while the
        // screen is in the background.
        SessionEvents.removeAuthListener(fbAuthListener);
        SessionEvents.removeLogoutListener(fbLogoutListener);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Dispatches by request code; codes other than the two handled here are ignored.
        switch (requestCode) {
            case AUTHORIZE_ACTIVITY_RESULT_CODE:
                facebookUtils.get().authorizeCallback(requestCode, resultCode, data);
                break;
            case CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE:
                // The crop result is read before the result code is checked; only RESULT_OK and
                // the crop error code are acted on, so a cancelled crop leaves the avatar
                // unchanged.
                CropImage.ActivityResult result = CropImage.getActivityResult(data);
                if (resultCode == android.app.Activity.RESULT_OK) {
                    Uri resultUri = result.getUri();
                    profileImage.refesh(resultUri);
                } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                    Exception error = result.getError();
                    showDialog(error.getMessage());
                }
                break;
            default:
                break;
        }
    }


    /**
     * Does nothing until settings have loaded; COPPA rules are shown when useCoppa is non-zero and
     * those rules are non-empty, otherwise the forum rules are shown.
     */
    @OnClick(R.id.register_rulesstatement)
    public void showRulesFrame() {
        closeKeyboard();
        if (regResponse != null) {

            String rules;
            if (regResponse.getUseCoppa() != 0 && !StringUtils.isEmpty(regResponse.getCoppaRules())) {
                rules = regResponse.getCoppaRules();
            } else {
                rules = regResponse.getForumRules();
            }

            Intent intent = new Intent(this, ForumRulesActivity.class);
            intent.putExtra(ForumRulesActivity.KEY_FORUM_RULE, rules);
            startActivity(intent);
        }
    }

    /**
     * Enables or disables the main inputs and also sets the privacy checkbox visibility from
     * willprivacyRequire, so that flag has to be updated before this is called; the avatar and the
     * generated field views are not touched here.
     */
    protected void setEnabledAll(boolean b) {
        password.setEnabled(b);
        confirmPassword.setEnabled(b);
        username.setEnabled(b);
        emailAddress.setEnabled(b);
        parentEmailAddress.setEnabled(b);
        dateOfBirth.setEnabled(b);
        rulesStatement.setEnabled(b);
        facebookButton.setEnabled(b);
        acceptRules.setEnabled(b);
        if (willprivacyRequire == true) {
            checkBoxprivacy.setVisibility(View.VISIBLE);
        } else {
            checkBoxprivacy.setVisibility(View.GONE);
        }
    }

    /**
     * The activity creates a managed dialog with onCreateDialog the first time its id is shown and
     * reuses it on later calls.
     */
    @OnClick(R.id.dob_select)
    public void showDatePickerDialog() {
        closeKeyboard();
        showDialog(DATE_DIALOG_ID);
    }

    /**
     * The spinner shown here is hidden by the settings listener, or by getPrivacyContent and
     * getPrivacyUrl on the privacy path.
     */
    private void reloadSettings() {
        showModalCircleDialog();
        registerServerRequest.asyncExecute();
    }

    /**
     * Applies a settings or date-check response; a response without custom fields keeps the
     * earlier regResponse and generated views and only updates the parent email visibility.
     */
    private void onSettingsUpdated(final RegisterResponse onSettingsUpdatedAuxiliar) {
        if (onSettingsUpdatedAuxiliar.getCustomProfileFields() != null) {
            this.regResponse = onSettingsUpdatedAuxiliar;

            // Removes the previous views first, since this runs after the initial load and again
            // after each date check and would otherwise add duplicates.
            for (View v : customFields) {
                customFieldsDisplay.removeView(v);
            }
            customFields.clear();
            customFieldsDisplay.removeView(customFieldsDivider);

            boolean customFieldEnable = false;
            // Each field except the version one gets a description label followed by its input;
            // the version field only reveals the separate version row.
            for (CustomProfileField f : onSettingsUpdatedAuxiliar.getCustomProfileFields()) {
                if (!f.getTitle().equals(IXVETEC_VERSION)) {
                    TextView titleCustomField = new TextView(this);
                    titleCustomField.setText(f.getDescription());
                    titleCustomField.setPadding(0, Screen.getScreen().percentHeight(1), 0, Screen.getScreen().percentHeight(1));
                    titleCustomField.setTextColor(Color.BLACK);
                    titleCustomField.setTextSize(Screen.getScreen(this).fontSize(16.0f));
                    customFields.add(titleCustomField);
                    customFieldsDisplay.addView(titleCustomField);

                    View customFieldView = getViewFromProfileField(f);
                    customFields.add(customFieldView);
                    customFieldsDisplay.addView(customFieldView);
                    customFieldEnable = true;
                } else {
                    relativeLayoutVersion.setVisibility(View.VISIBLE);
                }
            }
            // The divider is added only when at least one field other than the version field was
            // added.
            if (customFieldEnable) {
                customFieldsDivider = LayoutInflater.from(this).inflate(R.layout.divider, customFieldsDisplay, false);
                customFieldsDisplay.addView(customFieldsDivider);
            }
        }
        // The parent email input is shown only for useCoppa 1; values 0 and 2 hide it, and
        // validate asks for a parent email only while the input is visible.
        if (onSettingsUpdatedAuxiliar.getUseCoppa() == 1) {
            parentEmailAddress.setVisibility(View.VISIBLE);
        } else {
            parentEmailAddress.setVisibility(View.GONE);
        }
    }


    /**
     * Tag register_custom_profile_field_0 holds the profile field name on each field container and
     * the option key on each checkbox or radio; tag register_custom_profile_field_1 holds the type
     * string that buildCustomProfileFields switches on; unlisted types return null.
     */
    private View getViewFromProfileField(CustomProfileField f) {
        View view = null;
        if (f.getType().equals("checkbox")) {
            LinearLayout layout = new LinearLayout(this);
            layout.setOrientation(LinearLayout.VERTICAL);
            layout.setTag(R.id.register_custom_profile_field_0, f.getProfilefieldname());
            layout.setTag(R.id.register_custom_profile_field_1, "checkbox");

            LinearLayout checkLayout = new LinearLayout(this);
            checkLayout.setOrientation(LinearLayout.VERTICAL);
            for (CustomProfileField.OptionData d : f.getOptions()) {
                CheckBox check = new CheckBox(this);
                check.setText(d.getValue());
                check.setChecked(d.isSelected());
                check.setButtonTintList(getResources().getColorStateList(R.color.button_tint));
                check.setTag(R.id.register_custom_profile_field_0, d.getKey());
                check.setOnClickListener(view1 -> closeKeyboard());
                checkLayout.addView(check);
            }
            VBTextView text = new VBTextView(this);
            text.setTextSize(Screen.getScreen().fontSize(14.0f));
            text.setText(f.getTitle());
            // The label has to be child 0 and the option group child 1, because
            // buildCustomProfileFields fetches the group with getChildAt(1).
            layout.addView(text);
            layout.addView(checkLayout);
            layout.setPadding(0, 0, 0, Screen.getScreen().percentHeight(0.5f));
            view = layout;
        } else if (f.getType().equals("input")) {
            VBMaterialEditText edit = new VBMaterialEditText(this);
            edit.setTextSize(Screen.getScreen().fontSize(16.0f));
            edit.removeCursor(edit);
            edit.setTag(R.id.register_custom_profile_field_0, f.getProfilefieldname());
            edit.setTag(R.id.register_custom_profile_field_1, "input");
            edit.setHint(f.getTitle());
            view = edit;
        } else if (f.getType().equals("radio")) {
            LinearLayout layout = new LinearLayout(this);
            layout.setOrientation(LinearLayout.VERTICAL);
            layout.setTag(R.id.register_custom_profile_field_0, f.getProfilefieldname());
            layout.setTag(R.id.register_custom_profile_field_1, "radio");
            RadioGroup radios = new RadioGroup(this);
            radios.setOrientation(RadioGroup.VERTICAL);
            // Radio ids start at the absolute value of the truncated clock and go up by one per
            // option, for example 5, 6 and 7 for three options when the cast gives -5.
            int id = Math.abs((int) System.currentTimeMillis());
            int selected = -1;
            for (CustomProfileField.OptionData d : f.getOptions()) {
                RadioButton radio = new RadioButton(this);
                radio.setId(id++);
                radio.setButtonTintList(getResources().getColorStateList(R.color.button_tint));
                radio.setText(d.getValue());
                if (d.isSelected()) {
                    selected = radio.getId();
                }
                radio.setOnClickListener(view13 -> closeKeyboard());
                radio.setTag(R.id.register_custom_profile_field_0, d.getKey());
                radios.addView(radio);
            }
            // When no option is preselected, selected stays -1 and check(-1) leaves the group with
            // nothing checked.
            radios.check(selected);

            VBTextView text = new VBTextView(this);
            text.setTextSize(Screen.getScreen().fontSize(14.0f));
            text.setText(f.getTitle());
            layout.addView(text);
            layout.addView(radios);
            layout.setPadding(0, 0, 0, Screen.getScreen().percentHeight(0.5f));
            view = layout;
        } else if (f.getType().equals("select")) {
            // Only the option values go into the adapter, so on submit the field is identified by
            // its selected position rather than by an option key.
            Spinner s = new Spinner(this);
            s.setTag(R.id.register_custom_profile_field_0, f.getProfilefieldname());
            s.setTag(R.id.register_custom_profile_field_1, "select");
            s.setPrompt(f.getTitle());
            ArrayAdapter<CharSequence> adapter = new ArrayAdapter<>(this, R.layout.register_spinner_item);
            for (CustomProfileField.OptionData data : f.getOptions()) {
                adapter.add(data.getValue());
            }
            s.setPadding(Screen.getScreen().percentWidth(1), 0, 0, 0);
            s.setAdapter(adapter);
            // Starts on the first option, so a select field always submits a choice unless nothing
            // is selected.
            s.setSelection(0);
            s.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                    closeKeyboard();
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                    closeKeyboard();
                }
            });

            view = s;
        } else if (f.getType().equals("select_multiple")) {
            LinearLayout layout = new LinearLayout(this);
            layout.setOrientation(LinearLayout.VERTICAL);
            layout.setTag(R.id.register_custom_profile_field_0, f.getProfilefieldname());
            layout.setTag(R.id.register_custom_profile_field_1, "select_multiple");
            LinearLayout checkLayout = new LinearLayout(this);
            checkLayout.setOrientation(LinearLayout.VERTICAL);
            for (CustomProfileField.OptionData d : f.getOptions()) {
                CheckBox check = new CheckBox(this);
                check.setText(d.getValue());
                check.setButtonTintList(getResources().getColorStateList(R.color.button_tint));
                check.setChecked(d.isSelected());
                check.setTag(R.id.register_custom_profile_field_0, d.getKey());
                check.setOnClickListener(view12 -> closeKeyboard());
                checkLayout.addView(check);
            }
            VBTextView text = new VBTextView(this);
            text.setTextSize(Screen.getScreen().fontSize(14.0f));
            text.setText(f.getTitle());
            layout.addView(text);
            layout.addView(checkLayout);
            layout.setPadding(0, 0, 0, Screen.getScreen().percentHeight(0.5f));
            view = layout;
        } else if (f.getType().equals("textarea")) {
            VBMaterialEditText edit = new VBMaterialEditText(this);
            edit.setTextSize(Screen.getScreen().fontSize(16.0f));
            edit.removeCursor(edit);
            edit.setTag(R.id.register_custom_profile_field_0, f.getProfilefieldname());
            edit.setTag(R.id.register_custom_profile_field_1, "textarea");
            edit.setHint(f.getTitle());
            edit.setMinLines(4);
            edit.setGravity(Gravity.TOP);
            view = edit;
        }
        return view;
    }

    /**
     * When privacy consent is required, applying the settings and enabling the form are deferred
     * until the phrase and URL requests finish, and the spinner stays visible meanwhile.
     */
    private IServerRequest.ServerRequestListener<RegisterResponse> createRegisterServerRequestListener() {
        return new IServerRequest.ServerRequestListener<RegisterResponse>() {
            @Override
            public void onServerRequestSuccess(RegisterResponse response) {
                // For example, a response asking for privacy from a server with API version 499
                // takes the else branch: the flag is cleared, the checkbox hidden and the form
                // enabled at once.
                if (response.isPrivacy() && ServicesManager.getAuthenticator().getConfigurationInfo().getApiversion() >= 500) {
                    willprivacyRequire = true;
                    getPrivacyContent(response);
                } else {
                    willprivacyRequire = false;
                    onSettingsUpdated(response);
                    setEnabledAll(true);
                    hideModalCircleDialog();
                }
            }

            @Override
            public void onServerRequestError(AppError error) {
                hideModalCircleDialog();
                showDialog(error);
            }

            @Override
            public void onServerRequestCanceled() {
                hideModalCircleDialog();
            }
        };
    }

    /**
     * Builds the dialog for each managed dialog id; ids that are neither the Facebook-link string
     * resource nor DATE_DIALOG_ID go to DialogHelper.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog = null;
        switch (id) {
            case R.string.register_dialog_facebook_already_linked:
                // Yes goes home and closes this screen; No copies the Facebook details into the
                // form and logs out the app session so a new account can be registered.
                DialogInterface.OnClickListener dialogClickListener = (dialog1, which) -> {
                    if (which == DialogInterface.BUTTON_POSITIVE) {
                        goToHome();
                        finish();
                    } else if (which == DialogInterface.BUTTON_NEGATIVE) {
                        fillFbUserDetails();
                        doLogout();
                    }
                };

                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setIcon(android.R.drawable.ic_dialog_info);
                builder.setMessage(getString(R.string.register_dialog_facebook_already_linked, getString(R.string.app_name)))
                        .setPositiveButton(R.string.dialog_yes_button_text, dialogClickListener)
                        .setNegativeButton(R.string.dialog_no_button_text, dialogClickListener);
                dialog = builder.create();
                break;
            case DATE_DIALOG_ID:
                // Years before 1905 are clamped to 1905 and the month turned 1-based; the text has
                // no zero padding, so picking 3 July 1904 (monthOfYear 6) shows "7-3-1905" before
                // the server check runs.
                dialog = new DatePickerDialog(this, (view, year, monthOfYear, dayOfMonth) -> {

                    mYear = year;
                    if (mYear < 1905) {
                        mYear = 1905;
                    }
                    mMonth = monthOfYear + 1;
                    mDay = dayOfMonth;

                    dateOfBirth.setText(new StringBuilder().append(mMonth).append("-").append(mDay).append("-").append(mYear));
                    doRegisterCheckDate();
                }, mYear, mMonth - 1, mDay);
                break;
            default:
                dialog = DialogHelper.onCreateDialog(this, id);
                break;
        }
        return dialog;
    }

    /**
     * A call that arrives while a check is in flight is dropped; every callback clears
     * isCheckingDate so the next date choice can check again.
     */
    private synchronized void doRegisterCheckDate() {
        if (!isCheckingDate) {
            isCheckingDate = true;
            showModalCircleDialog();

            ServicesManager.getServerRequestBuilder().buildRegisterCheckDateServerRequest(mMonth, mDay, mYear, new IServerRequest.ServerRequestListener<RegisterResponse>() {
                @Override
                public void onServerRequestSuccess(RegisterResponse response) {
                    isUserAgeUnder13 = false;
                    isCheckingDate = false;
                    dobSelection = true;
                    dobSelectError.setVisibility(View.GONE);
                    dobDivider.setBackgroundColor(getResources().getColor(R.color.devider));
                    onSettingsUpdated(response);
                    hideModalCircleDialog();
                }

                @Override
                public void onServerRequestError(AppError error) {
                    isCheckingDate = false;
                    hideModalCircleDialog();
                    if (error.getCode().contains(ErrorCodes.REGISTRATION_UNDER_13_DENIED)) {
                        isUserAgeUnder13 = true;
                        showDialog(R.string.register_must_be_13_and_above);
                    } else if (!error.getCode().contains(ErrorCodes.UNEXPECTED_SERVER_RESPONSE_ERROR_CODE))
                        showDialog(error);
                }

                @Override
                public void onServerRequestCanceled() {
                    isCheckingDate = false;
                    hideModalCircleDialog();
                }

            }).asyncExecute();
        }
    }

    /**
     * Persists every change of the rules checkbox so onResume can restore it.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        SharedPreferencesHelper.setPreference(this, FORUM_RULE_CHECK_STATE, isChecked);
    }

    /**
     * Copies the Facebook name, email and birth date into the form; the date is checked on the
     * server only in COPPA mode 2, so in other modes dobSelection stays unset until a date is
     * picked in the dialog.
     */
    private void fillFbUserDetails() {
        username.setText(facebookUtils.getName());
        emailAddress.setText(facebookUtils.getEmail());

        if (facebookUtils.getBirthdate() != null) {
            Calendar birthday = GregorianCalendar.getInstance();
            birthday.setTime(facebookUtils.getBirthdate());
            birthday.getTimeInMillis();
            // Calendar.MONTH is 0-based, so 1 is added to match mMonth.
            mMonth = birthday.get(Calendar.MONTH) + 1;
            mDay = birthday.get(Calendar.DAY_OF_MONTH);
            mYear = birthday.get(Calendar.YEAR);

            dateOfBirth.setText(new StringBuilder().append(mMonth).append("-").append(mDay).append("-").append(mYear));

            if ((regResponse != null) && (regResponse.getUseCoppa() == 2)) {
                doRegisterCheckDate();
            }
        }
    }

    /**
     * Loads the Facebook user details first, since the login attempt and the prefill both use
     * them.
     */
    private void checkFacebookLink() {
        facebookUtils.getFbUserDetails(new BaseRequestListener() {
            @Override
            public void onComplete(String response, Object state) {
                doVbLoginFacebook();
            }
        });
    }

    /**
     * Logs out only when an app session exists; the spinner is shown before that check and hidden
     * by the logout callbacks.
     */
    private void doLogout() {
        IAuthenticator authenticator = ServicesManager.getAuthenticator();
        showModalCircleDialog();
        if (authenticator.isUserLogged()) {
            authenticator.logout(new IAuthenticator.AuthenticatorListener() {
                @Override
                public void onSuccess() {
                    facebookButton.displaySignOut();
                    hideModalCircleDialog();
                }

                @Override
                public void onError(AppError error) {
                    showDialog(error);
                    hideModalCircleDialog();
                }

                @Override
                public void onCanceled() {
                    hideModalCircleDialog();
                }
            });
        }
    }

    /**
     * A successful app login with the Facebook signed request means the account is already linked,
     * so the choice dialog is shown; an error is taken as not linked and the form is prefilled.
     */
    private void doVbLoginFacebook() {
        showModalCircleDialog();
        String signedRequest = facebookUtils.getSignedRequest();
        ServicesManager.getAuthenticator().loginFacebook(new IAuthenticator.AuthenticatorListener() {
            @Override
            public void onSuccess() {
                hideModalCircleDialog();
                showDialog(R.string.register_dialog_facebook_already_linked);
            }

            @Override
            public void onError(AppError error) {
                hideModalCircleDialog();
                fillFbUserDetails();
            }

            @Override
            public void onCanceled() {
                hideModalCircleDialog();
            }
        }, signedRequest);
    }

    /**
     * Needs loaded settings; the last field whose title matches the version constant is kept, and
     * its options are offered as key and value menu items.
     */
    @OnClick(R.id.tv_version)
    public void selectAppVersion() {
        //Using RadioButton Dialog for AppVersion
        closeKeyboard();
        if (regResponse != null) {
            for (CustomProfileField field : regResponse.getCustomProfileFields()) {
                if (field.getTitle().equals(IXVETEC_VERSION)) {
                    customProfileFieldAppVersion = field;
                }
            }
            listAppVersion.clear();
            if (customProfileFieldAppVersion != null) {
                for (CustomProfileField.OptionData option : customProfileFieldAppVersion.getOptions()) {
                    listAppVersion.add(new MenuItem(option.getKey(), option.getValue()));
                }
            }
            DialogHelper.buildRadioOptionDialog(this, customProfileFieldAppVersion.getTitle(), listAppVersion, new OnSubmitOptionDialogListener<Object>() {
                @Override
                public void onAccept(Object o) {
                    if (o instanceof MenuItem) {
                        MenuItem menuItem = (MenuItem) o;
                        versionApp.setText(menuItem.getValue());
                        versionApp.requestFocus();

                        // On accept, the field's options are replaced by a single option built
                        // from the chosen item's value and id marked selected, and its profile
                        // field name is set before submit appends it.
                        CustomProfileField.OptionData optionDataAppversion = customProfileFieldAppVersion
                                .new OptionData(menuItem.getValue(), menuItem.getId(), true);
                        customProfileFieldAppVersion.setProfilefieldname("field6");
                        customProfileFieldAppVersion.setOptions(Arrays.asList(optionDataAppversion));
                    }
                }

                @Override
                public void onDecline() {
                }
            });
        }

    }

    /**
     * First of two chained requests on the privacy path; fetches the consent phrase and hands it
     * to getPrivacyUrl, and on error or cancel the form stays disabled.
     */
    private void getPrivacyContent(RegisterResponse response) {
        ServicesManager.getServerRequestBuilder().buildGetPhraseServerRequest("privacyconsent_terms", new IServerRequest.ServerRequestListener<Phrase>() {
            @Override
            public void onServerRequestSuccess(Phrase data) {
                getPrivacyUrl(response, data);
            }

            @Override
            public void onServerRequestError(AppError error) {
                hideModalCircleDialog();
                showDialog(error);
            }

            @Override
            public void onServerRequestCanceled() {
                hideModalCircleDialog();
            }
        }).asyncExecute();
    }

    /**
     * Fetches the privacy URL and formats the phrase with it; LinkMovementMethod makes the links
     * in the checkbox text clickable, and only then are the settings applied and the form enabled.
     */
    private void getPrivacyUrl(RegisterResponse response, final Phrase phrase) {
        ServicesManager.getServerRequestBuilder().buildGetOptionFetchValue(new IServerRequest.ServerRequestListener<String>() {
            @Override
            public void onServerRequestSuccess(String privacyUrl) {
                onSettingsUpdated(response);
                checkBoxprivacy.setText(phrase.getPhrase(privacyUrl));
                checkBoxprivacy.setMovementMethod(LinkMovementMethod.getInstance());
                setEnabledAll(true);
                hideModalCircleDialog();
            }

            @Override
            public void onServerRequestError(AppError error) {
                hideModalCircleDialog();
                showDialog(error);
            }

            @Override
            public void onServerRequestCanceled() {
                hideModalCircleDialog();
            }
        }).asyncExecute();
    }

    /**
     * Clears earlier errors, then checks email, username, password, confirmation, match, birth
     * date and parent email in that order, marks only the first failure and focuses it.
     */
    private boolean validate(String inputEmail, String inputUsername, String inputPassword, String inputConfirmPassword, String inputParentEmail) {
        boolean validate = true;

        emailAddress.setError(null);
        username.setError(null);
        password.setError(null);
        confirmPassword.setError(null);
        parentEmailAddress.setError(null);

        dobSelectError.setVisibility(View.GONE);
        dobDivider.setBackgroundColor(getResources().getColor(R.color.devider));

        View willError = null;

        // A hidden email input counts as invalid, since the check requires it to be visible as
        // well as matching the pattern.
        boolean emailOk = emailAddress.getVisibility() == View.VISIBLE && email.matcher(inputEmail).matches();
        if (!emailOk) {
            emailAddress.setError(getResources().getString(R.string.register_dialog_emailinvalid));
            willError = emailAddress;
        } else if (StringUtils.isEmpty(inputUsername)) {
            username.setError(getResources().getString(R.string.register_dialog_usernamemissing));
            willError = username;
        } else if (StringUtils.isEmpty(inputPassword)) {
            password.setError(getResources().getString(R.string.register_dialog_passwordmissing));
            willError = password;
        } else if (StringUtils.isEmpty(inputConfirmPassword)) {
            confirmPassword.setError(getResources().getString(R.string.register_dialog_passwordmissing));
            willError = confirmPassword;
        } else if (!inputPassword.equals(inputConfirmPassword)) {
            password.setError(getResources().getString(R.string.register_dialog_passwordmismatch));
            confirmPassword.setError(getResources().getString(R.string.register_dialog_passwordmismatch));
            willError = confirmPassword;
        } else if (!dobSelection) {
            dobSelectError.setVisibility(View.VISIBLE);
            dobDivider.setBackgroundColor(getResources().getColor(R.color.edittext_error));
            willError = dateOfBirth;
        } else if (parentEmailAddress.getVisibility() != View.GONE && StringUtils.isEmpty(inputParentEmail)) {
            parentEmailAddress.setError(getResources().getString(R.string.register_dialog_emailinvalid));
            willError = parentEmailAddress;
        }

        if (willError != null) {
            willError.requestFocus();
            validate = false;
        }
        return validate;
    }

    /**
     * After a completed registration and login this only repeats the avatar upload; otherwise the
     * inputs are trimmed, so leading or trailing spaces in passwords are dropped too.
     */
    public void onClickSubmit(View v) {
        if (isLogined) {
            comPressUserAvatarForUpload();
        } else {
            String usernameS = username.getText().toString().trim();
            String passwordS = password.getText().toString().trim();
            String confirmPasswordS = confirmPassword.getText().toString().trim();
            String emailS = emailAddress.getText().toString().trim();
            String parentEmail = parentEmailAddress.getText().toString().trim();

            String facebookUserid = null;
            String facebookUsername = null;
            String signedRequest = null;

            // Facebook id, name and signed request are sent only with a valid session; otherwise
            // the request gets nulls.
            if (facebookUtils.get().isSessionValid()) {
                facebookUserid = facebookUtils.getUserid();
                facebookUsername = facebookUtils.getName();
                signedRequest = facebookUtils.getSignedRequest();
            }

            if (validate(emailS, usernameS, passwordS, confirmPasswordS, parentEmail)) {
                // The under-13 flag blocks submission only in COPPA mode 2; in other modes an
                // under-13 rejection comes back from the server and is handled by the add-member
                // listener.
                if ((regResponse != null) && (regResponse.getUseCoppa() == 2) && isUserAgeUnder13) {
                    showDialog(R.string.register_must_be_13_and_above);
                } else if (!acceptRules.isChecked()) {
                    showDialog(R.string.register_dialog_acceptrules);
                } else {
                    closeKeyboard();
                    showModalCircleDialog();

                    // The version field is appended after the generated fields whenever the
                    // version dialog has been opened and found it.
                    List<CustomProfileField> fields = buildCustomProfileFields();
                    if (customProfileFieldAppVersion != null) {
                        fields.add(customProfileFieldAppVersion);
                    }
                    // The spinner is already showing at this point, so it is hidden before the
                    // privacy warning.
                    if (checkBoxprivacy.isChecked() == false && willprivacyRequire == true) {
                        hideModalCircleDialog();
                        showDialog(R.string.register_privacy_checkbox_warning);
                    } else {
                        showInderterminateProgressBar();
                        ServicesManager.getServerRequestBuilder().buildRegisterAddMemberServerRequest(usernameS, emailS, passwordS, mMonth, mDay, mYear, parentEmail, facebookUserid, facebookUsername, signedRequest, fields, willprivacyRequire, createRegisterAddMemberServerRequestListener()).asyncExecute();
                        // The consent preference is stored with value 1 as soon as the request
                        // starts, before its result is known.
                        if (willprivacyRequire) {
                            SharedPreferencesHelper.setPreference(this, "privacy_consent", 1);
                        }
                    }
                }
            }
        }
    }

    /**
     * Three response strings count as success: moderation and email confirmation show a toast and
     * close the screen, while "registration_complete" logs in with the trimmed values read again
     * from the inputs.
     */
    private IServerRequest.ServerRequestListener<RegisterAddMemberResponse> createRegisterAddMemberServerRequestListener() {
        return new IServerRequest.ServerRequestListener<RegisterAddMemberResponse>() {
            @Override
            public void onServerRequestSuccess(RegisterAddMemberResponse data) {
                if ("moderateuser".equals(data.getResponse())) {
                    hideModalCircleDialog();
                    showToast(R.string.register_dialog_success_moderate, () -> finish());
                } else if ("registeremail".equals(data.getResponse())) {
                    hideModalCircleDialog();
                    showToast(R.string.register_dialog_success_email, () -> finish());
                } else if ("registration_complete".equals(data.getResponse())) {
                    doLogin(username.getText().toString().trim(), password.getText().toString().trim());
                } else {
                    hideModalCircleDialog();
                    showDialog(new AppError(ErrorCodes.UNEXPECTED_SERVER_RESPONSE_ERROR_CODE));
                }
            }

            @Override
            public void onServerRequestError(AppError error) {
                hideModalCircleDialog();
                // Error codes are matched by substring in this order and the first match decides
                // the message.
                if (error.getCode().contains("usernametaken")) {
                    showDialog(getString(R.string.register_user_name_taken));
                } else if (error.getCode().contains(ErrorCodes.REQUIRED_FIELD_X_MISSING_OR_INVALID)) {
                    showDialog(getString(R.string.register_field_missing, error.getExtra()));
                } else if (error.getCode().contains("invalid_username_specified_minlength_x")) {
                    hideModalCircleDialog();
                    showDialog(getString(R.string.invalid_username_too_short));
                } else if (error.getCode().contains("invalid_username_specified_maxlength_x")) {
                    hideModalCircleDialog();
                    showDialog(getString(R.string.invalid_username_too_long));
                } else if (error.getCode().contains(ErrorCodes.FIELD_MISSING_PARENT_EMAIL)) {
                    hideModalCircleDialog();
                    showDialog(getString(R.string.register_field_missing, getString(R.string.register_parentemail)));
                } else if (error.getCode().contains(ErrorCodes.REGISTRATION_UNDER_13_DENIED)) {
                    hideModalCircleDialog();
                    showDialog(getString(R.string.register_must_be_13_and_above));
                } else if (error.getCode().contains("emailtaken")) {
                    showDialog(R.string.register_email_taken);
                } else {
                    showDialog(error);
                }
            }

            @Override
            public void onServerRequestCanceled() {
                hideModalCircleDialog();
            }
        };
    }

    /**
     * Once permissions are granted the crop activity starts with guidelines on, and its result
     * arrives in onActivityResult under CROP_IMAGE_ACTIVITY_REQUEST_CODE.
     */
    PermissionListener allPermissionForPickAvatar = new PermissionListener() {
        @Override
        public void onPermissionGranted() {
            CropImage.activity().setGuidelines(CropImageView.Guidelines.ON)
                    .start(Register.this);
        }

        @Override
        public void onPermissionDenied(ArrayList<String> deniedPermissions) {
            showPermissionDenied(deniedPermissions);
        }
    };


    /**
     * Opens a progress dialog, compresses the avatar at the profile image path to PNG and uploads
     * the temporary file that the callback returns with its length.
     */
    private void comPressUserAvatarForUpload() {
        profileUploader = DialogHelper.createProgressDialog(this, R.string.progress_dialog_loading_message, false);
        final String path = profileImage.getPath();
        FileUtils.doPNGCompress(path, (pathTemp, length) -> uploadAvatar(pathTemp, length));
    }


    /**
     * Progress is transferredBytes * 100 / length in long arithmetic before the int cast, for
     * example 512000 of 2048000 bytes gives 25; a length of 0 skips the update and so avoids
     * dividing by zero.
     */
    private void uploadAvatar(final String pathTemp, final long length) {
        ServicesManager.getServerRequestBuilder()
                .buildProfileUpdateAvatarRequest(pathTemp, new IServerRequest.UploadServerRequestListener<Boolean>() {
                    @Override
                    public void onPostFileTransferredChanged(long transferredBytes) {
                        if (length > 0) {
                            profileUploader.setProgress((int) ((transferredBytes * 100) / length));
                            profileUploader.setSecondaryProgress((int) ((transferredBytes * 100) / length));
                        }
                    }

                    @Override
                    public void onServerRequestSuccess(Boolean data) {
                        // The temporary compressed file is deleted only after a successful upload.
                        profileUploader.dismiss();
                        new File(pathTemp).delete();
                        showToast(R.string.register_dialog_success, () -> goToHome());
                    }

                    @Override
                    public void onServerRequestError(AppError error) {
                        profileUploader.dismiss();
                        hideModalCircleDialog();
                        // The accept callback shows success and goes home without the avatar,
                        // while the decline callback opens a new progress dialog and uploads the
                        // same temporary file again.
                        DialogHelper.buildOptionDialog(Register.this, getResources().getString(R.string.uploader), getResources().getString(R.string.upload_avatar_error), getResources().getString(R.string.retry), getResources().getString(R.string.skip), new OnOptionSubmitListener() {
                            @Override
                            public void onAccept() {
                                showToast(R.string.register_dialog_success, () -> goToHome());
                            }

                            @Override
                            public void onDecline() {
                                profileUploader = DialogHelper.createProgressDialog(Register.this, R.string.progress_dialog_loading_message, false);
                                uploadAvatar(pathTemp, length);
                            }
                        });
                    }

                    @Override
                    public void onServerRequestCanceled() {
                        profileUploader.dismiss();
                    }
                }).asyncExecute();
    }

    /**
     * Reads the generated views back into fields using the type tag; checkbox and multi-select
     * fields are always added, with one option per checked box, while radio, text and select
     * fields are added only when something is chosen or typed.
     */
    private List<CustomProfileField> buildCustomProfileFields() {
        List<CustomProfileField> fields = new ArrayList<CustomProfileField>();
        for (View view : customFields) {
            String type = (String) view.getTag(R.id.register_custom_profile_field_1);
            if (view instanceof LinearLayout) {
                if (type.equals("checkbox") || type.equals("select_multiple")) {
                    CustomProfileField field = new CustomProfileField();
                    field.setType(type);
                    LinearLayout linearLayout = (LinearLayout) view;
                    field.setProfilefieldname((String) linearLayout.getTag(R.id.register_custom_profile_field_0));
                    LinearLayout checkboxLayout = (LinearLayout) linearLayout.getChildAt(1);
                    ArrayList<CustomProfileField.OptionData> optiones = new ArrayList<CustomProfileField.OptionData>();
                    for (int i = 0; i < checkboxLayout.getChildCount(); i++) {
                        CheckBox box = (CheckBox) checkboxLayout.getChildAt(i);
                        if (box.isChecked()) {
                            // Each checked box becomes an option with an empty value and the key
                            // from its tag, which has to be an Integer for this cast.
                            optiones.add(field.new OptionData("", (Integer) box.getTag(R.id.register_custom_profile_field_0), true));
                        }
                    }
                    field.setOptions(optiones);
                    fields.add(field);
                } else if (type.equals("radio")) {
                    CustomProfileField field = new CustomProfileField();
                    field.setType(type);
                    LinearLayout linearLayout = (LinearLayout) view;
                    field.setProfilefieldname((String) linearLayout.getTag(R.id.register_custom_profile_field_0));
                    RadioGroup radioGroup = (RadioGroup) linearLayout.getChildAt(1);
                    // A radio field with no checked button is left out of the submission entirely.
                    if (radioGroup.getCheckedRadioButtonId() != View.NO_ID) {
                        // The button is found within its own group, so its generated id need only
                        // be unique in that group.
                        RadioButton button = (RadioButton) radioGroup.findViewById(radioGroup.getCheckedRadioButtonId());
                        CustomProfileField.OptionData data = field.new OptionData("", ((Integer) button.getTag(R.id.register_custom_profile_field_0)).intValue(), true);
                        field.setOptions(Arrays.asList(data));
                        fields.add(field);
                    }
                }
            } else if (view instanceof EditText) {
                CustomProfileField field = new CustomProfileField();
                field.setType(type);
                EditText t = (EditText) view;
                // Empty text is skipped, so an untouched input or textarea sends nothing.
                if (!t.getText().toString().equals("")) {
                    field.setCurrentvalue(t.getText().toString());
                    field.setProfilefieldname((String) t.getTag(R.id.register_custom_profile_field_0));
                    fields.add(field);
                }
            } else if (view instanceof Spinner) {
                CustomProfileField field = new CustomProfileField();
                field.setType(type);
                Spinner s = (Spinner) view;
                if (s.getSelectedView() != null) {
                    // The position matches the option order because the adapter was filled in that
                    // order; the option value here carries the field name from the tag.
                    CustomProfileField.OptionData data = field.new OptionData((String) s.getTag(R.id.register_custom_profile_field_0), s.getSelectedItemPosition(), true);
                    field.setOptions(Arrays.asList(data));
                    field.setProfilefieldname((String) s.getTag(R.id.register_custom_profile_field_0));
                    fields.add(field);
                }
            }
        }
        return fields;
    }

    /**
     * A successful login sets isLogined, so a submit after a failed avatar upload does not
     * register again; the avatar is uploaded only when the profile image has a path.
     */
    protected void doLogin(String username, String password) {
        IAuthenticator auth = ServicesManager.getAuthenticator();
        auth.login(new IAuthenticator.AuthenticatorListener() {
            @Override
            public void onSuccess() {
                isLogined = true;
                hideModalCircleDialog();
                if (profileImage.getPath() != null) {
                    comPressUserAvatarForUpload();
                } else {
                    showToast(R.string.register_dialog_success, () -> goToHome());
                }
            }

            @Override
            public void onError(AppError error) {
                showDialog(error);
                hideModalCircleDialog();
            }

            @Override
            public void onCanceled() {
                hideModalCircleDialog();
            }
        }, username, password);
    }

    /**
     * Opens the home activity; callers that also need this screen closed call finish themselves.
     */
    private void goToHome() {
        NavigationActivityHelper.startHomeActivityStreamDrawer(this);
    }

    /**
     * On Facebook logout the spinner is shown, then the app session is logged out as well.
     */
    private class FbAPIsLogoutListener implements SessionEvents.LogoutListener {
        public void onLogoutBegin() {
            showModalCircleDialog();
        }

        public void onLogoutFinish() {
            doLogout();
            hideModalCircleDialog();
        }
    }

    /**
     * Each new Facebook authorization repeats the link check; failures are ignored.
     */
    private class FbAPIsAuthListener implements SessionEvents.AuthListener {
        public void onAuthSucceed(Bundle values) {
            checkFacebookLink();
        }

        public void onAuthFail(String error) {
        }
    }

}

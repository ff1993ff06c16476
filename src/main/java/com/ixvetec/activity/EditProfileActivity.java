/*
 * Loads the user's profile from the server, turns each custom profile field into an input view,
 * and sends the edited values back on submit. onCreate starts the load request behind a modal
 * dialog. On success, onSettingsUpdated fills the parent email and rebuilds the dynamic views in
 * fields, then profileLoaded is set. Each field view stores its field name and type in two view
 * tags. buildCustomProfileFields reads those tags back to turn the views into CustomProfileField
 * objects for the update request. Submit is ignored until the profile has loaded, and a successful
 * update closes the activity.
 */
package com.ixvetec.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.ixvetec.R;
import com.ixvetec.error.AppError;
import com.ixvetec.model.beans.CustomProfileField;
import com.ixvetec.model.beans.EditProfileResponse;
import com.ixvetec.server.requests.IServerRequest;
import com.ixvetec.server.requests.apimethods.EditProfileServerRequest;
import com.ixvetec.util.ServicesManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class EditProfileActivity extends BaseActivity {

    private static final String TAG = EditProfileActivity.class.getSimpleName();

    /**
     * Built once in onCreate with a listener that feeds the response into onSettingsUpdated.
     */
    private EditProfileServerRequest editProfileServerRequest;
    private EditText parentEmailAddress;
    protected LinearLayout fields;
    /**
     * Holds every view added to fields by onSettingsUpdated, label TextViews and field views in
     * turn, so they can be removed on a later update and read back on submit.
     */
    private ArrayList<View> customFields = new ArrayList<>();
    /**
     * Becomes true only on a successful load; until then onClickSubmit returns at once.
     */
    private boolean profileLoaded = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Log.d(TAG, "onCreate() called");

        setContentView(R.layout.edit_profile);

        ((TextView) findViewById(R.id.title_text)).setText(R.string.profile_edit_profile_title);
        parentEmailAddress = (EditText) findViewById(R.id.register_parentemail);
        fields = (LinearLayout) findViewById(R.id.register_fields_container);

        this.editProfileServerRequest = ServicesManager
                .getServerRequestBuilder()
                .buildEditProfileServerRequest(createEditProfileServerRequestListener());

        // The dialog is shown before the async call, and each of the listener's three callbacks
        // hides it.
        showModalCircleDialog();
        this.editProfileServerRequest.asyncExecute();
    }

    private IServerRequest.ServerRequestListener<EditProfileResponse> createEditProfileServerRequestListener() {
        return new IServerRequest.ServerRequestListener<EditProfileResponse>() {

            @Override
            public void onServerRequestSuccess(EditProfileResponse editProfileResponse) {
                hideModalCircleDialog();
                onSettingsUpdated(editProfileResponse);
                // Set after the views are built, so a submit can only read a complete set of
                // fields.
                profileLoaded = true;
            }

            @Override
            public void onServerRequestError(AppError appError) {
                hideModalCircleDialog();
                // An error leaves profileLoaded false, so submitting stays disabled.
                showDialog(appError);
            }

            @Override
            public void onServerRequestCanceled() {
                hideModalCircleDialog();
            }

        };
    }

    private void onSettingsUpdated(EditProfileResponse response) {

        // A null parent email shows as an empty field instead of leaving older text in place.
        parentEmailAddress.setText(response.getParentEmail() != null ? response.getParentEmail() : "");

        // When the response has no custom fields, the views from a previous load stay as they are.
        if (response.getCustomProfileFields() != null) {

            // Old dynamic views are removed first so a repeated load does not duplicate fields.
            for (View v : customFields) {
                fields.removeView(v);
            }

            customFields.clear();

            for (CustomProfileField f : response.getCustomProfileFields()) {
                View v = getViewFromProfileField(f);
                // Unknown field types yield null and are skipped, label included.
                if (v == null) {
                    continue;
                }
                // The label has no type tag and is neither a LinearLayout, EditText nor Spinner,
                // so buildCustomProfileFields passes over it; the top padding is 8 pixels.
                TextView t = new TextView(this);
                t.setText(f.getDescription());
                t.setPadding(0, 8, 0, 0);
                customFields.add(t);
                fields.addView(t);
                customFields.add(v);
                fields.addView(v);
            }
        }

        // The parent email field shows only when getCoppaUser() is exactly 1.
        if (response.getCoppaUser() == 1) {
            parentEmailAddress.setVisibility(View.VISIBLE);
        } else {
            parentEmailAddress.setVisibility(View.GONE);
        }
    }

    /**
     * Maps the field type string to a view; the container or input gets the field name in tag _0
     * and the type in tag _1, and each option view gets its option key in tag _0. Types other than
     * the six listed return null.
     */
    private View getViewFromProfileField(CustomProfileField field) {
        View viewToReturn = null;
        if (field.getType().equals("checkbox")) {
            LinearLayout linearLayout = new LinearLayout(this);
            linearLayout.setOrientation(LinearLayout.VERTICAL);
            linearLayout.setTag(R.id.register_custom_profile_field_0, field.getProfilefieldname());
            linearLayout.setTag(R.id.register_custom_profile_field_1, "checkbox");
            LinearLayout checkboxLayout = new LinearLayout(this);
            checkboxLayout.setOrientation(LinearLayout.VERTICAL);
            for (CustomProfileField.OptionData data : field.getOptions()) {
                CheckBox checkBox = new CheckBox(this);
                checkBox.setText(data.getValue());
                checkBox.setChecked(data.isSelected());
                checkBox.setTag(R.id.register_custom_profile_field_0, data.getKey());
                checkboxLayout.addView(checkBox);
            }

            // Title is added first and the checkbox layout second, because
            // buildCustomProfileFields reads the options from child 1.
            TextView t = new TextView(this);
            t.setText(field.getTitle());
            linearLayout.addView(t);
            linearLayout.addView(checkboxLayout);
            linearLayout.setPadding(0, 0, 0, 8);

            viewToReturn = linearLayout;
        } else if (field.getType().equals("input")) {
            EditText editText = new EditText(this);
            editText.setTag(R.id.register_custom_profile_field_0, field.getProfilefieldname());
            editText.setTag(R.id.register_custom_profile_field_1, "input");
            editText.setHint(field.getTitle());
            editText.setText(field.getCurrentvalue());
            viewToReturn = editText;
        } else if (field.getType().equals("radio")) {
            LinearLayout linearLayout = new LinearLayout(this);
            linearLayout.setOrientation(LinearLayout.VERTICAL);
            linearLayout.setTag(R.id.register_custom_profile_field_0, field.getProfilefieldname());
            linearLayout.setTag(R.id.register_custom_profile_field_1, "radio");
            RadioGroup radioGroup = new RadioGroup(this);
            radioGroup.setOrientation(LinearLayout.VERTICAL);
            // The time is cast to int, keeping its low 32 bits, and made non-negative; buttons
            // then take consecutive ids from it, so each group gets a run of ids.
            int id = (int) System.currentTimeMillis();
            id = Math.abs(id);

            // Stays -1 when no option is selected, and check(-1) leaves the group with nothing
            // checked; if several are selected, the last one wins.
            int selectedId = -1;
            for (CustomProfileField.OptionData data : field.getOptions()) {
                RadioButton radioButton = new RadioButton(this);
                radioButton.setId(id++);
                radioButton.setText(data.getValue());
                if (data.isSelected()) {
                    selectedId = radioButton.getId();
                }
                radioButton.setTag(R.id.register_custom_profile_field_0, data.getKey());
                radioGroup.addView(radioButton);
            }

            radioGroup.check(selectedId);

            TextView t = new TextView(this);
            t.setText(field.getTitle());
            linearLayout.addView(t);
            // The group must be child 1, where buildCustomProfileFields looks for it.
            linearLayout.addView(radioGroup);
            linearLayout.setPadding(0, 0, 0, 8);

            viewToReturn = linearLayout;
        } else if (field.getType().equals("select")) {
            Spinner spinner = new Spinner(this);
            spinner.setTag(R.id.register_custom_profile_field_0, field.getProfilefieldname());
            spinner.setTag(R.id.register_custom_profile_field_1, "select");
            spinner.setPrompt(field.getTitle());
            ArrayAdapter<CharSequence> adapter = new ArrayAdapter<>(this, R.layout.register_spinner_item);
            int selected = 0;
            for (CustomProfileField.OptionData data : field.getOptions()) {
                // The count before adding equals this option's index: for options A, B (selected),
                // C, B is checked when the count is 1, so selected becomes 1; if several are
                // selected, the last wins.
                if (data.isSelected()) selected = adapter.getCount();
                adapter.add(data.getValue());
            }
            spinner.setAdapter(adapter);
            // The spinner starts on the option marked selected (the first one when none is).
            spinner.setSelection(selected);
            viewToReturn = spinner;
        } else if (field.getType().equals("select_multiple")) {
            LinearLayout linearLayout = new LinearLayout(this);
            linearLayout.setOrientation(LinearLayout.VERTICAL);
            linearLayout.setTag(R.id.register_custom_profile_field_0, field.getProfilefieldname());
            linearLayout.setTag(R.id.register_custom_profile_field_1, "select_multiple");
            // Built like the checkbox type, with options at child 1, so both types are read back
            // by the same branch.
            LinearLayout checkboxLayout = new LinearLayout(this);
            checkboxLayout.setOrientation(LinearLayout.VERTICAL);

            for (CustomProfileField.OptionData data : field.getOptions()) {
                CheckBox checkBox = new CheckBox(this);
                checkBox.setText(data.getValue());
                checkBox.setChecked(data.isSelected());
                checkBox.setTag(R.id.register_custom_profile_field_0, data.getKey());
                checkboxLayout.addView(checkBox);
            }

            TextView t = new TextView(this);
            t.setText(field.getTitle());
            linearLayout.addView(t);
            linearLayout.addView(checkboxLayout);
            linearLayout.setPadding(0, 0, 0, 8);

            viewToReturn = linearLayout;
        } else if (field.getType().equals("textarea")) {
            EditText editText = new EditText(this);
            editText.setTag(R.id.register_custom_profile_field_0, field.getProfilefieldname());
            editText.setTag(R.id.register_custom_profile_field_1, "textarea");
            editText.setHint(field.getTitle());
            // Textareas show at least four lines with text starting at the top, unlike the single
            // input type.
            editText.setMinLines(4);
            editText.setGravity(Gravity.TOP);
            editText.setText(field.getCurrentvalue());
            viewToReturn = editText;
        }

        return viewToReturn;
    }

    /**
     * Walks customFields in display order and builds one CustomProfileField per field view, taking
     * the name and type from the tags set in getViewFromProfileField.
     */
    private List<CustomProfileField> buildCustomProfileFields() {
        ArrayList<CustomProfileField> fields = new ArrayList<CustomProfileField>();

        for (View view : this.customFields) {
            String type = (String) view.getTag(R.id.register_custom_profile_field_1);

            if (view instanceof LinearLayout) {
                // Only checked boxes become options; with none checked, the field is still sent
                // with an empty option list.
                if (type.equals("checkbox") || type.equals("select_multiple")) {
                    CustomProfileField field = new CustomProfileField();
                    field.setType(type);
                    LinearLayout linearLayout = (LinearLayout) view;
                    field.setProfilefieldname((String) linearLayout.getTag(R.id.register_custom_profile_field_0));
                    LinearLayout checkboxLayout = (LinearLayout) linearLayout.getChildAt(1);
                    ArrayList<CustomProfileField.OptionData> options = new ArrayList<>();
                    for (int i1 = 0; i1 < checkboxLayout.getChildCount(); i1++) {
                        CheckBox checkBox = (CheckBox) checkboxLayout.getChildAt(i1);
                        if (checkBox.isChecked()) {
                            // The option value is sent empty; only the key from the tag, read as
                            // an Integer, and a selected flag are sent.
                            CustomProfileField.OptionData data = field.new OptionData("", (Integer) checkBox.getTag(R.id.register_custom_profile_field_0), true);
                            options.add(data);
                        }
                    }
                    field.setOptions(options);
                    fields.add(field);
                } else if (type.equals("radio")) {
                    CustomProfileField field = new CustomProfileField();
                    field.setType(type);
                    LinearLayout linearLayout = (LinearLayout) view;
                    field.setProfilefieldname((String) linearLayout.getTag(R.id.register_custom_profile_field_0));
                    RadioGroup radioGroup = (RadioGroup) linearLayout.getChildAt(1);
                    // With no button checked the field is left out.
                    if (radioGroup.getCheckedRadioButtonId() != View.NO_ID) {
                        RadioButton radioButton = (RadioButton) radioGroup.findViewById(radioGroup.getCheckedRadioButtonId());
                        CustomProfileField.OptionData data = field.new OptionData("", (Integer) radioButton.getTag(R.id.register_custom_profile_field_0), true);
                        field.setOptions(Arrays.asList(data));
                        fields.add(field);
                    }
                }
            } else if (view instanceof EditText) {
                CustomProfileField field = new CustomProfileField();
                field.setType(type);
                EditText editText = (EditText) view;
                // Empty input and textarea fields are left out entirely, so clearing a field sends
                // nothing for it.
                if (!editText.getText().toString().equals("")) {
                    field.setCurrentvalue(editText.getText()
                            .toString());
                    field.setProfilefieldname((String) editText.getTag(R.id.register_custom_profile_field_0));
                    fields.add(field);
                }
            } else if (view instanceof Spinner) {
                CustomProfileField field = new CustomProfileField();
                field.setType(type);
                Spinner spinner = (Spinner) view;
                // getSelectedView is null when no item is shown, for example with an empty option
                // list, and the field is then left out.
                if (spinner.getSelectedView() != null) {
                    // The option carries the field name and the selected position, not an option
                    // key.
                    CustomProfileField.OptionData data = field.new OptionData((String) spinner.getTag(R.id.register_custom_profile_field_0), spinner.getSelectedItemPosition(), true);
                    field.setOptions(Arrays.asList(data));
                    field.setProfilefieldname((String) spinner.getTag(R.id.register_custom_profile_field_0));
                    fields.add(field);
                }
            }
        }

        return fields;
    }

    public void onClickSubmit(View view) {
        // Taps before the profile has loaded do nothing.
        if (!profileLoaded) {
            return;
        }

        List<CustomProfileField> customProfileFields = buildCustomProfileFields();
        showModalCircleDialog();
        // The parent email is sent even when its field is hidden.
        String parentEmail = parentEmailAddress.getText().toString();
        ServicesManager.getServerRequestBuilder().buildUpdateProfileServerRequest(parentEmail, customProfileFields,
                createUpdateProfileServerRequestListener())
                .asyncExecute();
    }

    private IServerRequest.ServerRequestListener<Boolean> createUpdateProfileServerRequestListener() {
        return new IServerRequest.ServerRequestListener<Boolean>() {
            @Override
            public void onServerRequestSuccess(Boolean aBoolean) {
                hideModalCircleDialog();
                // Only a successful update closes the screen; errors and cancels leave the edits
                // in place.
                finish();
            }

            @Override
            public void onServerRequestError(AppError appError) {
                hideModalCircleDialog();
                showDialog(appError);
            }

            @Override
            public void onServerRequestCanceled() {
                hideModalCircleDialog();
            }
        };
    }


}

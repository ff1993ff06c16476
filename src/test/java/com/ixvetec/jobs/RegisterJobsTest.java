/*
 * Robolectric tests that drive the registration screen as a user would: opened from Login, filled
 * in, then submitted, with the server's answers checked on the screen. openRegisterScreen reaches
 * Register through Login's sign-up button and waits until the forum's settings enable the form.
 * The other helpers type into fields, pick dates from the picker dialog and find tagged custom
 * fields, then submit and settle. Each test opens its own Register, because the form keeps what
 * was typed and picked. Results are read from the shared dialog and toast shadows and from
 * ServicesManager's authenticator.
 */
package com.ixvetec.jobs;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.ixvetec.R;
import com.ixvetec.activity.ActivityStreamDrawer;
import com.ixvetec.activity.ForumRulesActivity;
import com.ixvetec.activity.Login;
import com.ixvetec.activity.Register;
import com.ixvetec.util.ServicesManager;
import com.theartofdev.edmodo.cropper.CropImageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Calendar;
import java.util.function.Predicate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Registering a new account from Login's "Create an account", against the stand-in forum server. */
@RunWith(RobolectricTestRunner.class)
public class RegisterJobsTest extends JobTestSupport {

    /** From the launcher's Login, "Create an account"; returns Register once the forum's settings are shown. */
    private static Activity openRegister() throws Exception {
        // Only the activity; tests that must pause and resume Register call openRegisterScreen for
        // its controller.
        return openRegisterScreen().get();
    }

    /**
     * Register is built from the very intent Login started, so it gets the same extras, and
     * setup() takes it through create, start and resume.
     */
    private static ActivityController<Register> openRegisterScreen() throws Exception {
        Activity login = launch();
        login.findViewById(R.id.signup_button).performClick();
        ActivityController<Register> screen = Robolectric.buildActivity(Register.class, startedActivity(Register.class)).setup();
        // The username field stays disabled until the forum's settings have arrived, so this wait
        // is what makes the form usable.
        waitFor("the settings", () -> screen.get().findViewById(R.id.register_username).isEnabled());
        // Clears dialogs shown while loading, so later getLatestDialog and latestDialogText calls
        // only see dialogs a test step raised.
        ShadowDialog.reset();
        return screen;
    }

    /** The first view under root that matches. */
    private static <T extends View> T find(View root, Class<T> type, Predicate<T> match) {
        if (type.isInstance(root) && match.test(type.cast(root))) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type, match);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Needs the whole text to be equal, not just to contain it, so that two options where one text
     * holds the other are not mixed up.
     */
    private static TextView withText(View root, String text) {
        return find(root, TextView.class, v -> text.equals(v.getText().toString()));
    }

    /**
     * setText replaces the field's content, so tests call this again to correct a field between
     * submits.
     */
    private static void type(Activity register, int id, String text) {
        ((EditText) register.findViewById(id)).setText(text);
    }

    private static String shown(Activity activity, int id) {
        return text(activity.findViewById(id));
    }

    /** Picks a date in the birth date row's picker (month from 0, as the picker has it), or its default. */
    private static void pickBirthDate(Activity register, Integer year, int month, int day) throws Exception {
        // The row opens a DatePickerDialog; it is taken as the latest dialog, so no other dialog
        // may appear in between.
        register.findViewById(R.id.rlt_dob).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // With a null year the picker keeps the date it opened with, which is how a test reads its
        // default.
        if (year != null) {
            picker.updateDate(year, month, day);
        }
        // Only the positive button sets the date on Register; settle then lets the server's
        // birth-date check answer.
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
    }

    /**
     * Works on the year only, so the age depends on the month and day passed with it. With the
     * current year Y, yearsAgo(14) and 1 January gives Y-14-01-01, exactly 14 that day.
     * yearsAgo(10) and 1 June gives someone 9 or 10, under 13 either way.
     */
    private static int yearsAgo(int years) {
        return Calendar.getInstance().get(Calendar.YEAR) - years;
    }

    /** Fills the form as a member who is not asked for more: name, e-mail, password twice, an adult's birth date. */
    private static void fillForm(Activity register, String username, String email, String password) throws Exception {
        // A 1990 birth date is old enough that no parent's e-mail is asked for. The month
        // constants count from 0, as the picker does.
        pickBirthDate(register, 1990, Calendar.MARCH, 7);
        type(register, R.id.register_username, username);
        type(register, R.id.register_emailaddress, email);
        type(register, R.id.register_password, password);
        type(register, R.id.register_confirmpassword, password);
    }

    /**
     * Sets the boxes directly rather than clicking them, so the rules screen is not started.
     */
    private static void tickRulesAndPrivacy(Activity register) {
        ((CheckBox) register.findViewById(R.id.register_acceptrules)).setChecked(true);
        ((CheckBox) register.findViewById(R.id.cb_privacy)).setChecked(true);
    }

    private static void submit(Activity register) throws Exception {
        // The click only starts the submit; settle runs the checks and server calls it triggers.
        register.findViewById(R.id.tv_submit).performClick();
        settle();
    }

    /** The custom field whose tag names it (profile field name), as Register tags its inputs. */
    private static View customField(Activity register, String name) {
        // Only looks inside the custom-fields area. The id resource is used as a tag key, not as a
        // view id. Returns null if no input carries the name.
        return find(register.findViewById(R.id.customFieldsDisplay), View.class,
                v -> name.equals(v.getTag(R.id.register_custom_profile_field_0)));
    }

    @Test
    public void opensRegisterFromLoginWithTheForumsSettings() throws Exception {
        Activity register = openRegister();
        // All the custom area's texts in one string, so each contains check only proves the text
        // appears somewhere in it.
        String fields = shown(register, R.id.customFieldsDisplay);
        // One field of each type, with its description above it and its options.
        for (String expected : new String[]{"Where do you live?", "A few words about you", "What do you read most?",
                "Forums", "How long have you used our apps?", "More than five years", "What shall we send you?",
                "Product offers", "Which devices do you own?", "Tablet"}) {
            assertTrue(expected + " in " + fields, fields.contains(expected));
        }
        assertEquals("Location", ((EditText) customField(register, "field1")).getHint().toString());
        assertEquals(3, ((Spinner) customField(register, "field3")).getCount());
        // The version field has its own row; the privacy box shows the forum's phrase with its link.
        assertTrue(register.findViewById(R.id.rlt_version).isShown());
        // The version question is shown in its own row, so it must be absent from the custom area.
        assertFalse(fields.contains("The app version you use"));
        TextView privacy = register.findViewById(R.id.cb_privacy);
        assertTrue(privacy.isShown());
        assertTrue(privacy.getText().toString().startsWith("I have read and agree to the privacy policy"));
        // No members under 13 here (COPPA setting 2): no parent's e-mail until a birth date asks for it.
        assertFalse(register.findViewById(R.id.register_parentemail).isShown());
    }

    @Test
    public void checksTheBirthDateWithTheServer() throws Exception {
        Activity register = openRegister();
        // A child of 9 or 10 is under 13, so the server's answer is a refusal dialog, not the
        // parent's e-mail row.
        pickBirthDate(register, yearsAgo(10), Calendar.JUNE, 1);
        waitFor("the refusal", () -> latestDialogText().contains(register.getString(R.string.register_must_be_13_and_above)));

        pickBirthDate(register, yearsAgo(14), Calendar.JANUARY, 1);
        waitFor("the parent's e-mail", () -> register.findViewById(R.id.register_parentemail).isShown());
        // The picker's month 0 is shown as 1, so 1 January reads 1-1 followed by the year.
        assertEquals("1-1-" + yearsAgo(14), shown(register, R.id.dob_select).trim());

        // The picker first offers its own default date, 1 January 1990: an adult's.
        Activity fresh = openRegister();
        pickBirthDate(fresh, null, 0, 0);
        waitFor("the date", () -> shown(fresh, R.id.dob_select).trim().equals("1-1-1990"));
        assertFalse(fresh.findViewById(R.id.register_parentemail).isShown());
        assertFalse(fresh.findViewById(R.id.dob_select_error).isShown());
    }

    @Test
    public void readsTheRulesAndTicksTheBox() throws Exception {
        // The controller is kept so the test can pause and resume Register after the rules screen
        // finishes.
        ActivityController<Register> screen = openRegisterScreen();
        Activity register = screen.get();
        // Before a birth date is known the COPPA rules apply.
        register.findViewById(R.id.register_rulesstatement).performClick();
        // The rules screen is built from the intent Register started, so it gets the same extras
        // as in the app.
        Activity rules = start(startedActivity(ForumRulesActivity.class));
        assertTrue(shown(rules, R.id.wv_forum_rule).contains("Rules for young members"));
        rules.findViewById(R.id.register_acceptrules).performClick();
        rules.finish();
        // Register picks up the acceptance only after it is resumed; the checkbox assert depends
        // on this pause and resume.
        screen.pause().resume();
        assertTrue(((CheckBox) register.findViewById(R.id.register_acceptrules)).isChecked());

        // An adult's birth date: the forum rules.
        pickBirthDate(register, 1985, Calendar.MAY, 20);
        register.findViewById(R.id.register_rulesstatement).performClick();
        rules = start(startedActivity(ForumRulesActivity.class));
        assertTrue(shown(rules, R.id.wv_forum_rule).contains("Be kind to each other"));
        // The acceptance given on the first rules screen is still held when the rules screen opens
        // again.
        assertTrue(((CheckBox) rules.findViewById(R.id.register_acceptrules)).isChecked());
    }

    @Test
    public void showsAndHidesThePasswordWithTheEye() throws Exception {
        Activity register = openRegister();
        EditText password = register.findViewById(R.id.register_password);
        password.setText("s3cret");
        for (boolean shownAfterTap : new boolean[]{true, false}) {
            // Down time and event time are the same instant, which makes this a single tap.
            long now = SystemClock.uptimeMillis();
            // x = right edge minus 2 lands on the eye drawable at the end of the field; y = 5 is
            // inside its height.
            MotionEvent tap = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, password.getRight() - 2, 5, 0);
            password.dispatchTouchEvent(tap);
            // No transformation method means the text is shown in the clear. The first tap shows
            // it and the second hides it again.
            assertEquals(shownAfterTap, password.getTransformationMethod() == null);
        }
    }

    @Test
    public void registersWithEveryFieldAVersionAndAnAvatarThenLogsIn() throws Exception {
        Activity register = openRegister();
        fillForm(register, "carol", "carol@example.com", "carol-pass");
        // Custom fields (the birth date check rebuilt them, so they are filled after it).
        ((EditText) customField(register, "field1")).setText("Lisbon");
        ((EditText) customField(register, "field2")).setText("I like phones.");
        ((Spinner) customField(register, "field3")).setSelection(2);
        // Clicking the option's view checks it, as a tap would in a radio group or a checkbox
        // list.
        withText(customField(register, "field4"), "One to five years").performClick();
        withText(customField(register, "field5"), "Monthly news").performClick();
        withText(customField(register, "field7"), "Tablet").performClick();

        // The app version, from its radio dialog.
        register.findViewById(R.id.rlt_version).performClick();
        settle();
        // The dialog's decor view, so the options and the accept button are found in its own tree
        // and not in Register's.
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertTrue(text(dialog).contains("ixveTec Version"));
        withText(dialog, "2.x").performClick();
        dialog.findViewById(R.id.tv_accept).performClick();
        assertEquals("2.x", shown(register, R.id.tv_version).trim());

        // An avatar, through the permission and cropper stand-ins: the picture is one the user picks.
        shadowOf(app()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        ImageView avatar = register.findViewById(R.id.avt);
        Drawable placeholder = avatar.getDrawable();
        avatar.performClick();
        // Register starts the cropper for a result; its intent is kept so the answer can be
        // matched back to it.
        ShadowActivity.IntentForResult crop = shadowOf(register).getNextStartedActivityForResult();
        assertEquals(CropImageActivity.class.getName(), crop.intent.getComponent().getClassName());
        // The cropper in turn starts a picker for a result; the picked file's Uri is handed to it
        // as RESULT_OK.
        Activity cropper = Robolectric.buildActivity(CropImageActivity.class, crop.intent).setup().get();
        File picture = new File(app().getCacheDir(), "picked.png");
        Files.copy(new File(System.getProperty("forum.server.dir"), "placeholder.png").toPath(), picture.toPath());
        shadowOf(cropper).receiveResult(shadowOf(cropper).getNextStartedActivityForResult().intent,
                Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        // Passing the same intent matches Register's request code, and the cropper's own result
        // code and data are forwarded unchanged.
        shadowOf(register).receiveResult(crop.intent, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
        // Clears the cropper and picker starts, so a later startedActivity lookup finds the home
        // screen instead.
        shadowOf(app()).clearNextStartedActivities();
        // Compares against the first drawable's identity, so any new drawable counts as the picked
        // avatar.
        waitFor("the picked avatar", () -> avatar.getDrawable() != null && avatar.getDrawable() != placeholder);

        tickRulesAndPrivacy(register);
        submit(register);
        // Registered, logged in as carol, the avatar uploaded: then home.
        waitFor("the success toast", () -> register.getString(R.string.register_dialog_success).equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(ServicesManager.getAuthenticator().isUserLogged());
        assertEquals("carol", ServicesManager.getAuthenticator().getUsername());
        // Three seconds of main-looper time let the delayed step run that leaves for the home
        // screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Activity home = start(startedActivity(ActivityStreamDrawer.class));

        // Logging in later with that password works.
        logOut(home);
        logIn("carol", "carol-pass");
        startedActivity(ActivityStreamDrawer.class);
        assertEquals("carol", ServicesManager.getAuthenticator().getUsername());
    }

    @Test
    public void registrationsThatWaitForEmailOrAModeratorSayWhyAndGoBackToLogin() throws Exception {
        // Each call opens a new Register, so one registration cannot leave anything on the next
        // one's form.
        registerAndSee("dave", "dave@verify.example.com", R.string.register_dialog_success_email);
        registerAndSee("erin", "erin@moderated.example.com", R.string.register_dialog_success_moderate);
        // An address with capital letters is as valid.
        registerAndSee("fiona", "Fiona@verify.example.com", R.string.register_dialog_success_email);
    }

    /** Registers with the given name and e-mail; the server's answer shows its message and Register closes. */
    private static void registerAndSee(String username, String email, int message) throws Exception {
        Activity register = openRegister();
        fillForm(register, username, email, "waiting-pass");
        ((EditText) customField(register, "field1")).setText("Porto");
        tickRulesAndPrivacy(register);
        submit(register);
        // The toast text picks out which way the registration ended: e-mail check, moderator or
        // success.
        waitFor("the message", () -> register.getString(message).equals(ShadowToast.getTextOfLatestToast()));
        // After the delayed close has run, Register is finishing and no one is logged in.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(register.isFinishing());
        assertFalse(ServicesManager.getAuthenticator().isUserLogged());
    }

    @Test
    public void theFormsOwnChecksStopASubmitBeforeAnyCall() throws Exception {
        Activity register = openRegister();
        // An address without an @ fails the form's own check, which puts an error on the field.
        fillForm(register, "frank", "frank-at-example.com", "frank-pass");
        ((EditText) customField(register, "field1")).setText("Faro");
        submit(register);
        assertEquals(register.getString(R.string.register_dialog_emailinvalid),
                ((EditText) register.findViewById(R.id.register_emailaddress)).getError().toString());

        type(register, R.id.register_emailaddress, "frank@example.com");
        // Only the confirmation differs, so this submit stops at the password-match check.
        type(register, R.id.register_confirmpassword, "frank-pass2");
        submit(register);
        assertEquals(register.getString(R.string.register_dialog_passwordmismatch),
                ((EditText) register.findViewById(R.id.register_confirmpassword)).getError().toString());

        type(register, R.id.register_confirmpassword, "frank-pass");
        submit(register);
        // With the fields valid, the unticked rules box is the next check to stop the submit.
        assertTrue(latestDialogText().contains(register.getString(R.string.register_dialog_acceptrules)));

        ((CheckBox) register.findViewById(R.id.register_acceptrules)).setChecked(true);
        submit(register);
        assertTrue(latestDialogText().contains(register.getString(R.string.register_privacy_checkbox_warning)));

        // None of these reached the server: the name is still free, and the same form now registers.
        ((CheckBox) register.findViewById(R.id.cb_privacy)).setChecked(true);
        // Same name and e-mail as the refused tries, so success shows none of them reached the
        // server.
        submit(register);
        waitFor("the success toast", () -> register.getString(R.string.register_dialog_success).equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void theServersRefusalsShowTheirTexts() throws Exception {
        Activity register = openRegister();
        // The username is an existing member's, so the server refuses it first.
        fillForm(register, "alice", "gina@example.com", "gina-pass");
        ((EditText) customField(register, "field1")).setText("Braga");
        tickRulesAndPrivacy(register);
        submit(register);
        waitFor("username taken", () -> latestDialogText().contains(register.getString(R.string.register_user_name_taken)));

        type(register, R.id.register_username, "gina");
        type(register, R.id.register_emailaddress, "bob@example.com");
        submit(register);
        waitFor("e-mail taken", () -> latestDialogText().contains(register.getString(R.string.register_email_taken)));

        type(register, R.id.register_emailaddress, "gina@example.com");
        ((EditText) customField(register, "field1")).setText("");
        submit(register);
        // The message is formatted with the field's label, the same one its hint shows.
        String missing = register.getString(R.string.register_field_missing, "Location");
        waitFor("required field missing", () -> latestDialogText().contains(missing));

        // A two-character name is refused by the server with the too-short message.
        type(register, R.id.register_username, "gi");
        ((EditText) customField(register, "field1")).setText("Braga");
        submit(register);
        waitFor("too short", () -> latestDialogText().contains(register.getString(R.string.invalid_username_too_short)));
        assertFalse(ServicesManager.getAuthenticator().isUserLogged());
        // No screen was started after all these refusals, so Register stayed where it was.
        assertNull(shadowOf(app()).getNextStartedActivity());
    }
}

// Part of the stand-in forum server (stubs/forum-server) that the tests and the start command run in place of a real forum.
package forumserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.Period;
import java.util.List;

/**
 * Registration: register_register, register_checkdate and register_addmember, from the settings in
 * ForumState.registration and the custom profile fields in ForumState.profilefields.
 */
public class RegisterHandlers extends HandlerArea {

    public RegisterHandlers(ForumState state) {
        super(state);
    }

    @Override
    public void register(ApiHandler api) {
        api.register("register_register", this::settings);
        api.register("register_checkdate", this::checkDate);
        api.register("register_addmember", this::addMember);
    }

    /**
     * No params. Answers the registration settings: forumRules, coppaRules (HTML), useCoppa (the forum's COPPA
     * setting: 0 off, 1 a parent's e-mail under 13, 2 no members under 13), privacy (whether new members agree to
     * the privacy policy) and customProfileFields [{profilefieldname, title, description, type, currentvalue,
     * options: [{key, value, selected}]}].
     */
    JsonElement settings(ApiRequest request) {
        return settingsAnswer(state.registration.usecoppa);
    }

    /**
     * Params month (1-12), day, year: the birth date. Under 13 where the forum takes no members under 13:
     * registration_under_13_denied. Else the settings as register_register answers them, with useCoppa 1 when this
     * member must give a parent's e-mail address, else 0.
     */
    JsonElement checkDate(ApiRequest request) throws ApiException {
        int age = age(request);
        checkAge(age);
        return settingsAnswer(needsParentEmail(age) ? 1 : 0);
    }

    /**
     * Params username, email, emailconfirm, password_md5, passwordconfirm_md5, month, day, year, [parentemail],
     * userfield[NAME] or userfield[NAME][] for the custom profile fields, privacyconsent (true/false), agree,
     * [fbuserid, fbname, signed_request]: the member is then linked to that Facebook user (FacebookHandlers).
     * Creates the member and answers {"api_code": registration_complete}, or registeremail / moderateuser where the
     * e-mail's domain is one that Registration names (the member then waits in that usergroup). Refuses a username
     * out of the length limits (invalid_username_specified_minlength_x / _maxlength_x, extra: the limit), a taken
     * username (usernametaken) or e-mail (emailtaken), a member under 13 where the forum takes none
     * (registration_under_13_denied), a missing parent's e-mail (field_missing_parent_email) and a required field
     * without a value (required_field_x_missing_or_invalid, extra: the field's title) and a Facebook user linked to
     * another member (facebook_already_registered).
     */
    JsonElement addMember(ApiRequest request) throws ApiException {
        Registration settings = state.registration;
        String username = request.getParam("username", "").trim();
        String email = request.getParam("email", "").trim();
        if (username.length() < settings.minuserlength) {
            throw new ApiException(Codes.INVALID_USERNAME_SPECIFIED_MINLENGTH_X, String.valueOf(settings.minuserlength));
        }
        if (username.length() > settings.maxuserlength) {
            throw new ApiException(Codes.INVALID_USERNAME_SPECIFIED_MAXLENGTH_X, String.valueOf(settings.maxuserlength));
        }
        if (state.findUserByName(username) != null) {
            throw new ApiException(Codes.USERNAMETAKEN, username);
        }
        if (state.findUserByEmail(email) != null) {
            throw new ApiException(Codes.EMAILTAKEN, email);
        }
        int age = age(request);
        checkAge(age);
        String parentEmail = request.getParam("parentemail", "").trim();
        if (needsParentEmail(age) && parentEmail.isEmpty()) {
            throw new ApiException(Codes.FIELD_MISSING_PARENT_EMAIL);
        }
        User user = new User();
        if (request.getParam("signed_request") != null) {
            user.fbuserid = FacebookHandlers.unlinkedFacebookUserId(state, request, null);
        }
        for (ProfileField field : state.profilefields.values()) {
            List<String> values = field.valuesFrom(request);
            if (field.required && values.isEmpty()) {
                throw new ApiException(Codes.REQUIRED_FIELD_X_MISSING_OR_INVALID, field.title);
            }
            if (!values.isEmpty()) {
                user.userfields.put(field.profilefieldname, values);
            }
        }

        String domain = email.substring(email.indexOf('@') + 1).toLowerCase();
        String code = Codes.REGISTRATION_COMPLETE;
        user.usergroupid = settings.usergroupid;
        if (settings.verifyemaildomains.contains(domain)) {
            code = Codes.REGISTEREMAIL;
            user.usergroupid = settings.verifyusergroupid;
        } else if (settings.moderatedomains.contains(domain)) {
            code = Codes.MODERATEUSER;
            user.usergroupid = settings.moderateusergroupid;
        }
        user.username = username;
        user.email = email;
        user.passwordmd5 = request.getParam("password_md5");
        Usergroup group = state.usergroups.get(user.usergroupid);
        user.usertitle = group == null ? "" : group.title;
        user.joindate = ForumState.now();
        user.birthday = String.format("%04d-%02d-%02d", request.getIntParam("year", 0),
                request.getIntParam("month", 0), request.getIntParam("day", 0));
        user.parentemail = parentEmail.isEmpty() ? null : parentEmail;
        user.coppauser = needsParentEmail(age);
        user.eu = settings.privacy;
        if (settings.privacy) {
            user.privacyconsent = request.getBooleanParam("privacyconsent", false);
        }
        state.addUser(user);

        return apiCode(code);
    }

    private JsonObject settingsAnswer(int useCoppa) {
        Registration settings = state.registration;
        JsonObject answer = new JsonObject();
        answer.addProperty("forumRules", settings.forumrules);
        answer.addProperty("coppaRules", settings.copparules);
        answer.addProperty("useCoppa", useCoppa);
        answer.addProperty("privacy", settings.privacy);
        JsonArray fields = new JsonArray();
        for (ProfileField field : state.profilefields.values()) {
            fields.add(field.toJson(null));
        }
        answer.add("customProfileFields", fields);
        return answer;
    }

    /** Full years from the birth date that the params month, day, year give, to today. */
    private static int age(ApiRequest request) {
        LocalDate birth = LocalDate.of(request.getIntParam("year", 0), request.getIntParam("month", 0),
                request.getIntParam("day", 0));
        return Period.between(birth, LocalDate.now()).getYears();
    }

    private void checkAge(int age) throws ApiException {
        if (age < 13 && state.registration.usecoppa == 2) {
            throw new ApiException(Codes.REGISTRATION_UNDER_13_DENIED);
        }
    }

    private boolean needsParentEmail(int age) {
        return (age < 13 && state.registration.usecoppa == 1) || age < state.registration.parentemailage;
    }
}

// Part of the stand-in forum server (stubs/forum-server) that the tests and the start command run in place of a real forum.
package forumserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

/**
 * Profiles: member_member, visitormessage_message, profile_doaddlist, one's friends and friend requests
 * (profile_buddylist, profile_updatelist), the ignore list (user.fetchUsernames, user.save), edit_profile,
 * update_profile and profile_updateavatar.
 */
public class ProfileHandlers extends HandlerArea {

    /** The page size of a profile's friends and visitor messages (member_member): the app sends none. */
    static final int PER_PAGE = 5;

    public ProfileHandlers(ForumState state) {
        super(state);
    }

    @Override
    public void register(ApiHandler api) {
        api.register("member_member", this::member);
        api.register("visitormessage_message", this::visitorMessage);
        api.register("profile_doaddlist", this::addList);
        api.register("profile_buddylist", this::buddyList);
        api.register("profile_updatelist", this::updateList);
        api.register("user.fetchUsernames", this::fetchUsernames);
        api.register("user.save", this::saveUser);
        api.register("edit_profile", this::editProfile);
        api.register("update_profile", this::updateProfile);
        api.register("profile_updateavatar", this::updateAvatar);
    }

    /**
     * Params userid, tab ("friends" or "visitor_messaging"), pagenumber. Answers the member's profile with one page
     * of the tab's list: {"response": {"memberInfo": {userid, username, usertitle, avatarurl, canbefriend},
     * "profileCategories": [{title, fields: [{title, value}]}], "canSendVisitorMessage", "friends": [{userid,
     * username, usertitle, avatarurl, alreadyFriend}] or "visitorMessages": [{vmid, userid, username, avatarurl,
     * message, time}]}, "pagenav": {...}}. The categories are the member's custom profile fields that have a value
     * and the statistics (posts, visitor messages, friends, join date). Visitor messages come oldest first (userid,
     * username and avatarurl are the writer's). canbefriend: the caller is a member who is neither this member, nor
     * a friend, nor waiting for this member's answer to a friend request. No such member: invalidid.
     */
    JsonElement member(ApiRequest request) throws ApiException {
        User member = state.getUser(request.getIntParam("userid", 0));
        if (member == null) {
            throw new ApiException(Codes.INVALIDID);
        }
        User viewer = request.getUser();
        List<VisitorMessage> messages = new ArrayList<VisitorMessage>();
        for (VisitorMessage m : state.visitormessages) {
            if (m.userid == member.userid) {
                messages.add(m);
            }
        }

        JsonObject info = new JsonObject();
        info.addProperty("userid", member.userid);
        info.addProperty("username", member.username);
        info.addProperty("usertitle", member.usertitle);
        info.addProperty("avatarurl", member.avatarUrl());
        info.addProperty("canbefriend", viewer != null && viewer != member && !member.buddies.contains(viewer.userid)
                && !member.friendrequests.contains(viewer.userid));

        JsonArray categories = new JsonArray();
        JsonArray basic = new JsonArray();
        for (ProfileField field : state.profilefields.values()) {
            List<String> values = member.userfields.get(field.profilefieldname);
            if (values != null && !values.isEmpty()) {
                List<String> shown = new ArrayList<String>();
                for (String value : values) {
                    shown.add(field.hasOptions() ? field.options.get(Integer.parseInt(value)) : value);
                }
                basic.add(field(field.title, String.join(", ", shown)));
            }
        }
        categories.add(category("Basic Information", basic));
        int posts = 0;
        for (Post p : state.posts.values()) {
            if (p.userid == member.userid) {
                posts++;
            }
        }
        SimpleDateFormat date = new SimpleDateFormat("MM/dd/yyyy");
        date.setTimeZone(TimeZone.getTimeZone("UTC"));
        JsonArray statistics = new JsonArray();
        statistics.add(field("Total Posts", String.valueOf(posts)));
        statistics.add(field("Visitor Messages", String.valueOf(messages.size())));
        statistics.add(field("Friends", String.valueOf(member.buddies.size())));
        statistics.add(field("Join Date", date.format(new Date(member.joindate * 1000L))));
        categories.add(category("Statistics", statistics));

        JsonObject response = new JsonObject();
        response.add("memberInfo", info);
        response.add("profileCategories", categories);
        response.addProperty("canSendVisitorMessage", viewer != null);
        JsonObject answer = new JsonObject();
        if ("visitor_messaging".equals(request.getParam("tab"))) {
            Page<VisitorMessage> page = Page.of(messages, request, PER_PAGE);
            JsonArray list = new JsonArray();
            for (VisitorMessage m : page.items) {
                User writer = state.getUser(m.postuserid);
                JsonObject vm = new JsonObject();
                vm.addProperty("vmid", m.vmid);
                vm.addProperty("userid", writer.userid);
                vm.addProperty("username", writer.username);
                vm.addProperty("avatarurl", writer.avatarUrl());
                vm.addProperty("message", m.pagetext.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;"));
                vm.addProperty("time", m.dateline);
                list.add(vm);
            }
            response.add("visitorMessages", list);
            answer.add("pagenav", page.pagenav());
        } else {
            List<User> friends = new ArrayList<User>();
            for (int id : member.buddies) {
                friends.add(state.getUser(id));
            }
            Page<User> page = Page.of(friends, request, PER_PAGE);
            JsonArray list = new JsonArray();
            for (User u : page.items) {
                JsonObject friend = new JsonObject();
                friend.addProperty("userid", u.userid);
                friend.addProperty("username", u.username);
                friend.addProperty("usertitle", u.usertitle);
                friend.addProperty("avatarurl", u.avatarUrl());
                friend.addProperty("alreadyFriend", true);
                list.add(friend);
            }
            response.add("friends", list);
            answer.add("pagenav", page.pagenav());
        }
        answer.add("response", response);
        return answer;
    }

    private static JsonObject field(String title, String value) {
        JsonObject field = new JsonObject();
        field.addProperty("title", title);
        field.addProperty("value", value);
        return field;
    }

    private static JsonObject category(String title, JsonArray fields) {
        JsonObject category = new JsonObject();
        category.addProperty("title", title);
        category.add("fields", fields);
        return category;
    }

    /**
     * Params userid (the profile's member), message. Leaves the signed-in member's message on that profile;
     * answers {"api_code":"redirect_visitormessagethanks"}. No such member: invalidid.
     */
    JsonElement visitorMessage(ApiRequest request) throws ApiException {
        User writer = requireUser(request);
        User member = state.getUser(request.getIntParam("userid", 0));
        if (member == null) {
            throw new ApiException(Codes.INVALIDID);
        }
        VisitorMessage message = new VisitorMessage();
        message.userid = member.userid;
        message.postuserid = writer.userid;
        message.pagetext = request.getParam("message", "").trim();
        message.dateline = ForumState.now();
        state.addVisitorMessage(message);
        return apiCode(Codes.REDIRECT_VISITORMESSAGETHANKS);
    }

    /**
     * Params userid, userlist ("friend"), friend (1: ask for friendship). Sends the signed-in member's friend
     * request to that member, who keeps it (User.friendrequests) until answering it: {"api_code":
     * "updatelist_incoming"}. Already friends: updatelist_buddy; a request to that member already waits:
     * redirect_friendspending. No such member, or oneself: invalidid.
     */
    JsonElement addList(ApiRequest request) throws ApiException {
        User user = requireUser(request);
        User member = state.getUser(request.getIntParam("userid", 0));
        if (member == null || member == user) {
            throw new ApiException(Codes.INVALIDID);
        }
        if (member.friendrequests.contains(user.userid)) {
            throw new ApiException(Codes.REDIRECT_FRIENDSPENDING);
        }
        if (member.buddies.contains(user.userid)) {
            return apiCode(Codes.UPDATELIST_BUDDY);
        }
        member.friendrequests.add(user.userid);
        return apiCode(Codes.UPDATELIST_INCOMING);
    }

    /**
     * Param pagenumber. One page (PER_PAGE) of the signed-in member's friend requests that wait for an answer, then
     * the member's friends: {"response": {"incominglist": [friend, ...], "buddylist": [friend, ...]}, "pagenav":
     * {...}}, each friend {userid, username, usertitle, avatarurl}. A guest is nopermission_loggedout.
     */
    JsonElement buddyList(ApiRequest request) throws ApiException {
        User user = requireUser(request);
        List<Integer> ids = new ArrayList<Integer>(user.friendrequests);
        ids.addAll(user.buddies);
        Page<Integer> page = Page.of(ids, request, PER_PAGE);
        JsonArray incoming = new JsonArray();
        JsonArray buddies = new JsonArray();
        for (int i = 0; i < page.items.size(); i++) {
            User u = state.getUser(page.items.get(i));
            JsonObject friend = new JsonObject();
            friend.addProperty("userid", u.userid);
            friend.addProperty("username", u.username);
            friend.addProperty("usertitle", u.usertitle);
            friend.addProperty("avatarurl", u.avatarUrl());
            ((page.pagenumber - 1) * PER_PAGE + i < user.friendrequests.size() ? incoming : buddies).add(friend);
        }
        JsonObject response = new JsonObject();
        response.add("incominglist", incoming);
        response.add("buddylist", buddies);
        JsonObject answer = new JsonObject();
        answer.add("response", response);
        answer.add("pagenav", page.pagenav());
        return answer;
    }

    /**
     * Params userlist ("incoming"), incomingaction ("accept" or "decline"), listbits[incoming][ID]=ID for each
     * request answered. Accepting makes the signed-in member and each of those members friends on both sides;
     * either way the requests are answered: {"api_code": "updatelist_incoming"}. A guest is nopermission_loggedout;
     * an id with no request waiting is invalidid, and nothing changes.
     */
    JsonElement updateList(ApiRequest request) throws ApiException {
        User user = requireUser(request);
        List<User> members = new ArrayList<User>();
        for (String id : request.getListParam("listbits[incoming]")) {
            User member = state.getUser(parseId(id));
            if (member == null || !user.friendrequests.contains(member.userid)) {
                throw new ApiException(Codes.INVALIDID);
            }
            members.add(member);
        }
        boolean accept = "accept".equals(request.getParam("incomingaction"));
        for (User member : members) {
            user.friendrequests.remove(Integer.valueOf(member.userid));
            if (accept) {
                user.buddies.remove(Integer.valueOf(member.userid));
                user.buddies.add(member.userid);
                member.buddies.remove(Integer.valueOf(user.userid));
                member.buddies.add(user.userid);
            }
        }
        return apiCode(Codes.UPDATELIST_INCOMING);
    }

    /**
     * Params userIds[0], userIds[1], ...: user ids. Answers the members among them by id:
     * {"ID": {"userid": ID, "username": NAME}, ...}.
     */
    JsonElement fetchUsernames(ApiRequest request) {
        JsonObject answer = new JsonObject();
        for (String id : request.getListParam("userIds")) {
            User u = state.getUser(parseId(id));
            if (u != null) {
                JsonObject user = new JsonObject();
                user.addProperty("userid", u.userid);
                user.addProperty("username", u.username);
                answer.add(String.valueOf(u.userid), user);
            }
        }
        return answer;
    }

    /**
     * Params userid, user[ignorelist] (user names, comma separated; none for an empty list) and the other account
     * settings, which stay as they are. Sets the signed-in member's ignore list (User.ignorelist: user ids, space
     * separated); answers {"result": userid}. A moderator (Usergroup.canmoderate) on the list: {"errors": [["list_ignore_user",
     * NAME]]}, and the list stays as it was. Unknown names are left out.
     */
    JsonElement saveUser(ApiRequest request) throws ApiException {
        User user = requireUser(request);
        List<String> ids = new ArrayList<String>();
        for (String name : request.getParam("user[ignorelist]", "").split(",")) {
            User ignored = state.findUserByName(name);
            if (ignored == null || ignored == user) {
                continue;
            }
            Usergroup group = state.usergroups.get(ignored.usergroupid);
            if (group != null && group.canmoderate) {
                JsonArray error = new JsonArray();
                error.add(Codes.LIST_IGNORE_USER);
                error.add(ignored.username);
                JsonArray errors = new JsonArray();
                errors.add(error);
                JsonObject answer = new JsonObject();
                answer.add("errors", errors);
                return answer;
            }
            if (!ids.contains(String.valueOf(ignored.userid))) {
                ids.add(String.valueOf(ignored.userid));
            }
        }
        user.ignorelist = String.join(" ", ids);
        JsonObject answer = new JsonObject();
        answer.addProperty("result", user.userid);
        return answer;
    }

    /**
     * No params. Answers the signed-in member's profile settings: {"response": {"parentEmail", "coppaUser" (1: the
     * member registered under the forum's parent e-mail age), "customProfileFields": [{profilefieldname, title,
     * description, type, currentvalue, options: [{key, value, selected}]}]}}, with the member's values.
     */
    JsonElement editProfile(ApiRequest request) throws ApiException {
        User user = requireUser(request);
        JsonArray fields = new JsonArray();
        for (ProfileField field : state.profilefields.values()) {
            fields.add(field.toJson(user.userfields.get(field.profilefieldname)));
        }
        JsonObject response = new JsonObject();
        response.addProperty("parentEmail", user.parentemail == null ? "" : user.parentemail);
        response.addProperty("coppaUser", user.coppauser ? 1 : 0);
        response.add("customProfileFields", fields);
        JsonObject answer = new JsonObject();
        answer.add("response", response);
        return answer;
    }

    /**
     * Params [parentemail], userfield[NAME] or userfield[NAME][] for the custom profile fields: a field sent
     * without a value is cleared. Saves them for the signed-in member (the parent's e-mail only for a member who
     * gave one at registration) and answers {"api_code":"redirect_updatethanks"}. A required field without a
     * value: required_field_x_missing_or_invalid (extra: its title), and nothing is saved.
     */
    JsonElement updateProfile(ApiRequest request) throws ApiException {
        User user = requireUser(request);
        for (ProfileField field : state.profilefields.values()) {
            if (field.required && field.valuesFrom(request).isEmpty()) {
                throw new ApiException(Codes.REQUIRED_FIELD_X_MISSING_OR_INVALID, field.title);
            }
        }
        for (ProfileField field : state.profilefields.values()) {
            List<String> values = field.valuesFrom(request);
            if (values.isEmpty()) {
                user.userfields.remove(field.profilefieldname);
            } else {
                user.userfields.put(field.profilefieldname, values);
            }
        }
        String parentEmail = request.getParam("parentemail", "").trim();
        if (user.coppauser && !parentEmail.isEmpty()) {
            user.parentemail = parentEmail;
        }
        return apiCode(Codes.REDIRECT_UPDATETHANKS);
    }

    private static int parseId(String id) {
        try {
            return Integer.parseInt(id.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * Multipart: avatarid=0 and the picture in the file part "upload". The signed-in member's avatar becomes the
     * stored picture; answers {"api_code":"redirect_updatethanks"}. A call without a picture is noid.
     */
    JsonElement updateAvatar(ApiRequest request) throws ApiException {
        User user = requireUser(request);
        for (ApiRequest.Upload upload : request.getUploads()) {
            if ("upload".equals(upload.name)) {
                user.avatarurl = state.storeFile(upload);
                return apiCode(Codes.REDIRECT_UPDATETHANKS);
            }
        }
        throw new ApiException(Codes.NOID);
    }
}

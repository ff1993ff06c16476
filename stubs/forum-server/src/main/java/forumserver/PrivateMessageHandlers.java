// Part of the stand-in forum server (stubs/forum-server) that the tests and the start command run in place of a real forum.
package forumserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Private messages: private_messagelist, private_editfolders, private_showpm, private_insertpm, private_managepm,
 * private_movepm, private_sendemail, and misc_buddylist (the friends the compose form offers as recipients). All
 * are the signed-in member's own: a guest gets nopermission_loggedout, another member's message or folder invalidid.
 */
public class PrivateMessageHandlers extends HandlerArea {

    /** Messages per page of a folder (the app sends no perpage). */
    static final int PERPAGE = 5;

    public PrivateMessageHandlers(ForumState state) {
        super(state);
    }

    @Override
    public void register(ApiHandler api) {
        api.register("private_messagelist", this::messageList);
        api.register("private_editfolders", this::editFolders);
        api.register("private_showpm", this::showPm);
        api.register("private_insertpm", this::insertPm);
        api.register("private_managepm", this::managePm);
        api.register("private_movepm", this::movePm);
        api.register("private_sendemail", this::sendEmail);
        api.register("misc_buddylist", this::buddyList);
    }

    /**
     * Params folderid (0 inbox, -1 sent items, else one of the member's folders) and pagenumber. Answers one page
     * of the member's messages in that folder, newest first: {"response":{"messages":[{pmid, title, folderid,
     * unread, sendtime, recipientinfos:[{userid, username}]}]}, "pagenav":{...}}; recipientinfos is the sender of a
     * received message and the recipients of a sent one.
     */
    JsonElement messageList(ApiRequest request) throws ApiException {
        User user = requireUser(request);
        int folderid = request.getIntParam("folderid", PrivateMessage.INBOX);
        requireFolder(user, folderid, true);
        List<PrivateMessage> inFolder = new ArrayList<PrivateMessage>();
        for (PrivateMessage pm : state.privatemessages.values()) {
            if (pm.userid == user.userid && pm.folderid == folderid) {
                inFolder.add(pm);
            }
        }
        inFolder.sort((a, b) -> a.dateline != b.dateline ? Long.compare(b.dateline, a.dateline)
                : Integer.compare(b.pmid, a.pmid));
        Page<PrivateMessage> page = Page.of(inFolder, request, PERPAGE);

        JsonArray messages = new JsonArray();
        for (PrivateMessage pm : page.items) {
            JsonObject row = new JsonObject();
            row.addProperty("pmid", pm.pmid);
            row.addProperty("title", pm.title);
            row.addProperty("folderid", pm.folderid);
            row.addProperty("unread", !pm.read);
            row.addProperty("sendtime", pm.dateline);
            JsonArray recipientinfos = new JsonArray();
            for (int userid : pm.fromuserid == user.userid ? pm.touserids : Collections.singletonList(pm.fromuserid)) {
                JsonObject info = new JsonObject();
                info.addProperty("userid", userid);
                info.addProperty("username", username(userid));
                recipientinfos.add(info);
            }
            row.add("recipientinfos", recipientinfos);
            messages.add(row);
        }
        JsonObject response = new JsonObject();
        response.add("messages", messages);
        JsonObject answer = new JsonObject();
        answer.add("response", response);
        answer.add("pagenav", page.pagenav());
        return answer;
    }

    /**
     * No params. Answers the member's own folders (not the inbox or sent items):
     * {"response":{"editfoldersitem":[{folderid, foldername}]}}.
     */
    JsonElement editFolders(ApiRequest request) throws ApiException {
        User user = requireUser(request);
        JsonArray folders = new JsonArray();
        for (Map.Entry<Integer, String> e : user.pmfolders.entrySet()) {
            JsonObject folder = new JsonObject();
            folder.addProperty("folderid", e.getKey());
            folder.addProperty("foldername", e.getValue());
            folders.add(folder);
        }
        JsonObject response = new JsonObject();
        response.add("editfoldersitem", folders);
        JsonObject answer = new JsonObject();
        answer.add("response", response);
        return answer;
    }

    /**
     * Param pmid. The member's message, now read: {"response":{pmid, title, fromusername, recipients (names,
     * comma separated), body:{userid, username, avatarurl, title, message_bbcode, postdate}}}.
     */
    JsonElement showPm(ApiRequest request) throws ApiException {
        User user = requireUser(request);
        PrivateMessage pm = requireMessage(user, request.getIntParam("pmid", 0));
        pm.read = true;
        User from = state.getUser(pm.fromuserid);
        StringBuilder recipients = new StringBuilder();
        for (int userid : pm.touserids) {
            recipients.append(recipients.length() > 0 ? ", " : "").append(username(userid));
        }
        JsonObject body = new JsonObject();
        body.addProperty("userid", pm.fromuserid);
        body.addProperty("username", username(pm.fromuserid));
        body.addProperty("avatarurl", from == null ? FileHandler.PLACEHOLDER : from.avatarUrl());
        body.addProperty("title", pm.title);
        body.addProperty("message_bbcode", pm.message);
        body.addProperty("postdate", pm.dateline);
        JsonObject response = new JsonObject();
        response.addProperty("pmid", pm.pmid);
        response.addProperty("title", pm.title);
        response.addProperty("fromusername", username(pm.fromuserid));
        response.addProperty("recipients", recipients.toString());
        response.add("body", body);
        JsonObject answer = new JsonObject();
        answer.add("response", response);
        return answer;
    }

    /**
     * Params title, message (BB code), recipients (user names separated by ";") and, for a reply, pmid. Puts the
     * message in the sender's sent items and, unread, in each recipient's inbox; answers
     * {"api_code":"pm_messagesent"}. A name that is no member's (or no name at all) is pmrecipientsnotfound.
     */
    JsonElement insertPm(ApiRequest request) throws ApiException {
        User user = requireUser(request);
        Set<Integer> to = new LinkedHashSet<Integer>();
        for (String name : request.getParam("recipients", "").split(";")) {
            if (name.trim().length() > 0) {
                User recipient = state.findUserByName(name);
                if (recipient == null) {
                    throw new ApiException(Codes.PMRECIPIENTSNOTFOUND);
                }
                to.add(recipient.userid);
            }
        }
        if (to.isEmpty()) {
            throw new ApiException(Codes.PMRECIPIENTSNOTFOUND);
        }
        long now = ForumState.now();
        copy(user.userid, PrivateMessage.SENT, user, to, request, now).read = true;
        for (int userid : to) {
            copy(userid, PrivateMessage.INBOX, user, to, request, now);
        }
        return apiCode(Codes.PM_MESSAGESENT);
    }

    private PrivateMessage copy(int owner, int folderid, User from, Set<Integer> to, ApiRequest request, long now) {
        PrivateMessage pm = state.newPrivateMessage();
        pm.userid = owner;
        pm.folderid = folderid;
        pm.fromuserid = from.userid;
        pm.touserids.addAll(to);
        pm.title = request.getParam("title", "");
        pm.message = request.getParam("message", "");
        pm.dateline = now;
        return pm;
    }

    /**
     * Params dowhat, folderid and pm[ID]=ID for each of the member's messages. dowhat=delete removes them and
     * answers {"api_code":"pm_messagesdeleted"}; dowhat=move changes nothing yet and answers the ids for
     * private_movepm: {"response":{"messageids":"ID,ID"}}.
     */
    JsonElement managePm(ApiRequest request) throws ApiException {
        User user = requireUser(request);
        List<PrivateMessage> pms = new ArrayList<PrivateMessage>();
        for (String id : request.getListParam("pm")) {
            pms.add(requireMessage(user, parseId(id)));
        }
        JsonObject answer = new JsonObject();
        if ("delete".equals(request.getParam("dowhat"))) {
            for (PrivateMessage pm : pms) {
                state.privatemessages.remove(pm.pmid);
            }
            answer.addProperty("api_code", Codes.PM_MESSAGESDELETED);
        } else if ("move".equals(request.getParam("dowhat"))) {
            StringBuilder ids = new StringBuilder();
            for (PrivateMessage pm : pms) {
                ids.append(ids.length() > 0 ? "," : "").append(pm.pmid);
            }
            JsonObject response = new JsonObject();
            response.addProperty("messageids", ids.toString());
            answer.add("response", response);
        } else {
            throw new ApiException(Codes.INVALIDID);
        }
        return answer;
    }

    /**
     * Params messageids (the member's pmids, comma separated) and folderid (0 the inbox, or one of the member's
     * folders). Moves the messages there; answers {"api_code":"pm_messagesmoved"}.
     */
    JsonElement movePm(ApiRequest request) throws ApiException {
        User user = requireUser(request);
        int folderid = request.getIntParam("folderid", PrivateMessage.INBOX);
        requireFolder(user, folderid, false);
        List<PrivateMessage> pms = new ArrayList<PrivateMessage>();
        for (String id : request.getParam("messageids", "").split(",")) {
            pms.add(requireMessage(user, parseId(id)));
        }
        for (PrivateMessage pm : pms) {
            pm.folderid = folderid;
        }
        return apiCode(Codes.PM_MESSAGESMOVED);
    }

    /**
     * Params pmid (one of the member's messages) and reason: reports the message to the moderators, kept as a report
     * that their list of reports has no form for (keepReport); answers {"api_code":"redirect_reportthanks"}.
     */
    JsonElement sendEmail(ApiRequest request) throws ApiException {
        User user = requireUser(request);
        PrivateMessage pm = requireMessage(user, request.getIntParam("pmid", 0));
        keepReport(request, user, pm.pmid);
        return apiCode(Codes.REDIRECT_REPORTTHANKS);
    }

    /**
     * No params. The member's friends (User.buddies): {"response":{"buddylist":[{userid, username, usertitle,
     * avatarurl}]}}.
     */
    JsonElement buddyList(ApiRequest request) throws ApiException {
        User user = requireUser(request);
        JsonArray buddies = new JsonArray();
        for (int userid : user.buddies) {
            User buddy = state.getUser(userid);
            if (buddy != null) {
                JsonObject friend = new JsonObject();
                friend.addProperty("userid", buddy.userid);
                friend.addProperty("username", buddy.username);
                friend.addProperty("usertitle", buddy.usertitle);
                friend.addProperty("avatarurl", buddy.avatarUrl());
                buddies.add(friend);
            }
        }
        JsonObject response = new JsonObject();
        response.add("buddylist", buddies);
        JsonObject answer = new JsonObject();
        answer.add("response", response);
        return answer;
    }

    /** The member's inbox, sent items (when allowed) or own folder, or invalidid. */
    private static void requireFolder(User user, int folderid, boolean sentAllowed) throws ApiException {
        if (folderid != PrivateMessage.INBOX && !(sentAllowed && folderid == PrivateMessage.SENT)
                && !user.pmfolders.containsKey(folderid)) {
            throw new ApiException(Codes.INVALIDID);
        }
    }

    /** The member's own copy with this pmid, or invalidid. */
    private PrivateMessage requireMessage(User user, int pmid) throws ApiException {
        PrivateMessage pm = state.privatemessages.get(pmid);
        if (pm == null || pm.userid != user.userid) {
            throw new ApiException(Codes.INVALIDID);
        }
        return pm;
    }

    private static int parseId(String id) {
        try {
            return Integer.parseInt(id.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}

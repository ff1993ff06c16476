// Part of the stand-in forum server (stubs/forum-server) that the tests and the start command run in place of a real forum.
package forumserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Notifications: the signed-in member's counters (forum_forum), the notifications of one type (get_notifications),
 * dismissing the visitor message notifications (dismiss_notificationvisitormessage) and the moderators' actions on
 * reports (report_open, report_close, report_delete). dismiss_notification is ForumHandlers'.
 * <p>
 * The counters come from the state: unread private messages, unread visitor messages on one's profile, waiting
 * friend requests, unread comments on one's album pictures, and the member's notifications (ForumState
 * .notifications) of each type the app lists. A report is a "Flag" notification of a moderator (report adds one);
 * its counter counts the open ones.
 */
public class NotificationHandlers extends HandlerArea {

    /** The counters in the order they are listed, by the app's names, with their phrases. */
    static final Map<String, String> COUNTERS = new LinkedHashMap<String, String>();

    static {
        COUNTERS.put("pmunread", "Unread private messages");
        COUNTERS.put("vmunreadcount", "Unread visitor messages");
        COUNTERS.put("friendreqcount", "Incoming friend requests");
        COUNTERS.put("pcunreadcount", "Unread picture comments");
        COUNTERS.put("Subscription", "New posts in subscribed threads");
        COUNTERS.put("Reply", "Replies to your posts");
        COUNTERS.put("Comment", "Comments on your posts");
        COUNTERS.put("ThreadComment", "Comments in your threads");
        COUNTERS.put("Flag", "Open reports");
    }

    static final String FLAG = "Flag";

    public NotificationHandlers(ForumState state) {
        super(state);
    }

    @Override
    public void register(ApiHandler api) {
        api.register("forum_forum", this::counters);
        api.register("get_notifications", this::notifications);
        api.register("dismiss_notificationvisitormessage", this::dismissVisitorMessages);
        api.register("report_open", request -> reportAction(request, "open"));
        api.register("report_close", request -> reportAction(request, "close"));
        api.register("report_delete", request -> reportAction(request, "delete"));
    }

    /**
     * No params. Answers the signed-in member's counters that are not zero, in COUNTERS' order:
     * {"response": {"notificationsTotal": SUM, "notifications": [{name, phrase, total}]}}. A guest is
     * nopermission_loggedout.
     */
    JsonElement counters(ApiRequest request) throws ApiException {
        User user = requireUser(request);
        JsonArray list = new JsonArray();
        int sum = 0;
        for (Map.Entry<String, String> counter : COUNTERS.entrySet()) {
            int count = count(user, counter.getKey());
            if (count > 0) {
                JsonObject o = new JsonObject();
                o.addProperty("name", counter.getKey());
                o.addProperty("phrase", counter.getValue());
                o.addProperty("total", count);
                list.add(o);
                sum += count;
            }
        }
        JsonObject response = new JsonObject();
        response.addProperty("notificationsTotal", sum);
        response.add("notifications", list);
        JsonObject answer = new JsonObject();
        answer.add("response", response);
        return answer;
    }

    private int count(User user, String name) {
        int count = 0;
        switch (name) {
            case "pmunread":
                for (PrivateMessage pm : state.privatemessages.values()) {
                    if (pm.userid == user.userid && pm.folderid != PrivateMessage.SENT && !pm.read) {
                        count++;
                    }
                }
                return count;
            case "vmunreadcount":
                for (VisitorMessage m : state.visitormessages) {
                    if (m.userid == user.userid && m.postuserid != user.userid && !m.read) {
                        count++;
                    }
                }
                return count;
            case "friendreqcount":
                return user.friendrequests.size();
            case "pcunreadcount":
                for (PictureComment c : state.pictureComments.values()) {
                    Picture picture = state.pictures.get(c.attachmentid);
                    if (picture != null && picture.userid == user.userid && c.userid != user.userid && !c.read) {
                        count++;
                    }
                }
                return count;
            default:
                for (Notification n : notificationsOf(user, name)) {
                    if (!n.closed) {
                        count++;
                    }
                }
                return count;
        }
    }

    /** The member's notifications of that type, newest first (a moderator's reports only for a moderator). */
    private List<Notification> notificationsOf(User user, String type) {
        List<Notification> list = new ArrayList<Notification>();
        if (FLAG.equals(type) && !state.canModerate(user)) {
            return list;
        }
        for (Notification n : state.notifications.values()) {
            if (n.userid == user.userid && type.equals(n.type)) {
                list.add(n);
            }
        }
        list.sort((a, b) -> Long.compare(b.dateline, a.dateline));
        return list;
    }

    /**
     * Params notificationid (the type, e.g. "Reply" or "Flag"), perpage, pagenumber. One page of the member's
     * notifications of that type, newest first: {"response": {"notificationBits": [{notificationId (the type),
     * dismissId, forumId, forumTitle, threadId, threadTitle, postId, commentId, vmUser, users: [{userid,
     * username}], otherUsersCount, and for a report reportNodeId, reason, closed}]}, "pagenav": {...}}. The ids a
     * notification has no use for are left out. A guest is nopermission_loggedout.
     */
    JsonElement notifications(ApiRequest request) throws ApiException {
        User user = requireUser(request);
        List<Notification> list = notificationsOf(user, request.getParam("notificationid", ""));
        Page<Notification> page = Page.of(list, request, request.getIntParam("perpage", 20));
        JsonArray bits = new JsonArray();
        for (Notification n : page.items) {
            JsonObject bit = new JsonObject();
            bit.addProperty("notificationId", n.type);
            bit.addProperty("dismissId", String.valueOf(n.notificationid));
            ForumThread thread = state.threads.get(n.threadid);
            if (thread != null) {
                Forum forum = state.forums.get(thread.forumid);
                bit.addProperty("forumId", String.valueOf(thread.forumid));
                bit.addProperty("forumTitle", forum == null ? "" : forum.title);
                bit.addProperty("threadId", String.valueOf(thread.threadid));
                bit.addProperty("threadTitle", thread.title);
            }
            if (n.postid != 0) {
                bit.addProperty("postId", String.valueOf(n.postid));
            }
            if (n.commentid != 0) {
                bit.addProperty("commentId", String.valueOf(n.commentid));
            }
            if (n.vmuserid != 0) {
                bit.addProperty("vmUser", n.vmuserid);
            }
            JsonArray users = new JsonArray();
            for (int id : n.fromuserids) {
                User from = state.getUser(id);
                if (from != null) {
                    JsonObject u = new JsonObject();
                    u.addProperty("userid", String.valueOf(from.userid));
                    u.addProperty("username", from.username);
                    users.add(u);
                }
            }
            bit.add("users", users);
            bit.addProperty("otherUsersCount", 0);
            if (FLAG.equals(n.type)) {
                bit.addProperty("reportNodeId", String.valueOf(n.notificationid));
                bit.addProperty("reason", n.reason == null ? "" : n.reason);
                bit.addProperty("closed", n.closed);
            }
            bits.add(bit);
        }
        JsonObject response = new JsonObject();
        response.add("notificationBits", bits);
        JsonObject answer = new JsonObject();
        answer.add("response", response);
        answer.add("pagenav", page.pagenav());
        return answer;
    }

    /**
     * No params. The visitor messages on the signed-in member's profile are read: {"result": true}. A guest is
     * nopermission_loggedout.
     */
    JsonElement dismissVisitorMessages(ApiRequest request) throws ApiException {
        User user = requireUser(request);
        for (VisitorMessage m : state.visitormessages) {
            if (m.userid == user.userid) {
                m.read = true;
            }
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("result", true);
        return answer;
    }

    /**
     * A member's report of a post, or of a comment under it (commentid; 0 for the post): an open Flag notification of
     * each moderator, in the seed's form (threadid, postid, commentid, fromuserids, reason, dateline). A moderator's
     * open report of the same post or comment takes the member in instead (fromuserids), and keeps its reason.
     */
    static void report(ForumState state, User from, Post post, int commentid, String reason) {
        for (User moderator : state.users.values()) {
            if (state.canModerate(moderator)) {
                Notification report = null;
                for (Notification n : state.notifications.values()) {
                    if (n.userid == moderator.userid && FLAG.equals(n.type) && !n.closed && n.postid == post.postid
                            && n.commentid == commentid) {
                        report = n;
                    }
                }
                if (report == null) {
                    report = new Notification();
                    report.notificationid = ForumState.nextId(state.notifications);
                    report.userid = moderator.userid;
                    report.type = FLAG;
                    report.threadid = post.threadid;
                    report.postid = post.postid;
                    report.commentid = commentid;
                    report.reason = reason;
                    report.dateline = ForumState.now();
                    state.notifications.put(report.notificationid, report);
                }
                if (!report.fromuserids.contains(from.userid)) {
                    report.fromuserids.add(from.userid);
                }
            }
        }
    }

    /**
     * report_open, report_close, report_delete: params reportnodeids[] (the reports' reportNodeId). Opens, closes
     * or deletes those reports of the signed-in moderator: {"result": true}. A guest is nopermission_loggedout, a
     * member who does not moderate nopermission_loggedin; an id that is not one of the moderator's reports is
     * invalidid, and nothing changes.
     */
    JsonElement reportAction(ApiRequest request, String action) throws ApiException {
        User user = requireUser(request);
        if (!state.canModerate(user)) {
            throw new ApiException(Codes.NOPERMISSION_LOGGEDIN);
        }
        List<Notification> reports = new ArrayList<Notification>();
        for (String id : request.getListParam("reportnodeids")) {
            Notification n;
            try {
                n = state.notifications.get(Integer.parseInt(id.trim()));
            } catch (NumberFormatException e) {
                n = null;
            }
            if (n == null || n.userid != user.userid || !FLAG.equals(n.type)) {
                throw new ApiException(Codes.INVALIDID);
            }
            reports.add(n);
        }
        for (Notification n : reports) {
            if (action.equals("delete")) {
                state.notifications.remove(n.notificationid);
            } else {
                n.closed = action.equals("close");
            }
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("result", true);
        return answer;
    }
}

// Part of the stand-in forum server (stubs/forum-server) that the tests and the start command run in place of a real forum.
package forumserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The calendar: calendar_event.
 */
public class CalendarHandlers extends HandlerArea {

    public CalendarHandlers(ForumState state) {
        super(state);
    }

    @Override
    public void register(ApiHandler api) {
        api.register("calendar_event", this::events);
    }

    /**
     * Params beginperiod, [endperiod] (unix seconds; without endperiod the period has no end), perpage, pagenumber.
     * Answers the page of the events that start within the period, by start:
     * {"postevents":[{nodeid, title, location, eventstartdate, eventenddate}], "pagenav":{...}}.
     */
    JsonElement events(ApiRequest request) {
        long begin = longParam(request, "beginperiod", 0);
        long end = longParam(request, "endperiod", Long.MAX_VALUE);
        List<CalendarEvent> within = new ArrayList<CalendarEvent>();
        for (CalendarEvent e : state.events) {
            if (e.eventstartdate >= begin && e.eventstartdate <= end) {
                within.add(e);
            }
        }
        Page<CalendarEvent> page = Page.of(within, request, request.getIntParam("perpage", 20));
        JsonArray postevents = new JsonArray();
        for (CalendarEvent e : page.items) {
            JsonObject event = new JsonObject();
            event.addProperty("nodeid", e.nodeid);
            event.addProperty("title", e.title);
            event.addProperty("location", e.location);
            event.addProperty("eventstartdate", e.eventstartdate);
            event.addProperty("eventenddate", e.eventenddate);
            postevents.add(event);
        }
        JsonObject answer = new JsonObject();
        answer.add("postevents", postevents);
        answer.add("pagenav", page.pagenav());
        return answer;
    }

    private static long longParam(ApiRequest request, String name, long defaultValue) {
        String value = request.getParam(name);
        try {
            return value == null ? defaultValue : Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }
}

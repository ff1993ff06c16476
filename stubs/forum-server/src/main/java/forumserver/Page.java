// Part of the stand-in forum server (stubs/forum-server) that the tests and the start command run in place of a real forum.
package forumserver;

import com.google.gson.JsonObject;

import java.util.List;

/**
 * One page of a list as the app's PaginableServerRequest asks for it (param "pagenumber", from 1) and reads it:
 * the items, and "pagenav" {pagenumber, totalpages, total}.
 */
public class Page<T> {

    public final List<T> items;
    public final int pagenumber;
    public final int totalpages;
    public final int total;

    private Page(List<T> items, int pagenumber, int totalpages, int total) {
        this.items = items;
        this.pagenumber = pagenumber;
        this.totalpages = totalpages;
        this.total = total;
    }

    /** The page that the call's pagenumber names (1 when none, the last one when past the end). */
    public static <T> Page<T> of(List<T> all, ApiRequest request, int perpage) {
        return of(all, request.getIntParam("pagenumber", 1), perpage);
    }

    public static <T> Page<T> of(List<T> all, int pagenumber, int perpage) {
        int size = Math.max(perpage, 1);
        int totalpages = Math.max(1, (all.size() + size - 1) / size);
        int page = Math.min(Math.max(pagenumber, 1), totalpages);
        int from = (page - 1) * size;
        return new Page<T>(all.subList(from, Math.min(all.size(), from + size)), page, totalpages, all.size());
    }

    public JsonObject pagenav() {
        JsonObject nav = new JsonObject();
        nav.addProperty("pagenumber", pagenumber);
        nav.addProperty("totalpages", totalpages);
        nav.addProperty("total", total);
        return nav;
    }
}

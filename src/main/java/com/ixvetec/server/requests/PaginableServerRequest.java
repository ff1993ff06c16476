package com.ixvetec.server.requests;

import com.ixvetec.client.httprequest.BasicNameValuePair;
import com.ixvetec.model.beans.PageNav;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A request for one page of a list. The page goes in the page parameter
 * ({@link #getPageParameterName()}); the response carries a "pagenav" object
 * {pagenumber, totalpages, total}.
 */
public abstract class PaginableServerRequest<T> extends ServerRequest<PaginableServerResponse<T>> {

    protected static final String PAGE_PARAMETER = "pagenumber";
    protected static final String PAGENAV_JSON_FIELD = "pagenav";
    protected static final String PAGENUMBER_JSON_FIELD = "pagenumber";
    protected static final String TOTALPAGES_JSON_FIELD = "totalpages";
    protected static final String TOTAL_JSON_FIELD = "total";

    /** The page the run on the current thread asks for. */
    private final ThreadLocal<Integer> currentPage = new ThreadLocal<Integer>();

    protected PaginableServerRequest(String apiMethod, HTTPMethod method) {
        super(apiMethod, method);
    }

    protected PaginableServerRequest(String apiMethod, HTTPMethod method, int retries, boolean signed,
            boolean cacheable, int priority, int timeoutSeconds) {
        super(apiMethod, method, retries, signed, cacheable, priority, timeoutSeconds);
    }

    public void asyncExecuteForPage(int page) {
        asyncExecuteForPage(page, getServerRequestListener());
    }

    /**
     * Asks for the given page with this request's params; the listener gets that page. Several
     * pages may be in flight at once.
     */
    public void asyncExecuteForPage(int page, ServerRequestListener<PaginableServerResponse<T>> listener) {
        asyncExecute(paramsForPage(getServerRequestParams(), page), listener);
    }

    protected String getPageParameterName() {
        return PAGE_PARAMETER;
    }

    /**
     * @return the page being asked for (1 when the params name none)
     */
    protected int getPage() {
        Integer page = currentPage.get();
        return page == null ? readPage(getServerRequestParams()) : page;
    }

    @Override
    public ServerRequestResponse<PaginableServerResponse<T>> execute(ServerRequestParams params) throws Exception {
        Integer previous = currentPage.get();
        currentPage.set(readPage(params));
        try {
            return super.execute(params);
        } finally {
            if (previous == null) {
                currentPage.remove();
            } else {
                currentPage.set(previous);
            }
        }
    }

    /**
     * The page the params ask for, 1 when they name none.
     */
    protected int readPage(ServerRequestParams params) {
        if (params != null) {
            String value = findValue(params.getUriParams());
            if (value == null) {
                value = findValue(params.getPostParams());
            }
            if (value != null) {
                try {
                    return Integer.parseInt(value.trim());
                } catch (NumberFormatException e) {
                    // not a page number: the first page
                }
            }
        }
        return 1;
    }

    private String findValue(List<BasicNameValuePair> list) {
        if (list != null) {
            String name = getPageParameterName();
            for (BasicNameValuePair pair : list) {
                if (pair != null && name.equals(pair.getName())) {
                    return pair.getValue();
                }
            }
        }
        return null;
    }

    /**
     * A copy of params with the page parameter set to page: replaced where the params already
     * carry it, otherwise added to the uri params (GET) or the post params (POST).
     */
    private ServerRequestParams paramsForPage(ServerRequestParams params, int page) {
        String name = getPageParameterName();
        BasicNameValuePair pagePair = new BasicNameValuePair(name, String.valueOf(page));
        List<BasicNameValuePair> uri = params == null || params.getUriParams() == null ? null
                : new ArrayList<BasicNameValuePair>(params.getUriParams());
        List<BasicNameValuePair> post = params == null || params.getPostParams() == null ? null
                : new ArrayList<BasicNameValuePair>(params.getPostParams());

        boolean placed = replace(uri, pagePair) | replace(post, pagePair);
        if (!placed) {
            if (getHttpMethod() == HTTPMethod.POST && (params == null || params.getPostBody() == null)) {
                if (post == null) {
                    post = new ArrayList<BasicNameValuePair>();
                }
                post.add(pagePair);
            } else {
                if (uri == null) {
                    uri = new ArrayList<BasicNameValuePair>();
                }
                uri.add(pagePair);
            }
        }

        ServerRequestParams result;
        if (post == null && params != null && params.getPostBody() != null) {
            result = new ServerRequestParams(uri, (Object) params.getPostBody(), params.getBody());
        } else {
            result = new ServerRequestParams(uri, post, params == null ? null : params.getBody());
        }
        if (params != null) {
            result.setExtraData(params.getExtraData());
            result.setFilePath(params.getFilePath());
        }
        return result;
    }

    private static boolean replace(List<BasicNameValuePair> list, BasicNameValuePair pagePair) {
        boolean replaced = false;
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                BasicNameValuePair pair = list.get(i);
                if (pair != null && pagePair.getName().equals(pair.getName())) {
                    list.set(i, pagePair);
                    replaced = true;
                }
            }
        }
        return replaced;
    }

    /**
     * Reads "pagenav" {pagenumber, totalpages, total} from json, or from json.response. Without
     * one, the nav names the given page as the last one.
     */
    protected static PageNav optPageNav(JSONObject json, int page) {
        JSONObject nav = json == null ? null : json.optJSONObject(PAGENAV_JSON_FIELD);
        if (nav == null && json != null) {
            JSONObject response = json.optJSONObject(RESPONSE_JSON_FIELD);
            if (response != null) {
                nav = response.optJSONObject(PAGENAV_JSON_FIELD);
            }
        }
        PageNav pageNav = new PageNav();
        if (nav != null) {
            pageNav.setPagenumber(nav.optInt(PAGENUMBER_JSON_FIELD, page));
            pageNav.setTotalpages(nav.optInt(TOTALPAGES_JSON_FIELD, Math.max(page, 1)));
            pageNav.setTotal(nav.optInt(TOTAL_JSON_FIELD, 0));
        } else {
            pageNav.setPagenumber(page);
            pageNav.setTotalpages(Math.max(page, 1));
        }
        return pageNav;
    }
}

package com.ixvetec.model.factories;

import com.ixvetec.model.beans.BasicContentItem;
import com.ixvetec.model.beans.ViewSubscriptionResponse;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Creates a ViewSubscriptionResponse from the subscription list response: the items are
 * response.threadbits (or threadbits), each shaped like a search result (a "thread", "blog",
 * "article" or "post" object with "userinfo" and "avatar"). The search types are mapped to the
 * subscription types of ViewSubscriptionResponse (1 forum, 2 article, 3 blog); a post opens its
 * thread, so it counts as forum content. Items of any other kind are left out.
 */
public class ViewSubscriptionResponseFactory implements ModelFactory<ViewSubscriptionResponse> {

    private static final String THREADBITS_JSON_FIELD = "threadbits";

    private static final int SEARCH_TYPE_THREAD = 1;
    private static final int SEARCH_TYPE_BLOG = 2;
    private static final int SEARCH_TYPE_ARTICLE = 3;
    private static final int SEARCH_TYPE_POST = 4;

    private static final int SUBSCRIPTION_TYPE_FORUM = 1;
    private static final int SUBSCRIPTION_TYPE_ARTICLE = 2;
    private static final int SUBSCRIPTION_TYPE_BLOG = 3;

    private static ViewSubscriptionResponseFactory factory = new ViewSubscriptionResponseFactory();

    public static ViewSubscriptionResponseFactory getFactory() {
	return factory;
    }

    @Override
    public ViewSubscriptionResponse create(JSONObject json) {
	ViewSubscriptionResponse viewSubscriptionResponse = null;
	if (json != null) {
	    viewSubscriptionResponse = new ViewSubscriptionResponse();
	    JSONObject responseJsonObj = JsonUtil.optResponseObject(json);
	    List<BasicContentItem> threadbits = new ArrayList<BasicContentItem>();
	    for (BasicContentItem item : JsonUtil.optModelObjectList(responseJsonObj.opt(THREADBITS_JSON_FIELD),
		    BasicContentItemFromSearchFactory.getFactory())) {
		int type = toSubscriptionType(item.getType());
		if (type > 0) {
		    item.setType(type);
		    threadbits.add(item);
		}
	    }
	    viewSubscriptionResponse.setThreadbits(threadbits);
	}
	return viewSubscriptionResponse;
    }

    private static int toSubscriptionType(int searchType) {
	switch (searchType) {
	case SEARCH_TYPE_THREAD:
	case SEARCH_TYPE_POST:
	    return SUBSCRIPTION_TYPE_FORUM;
	case SEARCH_TYPE_BLOG:
	    return SUBSCRIPTION_TYPE_BLOG;
	case SEARCH_TYPE_ARTICLE:
	    return SUBSCRIPTION_TYPE_ARTICLE;
	default:
	    return 0;
	}
    }
}

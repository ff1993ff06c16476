/*
 * Builds the params for a thread search over chosen forums. Each forum adds its own forumchoice[]
 * pair to the same list.
 */
package com.ixvetec.server.requests.apimethods;

import com.ixvetec.client.httprequest.BasicNameValuePair;
import com.ixvetec.model.beans.Forum;
import com.ixvetec.server.requests.ServerRequestParams;

import java.util.ArrayList;
import java.util.List;

/**
 * Searches the threads of the given forums (and their child forums) for a query.
 */
public class SearchThreadProcessServerRequest extends SearchProcessServerRequest {

	private static final String PARAM_FORUMCHOICE = "forumchoice[]";
	private static final String PARAM_CHILDFORUMS = "childforums";

	public static ServerRequestParams createSearchThreadRequestParams(List<Forum> forums, String query) {
		List<BasicNameValuePair> postParameters = new ArrayList<BasicNameValuePair>();
		postParameters.add(new BasicNameValuePair(PARAM_QUERY, query));
		// A null forum list or a null entry is skipped rather than failing. For example, forums
		// with ids 3 and 7 plus one null entry give forumchoice[]=3 and forumchoice[]=7.
		if (forums != null) {
			for (Forum forum : forums) {
				if (forum != null) {
					postParameters.add(new BasicNameValuePair(PARAM_FORUMCHOICE, forum.getForumid()));
				}
			}
		}
		// The search always covers child forums. It sends showposts=0, where the post and article
		// searches send 1.
		postParameters.add(new BasicNameValuePair(PARAM_CHILDFORUMS, "1"));
		postParameters.add(new BasicNameValuePair(PARAM_SHOWPOSTS, "0"));
		return new ServerRequestParams(null, postParameters, null);
	}
}

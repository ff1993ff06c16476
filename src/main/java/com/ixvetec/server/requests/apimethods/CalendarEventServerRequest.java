/*
 * Requests the calendar events of a period, one page at a time, through a GET to calendar_event.
 * The two createCalendarEventRequestParam overloads build the query string from beginperiod, an
 * optional endperiod, perpage and the page. They are instance methods because the page key comes
 * from getPageParameterName(). parseOutput builds each CalendarEvent by hand from the postevents
 * array, without a factory, and wraps the list with the page navigation read by optPageNav.
 */
package com.ixvetec.server.requests.apimethods;

import com.ixvetec.client.httprequest.BasicNameValuePair;
import com.ixvetec.client.httprequest.IHTTPRequest;
import com.ixvetec.model.beans.CalendarEvent;
import com.ixvetec.model.beans.CalendarEventResponse;
import com.ixvetec.model.factories.JsonUtil;
import com.ixvetec.server.requests.PaginableServerRequest;
import com.ixvetec.server.requests.PaginableServerResponse;
import com.ixvetec.server.requests.ServerRequestParams;
import com.ixvetec.server.requests.ServerRequestResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists the calendar events that start within a period, a page at a time. beginperiod and
 * endperiod are unix seconds; without endperiod the period has no end. The events come in
 * response.postevents.
 */
public class CalendarEventServerRequest extends PaginableServerRequest<CalendarEventResponse> {

	public static String CALENDAR_EVENT_API_METHOD = "calendar_event";

	private static final String PARAM_BEGINPERIOD = "beginperiod";
	private static final String PARAM_ENDPERIOD = "endperiod";
	private static final String PARAM_PERPAGE = "perpage";

	/**
	 * JSON field names of each event object inside postevents.
	 */
	private static final String POSTEVENTS_JSON_FIELD = "postevents";
	private static final String NODEID_JSON_FIELD = "nodeid";
	private static final String TITLE_JSON_FIELD = "title";
	private static final String LOCATION_JSON_FIELD = "location";
	private static final String EVENTSTARTDATE_JSON_FIELD = "eventstartdate";
	private static final String EVENTENDDATE_JSON_FIELD = "eventenddate";

	public CalendarEventServerRequest() {
		super(CALENDAR_EVENT_API_METHOD, HTTPMethod.GET);
	}

	/**
	 * A period with no end.
	 */
	public ServerRequestParams createCalendarEventRequestParam(long beginPeriod, int perpage, int page) {
		List<BasicNameValuePair> uriParameters = new ArrayList<BasicNameValuePair>();
		// Numbers are sent as decimal strings: a beginPeriod of 3600 becomes "3600".
		uriParameters.add(new BasicNameValuePair(PARAM_BEGINPERIOD, String.valueOf(beginPeriod)));
		uriParameters.add(new BasicNameValuePair(PARAM_PERPAGE, String.valueOf(perpage)));
		// The page key comes from the base class through getPageParameterName() rather than from a
		// constant of this class.
		uriParameters.add(new BasicNameValuePair(getPageParameterName(), String.valueOf(page)));
		return new ServerRequestParams(uriParameters, null, null);
	}

	public ServerRequestParams createCalendarEventRequestParam(long beginPeriod, long endPeriod, int perpage, int page) {
		// Same pairs as the overload above, plus endperiod placed between beginperiod and perpage.
		List<BasicNameValuePair> uriParameters = new ArrayList<BasicNameValuePair>();
		uriParameters.add(new BasicNameValuePair(PARAM_BEGINPERIOD, String.valueOf(beginPeriod)));
		uriParameters.add(new BasicNameValuePair(PARAM_ENDPERIOD, String.valueOf(endPeriod)));
		uriParameters.add(new BasicNameValuePair(PARAM_PERPAGE, String.valueOf(perpage)));
		uriParameters.add(new BasicNameValuePair(getPageParameterName(), String.valueOf(page)));
		return new ServerRequestParams(uriParameters, null, null);
	}

	@Override
	protected boolean isSuccessErrorCode(String errorCode) {
		return errorCode == null;
	}

	@Override
	protected ServerRequestResponse<PaginableServerResponse<CalendarEventResponse>> parseOutput(JSONObject jsonObject,
			IHTTPRequest httpRequest) throws JSONException {
		// The events are read from the response object that JsonUtil.optResponseObject returns.
		JSONObject response = JsonUtil.optResponseObject(jsonObject);
		ArrayList<CalendarEvent> events = new ArrayList<CalendarEvent>();
		// optJSONArray gives null for a missing or non-array postevents, which leaves the event
		// list empty.
		JSONArray array = response.optJSONArray(POSTEVENTS_JSON_FIELD);
		if (array != null) {
			for (int i = 0; i < array.length(); i++) {
				// Entries that are not JSON objects are skipped: for [{...}, 5, {...}] two events
				// are built.
				JSONObject eventJson = array.optJSONObject(i);
				if (eventJson != null) {
					CalendarEvent event = new CalendarEvent();
					// nodeid goes through JsonUtil.optString, while title and location fall back
					// to an empty string when absent.
					event.setNodeId(JsonUtil.optString(eventJson, NODEID_JSON_FIELD));
					event.setTitle(eventJson.optString(TITLE_JSON_FIELD, ""));
					event.setLocation(eventJson.optString(LOCATION_JSON_FIELD, ""));
					// optLong gives 0 for a missing or unparsable date, so an event without
					// eventenddate gets an end date of 0.
					event.setEventStartDate(eventJson.optLong(EVENTSTARTDATE_JSON_FIELD));
					event.setEventEndDate(eventJson.optLong(EVENTENDDATE_JSON_FIELD));
					events.add(event);
				}
			}
		}
		// The response object is built in every case, even around an empty event list.
		CalendarEventResponse calendarEventResponse = new CalendarEventResponse();
		calendarEventResponse.setPostEvents(events);
		// optPageNav reads the navigation from the whole object, not from the response field used
		// above.
		return new ServerRequestResponse<PaginableServerResponse<CalendarEventResponse>>(
				new PaginableServerResponse<CalendarEventResponse>(calendarEventResponse, optPageNav(jsonObject, getPage())), null);
	}
}

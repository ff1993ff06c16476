/*
 * Maps one poll JSON object onto a Poll bean whose options keep their array order. create reads
 * the scalar fields and derives a row post id from the poll id. It then walks the options array
 * and builds one PollOption per object entry. A null input gives null, while an absent options
 * array gives an empty list; the shared instance from getFactory keeps no state between calls.
 */
package com.ixvetec.model.factories;

import com.ixvetec.model.beans.Poll;
import com.ixvetec.model.beans.PollOption;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Creates a Poll: {"id", "question", "multipleSelect", "hasVoted", "active", "numberVotes",
 * "options": [{"id", "question", "votesCount", "votesPercentage"}]}. The poll row gets the post id
 * "poll&lt;id&gt;", so it never matches the id of a real post.
 */
public class PollFactory implements ModelFactory<Poll> {

    private static final String ID_JSON_FIELD = "id";
    private static final String QUESTION_JSON_FIELD = "question";
    private static final String MULTIPLESELECT_JSON_FIELD = "multipleSelect";
    private static final String HASVOTED_JSON_FIELD = "hasVoted";
    private static final String ACTIVE_JSON_FIELD = "active";
    private static final String NUMBERVOTES_JSON_FIELD = "numberVotes";
    private static final String OPTIONS_JSON_FIELD = "options";
    private static final String VOTESCOUNT_JSON_FIELD = "votesCount";
    private static final String VOTESPERCENTAGE_JSON_FIELD = "votesPercentage";

    private static final String POLL_POSTID_PREFIX = "poll";

    private static PollFactory factory = new PollFactory();

    public static PollFactory getFactory() {
        return factory;
    }

    @Override
    public Poll create(JSONObject json) {
        Poll poll = null;
        if (json != null) {
            poll = new Poll();
            poll.setId(json.optLong(ID_JSON_FIELD));
            // The postid is built from the id already stored, so setId must run first; id 42 gives
            // "poll42", and a missing or non-numeric id falls back to 0 and gives "poll0".
            poll.setPostid(POLL_POSTID_PREFIX + poll.getId());
            poll.setQuestion(json.optString(QUESTION_JSON_FIELD, ""));
            poll.setMultipleSelect(JsonUtil.optBoolean(json, MULTIPLESELECT_JSON_FIELD));
            poll.setHasVoted(JsonUtil.optBoolean(json, HASVOTED_JSON_FIELD));
            poll.setActive(JsonUtil.optBoolean(json, ACTIVE_JSON_FIELD));
            poll.setNumberVotes(json.optInt(NUMBERVOTES_JSON_FIELD));
            List<PollOption> options = new ArrayList<PollOption>();
            // optJSONArray yields null when the key is absent or holds no array, so the poll then
            // keeps an empty, non-null options list.
            JSONArray jsonOptions = json.optJSONArray(OPTIONS_JSON_FIELD);
            if (jsonOptions != null) {
                for (int i = 0; i < jsonOptions.length(); i++) {
                    JSONObject jsonOption = jsonOptions.optJSONObject(i);
                    // Entries that are not objects are skipped, so the list can be shorter than
                    // the array.
                    if (jsonOption != null) {
                        PollOption option = new PollOption();
                        option.setId(jsonOption.optInt(ID_JSON_FIELD));
                        option.setQuestion(jsonOption.optString(QUESTION_JSON_FIELD, ""));
                        option.setVotesCount(jsonOption.optInt(VOTESCOUNT_JSON_FIELD));
                        option.setVotesPercentage(jsonOption.optString(VOTESPERCENTAGE_JSON_FIELD, ""));
                        options.add(option);
                    }
                }
            }
            poll.setOptions(options);
        }
        return poll;
    }
}

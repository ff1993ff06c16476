/*
 * Builds one row of a private message folder listing: the message's id, title, folder, unread flag
 * and send time, plus its recipients. create copies the flat fields and converts sendtime only
 * when it holds a value. It then builds one RecipientInfo per object in recipientinfos, in array
 * order. A null input gives null, and the shared instance keeps no state.
 */
package com.ixvetec.model.factories;

import com.ixvetec.model.beans.PrivateMessageListItem;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Creates the rows of a private message folder. sendtime is in unix seconds; recipientinfos is an
 * array of {userid, username}.
 */
public class PrivateMessageListItemFactory implements ModelFactory<PrivateMessageListItem> {

    private static final String PMID_JSON_FIELD = "pmid";
    private static final String TITLE_JSON_FIELD = "title";
    private static final String FOLDERID_JSON_FIELD = "folderid";
    private static final String UNREAD_JSON_FIELD = "unread";
    private static final String SENDTIME_JSON_FIELD = "sendtime";
    private static final String RECIPIENTINFOS_JSON_FIELD = "recipientinfos";
    private static final String USERID_JSON_FIELD = "userid";
    private static final String USERNAME_JSON_FIELD = "username";

    private static PrivateMessageListItemFactory factory = new PrivateMessageListItemFactory();

    public static PrivateMessageListItemFactory getFactory() {
        return factory;
    }

    @Override
    public PrivateMessageListItem create(JSONObject json) {
        PrivateMessageListItem item = null;
        if (json != null) {
            item = new PrivateMessageListItem();
            item.setPmid(JsonUtil.optString(json, PMID_JSON_FIELD));
            item.setTitle(json.optString(TITLE_JSON_FIELD, ""));
            // folderid falls back to 0 when it is missing or not numeric.
            item.setFolderid(json.optInt(FOLDERID_JSON_FIELD, 0));
            item.setUnread(JsonUtil.optBoolean(json, UNREAD_JSON_FIELD));
            // isNull is true both for an absent key and for JSON null, so sendtime then stays
            // unset instead of being built from 0.
            if (!json.isNull(SENDTIME_JSON_FIELD)) {
                item.setSendtime(JsonUtil.optDate(json.optLong(SENDTIME_JSON_FIELD)));
            }

            List<PrivateMessageListItem.RecipientInfo> recipients = new ArrayList<PrivateMessageListItem.RecipientInfo>();
            // An absent or non-array recipientinfos leaves an empty recipient list, never null.
            JSONArray array = json.optJSONArray(RECIPIENTINFOS_JSON_FIELD);
            if (array != null) {
                for (int i = 0; i < array.length(); i++) {
                    JSONObject recipientJson = array.optJSONObject(i);
                    // Entries that are not objects are skipped, and a recipient with no username
                    // gets an empty string.
                    if (recipientJson != null) {
                        PrivateMessageListItem.RecipientInfo recipient = new PrivateMessageListItem.RecipientInfo();
                        recipient.setUserid(JsonUtil.optString(recipientJson, USERID_JSON_FIELD));
                        recipient.setUsername(recipientJson.optString(USERNAME_JSON_FIELD, ""));
                        recipients.add(recipient);
                    }
                }
            }
            item.setRecipientinfos(recipients);
        }
        return item;
    }
}

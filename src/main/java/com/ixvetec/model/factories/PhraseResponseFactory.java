package com.ixvetec.model.factories;

import com.ixvetec.model.beans.Phrase;

import org.json.JSONObject;

import java.util.Iterator;

/**
 * Builds a Phrase from the phrase.getPhrases response, a map of phrase name to text (possibly
 * under "response"). The text of the first phrase in it is taken.
 */
public class PhraseResponseFactory implements ModelFactory<Phrase> {

    private static final String API_FIELD_PREFIX = "api_";

    private static PhraseResponseFactory factory = new PhraseResponseFactory();

    public static PhraseResponseFactory getFactory() {
        return factory;
    }

    @Override
    public Phrase create(JSONObject json) {
        Phrase phrase = null;
        if (json != null) {
            phrase = new Phrase();
            JSONObject phrases = JsonUtil.optResponseObject(json);
            Iterator<String> keys = phrases.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                if (key.startsWith(API_FIELD_PREFIX) || phrases.isNull(key)) {
                    continue;
                }
                Object value = phrases.opt(key);
                if (value instanceof String) {
                    phrase.setPhrase((String) value);
                    break;
                }
            }
        }
        return phrase;
    }
}

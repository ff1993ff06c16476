package com.ixvetec.model.factories;

import org.json.JSONObject;

/**
 * Builds a model bean from its JSON object (bean field names are the JSON keys).
 */
public interface ModelFactory<T> {
    T create(JSONObject json);
}

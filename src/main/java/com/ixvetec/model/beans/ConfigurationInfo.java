package com.ixvetec.model.beans;

import java.io.Serializable;

/**
 * The forum's configuration from the API init: API version, enabled features and content type
 * ids. Stored in the preferences, so it must stay Serializable.
 */
public class ConfigurationInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private int apiversion;
    private Features features;
    private ContentTypes contenttypes;

    public int getApiversion() {
        return apiversion;
    }

    public void setApiversion(int apiversion) {
        this.apiversion = apiversion;
    }

    public Features getFeatures() {
        return features;
    }

    public void setFeatures(Features features) {
        this.features = features;
    }

    public ContentTypes getContenttypes() {
        return contenttypes;
    }

    public void setContenttypes(ContentTypes contenttypes) {
        this.contenttypes = contenttypes;
    }

    @Override
    public String toString() {
        return "ConfigurationInfo [apiversion=" + apiversion + "]";
    }
}

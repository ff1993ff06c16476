/*
 * Describes one editable custom profile field as received: its name, title, description, type,
 * text value and option list, all set through setters with no checks. Each option is an OptionData
 * whose text and key are fixed when it is built. Its selected flag can still change as the user
 * picks, so for choice fields the options list is the part that changes.
 */
package com.ixvetec.model.beans;

import java.io.Serializable;
import java.util.List;

/**
 * A custom profile field. type is one of checkbox, input, radio, select, select_multiple and
 * textarea; input and textarea carry currentvalue, the others their options.
 */
public class CustomProfileField implements Serializable {

    private static final long serialVersionUID = 1L;

    private String profilefieldname;
    private String title;
    private String description;
    private String type;
    private String currentvalue;
    /**
     * May be null, since no empty list is created by default.
     */
    private List<OptionData> options;

    public String getProfilefieldname() {
        return profilefieldname;
    }

    public void setProfilefieldname(String profilefieldname) {
        this.profilefieldname = profilefieldname;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getCurrentvalue() {
        return currentvalue;
    }

    public void setCurrentvalue(String currentvalue) {
        this.currentvalue = currentvalue;
    }

    public List<OptionData> getOptions() {
        return options;
    }

    public void setOptions(List<OptionData> options) {
        this.options = options;
    }

    /**
     * One option of a field: the text shown, the key sent back and whether it is selected.
     */
    public class OptionData implements Serializable {

        private static final long serialVersionUID = 1L;

        private String value;
        private int key;
        private boolean selected;

        /**
         * OptionData is an inner class, not a static one, so each option keeps a reference to the
         * field that made it. It is built with field.new OptionData(...), and serializing an
         * option also writes out that enclosing field.
         */
        public OptionData(String value, int key, boolean selected) {
            this.value = value;
            this.key = key;
            this.selected = selected;
        }

        public String getValue() {
            return value;
        }

        public int getKey() {
            return key;
        }

        public boolean isSelected() {
            return selected;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }
    }
}

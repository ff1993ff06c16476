package com.ixvetec.client.httprequest;

import java.io.Serializable;

/**
 * A request parameter. The value may be null. Pairs sort by name, then by value (null first).
 */
public class BasicNameValuePair implements Comparable<BasicNameValuePair>, Serializable {

    private static final long serialVersionUID = 1L;

    private final String name;
    private final String value;

    public BasicNameValuePair(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }

    @Override
    public int compareTo(BasicNameValuePair other) {
        int result = compare(name, other.name);
        if (result == 0) {
            result = compare(value, other.value);
        }
        return result;
    }

    private static int compare(String a, String b) {
        if (a == null) {
            return b == null ? 0 : -1;
        }
        if (b == null) {
            return 1;
        }
        return a.compareTo(b);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof BasicNameValuePair)) {
            return false;
        }
        BasicNameValuePair other = (BasicNameValuePair) o;
        return (name == null ? other.name == null : name.equals(other.name))
                && (value == null ? other.value == null : value.equals(other.value));
    }

    @Override
    public int hashCode() {
        int result = name == null ? 0 : name.hashCode();
        return 31 * result + (value == null ? 0 : value.hashCode());
    }

    @Override
    public String toString() {
        return name + "=" + value;
    }
}

/*
 * Apache HttpCore (org.apache.http.message) stand-in: the plain NameValuePair.
 */
package org.apache.http.message;

import org.apache.http.NameValuePair;

import java.io.Serializable;

public class BasicNameValuePair implements NameValuePair, Cloneable, Serializable {

    private final String name;

    private final String value;

    public BasicNameValuePair(String name, String value) {
        if (name == null) {
            throw new IllegalArgumentException("Name may not be null");
        }
        this.name = name;
        this.value = value;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getValue() {
        return value;
    }

    @Override
    public String toString() {
        return value == null ? name : name + "=" + value;
    }

    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (!(object instanceof BasicNameValuePair)) {
            return false;
        }
        BasicNameValuePair that = (BasicNameValuePair) object;
        return name.equals(that.name) && (value == null ? that.value == null : value.equals(that.value));
    }

    @Override
    public int hashCode() {
        // Hashes differ from Apache HttpCore's, which combine seed 17 and factor 37 with both
        // parts; equal pairs still hash alike here.
        return 31 * name.hashCode() + (value == null ? 0 : value.hashCode());
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}

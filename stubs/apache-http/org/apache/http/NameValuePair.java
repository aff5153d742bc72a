/*
 * Apache HttpCore (org.apache.http) stand-in for the one interface the app uses: a name with its
 * value. Android's own copy of the class is not in the android.jar the app builds against.
 */
package org.apache.http;

public interface NameValuePair {

    String getName();

    String getValue();
}

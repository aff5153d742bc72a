/*
 * ShareSDK (cn.sharesdk.framework) plain stand-in: the stored sign-in of a platform; never signed
 * in here, so it holds nothing.
 */
package cn.sharesdk.framework;

public class PlatformDb {

    public String get(String key) {
        return null;
    }

    public String getUserIcon() {
        return null;
    }

    public String getUserName() {
        return null;
    }

    public String exportData() {
        return "{}";
    }
}

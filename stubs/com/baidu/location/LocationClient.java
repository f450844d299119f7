// Stand-in for the Baidu location SDK's LocationClient: the stand-in locates nothing, so the privacy
// consent is only accepted.
package com.baidu.location;

public class LocationClient {
    public static void setAgreePrivacy(boolean agree) {
    }
}

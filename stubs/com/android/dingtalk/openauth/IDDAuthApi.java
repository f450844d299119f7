// Stand-in for the DingTalk open auth SDK's api type, returned by DDAuthApiFactory.
package com.android.dingtalk.openauth;

public interface IDDAuthApi {
    boolean authLogin();
}

// Stand-in for the WeCom API's WWMediaLink: a web page shared to WeCom.
package com.tencent.wework.api.model;

import android.os.Bundle;

public class WWMediaLink extends BaseMessage {
    public String title;
    public String thumbUrl;
    public String webpageUrl;
    public String description;
    public String appName;
    public String appPkg;
    public String appId;
    public String agentId;

    @Override
    public void toBundle(Bundle bundle) {
        bundle.putString("title", title);
        bundle.putString("thumbUrl", thumbUrl);
        bundle.putString("webpageUrl", webpageUrl);
        bundle.putString("description", description);
        bundle.putString("appName", appName);
        bundle.putString("appPkg", appPkg);
        bundle.putString("appId", appId);
        bundle.putString("agentId", agentId);
    }
}

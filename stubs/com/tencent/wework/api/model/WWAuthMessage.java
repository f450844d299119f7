// Stand-in for the WeCom API's WWAuthMessage: the sign-in request and WeCom's answer.
package com.tencent.wework.api.model;

import android.os.Bundle;

/**
 * Only Req writes bundle fields; Resp keeps BaseMessage's empty toBundle.
 */
public class WWAuthMessage {
    public static class Req extends BaseMessage {
        public String sch;
        public String appId;
        public String agentId;
        public String state;

        @Override
        public void toBundle(Bundle bundle) {
            bundle.putString("sch", sch);
            bundle.putString("appId", appId);
            bundle.putString("agentId", agentId);
            bundle.putString("state", state);
        }
    }

    public static class Resp extends BaseMessage {
        public int errCode;
        public String code;
    }
}

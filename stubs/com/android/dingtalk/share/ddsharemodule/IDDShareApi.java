// Stand-in for the DingTalk share SDK's IDDShareApi (see DDShareApiFactory).
package com.android.dingtalk.share.ddsharemodule;

import com.android.dingtalk.share.ddsharemodule.message.SendMessageToDD;

public interface IDDShareApi {
    boolean sendReq(SendMessageToDD.Req req);
}

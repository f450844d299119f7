// Stand-in for the DingTalk share SDK's DDWebpageMessage: a web page shared to DingTalk.
package com.android.dingtalk.share.ddsharemodule.message;

import android.os.Bundle;

public class DDWebpageMessage implements DDMediaMessage.IMediaObject {
    public String mUrl;

    @Override
    public void toBundle(Bundle bundle) {
        bundle.putString("url", mUrl);
    }
}

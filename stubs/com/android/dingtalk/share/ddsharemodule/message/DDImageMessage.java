// Stand-in for the DingTalk share SDK's DDImageMessage: an image (by URL) shared to DingTalk.
package com.android.dingtalk.share.ddsharemodule.message;

import android.os.Bundle;

public class DDImageMessage implements DDMediaMessage.IMediaObject {
    public String mImageUrl;

    @Override
    public void toBundle(Bundle bundle) {
        bundle.putString("imageUrl", mImageUrl);
    }
}

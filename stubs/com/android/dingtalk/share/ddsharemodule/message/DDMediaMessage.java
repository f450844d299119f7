// Stand-in for the DingTalk share SDK's DDMediaMessage: a shared message around a web page or image.
package com.android.dingtalk.share.ddsharemodule.message;

import android.os.Bundle;

public class DDMediaMessage {
    public IMediaObject mMediaObject;
    public String mTitle;
    public String mContent;
    public String mThumbUrl;

    /** What is shared; writes its fields for the Intent to DingTalk. */
    public interface IMediaObject {
        void toBundle(Bundle bundle);
    }
}

// Stand-in for the WeCom API's BaseMessage: a message to or from WeCom; toBundle writes the fields
// the stand-in puts into the Intent for WeCom.
package com.tencent.wework.api.model;

import android.os.Bundle;

public class BaseMessage {
    public void toBundle(Bundle bundle) {
    }
}

// Stand-in for the WeCom API's WWMediaImage: an image shared to WeCom, as a file or a bitmap.
package com.tencent.wework.api.model;

import android.graphics.Bitmap;
import android.os.Bundle;

public class WWMediaImage extends BaseMessage {
    public String fileName;
    public String filePath;
    public String appPkg;
    public String appName;
    public String appId;
    public String agentId;
    private Bitmap bitmap;

    public WWMediaImage() {
    }

    public WWMediaImage(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    @Override
    public void toBundle(Bundle bundle) {
        bundle.putString("fileName", fileName);
        bundle.putString("filePath", filePath);
        bundle.putParcelable("bitmap", bitmap);
        bundle.putString("appPkg", appPkg);
        bundle.putString("appName", appName);
        bundle.putString("appId", appId);
        bundle.putString("agentId", agentId);
    }
}

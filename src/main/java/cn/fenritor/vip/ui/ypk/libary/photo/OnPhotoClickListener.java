/*
 * Callback for a thumbnail click with its view, position and camera flag.
 */
package cn.fenritor.vip.ui.ypk.libary.photo;

import android.view.View;

/**
 * 缩略图被点击了,由图片进行回调
 */

public interface OnPhotoClickListener {
    void onClick(View view, int position, boolean showCamera);
}

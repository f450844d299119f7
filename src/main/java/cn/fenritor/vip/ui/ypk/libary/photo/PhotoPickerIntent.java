/*
 * Static helpers that each write one picker option into a caller's Intent under a fixed extra key.
 * The class holds no state, so a receiving screen has to read the same key strings.
 */
package cn.fenritor.vip.ui.ypk.libary.photo;

import android.content.Intent;

import java.util.ArrayList;

@Deprecated
public class PhotoPickerIntent {
    public static void setPhotoCount(Intent intent,int count){
        intent.putExtra("MAX_COUNT", count);
    }

    public static void setShowCamera(Intent intent,boolean isShowCamera){
        intent.putExtra("SHOW_CAMERA", isShowCamera);
    }
    public static void setShowGif(Intent intent,boolean isShowGif){
        intent.putExtra("SHOW_GIF", isShowGif);
    }
    public static void setColumn(Intent intent,int column){
        intent.putExtra("column", column);
    }

    public static void setSelected(Intent intent,ArrayList<String> photos){
        intent.putExtra("ORIGINAL_PHOTOS", photos);
    }
}

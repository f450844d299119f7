/*
 * A fluent builder that fills one Intent with picker options and launches PhotoPickerActivity for
 * a result. Each setter writes one extra and returns the builder. start sets the target class last
 * and launches.
 */
package cn.fenritor.vip.ui.ypk.libary.photo;

import android.app.Activity;
import android.content.Intent;

import java.util.ArrayList;

/**
 * Builds the extras PhotoPickerActivity reads (the keys PhotoPickerIntent writes) and starts it
 * for a result; the chosen paths come back under "SELECTED_PHOTOS".
 */
public class PhotoPicker {
    /**
     * Preview is on by default, and no setter changes it.
     */
    private final Intent intent = new Intent().putExtra("PREVIEW_ENABLED", true);

    public static PhotoPicker builder() {
        return new PhotoPicker();
    }

    public PhotoPicker setPhotoCount(int photoCount) {
        intent.putExtra("MAX_COUNT", photoCount);
        return this;
    }

    public PhotoPicker setGridColumnCount(int columnCount) {
        intent.putExtra("column", columnCount);
        return this;
    }

    public PhotoPicker setShowGif(boolean showGif) {
        intent.putExtra("SHOW_GIF", showGif);
        return this;
    }

    public PhotoPicker setShowCamera(boolean showCamera) {
        intent.putExtra("SHOW_CAMERA", showCamera);
        return this;
    }

    /**
     * Null is allowed; the grid adapter then starts with nothing selected.
     */
    public PhotoPicker setSelected(ArrayList<String> selected) {
        intent.putExtra("ORIGINAL_PHOTOS", selected);
        return this;
    }

    /**
     * The same intent is reused, so calling start twice launches with the same extras.
     */
    public void start(Activity activity, int requestCode) {
        intent.setClass(activity, PhotoPickerActivity.class);
        activity.startActivityForResult(intent, requestCode);
    }
}

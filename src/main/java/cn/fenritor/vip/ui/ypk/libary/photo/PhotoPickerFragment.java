/*
 * Reads the device's image list from MediaStore once in onCreate and groups it by folder name into
 * an ordered map, with an extra first entry holding every picture. The chosen folder's list is
 * handed to the grid adapter. Taps open an ImagePagerFragment over the current folder, and folder
 * changes swap the list in place. goToTakePhoto and onActivityResult work as a pair: the first
 * creates the target file, and the second adds it to the all-pictures list on success.
 */
package cn.fenritor.vip.ui.ypk.libary.photo;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.fenritor.vip.ui.ypk.R;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * The grid of the device's pictures, newest first, by folder; the first folder holds them all.
 */
public class PhotoPickerFragment extends Fragment {
    /**
     * The map key and title of the folder holding every picture.
     */
    private static final String ALL_PHOTOS = "所有图片";
    private static final int REQUEST_TAKE_PHOTO = 1;
    /**
     * LinkedHashMap keeps insertion order, so the dialog lists the all-pictures entry first, then
     * folders in order of their newest picture.
     */
    private final LinkedHashMap<String, List<Photo>> directories = new LinkedHashMap<>();
    private List<Photo> currentPhotos;
    private PhotoGridAdapter photoGridAdapter;
    private File takePhotoFile;

    /**
     * showCamera is taken as a parameter but not placed in the arguments.
     */
    public static PhotoPickerFragment newInstance(boolean showCamera, boolean showGif, boolean previewEnabled,
                                                  int column, int maxCount, ArrayList<String> originalPhotos) {
        // maxCount is enforced by the activity's OnItemCheckListener.
        Bundle args = new Bundle();
        args.putBoolean("gif", showGif);
        args.putBoolean("PREVIEW_ENABLED", previewEnabled);
        args.putInt("column", column);
        args.putStringArrayList("origin", originalPhotos);
        PhotoPickerFragment fragment = new PhotoPickerFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        photoGridAdapter = new PhotoGridAdapter(getActivity(), args.getStringArrayList("origin"));
        // Builds the paths from currentPhotos, the list the grid is showing, so the tapped
        // position opens the same picture in the pager.
        photoGridAdapter.setOnPhotoClickListener((view, position, showCamera) -> {
            if (args.getBoolean("PREVIEW_ENABLED")) {
                ArrayList<String> paths = new ArrayList<>();
                for (Photo photo : currentPhotos) {
                    paths.add(photo.getPath());
                }
                ((PhotoPickerActivity) getActivity()).addImagePagerFragment(
                        ImagePagerFragment.newInstance(paths, position));
            }
        });

        // Put first, before the cursor loop, so it stays first in the map.
        directories.put(ALL_PHOTOS, new ArrayList<>());
        // Sorting by DATE_ADDED descending gives newest-first order in every list built below.
        Cursor cursor = getActivity().getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA, MediaStore.Images.Media.BUCKET_DISPLAY_NAME, MediaStore.Images.Media.MIME_TYPE},
                null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
        if (cursor != null) {
            while (cursor.moveToNext()) {
                // Column indexes follow the projection: 0 is DATA (the path), 1 the folder name, 2
                // the MIME type.
                if (!args.getBoolean("gif") && "image/gif".equals(cursor.getString(2))) {
                    continue;
                }
                // The same Photo object goes into the all-pictures list and its folder's list.
                Photo photo = new Photo(cursor.getString(0));
                directories.get(ALL_PHOTOS).add(photo);
                List<Photo> folder = directories.get(cursor.getString(1));
                if (folder == null) {
                    folder = new ArrayList<>();
                    directories.put(cursor.getString(1), folder);
                }
                folder.add(photo);
            }
            cursor.close();
        }
        // Until a folder is chosen, the grid shows the all-pictures list, the very list
        // onActivityResult later adds to.
        currentPhotos = directories.get(ALL_PHOTOS);
        photoGridAdapter.setPhotos(currentPhotos);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        RecyclerView recyclerView = (RecyclerView) inflater.inflate(R.layout.__picker_fragment_photo_picker, container, false);
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), getArguments().getInt("column")));
        recyclerView.setAdapter(photoGridAdapter);
        return recyclerView;
    }

    public PhotoGridAdapter getPhotoGridAdapter() {
        return photoGridAdapter;
    }

    /**
     * Lists the folders; the one picked fills the grid and its name goes into titleView.
     */
    public void chooseAllCategory(final TextView titleView) {
        // Taken when the dialog opens, so the names match the which index in the click handler.
        final String[] names = directories.keySet().toArray(new String[0]);
        new AlertDialog.Builder(getActivity()).setItems(names, (dialog, which) -> {
            // The selection stays as paths in the adapter, so switching folders keeps chosen
            // pictures selected.
            currentPhotos = directories.get(names[which]);
            photoGridAdapter.setPhotos(currentPhotos);
            titleView.setText(names[which]);
        }).show();
    }

    /**
     * Lets the camera app write a picture into a new file; onActivityResult adds it to the grid.
     */
    public void goToTakePhoto() throws IOException {
        // createTempFile creates an empty file with a unique name and throws IOException if it
        // cannot.
        takePhotoFile = File.createTempFile("IMG_", ".jpg", getActivity().getExternalFilesDir(Environment.DIRECTORY_PICTURES));
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The authority is the package name, so a FileProvider with that exact authority must
        // cover this directory.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(getActivity(), getActivity().getPackageName(), takePhotoFile));
        // Lets the camera app write to the content uri.
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        startActivityForResult(intent, REQUEST_TAKE_PHOTO);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_TAKE_PHOTO && resultCode == Activity.RESULT_OK) {
            new MediaScanUtil(getActivity(), takePhotoFile);
            // Inserted at index 0 to keep newest-first order; it goes only into the all-pictures
            // list, not into any folder list.
            directories.get(ALL_PHOTOS).add(0, new Photo(takePhotoFile.getAbsolutePath()));
            // Redraws whatever list is current; the new picture shows only when all pictures are
            // displayed.
            photoGridAdapter.notifyDataSetChanged();
        }
    }
}

/*
 * Binds Photo items to grid cells and keeps the selection as a list of file paths. It starts from
 * any originally selected paths. Tapping a cell's check area asks the OnItemCheckListener, which
 * can refuse, before toggling that path and redrawing the cell. Tapping the picture goes to the
 * OnPhotoClickListener. Selection survives setPhotos, so a picture stays selected when the shown
 * folder changes.
 */
package cn.fenritor.vip.ui.ypk.libary.photo;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import cn.fenritor.vip.ui.ypk.R;

import com.bumptech.glide.Glide;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The picture grid. The selection is kept as paths.
 */
public class PhotoGridAdapter extends RecyclerView.Adapter<PhotoGridAdapter.PhotoViewHolder> implements Selectable {
    private final Context context;
    /**
     * setPhotos keeps the caller's list itself, so later additions to it show after a notify call.
     */
    private List<Photo> photos = new ArrayList<>();
    /**
     * Compared by path string, so the same file in two folders is one selection.
     */
    private final List<String> selectedPhotos = new ArrayList<>();
    private OnItemCheckListener onItemCheckListener;
    private OnPhotoClickListener onPhotoClickListener;

    public PhotoGridAdapter(Context context, ArrayList<String> originalPhotos) {
        this.context = context;
        if (originalPhotos != null) {
            selectedPhotos.addAll(originalPhotos);
        }
    }

    public void setPhotos(List<Photo> photos) {
        this.photos = photos;
        notifyDataSetChanged();
    }

    public void setOnItemCheckListener(OnItemCheckListener onItemCheckListener) {
        this.onItemCheckListener = onItemCheckListener;
    }

    public void setOnPhotoClickListener(OnPhotoClickListener onPhotoClickListener) {
        this.onPhotoClickListener = onPhotoClickListener;
    }

    @Override
    public PhotoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new PhotoViewHolder(LayoutInflater.from(context).inflate(R.layout.__picker_item_photo, parent, false));
    }

    @Override
    public void onBindViewHolder(PhotoViewHolder holder, final int position) {
        final Photo photo = photos.get(position);
        Glide.with(context).load(new File(photo.getPath())).centerCrop().into(holder.photo);
        // The background shows the state at bind time; toggling redraws the cell through
        // notifyItemChanged.
        holder.selected.setBackgroundResource(isSelected(photo) ? R.drawable.choosephoto_shape : R.drawable.unchoosephoto_shape);
        holder.selected.setOnClickListener(v -> {
            // The listener sees the state and the count from before the toggle, and may refuse it.
            if (onItemCheckListener == null
                    || onItemCheckListener.OnItemCheck(position, photo, isSelected(photo), getSelectedItemCount())) {
                toggleSelection(photo);
                // Rebinding the cell picks the new background.
                notifyItemChanged(position);
            }
        });
        holder.itemView.setOnClickListener(v -> {
            if (onPhotoClickListener != null) {
                // Passes false as the third argument because every cell here is a picture.
                onPhotoClickListener.onClick(v, position, false);
            }
        });
    }

    @Override
    public int getItemCount() {
        return photos.size();
    }

    @Override
    public boolean isSelected(Photo photo) {
        return selectedPhotos.contains(photo.getPath());
    }

    @Override
    public void toggleSelection(Photo photo) {
        // remove returns false when the path is absent, so one call either unselects or appends,
        // e.g. [a] with b gives [a, b] and with a gives [].
        if (!selectedPhotos.remove(photo.getPath())) {
            selectedPhotos.add(photo.getPath());
        }
    }

    @Override
    public void clearSelection() {
        selectedPhotos.clear();
    }

    @Override
    public int getSelectedItemCount() {
        return selectedPhotos.size();
    }

    /** The live selection: changes to it change the grid's selection. */
    public List<String> getSelectedPhotos() {
        return selectedPhotos;
    }

    public ArrayList<String> getSelectedPhotoPaths() {
        // A copy, so later toggles do not change the returned list.
        return new ArrayList<>(selectedPhotos);
    }

    static class PhotoViewHolder extends RecyclerView.ViewHolder {
        ImageView photo;
        View selected;

        PhotoViewHolder(View v) {
            super(v);
            photo = v.findViewById(R.id.iv_photo);
            selected = v.findViewById(R.id.v_selected);
        }
    }
}

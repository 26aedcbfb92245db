/*
 * Shows saved photos as grid cells of a RecyclerView, decoding each cell's image from the photo's
 * Uri string when the cell is bound. maxCount caps the number of cells, and a tap reports the
 * cell's current adapter position to the OnPhotoSelectedListener.
 */
package listing;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import beauty.picshop.sweet.face.camera.R;
import editor.ImageSaver;
import model.Photo;
import selection.OnPhotoSelectedListener;

/** A grid of photos (none while the list is null); a tap hands the photo's index to the listener. */
public class PhotoAdapter extends RecyclerView.Adapter<PhotoAdapter.PhotoHolder> {
    /**
     * Passed as the last argument of ImageSaver.decodeBitmap for every cell.
     */
    static final int THUMBNAIL_SIZE = 300;
    private final ArrayList<Photo> photos;
    private final Context context;
    /**
     * Zero or below shows the whole list.
     */
    private final int maxCount;
    private final OnPhotoSelectedListener listener;

    public PhotoAdapter(ArrayList<Photo> photos, Context context, int maxCount, OnPhotoSelectedListener listener) {
        this.photos = photos;
        this.context = context;
        this.maxCount = maxCount;
        this.listener = listener;
    }

    @Override
    public PhotoHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new PhotoHolder(LayoutInflater.from(context).inflate(R.layout.item_album_photo, parent, false));
    }

    @Override
    public void onBindViewHolder(PhotoHolder holder, int position) {
        // Decodes again on each bind, so a cell that scrolls back into view is decoded anew.
        holder.image.setImageBitmap(ImageSaver.decodeBitmap(context, Uri.parse(photos.get(position).getPath()), 0, THUMBNAIL_SIZE));
        // Reads the position at tap time rather than using the bound position, so the index stays
        // current after items shift.
        holder.itemView.setOnClickListener(v -> listener.onPhotoSelected(holder.getAdapterPosition()));
    }

    /** All photos, or the first maxCount when it is above 0. */
    @Override
    public int getItemCount() {
        int count = photos == null ? 0 : photos.size();
        // With 10 photos, maxCount 6 gives 6 cells and maxCount 0 gives 10.
        return maxCount > 0 ? Math.min(count, maxCount) : count;
    }

    static class PhotoHolder extends RecyclerView.ViewHolder {
        final ImageView image;

        PhotoHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.album_photo);
        }
    }
}

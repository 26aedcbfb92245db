/*
 * Binds GridViewItem paths to a RecyclerView grid. Each bind parses the item's path as a Uri and
 * decodes it with ImageSaver.decodeBitmap, passing THUMBNAIL_SIZE. Clicks report the holder's
 * current position to a listener that may be set or replaced at any time.
 */
package adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.garreza.picshop.model.GridViewItem;

import java.util.List;

import beauty.picshop.sweet.face.camera.R;
import editor.ImageSaver;

/** The saved-photos grid: one thumbnail a photo; a tap hands its position to the listener. */
public class AlbumAdapter extends RecyclerView.Adapter<AlbumAdapter.PhotoHolder> {
    /**
     * Passed as the last argument of every ImageSaver.decodeBitmap call in onBindViewHolder.
     */
    static final int THUMBNAIL_SIZE = 300;

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    private final Context context;
    private final List<GridViewItem> items;
    /**
     * Null until set; taps made before then are ignored.
     */
    private OnItemClickListener listener;

    public AlbumAdapter(Context context, List<GridViewItem> items) {
        this.context = context;
        this.items = items;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public PhotoHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new PhotoHolder(LayoutInflater.from(context).inflate(R.layout.item_album_photo, parent, false));
    }

    @Override
    public void onBindViewHolder(PhotoHolder holder, int position) {
        // Decodes on the binding thread each time a cell is bound or rebound, with no cache, so
        // scrolling back to a photo decodes it again.
        Bitmap bitmap = ImageSaver.decodeBitmap(context, Uri.parse(items.get(position).getPath()), 0, THUMBNAIL_SIZE);
        holder.image.setImageBitmap(bitmap);
        holder.itemView.setOnClickListener(v -> {
            if (listener != null) {
                // Reads the holder's position at tap time rather than the bound position, so the
                // index stays right if items moved after binding; RecyclerView gives -1 for a
                // holder being removed.
                listener.onItemClick(v, holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class PhotoHolder extends RecyclerView.ViewHolder {
        final ImageView image;

        PhotoHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.album_photo);
        }
    }
}

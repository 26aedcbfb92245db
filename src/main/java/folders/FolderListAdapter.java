/*
 * Inflates one row per GridViewItem and writes its title with the value of getPosition in
 * brackets. Clicks report the holder's adapter position at the moment of the tap to the listener.
 */
package folders;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garreza.picshop.model.GridViewItem;

import java.util.List;

import beauty.picshop.sweet.face.camera.R;

/**
 * The picker's folder list: each row names a folder and its photo count; a tap hands the row's
 * position, which is the folder's album index, to the listener.
 */
public class FolderListAdapter extends RecyclerView.Adapter<FolderListAdapter.FolderHolder> {

    public interface FolderClickListener {
        void onFolderClick(int position);
    }

    private final List<GridViewItem> folders;
    private final LayoutInflater inflater;
    private final FolderClickListener listener;

    /** A null inflater takes the context's. */
    public FolderListAdapter(Context context, List<GridViewItem> folders, LayoutInflater inflater, FolderClickListener listener) {
        this.folders = folders;
        this.inflater = inflater != null ? inflater : LayoutInflater.from(context);
        this.listener = listener;
    }

    @Override
    public FolderHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new FolderHolder(inflater.inflate(R.layout.item_folder, parent, false));
    }

    @Override
    public void onBindViewHolder(FolderHolder holder, int position) {
        GridViewItem folder = folders.get(position);
        // getPosition supplies the bracketed number, e.g. title Camera with 12 gives "Camera
        // (12)".
        holder.name.setText(folder.getTitle() + " (" + folder.getPosition() + ")");
        // The position is read at click time rather than captured at bind, so it stays right after
        // rows move.
        holder.itemView.setOnClickListener(v -> listener.onFolderClick(holder.getAdapterPosition()));
    }

    @Override
    public int getItemCount() {
        return folders.size();
    }

    static class FolderHolder extends RecyclerView.ViewHolder {
        final TextView name;

        FolderHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.folder_name);
        }
    }
}

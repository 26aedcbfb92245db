/*
 * Shows a FilterCallback's filters in a RecyclerView: count, names and previews all come from the
 * callback. Previews are cached by position, so createPreview runs once per position for the
 * adapter's life. Selection is only an index. A tap reports to the callback and does not move the
 * selection itself; the caller must call setSelectedPosition for the highlight to change.
 */
package app.adapter;

import android.graphics.Bitmap;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import beauty.picshop.sweet.face.camera.R;

/**
 * The glitch tool's list: one cell a filter, with its name and a preview that the callback makes
 * once; a tap hands the position to the callback, and the selected cell shows as selected.
 */
public class FilterAdapter extends RecyclerView.Adapter<FilterAdapter.Holder> {

    public interface FilterCallback {
        String getFilterName(int position);

        int getCount();

        Bitmap createPreview(String filterName);

        void onFilterSelected(int position);
    }

    private final FilterCallback callback;
    /**
     * Keyed by adapter position and never cleared here, so a preview made for a position is reused
     * for that position.
     */
    private final SparseArray<Bitmap> previews = new SparseArray<>();
    private int selectedPosition = -1;

    public FilterAdapter(FilterCallback callback) {
        this.callback = callback;
    }

    /** -1 selects none. */
    public void setSelectedPosition(int position) {
        // Rebinds only the old and new cells rather than the whole list: moving from 2 to 5
        // refreshes positions 2 and 5, and from -1 to 5 only 5.
        int old = selectedPosition;
        selectedPosition = position;
        if (old >= 0) notifyItemChanged(old);
        if (position >= 0) notifyItemChanged(position);
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_filter, parent, false));
    }

    @Override
    public void onBindViewHolder(final Holder holder, int position) {
        String name = callback.getFilterName(position);
        Bitmap preview = previews.get(position);
        if (preview == null) {
            preview = callback.createPreview(name);
            previews.put(position, preview);
        }
        holder.name.setText(name);
        holder.preview.setImageBitmap(preview);
        // Set on every bind because a recycled cell may still carry the selected state from an
        // earlier position.
        holder.itemView.setSelected(position == selectedPosition);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Position taken at tap time, not bind time, so it follows the item if the list
                // has shifted.
                callback.onFilterSelected(holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return callback.getCount();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final ImageView preview;
        final TextView name;

        Holder(View view) {
            super(view);
            preview = view.findViewById(R.id.filter_preview);
            name = view.findViewById(R.id.filter_name);
        }
    }
}

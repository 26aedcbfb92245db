/*
 * Binds each drawable id in counts to a square ImageView and paints the item at selectedPosition
 * with selectedColor. A tap moves selectedPosition, rebinds the old and new items, then tells the
 * listener.
 */
package com.garreza.picshop.feature.collage;

import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

/** The strip of template thumbnails (counts holds their drawable ids); a tap picks that template. */
public class CollageAdapter extends RecyclerView.Adapter<CollageAdapter.ThumbHolder> {
    public interface ItemClickListener {
        void onItemClick(int position);
    }

    public int[] counts;
    public int selectedPosition = 0;
    private final ItemClickListener listener;
    private final int backgroundColor;
    private final int selectedColor;

    public CollageAdapter(int[] counts, ItemClickListener listener, int backgroundColor, int selectedColor,
            boolean scrapbook, boolean highlight) {
        this.counts = counts;
        this.listener = listener;
        this.backgroundColor = backgroundColor;
        // Without highlight, the selected colour equals the background colour, so the selection is
        // not shown.
        this.selectedColor = highlight ? selectedColor : backgroundColor;
    }

    public void setCounts(int[] counts) {
        this.counts = counts;
    }

    @Override
    public ThumbHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ImageView view = new ImageView(parent.getContext());
        // A 64dp square with a tenth of its side as padding: density 2 gives 128 pixels and 12
        // pixels of padding.
        int size = (int) (parent.getResources().getDisplayMetrics().density * 64);
        view.setLayoutParams(new ViewGroup.LayoutParams(size, size));
        view.setPadding(size / 10, size / 10, size / 10, size / 10);
        view.setScaleType(ImageView.ScaleType.FIT_CENTER);
        return new ThumbHolder(view);
    }

    @Override
    public void onBindViewHolder(ThumbHolder holder, int position) {
        ImageView view = (ImageView) holder.itemView;
        view.setImageResource(counts[position]);
        view.setBackgroundColor(position == selectedPosition ? selectedColor : backgroundColor);
    }

    @Override
    public int getItemCount() {
        return counts.length;
    }

    class ThumbHolder extends RecyclerView.ViewHolder {
        ThumbHolder(ImageView view) {
            super(view);
            view.setOnClickListener(v -> {
                int previous = selectedPosition;
                selectedPosition = getAdapterPosition();
                // Both the old and the new item are rebound, so only one of them shows the
                // selected colour.
                notifyItemChanged(previous);
                notifyItemChanged(selectedPosition);
                // The listener gets the new position after both items have been marked for
                // rebinding.
                listener.onItemClick(selectedPosition);
            });
        }
    }
}

/*
 * Builds each cell in code, with no layout: a square View 36 dp across whose background is a new
 * oval GradientDrawable filled with the cell's colour. The selected cell gets a wider white
 * stroke. Selection is a palette index counted from 1, with 0 for none. A tap sets the index,
 * which rebinds the whole strip and scrolls to the cell, and only then reports to the listener.
 */
package app.colors;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A strip of round colour cells. A tap selects the cell and tells the listener its palette index,
 * counted from 1, and its position.
 */
public class ColorStripAdapter extends RecyclerView.Adapter<ColorStripAdapter.Holder> {

    public interface ColorSelectListener {
        void onColorSelected(int color);

        void onPaletteIndexSelected(int index, int position);
    }

    static class Holder extends RecyclerView.ViewHolder {
        Holder(View view) {
            super(view);
        }
    }

    private final Context context;
    private final RecyclerView recyclerView;
    private final int[] colors;
    private ColorSelectListener listener;
    /**
     * Starts at 0, so no cell is marked until setSelectedIndex or a tap.
     */
    private int selectedIndex;

    public ColorStripAdapter(Context context, RecyclerView recyclerView, int[] colors) {
        this.context = context;
        this.recyclerView = recyclerView;
        this.colors = colors;
    }

    public void setListener(ColorSelectListener listener) {
        this.listener = listener;
    }

    /** Marks the cell of a palette index (from 1; 0 marks none) and scrolls it into view. */
    public void setSelectedIndex(int index) {
        selectedIndex = index;
        // Rebinds every cell so that the previously selected cell also loses its stroke.
        notifyDataSetChanged();
        if (index > 0) {
            // Converts the index counted from 1 to an adapter position: index 3 scrolls to
            // position 2.
            recyclerView.scrollToPosition(index - 1);
        }
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Converts 36 dp to pixels: at density 2.0 that is 72 px, with 72 / 6 = 12 px of margin on
        // each side.
        int size = (int) (36 * context.getResources().getDisplayMetrics().density);
        View cell = new View(context);
        RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(size, size);
        params.setMargins(size / 6, size / 6, size / 6, size / 6);
        cell.setLayoutParams(params);
        return new Holder(cell);
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        GradientDrawable circle = new GradientDrawable();
        circle.setShape(GradientDrawable.OVAL);
        circle.setColor(colors[position]);
        boolean selected = position == selectedIndex - 1;
        // Stroke widths are raw pixels, not dp, so they look thinner on denser screens.
        circle.setStroke(selected ? 6 : 2, selected ? Color.WHITE : Color.GRAY);
        holder.itemView.setBackground(circle);
        holder.itemView.setSelected(selected);
        holder.itemView.setOnClickListener(v -> {
            int pos = holder.getAdapterPosition();
            // If the holder has no position (-1), this stores 0, so nothing is marked, and the
            // listener receives index 0 and position -1.
            setSelectedIndex(pos + 1);
            if (listener != null) {
                listener.onPaletteIndexSelected(pos + 1, pos);
            }
        });
    }

    @Override
    public int getItemCount() {
        return colors.length;
    }
}

/*
 * Shows a list of ColorItem entries as swatch cards in a RecyclerView. Row 0 is a white card with
 * an image button in place of a color. Tapping a card sends its position to the
 * CardSelectCallback, stores it in selectedPosition and rebinds all rows, so only the tapped card
 * shows its mark. The button on row 0 calls the ColorSelectListener given through
 * setSelectListener.
 */
package sweet.face.mvp.task.delegate;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import beauty.picshop.sweet.face.camera.R;

import callback.CardSelectCallback;
import model.ColorItem;

public class ColorPickerAdapter extends RecyclerView.Adapter<ColorPickerAdapter.ColorViewHolder> {
    private ArrayList<ColorItem> items;
    private Context context;
    private ColorSelectListener listener;
    private CardSelectCallback callback;
    /**
     * -1 means nothing is selected yet, so no mark shows until the first tap.
     */
    private int selectedPosition = -1;

    public ColorPickerAdapter(ArrayList<ColorItem> itemArrayList, @NonNull Context context, CardSelectCallback callback) {
        this.items = itemArrayList;
        this.context = context;
        this.callback = callback;
    }

    @Override
    public void onBindViewHolder(@NonNull ColorViewHolder colorViewHolder, int position) {
        // Row 0 never reads its item's color code, so the item at index 0 can hold any value. Its
        // mark stays INVISIBLE even when selectedPosition is 0.
        if (position == 0) {
            colorViewHolder.button.setVisibility(View.VISIBLE);
            colorViewHolder.cardView.setCardBackgroundColor(Color.WHITE);
            colorViewHolder.markView.setVisibility(View.INVISIBLE);
        } else {
            colorViewHolder.button.setVisibility(View.INVISIBLE);
            // Color.parseColor throws IllegalArgumentException on a string it cannot read, so
            // every item after index 0 needs a valid code such as "#FF0000".
            colorViewHolder.cardView.setCardBackgroundColor(Color.parseColor(items.get(position).getColorCode()));
            View view = colorViewHolder.markView;
            if (selectedPosition == position) {
                view.setVisibility(View.VISIBLE);
            } else {
                view.setVisibility(View.GONE);
            }
        }
    }

    @NonNull
    @Override
    public ColorViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
        // The parent supplies layout params, but attachToRoot is false because the RecyclerView
        // attaches the row itself.
        View view = inflater.inflate(2131558510, viewGroup, false);
        return new ColorViewHolder(view);
    }

    public void setSelectListener(ColorSelectListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        // The count includes row 0, so a list holding only the item at index 0 shows just the
        // white button card.
        return items.size();
    }

    /**
     * The holder is an inner, non-static class, so its click handler can write selectedPosition
     * and call notifyDataSetChanged on the adapter.
     */
    class ColorViewHolder extends RecyclerView.ViewHolder {
        private CardView cardView;
        private View markView;
        private ImageButton button;

        public ColorViewHolder(@NonNull View itemView) {
            super(itemView);
            cardView = itemView.findViewById(R.id.carView);
            markView = itemView.findViewById(R.id.markView);
            button = itemView.findViewById(R.id.ibSelectImg);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The callback gets the position before selectedPosition changes.
                    callback.onCardSelected(getAdapterPosition());
                    selectedPosition = getAdapterPosition();
                    // Every row is rebound, so the card marked before loses its mark. For example,
                    // after tapping row 5 and then row 3, row 5 hides its mark and row 3 shows
                    // one.
                    notifyDataSetChanged();
                }
            });
            // The button is visible only on row 0, so this path is reached from that row.
            button.setOnClickListener(view -> onSelectClick(view));
        }

        private void onSelectClick(View view) {
            // listener is only set through setSelectListener, so it must be assigned before row
            // 0's button is tapped.
            listener.onItemSelected();
        }
    }

    /**
     * The callback carries no position, because it only comes from the button on row 0.
     */
    public interface ColorSelectListener {
        void onItemSelected();
    }
}

/*
 * Each preview thumbnail is built lazily on first bind. The item's picture is scaled so its longer
 * side is at most 120 pixels, run through the item's effect, and cached by position in an array
 * sized from the list at construction. The selected index drives each row's selected state; a tap
 * updates it, rebinds every row and hands the item and its effect to the listener.
 */
package effectlist;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import beauty.picshop.sweet.face.camera.R;
import previewclick.PreviewClickListener;
import previewmodel.PreviewItem;

import java.util.List;

/**
 * A row of effect previews: each item shows its effect drawn on a small copy of the item's
 * picture, with the effect's name. A tap selects the item and tells the listener.
 */
public class EffectAdapter extends RecyclerView.Adapter<EffectAdapter.Holder> {
    private static final int THUMB_SIZE = 120;
    private final List<PreviewItem> items;
    private final Context context;
    private final PreviewClickListener listener;
    private final Bitmap[] thumbs;
    private int selected;

    public EffectAdapter(List<PreviewItem> items, Context context, PreviewClickListener listener) {
        this.items = items;
        this.context = context;
        this.listener = listener;
        this.thumbs = new Bitmap[items.size()];
    }

    public int getSelected() {
        return selected;
    }

    public void setSelected(int position) {
        selected = position;
        notifyDataSetChanged();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_effect_preview, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        PreviewItem item = items.get(position);
        if (thumbs[position] == null) {
            Bitmap source = item.bitmap;
            // The scale never exceeds 1, so small pictures keep their size, e.g. 480×240 gives
            // 0.25 and a 120×60 thumb.
            float scale = Math.min(1f, (float) THUMB_SIZE / Math.max(source.getWidth(), source.getHeight()));
            // Each side is at least 1 pixel, so a very thin picture still yields a valid bitmap.
            Bitmap small = Bitmap.createScaledBitmap(source, Math.max(1, Math.round(source.getWidth() * scale)),
                    Math.max(1, Math.round(source.getHeight() * scale)), true);
            // createScaledBitmap can return the source itself when no scaling is needed, and
            // Effect.apply draws into a mutable bitmap in place, so the copy keeps the item's own
            // picture unchanged.
            thumbs[position] = item.effect.apply(small == source ? source.copy(Bitmap.Config.ARGB_8888, true) : small);
        }
        holder.image.setImageBitmap(thumbs[position]);
        holder.name.setText(item.effect.getName());
        holder.itemView.setSelected(position == selected);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    class Holder extends RecyclerView.ViewHolder implements View.OnClickListener {
        final ImageView image;
        final TextView name;

        Holder(View view) {
            super(view);
            image = view.findViewById(R.id.effect_preview_image);
            name = view.findViewById(R.id.effect_preview_name);
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // A holder that is being removed or is not yet laid out reports NO_POSITION, so such
            // taps are ignored.
            int position = getAdapterPosition();
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            setSelected(position);
            PreviewItem item = items.get(position);
            listener.onPreviewClicked(item, item.effect, position);
        }
    }
}

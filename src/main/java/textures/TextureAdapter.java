package textures;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import beauty.picshop.sweet.face.camera.R;

/**
 * A row of textures (or overlays) given as drawable ids, each shown over a small copy of the
 * photo; index 0 is "none". While {@code limited} holds, the items past {@code maxIndex} are
 * shown dimmed and a tap on them selects nothing: only the page listener hears of it.
 */
public class TextureAdapter extends RecyclerView.Adapter<TextureAdapter.Holder> {
    private static final int THUMB_SIZE = 120;
    public int maxIndex;
    private final int[] icons;
    private final PageChangeListener pageChangeListener;
    private final int color;
    private final int selectedColor;
    private final boolean limited;
    private final Context context;
    private ItemSelectedListener itemSelectedListener;
    private Bitmap thumb;
    private int selected;

    /**
     * @param limited  true while the premium gate is in force (EffectConfig.isUnlocked: its
     *                 {@code locked} bypass is off)
     * @param maxSize  the editor's bitmap size cap; the previews are far smaller and don't use it
     * @param maxIndex the last index free to pick while limited
     */
    public TextureAdapter(Bitmap bitmap, int[] icons, PageChangeListener pageChangeListener, int colorRes,
                          int selectedColorRes, int maxSize, boolean limited, Context context, int maxIndex) {
        this.icons = icons;
        this.pageChangeListener = pageChangeListener;
        this.color = ContextCompat.getColor(context, colorRes);
        this.selectedColor = ContextCompat.getColor(context, selectedColorRes);
        this.limited = limited;
        this.context = context;
        this.maxIndex = maxIndex;
        setBitmap(bitmap);
    }

    public void setItemSelectedListener(ItemSelectedListener listener) {
        itemSelectedListener = listener;
    }

    public void setSelected(int position) {
        selected = position;
        notifyDataSetChanged();
    }

    public int getSelected() {
        return selected;
    }

    public void setBitmap(Bitmap bitmap) {
        float scale = Math.min(1f, (float) THUMB_SIZE / Math.max(bitmap.getWidth(), bitmap.getHeight()));
        thumb = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
        notifyDataSetChanged();
    }

    boolean isLocked(int position) {
        return limited && position > maxIndex;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_texture, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        holder.photo.setImageBitmap(thumb);
        holder.icon.setImageResource(icons[position]);
        holder.itemView.setBackgroundColor(position == selected ? selectedColor : color);
        holder.itemView.setAlpha(isLocked(position) ? 0.4f : 1f);
    }

    @Override
    public int getItemCount() {
        return icons.length;
    }

    class Holder extends RecyclerView.ViewHolder implements View.OnClickListener {
        final ImageView photo;
        final ImageView icon;

        Holder(View view) {
            super(view);
            photo = view.findViewById(R.id.texture_photo);
            icon = view.findViewById(R.id.texture_icon);
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            int position = getAdapterPosition();
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            if (!isLocked(position)) {
                setSelected(position);
                if (itemSelectedListener != null) {
                    itemSelectedListener.onItemSelected(position);
                }
            }
            pageChangeListener.onPageChanged(position);
        }
    }

    public interface PageChangeListener {
        void onPageChanged(int position);
    }

    public interface ItemSelectedListener {
        void onItemSelected(int position);
    }
}

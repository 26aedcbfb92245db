/*
 * Builds the two rows of the collage background picker and routes each choice to the Callback. A
 * pattern card sends a generated check tile, and a colour card resets and then sends its colour.
 * The first colour card starts a gallery pick whose result the host must pass to onResult.
 * showColors swaps the visibility of the two containers, and handleBack undoes it by finding them
 * through view ids rather than the stored fields.
 */
package editor;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import beauty.picshop.sweet.face.camera.R;
import model.ColorItem;
import sweet.face.mvp.task.delegate.ColorPickerAdapter;

/**
 * The collage's background picker: a row of patterns (adapter) whose first card opens the row of
 * colours in place of the patterns, a row of colours whose first card picks an own picture
 * (request 244, handed back through onResult), and the picked picture (bitmap).
 */
public class ImagePickerHelper {
    /**
     * Request code given to the gallery pick; results carrying it belong in onResult.
     */
    public static final int REQUEST_PICTURE = 244;
    /**
     * The colour listener skips position 0, so the first entry is never sent as a colour; the
     * pattern row's colour card borrows entry 4 as its background.
     */
    private static final String[] COLORS = {"#FFFFFF", "#FFFFFF", "#000000", "#9E9E9E", "#F44336", "#E91E63",
            "#9C27B0", "#3F51B5", "#2196F3", "#00BCD4", "#4CAF50", "#CDDC39", "#FFEB3B", "#FF9800", "#795548"};
    /**
     * Each row is a pair of ARGB colours that tile alternates in 16-pixel squares; the number of
     * rows also fixes the number of pattern cards.
     */
    private static final int[][] PATTERNS = {{0xFFFFFFFF, 0xFFE0E0E0}, {0xFFFFEBEE, 0xFFEF9A9A},
            {0xFFE3F2FD, 0xFF90CAF9}, {0xFFE8F5E9, 0xFFA5D6A7}, {0xFFFFF8E1, 0xFFFFE082}, {0xFF424242, 0xFF212121}};

    public interface Callback {
        void onAlphaChanged(int color);

        void onReset();

        void onBitmapSelected(Bitmap bitmap);

        void onBitmapReplaced(int index, Bitmap bitmap);
    }

    public Bitmap bitmap;
    public final RecyclerView.Adapter<RecyclerView.ViewHolder> adapter;
    private final Activity activity;
    private final Callback callback;
    private final RecyclerView colorRecycler;
    private final LinearLayout patternContainer;
    private final LinearLayout colorContainer;
    private final int itemSize;

    public ImagePickerHelper(Activity activity, Callback callback, LinearLayout patternContainer,
            LinearLayout colorContainer, RecyclerView colorRecycler, int backgroundColor, int height) {
        this.activity = activity;
        this.callback = callback;
        this.colorRecycler = colorRecycler;
        this.patternContainer = patternContainer;
        this.colorContainer = colorContainer;
        // The card side is a fourteenth of the given height but never below 48 pixels, e.g. height
        // 1400 gives 100 and height 560 gives 48.
        this.itemSize = Math.max(48, height / 14);
        this.adapter = new PatternAdapter(backgroundColor);
    }

    /** Fills the colour row; the first card opens the gallery for an own picture. */
    public void initColors(Activity activity, int backgroundColor, int height) {
        ArrayList<ColorItem> items = new ArrayList<>();
        for (String color : COLORS) {
            items.add(new ColorItem(color, false));
        }
        // Any position above 0 resets the background first and then reports the parsed colour,
        // e.g. position 2 sends 0xFF000000.
        ColorPickerAdapter colors = new ColorPickerAdapter(items, activity, position -> {
            if (position > 0) {
                callback.onReset();
                callback.onAlphaChanged(Color.parseColor(COLORS[position]));
            }
        });
        colors.setSelectListener(() -> ImageSaver.pickImage(activity, REQUEST_PICTURE));
        if (colorRecycler != null) {
            colorRecycler.setAdapter(colors);
        }
    }

    /** The picked picture comes back here. */
    public void onResult(int resultCode, Intent data) {
        // A cancelled pick or a result without a content uri leaves bitmap and the callback
        // untouched.
        if (resultCode != Activity.RESULT_OK || data == null || data.getData() == null) {
            return;
        }
        // Decoded with no rotation and downsampled by ImageSaver; a failed decode keeps the
        // previous bitmap.
        Bitmap picked = ImageSaver.decodeBitmap(activity, data.getData(), 0, 1024);
        if (picked != null) {
            bitmap = picked;
            callback.onBitmapSelected(picked);
        }
    }

    /** Back closes an open colour row, showing the patterns again. */
    public static boolean handleBack(Activity activity) {
        // The containers are looked up in the activity's own layout, so no helper instance is
        // needed; it returns false when the colour row is absent or not visible.
        View colors = activity.findViewById(R.id.color_container);
        if (colors == null || colors.getVisibility() != View.VISIBLE) {
            return false;
        }
        // INVISIBLE rather than GONE keeps the row's space in the layout.
        colors.setVisibility(View.INVISIBLE);
        activity.findViewById(R.id.pattern_container).setVisibility(View.VISIBLE);
        return true;
    }

    /** Shows the colours in place of the patterns. */
    void showColors() {
        // Both containers are optional; if either is missing, the swap is skipped.
        if (patternContainer != null && colorContainer != null) {
            patternContainer.setVisibility(View.INVISIBLE);
            colorContainer.setVisibility(View.VISIBLE);
        }
    }

    /** A small tile of pattern index: a two-colour check that the collage repeats. */
    static Bitmap tile(int index) {
        Bitmap tile = Bitmap.createBitmap(32, 32, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 32; x++) {
            for (int y = 0; y < 32; y++) {
                // (x/16 + y/16) % 2 gives colour 0 to the top-left and bottom-right 16-pixel
                // squares and colour 1 to the other two, e.g. pixel (20, 5) gives (1 + 0) % 2 = 1.
                tile.setPixel(x, y, PATTERNS[index][((x / 16) + (y / 16)) % 2]);
            }
        }
        return tile;
    }

    class PatternAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private final int backgroundColor;

        PatternAdapter(int backgroundColor) {
            this.backgroundColor = backgroundColor;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            ImageView view = new ImageView(parent.getContext());
            view.setLayoutParams(new ViewGroup.LayoutParams(itemSize, itemSize));
            // Every new card gets the host background; bind replaces it with the colour-card
            // colour for card 0.
            view.setBackgroundColor(backgroundColor);
            view.setPadding(4, 4, 4, 4);
            return new RecyclerView.ViewHolder(view) {
            };
        }

        /** Card 0 opens the colours; card n shows pattern n - 1. */
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ImageView view = (ImageView) holder.itemView;
            if (position == 0) {
                // The image is cleared because a recycled holder may still show a tile from a
                // pattern card.
                view.setImageBitmap(null);
                view.setBackgroundColor(Color.parseColor(COLORS[4]));
                view.setOnClickListener(v -> showColors());
                return;
            }
            view.setBackgroundColor(backgroundColor);
            view.setImageBitmap(tile(position - 1));
            // A fresh tile is generated on each tap, so the callback gets a bitmap separate from
            // the one shown on the card.
            view.setOnClickListener(v -> callback.onBitmapReplaced(position - 1, tile(position - 1)));
        }

        @Override
        public int getItemCount() {
            // One extra card sits ahead of the patterns to open the colours, so six patterns give
            // seven cards.
            return PATTERNS.length + 1;
        }
    }
}

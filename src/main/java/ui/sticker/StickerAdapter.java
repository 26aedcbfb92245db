/*
 * Binds BrushItem entries to RecyclerView rows. Each thumbnail is loaded with Picasso from a
 * source chosen by the item's type, and the optional title, subtitle, action, check-mark and badge
 * views are filled when the layout has them. A Filter narrows the shown list by a case-insensitive
 * name match. Display flags are read during each bind, so a change affects only rows bound
 * afterwards.
 */
package ui.sticker;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import paint.brush.BrushItem;
import jp.wasabeef.picasso.transformations.RoundedCornersTransformation;

import beauty.picshop.sweet.face.camera.R;

public class StickerAdapter extends RecyclerView.Adapter<StickerAdapter.StickerViewHolder>
        implements Filterable {
    private List<BrushItem> stickers;
    /**
     * Starts as the list passed to the constructor and is never reassigned, so every search runs
     * against the full set rather than the previous result.
     */
    private List<BrushItem> filteredStickers;
    private Context context;
    private OnStickerClickListener listener;
    private boolean animated;
    private boolean fadeIn = true;
    private boolean roundedCorners;
    private boolean showBackground = true;
    private boolean showBadge = false;
    private int cornerRadius;
    private boolean selectable;
    private int itemLayoutRes;
    /**
     * -1 means no row is selected; the check mark appears only on the row whose position equals
     * this value.
     */
    public int selectedPosition = -1;
    /**
     * A colour value, kept across binds: an item with an empty color reuses the value left by the
     * previously bound item.
     */
    protected int fallbackColor;
    /**
     * Applied to each new holder's image. With the default 0, the layout's own size is kept,
     * because setThumbnailSize ignores values that are not positive.
     */
    private float thumbnailWidth, thumbnailHeight;

    public StickerAdapter(List<BrushItem> stickers, Context context, int itemLayoutRes) {
        this.stickers = stickers;
        this.filteredStickers = stickers;
        this.context = context;
        this.itemLayoutRes = itemLayoutRes;
        this.cornerRadius = (int) context.getResources().getDimension(2131165955);
        this.fallbackColor = ContextCompat.getColor(context, 2131100345);
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                // Runs on the Filter's worker thread, so it only builds a list; publishResults
                // applies it on the main thread.
                String charString = charSequence.toString();
                List<BrushItem> result;
                if (charString.isEmpty()) {
                    // An empty query restores the full list.
                    result = filteredStickers;
                } else {
                     List<BrushItem> filteredList = new ArrayList<>();
                    for (BrushItem row : filteredStickers) {
                        // Both sides are lowercased, so the query "Cat" matches items named "cute
                        // cat" and "CATS".
                        if (row.getName()
                                .toLowerCase()
                                .contains(charString.toLowerCase())) {
                            filteredList.add(row);
                        }
                    }
                    result = filteredList;
                }
                FilterResults filterResults = new FilterResults();
                filterResults.values = result;
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                // Replacing the list and notifying rebinds every visible row; selectedPosition is
                // not adjusted and now indexes the new list.
                stickers = (ArrayList<BrushItem>) filterResults.values;
                notifyDataSetChanged();
            }
        };
    }

    @Override
    public int getItemCount() {
        return stickers.size();
    }

    public int getSelectedPosition(){
        return selectedPosition;
    }

    @Override
    public void onBindViewHolder(StickerViewHolder holder, int position) {

        BrushItem item = stickers.get(position);
        // Type 4 items return before any view is touched, so a recycled holder keeps the image,
        // texts and listeners of the item it showed before.
        if (item.getType()==4){
            return;
        }
        RequestCreator requestCreator = null;
        // Type picks the image source: 1 loads the URL, 0 a drawable resource or else a file path,
        // 2 a local file with the URL as fallback, and 3 an asset. Any other type builds no
        // request.
        if (item.getType() == 1) {
            requestCreator = Picasso.get().load(item.getUrl());
        } else if (item.getType() == 0){
            // An imageRes of -1 means no resource. If the image path is also empty, no request is
            // built and the image view is left as it was.
            if (item.imageRes != -1) {
                requestCreator = Picasso.get().load(item.imageRes);
            }else if (!item.getImagePath().isEmpty()){
                File file = new File(item.getImagePath());
                requestCreator = Picasso.get().load(file);
            }
        } else if (item.getType() == 2){
            File file = new File(item.getFilePath());
            if (file.exists())
                requestCreator = Picasso.get().load(Uri.fromFile(file));
            else
                requestCreator = Picasso.get().load(item.getUrl());
        } else if (item.getType() == 3){
            String url = "file:///android_asset/" + item.getImagePath();
            requestCreator = Picasso.get().load(url);
        }

        if (requestCreator != null) {
            try {
                if (!TextUtils.isEmpty(item.getColor())){
                    fallbackColor = Color.parseColor(item.getColor());
                }

            } catch (Exception e) {
                // Color.parseColor throws for strings it cannot read, such as "#12". The resource
                // colour then applies to this item and to later items with an empty colour.
                fallbackColor = ContextCompat.getColor(context, 2131100345);
            }

            // The same colour fills the view while loading and when loading fails; the context tag
            // lets Picasso pause or cancel these requests as a group.
            requestCreator.placeholder(new ColorDrawable(fallbackColor)).tag(context).error(new ColorDrawable(fallbackColor));
            if (showBackground) {
                holder.getStickerImage().setBackgroundColor(fallbackColor);
            }
            if (roundedCorners) {
                requestCreator.transform(new RoundedCornersTransformation(cornerRadius, 0));
            }
            if (animated) {
                // With animated set, the image is scaled down to 400 px wide, keeping its aspect
                // ratio (height 0), and is never enlarged. Otherwise, when fadeIn is set, it is
                // fitted to the view and centre-cropped.
                requestCreator.resize(400, 0).onlyScaleDown();
            } else if (fadeIn) {
                requestCreator.fit().centerCrop();
            }
            requestCreator.into(holder.getStickerImage());
        }

        holder.getBackgroundImage();

        if (listener != null) {
            // The click passes the item and the position captured at this bind; a listener set
            // later reaches a row only once that row rebinds.
            holder.getStickerImage().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onStickerClick(item, position);
                }
            });
        }
        if (holder.getContainer() != null && showBadge) {
            if (position == getItemCount() - 1) {
                holder.getContainer().setVisibility(View.VISIBLE);
            } else {
                holder.getContainer().setVisibility(View.GONE);
            }
            holder.getContainer().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // No action is bound to the badge container.
                }
            });
        }

        if (holder.getCheckIcon() != null) {
            // Both branches set visibility because holders are recycled; otherwise a row that was
            // once selected would keep its check mark.
            if (position == selectedPosition)
                holder.getCheckIcon().setVisibility(View.VISIBLE);
            else
                holder.getCheckIcon().setVisibility(View.GONE);
        }

        if (holder.getSubtitleText() != null)
            holder.getSubtitleText().setText(item.getCount() + " Sticker");

        if (holder.getTitleText() != null)
            holder.getTitleText().setText(item.getName());

        if (holder.getActionText() != null)
            if (item.getType() == 1) {
                holder.getActionText().setText(item.isPremium() ? "Premium" : "Free");
            } else {
                holder.getActionText().setText("Use");
            }
    }

    @Override
    public StickerViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // attachToRoot is false because RecyclerView attaches the row itself; passing the parent
        // still gives the row proper layout params.
        View v =
                LayoutInflater.from(viewGroup.getContext()).inflate(itemLayoutRes, viewGroup, false);
        StickerViewHolder viewHolder = new StickerViewHolder(v);
        viewHolder.setThumbnailSize((int) thumbnailWidth, (int) thumbnailHeight);
        return viewHolder;
    }

    public static class StickerViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout container;
        private ImageView stickerImage;
        private ImageView checkIcon;
        private ImageView backgroundImage;
        private TextView titleText;
        private TextView actionText;
        private TextView subtitleText;
        private LinearLayout infoLayout;
        private FrameLayout badgeLayout;

        /**
         * findViewById returns null for ids missing from itemLayoutRes, which is why binding
         * null-checks the check, title, subtitle and action views.
         */
        public StickerViewHolder(View itemView) {
            super(itemView);
            stickerImage = itemView.findViewById(R.id.gif_thumbnail);
            backgroundImage = itemView.findViewById(R.id.background_image);
            checkIcon = itemView.findViewById(R.id.checked);
            titleText = itemView.findViewById(R.id.title);
            actionText = itemView.findViewById(R.id.action);
            subtitleText = itemView.findViewById(R.id.subtitle);
            infoLayout = itemView.findViewById(R.id.info_layout);
            badgeLayout = itemView.findViewById(R.id.badge_container);
        }

        ImageView getCheckIcon() {
            return checkIcon;
        }

        ImageView getBackgroundImage() {
            return backgroundImage;
        }

        ImageView getStickerImage() {
            return stickerImage;
        }

        RelativeLayout getContainer() {
            return container;
        }

        TextView getSubtitleText() {
            return subtitleText;
        }

        TextView getTitleText() {
            return titleText;
        }

        TextView getActionText() {
            return actionText;
        }

        public void setThumbnailSize(int w, int h) {
            if (w > 0) {
                stickerImage.getLayoutParams().width = w;
            }
            if (h > 0) {
                stickerImage.getLayoutParams().height = h;
            }
        }
    }

    public void setListener(OnStickerClickListener listener) {
        this.listener = listener;
    }

    public void setShowBackground(boolean showBackground) {
        this.showBackground = showBackground;
    }

    public void setSelectable(boolean selectable) {
        this.selectable = selectable;
    }

    public void setRoundedCorners(boolean roundedCorners) {
        this.roundedCorners = roundedCorners;
    }

    /**
     * Example: moving the selection from 2 to 5 notifies row 5 and then row 2, so the check mark
     * moves in one pass. Passing -1 only refreshes the old row, and an old value of -1 skips the
     * second notification.
     */
    public void setSelectedPosition(int position) {
        int old = selectedPosition;
        selectedPosition = position;
        if (selectedPosition >= 0) {
            notifyItemChanged(position);
        }
        if (old >= 0) {
            notifyItemChanged(old);
        }
    }

    public interface OnStickerClickListener {
        void onStickerClick(BrushItem sticker, int position);
    }

    public interface StickerCallback {
    }
}

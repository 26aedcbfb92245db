/*
 * RecyclerView adapter that shows tool items, each an icon with a label, every item one sixth of
 * the screen wide. It tracks two selections. selectedIndex is set on every click but only drives
 * highlighting when selectable is true. activePosition swaps an item to its selected icon and
 * label colour. A click updates both, notifies the OnItemClickListener, then moves the active
 * highlight, refreshing only the old and new rows. Callers can also move or clear the active row
 * through setActivePosition and clearActivePosition without a click.
 */
package sweet.face.mvp.task.delegate;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import model.ToolItem;

public class ToolAdapter extends RecyclerView.Adapter<ToolAdapter.ToolViewHolder> {
    private List<ToolItem> items;
    private Context context;

    private OnItemClickListener listener;
    public interface OnItemClickListener {
        void onItemSelected(int index);
    }

    public void setListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    private int selectedIndex = 0;
    private boolean selectable;
    private final int defaultColor = Color.parseColor("#FF000000");
    private final int highlightColor = Color.parseColor("#FFF82B34");

    /**
     * Queues a rebind of the current row before clearing the index. The rebind runs on a later
     * layout pass, when activePosition is already -1, so that row redraws without the highlight.
     */
    public void clearActivePosition() {
        notifyItemChanged(activePosition);
        activePosition = -1;
    }

    private int activePosition = -1;

    /**
     * Refreshes the previous row and, for a non-negative position, stores and refreshes the new
     * one. A negative position leaves activePosition unchanged. For example, moving from 2 to 5
     * rebinds rows 2 and 5.
     */
    public void setActivePosition(int position) {
        int previous = activePosition;
        if (previous >= 0) notifyItemChanged(previous);
        if (position >= 0) {
            activePosition = position;
            notifyItemChanged(position);
        }
    }
    private int screenWidth;
    public ToolAdapter(List<ToolItem> items, Context context) {
        this.items = items;
        this.context = context;
        // Read once at construction, so item widths follow the width at that moment.
        this.screenWidth = context.getResources().getDisplayMetrics().widthPixels;
    }
    @Override
    public ToolViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(2131558506, parent, false);
        ToolViewHolder toolViewHolder = new ToolViewHolder(v);
        // The width goes into v's layout params, so it holds for the holder returned below, which
        // wraps the same view. On a 1080 px screen each item is 180 px wide.
        toolViewHolder.setItemWidth(screenWidth / 6, 0); // chia đều, margin = 0

        return new ToolViewHolder(v);
    }
    @Override
    public void onBindViewHolder(ToolViewHolder holder, int position) {
        ToolItem item = items.get(position);
        holder.icon.setImageResource(item.iconRes);
        holder.label.setText(item.label);

        // The block below sets the label colour in every case after this one, so the
        // active-position colour decides the text. The icon's selected state set here stays.
        if (selectable) {
            holder.icon.setSelected(position == selectedIndex);
            holder.label.setTextColor(position == selectedIndex ? highlightColor : defaultColor);
        }

        // The active row gets its selectedIconRes and the first colour. Every other row is reset
        // to iconRes and the second colour, so a recycled holder drops any earlier highlight.
        if (position == activePosition) {
            holder.label.setTextColor(ContextCompat.getColor(context, 2131100365));
            holder.icon.setImageResource(item.selectedIconRes);
        }else{
            holder.label.setTextColor(ContextCompat.getColor(context, 2131100428));
            holder.icon.setImageResource(item.iconRes);
        }

    }


    @Override
    public int getItemCount() { return items.size(); }


    class ToolViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView icon;
        TextViewProxima label;

        @SuppressLint("CutPasteId")
        ToolViewHolder(View v) {
            super(v);
            v.setOnClickListener(this);
            icon = (ImageView) v.findViewById(2131362656);
            label = (TextViewProxima) v.findViewById(2131362657);
        }
        public void setItemWidth(int totalWidthPx, int marginPx) {
            int width = totalWidthPx;
            if (width > 0) {
                itemView.getLayoutParams().width = width;
            }
        }
        @Override
        public void onClick(View view) {
            // getAdapterPosition returns -1 when the row has no adapter position. Then the
            // listener receives -1 and setActivePosition only refreshes the previous row. The
            // listener runs before the active highlight moves.
            selectedIndex = getAdapterPosition();
            // A full refresh is only done in selectable mode, where every row's selected state may
            // change.
            if (selectable) notifyDataSetChanged();
            if (listener != null) listener.onItemSelected(selectedIndex);
            setActivePosition(selectedIndex);
        }
    }
}

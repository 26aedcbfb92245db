package adapter;

import androidx.recyclerview.widget.RecyclerView;

/** A list adapter whose selected row can be cleared. */
public abstract class SelectableAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    public abstract void clearSelection();
}

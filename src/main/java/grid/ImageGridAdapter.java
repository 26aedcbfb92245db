/*
 * Binds picker items to grid cells: each cell shows the item's thumbnail, its title if it has one,
 * and a badge with how many times it is selected. Inflated views are reused through convertView,
 * and the thumbnail is loaded by a BitmapLoadTask sized to the column width.
 */
package grid;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.garreza.picshop.model.GridViewItem;

import java.util.List;

import beauty.picshop.sweet.face.camera.R;
import sweet.face.imageload.BitmapLoadTask;

/**
 * The picker's grid: a folder's cover or a photo per cell, its thumbnail loaded off the main
 * thread, with the count badge of how many times the photo is picked. The picker swaps items when
 * it opens a folder.
 */
public class ImageGridAdapter extends BaseAdapter {
    /**
     * Public and read on each call, so replacing it changes what the next binding shows.
     */
    public List<GridViewItem> items;
    private final Context context;
    private final GridView gridView;

    public ImageGridAdapter(Context context, List<GridViewItem> items, GridView gridView) {
        this.context = context;
        this.items = items;
        this.gridView = gridView;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public GridViewItem getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The photo's image id serves as the row id.
        return items.get(position).getImageId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled cell is reused as it is, so every field below is set on each bind, not only
        // on inflation.
        View cell = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.item_image_grid, parent, false);
        GridViewItem item = items.get(position);
        ImageView image = cell.findViewById(R.id.image_grid_thumbnail);
        TextView title = cell.findViewById(R.id.image_grid_title);
        title.setText(item.getTitle());
        // A null or empty title hides the view entirely.
        title.setVisibility(item.getTitle() == null || item.getTitle().isEmpty() ? View.GONE : View.VISIBLE);
        TextView count = cell.findViewById(R.id.image_selected_count);
        int selected = item.getSelectedCount();
        count.setText("" + selected);
        // With nothing selected the number turns invisible, keeping its space, while its
        // background is removed.
        count.setVisibility(selected > 0 ? View.VISIBLE : View.INVISIBLE);
        cell.findViewById(R.id.image_selected_count_bg).setVisibility(selected > 0 ? View.VISIBLE : View.GONE);
        // A new load starts only when cancelPotentialLoad returns true for this id and view; the
        // view first gets a TaskDrawable holding the task, then the task runs with the image id.
        if (BitmapLoadTask.cancelPotentialLoad(item.getImageId(), image)) {
            BitmapLoadTask task = new BitmapLoadTask(context, image, item, true, gridView.getColumnWidth());
            image.setImageDrawable(new BitmapLoadTask.TaskDrawable(context.getResources(), null, task));
            task.execute(item.getImageId());
        }
        return cell;
    }
}

/*
 * Adapts a list of GridViewItem folders to a spinner, showing each folder's title in a row
 * inflated from item_folder and reusing a row when the framework hands one back.
 */
package spinner;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garreza.picshop.model.GridViewItem;

import java.util.List;

import beauty.picshop.sweet.face.camera.R;

/** The picker's folder spinner: one row per folder, its item the folder's name. */
public class FolderSpinnerAdapter extends BaseAdapter {
    private final List<GridViewItem> folders;
    private final LayoutInflater inflater;

    /** A null inflater takes the context's. */
    public FolderSpinnerAdapter(Context context, List<GridViewItem> folders, LayoutInflater inflater) {
        this.folders = folders;
        this.inflater = inflater != null ? inflater : LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return folders.size();
    }

    @Override
    public String getItem(int position) {
        // The item is the title string, not the GridViewItem, so a selection listener reading
        // getItem gets the folder's name.
        return folders.get(position).getTitle();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflating with attachToRoot false takes only layout params from parent; BaseAdapter's
        // default drop-down view calls this same method, so open and closed rows look alike.
        View row = convertView != null ? convertView : inflater.inflate(R.layout.item_folder, parent, false);
        ((TextView) row.findViewById(R.id.folder_name)).setText(getItem(position));
        return row;
    }
}

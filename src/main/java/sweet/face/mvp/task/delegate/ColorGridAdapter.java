/*
 * Fills a colour grid whose first cell is the caller's colour and whose other cells are a fixed
 * thirteen-entry palette, each cell a plain square view painted with its colour.
 */
package sweet.face.mvp.task.delegate;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

/**
 * A grid of colour cells: the given first colour, then a fixed palette. Items are Integers.
 */
public class ColorGridAdapter extends BaseAdapter {

    private static final int[] PALETTE = {Color.WHITE, Color.BLACK, Color.GRAY, Color.RED, 0xffff9800, Color.YELLOW,
            Color.GREEN, 0xff009688, Color.CYAN, Color.BLUE, 0xff673ab7, Color.MAGENTA, 0xff795548};

    private final Context context;
    private final int[] colors;

    public ColorGridAdapter(Context context, int firstColor) {
        this.context = context;
        // One slot more than the palette, so there are 14 cells, with the first colour at index 0.
        colors = new int[PALETTE.length + 1];
        colors[0] = firstColor;
        System.arraycopy(PALETTE, 0, colors, 1, PALETTE.length);
    }

    @Override
    public int getCount() {
        return colors.length;
    }

    @Override
    public Object getItem(int position) {
        // The int is autoboxed, so callers unbox an Integer.
        return colors[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View cell = convertView != null ? convertView : new View(context);
        // 40 dp converted to pixels, for example 80 px at density 2; the params are set again on
        // recycled cells too.
        int size = (int) (40 * context.getResources().getDisplayMetrics().density);
        cell.setLayoutParams(new AbsListView.LayoutParams(size, size));
        cell.setBackgroundColor(colors[position]);
        return cell;
    }
}

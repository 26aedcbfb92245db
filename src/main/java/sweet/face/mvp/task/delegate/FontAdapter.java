/*
 * Adapts an array of font names into list rows that each show sample text in one loaded typeface.
 * The constructor loads each name from the font_text/ path and keeps only those that load, so
 * positions follow the loaded typefaces, not the input array. getCount and getView both read that
 * list instead of the ArrayAdapter's own items, which stay empty.
 */
package sweet.face.mvp.task.delegate;

import android.content.ClipData;
import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import beauty.picshop.sweet.face.camera.R;

import com.photo.frame.collageFunction.textsticker.FontLoader;

public class FontAdapter extends ArrayAdapter<ClipData.Item> {

    public Context context;
    public int layoutResId;
    public ArrayList<Typeface> typefaces;

    public FontAdapter(Context context, int layoutResId, String[] fontNames) {
        super(context, layoutResId);
        this.typefaces = new ArrayList<>();
        this.layoutResId = layoutResId;
        this.context = context;
        // A name that loads as null is dropped: with names a, b, c where b fails, position 1 shows
        // c.
        for (String fontName : fontNames) {
            Typeface typeface = FontLoader.getTypeface(context, "font_text/" + fontName);
            if (typeface != null) {
                this.typefaces.add(typeface);
            }
        }
    }

    @Override
    public int getCount() {
        return this.typefaces.size();
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        if (view == null) {
            // A recycled row is reused as is, and only its typeface is set again below.
            view = ((LayoutInflater) getContext().getSystemService("layout_inflater")).inflate(R.layout.font_text, viewGroup, false);
        }
        ((TextView) view.findViewById(R.id.text)).setTypeface(typefaces.get(position));
        return view;
    }
}

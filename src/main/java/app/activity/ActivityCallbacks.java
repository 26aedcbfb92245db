package app.activity;

import paint.brush.BrushItem;

/**
 * What the single-photo editor offers the fragments it hosts: a picked sticker item, added to the
 * photo as a sticker. index is the item's place in the list it was picked from.
 */
public interface ActivityCallbacks {
    void onItemSelected(BrushItem item, int index);
}

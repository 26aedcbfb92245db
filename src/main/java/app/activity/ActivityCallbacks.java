package app.activity;

import paint.brush.BrushItem;

/**
 * What an editor offers its sticker shop tab: the picked item and its position.
 */
public interface ActivityCallbacks {
    void onItemSelected(BrushItem item, int index);
}

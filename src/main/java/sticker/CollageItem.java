package sticker;

import paint.brush.BrushItem;

/**
 * A sticker picked in the collage editor's sticker list: source type 0 is an asset (assetPath),
 * 2 a downloaded file (filePath, under stickerPath's pack).
 */
public class CollageItem extends BrushItem {

    public String stickerPath;

    public int getSourceType() {
        return getType();
    }
}

package sticker;

/**
 * What the collage editor offers its sticker list: the picked sticker and its position.
 */
public interface EditorCallback {
    void addSticker(CollageItem item, int index);
}

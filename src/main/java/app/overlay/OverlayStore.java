package app.overlay;

import paint.brush.BrushItem;
import sweet.face.mvp.task.delegate.MemoryUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The overlay textures the single-photo editor offers on its overlay page: one item per overlay
 * drawable of the effect editor (MemoryUtils.iconIds, item 0 being "none"), its id the drawable
 * that EffectEditorFragment.setOverlayState draws. {@code current} is an overlay picked before the
 * editor opens; nothing picks one yet.
 */
public class OverlayStore {
    public static BrushItem current;
    public static List<BrushItem> items = new ArrayList<>();

    static {
        for (int id : MemoryUtils.iconIds) {
            BrushItem item = new BrushItem(id, null);
            item.imageRes = id;
            items.add(item);
        }
    }
}

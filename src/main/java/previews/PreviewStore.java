package previews;

import android.content.Context;

import previewmodel.PreviewItem;

import java.util.ArrayList;
import java.util.List;

/** The entries of the effect list being shown; refilled each time a list is built. */
public class PreviewStore {
    private static final List<PreviewItem> items = new ArrayList<>();

    public static void clear() {
        items.clear();
    }

    public static void add(PreviewItem item) {
        items.add(item);
    }

    public static List<PreviewItem> getItems(Context context) {
        return new ArrayList<>(items);
    }
}

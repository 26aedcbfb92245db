/*
 * Receives a preview entry, an effect and the entry's list position.
 */
package previewclick;

import effectmodel.Effect;
import previewmodel.PreviewItem;

public interface PreviewClickListener {
    void onPreviewClicked(PreviewItem item, Effect effect, int position);
}

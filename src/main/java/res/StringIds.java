package res;

import beauty.picshop.sweet.face.camera.R;

/**
 * String resources that the image helpers read by these names.
 */
public final class StringIds {
    public static final int saveFolder = R.string.save_folder;
    public static final int customFolderFallback = R.string.custom_folder_fallback;

    private StringIds() {
    }
}

package paint.brush;

import android.content.res.AssetManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowArscAssetManager14;

import java.io.IOException;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * The host lists an asset folder of the resource apk with its sub-folders' files ("dots/1.png"); a device
 * lists the sub-folder ("dots"). This lists them as a device does.
 */
@Implements(AssetManager.class)
public class FolderAssets extends ShadowArscAssetManager14 {
    @Implementation
    protected static String[] nativeList(long ptr, String path) throws IOException {
        String[] names = ShadowArscAssetManager14.nativeList(ptr, path);
        if (names == null) {
            return null;
        }
        Set<String> entries = new LinkedHashSet<>();
        for (String name : names) {
            entries.add(name.split("/")[0]);
        }
        return entries.toArray(new String[0]);
    }
}

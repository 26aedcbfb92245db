package storage;

import android.content.Context;

import java.io.File;

/** Where the app keeps its files. */
public class StoragePaths {

    /** The folder of a group: named by its id, in the app's private files. */
    public static String getGroupPath(Context context, String groupId) {
        return new File(context.getFilesDir(), groupId).getPath();
    }
}

package prefs;

import android.content.Context;

/** Values kept in the sticker maker's preferences (the file DataArchiver clears). */
public class PrefsHelper {

    /** The id of the group last worked on, or null when none is stored. */
    public static String getRecentGroupId(Context context) {
        return context.getSharedPreferences("StickerMaker", Context.MODE_PRIVATE).getString("recentGroupId", null);
    }
}

/*
 * Holds shared static state and resource-id tables for the tool screens, plus a memory estimate.
 * The icon arrays are lookup tables read by index. tabIcons and iconLevels both have 28 entries,
 * menuIcons and badgeIcons both have 21, and iconIds has 24. isUnlocked returns the inverse of the
 * global locked flag, whatever context is passed.
 */
package sweet.face.mvp.task.delegate;

import android.content.Context;
import android.os.Debug;

public class MemoryUtils {

    /**
     * Starts false, so isUnlocked returns true until some caller sets it.
     */
    public static boolean locked = false;
    public static int stateOne = 1;
    public static int stateTwo = 2;

    public static int[] tabIcons = {2131231882, 2131231692, 2131231691, 2131231694, 2131231704, 2131231705, 2131231695,
            2131231706, 2131231697, 2131231712, 2131231698, 2131231699, 2131231700, 2131231716, 2131231701, 2131231703,
            2131231714, 2131231707, 2131231708, 2131231696, 2131231709, 2131231710, 2131231690, 2131231702, 2131231713,
            2131231693, 2131231711, 2131231715};

    public static int[] menuIcons = {2131231479, 2131231473, 2131231472, 2131231471, 2131231480, 2131231470, 2131231469,
            2131231468, 2131231486, 2131231467, 2131231477, 2131231476, 2131231485, 2131231475, 2131231481, 2131231474,
            2131231482, 2131231485, 2131231478, 2131231483, 2131231484};

    /**
     * The blend of each tabIcons texture, read by the same index: 28 entries (the last four blend
     * by SCREEN, the default).
     */
    public static int[] iconLevels = {-1,  2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 1, 1, 3, 3, 3, 3};

    public static int[] iconIds = {2131231882, 2131231868, 2131231864, 2131231869, 2131231848, 2131231851, 2131231867,
            2131231854, 2131231855, 2131231856, 2131231857, 2131231870, 2131231858, 2131231859, 2131231860, 2131231861,
            2131231862, 2131231863, 2131231849, 2131231850, 2131231852, 2131231853, 2131231865, 2131231866};

    public static int[] badgeIcons = {2131231500, 2131231494, 2131231493, 2131231492, 2131231501, 2131231491, 2131231490,
            2131231489, 2131231507, 2131231488, 2131231498, 2131231497, 2131231506, 2131231496, 2131231502, 2131231495,
            2131231503, 2131231506, 2131231499, 2131231504, 2131231505};

    /**
     * Estimates free memory in bytes: the heap ceiling, minus the Java heap in use (total minus
     * free), minus native heap allocations. For example, a 256 MB ceiling with 100 MB total, 40 MB
     * free and 50 MB native gives 256 - 60 - 50 = 146 MB. Native use is not bounded by the
     * ceiling, so the result can go negative.
     */
    public static double availableMemory(){
        return Runtime.getRuntime().maxMemory() - ((double) Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory()) - Debug.getNativeHeapAllocatedSize();
    }

    public static void warmUp(final Context c) {
    }

    public static boolean isUnlocked(Context c) {
        return !locked;
    }
}

package tabs;

import com.google.android.material.tabs.TabLayout;

import beauty.picshop.sweet.face.camera.R;

/**
 * Icons of the drawing tool's five tabs (brush, eraser, colour, marker, neon): SELECTED for the chosen tab,
 * NORMAL for the others.
 */
public class TabColors {
    public static final int[] SELECTED = {R.drawable.brush_tab_selected, R.drawable.brush_tab_selected,
            R.drawable.brush_tab_selected, R.drawable.brush_tab_selected, R.drawable.brush_tab_selected};
    public static final int[] NORMAL = {R.drawable.brush_tab_normal, R.drawable.brush_tab_normal,
            R.drawable.brush_tab_normal, R.drawable.brush_tab_normal, R.drawable.brush_tab_normal};

    /** Gives each tab its selected or normal icon. */
    public static void apply(int[] normal, int[] selected, TabLayout tabs) {
        for (int i = 0; i < tabs.getTabCount(); i++) {
            TabLayout.Tab tab = tabs.getTabAt(i);
            tab.setIcon(i == tabs.getSelectedTabPosition() ? selected[i] : normal[i]);
        }
    }
}

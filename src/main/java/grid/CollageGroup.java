package grid;

/** One template of the collage: a cell for each photo. */
public class CollageGroup {
    public CollageCell[] cells;
    public String layoutInfo;
    /** Height over width of the grid the cells were laid into. */
    public float ratio = 1.0f;
    private int selectedIndex = -1;

    public CollageGroup(CollageCell[] cells) {
        this.cells = cells;
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }
}

package layouts;

/** A cell of a template that takes its bitmap from another slot: cellIndex is the cell, linkedIndex the slot. */
public class LayoutCellLink {
    public int cellIndex;
    public int linkedIndex;

    public LayoutCellLink(int cellIndex, int linkedIndex) {
        this.cellIndex = cellIndex;
        this.linkedIndex = linkedIndex;
    }
}

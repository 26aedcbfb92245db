package model;

/**
 * One tool of the tool bar: its icon, the icon shown while it is active, and its name.
 */
public class ToolItem {
    public int iconRes;
    public int selectedIconRes;
    public String label;
}

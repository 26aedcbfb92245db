package model;

/**
 * One colour of a palette, as a Color.parseColor string ("colorPicker" marks the picker cell).
 */
public class ColorItem {
    private final String color;
    private boolean selected;

    public ColorItem(String color, boolean selected) {
        this.color = color;
        this.selected = selected;
    }

    public String getColor() {
        return color;
    }

    public String getColorCode() {
        return color;
    }
}

package picker;

/** Told the colour picked on a colour picker. */
public interface PickerCallback {
    void onColorChanged(int color);
}

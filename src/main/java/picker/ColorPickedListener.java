package picker;

import android.content.DialogInterface;

/**
 * Gets the colour chosen on the wheel when the dialog's positive button is pressed; colors holds every
 * chosen colour, here the one.
 */
public interface ColorPickedListener {
    void onColorPicked(DialogInterface dialog, int color, Integer[] colors);
}

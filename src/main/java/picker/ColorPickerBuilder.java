/*
 * Keeps one AlertDialog.Builder and one ColorPickerView made with the same context. Wheel settings
 * go to the view, and the title and buttons go to the builder. Every setter returns this, so calls
 * chain up to build.
 */
package picker;

import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import com.flask.colorpicker.ColorPickerView;

/**
 * Builds the colour-wheel dialog: a ColorPickerView in an AlertDialog. The positive button hands the colour
 * picked on the wheel to a ColorPickedListener. with/create, setPositiveButton/positiveButton and
 * setNegativeButton/negativeButton are the names its two callers use for the same steps.
 */
public class ColorPickerBuilder {
    private final AlertDialog.Builder builder;
    private final ColorPickerView wheel;

    private ColorPickerBuilder(Context context) {
        builder = new AlertDialog.Builder(context);
        wheel = new ColorPickerView(context);
        // Set at construction, so every dialog built from this object shows this same wheel.
        builder.setView(wheel);
    }

    public static ColorPickerBuilder with(Context context) {
        return new ColorPickerBuilder(context);
    }

    /**
     * Same as with; both give a fresh builder and wheel.
     */
    public static ColorPickerBuilder create(Context context) {
        return with(context);
    }

    public ColorPickerBuilder title(String title) {
        builder.setTitle(title);
        return this;
    }

    public ColorPickerBuilder initialColor(int color) {
        wheel.setInitialColor(color);
        return this;
    }

    public ColorPickerBuilder wheelType(ColorPickerView.WHEEL_TYPE type) {
        wheel.setWheelType(type);
        return this;
    }

    public ColorPickerBuilder density(int density) {
        wheel.setDensity(density);
        return this;
    }

    public ColorPickerBuilder onColorChanged(ColorPickerView.OnColorChangedListener listener) {
        wheel.setOnColorChangedListener(listener);
        return this;
    }

    public ColorPickerBuilder setPositiveButton(String text, ColorPickedListener listener) {
        builder.setPositiveButton(text, (dialog, which) -> {
            // The colour is read from the wheel at the moment of the press, so it does not depend
            // on an onColorChanged listener being set.
            int color = wheel.getSelectedColor();
            // A pick of 0xFFFF0000 arrives both as that int and as the one-element array
            // {0xFFFF0000}.
            listener.onColorPicked(dialog, color, new Integer[]{color});
        });
        return this;
    }

    public ColorPickerBuilder positiveButton(String text, ColorPickedListener listener) {
        return setPositiveButton(text, listener);
    }

    public ColorPickerBuilder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
        builder.setNegativeButton(text, listener);
        return this;
    }

    public ColorPickerBuilder negativeButton(String text, DialogInterface.OnClickListener listener) {
        return setNegativeButton(text, listener);
    }

    /**
     * Creates the dialog without showing it.
     */
    public AlertDialog build() {
        return builder.create();
    }
}

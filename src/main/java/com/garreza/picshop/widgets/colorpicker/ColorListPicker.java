/*
 * Splits its width into equal vertical strips, one per colour, and outlines the selected strip in
 * grey. A touch picks the strip under the finger only when the finger lifts, and the callback
 * fires only when that strip differs from the current selection. setSelectedColor moves the
 * outline without calling back.
 */
package com.garreza.picshop.widgets.colorpicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import picker.PickerCallback;

/** A line of colour swatches; touching one picks its colour, and the picked swatch is outlined. */
public class ColorListPicker extends View {
    private int[] colors = {Color.WHITE};
    private int selected = -1;
    private PickerCallback listener;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public ColorListPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setColors(int[] colors) {
        this.colors = colors;
        invalidate();
    }

    /**
     * Scans every entry, so with duplicate colours the last match wins; a colour not in the list
     * clears the outline.
     */
    public void setSelectedColor(int color) {
        selected = -1;
        for (int i = 0; i < colors.length; i++) {
            if (colors[i] == color) {
                selected = i;
            }
        }
        invalidate();
    }

    public void setOnColorChangedListener(PickerCallback listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = (float) getWidth() / colors.length;
        for (int i = 0; i < colors.length; i++) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(colors[i]);
            canvas.drawRect(i * w, 0, (i + 1) * w, getHeight(), paint);
        }
        if (selected >= 0) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(w / 8);
            paint.setColor(Color.GRAY);
            canvas.drawRect(selected * w, 0, (selected + 1) * w, getHeight(), paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (getWidth() == 0) {
            return false;
        }
        // Maps x to a strip and clamps it, so drags past either edge pick the first or last
        // colour; for example, with width 300 and 3 colours, x = 250 gives 750 / 300 = 2.
        int index = Math.max(0, Math.min(colors.length - 1, (int) (event.getX() * colors.length / getWidth())));
        if (event.getActionMasked() == MotionEvent.ACTION_UP && index != selected) {
            selected = index;
            invalidate();
            if (listener != null) {
                listener.onColorChanged(colors[index]);
            }
        }
        // Returns true for every event so the view keeps receiving the gesture through ACTION_UP.
        return true;
    }
}

/*
 * Stand-in for the QuadFlask colour wheel (com.flask.colorpicker), which no registry serves. Only what the
 * project's picker.ColorPickerBuilder calls: a wheel of colour dots in rings (hue round the circle, saturation
 * growing from the white centre, `density` rings), and a touch picks the dot under the finger.
 */
package com.flask.colorpicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

public class ColorPickerView extends View {
    public enum WHEEL_TYPE { FLOWER, CIRCLE }

    public interface OnColorChangedListener {
        void onColorChanged(int color);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private WHEEL_TYPE wheelType = WHEEL_TYPE.FLOWER;
    private int density = 10;
    private int selectedColor = Color.WHITE;
    private OnColorChangedListener listener;

    public ColorPickerView(Context context) {
        super(context);
    }

    public void setWheelType(WHEEL_TYPE wheelType) {
        this.wheelType = wheelType;
        invalidate();
    }

    public void setDensity(int density) {
        this.density = Math.max(2, density);
        invalidate();
    }

    public void setInitialColor(int color) {
        selectedColor = color;
    }

    public int getSelectedColor() {
        return selectedColor;
    }

    public void setOnColorChangedListener(OnColorChangedListener listener) {
        this.listener = listener;
    }

    private float radius() {
        return Math.min(getWidth(), getHeight()) / 2f;
    }

    private static int dotsInRing(int ring) {
        return ring == 0 ? 1 : ring * 6;
    }

    private int colorOf(int ring, int dot) {
        return Color.HSVToColor(new float[]{360f * dot / dotsInRing(ring), ring / (density - 1f), 1f});
    }

    /** The radius of the outermost ring of dots. */
    private float outerRing() {
        return radius() * (density - 1) / density;
    }

    /** The colour of the dot nearest to the point (view coordinates). */
    private int colorAt(float x, float y) {
        float dx = x - getWidth() / 2f, dy = y - getHeight() / 2f;
        float distance = Math.min(1f, (float) Math.hypot(dx, dy) / outerRing());
        int ring = Math.round(distance * (density - 1));
        double angle = (Math.toDegrees(Math.atan2(dy, dx)) + 360) % 360;
        int dot = (int) Math.round(angle * dotsInRing(ring) / 360) % dotsInRing(ring);
        return colorOf(ring, dot);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = MeasureSpec.getSize(widthMeasureSpec);
        setMeasuredDimension(size, size);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float step = radius() / density;
        for (int ring = 0; ring < density; ring++) {
            // Flower dots grow towards the rim; circle dots keep one size.
            float dotRadius = wheelType == WHEEL_TYPE.FLOWER ? step * (0.3f + 0.4f * ring / density) : step * 0.45f;
            for (int dot = 0; dot < dotsInRing(ring); dot++) {
                double angle = 2 * Math.PI * dot / dotsInRing(ring);
                float r = outerRing() * ring / (density - 1f);
                paint.setColor(colorOf(ring, dot));
                canvas.drawCircle(getWidth() / 2f + (float) (r * Math.cos(angle)),
                        getHeight() / 2f + (float) (r * Math.sin(angle)), dotRadius, paint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        selectedColor = colorAt(event.getX(), event.getY());
        if (listener != null) {
            listener.onColorChanged(selectedColor);
        }
        invalidate();
        return true;
    }
}

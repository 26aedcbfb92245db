/*
 * Draws a text watermark in a bar at the bottom-right of a scaled image and reports taps on it.
 * The constructors store the image placement and call updateLayout, which builds the paint, the
 * bar height and the text width. Each onDraw recomputes the touch rectangle from those values,
 * stores it in the bound fields and draws the text through drawWatermark. onTouchEvent then tests
 * ACTION_DOWN against the rectangle from the last draw, so touches only hit where the text was
 * last drawn.
 */
package com.garreza.picshop.feature.watermark;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.garreza.picshop.util.AppUtils;

import beauty.picshop.sweet.face.camera.R;

import com.photo.frame.collageFunction.textsticker.FontCache;

public class WaterMarkView extends View {


    public Paint paint;

    /**
     * Field initializers run before either constructor body, so updateLayout can already measure
     * this text.
     */
    public String watermarkText = getResources().getString(R.string.store_app_name);
    /**
     * Selects the baseline formula in drawWatermark; only 1 and 2 draw anything.
     */
    public int position = 2;
    public Context context;

    public int viewWidth;
    public float scaledImageHeight;
    public float imageX;
    public float imageY;

    public boolean hidden;

    public Matrix matrix;

    /**
     * Starts as a per-character width in dp; updateLayout replaces it with the pixel width of the
     * whole text.
     */
    public float textWidth = 10f;
    public float barHeight;
    /**
     * All four bounds start at -1, so no x passes isWithinX's strict test and taps before the
     * first draw are ignored.
     */
    public float rightBound = -1.0f;
    public float leftBound = -1.0f;
    public float topBound = -1.0f;
    public float bottomBound = -1.0f;
    public float textX;
    public float textY;
    public WaterMarkView.OnWatermarkClickListener listener;

    /**
     * Only the bitmap's height is read, scaled by scale; scaledImageX and scaledImageY are the
     * image's offsets inside this view.
     */
    public WaterMarkView(Context context, Bitmap image, float scaledImageX, float scaledImageY,
                         float scale, boolean hidden,
                         WaterMarkView.OnWatermarkClickListener listener) {
        super(context);

        setWillNotDraw(false);
        setFocusable(false);
        setFocusableInTouchMode(false);
        setDrawingCacheEnabled(true);

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // Software rendering keeps this view out of hardware-accelerated drawing.
            setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }

        this.context = context;
        // Example: a 1000 px high bitmap at scale 0.5 gives 500.
        this.scaledImageHeight = (float)image.getHeight() * scale;
        this.listener = listener;
        this.imageY = scaledImageY;
        this.imageX = scaledImageX;
        this.hidden = hidden;
        this.updateLayout();

    }

    /**
     * Inflation path: the image offsets and scaled height stay 0 and no listener is set.
     */
    public WaterMarkView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        this.updateLayout();

        setWillNotDraw(false);

    }

    public final boolean isWithinX(float eventX) {
        // Both ends are exclusive, so a touch exactly on an edge misses.
        return this.leftBound < eventX && eventX < this.rightBound;
    }

    // Only the lower half of the bar reacts to touches
    public final boolean isWithinY(float eventY) {
        return this.topBound + this.barHeight / 2.0f < eventY && eventY < this.bottomBound;
    }

    public final void initPaint() {
        this.paint = new Paint();
        this.paint.setColor(Color.WHITE);
        this.paint.setStyle(Paint.Style.FILL);
        int textSize = (int)this.getResources().getDimension(R.dimen.text_size_normal);
        this.paint.setTextSize((float)textSize);
        this.paint.setTypeface(Typeface.create(FontCache.get(context).typeface, Typeface.BOLD));

    }

    /**
     * Example for position 2: viewWidth 1080 gives barHeightHalf 77.14, so the baseline sits 38.57
     * px above the bar's bottom; position 1 instead puts it 15 px below the bar's middle plus
     * 38.57, and shifts the text 5 px left.
     */
    public final void drawWatermark(@NonNull Canvas canvas, float boundLeft, float boundTop) {
        float barHeightHalf = (float)this.viewWidth / 14.0f;
        // Uses the shared matrix, which is identity after updateLayout or resetMatrix unless a
        // caller changes it through getWaterMarkMatrix.
        canvas.setMatrix(this.matrix);
        switch(this.position) {
            case 1:
                this.textX = boundLeft - 0.0f - 5.0f;
                this.textY = boundTop + this.barHeight / 2.0f + barHeightHalf / 2.0f + 15.0f;
                canvas.drawText(this.watermarkText, this.textX, this.textY, this.paint);
                break;
            case 2:
                this.textX = boundLeft - 0.0f;
                this.textY = boundTop + this.barHeight - barHeightHalf / 2.0f;
                canvas.drawText(this.watermarkText, this.textX, this.textY, this.paint);
                break;
            default:
                break;
        }

    }

    /**
     * Widths come from the whole screen, not from this view's measured size.
     */
    public final void updateLayout() {
        if(this.matrix == null) {
            this.matrix = new Matrix();
        }

        this.matrix.reset();
        this.initPaint();
        this.viewWidth = this.context.getResources().getDisplayMetrics().widthPixels;
        int height = this.context.getResources().getDisplayMetrics().heightPixels;

        this.barHeight = AppUtils.dpToPx( 100.0f,this.context);
        // Example: a 12-character text where dpToPx(10) returns 30 gives 360 px.
        this.textWidth = (float)this.watermarkText.length() * AppUtils.dpToPx(this.textWidth, this.context);


    }

    public boolean isHidden() {
        return this.hidden;
    }

    public void resetMatrix() {
        this.matrix.reset();
        this.invalidate();
    }

    /**
     * Returns the live matrix, so changes to it take effect on the next draw.
     */
    public Matrix getWaterMarkMatrix() {
        return this.matrix;
    }

    /**
     * Holds the x from the last draw and stays 0 until the view has drawn once.
     */
    public float getWaterMarkPositionX() {
        return this.textX;
    }

    public float getWaterMarkPositionY() {
        return this.textY;
    }

    public String getWaterMarkText() {
        return this.watermarkText;
    }

    public Paint getWaterMarkTextPaint() {
        return this.paint;
    }

    public void show() {
        this.hidden = false;
        this.invalidate();
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
        this.invalidate();
    }

    @Override
    public void onDraw(@NonNull Canvas canvas) {
        super.onDraw(canvas);
        if(!this.hidden) {
            // Touch area: a bar at the bottom right of the image
            float boundLeft = (float)this.viewWidth - this.imageX - this.textWidth;
            this.leftBound = boundLeft;
            this.rightBound = (float)this.viewWidth - this.imageX;
            float barTop = this.imageY + this.scaledImageHeight - this.barHeight;
            this.topBound = barTop;
            this.bottomBound = this.imageY + this.scaledImageHeight;
            this.drawWatermark(canvas, boundLeft, barTop);
        } else {
            // Zero-width bounds make every touch miss while hidden.
            this.bottomBound = this.rightBound = this.topBound = this.leftBound = 0.0f;
        }

    }

    @Override
    public boolean onTouchEvent(@NonNull MotionEvent event) {
        // Returning false for ACTION_DOWN means later events of that gesture do not reach this
        // view.
        if(event.getAction() == MotionEvent.ACTION_DOWN && this.isWithinX(event.getX()) && this.isWithinY(event.getY())) {
            // The listener is called without a null check, so a shown watermark needs one.
            this.listener.onWatermarkClick();
            return true;
        } else {
            return false;
        }
    }

    public interface OnWatermarkClickListener {
        void onWatermarkClick();
    }
}

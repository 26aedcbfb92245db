/*
 * Draws the sticker's bitmap through two matrices: warp maps the bitmap's own corners (source) to
 * the dragged ones (corners), and stickerMatrix places the sticker on screen. Touches are mapped
 * back through the inverse of stickerMatrix, so corners and outline are kept in bitmap
 * coordinates. A touch-down within handleRadius of a corner's screen point drags that corner; any
 * other touch-down starts a new outline. getSourceBitmap draws with warp and the outline but
 * leaves stickerMatrix out.
 */
package app.cutout;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.MotionEvent;
import android.view.View;

import sweet.face.provider.support.StickerHolder;

/**
 * Cuts a sticker over its place on screen: dragging one of its four corners skews it (a
 * perspective warp), and a stroke drawn elsewhere outlines the part to keep. reset() drops both;
 * getSourceBitmap() renders the result at the bitmap's size.
 */
public class CutoutView extends View {

    private final Bitmap bitmap;
    private final Matrix stickerMatrix;
    /**
     * Corner points as x,y pairs in the order top-left, top-right, bottom-right, bottom-left;
     * corner i sits at indices 2i and 2i+1.
     */
    private final float[] source;
    private final float[] corners;
    private final Matrix warp = new Matrix();
    private final Path outline = new Path();
    private final Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint handlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float handleRadius;
    /**
     * -1 while the gesture traces the outline instead of moving a corner.
     */
    private int dragCorner = -1;
    /**
     * Set only when a stroke ends, so a stroke still being drawn does not clip the image.
     */
    private boolean outlined;

    public CutoutView(Context context, StickerHolder sticker, Bitmap bitmap) {
        super(context);
        this.bitmap = bitmap;
        stickerMatrix = new Matrix(sticker.getStickerData().getCanvasMatrix());
        // preTranslate applies the sticker's x/y offset before the canvas matrix, that is, in the
        // sticker's own space.
        stickerMatrix.preTranslate(sticker.getStickerData().xPos, sticker.getStickerData().yPos);
        float w = bitmap.getWidth();
        float h = bitmap.getHeight();
        source = new float[]{0, 0, w, 0, w, h, 0, h};
        corners = source.clone();
        handleRadius = 14 * getResources().getDisplayMetrics().density;
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(3);
        linePaint.setColor(Color.WHITE);
        linePaint.setPathEffect(new DashPathEffect(new float[]{12, 8}, 0));
        handlePaint.setColor(0xFFFF4081);
    }

    public void reset() {
        System.arraycopy(source, 0, corners, 0, 8);
        warp.reset();
        outline.reset();
        outlined = false;
        invalidate();
    }

    /** The bitmap skewed to the corners, with only the outlined part kept when there is one. */
    public Bitmap getSourceBitmap() {
        Bitmap out = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        if (outlined) {
            // The outline is in the same bitmap coordinates that warp draws into, so clipping
            // first keeps exactly the traced area.
            canvas.clipPath(outline);
        }
        canvas.drawBitmap(bitmap, warp, bitmapPaint);
        return out;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.save();
        canvas.concat(stickerMatrix);
        if (outlined) {
            canvas.clipPath(outline);
        }
        canvas.drawBitmap(bitmap, warp, bitmapPaint);
        canvas.restore();
        // Works on a copy so that mapping to screen space leaves the stored outline in bitmap
        // coordinates.
        Path drawn = new Path(outline);
        drawn.transform(stickerMatrix);
        canvas.drawPath(drawn, linePaint);
        float[] pts = corners.clone();
        stickerMatrix.mapPoints(pts);
        for (int i = 0; i < 4; i++) {
            // Dots are drawn at half of handleRadius, while a touch counts as a hit anywhere
            // within the full radius, so the grab area is twice the dot's radius.
            canvas.drawCircle(pts[i * 2], pts[i * 2 + 1], handleRadius / 2, handlePaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Matrix inverse = new Matrix();
        // If stickerMatrix cannot be inverted, invert returns false and inverse stays the
        // identity.
        stickerMatrix.invert(inverse);
        float[] p = {event.getX(), event.getY()};
        inverse.mapPoints(p);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                dragCorner = -1;
                float[] pts = corners.clone();
                stickerMatrix.mapPoints(pts);
                for (int i = 0; i < 4; i++) {
                    // There is no break, so when handles overlap, the last corner in reach wins.
                    if (Math.hypot(event.getX() - pts[i * 2], event.getY() - pts[i * 2 + 1]) <= handleRadius) {
                        dragCorner = i;
                    }
                }
                if (dragCorner < 0) {
                    outline.reset();
                    outline.moveTo(p[0], p[1]);
                    // Clears the old clip while a new outline is traced.
                    outlined = false;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (dragCorner >= 0) {
                    corners[dragCorner * 2] = p[0];
                    corners[dragCorner * 2 + 1] = p[1];
                    // Recomputed each move from the unchanged source points to all four current
                    // corners, so moves never build on an earlier warp.
                    warp.setPolyToPoly(source, 0, corners, 0, 4);
                } else {
                    outline.lineTo(p[0], p[1]);
                }
                break;
            case MotionEvent.ACTION_UP:
                // A tap with no movement leaves only a moveTo, which Path counts as empty, so no
                // outline is closed and no clip is applied.
                if (dragCorner < 0 && !outline.isEmpty()) {
                    outline.close();
                    outlined = true;
                }
                dragCorner = -1;
                break;
            default:
                break;
        }
        invalidate();
        // Claims every event so that this view receives the rest of the gesture.
        return true;
    }
}

/*
 * Lets the user move, scale, rotate, duplicate and remove one decoration on a container-sized view
 * whose geometry lives wholly in its data's canvas matrix. Subclasses supply the content, its
 * untransformed rect and hooks; this class maps that rect's corners to the screen for hit tests,
 * the frame and the icons. A touch runs as a small state machine that writes straight into the
 * data's matrix and reports the data when the finger lifts.
 */
package sweet.face.mvp.task.delegate;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import com.photo.frame.collageFunction.textsticker.BaseData;
import com.photo.frame.collageFunction.textsticker.MyMatrix;

/**
 * A decoration laid over the photo (a bitmap or a text sticker), filling its container. Its
 * content is drawn under the data's canvas matrix. A touch on the content selects it and drags
 * it; two fingers scale and rotate it; when selected, the remove icon (top left) deletes it, the
 * resize icon (bottom right) scales and rotates it about its centre, and the copy icon (top right)
 * or a double tap duplicates it. Touches outside the content fall through to the views beneath.
 */
public abstract class DecorateView extends View {

    public interface TouchUpListener {
        void onTouchUp(BaseData data);
    }

    /** The collage editor's name for TouchUpListener. */
    public interface OnDecorateViewTouchUpListener extends TouchUpListener {
    }

    /** Told when a decoration is selected by touch, so the others in its container let go. */
    public interface SelectListener {
        void onSelected(DecorateView view);
    }

    /**
     * Gesture state; anything other than NONE means a gesture is under way.
     */
    private static final int NONE = 0, DRAG = 1, PINCH = 2, RESIZE = 3;

    public boolean editable = true;
    protected boolean viewSelected;
    protected Bitmap copyIcon;
    protected Bitmap removeIcon;
    protected Bitmap resizeIcon;
    private TouchUpListener touchUpListener;
    private SelectListener selectListener;
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * The matrix at the start of a pinch or resize; each move rebuilds from it so small errors do
     * not pile up.
     */
    private final Matrix startMatrix = new Matrix();
    private int mode = NONE;
    private float lastX, lastY, startDistance, startAngle, pivotX, pivotY;
    /**
     * Time of the last lift, used to spot a double tap.
     */
    private long lastUpTime;

    public DecorateView(Context context) {
        super(context);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        framePaint.setColor(Color.WHITE);
    }

    public abstract BaseData getData();

    /** The content's bounds before the canvas matrix. */
    protected abstract RectF getContentRect();

    protected abstract void drawContent(Canvas canvas);

    protected void onRemoved() {
    }

    protected void onSelectedByTouch() {
    }

    protected void onDuplicate() {
    }

    public void setMatrix(MyMatrix matrix) {
        getData().canvasMatrix.set(matrix);
        invalidate();
    }

    public void setOnDecorateViewTouchUp(TouchUpListener listener) {
        touchUpListener = listener;
    }

    public void setTextAndStickerSelectedListner(SelectListener listener) {
        selectListener = listener;
    }

    public void setViewSelected(boolean selected) {
        viewSelected = selected;
        invalidate();
    }

    public boolean isViewSelected() {
        return viewSelected;
    }

    /** The four corners of the content on screen: top left, top right, bottom right, bottom left. */
    protected float[] getCorners() {
        RectF r = getContentRect();
        // The order matters: onIcon uses indexes 0, 1 and 2, and onDraw puts the remove, copy and
        // resize icons at those same corners.
        float[] pts = {r.left, r.top, r.right, r.top, r.right, r.bottom, r.left, r.bottom};
        getData().canvasMatrix.mapPoints(pts);
        return pts;
    }

    protected float[] getContentCenter() {
        RectF r = getContentRect();
        float[] c = {r.centerX(), r.centerY()};
        getData().canvasMatrix.mapPoints(c);
        return c;
    }

    public boolean containsPoint(float x, float y) {
        Matrix inverse = new Matrix();
        // Mapping the touch back into content space tests the rotated shape exactly, not its
        // bounding box; a matrix that cannot be inverted, such as scale 0, hits nothing.
        if (!getData().canvasMatrix.invert(inverse)) {
            return false;
        }
        float[] p = {x, y};
        inverse.mapPoints(p);
        return getContentRect().contains(p[0], p[1]);
    }

    private boolean onIcon(Bitmap icon, int corner, float x, float y) {
        if (icon == null) {
            return false;
        }
        float[] c = getCorners();
        // Half the icon's larger side plus 8 dp. Example: a 48 px icon at density 2 reaches 24 +
        // 16 = 40 px from the corner.
        float reach = Math.max(icon.getWidth(), icon.getHeight()) / 2f + 8 * getResources().getDisplayMetrics().density;
        return Math.hypot(x - c[corner * 2], y - c[corner * 2 + 1]) <= reach;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.save();
        canvas.concat(getData().canvasMatrix);
        drawContent(canvas);
        canvas.restore();
        // The frame and icons are drawn after restore, in screen space, so they keep their size
        // whatever the content's scale; j wraps to close the outline.
        if (viewSelected && editable) {
            float[] c = getCorners();
            for (int i = 0; i < 4; i++) {
                int j = (i + 1) % 4;
                canvas.drawLine(c[i * 2], c[i * 2 + 1], c[j * 2], c[j * 2 + 1], framePaint);
            }
            drawIcon(canvas, removeIcon, c[0], c[1]);
            drawIcon(canvas, copyIcon, c[2], c[3]);
            drawIcon(canvas, resizeIcon, c[4], c[5]);
        }
    }

    private static void drawIcon(Canvas canvas, Bitmap icon, float x, float y) {
        if (icon != null) {
            canvas.drawBitmap(icon, x - icon.getWidth() / 2f, y - icon.getHeight() / 2f, null);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false declines the gesture so that the views beneath receive it.
        if (!editable) {
            return false;
        }
        Matrix matrix = getData().canvasMatrix;
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Icons are tested only while selected and in this order, so remove wins where
                // icons overlap.
                if (viewSelected && onIcon(removeIcon, 0, x, y)) {
                    if (getParent() instanceof ViewGroup) {
                        ((ViewGroup) getParent()).removeView(this);
                    }
                    onRemoved();
                    return true;
                }
                if (viewSelected && onIcon(copyIcon, 1, x, y)) {
                    onDuplicate();
                    return true;
                }
                if (viewSelected && onIcon(resizeIcon, 2, x, y)) {
                    mode = RESIZE;
                    startMatrix.set(matrix);
                    float[] c = getContentCenter();
                    pivotX = c[0];
                    pivotY = c[1];
                    // Resize measures the distance and angle from the content's centre to the
                    // finger.
                    startDistance = (float) Math.hypot(x - pivotX, y - pivotY);
                    startAngle = angle(pivotX, pivotY, x, y);
                    return true;
                }
                if (!containsPoint(x, y)) {
                    // A touch outside the content is declined, so this view gets no more events of
                    // that gesture.
                    return false;
                }
                boolean wasSelected = viewSelected;
                mode = DRAG;
                lastX = x;
                lastY = y;
                if (selectListener != null) {
                    selectListener.onSelected(this);
                }
                setViewSelected(true);
                onSelectedByTouch();
                // A second tap on an already selected view within the double-tap timeout of the
                // last lift duplicates it; mode NONE keeps the rest of that touch from dragging.
                if (wasSelected && event.getEventTime() - lastUpTime < ViewConfiguration.getDoubleTapTimeout()) {
                    mode = NONE;
                    onDuplicate();
                }
                return true;
            case MotionEvent.ACTION_POINTER_DOWN:
                // Only a second finger added to a running gesture starts a pinch, resize included;
                // a third finger changes nothing.
                if (mode != NONE && event.getPointerCount() == 2) {
                    mode = PINCH;
                    startMatrix.set(matrix);
                    pivotX = (event.getX(0) + event.getX(1)) / 2f;
                    pivotY = (event.getY(0) + event.getY(1)) / 2f;
                    startDistance = spacing(event);
                    startAngle = angle(event.getX(0), event.getY(0), event.getX(1), event.getY(1));
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                if (mode == DRAG) {
                    // Dragging is incremental and follows the first pointer.
                    matrix.postTranslate(x - lastX, y - lastY);
                    lastX = x;
                    lastY = y;
                } else if (mode == PINCH && event.getPointerCount() >= 2 && startDistance > 0) {
                    float midX = (event.getX(0) + event.getX(1)) / 2f;
                    float midY = (event.getY(0) + event.getY(1)) / 2f;
                    // Rebuilt from the snapshot: scale by the spacing ratio and rotate by the
                    // angle change about the start midpoint, then follow the midpoint. Example:
                    // spacing 100 to 150 and angle 0 to 30 degrees give scale 1.5 and a 30 degree
                    // turn. The startDistance check avoids dividing by zero when both fingers
                    // began on one spot.
                    float scale = spacing(event) / startDistance;
                    matrix.set(startMatrix);
                    matrix.postScale(scale, scale, pivotX, pivotY);
                    matrix.postRotate(angle(event.getX(0), event.getY(0), event.getX(1), event.getY(1)) - startAngle, pivotX, pivotY);
                    matrix.postTranslate(midX - pivotX, midY - pivotY);
                } else if (mode == RESIZE && startDistance > 0) {
                    // There is no translation here, so the centre stays put. Example: a finger
                    // starting 100 px from the centre at 45 degrees and moving to 200 px at 90
                    // degrees doubles the size and turns it 45 degrees.
                    float scale = (float) Math.hypot(x - pivotX, y - pivotY) / startDistance;
                    matrix.set(startMatrix);
                    matrix.postScale(scale, scale, pivotX, pivotY);
                    matrix.postRotate(angle(pivotX, pivotY, x, y) - startAngle, pivotX, pivotY);
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_POINTER_UP:
                if (mode == PINCH) {
                    // When a finger lifts during a pinch, dragging carries on from a pointer still
                    // down, so the content does not jump.
                    int remaining = event.getActionIndex() == 0 ? 1 : 0;
                    mode = DRAG;
                    lastX = event.getX(remaining);
                    lastY = event.getY(remaining);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Listeners hear only of drag, pinch or resize gestures, not of a double-tap
                // duplicate.
                if (mode != NONE && touchUpListener != null) {
                    touchUpListener.onTouchUp(getData());
                }
                mode = NONE;
                lastUpTime = event.getEventTime();
                return true;
            default:
                // Other actions are claimed only while a gesture runs.
                return mode != NONE;
        }
    }

    private static float spacing(MotionEvent event) {
        return (float) Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1));
    }

    private static float angle(float x0, float y0, float x1, float y1) {
        // Returns degrees from -180 to 180; a difference of 350 across that seam turns the same as
        // -10, since rotation wraps.
        return (float) Math.toDegrees(Math.atan2(y1 - y0, x1 - x0));
    }
}

/*
 * Edits a private copy of a sticker's bitmap, drawn through the sticker's own placement matrix
 * with a zoom matrix in front. Touches are mapped back through both matrices into bitmap pixels,
 * where a stroke becomes a chain of radial-gradient dabs that cut alpha or paint the untouched
 * copy back. Each stroke starts with a snapshot on a bounded undo stack, and undo and redo swap
 * whole bitmaps between the stacks and the working one.
 */
package sticker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ComposeShader;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

import sweet.face.provider.support.StickerHolder;

/**
 * Erases a sticker with a soft round brush, or restores what was erased, over the sticker's place
 * on screen. Mode 2 erases, 3 restores, 4 pans and pinches the view (and the photo behind it, when
 * given) to work closely. Each stroke can be undone and redone. The sticker itself is hidden while
 * the eraser is shown; the caller gives it back its alpha from getBitmapAlpha().
 */
public class EraserView extends View {

    public interface UndoRedoListener {
        void onUndoEnabled();

        void onUndoDisabled();

        void onRedoEnabled();

        void onRedoDisabled();
    }

    private static final int MAX_UNDO = 10;

    private final StickerHolder sticker;
    /**
     * The untouched ARGB_8888 copy that restore mode paints back from; nothing draws into it after
     * the constructor.
     */
    private final Bitmap original;
    /**
     * The mutable bitmap being edited; undo and redo replace it with bitmaps taken from the
     * stacks.
     */
    private Bitmap work;
    private final Matrix stickerMatrix;
    private final Matrix zoomMatrix = new Matrix();
    private final Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Paint dabPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Each list owns its bitmaps and recycles them when they are dropped.
     */
    private final ArrayList<Bitmap> undoList = new ArrayList<>();
    private final ArrayList<Bitmap> redoList = new ArrayList<>();
    private UndoRedoListener undoRedoListener;
    private Matrix pipMatrix;
    private View pipView;
    private int mode = 2;
    private int sizeEraser = 50;
    private int hardness = 50;
    /**
     * Shared by strokes (last dab, in bitmap pixels) and zoom (last finger point or midpoint, in
     * view pixels); each path sets them afresh on its own down events.
     */
    private float lastX, lastY, lastSpacing;
    private boolean stroking;

    public EraserView(Context context, StickerHolder sticker) {
        super(context);
        this.sticker = sticker;
        Bitmap source = sticker.getSavedStickerBitmap();
        // Both copies are ARGB_8888 so that alpha can be cut and restored whatever the source's
        // config.
        original = source.copy(Bitmap.Config.ARGB_8888, false);
        work = source.copy(Bitmap.Config.ARGB_8888, true);
        stickerMatrix = new Matrix(sticker.getStickerData().getCanvasMatrix());
        // preTranslate applies xPos and yPos before the canvas matrix, so bitmap pixel (0,0) lands
        // where the sticker draws its top left.
        stickerMatrix.preTranslate(sticker.getStickerData().xPos, sticker.getStickerData().yPos);
        bitmapPaint.setAlpha(sticker.getBitmapAlpha());
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Hiding the sticker keeps it from showing under the edited copy; its alpha is kept in
        // bitmapPaint.
        sticker.setBitmapAlpha(0);
    }

    public void setUndoRedoStageChangeListener(UndoRedoListener listener) {
        undoRedoListener = listener;
        // Called at once so the listener learns the current state, both disabled on a fresh view.
        notifyUndoRedo();
    }

    /** The photo's matrix and view, zoomed together with the sticker in mode 4. */
    public void setPipMatrix(Matrix matrix) {
        pipMatrix = matrix;
    }

    public void setPipView(View view) {
        pipView = view;
    }

    public void setBitmapAlpha(int alpha) {
        bitmapPaint.setAlpha(alpha);
        invalidate();
    }

    public int getBitmapAlpha() {
        return bitmapPaint.getAlpha();
    }

    /** Brush diameter in pixels of the sticker bitmap. */
    public void setSizeEraser(int size) {
        sizeEraser = size;
    }

    public int getSizeEraser() {
        return sizeEraser;
    }

    /** 0 (soft edge over the whole radius) to 100 (hard edge). */
    public void setHardnessEraser(int hardness) {
        this.hardness = hardness;
    }

    public int getHardness() {
        return hardness;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public Bitmap getSourceBitmap() {
        return work;
    }

    public void undo() {
        if (!undoList.isEmpty()) {
            // The current bitmap moves to the redo stack rather than being copied, so no memory is
            // added by the swap.
            redoList.add(work);
            work = undoList.remove(undoList.size() - 1);
            notifyUndoRedo();
            invalidate();
        }
    }

    public void redo() {
        if (!redoList.isEmpty()) {
            undoList.add(work);
            work = redoList.remove(redoList.size() - 1);
            notifyUndoRedo();
            invalidate();
        }
    }

    /** Ends the editing: drops the undo history and takes the zoom back off the photo. */
    public void release() {
        // Only the history bitmaps are recycled; work and original are left for getSourceBitmap.
        for (Bitmap b : undoList) {
            b.recycle();
        }
        for (Bitmap b : redoList) {
            b.recycle();
        }
        undoList.clear();
        redoList.clear();
        Matrix inverse = new Matrix();
        // Every zoom delta was post-concatenated to both matrices, so the photo's matrix is zoom
        // times its start; post-concatenating the inverse leaves the start. If zoom cannot be
        // inverted, the photo keeps its zoom.
        if (pipMatrix != null && zoomMatrix.invert(inverse)) {
            pipMatrix.postConcat(inverse);
            if (pipView != null) {
                pipView.invalidate();
            }
        }
        zoomMatrix.reset();
    }

    public void finishEditing() {
        // Both ending calls only release; the edited bitmap stays for the caller to read with
        // getSourceBitmap.
        release();
    }

    public void commit() {
        release();
    }

    private void notifyUndoRedo() {
        if (undoRedoListener == null) {
            return;
        }
        if (undoList.isEmpty()) {
            undoRedoListener.onUndoDisabled();
        } else {
            undoRedoListener.onUndoEnabled();
        }
        if (redoList.isEmpty()) {
            undoRedoListener.onRedoDisabled();
        } else {
            undoRedoListener.onRedoEnabled();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.save();
        // In this order a bitmap point goes through stickerMatrix first, then zoom; toBitmap
        // inverts the same product.
        canvas.concat(zoomMatrix);
        canvas.concat(stickerMatrix);
        canvas.drawBitmap(work, 0, 0, bitmapPaint);
        canvas.restore();
    }

    private float[] toBitmap(float x, float y) {
        Matrix screen = new Matrix(stickerMatrix);
        // postConcat gives zoom times sticker, the mapping onDraw uses, so its inverse takes a
        // view point to a bitmap pixel.
        screen.postConcat(zoomMatrix);
        Matrix inverse = new Matrix();
        screen.invert(inverse);
        float[] p = {x, y};
        inverse.mapPoints(p);
        return p;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mode == 4) {
            zoom(event);
            return true;
        }
        float[] p = toBitmap(event.getX(), event.getY());
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // The snapshot is taken before the first dab, so undo returns to the bitmap as it
                // was before this stroke; a new stroke also drops the redo history.
                undoList.add(work.copy(Bitmap.Config.ARGB_8888, true));
                if (undoList.size() > MAX_UNDO) {
                    undoList.remove(0).recycle();
                }
                for (Bitmap b : redoList) {
                    b.recycle();
                }
                redoList.clear();
                notifyUndoRedo();
                stroking = true;
                dab(p[0], p[1]);
                break;
            case MotionEvent.ACTION_MOVE:
                if (stroking) {
                    // Dabs are spaced an eighth of the brush size, at least one pixel, from the
                    // last dab. Example: size 50 gives step 6.25; from x 0 to x 20 dabs fall at
                    // 6.25, 12.5 and 18.75, and the next move starts from 18.75. A move shorter
                    // than one step adds nothing, so dist is never zero inside the loop.
                    float step = Math.max(1f, sizeEraser / 8f);
                    float dist = (float) Math.hypot(p[0] - lastX, p[1] - lastY);
                    float fromX = lastX, fromY = lastY;
                    for (float d = step; d <= dist; d += step) {
                        dab(fromX + (p[0] - fromX) * d / dist, fromY + (p[1] - fromY) * d / dist);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                stroking = false;
                break;
            default:
                break;
        }
        invalidate();
        return true;
    }

    /** One round brush mark at bitmap point (x, y): clears it in mode 2, paints the original back in mode 3. */
    private void dab(float x, float y) {
        lastX = x;
        lastY = y;
        float radius = Math.max(1f, sizeEraser / 2f);
        // Clamping keeps the middle stop below the last, so at least one percent of the radius
        // fades. Example: size 50 and hardness 50 give radius 25, full strength within 12.5 and
        // none at 25.
        float hard = Math.max(0f, Math.min(0.99f, hardness / 100f));
        Shader brush = new RadialGradient(x, y, radius, new int[]{Color.BLACK, Color.BLACK, Color.TRANSPARENT},
                new float[]{0f, hard, 1f}, Shader.TileMode.CLAMP);
        if (mode == 3) {
            Shader image = new BitmapShader(original, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            // DST_IN keeps the original's pixels only as far as the brush is opaque, and drawing
            // that over work puts the original back in the brush's shape. With no local matrix,
            // original pixels align with work's at the same coordinates.
            dabPaint.setShader(new ComposeShader(image, brush, PorterDuff.Mode.DST_IN));
            dabPaint.setXfermode(null);
        } else {
            dabPaint.setShader(brush);
            // DST_OUT lowers work's alpha by the brush's alpha, fully at the centre and partly in
            // the fade; any mode other than 3 erases here.
            dabPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
        }
        new Canvas(work).drawCircle(x, y, radius, dabPaint);
    }

    private void zoom(MotionEvent event) {
        Matrix delta = new Matrix();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                return;
            case MotionEvent.ACTION_POINTER_DOWN:
                // A second finger sets the pinch anchor: the spacing of the first two pointers and
                // their midpoint.
                lastSpacing = spacing(event);
                lastX = (event.getX(0) + event.getX(1)) / 2f;
                lastY = (event.getY(0) + event.getY(1)) / 2f;
                return;
            case MotionEvent.ACTION_MOVE:
                if (event.getPointerCount() >= 2 && lastSpacing > 0) {
                    float midX = (event.getX(0) + event.getX(1)) / 2f;
                    float midY = (event.getY(0) + event.getY(1)) / 2f;
                    float spacing = spacing(event);
                    // Each move applies only the change since the last: scale by the spacing ratio
                    // about the previous midpoint, then shift by how far the midpoint moved.
                    // Example: spacing 100 to 120 scales by 1.2.
                    delta.setScale(spacing / lastSpacing, spacing / lastSpacing, lastX, lastY);
                    delta.postTranslate(midX - lastX, midY - lastY);
                    lastSpacing = spacing;
                    lastX = midX;
                    lastY = midY;
                } else if (event.getPointerCount() == 1) {
                    delta.setTranslate(event.getX() - lastX, event.getY() - lastY);
                    lastX = event.getX();
                    lastY = event.getY();
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // Re-anchoring on a pointer still down keeps the next one-finger move from
                // jumping; spacing 0 stops pinching until another second finger lands.
                int remaining = event.getActionIndex() == 0 ? 1 : 0;
                lastX = event.getX(remaining);
                lastY = event.getY(remaining);
                lastSpacing = 0;
                return;
            default:
                return;
        }
        // The same delta goes to the photo's matrix so that it stays aligned with the sticker.
        zoomMatrix.postConcat(delta);
        if (pipMatrix != null) {
            pipMatrix.postConcat(delta);
            if (pipView != null) {
                pipView.invalidate();
            }
        }
        invalidate();
    }

    private static float spacing(MotionEvent event) {
        return (float) Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1));
    }
}

package sweet.face.provider.support;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;

import com.photo.frame.collageFunction.textsticker.BaseData;

import sweet.face.mvp.common.pojo.StickerData;
import sweet.face.mvp.task.delegate.DecorateView;

/**
 * A bitmap sticker over the photo. It keeps its source (baseBitmap), an optional colour-tinted
 * copy, and renders from them the bitmap it shows and saves, with blur, motion blur and focal
 * zoom applied. Opacity is its paint's alpha. Selecting, deselecting, removing and duplicating it
 * are told to its StickerViewListener.
 */
public class StickerHolder extends DecorateView {

    public interface StickerViewListener {
        /** The sticker was deselected, or removed with its remove icon. */
        void onEditModeExited(StickerHolder sticker);

        /** The sticker was selected by touch. */
        void onEditModeEntered(StickerHolder sticker);

        /** A copy was asked for: its bitmap and the matrix of this sticker. */
        void onDuplicate(Bitmap bitmap, Matrix matrix);
    }

    public Bitmap baseBitmap;
    public Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    public StickerData stickerData = new StickerData();
    public final String label;
    public final String path;
    private Bitmap colorBitmap;
    private Bitmap savedBitmap;
    private StickerViewListener listener;
    private int colorStickerIndex;
    private int blur;
    private int focalHorizontal;
    private int focalVertical;
    private float motionDistance;
    private float motionAngle;

    public StickerHolder(Context context, Bitmap bitmap, Bitmap copyIcon, Bitmap removeIcon, Bitmap resizeIcon,
                         String label, String path) {
        super(context);
        this.baseBitmap = bitmap;
        this.savedBitmap = bitmap;
        this.copyIcon = copyIcon;
        this.removeIcon = removeIcon;
        this.resizeIcon = resizeIcon;
        this.label = label;
        this.path = path;
    }

    public StickerHolder(Context context, Bitmap bitmap, Bitmap copyIcon, Bitmap removeIcon, Bitmap resizeIcon,
                         int id, String path) {
        this(context, bitmap, copyIcon, removeIcon, resizeIcon, String.valueOf(id), path);
    }

    @Override
    public BaseData getData() {
        return stickerData;
    }

    public StickerData getStickerData() {
        return stickerData;
    }

    @Override
    protected RectF getContentRect() {
        Bitmap b = savedBitmap;
        float w = b == null ? 0 : b.getWidth();
        float h = b == null ? 0 : b.getHeight();
        return new RectF(stickerData.xPos, stickerData.yPos, stickerData.xPos + w, stickerData.yPos + h);
    }

    @Override
    protected void drawContent(Canvas canvas) {
        if (savedBitmap != null && !savedBitmap.isRecycled()) {
            canvas.drawBitmap(savedBitmap, stickerData.xPos, stickerData.yPos, paint);
        }
    }

    @Override
    protected void onSelectedByTouch() {
        if (listener != null) {
            listener.onEditModeEntered(this);
        }
    }

    @Override
    protected void onRemoved() {
        if (listener != null) {
            listener.onEditModeExited(this);
        }
    }

    @Override
    protected void onDuplicate() {
        if (listener != null && savedBitmap != null) {
            listener.onDuplicate(savedBitmap.copy(Bitmap.Config.ARGB_8888, true), new Matrix(stickerData.canvasMatrix));
        }
    }

    public void setStickerViewEditModeListener(StickerViewListener listener) {
        this.listener = listener;
    }

    /** A selected sticker that is deselected tells its listener that edit mode ended. */
    @Override
    public void setViewSelected(boolean selected) {
        boolean exited = viewSelected && !selected;
        super.setViewSelected(selected);
        if (exited && listener != null) {
            listener.onEditModeExited(this);
        }
    }

    /** Leaves the selection without telling the listener. */
    public void reset() {
        super.setViewSelected(false);
    }

    public void initState() {
        reset();
    }

    public void setMatix(Matrix matrix) {
        stickerData.canvasMatrix.set(matrix);
        invalidate();
    }

    /** The bitmap as shown, with colour and effects applied. */
    public Bitmap getSavedStickerBitmap() {
        return savedBitmap;
    }

    /** A new source (erased or cut): the tint is dropped and the effects are rendered again. */
    public void setBitmapSticker(Bitmap bitmap) {
        baseBitmap = bitmap;
        colorBitmap = null;
        render();
    }

    public void setStickerSource(Bitmap bitmap) {
        setBitmapSticker(bitmap);
    }

    /** The tinted copy of baseBitmap to show; baseBitmap itself shows it untinted. */
    public void setColorBitmap(Bitmap bitmap) {
        colorBitmap = bitmap == baseBitmap ? null : bitmap;
        render();
    }

    public void setColorStickerIndex(int index) {
        colorStickerIndex = index;
    }

    public int getColorStickerIndex() {
        return colorStickerIndex;
    }

    public void setBitmapAlpha(int alpha) {
        paint.setAlpha(alpha);
        invalidate();
    }

    public int getBitmapAlpha() {
        return paint.getAlpha();
    }

    /** Sets the effect values, for a source that already holds them, and shows that source. */
    public void resetAdjustments(float motionDistance, float motionAngle, int blur, int focalHorizontal, int focalVertical) {
        this.motionDistance = motionDistance;
        this.motionAngle = motionAngle;
        this.blur = blur;
        this.focalHorizontal = focalHorizontal;
        this.focalVertical = focalVertical;
        savedBitmap = colorBitmap != null ? colorBitmap : baseBitmap;
        invalidate();
    }

    public int getBlurSticker() {
        return blur;
    }

    /** Blur radius in pixels of the sticker bitmap. */
    public void setBlurSticker(int radius) {
        blur = radius;
        render();
    }

    public void setSizeBlur(int radius) {
        setBlurSticker(radius);
    }

    public int getFocalZoomHorizontal() {
        return focalHorizontal;
    }

    public int getFocalZoomVertical() {
        return focalVertical;
    }

    /** Zoom blur towards a focus point given in percent across and down the sticker; 0, 0 is off. */
    public void setFocalZoom(int horizontal, int vertical) {
        focalHorizontal = horizontal;
        focalVertical = vertical;
        render();
    }

    public float getMotionBlurDistance() {
        return motionDistance;
    }

    public float getMotionBlurAngle() {
        return motionAngle;
    }

    /** Smears the sticker over distance pixels along angle degrees. */
    public void setMotionBlur(float distance, float angle) {
        motionDistance = distance;
        motionAngle = angle;
        render();
    }

    public void refresh() {
        render();
    }

    public void resume() {
        invalidate();
    }

    public void rotate(float degrees) {
        float[] c = getContentCenter();
        stickerData.canvasMatrix.postRotate(degrees, c[0], c[1]);
        invalidate();
    }

    public void flip() {
        float[] c = getContentCenter();
        stickerData.canvasMatrix.postScale(-1f, 1f, c[0], c[1]);
        invalidate();
    }

    private void render() {
        Bitmap b = colorBitmap != null ? colorBitmap : baseBitmap;
        if (b != null && blur > 0) {
            b = StickerEffects.boxBlur(b, blur);
        }
        if (b != null && motionDistance > 0) {
            double rad = Math.toRadians(motionAngle);
            b = StickerEffects.smear(b, (float) (Math.cos(rad) * motionDistance), (float) (Math.sin(rad) * motionDistance), 1f, 0, 0);
        }
        if (b != null && (focalHorizontal > 0 || focalVertical > 0)) {
            b = StickerEffects.smear(b, 0, 0, 1.1f, b.getWidth() * focalHorizontal / 100f, b.getHeight() * focalVertical / 100f);
        }
        savedBitmap = b;
        invalidate();
    }
}

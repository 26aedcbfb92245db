/*
 * Presents the bitmap sticker holder under the collage editor's names: it keeps a public mirror of
 * the current bitmap, exposes the holder's paint, and turns the holder's edit-mode callbacks into
 * the editor's listener calls. The remaining methods forward to holder methods under other names.
 */
package sticker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Paint;

import sweet.face.provider.support.StickerHolder;

/**
 * The bitmap sticker under the collage editor's names: its listener's methods are
 * onStickerEdit, onStickerDeselected and onStickerDuplicate.
 */
public class StickerView extends StickerHolder {

    public interface StickerViewListener {
        void onStickerEdit(StickerView sticker);

        void onStickerDeselected(StickerView sticker);

        void onStickerDuplicate(Bitmap bitmap, Matrix matrix);
    }

    /** The collage editor's names for baseBitmap and paint. */
    public Bitmap stickerBitmap;
    /**
     * Field initializers run after super returns, so this holds the paint the holder's constructor
     * left, as the same object.
     */
    public final Paint stickerPaint = paint;

    public StickerView(Context context, Bitmap bitmap, Bitmap copyIcon, Bitmap removeIcon, Bitmap resizeIcon,
                       String label, String path) {
        super(context, bitmap, copyIcon, removeIcon, resizeIcon, label, path);
        stickerBitmap = bitmap;
    }

    @Override
    public void setBitmapSticker(Bitmap bitmap) {
        super.setBitmapSticker(bitmap);
        // The mirror is kept in step only by the constructor and this setter.
        stickerBitmap = bitmap;
    }

    public void setStickerViewEditModeListener(final StickerViewListener listener) {
        // Leaving edit mode maps to deselected and entering to edit; each callback casts the
        // holder to StickerView, so it relies on the holder passing sticker views.
        setStickerViewEditModeListener(new StickerHolder.StickerViewListener() {
            @Override
            public void onEditModeExited(StickerHolder sticker) {
                listener.onStickerDeselected((StickerView) sticker);
            }

            @Override
            public void onEditModeEntered(StickerHolder sticker) {
                listener.onStickerEdit((StickerView) sticker);
            }

            @Override
            public void onDuplicate(Bitmap bitmap, Matrix matrix) {
                listener.onStickerDuplicate(bitmap, matrix);
            }
        });
    }

    public void clearEditState() {
        reset();
    }

    public void refreshState() {
        refresh();
    }

    public void setTransform(float motionDistance, float motionAngle, int blur, int focalHorizontal, int focalVertical) {
        resetAdjustments(motionDistance, motionAngle, blur, focalHorizontal, focalVertical);
    }
}

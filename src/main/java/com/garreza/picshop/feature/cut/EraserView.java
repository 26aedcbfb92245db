package com.garreza.picshop.feature.cut;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.view.MotionEvent;
import android.view.View;

import cutout.CutView;
import listener.UndoStateListener;
import matrix.BitmapMatrix;
import sticker.StickerView;

/**
 * The cut-out screen's eraser: the sticker eraser (soft brush, restore, undo) laid over the
 * cut-out where the screen's image matrix shows it, under the names the screen calls. The brush
 * size comes in screen pixels. After each stroke and each undo the listener gets a copy of the
 * result, which has the size of the cut-out.
 */
public class EraserView extends sticker.EraserView {

    public interface EraserListener {
        void onBitmapChanged(Bitmap bitmap);
    }

    private EraserListener eraserListener;
    private final float scale;

    public EraserView(Context context, StickerView stickerView) {
        super(context, place(context, stickerView));
        scale = BitmapMatrix.getScale(((CutView.Host) context).getImageMatrix());
    }

    /** Starts with everything outside the path cleared; restore can bring it back. */
    public EraserView(Context context, StickerView stickerView, Path path) {
        this(context, stickerView);
        if (path != null) {
            Path outside = new Path(path);
            outside.setFillType(Path.FillType.INVERSE_WINDING);
            Paint clear = new Paint();
            clear.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
            new Canvas(getSourceBitmap()).drawPath(outside, clear);
        }
    }

    private static StickerView place(Context context, StickerView stickerView) {
        stickerView.setMatix(((CutView.Host) context).getImageMatrix());
        return stickerView;
    }

    public void setOnEraserChange(EraserListener eraserListener) {
        this.eraserListener = eraserListener;
    }

    public void setOnUndoStateListener(UndoStateListener listener) {
        setUndoRedoStageChangeListener(listener == null ? null : new UndoRedoListener() {
            @Override
            public void onUndoEnabled() {
                listener.onUndoStateChanged(true);
            }

            @Override
            public void onUndoDisabled() {
                listener.onUndoStateChanged(false);
            }

            @Override
            public void onRedoEnabled() {
            }

            @Override
            public void onRedoDisabled() {
            }
        });
    }

    public View.OnClickListener getOnUndoClickListener() {
        return v -> {
            undo();
            changed();
        };
    }

    public void setStrokeWidth(int width) {
        setSizeEraser(Math.round(width / scale));
    }

    public void setBlurRadius(int hardness) {
        setHardnessEraser(hardness);
    }

    public void setRestore(boolean restore) {
        setMode(restore ? 3 : 2);
    }

    public Bitmap getCropBitmap() {
        return getSourceBitmap().copy(Bitmap.Config.ARGB_8888, true);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean handled = super.onTouchEvent(event);
        if (event.getActionMasked() == MotionEvent.ACTION_UP) changed();
        return handled;
    }

    private void changed() {
        if (eraserListener != null) eraserListener.onBitmapChanged(getCropBitmap());
    }
}

package sweet.face.mvp.task.delegate;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;

import sweet.face.template.layout.scene.BrushCanvasView;

/**
 * The border tool's canvas: BrushCanvasView drawing solid strokes (its mode 2) over the bitmap, which is
 * fitted and centred into the screen box it is given.
 */
public class StrokeView extends BrushCanvasView {
    private final Bitmap bitmap;
    private int widthScreen;
    private int heightScreen;

    public StrokeView(Context context, Bitmap bitmap) {
        super(context, bitmap);
        this.bitmap = bitmap;
        setMode(2);
    }

    public void setColorFill(int color) {
        setColor(color);
    }

    public void setStrokeWidth(float width) {
        setStrokeWidthSolid(width);
    }

    public void setWidthScreen(int width) {
        widthScreen = width;
        fit();
    }

    public void setHeightScreen(int height) {
        heightScreen = height;
        fit();
    }

    /** The bitmap with the strokes on it, as last drawn. */
    public Bitmap getFinalBitmap() {
        return getSourceBitmap();
    }

    private void fit() {
        Matrix matrix = new Matrix();
        matrix.setRectToRect(new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()),
                new RectF(0, 0, widthScreen, heightScreen), Matrix.ScaleToFit.CENTER);
        setMatrix(matrix);
    }
}

package matrix;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;

/**
 * Matrices that fit a bitmap, centred, inside a box, and the scale a matrix holds.
 */
public final class BitmapMatrix {
    private BitmapMatrix() {
    }

    /** Scales the bitmap to fit in width x height, keeping its aspect, and centres it. */
    public static Matrix createFitMatrix(Bitmap bitmap, int width, int height) {
        return fit(bitmap, new RectF(0, 0, width, height));
    }

    public static Matrix createMatrix(Bitmap bitmap, int width, int height) {
        return createFitMatrix(bitmap, width, height);
    }

    public static Matrix fitMatrix(Bitmap bitmap, int width, int height) {
        return createFitMatrix(bitmap, width, height);
    }

    /** Fits the bitmap, centred, inside the rectangle. */
    public static Matrix createMatrix(Rect box, Bitmap bitmap) {
        return fit(bitmap, new RectF(box));
    }

    /** The scale of the matrix along x, rotation included. */
    public static float getScale(Matrix matrix) {
        float[] v = new float[9];
        matrix.getValues(v);
        return (float) Math.hypot(v[Matrix.MSCALE_X], v[Matrix.MSKEW_Y]);
    }

    private static Matrix fit(Bitmap bitmap, RectF box) {
        Matrix m = new Matrix();
        m.setRectToRect(new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()), box, Matrix.ScaleToFit.CENTER);
        return m;
    }
}

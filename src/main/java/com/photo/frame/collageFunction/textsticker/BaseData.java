package com.photo.frame.collageFunction.textsticker;

import android.graphics.Matrix;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * The data behind a decoration on the photo: its transform on screen (canvasMatrix) and, from
 * the end of its last touch, its placement relative to the photo (imageSaveMatrix: canvasMatrix
 * followed by the inverse of the photo's matrix), so that later moves of the photo can be
 * replayed onto it. Matrices are written as their nine values.
 */
public class BaseData implements Serializable {

    public transient Matrix canvasMatrix = new Matrix();
    transient MyMatrix imageSaveMatrix;

    public Matrix getCanvasMatrix() {
        return canvasMatrix;
    }

    public MyMatrix getImageSaveMatrix() {
        return imageSaveMatrix;
    }

    /** Keeps the placement relative to the photo drawn with the given matrix. */
    public void setImageSaveMatrix(Matrix matrix) {
        Matrix inverse = new Matrix();
        matrix.invert(inverse);
        imageSaveMatrix = new MyMatrix(canvasMatrix);
        imageSaveMatrix.postConcat(inverse);
    }

    /** The collage editor's names for setImageSaveMatrix, getImageSaveMatrix and getCanvasMatrix. */
    public void applyMatrix(Matrix matrix) {
        setImageSaveMatrix(matrix);
    }

    public MyMatrix getBaseMatrix() {
        return getImageSaveMatrix();
    }

    public Matrix getSavedMatrix() {
        return getCanvasMatrix();
    }

    public void set(BaseData other) {
        canvasMatrix.set(other.canvasMatrix);
        imageSaveMatrix = other.imageSaveMatrix == null ? null : new MyMatrix(other.imageSaveMatrix);
    }

    private void writeObject(ObjectOutputStream out) throws IOException {
        out.defaultWriteObject();
        float[] values = new float[9];
        canvasMatrix.getValues(values);
        out.writeObject(values);
        float[] saved = null;
        if (imageSaveMatrix != null) {
            saved = new float[9];
            imageSaveMatrix.getValues(saved);
        }
        out.writeObject(saved);
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();
        canvasMatrix = new Matrix();
        canvasMatrix.setValues((float[]) in.readObject());
        float[] saved = (float[]) in.readObject();
        if (saved != null) {
            imageSaveMatrix = new MyMatrix();
            imageSaveMatrix.setValues(saved);
        }
    }
}

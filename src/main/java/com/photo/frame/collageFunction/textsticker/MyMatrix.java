package com.photo.frame.collageFunction.textsticker;

import android.graphics.Matrix;

/**
 * A Matrix that a decoration keeps as its saved transform.
 */
public class MyMatrix extends Matrix {

    public MyMatrix() {
    }

    public MyMatrix(Matrix src) {
        super(src);
    }
}

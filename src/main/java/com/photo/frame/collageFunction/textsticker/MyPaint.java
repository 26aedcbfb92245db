package com.photo.frame.collageFunction.textsticker;

import android.graphics.Paint;

/**
 * Paint helpers for text stickers.
 */
public final class MyPaint {

    private MyPaint() {
    }

    /** 0 = left, 1 = center, 2 = right, the alignment numbers of the text editor. */
    public static int alignValue(Paint paint) {
        Paint.Align align = paint.getTextAlign();
        if (align == Paint.Align.CENTER) {
            return 1;
        }
        return align == Paint.Align.RIGHT ? 2 : 0;
    }
}

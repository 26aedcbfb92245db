package sweet.face.mvp.task.delegate;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;

import com.photo.frame.collageFunction.textsticker.BaseData;
import com.photo.frame.collageFunction.textsticker.FontLoader;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * One text sticker: its message, paint (size, colour, alpha, alignment, font), background colour
 * and alpha, and where it stands (xPos, yPos under the canvas matrix). The paint is written as its
 * values; the font is loaded again from its asset path.
 */
public class TextData extends BaseData {

    /** The background colour meaning "no background". */
    public static int bgColorSentinel = Color.TRANSPARENT;

    public transient Paint textPaint;
    public float xPos;
    public float yPos;
    public String message = "Preview Text";
    private String fontPath;
    private int backgroundColor = bgColorSentinel;
    private int backgroundAlpha = 255;

    public TextData() {
        this(60f);
    }

    public TextData(float textSize) {
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(textSize);
    }

    public void set(TextData other) {
        super.set(other);
        textPaint.set(other.textPaint);
        xPos = other.xPos;
        yPos = other.yPos;
        message = other.message;
        fontPath = other.fontPath;
        backgroundColor = other.backgroundColor;
        backgroundAlpha = other.backgroundAlpha;
    }

    public String getFontPath() {
        return fontPath;
    }

    public void setTextFont(String path, Context context) {
        fontPath = path;
        Typeface typeface = FontLoader.load(context, path);
        if (typeface != null) {
            textPaint.setTypeface(typeface);
        }
    }

    public int getBackgroundAlpha() {
        return backgroundAlpha;
    }

    public void setBackgroundAlpha(int alpha) {
        backgroundAlpha = alpha;
    }

    public void setBackgroundColor(int color) {
        backgroundColor = color;
    }

    /** The background colour with its alpha; transparent for the "no background" colour. */
    public int getBackgroundColorFinal() {
        if (backgroundColor == bgColorSentinel) {
            return Color.TRANSPARENT;
        }
        return (backgroundColor & 0x00ffffff) | (backgroundAlpha << 24);
    }

    /** Takes the colour's RGB and keeps the text alpha; returns the colour to show. */
    public int setTextColor(int color) {
        int alpha = textPaint.getAlpha();
        textPaint.setColor(color);
        textPaint.setAlpha(alpha);
        return textPaint.getColor();
    }

    /** True when the text has not been moved from where it was placed. */
    public boolean isMatrixUnset() {
        return canvasMatrix.isIdentity();
    }

    public android.graphics.Matrix getMatrix() {
        return getCanvasMatrix();
    }

    private void writeObject(ObjectOutputStream out) throws IOException {
        out.defaultWriteObject();
        out.writeFloat(textPaint.getTextSize());
        out.writeInt(textPaint.getColor());
        out.writeInt(textPaint.getTextAlign().ordinal());
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTextSize(in.readFloat());
        textPaint.setColor(in.readInt());
        textPaint.setTextAlign(Paint.Align.values()[in.readInt()]);
    }
}

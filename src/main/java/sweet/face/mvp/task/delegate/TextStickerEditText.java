/*
 * An AppCompatEditText that adds no behaviour; its two-argument constructor lets layouts inflate
 * it.
 */
package sweet.face.mvp.task.delegate;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * The text sticker editor's input field.
 */
public class TextStickerEditText extends AppCompatEditText {

    public TextStickerEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

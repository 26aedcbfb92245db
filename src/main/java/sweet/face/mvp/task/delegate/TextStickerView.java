package sweet.face.mvp.task.delegate;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.RectF;

import com.photo.frame.collageFunction.textsticker.BaseData;

/**
 * A text sticker over the photo: drawn from its TextData, moved, scaled and rotated like the
 * bitmap stickers; a double tap hands it to its edit listener.
 */
public class TextStickerView extends DecorateView {

    public interface EditListener {
        void onEdit(TextStickerView view);
    }

    private final TextData textData;
    private EditListener editListener;

    public TextStickerView(Context context, TextData textData) {
        super(context);
        this.textData = textData;
    }

    public TextData getTextData() {
        return textData;
    }

    @Override
    public BaseData getData() {
        return textData;
    }

    public void setEditListener(EditListener listener) {
        editListener = listener;
    }

    @Override
    protected RectF getContentRect() {
        return PieceDecorator.textBounds(textData, getWidth());
    }

    @Override
    protected void drawContent(Canvas canvas) {
        PieceDecorator.drawText(canvas, textData, getWidth());
    }

    @Override
    protected void onDuplicate() {
        if (editListener != null) {
            editListener.onEdit(this);
        }
    }
}

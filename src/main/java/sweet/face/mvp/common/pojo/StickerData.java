package sweet.face.mvp.common.pojo;

import com.photo.frame.collageFunction.textsticker.BaseData;

/**
 * The data of a bitmap sticker: its canvas matrix, and where its bitmap is drawn under it.
 */
public class StickerData extends BaseData {

    public float xPos;
    public float yPos;
}

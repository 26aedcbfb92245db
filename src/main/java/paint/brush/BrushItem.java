/*
 * Holds one item's image sources and list fields. Callers write id, path, assetPath, filePath and
 * imageRes directly and set type and bitmap through setters. url, color, name, count and premium
 * are only read, and nothing here assigns them.
 */
package paint.brush;

import android.graphics.Bitmap;

/**
 * One item of a sticker, brush, frame or overlay list; its type tells where the image comes
 * from (asset, url, file or a bitmap held in memory).
 */
public class BrushItem {
    public int id;
    public String path;
    public String assetPath;
    public String filePath;
    /**
     * Starts at -1, not 0, until a resource is assigned.
     */
    public int imageRes = -1;
    private int type;
    private String url;
    private String color;
    private String name;
    private int count;
    private boolean premium;
    private Bitmap bitmap;

    public BrushItem() {
    }

    public BrushItem(int id, String path) {
        this.id = id;
        this.path = path;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Writes the same field as setType, so the later of the two calls wins.
     */
    public void setMode(int mode) {
        this.type = mode;
    }

    public String getPath() {
        return path;
    }

    /**
     * Gives an empty string instead of null, unlike getPath.
     */
    public String getImagePath() {
        return path == null ? "" : path;
    }

    public String getFilePath() {
        return filePath;
    }

    public String getUrl() {
        return url;
    }

    public String getColor() {
        return color;
    }

    public String getName() {
        return name;
    }

    public int getCount() {
        return count;
    }

    public boolean isPremium() {
        return premium;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}

package image;

/** An image of a list: a file on the device (local) or an address to load it from. */
public class ImageEntry {

    public boolean local;
    /** The file's path for a local image, else its address. */
    public String source;

    public String getFilePath() {
        return source;
    }
}

/*
 * Wraps each file from ThumbnailLoader.savedPhotos, in the order returned, as a Photo holding its
 * file uri string.
 */
package gallery;

import android.content.Context;

import java.io.File;
import java.util.ArrayList;

import model.Photo;
import util.ThumbnailLoader;

/** The photos the app has saved, newest first. */
public class PhotoLoader {
    public static ArrayList<Photo> loadPhotos(Context context) {
        ArrayList<Photo> photos = new ArrayList<>();
        for (File file : ThumbnailLoader.savedPhotos(context)) {
            photos.add(new Photo(android.net.Uri.fromFile(file).toString()));
        }
        return photos;
    }
}

package util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;

import com.garreza.picshop.model.GridViewItem;
import com.garreza.picshop.util.AppUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import beauty.picshop.sweet.face.camera.R;
import model.Album;

/**
 * Thumbnails for the picker's selection strip, and the album of the photos the app has saved
 * (the folder the frame editor saves into), newest first.
 */
public class ThumbnailLoader {
    static final int THUMBNAIL_SIZE = 200;

    public static Bitmap loadThumbnail(Context context, long imageId, int orientation) {
        return AppUtils.loadBitmap(context, imageId, orientation, THUMBNAIL_SIZE, false);
    }

    /** The image files in the folder the frame editor saves into, newest first. */
    public static File[] savedPhotos(Context context) {
        File base = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File folder = new File(base != null ? base : context.getFilesDir(), context.getString(R.string.directory));
        File[] files = folder.listFiles(file -> file.isFile() && AppUtils.isImageFile(file.getName()));
        if (files == null) {
            return new File[0];
        }
        Arrays.sort(files, (a, b) -> Long.compare(b.lastModified(), a.lastModified()));
        return files;
    }

    /** One album of the saved photos, or an empty list when there are none. */
    public static List<Album> loadAlbums(Activity activity) {
        List<Album> albums = new ArrayList<>();
        File[] files = savedPhotos(activity);
        if (files.length == 0) {
            return albums;
        }
        Album album = new Album();
        album.name = activity.getString(R.string.directory);
        for (int i = 0; i < files.length; i++) {
            String path = Uri.fromFile(files[i]).toString();
            album.paths.add(path);
            album.items.add(new GridViewItem(activity, files[i].getName(), i, false, files[i].lastModified(), 0, path));
        }
        albums.add(album);
        return albums;
    }
}

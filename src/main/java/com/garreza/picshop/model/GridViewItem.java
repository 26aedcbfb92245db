/*
 * Holds one media item for the picker grid: its title, position, media-store id, media type, path
 * and a count. Thumbnails and full bitmaps are loaded on demand through the stored Activity. Only
 * position, title, id, media type and state go through a Parcel, so a copy rebuilt from a Parcel
 * has no activity and no path. A copy without them cannot load images until those fields are set
 * again.
 */
package com.garreza.picshop.model;

import android.app.Activity;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.garreza.picshop.util.AppUtils;

import app.bitmap.BitmapScaler;

import editor.ImageSaver;

public class GridViewItem implements Parcelable {
    public String title;
    public int position;
    public Activity activity;
    public long dateModified;
    public int mediaType;
    public String path;
    /**
     * Also read as the selected count through getSelectedCount.
     */
    public int state = 0;
    /** The thumbnail once getBitmap has loaded it. */
    private Bitmap thumbnail;


    public GridViewItem(Activity activity, String title, int position, boolean isCamera, long dateModified, int mediaType) {
        this.title = title;
        this.position = position;
        this.activity = activity;
        this.dateModified = dateModified;
        this.mediaType = mediaType;

    }

    public GridViewItem(Activity activity, String title, int position, boolean isCamera, long dateModified, int mediaType, String path) {
        this(activity, title, position, isCamera, dateModified, mediaType);
        this.path = path;
    }

    /**
     * Reads in the same order writeToParcel writes; the extra byte is read and dropped to stay in
     * step.
     */
    public GridViewItem(Parcel in) {
        position = in.readInt();
        title = in.readString();
        dateModified = in.readLong();

        in.readByte();
        mediaType = in.readInt();
        state = in.readInt();

    }

    public static final Creator<GridViewItem> CREATOR = new Creator<GridViewItem>() {
        @Override
        public GridViewItem createFromParcel(Parcel in) {
            return new GridViewItem(in);
        }

        @Override
        public GridViewItem[] newArray(int size) {
            return new GridViewItem[size];
        }
    };

    public int getPosition() {
        return position;
    }

    public String getTitle() {
        return title;
    }

    public Bitmap getThumbnail() {
        // dateModified is passed as the media-store id, with 200 as the requested thumbnail size.
        return AppUtils.loadThumbnail(activity, dateModified, mediaType, 200, false);
    }

    public long getDateModified() {
        return dateModified;
    }

    @Override
    public int describeContents() {
        // Nothing in the Parcel is a file descriptor.
        return 0;
    }

    public String getPath() {
        return path;
    }

    public Bitmap loadBitmap(int maxWidth) {
        // path must be a Uri string, such as a content Uri, not a bare file path.
        Uri uri = Uri.parse(path);
        return ImageSaver.decodeBitmap(activity, uri, mediaType, maxWidth);
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    /** The picker's name for dateModified, which holds the media-store image id. */
    public long getImageId() {
        return dateModified;
    }

    /** The picker's name for state: how many times the image is picked. */
    public int getSelectedCount() {
        return state;
    }

    public void setSelectedCount(int count) {
        this.state = count;
    }

    /**
     * Null until getBitmap has run.
     */
    public Bitmap getCachedThumbnail() {
        return thumbnail;
    }

    /** Loads the thumbnail and keeps it. */
    public Bitmap getBitmap() {
        // Reloads on every call; the older bitmap is replaced, not reused.
        thumbnail = getThumbnail();
        return thumbnail;
    }

    /** The kept thumbnail scaled to fit size x size. */
    public Bitmap getScaledBitmap(int size) {
        // getBitmap must have run first, or this passes a null thumbnail.
        return BitmapScaler.scale(thumbnail, size, size);
    }

    /** Writes the fields in the order the Parcel constructor reads them. */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(position);
        dest.writeString(title);
        dest.writeLong(dateModified);
        // Placeholder byte matching the one the Parcel constructor skips.
        dest.writeByte((byte) 0);
        dest.writeInt(mediaType);
        dest.writeInt(state);
    }
}

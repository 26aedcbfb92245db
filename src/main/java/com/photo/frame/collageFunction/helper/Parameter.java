package com.photo.frame.collageFunction.helper;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * The settings of one effect edit: chosen texture and overlay, intensity, hue and the frame's
 * styles. Each new parameter takes the next id; a copy keeps its source's id.
 */
public class Parameter implements Parcelable {
    public static final AtomicInteger idCounter = new AtomicInteger();

    public int id;
    public int selectedTextureIndex;
    public int selectedOverlayIndex;
    public int intensity;
    public int hue;
    public int frameStyle;
    public int borderStyle;

    public Parameter() {
        id = idCounter.getAndIncrement();
    }

    public Parameter(Parameter other) {
        set(other);
    }

    protected Parameter(Parcel in) {
        id = in.readInt();
        selectedTextureIndex = in.readInt();
        selectedOverlayIndex = in.readInt();
        intensity = in.readInt();
        hue = in.readInt();
        frameStyle = in.readInt();
        borderStyle = in.readInt();
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    /** Copies every setting and the id. */
    public void set(Parameter other) {
        id = other.id;
        selectedTextureIndex = other.selectedTextureIndex;
        selectedOverlayIndex = other.selectedOverlayIndex;
        intensity = other.intensity;
        hue = other.hue;
        frameStyle = other.frameStyle;
        borderStyle = other.borderStyle;
    }

    /** Back to no texture, no overlay and neutral values; the id stays. */
    public void reset() {
        selectedTextureIndex = 0;
        selectedOverlayIndex = 0;
        intensity = 0;
        hue = 0;
        frameStyle = 0;
        borderStyle = 0;
    }

    /** True when a setting (not the id) differs from other's. */
    public boolean isParameterReallyChanged(Parameter other) {
        return selectedTextureIndex != other.selectedTextureIndex
                || selectedOverlayIndex != other.selectedOverlayIndex
                || intensity != other.intensity
                || hue != other.hue
                || frameStyle != other.frameStyle
                || borderStyle != other.borderStyle;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeInt(selectedTextureIndex);
        dest.writeInt(selectedOverlayIndex);
        dest.writeInt(intensity);
        dest.writeInt(hue);
        dest.writeInt(frameStyle);
        dest.writeInt(borderStyle);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Parameter> CREATOR = new Creator<Parameter>() {
        @Override
        public Parameter createFromParcel(Parcel in) {
            return new Parameter(in);
        }

        @Override
        public Parameter[] newArray(int size) {
            return new Parameter[size];
        }
    };
}

/*
 * Stand-in for the Blur of Blurry's old jp.wasabeef.blurry.internal package: it hands the blur on to the served
 * Blurry 4.0.1 through its public composer and returns the blurred bitmap.
 */
package jp.wasabeef.blurry.internal;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import jp.wasabeef.blurry.Blurry;

public class Blur {
    public static Bitmap of(Context context, Bitmap source, BlurFactor factor) {
        ImageView target = new ImageView(context);
        Blurry.with(context).radius(factor.radius).from(source).into(target);
        return ((BitmapDrawable) target.getDrawable()).getBitmap();
    }
}

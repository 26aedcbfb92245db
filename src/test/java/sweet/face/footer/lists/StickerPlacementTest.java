package sweet.face.footer.lists;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ConfigurationInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.PicassoProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.FileOutputStream;

import beauty.picshop.sweet.face.camera.R;
import sweet.face.provider.support.StickerHolder;

/** A sticker put on a mark of the photo stays on it, at its size, when the photo moves. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StickerPlacementTest {
    private FrameEditorActivity editor;

    @Test
    public void aStickerStaysOnItsMarkWhenThePhotoIsDraggedAndTurned() throws Exception {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        Application app = RuntimeEnvironment.getApplication();
        ConfigurationInfo gles2 = new ConfigurationInfo();
        gles2.reqGlEsVersion = 0x20000;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setDeviceConfigurationInfo(gles2);
        Robolectric.buildContentProvider(PicassoProvider.class).create();
        Bitmap photo = Bitmap.createBitmap(600, 400, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.GRAY);
        Canvas mark = new Canvas(photo);
        mark.clipRect(400, 240, 520, 360);
        mark.drawColor(Color.RED);
        File file = new File(app.getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Intent intent = new Intent(app, FrameEditorActivity.class).putExtra("selectedImagePath", file.getPath())
                .putExtra("fromFile", true).putExtra("MAX_SIZE", 1500).putExtra("selectedFrameType", -2);
        editor = Robolectric.buildActivity(FrameEditorActivity.class, intent).setup().visible().get();
        EditorToolsTest.idle();

        tap(editor.findViewById(R.id.button_pip_sticker));
        RecyclerView list = editor.getSupportFragmentManager().findFragmentByTag("ShopFragmentTab").getView().findViewById(R.id.sticker_shop_list);
        layout();
        tap(list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.gif_thumbnail));
        ViewGroup stickers = editor.findViewById(R.id.sticker_view_container);
        StickerHolder sticker = (StickerHolder) stickers.getChildAt(stickers.getChildCount() - 1);
        float[] markCentre = {460, 300};
        editor.mainMatrix.mapPoints(markCentre);
        float[] start = onScreen(sticker)[0];
        drag(start[0], start[1], markCentre[0], markCentre[1]);
        float size = onPhoto(sticker)[1][0];
        assertEquals(Color.RED, pixelUnder(sticker));

        // The photo is dragged by a point of it away from the sticker.
        float[] grab = {100, 100};
        editor.mainMatrix.mapPoints(grab);
        drag(grab[0], grab[1], grab[0] + 60, grab[1] - 40);
        assertNotEquals(markCentre[0], mapped(460, 300)[0], 1f);
        assertEquals(Color.RED, pixelUnder(sticker));
        assertEquals(size, onPhoto(sticker)[1][0], size / 50);

        tap(editor.findViewById(R.id.button_pip_layout));
        tap(editor.findViewById(R.id.button_straighten_rotate_right));
        tap(editor.findViewById(R.id.button_straighten_rotate_left));
        layout();
        assertEquals(Color.RED, pixelUnder(sticker));
        assertEquals(size, onPhoto(sticker)[1][0], size / 50);
    }

    private float[] mapped(float x, float y) {
        float[] p = {x, y};
        editor.mainMatrix.mapPoints(p);
        return p;
    }

    /** The sticker's centre on screen, and its width on screen. */
    private static float[][] onScreen(StickerHolder sticker) {
        Bitmap b = sticker.getSavedStickerBitmap();
        float x = sticker.getStickerData().xPos;
        float y = sticker.getStickerData().yPos;
        float[] p = {x + b.getWidth() / 2f, y + b.getHeight() / 2f, x, y, x + b.getWidth(), y};
        sticker.getStickerData().getCanvasMatrix().mapPoints(p);
        return new float[][] {{p[0], p[1]}, {(float) Math.hypot(p[4] - p[2], p[5] - p[3])}};
    }

    /** The sticker's centre and width in the photo's pixels. */
    private float[][] onPhoto(StickerHolder sticker) {
        float[][] s = onScreen(sticker);
        Matrix toPhoto = new Matrix();
        editor.mainMatrix.invert(toPhoto);
        toPhoto.mapPoints(s[0]);
        s[1][0] = toPhoto.mapRadius(s[1][0]);
        return s;
    }

    private int pixelUnder(StickerHolder sticker) {
        float[] c = onPhoto(sticker)[0];
        return editor.originalBitmap.getPixel((int) c[0], (int) c[1]);
    }

    /** One finger from (x0, y0) to (x1, y1) on the editor's screen. */
    private void drag(float x0, float y0, float x1, float y1) {
        View screen = editor.getWindow().getDecorView();
        long down = SystemClock.uptimeMillis();
        for (int i = 0; i <= 5; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 5 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            float f = Math.min(i, 4) / 4f;
            screen.dispatchTouchEvent(MotionEvent.obtain(down, down + 20 * i, action, x0 + (x1 - x0) * f, y0 + (y1 - y0) * f, 0));
        }
        EditorToolsTest.idle();
    }

    private void layout() {
        View decor = editor.getWindow().getDecorView();
        decor.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 1080, 1920);
        EditorToolsTest.idle();
    }

    private void tap(View view) {
        layout();
        view.performClick();
        EditorToolsTest.idle();
    }
}

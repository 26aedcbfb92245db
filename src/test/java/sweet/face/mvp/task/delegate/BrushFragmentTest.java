package sweet.face.mvp.task.delegate;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import beauty.picshop.sweet.face.camera.R;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BrushFragmentTest {

    @Test
    public void borderToolReturnsThePhotoWithAStrokeInTheChosenColour() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        Bitmap photo = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        photo.eraseColor(0xFF808080);
        BrushFragment fragment = BrushFragment.newInstance();
        fragment.setSource(photo);
        Bitmap[] saved = new Bitmap[1];
        fragment.setCallback(new BrushFragment.BrushCallback() {
            @Override
            public void onSaved(Bitmap editedBitmap) {
                saved[0] = editedBitmap;
            }

            @Override
            public void onClose(boolean restore) {
            }
        });
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        RecyclerView colors = fragment.getView().findViewById(R.id.rvColors);

        // Cell 0 is the picker entry: it opens the colour wheel.
        colors.findViewHolderForAdapterPosition(0).itemView.performClick();
        Dialog wheel = ShadowDialog.getLatestDialog();
        assertNotNull(wheel);
        wheel.dismiss();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));

        colors.findViewHolderForAdapterPosition(1).itemView.performClick();
        StrokeView view = (StrokeView) ((ViewGroup) fragment.getView().findViewById(R.id.previewContainer)).getChildAt(0);
        Canvas screen = new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888));
        view.draw(screen);
        for (int i = 0; i < 5; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
            MotionEvent event = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action,
                    view.getWidth() * (0.1f + 0.2f * i), view.getHeight() / 2f, 0);
            view.dispatchTouchEvent(event);
            view.draw(screen);
        }
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, view.getWidth() * 0.9f, view.getHeight() / 2f, 0));
        view.draw(screen);
        fragment.getView().findViewById(R.id.ibDone).performClick();

        int black = 0;
        for (int y = 0; y < saved[0].getHeight(); y++) {
            for (int x = 0; x < saved[0].getWidth(); x++) {
                if (saved[0].getPixel(x, y) == 0xFF000000) {
                    black++;
                }
            }
        }
        assertTrue(black > 0);
    }
}

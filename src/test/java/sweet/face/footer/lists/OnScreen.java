package sweet.face.footer.lists;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import beauty.picshop.sweet.face.camera.R;
import sweet.face.mvp.task.delegate.TextStickerView;

/** A screen as the display shows it, and a finger on it: touches go through the activity's window. */
public final class OnScreen {
    private OnScreen() {
    }

    public static Bitmap screen(Activity activity) {
        View decor = activity.getWindow().getDecorView();
        Bitmap shot = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(shot));
        return shot;
    }

    /** What the view draws on its own. */
    public static Bitmap alone(View view) {
        Bitmap alone = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(alone));
        return alone;
    }

    /**
     * The share of the opaque pixels the view draws on its own (only those of the colour, if one is
     * given) that the screen shows at the same place.
     */
    public static float shownShare(Bitmap screen, View view, Integer color) {
        Bitmap alone = alone(view);
        int[] at = new int[2];
        view.getLocationInWindow(at);
        int drawn = 0;
        int shown = 0;
        for (int y = 0; y < alone.getHeight(); y += 2) {
            for (int x = 0; x < alone.getWidth(); x += 2) {
                int pixel = alone.getPixel(x, y);
                if (Color.alpha(pixel) == 255 && (color == null || pixel == color)) {
                    drawn++;
                    int sx = x + at[0];
                    int sy = y + at[1];
                    if (sx < screen.getWidth() && sy < screen.getHeight() && screen.getPixel(sx, sy) == pixel) {
                        shown++;
                    }
                }
            }
        }
        assertTrue(drawn > 0);
        return shown / (float) drawn;
    }

    public static int opaquePixels(View view) {
        Bitmap alone = alone(view);
        int count = 0;
        for (int y = 0; y < alone.getHeight(); y += 2) {
            for (int x = 0; x < alone.getWidth(); x += 2) {
                count += Color.alpha(alone.getPixel(x, y)) == 255 ? 1 : 0;
            }
        }
        return count;
    }

    /** Picks the first sticker of the open sticker page; returns it as the screen holds it. */
    public static View pickSticker(FragmentActivity activity) {
        RecyclerView list = activity.getSupportFragmentManager().findFragmentByTag("ShopFragmentTab").getView().findViewById(R.id.sticker_shop_list);
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.gif_thumbnail).performClick();
        idle();
        ViewGroup stickers = activity.findViewById(R.id.sticker_view_container);
        return stickers.getChildAt(stickers.getChildCount() - 1);
    }

    /** Writes the words on the open text page and saves them; returns the text as the screen holds it. */
    public static View writeText(FragmentActivity activity, String words) {
        View page = activity.getSupportFragmentManager().findFragmentByTag("TextStickerFragment").getView();
        ((EditText) page.findViewById(R.id.texteditor)).setText(words);
        page.findViewById(R.id.saveButton).performClick();
        idle();
        ViewGroup stickers = activity.findViewById(R.id.sticker_view_container);
        return (TextStickerView) stickers.getChildAt(stickers.getChildCount() - 1);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void tapAt(Activity activity, float x, float y) {
        long down = SystemClock.uptimeMillis();
        activity.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        activity.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    public static void tapOnScreen(Activity activity, View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        tapAt(activity, at[0] + view.getWidth() / 2f, at[1] + view.getHeight() / 2f);
    }

    /** One finger from (x0, y0) to (x1, y1), held still at the end so that nothing flings. */
    public static void drag(Activity activity, float x0, float y0, float x1, float y1) {
        long down = SystemClock.uptimeMillis();
        for (int i = 0; i <= 6; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 6 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            float f = Math.min(i, 4) / 4f;
            long time = down + 20 * i + (i > 4 ? 200 : 0);
            activity.dispatchTouchEvent(MotionEvent.obtain(down, time, action, x0 + (x1 - x0) * f, y0 + (y1 - y0) * f, 0));
        }
        idle();
    }
}

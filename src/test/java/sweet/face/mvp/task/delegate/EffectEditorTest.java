/*
 * Exercises EffectEditorFragment in two ways. It is either attached straight to an activity with a
 * source bitmap, forced apply and a ResultListener that collects applied bitmaps, or opened inside
 * PhotoEditFragment through openAdjustPanel and driven by taps on its lists. Renders run as the
 * editor's renderTask AsyncTask, so awaitRender polls it while pumping the main looper. Every UI
 * step goes through layout, which idles the looper and measures the window at a fixed size so that
 * list items exist to be tapped. The static MemoryUtils.locked flag is reset after each test
 * because it outlives the test instance.
 */
package sweet.face.mvp.task.delegate;

import static android.view.View.MeasureSpec.EXACTLY;
import static android.view.View.MeasureSpec.makeMeasureSpec;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.widget.SeekBar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import app.overlay.OverlayStore;
import beauty.picshop.sweet.face.camera.R;
import com.photo.frame.collageFunction.helper.Parameter;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;

/**
 * The adjust panel (PhotoEditFragment hosting EffectEditorFragment, as the single-photo editor
 * shows it; its host hands the panel's clicks to myClickHandler) and the overlay-texture page
 * (EffectEditorFragment run without a view, as the editor runs it).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EffectEditorTest {
    /**
     * A single flat colour, so any pixel at (3, 3) that differs from it shows that an effect or
     * texture was blended in.
     */
    private static final int PHOTO = Color.rgb(200, 60, 40);
    private AppCompatActivity activity;
    private PhotoEditFragment panel;
    /**
     * Receives the panel's onApply bitmap and Parameter and its onIndexSaved indexes, in call
     * order.
     */
    private final List<Object> applied = new ArrayList<>();

    @After
    public void unlock() {
        MemoryUtils.locked = false;
    }

    @Test
    public void overlayTextureOverThePhotoFollowsItsOpacity() {
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        EffectEditorFragment editor = EffectEditorFragment.newInstance();
        editor.setSourceBitmap(photo());
        editor.setForceApply(true);
        editor.attach(activity);
        List<Integer> pixels = new ArrayList<>();
        editor.setResultListener(new EffectEditorFragment.ResultListener() {
            @Override
            public void onPreview(Bitmap bitmap) {
            }

            @Override
            public void onApplied(Bitmap bitmap) {
                pixels.add(bitmap.getPixel(3, 3));
            }
        });

        // Turns the overlay on with the id of the fourth OverlayStore item; the first render then
        // gives the full-strength result in pixels[0].
        editor.setOverlayState(true, OverlayStore.items.get(3).id);
        editor.startRender();
        awaitRender(editor);
        // A lower texture alpha brings a second render and a second onApplied, so pixels holds two
        // entries once it is waited out.
        editor.setTextureAlpha(60);
        awaitRender(editor);

        int full = pixels.get(0), faint = pixels.get(1);
        assertNotEquals(PHOTO, full);
        // In each checked channel the faint result lies between the untouched photo and the full
        // result, so lowering the opacity moves the blend back toward the photo.
        assertTrue(between(Color.red(PHOTO), Color.red(faint), Color.red(full)));
        assertTrue(between(Color.green(PHOTO), Color.green(faint), Color.green(full)));
        assertNotEquals(full, faint);
        assertNotEquals(PHOTO, faint);
    }

    @Test
    public void texturesPastTheFreeOnesStayLocked() {
        EffectEditorFragment editor = openAdjustPanel();
        click(R.id.button_textures);

        // Position 12 is past the free textures, so the tap leaves both the parameter and the
        // adapter's highlight at 0.
        tap(R.id.texture_list, 12);
        assertEquals(0, editor.parameter.selectedTextureIndex);
        assertEquals(0, editor.textureAdapter.getSelected());

        tap(R.id.texture_list, 3);
        // Position 3 is free, so the tap starts a render that has to finish before the result
        // bitmap is read.
        awaitRender(editor);
        assertEquals(3, editor.parameter.selectedTextureIndex);
        assertNotEquals(PHOTO, panel.resultBitmap.getPixel(3, 3));
    }

    @Test
    public void lastTexturesBlendToo() {
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        EffectEditorFragment editor = EffectEditorFragment.newInstance();
        Bitmap photo = photo();
        editor.setSourceBitmap(photo);
        editor.setForceApply(true);
        editor.attach(activity);
        List<Bitmap> results = new ArrayList<>();
        editor.setResultListener(new EffectEditorFragment.ResultListener() {
            @Override
            public void onPreview(Bitmap bitmap) {
            }

            @Override
            public void onApplied(Bitmap bitmap) {
                results.add(bitmap);
            }
        });
        Parameter parameter = new Parameter();
        // Sets the last texture index straight on a Parameter, with no list tap.
        parameter.selectedTextureIndex = MemoryUtils.tabIcons.length - 1;

        // Handing over a whole Parameter starts a render, which is waited out before results is
        // read.
        editor.setParameter(parameter);
        awaitRender(editor);

        assertNotEquals(PHOTO, results.get(0).getPixel(3, 3));
    }

    @Test
    public void opacityWaitsForARenderThenFadesThePickedEffect() {
        openAdjustPanel();
        SeekBar opacity = activity.findViewById(R.id.seek_effect_opacity);
        Bitmap shown = panel.resultBitmap;

        opacity.setProgress(100);
        // Before any effect is picked, moving the opacity bar leaves the very same bitmap instance
        // shown.
        assertSame(shown, panel.resultBitmap);

        tap(R.id.effect_list, 2);
        opacity.setProgress(100);
        int pixel = panel.resultBitmap.getPixel(3, 3);
        // After effect 2 is picked, progress 100 gives a pixel alpha of 100, with 1 of slack for
        // rounding.
        assertTrue(Math.abs(Color.alpha(pixel) - 100) <= 1);
    }

    private EffectEditorFragment openAdjustPanel() {
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        Bitmap photo = photo();
        panel = new PhotoEditFragment();
        panel.setOriginalBitmap(photo);
        panel.setCallback(new PhotoEditFragment.EditCallback() {
            @Override
            public void onClose() {
            }

            @Override
            public void onApply(Bitmap resultBitmap, Parameter resultParam) {
                applied.add(resultBitmap);
                applied.add(resultParam);
            }

            @Override
            public void onIndexSaved(int index) {
                applied.add(index);
            }
        });
        // commitNow attaches the panel synchronously so its views can be found at once; the idle
        // then runs anything it posted.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, panel, "FULL_FRAGMENT")
                .commitNow();
        idle();
        // Gives the panel its first result, the untouched photo, before the edit button is
        // pressed.
        panel.applyResult(photo, null);
        idle();
        // The edit button opens the effect editor as a child fragment tagged MY_FRAGMENT, which is
        // looked up and returned.
        click(R.id.bt_edit);
        return (EffectEditorFragment) panel.getChildFragmentManager().findFragmentByTag("MY_FRAGMENT");
    }

    private static Bitmap photo() {
        Bitmap photo = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        photo.eraseColor(PHOTO);
        return photo;
    }

    private static boolean between(int from, int value, int to) {
        // An inclusive range check that works in either direction, e.g. between(200, 150, 100) is
        // true.
        return Math.min(from, to) <= value && value <= Math.max(from, to);
    }

    private void click(int id) {
        // Calls the handler directly, as the panel's host does, then lays out so any views the
        // click showed can be found.
        panel.myClickHandler(activity.findViewById(id));
        layout();
    }

    private void tap(int listId, int position) {
        RecyclerView list = activity.findViewById(listId);
        // Scrolling only requests a position; the holder exists after a layout pass.
        list.scrollToPosition(position);
        RecyclerView.ViewHolder holder = null;
        // A change that lands from a background render or load between layout and lookup leaves
        // the list without holders until the next layout.
        for (int i = 0; holder == null && i < 100; i++) {
            layout();
            holder = list.findViewHolderForAdapterPosition(position);
        }
        // If 100 passes find no holder, this line throws and the test fails.
        holder.itemView.performClick();
        layout();
    }

    private void layout() {
        idle();
        View decor = activity.getWindow().getDecorView();
        // A fixed 2400 × 2400 exact size gives the lists room to bind the tapped positions; the
        // idle before runs pending posts and the one after runs what layout posted.
        decor.measure(makeMeasureSpec(2400, EXACTLY), makeMeasureSpec(2400, EXACTLY));
        decor.layout(0, 0, 2400, 2400);
        idle();
    }

    private static void idle() {
        // Runs every task queued on the paused main looper, including AsyncTask results posted
        // back to it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void awaitRender(EffectEditorFragment editor) {
        // Waits at most 10 s of wall time; on timeout it falls through, and the caller's
        // assertions fail instead.
        long end = System.currentTimeMillis() + 10000;
        while (editor.renderTask.getStatus() != AsyncTask.Status.FINISHED && System.currentTimeMillis() < end) {
            idle();
            // Yielding gives the background render thread a turn between looper passes.
            Thread.yield();
        }
        // One more pass delivers whatever the finished task posted last.
        idle();
    }
}

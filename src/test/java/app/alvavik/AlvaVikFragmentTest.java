package app.alvavik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.squareup.picasso.Picasso;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.OutputStream;

import app.result.ResultListener;
import beauty.picshop.sweet.face.camera.R;
import sweet.face.mvp.task.delegate.EraserView;

/** Native graphics, so that the compositor's canvases really draw. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@RunWith(RobolectricTestRunner.class)
public class AlvaVikFragmentTest {

    static final int GREEN = Color.rgb(0, 200, 0);
    static final int AMBER = Color.rgb(0xFF, 0xC1, 0x07);
    AppCompatActivity activity;
    AlvaVikFragment fragment;
    Bitmap result;
    Boolean ended;

    /** A 200 x 150 red photo with a green 50 x 50 square in its upper left corner. */
    static Bitmap photo(int base) {
        Bitmap photo = Bitmap.createBitmap(200, 150, Bitmap.Config.ARGB_8888);
        photo.eraseColor(base);
        for (int y = 0; y < 50; y++) {
            for (int x = 0; x < 50; x++) photo.setPixel(x, y, GREEN);
        }
        return photo;
    }

    @Before
    public void open() throws Exception {
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        try {
            // what Picasso's manifest provider does in an app
            Picasso.setSingletonInstance(new Picasso.Builder(activity.getApplicationContext()).build());
        } catch (IllegalStateException alreadySet) {
        }
        fragment = new AlvaVikFragment();
        fragment.setBitmap(photo(Color.RED));
        fragment.setResultListener(new ResultListener() {
            @Override
            public void onResult(Bitmap bitmap) {
                result = bitmap;
            }

            @Override
            public void onCancel(boolean canceled) {
                ended = canceled;
            }
        });
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment, "pip_fragment").commitNow();
        settle();
    }

    /** Lets the mark scan and the pick copy finish on their threads and report on the main one. */
    static void settle() throws InterruptedException {
        for (int i = 0; i < 50; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private EraserView editor() {
        ViewGroup main = fragment.getView().findViewById(R.id.editor_main);
        assertEquals(1, main.getChildCount());
        return (EraserView) main.getChildAt(0);
    }

    private Bitmap compose() {
        EraserView editor = editor();
        editor.draw(new Canvas(Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888)));
        fragment.getView().findViewById(R.id.apply_button).performClick();
        return result;
    }

    @Test
    public void thePhotoShowsInsideTheMarkInItsFrame() {
        Bitmap pip = compose();
        assertEquals(240, pip.getWidth());
        // frame 1's mark is the white box 40..200 x 40..280: the photo is fitted into it, centred,
        // so its green corner lands at 40..80 x 100..140 and the frame stays on top around it
        assertEquals(GREEN, pip.getPixel(70, 135));
        assertEquals(Color.RED, pip.getPixel(120, 160));
        assertEquals(AMBER, pip.getPixel(30, 160));
        assertEquals("[40.0,40.0,200.0,280.0]",
                activity.getSharedPreferences("coordinate", Context.MODE_PRIVATE).getString("coor0", ""));
        fragment.getView().findViewById(R.id.confirm_button).performClick();
        assertFalse(ended);
    }

    @Config(qualifiers = "w400dp-h900dp-mdpi")
    @Test
    public void theFrameIsFittedToTheScreenWidthAndTheEditorHeight() {
        Bitmap screen = Bitmap.createBitmap(400, 900 - 136, Bitmap.Config.ARGB_8888);
        editor().draw(new Canvas(screen));
        // the 240 x 320 frame is scaled by 400 / 240 and centred: its left band spans x 40..66
        // and its middle is at y 382
        assertEquals(AMBER, screen.getPixel(50, 382));
    }

    @Test
    public void aCutResultRebuildsOneEditorOnItsFrame() throws Exception {
        EraserView old = editor();
        try (OutputStream out = activity.openFileOutput("tmp191119", Context.MODE_PRIVATE)) {
            photo(Color.BLUE).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        fragment.onActivityResult(999, Activity.RESULT_OK, new Intent().putExtra("position", 1));
        settle();
        assertNotSame(old, editor());
        // frame 2 is a circle of radius 90 about (120, 160)
        assertEquals(Color.BLUE, compose().getPixel(120, 160));
        assertEquals(Color.rgb(0x00, 0xBC, 0xD4), result.getPixel(120, 160 - 100));
    }

    /** Legacy graphics: native BitmapFactory.decodeFile needs java.io opened to Robolectric. */
    @GraphicsMode(GraphicsMode.Mode.LEGACY)
    @Test
    public void aPickedPhotoReplacesTheSourceAndTheDialogCloses() throws Exception {
        EraserView editor = editor();
        pickSourcePhoto();
        assertSame(editor, editor());
        assertEquals(120, editor.getForegroundBitmap().getWidth());
        assertFalse(org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
    }

    /** Legacy graphics, for the pick as above. */
    @GraphicsMode(GraphicsMode.Mode.LEGACY)
    @Test
    public void anEffectAfterAPickedPhotoWorksOnThePickedPhoto() throws Exception {
        pickSourcePhoto();
        ((TabLayout) fragment.getView().findViewById(R.id.tab)).getTabAt(1).select();
        RecyclerView effects = fragment.getView().findViewById(R.id.rcv_background_container);
        effects.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        effects.layout(0, 0, 1000, 200);
        effects.findViewHolderForAdapterPosition(0).itemView.performClick();
        settle();
        assertEquals(120, editor().getForegroundBitmap().getWidth());
    }

    /** Picks a 120 x 90 photo as the new source, through the source button and the picker's result. */
    private void pickSourcePhoto() throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(120, 90, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        Uri uri = Uri.parse("content://media/external/images/5");
        shadowOf(activity.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(png.toByteArray()));
        fragment.getView().findViewById(R.id.background_tab).performClick();
        fragment.onActivityResult(0, Activity.RESULT_OK, new Intent().setData(uri));
        settle();
    }
}

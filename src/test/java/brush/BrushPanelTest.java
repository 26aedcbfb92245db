/*
 * A Robolectric test with native graphics that links a BrushPanel and a MaskEditorView, adds the
 * panel, then draws on the mask with direct touch events. It follows the undo button's enabled
 * state and the mask's alpha at the touched point through one stroke and its undo. It also checks
 * the listener calls made by slider setup and by the restore button.
 */
package brush;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;

import beauty.picshop.sweet.face.camera.R;
import stroke.StrokePath;
import sweet.face.thread.http.MaskEditorView;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BrushPanelTest {

    /** Wired as the mask editor wires them: the view drives the undo button, the button undoes. */
    @Test
    public void theUndoButtonFollowsTheMaskViewAndUndoesItsLastStroke() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        List<String> calls = new ArrayList<>();
        // The panel starts at size 8 and hardness 100, the same values set on the mask below.
        BrushPanel panel = BrushPanel.newInstance(8, 100);
        panel.setListener(new BrushPanel.BrushPanelListener() {
            public void onSizeSeekReleased() { }
            public void onHardnessSeekReleased() { }
            public void onRestoreSelected() { calls.add("restore"); }
            public void onEraseSelected() { calls.add("erase"); }
            public void onZoomStateChanged(boolean zoom) { }
            public void onBlurRadiusChanged(int radius) { calls.add("hardness " + radius); }
            public void onStrokeWidthChanged(int width) { calls.add("size " + width); }
            public void onStrokeAdded(StrokePath path) { }
        });
        Bitmap photo = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        MaskEditorView mask = new MaskEditorView(activity, photo, Boolean.FALSE);
        mask.setStrokeWidth(8);
        mask.setBlurRadius(100);
        // The links go both ways: the mask reports its undo state to the panel, and the panel's
        // undo button runs the mask's undo action.
        mask.setOnUndoStateListener(panel);
        panel.setOnUndoClick(mask.getOnUndoClick());
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, panel).commitNow();
        // the sliders hand on the values they start from
        assertEquals(List.of("size 8", "hardness 100"), calls);

        View undo = panel.getView().findViewById(R.id.brush_btn_undo);
        assertFalse(undo.isEnabled());
        long t = SystemClock.uptimeMillis();
        mask.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, 20, 0));
        // A down and an up at the same point make one stroke, which clears the mask's alpha there
        // to 0 and leaves the mask something to undo.
        mask.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 20, 20, 0));
        assertEquals(0, Color.alpha(mask.getMaskBitmap().getPixel(20, 20)));
        assertTrue(undo.isEnabled());

        undo.performClick();
        // Undoing the only stroke leaves nothing to undo, so the button turns off and the mask is
        // opaque again at that point.
        assertFalse(undo.isEnabled());
        assertEquals(255, Color.alpha(mask.getMaskBitmap().getPixel(20, 20)));

        View erase = panel.getView().findViewById(R.id.brush_btn_erase);
        View restore = panel.getView().findViewById(R.id.brush_btn_restore);
        restore.performClick();
        assertTrue(restore.isSelected());
        assertFalse(erase.isSelected());
        assertEquals("restore", calls.get(calls.size() - 1));
    }
}

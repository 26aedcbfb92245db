/*
 * Drives PieceDecorator and its text editor, TextStickerFragment, in an activity that holds a
 * stickers FrameLayout and a separate host container. Adding or double-tapping a text opens the
 * editor under PieceDecorator.TAG. Saving puts the text into a TextStickerView child of stickers,
 * creating one for a new text and updating the tapped one in place. Other tests round-trip the
 * stickers through saveInstanceState and restoreInstanceState, check back handling and the font
 * grid, and serialise TextData with Java object streams.
 */
package sweet.face.mvp.task.delegate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import beauty.picshop.sweet.face.camera.R;

@RunWith(RobolectricTestRunner.class)
public class PieceDecoratorTest {

    private AppCompatActivity activity;
    private FrameLayout stickers;
    private int containerId;
    /**
     * One decorator per test instance, shared by setup and the helpers; a restart is imitated with
     * a second PieceDecorator.
     */
    private final PieceDecorator decorator = new PieceDecorator();

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        LinearLayout root = new LinearLayout(activity);
        stickers = new FrameLayout(activity);
        FrameLayout host = new FrameLayout(activity);
        // The host gets a generated id so fragment transactions can target it as containerId.
        containerId = View.generateViewId();
        host.setId(containerId);
        // Both children get 500 × 500, so the stickers and the editor each have room side by side.
        root.addView(stickers, new LinearLayout.LayoutParams(500, 500));
        root.addView(host, new LinearLayout.LayoutParams(500, 500));
        activity.setContentView(root);
    }

    private TextStickerFragment openedFragment() {
        // The editor is looked up by tag after idling, so a transaction the decorator left queued
        // has already run.
        shadowOf(Looper.getMainLooper()).idle();
        return (TextStickerFragment) activity.getSupportFragmentManager().findFragmentByTag(PieceDecorator.TAG);
    }

    @Test
    public void addTextOpensTheEditorAndTheSavedTextBecomesASticker() {
        decorator.addText(activity, stickers, containerId);
        TextStickerFragment fragment = openedFragment();
        assertNotNull(fragment);
        View view = fragment.getView();
        TextStickerEditText editor = view.findViewById(R.id.texteditor);
        // A new text opens with an empty edit box.
        assertEquals("", editor.getText().toString());
        editor.setText("Hello");
        // Saving with text adds one sticker and removes the editor, after which closeEditor has
        // nothing to close and returns false.
        view.findViewById(R.id.saveButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, stickers.getChildCount());
        TextData saved = ((TextStickerView) stickers.getChildAt(0)).getTextData();
        assertEquals("Hello", saved.message);
        assertNull(activity.getSupportFragmentManager().findFragmentByTag(PieceDecorator.TAG));
        assertFalse(decorator.closeEditor(activity));
    }

    @Test
    public void emptyTextIsRefusedAndThePlaceholderIsNotShownAsText() {
        TextData placeholder = new TextData();
        placeholder.message = "Preview Text";
        TextStickerFragment fragment = new TextStickerFragment();
        Bundle args = new Bundle();
        // The editor reads its TextData from the text_data argument, and the placeholder message
        // must not appear in the edit box.
        args.putSerializable("text_data", placeholder);
        fragment.setArguments(args);
        // A one-slot array lets the lambda record the saved data; it stays null if the listener is
        // never called.
        final TextData[] saved = {null};
        fragment.setTextSaveListener(data -> saved[0] = data);
        activity.getSupportFragmentManager().beginTransaction().add(containerId, fragment, "t").commitNow();
        TextStickerEditText editor = fragment.getView().findViewById(R.id.texteditor);
        assertEquals("", editor.getText().toString());
        // Saving an empty box calls no listener.
        fragment.getView().findViewById(R.id.saveButton).performClick();
        assertNull(saved[0]);
    }

    @Test
    public void fontGridPositionsNameTheFontsTheyShow() {
        decorator.addText(activity, stickers, containerId);
        TextStickerFragment fragment = openedFragment();
        GridView grid = fragment.getView().findViewById(R.id.fontGrid);
        assertTrue(grid.getAdapter().getCount() > 0);
        // Clicks grid position 0 with no view and id 0; the font path is then set under font_text/
        // and the paint gets the adapter's first typeface.
        grid.performItemClick(null, 0, 0);
        assertTrue(fragment.textData.getFontPath().startsWith("font_text/"));
        assertEquals(fragment.fontAdapter.typefaces.get(0), fragment.textData.textPaint.getTypeface());
    }

    @Test
    public void doubleTapReopensTheTextAndBackClosesTheEditor() {
        // The constructor argument is the text size, as the serialisation test below shows with
        // 40.
        TextData data = new TextData(200f);
        data.message = "Old";
        data.xPos = 50;
        data.yPos = 100;
        Bundle state = new Bundle();
        TextStickerView existing = new TextStickerView(activity, data);
        stickers.addView(existing);
        // The sticker goes through a state Bundle, is removed and is then rebuilt by
        // restoreInstanceState, which has to give back one view with the same message.
        decorator.saveInstanceState(state, stickers, null);
        stickers.removeAllViews();
        decorator.restoreInstanceState(activity, state, stickers, containerId, null);
        TextStickerView restored = (TextStickerView) stickers.getChildAt(0);
        assertEquals("Old", restored.getTextData().message);

        restored.setViewSelected(true);
        // A selected text is deselected by back before the editor would leave.
        assertTrue(PieceDecorator.hasSelection(stickers));
        assertFalse(PieceDecorator.hasSelection(stickers));

        float y = data.yPos;
        // The touch lands at the middle of the content rectangle across and at yPos down.
        float x = (restored.getContentRect().left + restored.getContentRect().right) / 2;
        long t = android.os.SystemClock.uptimeMillis();
        // Action 0 is DOWN and 1 is UP; down, up and down at the same time read as a double tap
        // and open the editor with the sticker's text.
        restored.onTouchEvent(android.view.MotionEvent.obtain(t, t, 0, x, y, 0));
        restored.onTouchEvent(android.view.MotionEvent.obtain(t, t, 1, x, y, 0));
        restored.onTouchEvent(android.view.MotionEvent.obtain(t, t, 0, x, y, 0));
        TextStickerFragment fragment = openedFragment();
        TextStickerEditText editor = fragment.getView().findViewById(R.id.texteditor);
        assertEquals("Old", editor.getText().toString());
        editor.setText("New");
        fragment.getView().findViewById(R.id.saveButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // There is still one child and the same view now holds New, so the edit changed the
        // sticker in place.
        assertEquals(1, stickers.getChildCount());
        assertEquals("New", restored.getTextData().message);
        // Its remove icon takes the text away.
        float[] corners = restored.getCorners();
        // A down on the first corner point hits the remove icon.
        restored.onTouchEvent(android.view.MotionEvent.obtain(t, t, 0, corners[0], corners[1], 0));
        assertEquals(0, stickers.getChildCount());

        decorator.addText(activity, stickers, containerId);
        shadowOf(Looper.getMainLooper()).idle();
        // With an editor open, back is taken by the decorator and handleBack returns true.
        assertTrue(decorator.handleBack(activity));
    }

    @Test
    public void aTextBeingEditedAcrossARestartIsChangedNotDuplicated() {
        TextData data = new TextData(200f);
        data.message = "Old";
        data.xPos = 50;
        data.yPos = 100;
        TextStickerView text = new TextStickerView(activity, data);
        stickers.addView(text);
        decorator.restoreTexts(activity, stickers, containerId);
        float x = (text.getContentRect().left + text.getContentRect().right) / 2;
        long t = android.os.SystemClock.uptimeMillis();
        text.onTouchEvent(android.view.MotionEvent.obtain(t, t, 0, x, data.yPos, 0));
        text.onTouchEvent(android.view.MotionEvent.obtain(t, t, 1, x, data.yPos, 0));
        text.onTouchEvent(android.view.MotionEvent.obtain(t, t, 0, x, data.yPos, 0));
        shadowOf(Looper.getMainLooper()).idle();

        Bundle state = new Bundle();
        // State is saved while the editor is open on the tapped text.
        decorator.saveInstanceState(state, stickers, null);
        stickers.removeAllViews();
        // A fresh decorator restores the state, as a new one would after a restart.
        new PieceDecorator().restoreInstanceState(activity, state, stickers, containerId, null);
        TextStickerFragment fragment = openedFragment();
        ((TextStickerEditText) fragment.getView().findViewById(R.id.texteditor)).setText("New");
        fragment.getView().findViewById(R.id.saveButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Saving the restored edit changes the one sticker rather than adding a second.
        assertEquals(1, stickers.getChildCount());
        assertEquals("New", ((TextStickerView) stickers.getChildAt(0)).getTextData().message);
    }

    @Test
    public void textDataKeepsPaintBackgroundAndMatrixThroughSerialization() throws Exception {
        TextData data = new TextData(40f);
        data.message = "Hi";
        data.textPaint.setTextAlign(Paint.Align.RIGHT);
        data.setBackgroundColor(Color.RED);
        data.setBackgroundAlpha(128);
        // setTextColor returns the colour it was given.
        assertEquals(Color.BLUE, data.setTextColor(Color.BLUE));
        data.getCanvasMatrix().setTranslate(7, 9);
        // Sets the image-save matrix from the canvas matrix translated by (7, 9), so both are set
        // before serialising.
        data.setImageSaveMatrix(data.getCanvasMatrix());

        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        new ObjectOutputStream(bytes).writeObject(data);
        // Written and read back through Java serialisation; the Paint and Matrix state has to
        // survive it.
        TextData copy = (TextData) new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
        assertEquals("Hi", copy.message);
        assertEquals(40f, copy.textPaint.getTextSize(), 0f);
        assertEquals(Paint.Align.RIGHT, copy.textPaint.getTextAlign());
        // Red with a background alpha of 128 gives argb(128, 255, 0, 0) as the final colour.
        assertEquals(Color.argb(128, 255, 0, 0), copy.getBackgroundColorFinal());
        assertEquals(data.getCanvasMatrix(), copy.getCanvasMatrix());
        assertEquals(data.getImageSaveMatrix(), copy.getImageSaveMatrix());
        assertFalse(copy.isMatrixUnset());
        copy.setBackgroundColor(TextData.bgColorSentinel);
        // The sentinel background colour gives a transparent final colour.
        assertEquals(Color.TRANSPARENT, copy.getBackgroundColorFinal());
    }
}

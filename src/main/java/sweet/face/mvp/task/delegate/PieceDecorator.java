/*
 * Manages text stickers for an editor screen. addText or a double tap calls open, which shows
 * TextStickerFragment in containerId with a save listener. onTextSaved then updates the edited
 * TextStickerView or adds a new one to container, and closes the editor. container, containerId
 * and editing are state shared by open, onTextSaved and the save and restore methods;
 * restoreInstanceState rebinds them after a restart. The static lines, textBounds and drawText lay
 * out and paint a TextData for TextStickerView.
 */
package sweet.face.mvp.task.delegate;

import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;
import java.util.List;

import app.color.ColorFilterHelper;
import beauty.picshop.sweet.face.camera.R;

/**
 * The text stickers of an editor: opens TextStickerFragment in the given container to write a new
 * text (or edit one, on its double tap), puts each saved text as a TextStickerView into the
 * sticker container, keeps the texts across a restart of the activity, and draws a text.
 */
public class PieceDecorator {

    /**
     * The tag under which the editor fragment is added, so restoreTexts and closeEditor can find
     * it again.
     */
    static final String TAG = "TextStickerFragment";
    private static final String KEY_TEXTS = "text_stickers";
    private static final String KEY_EDITING = "text_sticker_editing";

    private FrameLayout container;
    private int containerId;
    /**
     * The view being edited, or null when the editor writes a new text.
     */
    private TextStickerView editing;

    public void addText(FragmentActivity activity, FrameLayout container, int containerId) {
        open(activity, container, containerId, null);
    }

    private void open(FragmentActivity activity, FrameLayout container, int containerId, TextStickerView view) {
        this.container = container;
        this.containerId = containerId;
        editing = view;
        TextStickerFragment fragment = new TextStickerFragment();
        Bundle args = new Bundle();
        if (view != null) {
            // Only an edit passes the current text; a new text gets empty arguments.
            args.putSerializable("text_data", view.getTextData());
        }
        fragment.setArguments(args);
        fragment.setTextSaveListener(data -> onTextSaved(activity, data));
        View host = activity.findViewById(containerId);
        if (host != null) {
            host.setVisibility(View.VISIBLE);
            host.bringToFront();
        }
        // replace drops any editor already in the container, and commitAllowingStateLoss commits
        // even after the activity's state was saved instead of throwing.
        activity.getSupportFragmentManager().beginTransaction().replace(containerId, fragment, TAG).commitAllowingStateLoss();
    }

    private void onTextSaved(FragmentActivity activity, TextData data) {
        if (editing != null) {
            // Copies the saved values into the view's own TextData in place, so the view keeps its
            // place in the container.
            editing.getTextData().set(data);
            editing.invalidate();
        } else if (container != null) {
            // A new text is copied into a fresh TextData rather than keeping the object the editor
            // handed back.
            TextData text = new TextData();
            text.set(data);
            container.addView(newTextView(activity, text));
        }
        // closeEditor clears this too, but only when it still finds the fragment.
        editing = null;
        closeEditor(activity);
    }

    private TextStickerView newTextView(FragmentActivity activity, TextData data) {
        TextStickerView view = new TextStickerView(activity, data);
        // The same remove and resize icons as the bitmap stickers.
        view.removeIcon = BitmapFactory.decodeResource(activity.getResources(), R.drawable.ic_delete);
        view.resizeIcon = BitmapFactory.decodeResource(activity.getResources(), R.drawable.ic_zoom);
        view.setTextAndStickerSelectedListner(ColorFilterHelper.createSelectListener(container));
        // A double tap reopens the editor with this view as the one to update.
        view.setEditListener(v -> open(activity, container, containerId, v));
        return view;
    }

    /** After a restart: takes the containers again and lets an open editor save into them. */
    public void restoreTexts(FragmentActivity activity, FrameLayout container, int containerId) {
        this.container = container;
        this.containerId = containerId;
        for (int i = 0; i < container.getChildCount(); i++) {
            View child = container.getChildAt(i);
            if (child instanceof TextStickerView) {
                ((TextStickerView) child).setEditListener(v -> open(activity, container, containerId, v));
            }
        }
        Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag(TAG);
        // A fragment found again by TAG gets a save listener bound to this activity, so its save
        // reaches the current container.
        if (fragment instanceof TextStickerFragment) {
            ((TextStickerFragment) fragment).setTextSaveListener(data -> onTextSaved(activity, data));
        }
    }

    /** Closes the text editor; true when it was open. */
    public boolean closeEditor(FragmentActivity activity) {
        Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag(TAG);
        // No fragment under TAG means no editor is open, and editing is left as it is.
        if (fragment == null) {
            return false;
        }
        activity.getSupportFragmentManager().beginTransaction().remove(fragment).commitAllowingStateLoss();
        editing = null;
        return true;
    }

    public boolean handleBack(FragmentActivity activity) {
        return closeEditor(activity);
    }

    /** Clears the selection of the container's stickers and texts; true when one was selected. */
    public static boolean hasSelection(FrameLayout container) {
        return ColorFilterHelper.deselectAll(container, null);
    }

    public void saveInstanceState(Bundle outState, FrameLayout container, Object unused) {
        ArrayList<TextData> texts = new ArrayList<>();
        int editingIndex = -1;
        // editingIndex counts text views only: with children sticker, A, sticker, B and B being
        // edited, it is 1, B's place in texts.
        for (int i = 0; i < container.getChildCount(); i++) {
            View child = container.getChildAt(i);
            if (child instanceof TextStickerView) {
                if (child == editing) {
                    editingIndex = texts.size();
                }
                texts.add(((TextStickerView) child).getTextData());
            }
        }
        // Each TextData writes its paint's size, colour and alignment and its font path, but not
        // the typeface itself.
        outState.putSerializable(KEY_TEXTS, texts);
        outState.putInt(KEY_EDITING, editingIndex);
    }

    @SuppressWarnings("unchecked")
    public void restoreInstanceState(FragmentActivity activity, Bundle savedState, FrameLayout container,
                                     int containerId, Object unused) {
        this.container = container;
        this.containerId = containerId;
        List<TextData> texts = savedState == null ? null : (List<TextData>) savedState.getSerializable(KEY_TEXTS);
        boolean shown = false;
        // When text views already exist, the saved list is not added again, so texts are not
        // doubled.
        for (int i = 0; i < container.getChildCount(); i++) {
            shown |= container.getChildAt(i) instanceof TextStickerView;
        }
        if (texts != null && !shown) {
            for (TextData data : texts) {
                if (data.getFontPath() != null) {
                    // The read paint has no typeface, so the font is loaded again from its path.
                    data.setTextFont(data.getFontPath(), activity);
                }
                container.addView(newTextView(activity, data));
            }
        }
        int editingIndex = savedState == null ? -1 : savedState.getInt(KEY_EDITING, -1);
        for (int i = 0, n = 0; i < container.getChildCount(); i++) {
            View child = container.getChildAt(i);
            // The && lets n advance only on text views, matching how editingIndex was counted; -1
            // never matches.
            if (child instanceof TextStickerView && n++ == editingIndex) {
                editing = (TextStickerView) child;
            }
        }
        restoreTexts(activity, container, containerId);
    }

    /** The lines of the text, each broken to fit `width` when width is positive. */
    private static List<String> lines(TextData data, int width) {
        List<String> lines = new ArrayList<>();
        // The -1 limit keeps trailing empty strings, so a message ending in a newline keeps an
        // empty last line.
        for (String line : data.message.split("\n", -1)) {
            // A width of 0 or less turns wrapping off, and a single character is never split.
            while (width > 0 && line.length() > 1) {
                int n = data.textPaint.breakText(line, true, width, null);
                // Stops when the rest fits or when not even one character fits; the second case
                // also keeps the loop from running forever.
                if (n >= line.length() || n <= 0) {
                    break;
                }
                lines.add(line.substring(0, n));
                line = line.substring(n);
            }
            lines.add(line);
        }
        return lines;
    }

    /** Where the text and its background stand, before the canvas matrix. */
    static RectF textBounds(TextData data, int width) {
        Paint paint = data.textPaint;
        float maxWidth = 0;
        List<String> lines = lines(data, width);
        for (String line : lines) {
            maxWidth = Math.max(maxWidth, paint.measureText(line));
        }
        Paint.FontMetrics fm = paint.getFontMetrics();
        float left = data.xPos;
        // xPos is the anchor the alignment draws from, so the box starts half the widest line left
        // of it for CENTER and the whole width for RIGHT.
        if (paint.getTextAlign() == Paint.Align.CENTER) {
            left -= maxWidth / 2;
        } else if (paint.getTextAlign() == Paint.Align.RIGHT) {
            left -= maxWidth;
        }
        float lineHeight = fm.descent - fm.ascent;
        // A margin of a fifth of the text size around the text, for its background and its touch.
        float pad = paint.getTextSize() / 5;
        // ascent is negative, so the top sits above the first baseline at yPos; with text size 60
        // the pad is 12 on each side.
        return new RectF(left - pad, data.yPos + fm.ascent - pad, left + maxWidth + pad,
                data.yPos + fm.ascent + lineHeight * lines.size() + pad);
    }

    /** Draws the background, then each line of the text from (xPos, yPos). */
    public static void drawText(Canvas canvas, TextData data, int width) {
        Paint background = new Paint();
        background.setColor(data.getBackgroundColorFinal());
        // The background uses the same width, and so the same line breaks, as the text drawn over
        // it.
        canvas.drawRect(textBounds(data, width), background);
        Paint.FontMetrics fm = data.textPaint.getFontMetrics();
        float y = data.yPos;
        for (String line : lines(data, width)) {
            // Each line is placed at xPos under the paint's alignment, then the baseline moves
            // down by the same line height textBounds used.
            canvas.drawText(line, data.xPos, y, data.textPaint);
            y += fm.descent - fm.ascent;
        }
    }
}

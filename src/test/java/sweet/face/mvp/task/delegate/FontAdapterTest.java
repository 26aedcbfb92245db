/*
 * Checks that FontAdapter leaves out font assets it cannot load and binds each remaining cell to
 * its cached Typeface.
 */
package sweet.face.mvp.task.delegate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import beauty.picshop.sweet.face.camera.R;

@RunWith(RobolectricTestRunner.class)
public class FontAdapterTest {

    @Test
    public void unreadableFontsAreLeftOutAndEachCellShowsItsTypeface() {
        Context context = RuntimeEnvironment.getApplication();
        FontAdapter adapter = new FontAdapter(context, R.layout.font_text,
                new String[]{"mono_oblique.ttf", "missing.ttf", "serif_italic.ttf"});
        // missing.ttf is left out, so two fonts remain and position 1 is serif_italic.ttf.
        assertEquals(2, adapter.getCount());
        TextView cell = adapter.getView(1, null, new FrameLayout(context)).findViewById(R.id.text);
        // Same instance, not merely an equal one: the cell reuses the Typeface held in typefaces
        // at its position.
        assertSame(adapter.typefaces.get(1), cell.getTypeface());
    }
}

/*
 * Lays a 3-column grid of six 50-pixel-high items into a 300 × 1000 RecyclerView with
 * GridSpacingItemDecoration at spacing 30. It then checks the left, right, top and bottom insets
 * the decoration gives each position, with and without outer edges.
 */
package sweet.face.mvp.task.delegate;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GridSpacingItemDecorationTest {

    /**
     * Returns, for positions 0 to 5, the insets {left, right, top, bottom} the decoration gave
     * each laid-out child.
     */
    private static int[][] offsets(boolean includeEdge) {
        Context context = RuntimeEnvironment.getApplication();
        RecyclerView rv = new RecyclerView(context);
        GridLayoutManager lm = new GridLayoutManager(context, 3);
        rv.setLayoutManager(lm);
        rv.addItemDecoration(new GridSpacingItemDecoration(3, 30, includeEdge));
        rv.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
                View v = new View(parent.getContext());
                v.setLayoutParams(new RecyclerView.LayoutParams(-1, 50));
                return new RecyclerView.ViewHolder(v) { };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            }

            @Override
            public int getItemCount() {
                return 6;
            }
        });
        // The exact 1000-pixel height fits both rows, so findViewByPosition finds all six
        // children.
        rv.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 300, 1000);
        int[][] out = new int[6][];
        for (int i = 0; i < 6; i++) {
            View c = lm.findViewByPosition(i);
            out[i] = new int[]{lm.getLeftDecorationWidth(c), lm.getRightDecorationWidth(c),
                    lm.getTopDecorationHeight(c), lm.getBottomDecorationHeight(c)};
        }
        return out;
    }

    @Test
    public void withEdgesEveryGapIsTheSpacing() {
        int[][] o = offsets(true);
        assertEquals(30, o[0][0]);
        // With edges the asserted values fit left = 30 − 10c and right = 10(c + 1) for column c:
        // column 0 gets 30 and 10, column 1 gets 20 and 20, and column 2 gets 10 and 30.
        assertEquals(10, o[0][1]);
        assertEquals(20, o[1][0]);
        assertEquals(30, o[2][1]);
        // the gap between columns 0 and 1 is 10 + 20
        assertEquals(30, o[0][1] + o[1][0]);
        assertEquals(30, o[0][2]);
        // The second row's top is 0 and its bottom 30, so rows end up 30 apart.
        assertEquals(0, o[3][2]);
        assertEquals(30, o[3][3]);
    }

    @Test
    public void withoutEdgesOnlyInnerGapsAreSpaced() {
        int[][] o = offsets(false);
        // Without edges the values fit left = 10c and right = 20 − 10c: column 0 gets 0 and 20 and
        // column 1 gets 10 and 10, so the inner gap is still 20 + 10 = 30.
        assertEquals(0, o[0][0]);
        assertEquals(0, o[2][1]);
        assertEquals(30, o[0][1] + o[1][0]);
        // Here the first row has no top inset, and the second row gets 30 above it.
        assertEquals(0, o[0][2]);
        assertEquals(30, o[3][2]);
    }
}

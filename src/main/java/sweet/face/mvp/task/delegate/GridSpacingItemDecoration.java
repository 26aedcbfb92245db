/*
 * Adds spacing around the items of a RecyclerView grid with spanCount columns, splitting each gap
 * between neighbouring cells so every column gets the same total horizontal inset. With
 * includeEdge the outer edges also get the full spacing; without it only the gaps between cells
 * do.
 */
package sweet.face.mvp.task.delegate;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {
    private boolean includeEdge;
    private int spacing;
    private int spanCount;

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        int column = position % spanCount;
        if (includeEdge) {
            // With spanCount 3 and spacing 30: column 0 gets left 30, right 10; column 1 left 20,
            // right 20; column 2 left 10, right 30, so each column loses 40 and each inner gap is
            // 30.
            outRect.left = spacing - column * spacing / spanCount;
            outRect.right = (column + 1) * spacing / spanCount;
            // Only the first row gets a top gap while every row gets a bottom one, so rows are
            // separated by exactly spacing.
            if (position < spanCount) {
                outRect.top = spacing;
            }
            outRect.bottom = spacing;
        } else {
            // With spanCount 3 and spacing 30: column 0 gets left 0, right 20; column 1 left 10,
            // right 10; column 2 left 20, right 0, so each inner gap is 30 and the outer edges
            // stay flush.
            outRect.left = column * spacing / spanCount;
            outRect.right = spacing - (column + 1) * spacing / spanCount;
            // Rows after the first get a top gap, leaving no space above the first row.
            if (position >= spanCount) {
                outRect.top = spacing;
            }
        }
    }

    public GridSpacingItemDecoration(int spanCount, int spacing, boolean includeEdge) {
        this.spanCount = spanCount;
        this.spacing = spacing;
        this.includeEdge = includeEdge;
    }
}

/*
 * Picks the adapter position a RecyclerView should be treated as sitting at for a scroll in a
 * given Direction, and counts its items. Only LinearLayoutManager is handled; any other manager,
 * or none, yields -1. PREVIOUS uses the first fully visible item. NEXT uses the first fully
 * visible item while the list can still move forward, else the last fully visible one. If that
 * finds nothing, it falls back to partly visible items.
 */
package app.recycler;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.yandex.div.core.view2.items.Direction;

import kotlin.NoWhenBranchMatchedException;

public final class ScrollUtilsKt {

  public static final int findTargetPosition(RecyclerView view, Direction direction) {
    return resolveTargetPosition(view, direction);
  }

  /**
   * Returns 0 when no layout manager is attached.
   */
  public static final int countItems(RecyclerView view) {
    return getItemCount(view);
  }

  /**
   * Checks whether the list can scroll toward its end along the manager's axis; a missing manager
   * or an unknown orientation gives false.
   */
  private static final <T extends RecyclerView> boolean canScrollForward(T view) {
    LinearLayoutManager manager = asLinearLayoutManager(view);
    Integer orientation = (manager != null) ? Integer.valueOf(manager.getOrientation()) : null;
    // Orientation 0 scrolls horizontally, 1 vertically
    if (orientation != null && orientation.intValue() == 0) {
      return view.canScrollHorizontally(1);
    }
    if (orientation != null && orientation.intValue() == 1) {
      return view.canScrollVertically(1);
    }
    return false;
  }

  private static final <T extends RecyclerView> int findEdgeItem(T view, Direction direction) {
    LinearLayoutManager manager = asLinearLayoutManager(view);
    if (manager == null) {
      return -1;
    }
    switch (direction) {
      case PREVIOUS:
        return manager.findFirstCompletelyVisibleItemPosition();
      case NEXT:
        // Once forward scrolling is exhausted, the last fully visible item is reported so the end
        // of the list is reachable.
        if (canScrollForward(view)) {
          return manager.findFirstCompletelyVisibleItemPosition();
        }
        return manager.findLastCompletelyVisibleItemPosition();
      default:
        // Any other Direction constant throws.
        throw new NoWhenBranchMatchedException();
    }
  }

  private static final <T extends RecyclerView> int resolveTargetPosition(T view, Direction direction) {
    int position = findEdgeItem(view, direction);
    // -1 means no item is fully visible or the manager is not linear.
    if (position != -1) {
      return position;
    }
    // No edge item found, use the fallback position of the layout manager
    LinearLayoutManager manager = asLinearLayoutManager(view);
    return (manager != null) ? findFallbackPosition(manager, direction) : -1;
  }

  private static final int getItemCount(RecyclerView view) {
    RecyclerView.LayoutManager layoutManager = view.getLayoutManager();
    return layoutManager == null ? 0 : layoutManager.getItemCount();
  }

  private static final <T extends RecyclerView> LinearLayoutManager asLinearLayoutManager(T view) {
    RecyclerView.LayoutManager layoutManager = view.getLayoutManager();
    return (layoutManager instanceof LinearLayoutManager) ? (LinearLayoutManager) layoutManager : null;
  }

  private static final int findFallbackPosition(LinearLayoutManager manager,
                                                Direction direction) {
    int position;
    switch (direction) {
      case PREVIOUS:
        // The fallback is crossed over: PREVIOUS takes the last partly visible item and NEXT the
        // first.
        position = manager.findLastVisibleItemPosition();
        break;
      case NEXT:
        position = manager.findFirstVisibleItemPosition();
        break;
      default:
        throw new NoWhenBranchMatchedException();
    }
    return position;
  }
}

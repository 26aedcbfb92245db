package views;

import android.view.View;
import android.view.ViewGroup;

/** Finds a view by id among the children of a root view, the way view bindings look up their views. */
public final class ViewLookup {

    /** Searches each direct child's subtree, in order, but not the root itself; null when none holds the id. */
    public static View findChildViewById(View rootView, int id) {
        if (!(rootView instanceof ViewGroup)) {
            return null;
        }
        ViewGroup group = (ViewGroup) rootView;
        for (int i = 0; i < group.getChildCount(); i++) {
            View view = group.getChildAt(i).findViewById(id);
            if (view != null) {
                return view;
            }
        }
        return null;
    }
}

/*
 * Holds typed references to a ConstraintLayout root and two TextView children found by id. Both
 * inflate overloads hand the inflated view to bind, which checks each child in turn and throws if
 * one is missing, so any returned binding has non-null views.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.telriro.premiumhelper.k_2;
import com.telriro.premiumhelper.l_2;

import views.ViewLookup;

public final class ConstraintPairBinding {
    public final ConstraintLayout container;
    private final ConstraintLayout rootView;
    public final TextView subtitleView;
    public final TextView titleView;

    private ConstraintPairBinding(ConstraintLayout rootView, ConstraintLayout container, TextView titleView, TextView subtitleView) {
        this.rootView = rootView;
        this.container = container;
        this.titleView = titleView;
        this.subtitleView = subtitleView;
    }

    public ConstraintLayout getRoot() {
        return this.rootView;
    }

    public static ConstraintPairBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Inflates with attach false so the parent still supplies layout parameters, then adds the
     * view itself when asked; parent must be non-null whenever attachToParent is true.
     */
    public static ConstraintPairBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View view = inflater.inflate(l_2.b, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }
        return bind(view);
    }

    /**
     * rootView must itself be a ConstraintLayout; the same object is stored as both root and
     * container.
     */
    public static ConstraintPairBinding bind(View rootView) {
        ConstraintLayout constraintLayout = (ConstraintLayout) rootView;
        int id = k_2.c0;
        TextView titleView = (TextView) ViewLookup.findChildViewById(rootView, id);
        if (titleView != null) {
            int subtitleId = k_2.d0;
            TextView subtitleView = (TextView) ViewLookup.findChildViewById(rootView, subtitleId);
            if (subtitleView != null) {
                return new ConstraintPairBinding((ConstraintLayout) rootView, constraintLayout, titleView, subtitleView);
            }
            // id tracks the failed lookup: it stays at the title id when the title is missing and
            // switches here to the subtitle id, so the exception names the right view.
            id = subtitleId;
        }
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}

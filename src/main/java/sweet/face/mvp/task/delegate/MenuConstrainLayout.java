/*
 * Keeps a reference to the last ImageView and the last TextView added as children, and swaps their
 * drawable and text color when the selected state changes. Every addView and addViewInLayout
 * overload passes the child to assignChildView, whichever way the child is added. setSelected uses
 * the four color and drawable fields, so they should be set through their setters before selection
 * changes.
 */
package sweet.face.mvp.task.delegate;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

public class MenuConstrainLayout extends ConstraintLayout {
    private TextView textView;
    private ImageView imageView;
    /**
     * All four start at 0 and are applied as they are by setSelected until a setter changes them.
     */
    private int colorText, colorTextSelect, resDrawableImv, resDrawableSelect;

    public MenuConstrainLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void assignChildView(View view) {
        // Any other view type is ignored. A later child of the same kind replaces the earlier one.
        if (view instanceof ImageView) {
            this.imageView = (ImageView) view;
        } else if (view instanceof TextView) {
            this.textView = (TextView) view;
        }
    }

    @Override
    public void addView(View view) {
        // ViewGroup.addView(child) forwards to other addView overloads, which are overridden here
        // too. assignChildView may therefore run more than once for one child, which only stores
        // the same reference again.
        super.addView(view);
        assignChildView(view);
    }

    @Override
    protected boolean addViewInLayout(View child, int index, ViewGroup.LayoutParams params) {
        assignChildView(child);
        return super.addViewInLayout(child, index, params);
    }

    public MenuConstrainLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void addView(View view, int index) {
        assignChildView(view);
        super.addView(view, index);
    }

    @Override
    protected boolean addViewInLayout(View child, int index, ViewGroup.LayoutParams params, boolean preventRequestLayout) {
        assignChildView(child);
        return super.addViewInLayout(child, index, params, preventRequestLayout);
    }

    @Override
    public void addView(View child, int width, int height) {
        assignChildView(child);
        super.addView(child, width, height);
    }

    @Override
    public void addView(View view, int index, ViewGroup.LayoutParams params) {
        assignChildView(view);
        super.addView(view, index, params);
    }

    @Override
    public void addView(View view, ViewGroup.LayoutParams params) {
        super.addView(view, params);
        assignChildView(view);
    }

    /**
     * Returns null if no ImageView child has been added.
     */
    public ImageView getImageView() {
        return imageView;
    }

    /**
     * Returns null if no TextView child has been added.
     */
    public TextView getTextView() {
        return textView;
    }

    public void setColorText(int colorText) {
        this.colorText = colorText;
    }

    public void setColorTextSelect(int colorTextSelect) {
        this.colorTextSelect = colorTextSelect;
    }

    public void setResDrawableImv(int resDrawableImv) {
        this.resDrawableImv = resDrawableImv;
    }

    public void setResDrawableSelect(int resDrawableSelect) {
        this.resDrawableSelect = resDrawableSelect;
    }

    @Override
    public void setSelected(boolean selected) {
        // The superclass is called first so the view's selected state is updated before the icons
        // change. The null checks cover a layout that lacks one kind of child.
        super.setSelected(selected);
        if (selected) {
            if (imageView != null) imageView.setImageResource(resDrawableSelect);
            if (textView != null) textView.setTextColor(colorTextSelect);
        } else {
            if (imageView != null) imageView.setImageResource(resDrawableImv);
            if (textView != null) textView.setTextColor(colorText);
        }
    }
}

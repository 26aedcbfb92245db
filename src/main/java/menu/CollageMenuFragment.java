package menu;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

/**
 * The crop screen: the photo with a crop frame that is moved by dragging inside it and resized by
 * dragging a corner. Apply hands the frame back in the photo's pixels (left, top, right, bottom).
 */
public class CollageMenuFragment extends Fragment {
    public interface OverlayFragmentListener {
        void onCancel();

        void onApply(int left, int top, int right, int bottom);
    }

    private OverlayFragmentListener listener;
    private Bitmap bitmap;
    private CropView cropView;

    public void setListener(OverlayFragmentListener listener) {
        this.listener = listener;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        if (cropView != null) {
            cropView.reset();
        }
    }

    /** Closes the crop screen as Cancel does. */
    public void hide() {
        if (listener != null) {
            listener.onCancel();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(getActivity());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.BLACK);
        root.setClickable(true);
        cropView = new CropView();
        root.addView(cropView, new LinearLayout.LayoutParams(-1, 0, 1.0f));
        LinearLayout buttons = new LinearLayout(getActivity());
        buttons.setGravity(Gravity.CENTER);
        root.addView(buttons, new LinearLayout.LayoutParams(-1, -2));
        Button cancel = new Button(getActivity());
        cancel.setText(android.R.string.cancel);
        cancel.setOnClickListener(v -> hide());
        buttons.addView(cancel);
        Button apply = new Button(getActivity());
        apply.setText(android.R.string.ok);
        apply.setOnClickListener(v -> apply());
        buttons.addView(apply);
        return root;
    }

    void apply() {
        if (listener != null && bitmap != null) {
            RectF r = cropView.crop;
            listener.onApply(Math.round(r.left), Math.round(r.top), Math.round(r.right), Math.round(r.bottom));
        }
    }

    /** Shows the photo fitted to the view and the crop frame over it; crop is in the photo's pixels. */
    class CropView extends View {
        final RectF crop = new RectF();
        private final Matrix toView = new Matrix();
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private float lastX;
        private float lastY;
        int corner = -1;

        CropView() {
            super(CollageMenuFragment.this.getActivity());
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(Color.WHITE);
            paint.setStrokeWidth(4.0f);
            reset();
        }

        void reset() {
            if (bitmap != null) {
                crop.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
            }
            invalidate();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            if (bitmap == null || bitmap.isRecycled()) {
                return;
            }
            toView.setRectToRect(new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()),
                    new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
            canvas.drawBitmap(bitmap, toView, null);
            RectF r = new RectF(crop);
            toView.mapRect(r);
            canvas.drawRect(r, paint);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            if (bitmap == null) {
                return false;
            }
            Matrix toBitmap = new Matrix();
            toView.invert(toBitmap);
            float[] p = {event.getX(), event.getY()};
            toBitmap.mapPoints(p);
            if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                float reach = Math.max(bitmap.getWidth(), bitmap.getHeight()) / 10.0f;
                float[] xs = {crop.left, crop.right, crop.right, crop.left};
                float[] ys = {crop.top, crop.top, crop.bottom, crop.bottom};
                corner = -1;
                for (int i = 0; i < 4; i++) {
                    if (Math.hypot(p[0] - xs[i], p[1] - ys[i]) < reach) {
                        corner = i;
                    }
                }
            } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
                drag(p[0] - lastX, p[1] - lastY);
                invalidate();
            }
            lastX = p[0];
            lastY = p[1];
            return true;
        }

        /** Moves the frame (or the grabbed corner), keeping it inside the photo and at least 20 px wide. */
        void drag(float dx, float dy) {
            float w = bitmap.getWidth();
            float h = bitmap.getHeight();
            if (corner < 0) {
                dx = Math.max(-crop.left, Math.min(w - crop.right, dx));
                dy = Math.max(-crop.top, Math.min(h - crop.bottom, dy));
                crop.offset(dx, dy);
                return;
            }
            if (corner == 0 || corner == 3) {
                crop.left = Math.max(0, Math.min(crop.right - 20, crop.left + dx));
            } else {
                crop.right = Math.min(w, Math.max(crop.left + 20, crop.right + dx));
            }
            if (corner < 2) {
                crop.top = Math.max(0, Math.min(crop.bottom - 20, crop.top + dy));
            } else {
                crop.bottom = Math.min(h, Math.max(crop.top + 20, crop.bottom + dy));
            }
        }
    }
}

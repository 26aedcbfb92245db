package overlay;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

/**
 * The crop tool's view: the photo fitted into a width by height box, with a crop rectangle over it.
 * Dragging inside the rectangle moves it, dragging a corner resizes it; setMode picks its aspect
 * ratio. The get...Pos methods give its edges in the photo's pixels.
 */
public class OverlayView extends View {

    /** Width and height of each mode's ratio: 0 is free and 9 the photo's own ratio. */
    static final int[][] RATIOS = {{0, 0}, {1, 1}, {3, 4}, {2, 3}, {1, 2}, {16, 9}, {9, 16}, {4, 3}, {3, 2}, {0, 0}, {2, 1}};
    static final int MODE_ORIGINAL = 9;

    private final Bitmap bitmap;
    private final float scale;
    /** The crop rectangle in the photo's pixels. */
    private final RectF crop = new RectF();
    /** Width over height; 0 leaves it free. */
    private float ratio;
    private final float touchRadius;
    private int corner = -1;
    private boolean moving;
    private float lastX, lastY;
    private final Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Paint dimPaint = new Paint();
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * Shows the file at path, decoded at 1/sampleSize, or else bitmap, scaled to fit width by height.
     */
    public OverlayView(Context context, String path, int width, int height, Bitmap bitmap, int sampleSize) {
        super(context);
        if (path != null) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = Math.max(1, sampleSize);
            bitmap = BitmapFactory.decodeFile(path, options);
        }
        this.bitmap = bitmap;
        scale = Math.min(width / (float) bitmap.getWidth(), height / (float) bitmap.getHeight());
        float density = context.getResources().getDisplayMetrics().density;
        touchRadius = 24 * density / scale;
        dimPaint.setColor(0x99000000);
        linePaint.setColor(Color.WHITE);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(2 * density);
        setMode(0);
    }

    /** Sets the ratio of mode 0 to 10 and puts the largest rectangle of that ratio in the middle. */
    public void setMode(int mode) {
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        ratio = mode == MODE_ORIGINAL ? w / (float) h : RATIOS[mode][1] == 0 ? 0 : RATIOS[mode][0] / (float) RATIOS[mode][1];
        float cw = w, ch = h;
        if (ratio > 0) {
            if (w / (float) h > ratio) cw = h * ratio;
            else ch = w / ratio;
        }
        crop.set((w - cw) / 2, (h - ch) / 2, (w + cw) / 2, (h + ch) / 2);
        invalidate();
    }

    public int getLeftPos() {
        return Math.round(crop.left);
    }

    public int getTopPos() {
        return Math.round(crop.top);
    }

    public int getRightPos() {
        return Math.round(crop.right);
    }

    public int getBottomPos() {
        return Math.round(crop.bottom);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(Math.round(bitmap.getWidth() * scale), Math.round(bitmap.getHeight() * scale));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.save();
        canvas.scale(scale, scale);
        canvas.drawBitmap(bitmap, 0, 0, bitmapPaint);
        canvas.restore();
        float l = crop.left * scale, t = crop.top * scale, r = crop.right * scale, b = crop.bottom * scale;
        canvas.drawRect(0, 0, getWidth(), t, dimPaint);
        canvas.drawRect(0, b, getWidth(), getHeight(), dimPaint);
        canvas.drawRect(0, t, l, b, dimPaint);
        canvas.drawRect(r, t, getWidth(), b, dimPaint);
        canvas.drawRect(l, t, r, b, linePaint);
        float tick = touchRadius * scale / 2;
        for (float x : new float[]{l, r}) {
            for (float y : new float[]{t, b}) {
                canvas.drawRect(x - tick / 4, y - tick / 4, x + tick / 4, y + tick / 4, linePaint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX() / scale, y = event.getY() / scale;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                corner = -1;
                float best = touchRadius;
                float[][] corners = {{crop.left, crop.top}, {crop.right, crop.top}, {crop.left, crop.bottom}, {crop.right, crop.bottom}};
                for (int i = 0; i < 4; i++) {
                    float d = (float) Math.hypot(x - corners[i][0], y - corners[i][1]);
                    if (d < best) {
                        best = d;
                        corner = i;
                    }
                }
                moving = corner < 0 && crop.contains(x, y);
                lastX = x;
                lastY = y;
                return corner >= 0 || moving;
            case MotionEvent.ACTION_MOVE:
                if (corner >= 0) {
                    dragCorner(x, y);
                } else if (moving) {
                    float dx = Math.max(-crop.left, Math.min(bitmap.getWidth() - crop.right, x - lastX));
                    float dy = Math.max(-crop.top, Math.min(bitmap.getHeight() - crop.bottom, y - lastY));
                    crop.offset(dx, dy);
                    lastX = x;
                    lastY = y;
                }
                invalidate();
                return true;
            default:
                corner = -1;
                moving = false;
                return true;
        }
    }

    /** Moves the dragged corner to (x, y), the opposite corner staying, within the photo and the ratio. */
    private void dragCorner(float x, float y) {
        boolean right = (corner & 1) != 0, bottom = (corner & 2) != 0;
        float ox = right ? crop.left : crop.right, oy = bottom ? crop.top : crop.bottom;
        float roomW = right ? bitmap.getWidth() - ox : ox, roomH = bottom ? bitmap.getHeight() - oy : oy;
        float min = Math.min(touchRadius, Math.min(roomW, roomH));
        float w = Math.min(roomW, Math.max(min, right ? x - ox : ox - x));
        float h = Math.min(roomH, Math.max(min, bottom ? y - oy : oy - y));
        if (ratio > 0) {
            if (w / h > ratio) w = h * ratio;
            else h = w / ratio;
        }
        crop.set(right ? ox : ox - w, bottom ? oy : oy - h, right ? ox + w : ox, bottom ? oy + h : oy);
    }
}

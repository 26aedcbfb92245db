package sweet.face.mvp.task.delegate;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import app.bitmap.BitmapRecycler;
import matrix.BitmapMatrix;

/**
 * Composites a blurred background, a movable foreground and a source layer into resultBitmap.
 * resultBitmap is sized like the bitmap passed as maskBitmap to the constructor. A gesture that
 * starts inside clipRect moves and scales the foreground; any other gesture moves and scales the
 * background.
 */
public class EraserView extends View {
    int blurRadius = 50; // Bán kính làm mờ có thể thay đổi
    Bitmap foregroundBitmap, backgroundBitmap, maskBitmap, eraseBitmap, resultBitmap, overlayBitmap; // Các lớp bitmap dùng khi vẽ
    private Bitmap sourceBitmap, sourceCopy, erasedBitmap;
    Canvas maskCanvas, resultCanvas, foregroundCanvas, overlayCanvas; // Canvas để vẽ bitmap tùy chỉnh
    Matrix transformMatrix; // Ma trận biến đổi áp dụng cho canvas
    Matrix invertedMatrix, foregroundMatrix, boundsMatrix, backgroundMatrix; // Các ma trận khác
    private Matrix rotateMatrix, inverseMatrix; // Ma trận xoay và ma trận nghịch đảo
    private boolean initialized = true;
    Rect imageRect, clipRect; // Hình chữ nhật cho bitmap và vùng cắt
    EraserTouchListener touchListener; // Listener cho sự kiện chạm
    private float touchX, touchY; // Tọa độ chạm
    final int MODE_NONE = 0, MODE_MOVE = 1; // Các chế độ chạm khác nhau
    private float scaleFactor; // Hệ số tỉ lệ
    private PointF lastTouchPoint = new PointF(); // Điểm chạm trước đó
    private int activePointerId; // ID con trỏ hoạt động
    private boolean isScaling; // Cờ kiểm tra đang tỉ lệ
    float offsetX = 0, offsetY = 0; // Khoảng cách dịch chuyển theo trục X và Y
    private float minScale = 0.15f; // Tỉ lệ tối thiểu
    private boolean isDrawingEnabled; // Chạm bắt đầu trong vùng cắt thì di chuyển foreground, ngược lại di chuyển nền
    /**
     * Shared scratch pair. onScale stores the mapped foreground center here, and fitsWithZoom
     * reuses it as its scale pivot.
     */
    float[] points = new float[2]; // Mảng tọa độ
    int screenWidth, screenHeight; // Kích thước màn hình
    ScaleGestureDetector scaleDetector; // Bộ phát hiện sự kiện tỉ lệ
    public interface EraserTouchListener { // Interface lắng nghe sự kiện chạm vào EraserView
        void onTouched();
    }

    // Làm mờ bitmap
    @SuppressLint("NewApi")
    private Bitmap blurBitmap(Bitmap inputBitmap, int radius) {
        // Any failure returns the input bitmap itself, unblurred, so callers cannot count on
        // getting a new bitmap.
        RenderScript rs = null;
        try {
            rs = RenderScript.create(getContext());

            // Khởi tạo các script và allocation
            Allocation input = Allocation.createFromBitmap(rs, inputBitmap, Allocation.MipmapControl.MIPMAP_NONE, Allocation.USAGE_SCRIPT);
            ScriptIntrinsicBlur script = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));
            // ScriptIntrinsicBlur accepts radii above 0 and up to 25, so after dividing by 4 only
            // 1 to 100 works here; 50 gives 12.5. Values outside that range throw and end in the
            // catch.
            script.setRadius((float) radius / 4);
            script.setInput(input);
            // The output is always ARGB_8888, matching the four-byte U8_4 element, whatever the
            // input config.
            Bitmap outputBitmap = Bitmap.createBitmap(inputBitmap.getWidth(), inputBitmap.getHeight(), Bitmap.Config.ARGB_8888);
            Allocation output = Allocation.createFromBitmap(rs, outputBitmap);
            script.forEach(output);
            output.copyTo(outputBitmap);
            rs.destroy();
            return outputBitmap;
        } catch (Exception e) {
            if (rs != null) {
                rs.destroy();
            }
            return inputBitmap;
        }
    }

    private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            isScaling = true;
            scaleFactor = detector.getScaleFactor(); // Lấy hệ số tỉ lệ

            // The pivot is the foreground bitmap's center mapped through foregroundMatrix. The
            // background branch scales about this same point.
            points[0] = foregroundBitmap.getWidth() / 2;
            points[1] = foregroundBitmap.getHeight() / 2;
            foregroundMatrix.mapPoints(points, points);

            // Cập nhật hệ số tỉ lệ
            scaleFactor = detector.getScaleFactor();

            // isDrawingEnabled is fixed on ACTION_DOWN, so one pinch only ever scales one layer.
            if (isDrawingEnabled) {
                // Ghi nhận mức zoom khi foreground không còn phủ kín vùng cắt
                if (!fitsWithZoom(scaleFactor)) {
                    // Each step that leaves clipRect uncovered adds 1 minus the factor: 0.9 adds
                    // 0.1, while 1.1 subtracts 0.1.
                    zoomLevel += (1 - scaleFactor);
                    Log.i("llla", "onScale: " + zoomLevel + " | " + scaleFactor);
                }
                foregroundMatrix.postScale(scaleFactor, scaleFactor, points[0], points[1]);
            } else {
                // Below a background scale of 0.5 only shrinking is blocked; enlarging still goes
                // through.
                if(getScaleBg() < .5 && scaleFactor < 1){
                    scaleFactor = 1;
                }
                backgroundMatrix.postScale(scaleFactor, scaleFactor, points[0], points[1]);
            }

            // Keeps inverseMatrix in step with the foreground transform after either branch.
            foregroundMatrix.invert(inverseMatrix);

            invalidate();
            return true;
        }
    }
    private float zoomLevel = 1;
    // Kiểm tra foreground sau khi phóng to vẫn phủ kín vùng cắt
    private boolean fitsWithZoom(float scale) {
        // Mutates boundsMatrix itself, so calls between two draws compound.
        boundsMatrix.postScale(scale,  scale, points[0], points[1]);
        float[][] cornerPoints = new float[4][2];
        cornerPoints[0][0] = 0;
        cornerPoints[0][1] = 0;
        cornerPoints[1][0] = foregroundBitmap.getWidth();
        cornerPoints[1][1] = 0;
        cornerPoints[2][0] = foregroundBitmap.getWidth();
        cornerPoints[2][1] = foregroundBitmap.getHeight();

        // Only the first three corners are mapped and tested: top-left against left and top,
        // top-right against right, and bottom-right against bottom. The test assumes the
        // foreground is not rotated.
        for (int i = 0; i < cornerPoints.length - 1; ++i) {
            boundsMatrix.mapPoints(cornerPoints[i]);
        }

        return !(cornerPoints[0][0] > clipRect.left ||
                (int) cornerPoints[1][0] < clipRect.right ||
                (int) cornerPoints[0][1] > clipRect.top ||
                cornerPoints[2][1] < clipRect.bottom);
    }

    // Kiểm tra foreground sau khi dịch chuyển vẫn phủ kín vùng cắt
    private boolean canTranslate(float tx, float ty) {
        // Same corner test as fitsWithZoom, after a translation that also accumulates in
        // boundsMatrix.
        boundsMatrix.postTranslate(tx,  ty);
        float[][] cornerPoints = new float[4][2];
        cornerPoints[0][0] = 0;
        cornerPoints[0][1] = 0;
        cornerPoints[1][0] = foregroundBitmap.getWidth();
        cornerPoints[1][1] = 0;
        cornerPoints[2][0] = foregroundBitmap.getWidth();
        cornerPoints[2][1] = foregroundBitmap.getHeight();

        for (int i = 0; i < cornerPoints.length - 1; ++i) {
            boundsMatrix.mapPoints(cornerPoints[i]);
        }

        return !(cornerPoints[0][0] > clipRect.left ||
                (int) cornerPoints[1][0] < clipRect.right ||
                (int) cornerPoints[0][1] > clipRect.top ||
                cornerPoints[2][1] < clipRect.bottom);
    }

    public EraserView(Context context, Bitmap bitmap, Bitmap background, Bitmap maskBitmap, Bitmap eraseBitmap) {
        super(context);
        transformMatrix = new Matrix();
        boundsMatrix = new Matrix();
        invertedMatrix = new Matrix();
        backgroundMatrix = new Matrix();
        this.foregroundBitmap = bitmap;

        // Lấy kích thước màn hình
        screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        screenHeight = context.getResources().getDisplayMetrics().heightPixels;

        foregroundMatrix = new Matrix();
        inverseMatrix = new Matrix();
        // The maskBitmap parameter shadows the field here. This is the caller's bitmap, while the
        // field is the layer made in createLayers.
        this.sourceBitmap = maskBitmap; // Khởi tạo các biến
        this.erasedBitmap = eraseBitmap; // Bitmap vùng đã xóa
        scaleDetector = new ScaleGestureDetector(context, new ScaleListener()); // Khởi tạo scaleDetector
        imageRect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        rotateMatrix = new Matrix();
        rotateMatrix.postRotate(90);
        // Both calls read sourceBitmap and backgroundMatrix, so they must stay after those are
        // set.
        createLayers(); // Tạo các lớp
        loadSource(background); // Tải nền
    }

    // Tạo paint để vẽ
    private Paint getPaintEraser() {
        Paint paint = new Paint(); // Tạo paint mới
        // SRC_IN keeps the drawn pixels only where the destination already has alpha, scaled by
        // that alpha.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        return paint;
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.setMatrix(transformMatrix); // Áp dụng ma trận biến đổi vào canvas
        // Refreshed on every draw so containsPoint maps touches with the transform last drawn.
        transformMatrix.invert(invertedMatrix); // Tính ma trận nghịch đảo
        boundsMatrix.reset();
        // Resets the scratch bounds to the drawn foreground transform before the next gesture step
        // tests against them.
        boundsMatrix.set(foregroundMatrix);
        Bitmap bitmapToDraw = foregroundBitmap; // Bitmap mặc định

        // Nếu có bitmap đã xóa và bitmap nguồn, vẽ chế độ tùy chỉnh
        if (erasedBitmap != null && sourceBitmap != null) {
            resultCanvas.drawColor(Color.BLACK); // Tô đen cho canvas kết quả
            overlayCanvas.setMatrix(backgroundMatrix);
            overlayCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR); // Xóa lớp phủ
            overlayCanvas.drawBitmap(backgroundBitmap, 0, 0, null); // Vẽ nền lên canvas lớp phủ
            resultCanvas.drawBitmap(overlayBitmap, 0, 0, null); // Vẽ lớp phủ lên canvas kết quả
            // maskCanvas draws into eraseBitmap and foregroundCanvas draws into maskBitmap; the
            // names cross.
            maskCanvas.drawBitmap(erasedBitmap, 0, 0, null); // Vẽ bitmap đã xóa lên eraseBitmap
            foregroundCanvas.setMatrix(foregroundMatrix);
            foregroundCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR); // Xóa lớp foreground
            foregroundCanvas.drawBitmap(foregroundBitmap, 0, 0, null); // Vẽ foreground đã biến đổi
            // Must follow the draw of erasedBitmap, because the foreground survives only where
            // erasedBitmap has alpha.
            maskCanvas.drawBitmap(maskBitmap, 0, 0, getPaintEraser()); // Giữ foreground trong vùng đã xóa
            resultCanvas.drawBitmap(eraseBitmap, 0, 0, null); // Vẽ eraseBitmap lên canvas kết quả
            // Drawn last, so its opaque pixels cover both the background and the masked
            // foreground.
            resultCanvas.drawBitmap(sourceBitmap, 0, 0, null); // Vẽ bitmap nguồn lên canvas kết quả

            bitmapToDraw = resultBitmap; // Đặt bitmap để vẽ là resultBitmap
        }

        canvas.drawBitmap(bitmapToDraw, 0, 0, null); // Vẽ bitmap lên canvas
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (touchListener != null) {
            // Fired for every event, not only ACTION_DOWN.
            touchListener.onTouched(); // Gọi sự kiện chạm
        }

        touchX = event.getX(); // Lưu tọa độ X chạm
        touchY = event.getY(); // Lưu tọa độ Y chạm

        // Fed before the switch, so a two-finger move both scales and pans.
        scaleDetector.onTouchEvent(event); // Cập nhật sự kiện tỉ lệ

        // Other actions, such as a second finger going down or up, or ACTION_UP, only redraw.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: // Sự kiện chạm xuống
                isDrawingEnabled = containsPoint(touchX, touchY); // Kiểm tra có chứa điểm chạm không
                activePointerId = event.getPointerId(0); // Lấy ID con trỏ
                lastTouchPoint.set(touchX, touchY); // Đặt điểm chạm cuối cùng
                break;
            case MotionEvent.ACTION_MOVE: // Sự kiện di chuyển
                // If the tracked pointer lifts while another stays down, this is -1 and moves are
                // ignored until the next ACTION_DOWN.
                int pointerIndex = event.findPointerIndex(activePointerId);
                if (pointerIndex >= 0 && pointerIndex < event.getPointerCount()) {
                    float dx = event.getX(pointerIndex) - lastTouchPoint.x; // Tính khoảng cách X
                    float dy = event.getY(pointerIndex) - lastTouchPoint.y; // Tính khoảng cách Y

                    if (isDrawingEnabled) {
                        foregroundMatrix.postTranslate(dx, dy); // Cập nhật ma trận chuyển động
                        // The translation is kept either way. A move that leaves clipRect
                        // uncovered only adds its negation to offsetX and offsetY.
                        if (!canTranslate(dx, dy)) {
                            offsetX -= dx;
                            offsetY -= dy;
                        }

                    } else {
                        backgroundMatrix.postTranslate(dx, dy); // Cập nhật ma trận chuyển động
                    }

                    lastTouchPoint.set(event.getX(pointerIndex), event.getY(pointerIndex)); // Cập nhật điểm chạm cuối cùng
                }
                break;
        }

        invalidate(); // Cập nhật giao diện
        Log.i("lll", "onTouchEvent: " + offsetX + " | " + offsetY);
        return true; // Xử lý chạm
    }

    // Đặt nền mới
    public void setBackground(Bitmap bitmap) {
        backgroundBitmap = bitmap; // Đặt bitmap nền
        invalidate(); // Cập nhật giao diện
    }

    // O(1)
    float getScale(){
        float[] val = new float[9];
        foregroundMatrix.getValues(val);
        float sx = val[0];
        float ky = val[3];
        // Length of the mapped x axis, so rotation does not change it. For example, scale 2
        // rotated 90 degrees stores 0 and 2, which gives 2.
        return (float) Math.sqrt(sx * sx + ky * ky);
    }

    /**
     * Same measure for the background; onScale uses it to stop shrinking below 0.5.
     */
    float getScaleBg(){
        float[] val = new float[9];
        backgroundMatrix.getValues(val);
        float sx = val[0];
        float ky = val[3];
        return (float) Math.sqrt(sx * sx + ky * ky);
    }

    // Thiết lập mức độ làm mờ
    public void setBlur(int radius) {
        blurRadius = radius; // Đặt mức độ mờ
        backgroundBitmap = null;
        // Blurs the unblurred sourceCopy, so repeated calls do not stack. The radius is kept for
        // later loadSource calls.
        backgroundBitmap = blurBitmap(sourceCopy, radius); // Làm mờ bản sao ảnh nguồn

        invalidate(); // Cập nhật giao diện
    }

    // Thiết lập tọa độ cho hình chữ nhật cắt
    public void setCoorOfRecthCover(float[] coor) {
        // Expects at least four values (left, top, right, bottom), truncated to ints; null is
        // ignored. Must run before the first touch, since containsPoint reads clipRect.
        if (coor != null) {
            clipRect = new Rect((int) coor[0], (int) coor[1], (int) coor[2], (int) coor[3]);
            foregroundMatrix.set(BitmapMatrix.createMatrix(clipRect, foregroundBitmap));
            invalidate();
        }
    }

    // Đặt bitmap foreground mới
    public void setForeground(Bitmap bitmap) {
        foregroundBitmap = bitmap; // Đặt bitmap foreground mới
        invalidate(); // Cập nhật giao diện
    }

    // Đặt ma trận biến đổi
    public void setMatrix(Matrix matrix) {
        // Resets the matrix held until now, which may be one a caller passed earlier. The new one
        // is then kept by reference, so later changes to it show on the next draw.
        transformMatrix.reset(); // Đặt lại ma trận biến đổi
        transformMatrix = matrix; // Đặt ma trận mới
        invalidate(); // Cập nhật giao diện
    }

    // Đặt listener cho sự kiện chạm
    public void setOnTouchListener(EraserTouchListener listener) {
        touchListener = listener; // Đặt listener
    }

    public void setResourceCamera(Bitmap bitmap) {
        this.foregroundBitmap = bitmap;
        // Rebuilds the background from the same bitmap, which resets backgroundMatrix and drops
        // any pan or zoom on it.
        loadSource(bitmap);

        invalidate();
    }

    public void setSourceBitmap(Bitmap bitmap) {
        this.foregroundBitmap = bitmap;
        loadSource(bitmap);
        invalidate();
    }

    public Bitmap getBitmap() {
        // The live layer, overwritten on each draw and filled only when erasedBitmap and
        // sourceBitmap are both set.
        return resultBitmap;
    }

    // Kiểm tra điểm chạm có nằm trong vùng cắt không
    private boolean containsPoint(float x, float y) {
        // Khởi tạo mảng điểm với tọa độ x và y
        float[] points = new float[]{x, y};
        // Uses invertedMatrix from the last onDraw; the edges of clipRect count as inside.
        invertedMatrix.mapPoints(points);

        // Kiểm tra toạ độ không nằm ngoài biên
        return !(points[0] < (float) clipRect.left || points[0] > (float) clipRect.right || points[1] < (float) clipRect.top || points[1] > (float) clipRect.bottom);
    }

    // Giải phóng bộ nhớ
    public void recycleBitmaps() {
        // resultBitmap and the constructor inputs are not passed to the recycler.
        BitmapRecycler.recycle(eraseBitmap);
        BitmapRecycler.recycle(maskBitmap);
        BitmapRecycler.recycle(backgroundBitmap);
        BitmapRecycler.recycle(overlayBitmap);
    }

    public Bitmap getForegroundBitmap() {
        return foregroundBitmap;
    }
    public Bitmap getBackgroundBitmap() {
        return backgroundBitmap;
    }

    // Tải nền
    private void loadSource(Bitmap bitmap) {
        Rect sourceRect = new Rect(0, 0, sourceBitmap.getWidth(), sourceBitmap.getHeight()); // Hình chữ nhật nguồn
        // Fits the background to the source layer's size. sourceCopy keeps the unblurred image for
        // setBlur.
        Matrix pickMat = BitmapMatrix.createMatrix(sourceRect, bitmap); // Tạo ma trận
        backgroundMatrix.set(pickMat); // Đặt ma trận cho nền
        sourceCopy = Bitmap.createBitmap(bitmap); // Sao chép ảnh nguồn
        backgroundBitmap = blurBitmap(sourceCopy, blurRadius); // Mờ ảnh
    }

    // Tạo các lớp
    private void createLayers() {

        // All four layers share sourceBitmap's size and config, so they line up pixel for pixel in
        // onDraw.
        resultBitmap = Bitmap.createBitmap(sourceBitmap.getWidth(), sourceBitmap.getHeight(), sourceBitmap.getConfig()); // Bitmap kết quả
        eraseBitmap = Bitmap.createBitmap(sourceBitmap.getWidth(), sourceBitmap.getHeight(), sourceBitmap.getConfig()); // Bitmap xóa
        maskBitmap = Bitmap.createBitmap(sourceBitmap.getWidth(), sourceBitmap.getHeight(), sourceBitmap.getConfig()); // Bitmap mask
        overlayBitmap = Bitmap.createBitmap(sourceBitmap.getWidth(), sourceBitmap.getHeight(), sourceBitmap.getConfig()); // Bitmap lớp phủ

        overlayCanvas = new Canvas(overlayBitmap); // Khởi tạo canvas cho lớp phủ
        resultCanvas = new Canvas(resultBitmap); // Khởi tạo canvas cho kết quả
        maskCanvas = new Canvas(eraseBitmap); // Khởi tạo canvas cho bitmap xóa
        foregroundCanvas = new Canvas(maskBitmap); // Khởi tạo canvas cho foreground
    }
}

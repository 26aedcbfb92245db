package com.garreza.picshop.feature.collage;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.NinePatchDrawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.core.view.GestureDetectorCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import com.garreza.picshop.util.AppUtils;
import com.garreza.picshop.widgets.colorpicker.ColorListPicker;
import com.photo.frame.collageFunction.helper.Parameter;
import sticker.EditorCallback;
import sticker.PopupPanel;
import effects.BitmapUtils;
import grid.CellData;
import grid.CellItem;
import grid.CellShape;
import grid.CollageGroup;
import layers.CanvasLayer;
import menus.CollageMenuFragment;
import metrics.ViewMetrics;
import y0.EditorConfig;
import pickers.ImagePickerHelper;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("NewApi")
public class CollageArtActivity extends FragmentActivity implements EditorCallback, View.OnClickListener {
    /**
     * Static, so the lock is shared by every instance of this activity.
     */
    public static boolean isGridLocked = false;
    public Bitmap backgroundBitmap;
    public ViewGroup rootLayout;
    public CollageMenuFragment collageMenuFragment;
    public Button okButton;
    public int screenHeight;
    public Button closeButton;
    public FrameLayout fragmentContainer;
    public ColorListPicker colorPicker;
    public FrameLayout stickerFrame;
    public LinearLayout toolbarLayout;
    public CanvasLayer canvasLayer;
    public RelativeLayout mainLayout;
    public NinePatchDrawable gridBorderDrawable;
    public Button menuButton;
    public Parameter[] parameters;
    public EditorConfig editorConfig;
    public RecyclerView toolRecycler;
    public SeekBar seekBarBorder;
    public FrameLayout bottomContainer;
    public SeekBar seekBarCorner;
    public View headerView;
    public RelativeLayout shaderLayout;
    public View footerView;
    public View overlayView;
    public SeekBar seekBarPadding;
    public Animation fadeInAnimation;
    public TextView titleText;
    public Animation fadeOutAnimation;
    public ImageView previewImage;
    public Animation slideAnimation;
    public SeekBar seekBarRadius;
    public boolean isEdited;
    public ImagePickerHelper imagePicker;
    public PopupPanel popupPanel;
    public Button[] tabButtons;
    public Bitmap[] bitmaps;
    public float topOffset;
    public float bottomOffset;
    public ViewFlipper viewFlipper;
    public CollageAdapter collageAdapter;
    public int screenWidth;
    public RecyclerView colorRecycler;
    public CollageView collageView;
    public AlertDialog alertDialog;
    public LinearLayout bottomBar;
    public int selectedPosition;
    public int lastPosition;
    public int currentIndex;
    public int selectedIndex = -1;
    public ArrayList<CollageCell> cellViews = new ArrayList<>();
    public boolean hasChanges = false;
    public Paint paint = new Paint();
    public int maxCount = 11;
    public Activity activity = this;
    public FragmentActivity fragmentActivity = this;
    public boolean isLocked = false;
    public Bitmap sourceBitmap = null;
    public Bitmap cachedBitmap = null;
    public Context appContext = this;
    public boolean isFreeMode = false;
    public boolean isCropping = false;
    public SeekBar.OnSeekBarChangeListener seekBarListener = new SeekBarChangeListener();
    public float widthScale = 1.0F;
    public float heightScale = 1.0F;
    public boolean isDirty = false;
    public int stickerContainerId = beauty.picshop.sweet.face.camera.R.id.sticker_grid_fragment_container;
    public int textContainerId = beauty.picshop.sweet.face.camera.R.id.collage_text_view_fragment_container;
    public int selectedCell = -1;

    /**
     * Draws the current layout group and routes touches to pieces and grid handles. layoutIndex
     * must index layoutGroups and, when it is present, cellDataList.
     */
    public class CollageView extends View {
        public Bitmap overlayBitmap;
        public RectF overlayRect;
        public float lastTouchX;
        public float handleTouchX;
        public float lastTouchY;
        public float handleTouchY;
        public int offsetX;
        public int offsetY;
        public boolean isInitialized;
        public Bitmap patternBitmap;
        public int previousSelected;
        public BitmapUtils bitmapUtils;
        public float[] pieceCenter;
        public CellShape cellShape;
        public int drawState = 5;
        public float minScale = 0.1F;
        public RectF topRect = new RectF();
        public int mirrorIndex;
        public int baseValue;
        public int extraMode;
        public int mirrorTotal;
        public int backgroundMode;
        public RectF backgroundRect;
        public Rect patternSrcRect;
        public Paint selectionPaint;
        public RectF bottomRect;
        public int repeatCount;
        public float frameWidth;
        public float frameHeight;
        public RectF[] repeatRects;
        public float scaleValue;
        public int layoutIndex;
        public RectF borderRect;
        public float startDistance;
        public Matrix screenMatrix;
        public boolean isRotating;
        public boolean isActionTouched;
        public RectF leftRect;
        public Paint circleStrokePaint;
        public ArrayList<CellData> cellDataList;
        public int activePointerId;
        public Matrix arrowMatrix;
        public boolean isSnapped;
        public float spacing;
        public Paint bitmapPaint;
        public Paint backgroundPaint;
        public Paint handlePaint;
        public Paint borderPaint;
        public float handleRadius;
        public RectF rightRect;
        public int selectedPiece;
        public List<CollageGroup> layoutGroups;
        public Matrix viewMatrix;
        public ArrayList<Float> scaleFactors;
        public float startAngle;
        public float[] matrixValues;
        public int collageMode;
        public float widthRatio;
        public float heightRatio;
        public PointF lastScalePoint;
        public int viewWidth;
        public int viewHeight;
        public Paint linePaint;
        public RectF tempRect;
        public GestureDetectorCompat gestureDetector;
        public ScaleGestureDetector scaleDetector;
        public Bitmap arrowBitmap;

        public class CollageGestureListener extends GestureDetector.SimpleOnGestureListener {
            @Override
            public boolean onDoubleTap(MotionEvent event) {
                // A double tap calls zoomAt with false and a single tap-up calls it with true;
                // both are skipped while the action handle is pressed. The adjust step runs only
                // when layoutIndex is not negative; otherwise false leaves the event unconsumed.
                if (!isActionTouched) {
                    CollageView.zoomAt(CollageArtActivity.this.collageView, event.getX(), event.getY(), false);
                }
                CollageView view = CollageArtActivity.this.collageView;
                if (view.layoutIndex < 0) {
                    return false;
                }
                CollageView.applyAdjust(view, 1);
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent event) {
                // Consumed without action; single taps are handled in onSingleTapUp.
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent event) {
                if (!isActionTouched) {
                    CollageView.zoomAt(CollageArtActivity.this.collageView, event.getX(), event.getY(), true);
                }
                return true;
            }
        }

        // Indices past the midpoint are mirrored back before scaling.
        public int mapIndex(int index) {
            // With mirrorIndex 5, mirrorTotal 10 and baseValue 3, index 7 maps to 3 + 3 * 2 = 9
            // and index 2 maps to 3 + 2 * 2 = 7.
            int mirrored = index >= mirrorIndex ? mirrorTotal - index : index;
            return baseValue + Math.round(mirrored * 2);
        }

        public final void computeOffsets() {
            PointF scale = computeScale();
            CollageArtActivity activity = CollageArtActivity.this;
            int width = activity.screenWidth;
            // This centres the scaled frame horizontally, and vertically within the band between
            // topOffset and screenHeight - bottomOffset. Both extents use screenWidth as the base.
            // With width 1080 and scale.x 0.9, offsetX = (1080 - 972) / 2 = 54. With topOffset
            // 100, screenHeight 1920, bottomOffset 200 and scale.y 1.0, offsetY = 100 + (1720 -
            // 1080) / 2 = 420.
            offsetX = (int) ((width - scale.x * width) / 2.0F);
            offsetY = (int) (activity.topOffset + (activity.screenHeight - activity.bottomOffset - scale.y * width) / 2.0F);
        }

        /**
         * Returns a shrink factor. In absolute form it is 1 - value / 200, so 40 gives 0.8. In
         * relative form, amount = value * 2 * factor / 500 and the result is 1 - amount / (width +
         * amount). With value 10, factor 250 and width 1080, amount is 10 and the result is about
         * 0.9908.
         */
        public float computeSpacingScale(int index, float value, boolean relative) {
            if (!relative) {
                return 1.0F - value / 200.0F;
            }
            float amount = value * 2.0F * (scaleFactors.get(index).floatValue() / 500.0F);
            int width = CollageArtActivity.this.screenWidth;
            return (width - width * amount / (width + amount)) / width;
        }

        /**
         * Every mode change reapplies the display matrix so the view follows the new mode at once.
         */
        public final void setMode(int mode) {
            collageMode = mode;
            applyMode();
            CollageArtActivity activity = CollageArtActivity.this;
            activity.applyMatrix(activity.getDisplayMatrix());
        }

        /**
         * Cycles through modes 0 → 1 → 2 → 0. Entering mode 2 also resets the current piece, after
         * the matrix has been reapplied.
         */
        public void cycleMode() {
            int mode = collageMode;
            if (mode == 0) {
                setMode(1);
            } else if (mode == 1) {
                setMode(2);
                resetCurrentPiece();
            } else {
                setMode(0);
            }
        }

        @Override
        public void onDraw(Canvas canvas) {
            // Only drawState 5, the initial value, draws; any other state draws nothing.
            if (drawState == 5) {
                int width = getWidth();
                int height = getHeight();
                float widthF = width;
                this.frameWidth = widthRatio * widthF / 4.0F;
                frameHeight = heightRatio * widthF / 4.0F;
                canvas.save();
                if (backgroundMode == 2) {
                    float frame = this.frameWidth;
                    int count = repeatCount;
                    // Repeat frames are inset in equal steps of frameWidth / (count + 1). With
                    // width 1000, widthRatio 1 and repeatCount 4, frameWidth is 250 and stepX is
                    // 50, so the frames sit 50, 100, 150 and 200 px in from each side.
                    float stepX = frame / (count + 1);
                    float stepY = frameHeight / (count + 1);
                    int next;
                    for (int i = 0; i < repeatCount; i = next) {
                        next = i + 1;
                        RectF rect = repeatRects[i];
                        int left = offsetX;
                        float inset = next;
                        float insetX = inset * stepX;
                        int top = this.offsetY;
                        float insetY = inset * stepY;
                        rect.set(left + insetX, top + insetY, left + widthRatio * widthF - insetX, top + heightRatio * widthF - insetY);
                    }
                }
                RectF border = borderRect;
                int left = offsetX;
                int top = this.offsetY;
                border.set(left, top, left + widthRatio * widthF, top + heightRatio * widthF);
                canvas.drawPaint(backgroundPaint);
                if (backgroundMode == 0) {
                    canvas.drawRect(borderRect, borderPaint);
                }
                Bitmap pattern = this.patternBitmap;
                if (pattern != null && !pattern.isRecycled()) {
                    int mode = backgroundMode;
                    if (mode == 1 || mode == 2) {
                        backgroundRect.set(borderRect);
                        canvas.drawBitmap(this.patternBitmap, patternSrcRect, backgroundRect, bitmapPaint);
                        if (backgroundMode == 2) {
                            for (int i = 0; i < repeatCount; i++) {
                                canvas.drawBitmap(this.patternBitmap, patternSrcRect, repeatRects[i], bitmapPaint);
                            }
                        }
                    }
                }
                if (!CollageArtActivity.this.isFreeMode) {
                    canvas.setMatrix(viewMatrix);
                }
                int saveLayer;
                if (!CollageArtActivity.this.isFreeMode) {
                    float margin = ViewMetrics.sideMargin;
                    // 31 is Canvas.ALL_SAVE_FLAG. The layer spans the view height and reaches
                    // sideMargin past both side edges. Content outside these bounds is clipped.
                    saveLayer = canvas.saveLayer(-margin, 0.0F, margin + widthF, height, null, 31);
                } else {
                    saveLayer = 0;
                }
                for (int i = 0; i < layoutGroups.get(layoutIndex).pieces.length; i++) {
                    boolean selected = i == layoutGroups.get(layoutIndex).getSelectedIndex();
                    if (CollageArtActivity.this.isFreeMode) {
                        layoutGroups.get(layoutIndex).pieces[i].drawFree(canvas, width, height, i == selectedPiece, isSnapped);
                    } else {
                        layoutGroups.get(layoutIndex).pieces[i].draw(canvas, width, height, saveLayer, selected, false, layoutGroups.get(layoutIndex).pieces.length == 1);
                    }
                }
                if (!CollageArtActivity.this.isFreeMode && selectedPiece >= 0 && layoutGroups.get(0).pieces.length > 1) {
                    canvas.drawRect(layoutGroups.get(layoutIndex).pieces[selectedPiece].bounds, selectionPaint);
                }
                // The overlay goes above the pieces but below the masking bands.
                Bitmap bitmap = overlayBitmap;
                if (bitmap != null && !bitmap.isRecycled()) {
                    canvas.drawBitmap(overlayBitmap, null, overlayRect, bitmapPaint);
                }
                if (CollageArtActivity.this.isFreeMode) {
                    // Mask everything outside the collage bounds.
                    canvas.restore();
                    topRect.set(0.0F, 0.0F, canvas.getWidth(), borderRect.top);
                    RectF left1 = leftRect;
                    RectF bounds = borderRect;
                    left1.set(0.0F, bounds.top, bounds.left, bounds.bottom);
                    RectF right = this.rightRect;
                    RectF bounds2 = borderRect;
                    right.set(bounds2.right, bounds2.top, canvas.getWidth(), borderRect.bottom);
                    bottomRect.set(0.0F, borderRect.bottom, canvas.getWidth(), canvas.getHeight());
                    canvas.drawRect(topRect, backgroundPaint);
                    canvas.drawRect(leftRect, backgroundPaint);
                    canvas.drawRect(this.rightRect, backgroundPaint);
                    canvas.drawRect(bottomRect, backgroundPaint);
                } else {
                    float rectLeft;
                    float rectTop;
                    // Background is painted over the letterbox bands so piece content beyond the
                    // frame is hidden. When offsetX is 0 the top and bottom bands are painted;
                    // when offsetY is 0 the left and right ones are. The bands are drawn with
                    // screenMatrix, not the zoomed viewMatrix.
                    if (offsetX == 0) {
                        canvas.restore();
                        canvas.setMatrix(screenMatrix);
                        canvas.drawRect(0.0F, 0.0F, viewWidth, this.offsetY, backgroundPaint);
                        rectLeft = offsetX;
                        rectTop = this.offsetY + widthF * heightRatio;
                        canvas.drawRect(rectLeft, rectTop, viewWidth, viewHeight, backgroundPaint);
                    } else {
                        int currentOffsetY = this.offsetY;
                        canvas.restore();
                        if (currentOffsetY == 0) {
                            canvas.setMatrix(screenMatrix);
                            canvas.drawRect(0.0F, 0.0F, offsetX, viewHeight, backgroundPaint);
                            rectLeft = offsetX + widthF * widthRatio;
                            rectTop = this.offsetY;
                            canvas.drawRect(rectLeft, rectTop, viewWidth, viewHeight, backgroundPaint);
                        }
                    }
                }
                if (!CollageArtActivity.this.isFreeMode) {
                    ArrayList<CellData> list = cellDataList;
                    if (list != null && list.get(layoutIndex).showHandles) {
                        // Draw the drag handles on the grid lines.
                        canvas.setMatrix(viewMatrix);
                        // Handle positions are grid-local, so the canvas is zoomed first and then
                        // shifted by the frame offset. The touch code maps back into the same
                        // space.
                        canvas.translate(offsetX, this.offsetY);
                        ArrayList<CellItem> handles = cellDataList.get(layoutIndex).handles;
                        if (handles != null && !handles.isEmpty()) {
                            for (int i = 0; i < handles.size(); i++) {
                                if (!handles.get(i).isHidden) {
                                    // -1 is opaque white; the selected handle takes the highlight
                                    // colour instead.
                                    handlePaint.setColor(-1);
                                    if (cellDataList.get(layoutIndex).selectedHandle == i) {
                                        handlePaint.setColor(ContextCompat.getColor(CollageArtActivity.this.appContext,
                                                beauty.picshop.sweet.face.camera.R.color.collage_double_arrow_selected));
                                    }
                                    canvas.drawCircle(handles.get(i).position.x, handles.get(i).position.y, handleRadius, handlePaint);
                                    canvas.drawCircle(handles.get(i).position.x, handles.get(i).position.y, handleRadius, circleStrokePaint);
                                    arrowMatrix.reset();
                                    arrowMatrix.postTranslate(handles.get(i).position.x - arrowBitmap.getWidth() / 2,
                                            handles.get(i).position.y - arrowBitmap.getHeight() / 2);
                                    // 57.29577951308232 is 180/π and turns the arctangent from
                                    // radians into degrees. The arrow is turned by the negated
                                    // angle of 1/slope, so a slope of 1 gives -45°. A slope of
                                    // zero makes the quotient infinite, atan returns 90°, and the
                                    // arrow is turned -90°.
                                    arrowMatrix.postRotate(-(float) (Math.atan(1.0F / handles.get(i).slope) * 57.29577951308232),
                                            handles.get(i).position.x, handles.get(i).position.y);
                                    canvas.drawBitmap(arrowBitmap, arrowMatrix, handlePaint);
                                }
                            }
                        }
                    }
                }
            }
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            // Both detectors see every event before the manual handling below, and in free mode
            // the rotate detector does too.
            scaleDetector.onTouchEvent(event);
            gestureDetector.onTouchEvent(event);
            CollageArtActivity activity = CollageArtActivity.this;
            if (activity.isFreeMode) {
                CollageArtActivity.getRotateDetector(activity).onTouchEvent(event);
            }
            int action = event.getAction();
            // This equals getActionMasked(): the low byte carries the action and the next byte the
            // pointer index.
            int actionMasked = action & 0xff;
            int index = 0;
            if (actionMasked != MotionEvent.ACTION_DOWN) {
                if (actionMasked != MotionEvent.ACTION_UP) {
                    if (actionMasked != MotionEvent.ACTION_MOVE) {
                        if (actionMasked != MotionEvent.ACTION_CANCEL) {
                            if (actionMasked == MotionEvent.ACTION_POINTER_UP) {
                                startDistance = 0.0F;
                                // Bits 8–15 of the action hold the index of the pointer that
                                // lifted. If it was the tracked pointer, tracking moves to another
                                // finger: index 1 when pointer 0 lifted, otherwise index 0.
                                // lastTouch is reset so the piece does not jump.
                                int pointerIndex = (action & 0xff00) >> 8;
                                if (event.getPointerId(pointerIndex) == activePointerId) {
                                    if (pointerIndex == 0) {
                                        index = 1;
                                    }
                                    lastTouchX = event.getX(index);
                                    lastTouchY = event.getY(index);
                                    activePointerId = event.getPointerId(index);
                                }
                            }
                        } else {
                            activePointerId = -1;
                            isRotating = false;
                            isActionTouched = false;
                        }
                    } else if (!isActionTouched) {
                        int pointerIndex = event.findPointerIndex(activePointerId);
                        float x = event.getX(pointerIndex);
                        float y = event.getY(pointerIndex);
                        if (!CollageArtActivity.this.isFreeMode) {
                            ArrayList<CellData> list = cellDataList;
                            if (list != null && !list.isEmpty() && cellDataList.get(layoutIndex).showHandles
                                    && cellDataList.get(layoutIndex).selectedHandle >= 0) {
                                ArrayList<CellData> list1 = cellDataList;
                                if (list1 != null && !list1.isEmpty()) {
                                    if (cellDataList.get(layoutIndex).selectedHandle >= 0) {
                                        // Move the grabbed handle and rebuild the piece outlines.
                                        viewMatrix.getValues(matrixValues);
                                        // The handle moves by the change since the last event, in
                                        // offset-relative screen coordinates. handleTouchX/Y then
                                        // advance to the current point.
                                        cellDataList.get(layoutIndex).moveSelectedHandle(x - handleTouchX - offsetX, y - handleTouchY - this.offsetY);
                                        handleTouchX = x - offsetX;
                                        handleTouchY = y - this.offsetY;
                                        cellDataList.get(layoutIndex).applyHandles();
                                        for (; index < layoutGroups.get(layoutIndex).pieces.length; index++) {
                                            layoutGroups.get(layoutIndex).pieces[index].updatePath(layoutGroups.get(layoutIndex).pieces[index].points, CollageArtActivity.isGridLocked);
                                            applySpacing(layoutIndex, spacing, true);
                                        }
                                        invalidate();
                                    }
                                    // Returning here keeps a handle drag from also dragging or
                                    // selecting a piece.
                                    return true;
                                }
                            }
                        }
                        // A drag that began outside any piece keeps hit-testing, so sliding onto a
                        // piece picks it up.
                        if (selectedPiece < 0) {
                            findTouchedCell(x, y, false);
                        }
                        if (selectedPiece >= 0) {
                            if (CollageArtActivity.this.isFreeMode && isRotating) {
                                float[] center = layoutGroups.get(layoutIndex).pieces[selectedPiece].getCenter();
                                pieceCenter = center;
                                float angle = -AppUtils.getAngle(x, y, center[0], center[1]);
                                float rotation = getRotationDegrees(layoutGroups.get(layoutIndex).pieces[selectedPiece].matrix);
                                // A piece resting exactly on 0, ±90 or 180 degrees stays put until
                                // the finger has turned at least 4 degrees from startAngle. A
                                // snapped piece therefore needs a deliberate pull to leave the
                                // right angle.
                                if (rotation != 0.0F && rotation != 90.0F && rotation != 180.0F && rotation != -180.0F && rotation != -90.0F
                                        || !(Math.abs(startAngle - angle) < 4.0F)) {
                                    // Snap to right angles within 4 degrees.
                                    float target;
                                    // Each test checks whether this turn would bring the piece
                                    // within 4 degrees of a right angle. On a hit, angle is
                                    // rewritten from the target so the applied rotation lands on
                                    // it, and isSnapped is passed on to drawFree.
                                    if (Math.abs(rotation - startAngle + angle) < 4.0F) {
                                        target = startAngle;
                                        angle = target - rotation;
                                        isSnapped = true;
                                    } else if (Math.abs(90.0F - (rotation - startAngle + angle)) < 4.0F) {
                                        target = startAngle + 90.0F;
                                        angle = target - rotation;
                                        isSnapped = true;
                                    } else if (Math.abs(180.0F - (rotation - startAngle + angle)) < 4.0F) {
                                        target = startAngle + 180.0F;
                                        angle = target - rotation;
                                        isSnapped = true;
                                    } else if (Math.abs(-180.0F - (rotation - startAngle + angle)) < 4.0F) {
                                        target = startAngle + -180.0F;
                                        angle = target - rotation;
                                        isSnapped = true;
                                    } else if (!(Math.abs(-90.0F - (rotation - startAngle + angle)) < 4.0F)) {
                                        isSnapped = false;
                                    } else {
                                        target = startAngle + -90.0F;
                                        angle = target - rotation;
                                        isSnapped = true;
                                    }
                                    layoutGroups.get(layoutIndex).pieces[selectedPiece].rotate(startAngle - angle);
                                    // startAngle follows the finger, so the next move rotates only
                                    // by the new increment.
                                    startAngle = angle;
                                } else {
                                    isSnapped = true;
                                }
                                float[] centerNow = pieceCenter;
                                float distance = (float) Math.sqrt((x - centerNow[0]) * (x - centerNow[0])
                                        + (y - centerNow[1]) * (y - centerNow[1]));
                                PointF lastPoint = lastScalePoint;
                                float lastX = lastPoint.x;
                                float[] centerLast = pieceCenter;
                                float dxSquared = (lastX - centerLast[0]) * (lastX - centerLast[0]);
                                float lastY = lastPoint.y;
                                // The scale is the ratio of the finger's current distance from the
                                // piece centre to its last recorded distance. For example, 150 px
                                // against 100 px gives 1.5.
                                float scaleRatio = distance / (float) Math.sqrt(dxSquared + (lastY - centerLast[1]) * (lastY - centerLast[1]));
                                float currentScale = layoutGroups.get(layoutIndex).pieces[selectedPiece].getScale();
                                float limit = minScale;
                                // Below minScale a piece may only grow. lastScalePoint moves only
                                // when a scale is applied, so a refused shrink keeps measuring
                                // from the same base point.
                                if (currentScale >= limit || currentScale < limit && scaleRatio > 1.0F) {
                                    layoutGroups.get(layoutIndex).pieces[selectedPiece].scale(scaleRatio, scaleRatio);
                                    lastScalePoint.set(x, y);
                                }
                            } else {
                                // A plain drag moves the piece by the change since the last event,
                                // with isGridLocked passed on.
                                layoutGroups.get(layoutIndex).pieces[selectedPiece].translate(x - lastTouchX, y - lastTouchY, CollageArtActivity.isGridLocked);
                                lastTouchX = x;
                                lastTouchY = y;
                            }
                            invalidate();
                        }
                    }
                } else {
                    if (!CollageArtActivity.this.isFreeMode) {
                        ArrayList<CellData> list = cellDataList;
                        if (list != null && !list.isEmpty() && cellDataList.get(layoutIndex).showHandles
                                && cellDataList.get(layoutIndex).selectedHandle >= 0) {
                            // On lift the handle positions are applied once more and the selection
                            // is cleared, so the next down must grab a handle again.
                            cellDataList.get(layoutIndex).applyHandles();
                            for (int i = 0; i < layoutGroups.get(layoutIndex).pieces.length; i++) {
                                layoutGroups.get(layoutIndex).pieces[i].updatePath(layoutGroups.get(layoutIndex).pieces[i].points, CollageArtActivity.isGridLocked);
                                applySpacing(layoutIndex, spacing, true);
                            }
                            cellDataList.get(layoutIndex).selectedHandle = -1;
                        }
                    }
                    isSnapped = false;
                    activePointerId = -1;
                    // Only a press that started on the action handle reports completion. CANCEL
                    // clears the same flags without reporting and without committing handles.
                    if (isActionTouched) {
                        CollageArtActivity.this.onPieceActionFinished();
                    }
                    isRotating = false;
                    isActionTouched = false;
                    invalidate();
                }
            } else {
                // previousSelected keeps the selection from before this touch. In free mode with a
                // piece selected, the down decides between rotating, the action handle and
                // dragging; otherwise the touched cell is looked up.
                previousSelected = selectedPiece;
                float x = event.getX();
                float y = event.getY();
                lastTouchX = x;
                lastTouchY = y;
                isSnapped = false;
                activePointerId = event.getPointerId(0);
                if (CollageArtActivity.this.isFreeMode && selectedPiece >= 0) {
                    lastScalePoint.set(x, y);
                    float[] center = layoutGroups.get(layoutIndex).pieces[selectedPiece].getCenter();
                    pieceCenter = center;
                    if (center != null) {
                        startAngle = -AppUtils.getAngle(x, y, center[0], center[1]);
                    }
                    isRotating = layoutGroups.get(layoutIndex).pieces[selectedPiece].isRotateHandleHit(x, y);
                    isActionTouched = layoutGroups.get(layoutIndex).pieces[selectedPiece].isActionHandleHit(x, y);
                } else {
                    findTouchedCell(x, y, false);
                }
                if (!CollageArtActivity.this.isFreeMode) {
                    ArrayList<CellData> list = cellDataList;
                    if (list != null && !list.isEmpty() && cellDataList.get(layoutIndex).showHandles) {
                        // Map the touch into grid coordinates to find a grabbed handle.
                        viewMatrix.getValues(matrixValues);
                        float[] values = matrixValues;
                        float scale = values[0];
                        float translateX = values[2];
                        float translateY = values[5];
                        int left = offsetX;
                        handleTouchX = x - left;
                        int top = this.offsetY;
                        handleTouchY = y - top;
                        // This inverts viewMatrix using only its X scale and translation entries
                        // (indices 0, 2 and 5). It holds only while the matrix is a uniform scale
                        // plus translation. The frame offset is then removed to reach the
                        // grid-local space the handles are drawn in.
                        float localX = (x - translateX) / scale - left;
                        float localY = (y - translateY) / scale - top;
                        cellDataList.get(layoutIndex).selectedHandle = -1;
                        for (; index < cellDataList.get(layoutIndex).handles.size(); index++) {
                            CellItem handle = cellDataList.get(layoutIndex).handles.get(index);
                            // The hit radius is twice the drawn radius, divided by the zoom so it
                            // stays the same size on screen. Later handles override earlier ones,
                            // so where handles overlap the highest index wins.
                            if (handle.contains(localX, localY, handleRadius * 2.0F / scale) && !handle.isHidden) {
                                cellDataList.get(layoutIndex).selectedHandle = index;
                            }
                        }
                        if (cellDataList.get(layoutIndex).selectedHandle >= 0) {
                            onHandleSelected();
                        }
                        // While handles are shown, a down returns here and skips applyMatrix at
                        // the end.
                        return true;
                    }
                }
            }
            CollageArtActivity owner = CollageArtActivity.this;
            owner.applyMatrix(owner.getDisplayMatrix());
            return true;
        }

        public void buildSelectors(int width, int height) {
            if (cellDataList == null) {
                cellDataList = new ArrayList<>();
            }
            // Clearing first makes repeated calls rebuild the list rather than append to it.
            cellDataList.clear();
            for (int i = 0; i < layoutGroups.size(); i++) {
                CollageGroup group = layoutGroups.get(i);
                ArrayList pointLists = new ArrayList<>();
                for (int j = 0; j < group.pieces.length; j++) {
                    pointLists.add(new ArrayList());
                    for (PointF point : group.pieces[j].points) {
                        ((ArrayList) pointLists.get(j)).add(point);
                    }
                }
                // There is one CellData per layout group, in the same order, so
                // cellDataList.get(layoutIndex) matches layoutGroups.get(layoutIndex). The point
                // lists hold the pieces' own PointF objects, not copies.
                CellData cellData = new CellData(CollageArtActivity.this, pointLists, width, height, layoutGroups.get(i).ratio);
                cellData.init();
                // Spacing is half the group's scale factor, so 40 gives 20.
                cellData.spacing = scaleFactors.get(i).floatValue() / 2.0F;
                cellDataList.add(cellData);
            }
        }
    }
}

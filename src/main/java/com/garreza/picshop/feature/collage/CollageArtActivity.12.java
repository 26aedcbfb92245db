package com.garreza.picshop.feature.collage;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.NinePatchDrawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import beauty.picshop.sweet.face.camera.R;
import collagelayout.CollageCell;
import collagelayout.CollageGroup;
import com.garreza.picshop.util.AppUtils;
import com.garreza.picshop.widgets.colorpicker.ColorListPicker;
import sweet.face.mvp.task.delegate.DecorateView;
import com.photo.frame.collageFunction.helper.Parameter;
import com.photo.frame.collageFunction.textsticker.BaseData;
import sticker.EditorCallback;
import sticker.PopupPanel;
import sticker.StickerView;
import effect.BitmapUtils;
import frame.FrameSettings;
import gesture.CanvasLayer;
import menu.CollageMenuFragment;
import y0.EditorConfig;
import picker.ImagePickerHelper;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("NewApi")
public class CollageArtActivity extends FragmentActivity implements EditorCallback, View.OnClickListener {
    public static int[][] collageDrawableIds;
    public Bitmap mBackgroundBitmap;
    public ViewGroup bottomBar;
    public Bitmap mBackgroundBmpTemp;
    public CollageMenuFragment collageMenuFragment;
    public Button actionButton;
    public ColorListPicker colorListPicker;
    public NinePatchDrawable ninePatchDrawable;
    public Parameter[] parameters;
    public ImagePickerHelper imagePicker;
    public Button[] toolButtons;
    public SeekBar blurSeekBar;
    public SeekBar opacitySeekBar;
    public StickerView currentSticker;
    public FrameLayout contentFrame;
    public SeekBar blurCascadeSeekBar;
    public StickerView lastSticker;
    public View toolbarView;
    public View panelView;
    public SeekBar roundSeekBar;
    public SeekBar paddingSeekBar;
    public SeekBar sizeSeekBar;
    public TextView mExitView;
    public ImageView previewImageView;
    public SeekBar borderSeekBar;
    public EditorConfig mCollageData;
    public PopupPanel popupPanel;
    public FrameLayout stickerFrame;
    public Bitmap[] bitmapArray;
    public float displayScale;
    public int selectedIndex2;
    public CollageAdapter mCollageAdapter;
    public RecyclerView recyclerView;
    public CollageView collageView;
    public AlertDialog mAlertDialog;
    public LinearLayout mBottomLayout;
    public LinearLayout toolLayout;
    public int viewWidth;
    public int viewHeight;
    public int selectedLayoutIndex;
    public int selectedPosition = -1;
    public ArrayList<CollageCellView> mCollageCellViews = new ArrayList<>();
    public boolean isSaved = false;
    public Paint paint = new Paint();
    public int maxCount = 11;
    public Bitmap tempBitmap = null;
    public Bitmap resultBitmap = null;
    public Context appContext = this;
    public DialogInterface.OnClickListener dialogClickListener = new ConfirmExitListener();
    public boolean isExporting = false;
    public float zoomScale = 1.0F;
    public float mScale = 1.0F;
    public boolean isChanged = false;
    public boolean isDragging = false;
    public int lastSelectedIndex = -1;

    public class CollageView extends View {
        public float lastTouchX;
        public float lastTouchY;
        public float startSpacing;
        public int borderColor;
        public boolean isAnimating;
        public Bitmap fillBitmap;
        public int lastMode;
        public BitmapUtils effectRenderer;
        public CollageCell activeCell2;
        public Matrix drawMatrix;
        public int cornerCount = 5;
        public float borderRatio = 0.1F;
        public RectF boundsRect = new RectF();
        public int paddingValue;
        public int animStep;
        public int animFrames;
        public int cellCount;
        public int mode;
        public RectF borderRect;
        public float cornerRadius;
        public RectF[] cellRects;
        public float baseScale;
        public int activeCell;
        public RectF borderRect2;
        public float cropOffset;
        public int cropLeft;
        public Matrix clipMatrix;
        public boolean isLocked;
        public float lastDistance;
        public float[] matrixValues;
        public boolean hasSavedState;
        public Rect bounds2;
        public int activeIndex2;
        public List<CollageGroup> layouts;
        public Matrix animMatrix;
        public long lastFrameTime;
        public int collageMode;
        public Paint paint;
        public ScaleGestureDetector scaleDetector;
        public Bitmap cachedBitmap;

        /**
         * isExporting selects the mode: tap-to-bring-to-front, or tap-to-select and swap.
         */
        public final void touchCell(float x, float y, boolean singleTap) {
            if (CollageArtActivity.this.isExporting) {
                swapCellByTouch(x, y, singleTap);
            } else {
                selectCellByTouch(x, y, singleTap);
            }
        }

        /**
         * Select mode. The loop has no break, so when hit rects overlap the highest matching index
         * wins. If no cell is hit, activeIndex2 keeps its old value.
         */
        public final void selectCellByTouch(float x, float y, boolean singleTap) {
            int oldHoveredCellIndex = this.activeIndex2;

            // Find which cell the finger touched.
            for (int cellIndex = 0; cellIndex < layouts.get(activeCell).cells.length; cellIndex++) {
                if (layouts.get(activeCell).cells[cellIndex].hitRect
                        .contains((int) x, (int) y)) {
                    this.activeIndex2 = cellIndex;
                }
            }

            // Rearrange flow: first tap = select, second tap = drop into the hovered cell.
            if (CollageArtActivity.this.isDragging) {
                final int newHoveredCellIndex = this.activeIndex2;
                // A swap needs two different, valid indices. Until that happens, isDragging stays
                // true and the next tap tries again.
                if (oldHoveredCellIndex != newHoveredCellIndex
                        && oldHoveredCellIndex > -1 && newHoveredCellIndex > -1) {
                    swapCells(newHoveredCellIndex, oldHoveredCellIndex);
                    CollageArtActivity.this.isDragging = false;
                }
            } else if (this.lastMode == this.activeIndex2 && singleTap) {
                // Same cell tapped again clears the selection.
                clearSelection();
            } else if (this.activeIndex2 >= 0
                    && layouts.get(0).cells.length > 0) {
                // Tapping a cell shows the action bar.
                CollageArtActivity.this.bottomBar.setVisibility(View.VISIBLE);
                // Tapping a cell always opens tool 10 with no action item.
                final int toolIndex = 10;
                final int actionItemId = -1;
                CollageArtActivity.this.openTool(toolIndex, actionItemId);
            }

            // Cache the active cell's current scale so the pinch gesture has a start value.
            if (this.activeIndex2 >= 0) {
                // matrixValues must already be allocated. Its first entry is used as the scale the
                // pinch starts from.
                layouts.get(activeCell).cells[this.activeIndex2].readScale(matrixValues);
                lastDistance = matrixValues[0];
            }
            postInvalidate();
        }

        /**
         * In this mode a tap moves the touched cell to the end of the arrays, so it is drawn last,
         * on top. Cells, bitmaps and parameters move together so the same index still refers to
         * one image. For example, with 4 cells, touching index 1 turns order [0,1,2,3] into
         * [0,2,3,1].
         */
        public final void swapCellByTouch(float x, float y, boolean singleTap) {
            final int length = layouts.get(activeCell).cells.length;
            final int expandedGroup = length - 1;

            // Hit-test from the last (top-most) cell down, like the drawing order.
            boolean touchedAnyCell = false;
            // Searches from the top-most cell down and stops at the first hit, so a cell under an
            // overlapping one never wins.
            for (int cellIndex = expandedGroup; cellIndex >= 0; cellIndex--) {
                if (layouts.get(activeCell).cells[cellIndex].containsPoint(x, y)) {
                    this.activeIndex2 = cellIndex;
                    touchedAnyCell = true;
                    break;
                }
            }

            int previousIndex = this.lastMode;
            int touchedIndex = this.activeIndex2;
            // Reads as (same cell and single tap) or no hit. A tap on empty space always clears
            // the selection.
            if (previousIndex == touchedIndex && singleTap || !touchedAnyCell) {
                clearSelection();
            } else if (touchedIndex >= 0 && touchedIndex < length) {
                // The touched cell, with its bitmap and parameter, is moved to the last index.
                CollageCell touchedCell = layouts.get(activeCell).cells[this.activeIndex2];
                CollageArtActivity activity = CollageArtActivity.this;
                Bitmap touchedBitmap = activity.bitmapArray[this.activeIndex2];
                Parameter touchedParameter = activity.parameters[this.activeIndex2];
                // Indices below the touched one keep their place. Each later index takes the next
                // one's entry, and the last slot gets the saved touched entries.
                for (int i = 0; i < length; i++) {
                    if (i >= this.activeIndex2) {
                        CollageCell[] targetCells = layouts.get(activeCell).cells;
                        if (i < expandedGroup) {
                            CollageCell[] sourceCells = layouts.get(activeCell).cells;
                            int next = i + 1;
                            targetCells[i] = sourceCells[next];
                            Bitmap[] bitmaps = CollageArtActivity.this.bitmapArray;
                            bitmaps[i] = bitmaps[next];
                            Parameter[] params = CollageArtActivity.this.parameters;
                            params[i] = params[next];
                        } else {
                            targetCells[i] = touchedCell;
                            CollageArtActivity.this.bitmapArray[i] = touchedBitmap;
                            CollageArtActivity.this.parameters[i] = touchedParameter;
                        }
                    }
                }

                // Keeps lastMode pointing at the same cell after the shift. With the example
                // above, a previous index of 1 becomes 3, index 3 becomes 2, and index 0 stays 0.
                if (this.lastMode == this.activeIndex2) {
                    this.lastMode = expandedGroup;
                } else if (this.lastMode > this.activeIndex2) {
                    this.lastMode = this.lastMode - 1;
                }
                // The touched cell now sits at the last index, so the selection follows it there.
                this.activeIndex2 = expandedGroup;

                if (expandedGroup >= 0 && layouts.get(0).cells.length > 0) {
                    CollageArtActivity.this.bottomBar.setVisibility(View.VISIBLE);
                    final int toolIndex = 10;
                    final int actionItemId = -1;
                    CollageArtActivity.this.openTool(toolIndex, actionItemId);
                }
            }

            // Cache the active cell's current scale so the pinch gesture has a start value.
            if (this.activeIndex2 >= 0) {
                layouts.get(activeCell).cells[this.activeIndex2].readScale(matrixValues);
                lastDistance = matrixValues[0];
            }
            postInvalidate();
        }

        /**
         * A collageMode of 2 forces the non-cascade path whatever the caller passed. Cascade sets
         * mode 2, otherwise mode 1.
         */
        public void applyBlur(int radius, boolean cascade) {
            if (CollageArtActivity.this.collageView.collageMode == 2) {
                cascade = false;
            }
            if (effectRenderer == null) {
                effectRenderer = new BitmapUtils();
            }

            if (cascade) {
                mode = 2;
                if (!CollageArtActivity.this.isExporting && collageMode != 2) {
                    CollageArtActivity.this.opacitySeekBar.setProgress(CollageArtActivity.this.opacitySeekBar.getMax());
                }
            } else {
                mode = 1;
            }
            // The else branch runs only when the picker bitmap is usable and radius is 0. In that
            // case the picked image is used unblurred and the blur level is set to 0. In every
            // other case a background is rendered, from bitmapArray[0] when the picker has no
            // usable bitmap.
            if (CollageArtActivity.this.imagePicker == null || CollageArtActivity.this.imagePicker.bitmap == null || CollageArtActivity.this.imagePicker.bitmap.isRecycled() || radius != 0) {
                if (CollageArtActivity.this.imagePicker == null || CollageArtActivity.this.imagePicker.bitmap == null || CollageArtActivity.this.imagePicker.bitmap.isRecycled()) {
                    fillBitmap = effectRenderer.createBackground(CollageArtActivity.this, CollageArtActivity.this.bitmapArray[0], radius);
                } else {
                    fillBitmap = effectRenderer.createBackground(CollageArtActivity.this, CollageArtActivity.this.imagePicker.bitmap, radius);
                }

                CollageArtActivity.setBlurLevel(CollageArtActivity.this, effectRenderer.getLevel());
            } else {
                fillBitmap = CollageArtActivity.this.imagePicker.bitmap;
                CollageArtActivity.setBlurLevel(CollageArtActivity.this, 0);
            }

            // The bounds are fitted to the new background's size, so they follow whichever bitmap
            // was chosen.
            if (fillBitmap != null) {
                fitRectTo(fillBitmap.getWidth(), fillBitmap.getHeight());
            }

            postInvalidate();
        }

        public class RotateListener implements CanvasLayer.LayerListener {
            @Override
            public void onRotate(CanvasLayer canvasLayer) {
                // cropOffset holds the gesture angle from the previous callback. Each call rotates
                // by the difference and then stores the new angle.
                if (activeIndex2 >= 0) {
                    float Rotate = canvasLayer.getAngle();
                    activeCell2 = layouts.get(activeCell).cells[activeIndex2];

                    float angle = getMatrixAngle(activeCell2.imageMatrix);
                    // Near an axis the rotation snaps and stays put.
                    if ((angle == 0.0f || angle == 90.0f || angle == 180.0f || angle == -180.0f || angle == -90.0f) && Math.abs(cropOffset - Rotate) < 4.0f) {
                        hasSavedState = true;
                        return;
                    }
                    // Each check below tests whether the result lands within 4 degrees of an axis
                    // angle and, if so, adjusts Rotate to land on it.
                    if (Math.abs((angle - cropOffset) + Rotate) < 4.0f) {
                        Rotate = cropOffset - angle;
                        hasSavedState = true;
                    }
                    if (Math.abs(90.0f - ((angle - cropOffset) + Rotate)) < 4.0f) {
                        Rotate = (cropOffset + 90.0f) - angle;
                        hasSavedState = true;
                    }
                    if (Math.abs(180.0f - ((angle - cropOffset) + Rotate)) < 4.0f) {
                        Rotate = (cropOffset + 180.0f) - angle;
                        hasSavedState = true;
                    }
                    if (Math.abs(-180.0f - ((angle - cropOffset) + Rotate)) < 4.0f) {
                        Rotate = (cropOffset - 0.024902344f) - angle;
                        hasSavedState = true;
                    }
                    if (Math.abs(-90.0f - ((angle - cropOffset) + Rotate)) < 4.0f) {
                        Rotate = (cropOffset - 0.049804688f) - angle;
                        hasSavedState = true;
                    } else {
                        hasSavedState = false;
                    }

                    activeCell2.rotate(cropOffset - Rotate);
                    cropOffset = Rotate;

                    invalidate();
                    requestLayout();
                }
            }
        }

        public class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
            public ScaleListener() {
            }

            @Override
            public boolean onScale(ScaleGestureDetector scaleGestureDetector) {
                // Returning true with no cell selected marks the event handled, so movement does
                // not build up while nothing is selected.
                if (activeIndex2 < 0) {
                    return true;
                }
                // After each handled event the detector resets its baseline, so this factor is
                // relative to the previous event, not to the gesture's start.
                lastDistance = scaleGestureDetector.getScaleFactor();

                CollageCell[] collageCellArr;
                int i;

                if (scaleGestureDetector.isInProgress()) {
                    // The per-event factor is clamped to 0.1..5.
                    lastDistance = Math.max(0.1f, Math.min(lastDistance, 5.0f));
                    collageCellArr = layouts.get(activeCell).cells;
                    i = activeIndex2;

                } else {
                    lastDistance = Math.max(0.1f, Math.min(lastDistance, 5.0f));
                    collageCellArr = layouts.get(activeCell).cells;
                    i = activeIndex2;

                }

                activeCell2 = collageCellArr[i];

                // In export mode the scale has no pivot. Otherwise it is centered on the cell's
                // bounds, so the cell grows in place.
                if (isExporting) {
                    activeCell2.scale(lastDistance, lastDistance);
                } else {
                    activeCell2.scaleAround(lastDistance, lastDistance, activeCell2.bounds.centerX(), activeCell2.bounds.centerY());
                }

                invalidate();
                requestLayout();

                return true;
            }
        }

        public class CollageGestureListener extends GestureDetector.SimpleOnGestureListener {
            @Override
            public boolean onDoubleTap(MotionEvent motionEvent) {
                // The double tap passes singleTap false, so it selects the cell without toggling
                // the selection off.
                if (!isLocked) {
                    handleTap(CollageArtActivity.this.collageView, motionEvent.getX(), motionEvent.getY(), false);
                }
                CollageView view = CollageArtActivity.this.collageView;
                if (view.activeCell < 0) {
                    return false;
                }

                // The menu opens even when the view is locked, provided activeCell is not
                // negative.
                showCellMenu(view, 1);
                return true;
            }

            /**
             * Taps are handled in onSingleTapUp so they react without waiting for the double-tap
             * timeout. This only consumes the event.
             */
            @Override
            public boolean onSingleTapConfirmed(MotionEvent motionEvent) {
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent motionEvent) {
                if (!isLocked) {
                    handleTap(CollageArtActivity.this.collageView, motionEvent.getX(), motionEvent.getY(), true);
                }
                return true;
            }
        }

        public class AnimationRunner implements Runnable {
            @Override
            public void run() {
                long nanoTime = System.nanoTime();
                CollageView view = CollageView.this;
                // Elapsed nanoseconds divided by 1e6 give milliseconds, then integer division by
                // animFrames gives whole steps. For example, 50 ms with animFrames 16 gives 3.
                // animFrames must not be 0.
                int elapsedSteps = (int) ((nanoTime - view.lastFrameTime) / 1E06F) / view.animFrames;
                boolean keepRunning = true;
                // At least one step is taken, and the very first step is always exactly 1, so a
                // large gap before the first frame does not skip ahead.
                int step = elapsedSteps <= 0 ? 1 : elapsedSteps;
                int currentStep = view.animStep;
                view.animStep = currentStep == 0 ? currentStep + 1 : currentStep + step;
                CollageView.applySize(view, 0, view.animMatrix, view.getAnimationValue(view.animStep), false);
                // The run ends once animStep reaches cellCount. drawMatrix is then copied into
                // animMatrix as the final state.
                if (view.animStep >= view.cellCount) {
                    view.isAnimating = false;
                    keepRunning = false;
                }
                if (keepRunning) {
                    view.postDelayed(this, view.cropLeft);
                } else {
                    view.animMatrix.set(view.drawMatrix);
                }
                // Only the area of cell 0's frame, rounded outward to whole pixels, is redrawn.
                view.layouts.get(view.activeCell).cells[0].frameRect.roundOut(view.bounds2);
                view.invalidate(view.bounds2);
                view.lastFrameTime = System.nanoTime();
            }
        }
    }

    public class ClearClickListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialogInterface, int i) {
            CollageView view = CollageArtActivity.this.collageView;
            CollageView.updateCell(view, view.activeIndex2, CollageArtActivity.this.selectedIndex2, CollageArtActivity.this.selectedIndex2);
            CollageArtActivity.getSelectedButton(CollageArtActivity.this).setSelected(false);
        }
    }

    public class NoOpClickListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialogInterface, int i) {
        }
    }

    public class ConfirmExitListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialogInterface, int i) {
            // Only the positive button exits. Other buttons just close the dialog.
            if (i != DialogInterface.BUTTON_POSITIVE) {
                return;
            }

            CollageArtActivity.this.onExitConfirmed();
        }
    }

    /**
     * Every child added to the watched group must be a DecorateView, or the cast throws.
     */
    public class DecorateChildListener implements ViewGroup.OnHierarchyChangeListener {
        @Override
        public void onChildViewAdded(View view, View view2) {
            ((DecorateView) view2).setOnDecorateViewTouchUp(new DecorateView.OnDecorateViewTouchUpListener() {
                @Override
                public void onTouchUp(BaseData decorateHelper) {
                    // When no decorate matrix is available, the touch-up leaves the data
                    // unchanged.
                    Matrix matrix = CollageArtActivity.this.getDecorateMatrix();
                    if (matrix != null) {
                        decorateHelper.applyMatrix(matrix);
                    }
                }
            });
        }

        @Override
        public void onChildViewRemoved(View view, View view2) {
        }
    }

    public class SeekBarChangeListener implements SeekBar.OnSeekBarChangeListener {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            int id = seekBar.getId();
            boolean horizontal = false;
            if (id == R.id.seekbar_round) {
                if (CollageArtActivity.this.collageView != null) {
                    CollageView.applyCornerRadius(CollageArtActivity.this.collageView, progress);
                }
            } else if (id == R.id.seekbar_padding) {
                if (CollageArtActivity.this.collageView != null) {
                    CollageView.applyPadding(CollageArtActivity.this.collageView, CollageArtActivity.this.collageView.activeCell, (float) progress, false);
                }
            } else if (id == R.id.seekbar_size) {
                CollageView view = CollageArtActivity.this.collageView;
                if (view != null) {
                    CollageView.applySize(view, view.activeCell, view.animMatrix, progress, false);
                }
            } else if (id != R.id.seekbar_collage_blur) {
                if (id == R.id.seekbar_sticker_opacity) {
                    if (CollageArtActivity.this.getCurrentSticker(CollageArtActivity.this) != null) {
                        CollageArtActivity.this.getCurrentSticker(CollageArtActivity.this).setBitmapAlpha(progress);
                    }
                } else if (seekBar.getId() == R.id.seekbar_sticker_blur) {
                    if (CollageArtActivity.this.getCurrentSticker(CollageArtActivity.this) != null) {

                        CollageArtActivity.this.getCurrentSticker(CollageArtActivity.this).setBlurSticker((int) AppUtils.toBlurValue(progress));
                    }
                } else if (id == R.id.seekbar_cascade_number) {
                    if (CollageArtActivity.this.collageView != null) {
                        // Progress 0 gives one copy, so the count never drops below 1.
                        CollageArtActivity.this.collageView.cascadeCount = progress + 1;
                        CollageArtActivity.this.collageView.invalidate();
                    }
                } else if (id == R.id.seekbar_collage_border) {
                    // A scale of zero or less falls back to 1 before it is used as a multiplier.
                    if (CollageArtActivity.this.mScale <= 0.0f) {
                        CollageArtActivity.this.mScale = 1.0f;
                    }
                    // For example, progress 11 with mScale 1 gives a width of 4.0, and progress 1
                    // gives 0.
                    FrameSettings.borderWidth = ((float) (progress - 1)) * CollageArtActivity.this.mScale * 0.4f;
                    if (CollageArtActivity.this.collageView != null) {
                        CollageArtActivity.this.collageView.invalidate();
                    }
                }
            }
            // Only the two blur bars go past this point.
            if (!(id == R.id.seekbar_collage_blur || id == R.id.seekbar_collage_blur_cascade)) {
                return;
            }
            // Blur updates are throttled while the bar is dragged.
            if (System.currentTimeMillis() - CollageArtActivity.this.getLastBlurTime(CollageArtActivity.this) > 350) {
                // The time is stamped before the other bar is synced. The onProgressChanged call
                // that setProgress triggers then falls inside the 350 ms window and does not
                // render a second time.
                CollageArtActivity.this.setLastBlurTime(CollageArtActivity.this, System.currentTimeMillis());
                // Progress maps to radius at 4 steps per unit, capped at 25. For example, 60 gives
                // 15, and anything from 100 up gives 25.
                float progressPercnt = ((float) progress) / 4.0f;
                if (progressPercnt > 25.0f) {
                    progressPercnt = 25.0f;
                }
                if (progressPercnt < 0.0f) {
                    progressPercnt = 0.0f;
                }
                if (id == R.id.seekbar_collage_blur_cascade) {
                    horizontal = true;
                }
                // The two blur bars mirror each other, so moving one moves the other to the same
                // progress.
                if (horizontal) {
                    if (CollageArtActivity.this.blurSeekBar != null) {
                        CollageArtActivity.this.blurSeekBar.setProgress(progress);
                    }
                } else if (CollageArtActivity.this.blurCascadeSeekBar != null) {
                    CollageArtActivity.this.blurCascadeSeekBar.setProgress(progress);
                }
                if (CollageArtActivity.this.collageView != null) {
                    CollageArtActivity.this.collageView.applyBlur((int) progressPercnt, horizontal);
                }
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            // Stamping at touch start means a render can happen only after the finger has been
            // down for more than 350 ms.
            CollageArtActivity.this.setLastBlurTime(CollageArtActivity.this, System.currentTimeMillis());
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            int id = seekBar.getId();
            if (id == R.id.seekbar_collage_blur || id == R.id.seekbar_collage_blur_cascade) {
                // Runs without throttling, so the position where the finger lifts is always
                // rendered.
                int progress = seekBar.getProgress();
                float progressPercnt = ((float) progress) / 4.0f;
                if (progressPercnt > 25.0f) {
                    progressPercnt = 25.0f;
                }
                if (progressPercnt < 0.0f) {
                    progressPercnt = 0.0f;
                }
                boolean cascade = id == R.id.seekbar_collage_blur_cascade;

                if (cascade) {
                    if (CollageArtActivity.this.blurSeekBar != null) {
                        CollageArtActivity.this.blurSeekBar.setProgress(progress);
                    }
                } else if (CollageArtActivity.this.blurCascadeSeekBar != null) {
                    CollageArtActivity.this.blurCascadeSeekBar.setProgress(progress);
                }
                // Blur is applied after the mirror call, so this bar's cascade flag is the one
                // that stays in effect.
                if (CollageArtActivity.this.collageView != null) {
                    CollageArtActivity.this.collageView.applyBlur((int) progressPercnt, cascade);
                }
            } else if (id == R.id.seekbar_sticker_motion_blur_distance || id == R.id.seekbar_sticker_motion_blur_angle) {
                if (CollageArtActivity.this.getCurrentSticker(CollageArtActivity.this) != null) {
                    // Distance is progress / 10 and angle is progress * 0.45. For example, 50
                    // gives 5.0 and 200 gives 90.
                    CollageArtActivity.this.getCurrentSticker(CollageArtActivity.this).setMotionBlur(((float) CollageArtActivity.this.getMotionDistanceSeekBar(CollageArtActivity.this).getProgress()) / 10.0f, ((float) CollageArtActivity.this.getMotionAngleSeekBar(CollageArtActivity.this).getProgress()) * 0.45f);
                }
            } else if ((id == R.id.seekbar_sticker_focal_zoom_vertical || id == R.id.seekbar_sticker_focal_zoom_horizontal) && CollageArtActivity.this.getCurrentSticker(CollageArtActivity.this) != null) {
                // Both focal bars are read together, so moving either one applies both values.
                CollageArtActivity.this.getCurrentSticker(CollageArtActivity.this).setFocalZoom(CollageArtActivity.this.getFocalVerticalSeekBar(CollageArtActivity.this).getProgress(), CollageArtActivity.this.getFocalHorizontalSeekBar(CollageArtActivity.this).getProgress());
            }
        }
    }

}

package com.garreza.picshop.feature.collage;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.NinePatchDrawable;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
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
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import sticker.EditorCallback;
import sticker.StickerView;
import beauty.picshop.sweet.face.camera.R;
import sweet.face.mvp.common.pojo.StickerData;
import com.garreza.picshop.util.AppUtils;
import com.garreza.picshop.widgets.textsticker.StickerManager;
import sweet.face.mvp.task.delegate.TextData;
import sweet.face.mvp.task.delegate.TextStickerView;
import com.photo.frame.collageFunction.helper.Parameter;
import m0.SeekBarPanel;
import o3.CellData;
import o3.CollageCell;
import o3.CollageGroup;
import s3.BitmapUtils;
import u3.CollageLayoutBuilder;
import u3.LayoutCellLink;
import y0.EditorConfig;
import y0.ImageSaver;

import java.util.ArrayList;
import java.util.List;

@SuppressLint({"NewApi"})
public class CollageArtActivity extends FragmentActivity implements EditorCallback, View.OnClickListener
{
    // Static, so it is shared by every instance of this activity and passed to each cell built or
    // re-bitmapped.
    public static boolean isGridLocked = false;
    public ViewGroup contentGroup;
    public Button actionButton;
    public FrameLayout frameContainer;
    public FrameLayout bottomContainer;
    public RelativeLayout rootLayout;
    public NinePatchDrawable borderDrawable;
    public Button toolButton;
    public Parameter[] parameters;
    public FrameLayout mainFrame;
    public SeekBar sizeSeekBar;
    public View overlayView;
    public View toolbarView;
    public SeekBar spaceSeekBar;
    public SeekBar cornerSeekBar;
    public Animation slideAnimation;
    public TextView titleText;
    public ImageView previewImage;
    public boolean isEditing;
    public EditorConfig editorConfig;
    public FrameLayout stickerContainer2;
    // ---------- Bitmap ----------
    public Bitmap[] bitmapArray;
    public ViewFlipper viewFlipper;
    public CollageAdapter collageAdapter;
    public int selectedPhotoIndex;
    public RecyclerView toolRecycler;
    public CollageView collageView;
    public AlertDialog alertDialog;
    public LinearLayout toolLayout;
    public SeekBarPanel seekBarPanel;
    public int currentMode;
    public int selectedTool;
    // -1 means no index yet.
    public int lastIndex = -1;
    public ArrayList<CollageCellView> cellViews = new ArrayList<>();
    public boolean isLoaded = false;
    public Paint paint = new Paint();
    public FragmentActivity activity = this;
    public boolean isChanged = false;
    public int itemCount = 14;
    public Bitmap sourceBitmap = null;
    public Bitmap cachedBitmap = null;
    public Context appContext = this;
    // Field initialisers run per instance, so these listeners and the this-references belong to
    // this activity.
    public DialogInterface.OnClickListener exitListener = new ConfirmExitListener();
    public boolean isExporting = false;
    public boolean isDirty = false;
    public Matrix matrix = new Matrix();
    public SeekBar.OnSeekBarChangeListener seekBarListener = new SeekBarChangeListener();
    public float scaleX = 1.0f;
    public float scaleY = 1.0f;
    public int fragmentContainerId = R.id.sticker_grid_fragment_container;
    public int selectedItem = -1;

    // Custom view that lays out, resizes and exports the collage cells.
    public class CollageView extends View
    {
        public int activePointerId;
        public float cropLeft;
        public float cropTop;
        public float cropRight;
        public float cropBottom;
        // ---------- Layout ----------
        public int offsetX;
        public int offsetY;
        public boolean isAnimating;
        // ---------- Bitmaps ----------
        public Bitmap fillBitmap;
        public int cornerCount = 5;
        public float borderRatio = 0.1f;
        public RectF boundsRect = new RectF();
        public int dragIndex;
        public int columns;
        // ---------- Transform / animation ----------
        public int animStep;
        public int animFrames;
        public int midIndex;
        // ---------- Collage state ----------
        public int mode;
        public Rect clipRect;
        // ---------- Paint / drawing ----------
        public Paint borderPaint;
        public RectF borderRect;
        public int cellCount;
        public float cornerRadius;
        public float baseScale;
        public RectF[] cellRects;
        public float touchScale;
        public int activeCell;
        public RectF bottomRect;
        public int activePointer;
        public Matrix clipMatrix;
        public boolean isScaling;
        public Paint gridPaint;
        public ArrayList<CellData> cellDataLists;
        public int activeIndex;
        public Paint backgroundPaint;
        public Paint frameStrokePaint;
        public Rect bounds2;
        public int activeIndex2;
        public List<CollageGroup> layouts;
        public Matrix animMatrix;
        public float pieceAlpha;
        public ArrayList<Float> scaleFactors;
        public float[] matrixValues;
        public float widthRatio;
        public float heightRatio;
        public int canvasRight;
        public RectF bottomLeftRect;
        public RectF borderRect2;
        public Bitmap overlayBitmap;

        public class CollageGestureListener extends GestureDetector.SimpleOnGestureListener
        {
            @Override
            public boolean onDoubleTap(MotionEvent motionEvent)
            {
                // Zoom is skipped while locked, but the adjust below still runs when a cell is
                // active.
                if (!isLocked)
                {
                    CollageView.zoomAt(collageView, motionEvent.getX(), motionEvent.getY(), false);
                }
                CollageView view = collageView;
                if (view.activeCell < 0)
                {
                    // Returns false so the tap is not consumed when no cell is active.
                    return false;
                }
                CollageView.applyAdjust(view, 1);
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent motionEvent)
            {
                // Consumes confirmed single taps so they go no further.
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent motionEvent)
            {
                if (!isLocked)
                {
                    CollageView.zoomAt(collageView, motionEvent.getX(), motionEvent.getY(), true);
                }
                return true;
            }
        }

        /**
         * Rebuilds every template for count photos, with cells for the first count slots.
         * bitmapArray must hold at least count bitmaps. layouts and scaleFactors are cleared
         * together and stay index-aligned.
         */
        public final void rebuildLayout(int count, int size, int extra)
        {
            layouts.clear();
            scaleFactors.clear();

            // Build new group of grid for collage
            CollageLayoutBuilder collageGroup = CollageLayoutBuilder.build(CollageArtActivity.this, count, size, size, isExporting);

            // The cells array is sized from the first template and reused as the size for every
            // template.
            int count1 = collageGroup.templates.get(0).cellPoints.size();
            for (int i = 0; i < collageGroup.templates.size(); i++)
            {
                boolean borderEnabled;
                CollageCell[] cells = new CollageCell[count1];

                for (int j = 0; j < count; j++)
                {
                    borderEnabled = false;
                    int b2 = -1;
                    if (collageGroup.templates.get(i).links != null && !collageGroup.templates.get(i).links.isEmpty())
                    {
                        borderEnabled = false;
                        // If several links name the same cell, the last match sets the linked
                        // index.
                        for (LayoutCellLink link : collageGroup.templates.get(i).links)
                        {
                            if (j == link.cellIndex)
                            {
                                b2 = link.linkedIndex;
                                borderEnabled = true;
                            }
                        }
                    }

                    if (borderEnabled)
                    {
                        // Linked cells get no corner flags and take their bitmap from bitmapArray.
                        cells[j] = new CollageCell(collageGroup.templates.get(i).cellPoints.get(j), bitmapArray[j], null,
                                offsetX, offsetY, isExporting, j, false, sourceBitmap, cachedBitmap, canvasRight,
                                collageGroup.templates.get(i).hasShape(), b2, size, size, isGridLocked);
                        if (isExporting)
                            cells[j].setBorderDrawable(borderDrawable);
                    }

                    else
                    {
                        int lastCell = j == collageGroup.templates.get(i).getSelectedIndex() ? 4 : 1;
                        cells[j] = new CollageCell(collageGroup.templates.get(i).cellPoints.get(j), bitmapArray[j], collageGroup.templates.get(i).getCornerFlags(j), offsetX,
                                offsetY, isExporting, j, false, sourceBitmap, cachedBitmap, canvasRight, lastCell, collageGroup.templates.get(i).hasShape(),
                                size, size, isGridLocked);
                        if (isExporting)
                            cells[j].setBorderDrawable(borderDrawable);
                    }
                }


                // Added before the group, at the same index the group gets in layouts.
                scaleFactors.add(minScale(cells));

                CollageGroup collage = new CollageGroup(cells);
                collage.layoutInfo = collageGroup.templates.get(i).layoutInfo;
                collage.setSelectedIndex(collageGroup.templates.get(i).getSelectedIndex());
                layouts.add(collage);
            }

            // Scaling code
            if (!isExporting)
            {
                // With several photos, every layout gets the default spacing but only layout 0 is
                // transformed. With one slot, the transform runs only when exactly one bitmap
                // exists.
                if (count != 1)
                {
                    for (int i = 0; i < layouts.size(); ++i)
                    {
                        updatePieceScale(i, getResources().getInteger(R.integer.default_space_value), false);
                    }
                    transformPiece(0, animMatrix, getResources().getInteger(R.integer.default_ssize_value), true);
                } else {
                    if (bitmapArray.length == 1)
                        transformPiece(0, animMatrix, getResources().getInteger(R.integer.default_ssize_value), false);
                }
            }

            if (!CollageArtActivity.this.isExporting)
            {
                buildSelectors((int) (size * widthRatio), (int) (size * heightRatio));
            }
        }

        /**
         * Only right and bottom are clamped to the bitmap. If width or height is not positive,
         * nothing is cropped and output is left untouched.
         */
        public void cropBitmap(int left, int top, int right, int bottom, Bitmap output, boolean input, boolean share) {
            int width2 = output.getWidth();
            int height2 = output.getHeight();
            if (right > width2)
                right = width2;

            if (bottom > height2)
                bottom = height2;

            int width = right - left;
            if (width > 0) {
                int height = bottom - top;
                if (height > 0) {
                    Bitmap input2;
                    // create cropped bitmaps
                    if (Build.VERSION.SDK_INT < 12) {
                        input2 = BitmapUtils.createBitmap(output, left, top, width, height, false);
                    } else {
                        input2 = Bitmap.createBitmap(output, left, top, width, height);
                    }

                    // Bitmap.createBitmap can return the source itself when the crop covers all of
                    // it. Recycling in that case would destroy the result.
                    if (output != input2)
                        output.recycle();

                    // When input is false, the crop replaces the stored photo at activeIndex2.
                    if (!input)
                        bitmapArray[activeIndex2] = input2;

                    // share pushes the crop to the same slot in every layout, not only the visible
                    // one.
                    if (share) {
                        for (int i = 0; i < layouts.size(); i++)
                        {
                            layouts.get(i).cells[activeIndex2].setBitmap(input2, false, isGridLocked);
                            if (isExporting)
                            {
                                layouts.get(i).cells[activeIndex2].fitToFrame();
                            }
                        }
                    }
                }
            }
        }

        /**
         * Removes the photo at src and rebuilds all layouts with one fewer cell. An out-of-range
         * src does nothing.
         */
        public final void removePhoto(int src, int size, int padding)
        {
            CollageCell[] start = layouts.get(0).cells;
            if (src >= 0 && src < layouts.get(0).cells.length)
            {
                int count = layouts.get(0).cells.length - 1;
                Bitmap[] cellBitmaps = new Bitmap[count];
                Bitmap[] dstArray = new Bitmap[count];

                int j = 0;
                // Copies the survivors in their original order, skipping src, so later photos
                // shift down one index.
                for (int i = 0; i < count + 1; i++)
                {
                    if (i == src)
                    {
                        continue;
                    }
                    cellBitmaps[j] = layouts.get(0).cells[i].getBitmap();
                    dstArray[j] = bitmapArray[i];
                    j++;
                }

                // The removed photo's original and cell bitmaps are recycled before the layouts
                // holding them are cleared.
                bitmapArray[src].recycle();
                layouts.get(0).cells[src].getBitmap().recycle();
                layouts.clear();
                scaleFactors.clear();

                CollageLayoutBuilder layoutGroup = CollageLayoutBuilder.build(CollageArtActivity.this, count, size, size, isExporting);
                int collageLayoutCount = layoutGroup.templates.get(0).cellPoints.size();
                bitmapArray = dstArray;

                for (int i = 0; i < layoutGroup.templates.size(); i++)
                {
                    boolean borderEnabled;
                    CollageCell[] cells = new CollageCell[collageLayoutCount];
                    for (j = 0; j < count; j++)
                    {
                        borderEnabled = false;
                        int b2 = -1;
                        if (layoutGroup.templates.get(i).links != null && !layoutGroup.templates.get(i).links.isEmpty())
                        {
                            borderEnabled = false;
                            for (LayoutCellLink link : layoutGroup.templates.get(i).links)
                            {
                                if (j == link.cellIndex)
                                {
                                    b2 = link.linkedIndex;
                                    borderEnabled = true;
                                }
                            }
                        }
                        if (borderEnabled)
                        {
                            cells[j] = new CollageCell(layoutGroup.templates.get(i).cellPoints.get(j), bitmapArray[j], null,
                                    offsetX, offsetY, isExporting, j, false, sourceBitmap, cachedBitmap, canvasRight,
                                    layoutGroup.templates.get(i).hasShape(), b2, size, size, isGridLocked);
                            if (isExporting)
                                cells[j].setBorderDrawable(borderDrawable);
                        }
                        else
                        {
                            int lastCell = j == layoutGroup.templates.get(i).getSelectedIndex() ? 4 : 1;
                            // Unlinked cells reuse the current cell bitmaps, while linked cells
                            // use the originals from bitmapArray.
                            cells[j] = new CollageCell(layoutGroup.templates.get(i).cellPoints.get(j), cellBitmaps[j], layoutGroup.templates.get(i).getCornerFlags(j),
                                    offsetX, offsetY, isExporting, j, true, sourceBitmap, cachedBitmap, canvasRight, lastCell,
                                    layoutGroup.templates.get(i).hasShape(), size, size, isGridLocked);
                            if (isExporting)
                                cells[j].setBorderDrawable(borderDrawable);
                        }

                    }
                    if (isExporting)
                    {
                        // Keeps each surviving photo's transform. Cells after src move down one
                        // slot, matching the compaction above.
                        for (j = 0; j < start.length; j++)
                        {
                            if (j < src)
                                cells[j].transform.set(start[j].transform);
                            if (j > src)
                                cells[j - 1].transform.set(start[j].transform);
                        }
                    }

                    CollageGroup collage = new CollageGroup(cells);
                    collage.layoutInfo = layoutGroup.templates.get(i).layoutInfo;
                    collage.setSelectedIndex(layoutGroup.templates.get(i).getSelectedIndex());
                    layouts.add(collage);
                    scaleFactors.add(minScale(cells));
                }
                activeCell = 0;
                collageAdapter.selectedPosition = 0;
                // The colour table row is picked by the new photo count, so count is used 1-based
                // here.
                collageAdapter.setItems(CollageArtActivity.getColorTable()[count - 1]);
                collageAdapter.notifyDataSetChanged();

                if (!isExporting)
                    relayout(size, padding);

                clearSelection();
                invalidate();

                if (count == 1)
                {
                    invokeUpdateFontPanel(CollageArtActivity.this);
                }

                // With one photo left, the spacing is reset to 0, and the default size transform
                // runs only at full piece scale outside export.
                if (count == 1)
                {
                    updatePieceScale(0, 0.0f, false);
                    if (pieceAlpha == 1.0f && !isExporting)
                    {
                        transformPiece(0, animMatrix, getResources().getInteger(R.integer.default_ssize_value), true);
                    }
                }
                if (!isExporting)
                {
                    buildSelectors((int) (size * widthRatio), (int) (size * heightRatio));
                }
            }
        }

        public float getRotationAngle(Matrix m)
        {
            m.getValues(matrixValues);
            float f = matrixValues[1];
            float f2 = matrixValues[0];
            // Converts the angle from radians to whole degrees (57.2957... is 180/π). For example,
            // values[0] = 0 and values[1] = 1 give 90. Math.round returns a long, which is widened
            // to the float result.
            return Math.round(Math.atan2(f, f2) * 57.29577951308232d);
        }

        public PointF computeScale()
        {
            heightRatio = 1.0f;
            widthRatio = 1.0f;
            // The ratio is the photo height over width, and the height is capped at 1.25 times the
            // width only while not exporting. For example, scaleX 1 and scaleY 2 give a ratio of
            // 2, so widthRatio = 0.625 and heightRatio = 1.25, which keeps the 2:1 shape. At a
            // ratio of 1.25 or below, widthRatio stays 1.0.
            float ratio = scaleY / scaleX;
            heightRatio = ratio;
            if (!isExporting && ratio > 1.25f)
            {
                widthRatio = 1.25f / ratio;
                heightRatio = 1.25f;
            }
            return new PointF(widthRatio, heightRatio);
        }


        public final Uri exportImage(int src, int count)
        {
            float size = (float) src;
            int w2 = (int) (size * CollageArtActivity.this.collageView.widthRatio);
            int h2 = (int) (size * CollageArtActivity.this.collageView.heightRatio);
            // Scale factor that makes the longer side equal dpToPx(1500). For example, a 1000x1250
            // base with 3000 px gives e = 2.4, so the output is 2400x3000.
            float e = (float) AppUtils.dpToPx(CollageArtActivity.this.appContext, 1500.0f) / Math.max(w2, h2);
            float baseWidth = (float) w2;
            int w3 = (int) (baseWidth * e);
            float ratio = e;
            float baseHeight = (float) h2;
            int h3 = (int) (baseHeight * e);
            // Falls back to the unscaled size if truncation makes a scaled side 0, because
            // createBitmap rejects zero sizes.
            w2 = w3 > 0 ? w3 : w2;
            h2 = h3 > 0 ? h3 : h2;
            Bitmap b = Bitmap.createBitmap(w2, h2, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(b);
            CollageGroup group = layouts.get(activeCell);

            Matrix m = new Matrix();
            m.reset();
            // The canvas is scaled up front, so all later drawing uses base (unscaled)
            // coordinates.
            m.preScale(ratio, ratio);
            canvas.setMatrix(m);
            if (mode == 0)
            {
                canvas.drawRect(0.0f, 0.0f, baseWidth, baseHeight, frameStrokePaint);
            }

            if (fillBitmap != null && !fillBitmap.isRecycled() && (mode == 1 || mode == 2))
            {
                if (mode == 2)
                {
                    // Mode 2 draws nested frames, each inset one more step from every edge. For
                    // example, width 800 and cellCount 3 give a step of 800/4/4 = 50, so the
                    // insets are 50, 100 and 150. The deepest inset is always under a quarter of
                    // the side, so no rect inverts.
                    float b2 = (baseWidth / 4.0f) / (cellCount + 1);
                    float leftover = (baseHeight / 4.0f) / (cellCount + 1);
                    for (int i = 0; i < cellCount; i++)
                    {
                        RectF r = cellRects[i];
                        float b3 = b2 * (float) (i + 1);
                        float r2 = leftover * (float) (i + 1);
                        r.set(b3, r2, baseWidth - b3, baseHeight - r2);
                    }
                }
                RectF rect = new RectF(0.0f, 0.0f, baseWidth, baseHeight);
                if (fillBitmap != null && !fillBitmap.isRecycled())
                {
                    canvas.drawBitmap(fillBitmap, clipRect, rect, backgroundPaint);
                }
                if (mode == 2)
                {
                    for (int i = 0; i < cellCount; i++)
                    {
                        if (fillBitmap != null && !fillBitmap.isRecycled())
                        {
                            canvas.drawBitmap(fillBitmap, clipRect, cellRects[i], backgroundPaint);
                        }
                    }
                }
            }

            // Order matters. preTranslate removes the view offset first, then the ratio scale
            // applies, then the piece scale about the centre of the output bitmap. The pivot is in
            // output pixels because the scale is post-applied after the ratio.
            m.postScale(pieceAlpha, pieceAlpha, (float) w2 / 2.0f, (float) h2 / 2.0f);
            m.preTranslate(-offsetX, -offsetY);
            canvas.setMatrix(m);
            // Layer bounds are divided by pieceAlpha so they still cover the view after the piece
            // scale. 31 is Canvas.ALL_SAVE_FLAG. The layer is passed to drawInLayer, and stickers
            // are also drawn into it until restoreToCount below.
            int layer = canvas.saveLayer(-src / pieceAlpha, -count / pieceAlpha, ((float) src / pieceAlpha) + offsetX, ((float) count / pieceAlpha) + offsetY, null, 31);
            for (int i = 0; i < group.cells.length; ++i)
            {
                // Only the layout's selected cell gets true here.
                boolean all = i == group.getSelectedIndex();
                if (CollageArtActivity.this.isExporting) {
                    group.cells[i].drawDirect(canvas, w2, h2, false, false);
                }
                else
                group.cells[i].drawInLayer(canvas, w2, h2, layer, all, true, group.cells.length == 1);
            }

            if (CollageArtActivity.this.stickerContainer2 != null)
            {
                for (int i = 0; i < CollageArtActivity.this.stickerContainer2.getChildCount(); i++)
                {
                    // A new matrix for each child, so stickers skip the piece scale and only get
                    // offset removal plus the export ratio.
                    Matrix m2 = new Matrix();
                    View v = CollageArtActivity.this.stickerContainer2.getChildAt(i);
                    if (v instanceof StickerView)
                    {
                        StickerView sv = (StickerView) v;
                        StickerData data = sv.getStickerData();
                        m2.set(data.getMatrix());
                        m2.postTranslate(-offsetX, -offsetY);
                        m2.postScale(ratio, ratio);
                        canvas.setMatrix(m2);
                        Bitmap b2 = sv.getSavedStickerBitmap();
                        if (b2 != null && !b2.isRecycled())
                        {
                            canvas.drawBitmap(b2, data.posX, data.posY, sv.stickerPaint);
                        }
                    }

                    else if (v instanceof CollageCellView)
                    {
                        CollageCellView sv = (CollageCellView) v;
                        // The drawing cache must be enabled before getDrawingCache, or no bitmap
                        // is built.
                        sv.setDrawingCacheEnabled(true);
                        m2.postTranslate(-offsetX, -offsetY);
                        m2.postScale(ratio, ratio);
                        canvas.setMatrix(m2);
                        canvas.drawBitmap(sv.getDrawingCache(), sv.getxLeft(), 0, sv.cellPaint);
                        Log.e("position", "left "+sv.getxLeft()+ " top "+sv.getLeft() );
                    }

                    else if (v instanceof TextStickerView)
                    {
                        TextData data = ((TextStickerView) v).getTextData();
                        // With no matrix of its own, the text is placed with an identity matrix
                        // before the offset and scale.
                        if (!data.isMatrixUnset())
                            m2.set(data.getMatrix());
                        m2.postTranslate(-offsetX, -offsetY);
                        m2.postScale(ratio, ratio);
                        canvas.setMatrix(m2);
                        StickerManager.drawText(canvas, data, canvasRight);
                    }
                }
            }

            if (CollageArtActivity.getStageFrame(CollageArtActivity.this) != null)
            {
                for (int i = 0; i < CollageArtActivity.getStageFrame(CollageArtActivity.this).getChildCount(); i++)
                {
                    Matrix m2 = new Matrix();
                    View v = CollageArtActivity.getStageFrame(CollageArtActivity.this).getChildAt(i);

                    if (v instanceof CollageCellView)
                    {
                        CollageCellView sv = (CollageCellView) v;
                        sv.setDrawingCacheEnabled(true);
                        m2.postTranslate(-offsetX, -offsetY);
                        m2.postScale(ratio, ratio);
                        canvas.setMatrix(m2);
                        canvas.drawBitmap(sv.getDrawingCache(), sv.getxLeft(), 0, sv.cellPaint);
                        Log.e("position", "left "+sv.getxLeft()+ " top "+sv.getLeft() );
                    }
                }
            }

            canvas.restoreToCount(layer);
            final String fileName = System.currentTimeMillis()+".jpg";
            Uri uri = ImageSaver.saveBitmap(CollageArtActivity.this, b, fileName, "/"+CollageArtActivity.this.getString(R.string.directory), false);
            // The output bitmap is saved and then recycled here. Only the Uri outlives this call.
            b.recycle();
            return uri;
        }
    }

    public class NoOpClickListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            // Intentionally empty.
        }
    }
}

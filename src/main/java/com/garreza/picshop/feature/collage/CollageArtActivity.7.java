package com.garreza.picshop.feature.collage;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Toast;
import android.widget.ViewFlipper;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;
import beauty.picshop.sweet.face.camera.R;
import sticker.EditorCallback;
import sticker.EraserView;
import sticker.StickerView;
import com.garreza.picshop.feature.save.SaveAndShareActivity;
import sweet.face.mvp.task.delegate.DecorateView;
import com.garreza.picshop.widgets.textsticker.StickerManager;
import com.photo.frame.ads.AdHelper;
import com.photo.frame.collageFunction.helper.Parameter;
import com.safedk.android.utils.Logger;
import task.BaseAsyncTask;

import java.util.ArrayList;

@SuppressLint({"NewApi"})
public class CollageArtActivity
        extends FragmentActivity
        implements EditorCallback, View.OnClickListener {

    public int selectedIndex = -1;
    public ArrayList<CollageCell> stickerViews = new ArrayList<>();
    public CollageCell activeSticker2;
    public FrameLayout stickerContainer2, frameContainer, stickerContainer;
    public int drawStep;
    public SeekBar opacitySeekBar2, strokeSeekBar, cornerSeekBar, rotationSeekBar, alphaSeekBar2;
    public int currentColor;
    public Paint paint = new Paint();

    public ViewFlipper viewFlipper;
    public CollageView collageView;
    public AlertDialog alertDialog;
    public LinearLayout bottomBar2;
    public LinearLayout toolbarLayout;
    public SeekBar opacitySeekBar;
    public LinearLayout bottomLayout;
    public FrameLayout bottomContainer;
    public RelativeLayout overlayLayout;
    public RelativeLayout eraserPanel;
    public RelativeLayout contentLayout;
    public EraserView eraserView;

    public int blendMode;

    public boolean hasChanges = false;

    public View overlayView;
    public int maxCount = 11;
    public Activity activity = this;
    public Bitmap sourceBitmap = null;
    public float itemWidthPx;
    public Parameter[] parameters;
    public int canvasHeight;
    public float bottomOffset;
    public Context appContext = this;
    public int selectedIndex2;
    public int lastOptionIndex = -1;
    public long lastClickTime = 0L;

    // Reused to return the selected photo's current transformation
    public Matrix baseMatrix = new Matrix();


    public int containerId = R.id.collage_text_view_fragment_container;

    public StickerView selectedSticker;
    public StickerView activeSticker;
    public StickerManager textStickerManager;


    // Returns without change when the zoom or the container is null, or the container has no
    // children. Only DecorateView children that have a base matrix are updated.
    public void applyMatrixToDecorations(android.graphics.Matrix newZoomMatrix) {
        if (newZoomMatrix == null || stickerContainer2 == null) {
            return;
        }

        if (stickerContainer2.getChildCount() == 0) {
            return;
        }

        int childCount = stickerContainer2.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = stickerContainer2.getChildAt(i);
            if (child instanceof DecorateView) {
                DecorateView decorateView = (DecorateView) child;

                // Rebuild the decoration's matrix from its saved one, then apply the new zoom
                com.photo.frame.collageFunction.textsticker.BaseData baseData = decorateView.getData();
                com.photo.frame.collageFunction.textsticker.MyMatrix originalBaseMatrix = baseData.getBaseMatrix();
                if (originalBaseMatrix != null) {
                    decorateView.setMatrix(originalBaseMatrix);
                    // Starts from the saved matrix each time and appends the zoom after it, so
                    // repeated calls do not stack earlier zooms.
                    com.photo.frame.collageFunction.textsticker.MyMatrix updateBase = new com.photo.frame.collageFunction.textsticker.MyMatrix(baseData.getSavedMatrix());
                    updateBase.postConcat(newZoomMatrix);
                    decorateView.setMatrix(updateBase);
                    decorateView.postInvalidate();
                }
            }
        }
    }
    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Save stickers/decorations before the activity is destroyed
        if (textStickerManager != null) {
            // Stickers are written into the same bundle that super then fills.
            textStickerManager.saveState(outState, stickerContainer2, null);
        }

        super.onSaveInstanceState(outState);
    }
    public void showEditPage() {
        selectTab(10, -1);
        viewFlipper.setDisplayedChild(9);
        highlightButton(-1);
    }

    // Builds the new draw list: it keeps only the first drawStep cells, which drops any cells past
    // the current step, then appends activeSticker2 and advances drawStep. For example, with 5
    // cells and drawStep 3 it returns 3 cells plus the active one, and drawStep becomes 4.
    public final ArrayList<CollageCell> snapshotDrawViews() {
        // Clamps drawStep so the copy loop never reads past the end of the list.
        if (drawStep > stickerViews.size()) {
            drawStep = stickerViews.size();
        }
        ArrayList<CollageCell> stickerViews = new ArrayList<>();
        for (int i = 0; i < drawStep; i++) {
            stickerViews.add(this.stickerViews.get(i));
        }
        // Inserting at size() appends, so the active cell is always last.
        stickerViews.add(stickerViews.size(), activeSticker2);
        drawStep++;
        return stickerViews;
    }


    public void confirmDeleteImage() {

        // Only the first layout's piece count is checked. Deleting is refused while it holds
        // exactly one piece.
        if (collageView.layouts.get(0).pieces.length == 1) {
            Toast toast = Toast.makeText(appContext, R.string.collage_lib_delete_last_image_error_message, Toast.LENGTH_LONG);
            toast.setGravity(Gravity.CENTER, toast.getXOffset() / 2, toast.getYOffset() / 2);
            toast.show();
            return;
        }
        // define negative and positive facets
        AlertDialog.Builder builder1 = new AlertDialog.Builder(appContext);
        builder1.setMessage(R.string.delete_image_message).setCancelable(true).setPositiveButton(this.getString(R.string.positive_dialog_button), new ClearClickListener()).setNegativeButton(this.getString(R.string.negative_dialog_button), new NoOpClickListener());
        alertDialog = builder1.create();
        alertDialog.show();
    }

    // Initializing variables
    public final void startDrawing() {
        activeSticker2 = new CollageCell(this);
        paint.setAntiAlias(true);
        paint.setDither(true);
        paint.setColor(currentColor);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(12f);
        // Alpha is the seek bar progress times getDrawScale(), so a progress of 100 gives an alpha
        // of 200.
        paint.setAlpha((int) (opacitySeekBar2.getProgress() * getDrawScale()));
        Log.e("pentouch", " int " + (int) (opacitySeekBar2.getProgress() * getDrawScale()));
        frameContainer.addView(activeSticker2);
        stickerViews.add(activeSticker2);
        // After the append, drawStep equals the list size, so the newest cell counts as drawn.
        drawStep = stickerViews.size();
    }

    // Unlike startDrawing, this replaces the list with the snapshot, so cells beyond drawStep are
    // discarded before the new cell is kept.
    public final void resetDrawViews() {
        activeSticker2 = new CollageCell(this);
        paint.setAntiAlias(true);
        paint.setDither(true);
        paint.setColor(currentColor);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(12f);
        paint.setAlpha((int) (opacitySeekBar2.getProgress() * getDrawScale()));
        Log.e("pentouch", " int " + (int) (opacitySeekBar2.getProgress() * getDrawScale()));
        frameContainer.addView(activeSticker2);
        ArrayList<CollageCell> cacheStickerViews = snapshotDrawViews();
        stickerViews.clear();
        stickerViews.addAll(cacheStickerViews);
    }

    public final float getDrawScale() {
        return 2f;
    }

    public final void finishEraserMode(boolean save) {
        if (eraserView == null) {
            return;
        }

        // On save, the erased bitmap becomes the sticker's source and its transform is reset
        // before the stickers are refreshed.
        if (save) {
            selectedSticker.setStickerSource(eraserView.getSourceBitmap());
            selectedSticker.setTransform(0f, 0f, 0, 0, 0);
        }

        // commit everything inside EraserView
        eraserView.commit();

        // push final bitmap updates to sticker views
        refreshStickers2();
        selectedSticker.setBitmapAlpha(eraserView.getBitmapAlpha());
        // cleanup
        bottomContainer.removeView(eraserView);
        // Clearing the field makes any later call return early until enterEraserMode runs again.
        eraserView = null;
        eraserPanel.setVisibility(View.GONE);
        toolbarLayout.setVisibility(View.VISIBLE);
    }

    public final void enterEraserMode() {

        eraserView = new EraserView(this, selectedSticker);
        eraserView.setBitmapAlpha(selectedSticker.getBitmapAlpha());

        eraserView.setUndoRedoStageChangeListener(eraserListener);

        bottomContainer.addView(eraserView);

        eraserPanel.setVisibility(View.VISIBLE);
        toolbarLayout.setVisibility(View.GONE);

        // Apply defaults AFTER layout
        eraserView.postDelayed(this::applyEraserDefaults, 50);
        refreshStickers();
        // A fresh eraser has no history yet, so undo and redo start disabled.
        findViewById(R.id.btn_eraser_undo).setEnabled(false);
        findViewById(R.id.btn_eraser_redo).setEnabled(false);
        findViewById(R.id.ll_sticker_edit_eraser).bringToFront();
    }


    /**
     * helper method to get photo count
     */

    public int getPhotoCount(Bundle b) {
        // When the key is missing, a single photo is assumed.
        long[] ids = b.getLongArray("photo_id_list");
        if (ids == null) {
            return 1;
        } else {
            return ids.length;
        }
    }


    // Returns the selected photo's current transformation, or null when there is none or the cell holds several photos
    public Matrix getCurrentMatrix() {
        // Check if everything is initialized
        if (collageView == null
                || collageView.layouts == null
                || collageView.layouts.get(collageView.activeCell).pieces == null
                || collageView.layouts.get(collageView.activeCell).pieces[0] == null) {
            return null;
        }

        // A cell with several pieces has no single transformation, so null is returned.
        if (collageView.layouts.get(collageView.activeCell).pieces.length > 1) {
            return null;
        }

        // The shared baseMatrix is overwritten on every call, so a caller that keeps the result
        // must copy it. The result is the piece matrix followed by animMatrix.
        baseMatrix.set(collageView.layouts.get(collageView.activeCell).pieces[0].matrix);
        baseMatrix.postConcat(collageView.animMatrix);

        return baseMatrix;
    }


    public class NoOpClickListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int id) {
            //closes dialog
        }
    }

    public class ClearClickListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int id) {
            CollageView.delegateR(collageView, collageView.activeIndex2, selectedIndex2, selectedIndex2);
            getSizeButton(CollageArtActivity.this).setSelected(false);
        }
    }


    public class SaveImageTask extends BaseAsyncTask<Object, Object, Object> {
        // 0 and 4 - save the image (4 also closes the screen), 1 - send it, 3 - open the share screen
        public int saveMode = 0;
        public Uri savedUri = null;

        public SaveImageTask() {
            super();
        }


        private void openShareScreen() {
            Intent intent = new Intent(appContext, SaveAndShareActivity.class);
            // Nothing is started when the export produced no URI.
            if (savedUri != null) {
                Bundle bundle = new Bundle();
                bundle.putString("KEY_CHOOSE", savedUri.toString());
                intent.putExtras(bundle);
                // The result comes back to this activity with request code 1543.
                startActivityForResultSafely(CollageArtActivity.this, intent, 1543);
            }
        }

        public static void startActivitySafely(Activity activity, Intent intent) {
            Logger.d("SafeDK-Special|SafeDK: Call> Landroid/app/Activity;->startActivity(Landroid/content/Intent;)V");
            // A null intent is ignored instead of being passed on.
            if (intent == null) {
                return;
            }
            activity.startActivity(intent);
        }

        public static void startActivityForResultSafely(FragmentActivity activity, Intent intent, int requestCode) {
            Logger.d("SafeDK-Special|SafeDK: Call> Landroidx/fragment/app/FragmentActivity;->startActivityForResult(Landroid/content/Intent;I)V");
            if (intent == null) {
                return;
            }
            activity.startActivityForResult(intent, requestCode);
        }

        @Override
        // first parameter - save mode
        public Object doInBackground(Object... params) {
            if (params != null) {
                // The first parameter must be an Integer. When params is null, the current
                // saveMode is kept.
                saveMode = (Integer) params[0];
            }
            savedUri = CollageView.exportPieceUri(collageView, selectedIndex2, canvasHeight);
            return null;
        }

        @Override
        public void onPostExecute(Object res1) {
            getLoadingDialog(CollageArtActivity.this).dismiss();

            if (saveMode == 0 || saveMode == 4) {
                super.onPostExecute(res1);
                Toast toast = Toast.makeText(appContext, String.format(getString(R.string.save_image_message), getString(R.string.directory)), Toast.LENGTH_LONG);
                toast.setGravity(Gravity.CENTER, toast.getXOffset() / 2, toast.getYOffset() / 2);
                toast.show();
                if (saveMode == 4) {
                    finish();
                }
            } else if (saveMode == 3) {
                // The share screen opens from the callback passed with the interstitial, not right
                // away.
                AdHelper.showInterstitial(CollageArtActivity.this, this::openShareScreen);

            } else if (saveMode == 1) {
                super.onPostExecute(res1);
                // Any exception while sending, such as no app accepting the intent, shows the
                // no-email-app message.
                try {
                    Intent emailIntent = new Intent(Intent.ACTION_SEND);
                    // FLAG_ACTIVITY_NEW_TASK starts the receiving app in its own task.
                    emailIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    emailIntent.setType("image/jpeg");
                    if (savedUri != null) {
                        emailIntent.putExtra(Intent.EXTRA_STREAM, savedUri);
                        startActivitySafely(CollageArtActivity.this, emailIntent);
                    }
                } catch (Exception e) {
                    Toast toast = Toast.makeText(appContext, R.string.save_image_lib_no_email_app, Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER, toast.getXOffset() / 2, toast.getYOffset() / 2);
                    toast.show();
                }

            }
        }

        @Override
        public void onPreExecute() {
            getLoadingDialog(CollageArtActivity.this).show();
        }
    }

    /**
     * drawing overlay: finished strokes are kept in a cached bitmap, the current stroke and a guide circle are drawn on top
     */
    public class CollageCell extends View {
        public int xLeft;
        public Paint bitmapPaint;
        public Bitmap cacheBitmap;
        public Canvas cacheCanvas;
        public Path strokePath;
        public Paint guidePaint;
        public Path guidePath;


        public float lastX;
        public float lastY;

        public CollageCell(Context context) {
            super(context);
            this.strokePath = new Path();
            bitmapPaint = new Paint(Paint.DITHER_FLAG);

            guidePaint = new Paint();
            guidePaint.setAntiAlias(true);
            guidePaint.setColor(0xFF0000FF);//blue
            guidePaint.setStyle(Paint.Style.STROKE);
            guidePaint.setStrokeJoin(Paint.Join.MITER);
            guidePaint.setStrokeWidth(4f);
            guidePath = new Path();
        }

        public void touchStart(float x, float y) {
            startPath(x, y);
            invalidate();
        }

        public void touchMove(float x, float y) {
            addQuadSegment(x, y);
            invalidate();
        }

        public void touchEnd(float x, float y) {
            finishPath();
            invalidate();
        }

        public final void addQuadSegment(float x, float y) {
            float dx = Math.abs(x - lastX);
            float dy = Math.abs(y - lastY);
            // A move smaller than 4 px on both axes is ignored, which also keeps the guide circle
            // in place.
            if (dx >= 4 || dy >= 4) {
                // The previous point is the control point and the midpoint is the end. From (0,0)
                // to (10,6), the curve ends at (5,3), which smooths the stroke.
                strokePath.quadTo(lastX, lastY, (x + lastX) / 2, (y + lastY) / 2);
                lastX = x;
                lastY = y;

                // move the guide circle to the last point
                guidePath.reset();
                // The guide circle has a 30 px radius around the last accepted point.
                guidePath.addCircle(lastX, lastY, 30, Path.Direction.CW);


            }
        }

        public final void startPath(float x, float y) {
            strokePath.reset();
            strokePath.moveTo(x, y);
            lastX = x;
            lastY = y;
        }

        public final void finishPath() {
            // The line closes the gap from the last midpoint to the last accepted point.
            strokePath.lineTo(lastX, lastY);

            guidePath.reset();

            // Before the first size change there is no cache canvas, so the stroke is not kept.
            if (cacheCanvas != null)
                cacheCanvas.drawPath(strokePath, getPaint(CollageArtActivity.this));
            // Resetting the path after caching stops onDraw from drawing the finished stroke
            // twice.
            strokePath.reset();
        }

        public int getxLeft() {
            return xLeft;
        }

        @Override
        public void onDraw(Canvas canvas) {
            super.onDraw(canvas);

            // Finished strokes come from the cache and the live stroke is drawn over them, then
            // the guide circle goes on top.
            canvas.drawBitmap(cacheBitmap, 0, 0, bitmapPaint);
            canvas.drawPath(strokePath, getPaint(CollageArtActivity.this));

            // draw the guidepath here
            canvas.drawPath(guidePath, guidePaint);
        }

        @Override
        public void onSizeChanged(int w, int h, int old_width, int old_height) {
            super.onSizeChanged(w, h, old_width, old_height);
            // Each size change replaces the cache with a new empty bitmap, so strokes drawn before
            // it are not carried over.
            cacheBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            cacheCanvas = new Canvas(cacheBitmap);
        }

        public void setxLeft(int xLeft) {
            this.xLeft = xLeft;
        }
    }

}

package com.garreza.picshop.feature.collage;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.NinePatchDrawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Toast;
import android.widget.ViewFlipper;
import androidx.core.content.ContextCompat;
import androidx.core.view.GestureDetectorCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import beauty.picshop.sweet.face.camera.R;
import canvas.CanvasLayer;
import com.garreza.picshop.util.AppUtils;
import com.garreza.picshop.widgets.colorpicker.ColorListPicker;
import sweet.face.mvp.task.delegate.DecorateView;
import com.garreza.picshop.widgets.textsticker.StickerManager;
import com.photo.frame.collageFunction.helper.Parameter;
import com.photo.frame.collageFunction.textsticker.BaseData;
import common.ImagePickerHelper;
import dialog.LoadingDialog;
import common.ScreenHelper;
import config.EffectConfig;
import effect.EffectRenderer;
import grid.CellData;
import grid.CollageGroup;
import grid.GridCell;
import palette.PaletteConfig;
import picker.PickerCallback;
import sticker.EditorCallback;
import sticker.PopupPanel;
import sticker.StickerView;
import task.BaseAsyncTask;

import java.util.ArrayList;
import java.util.List;

/**
 * Lint's API-level checks are suppressed for the whole activity, so calls that need a newer API
 * than the minimum are not flagged anywhere in this class.
 */
@SuppressLint("NewApi")
public class CollageArtActivity extends FragmentActivity implements
        EditorCallback, View.OnClickListener {

    public int accentColor;
    public Activity activity;
    public FragmentActivity fragmentActivity;
    /**
     * This flag is static, so all instances share it. It is persisted under "is_grid_locked2" and
     * reloaded after the images finish loading.
     */
    public static boolean isGridLocked = false;
    public int stickerContainerId;
    public boolean isLocked;
    public int containerId;
    public Bitmap sourceBitmap;
    public Bitmap cachedBitmap;
    public Paint paint;
    public Context appContext;
    public DialogInterface.OnClickListener dialogClickListener;
    public boolean isExporting;
    public boolean isCropping;
    public ImagePickerHelper blurSource;
    public int blendMode;
    public int maxCount;
    public Parameter[] parameters;
    public SeekBar rotationSeekBar;
    public SeekBar opacitySeekBar2;
    public FrameLayout frameContainer;
    public SeekBar alphaSeekBar2;
    public LinearLayout bottomBar2;
    public RelativeLayout colorLayout;
    public LinearLayout backgroundLayout;
    public Matrix baseMatrix;
    public ViewFlipper viewFlipper;
    public int canvasHeight;
    public int selectedIndex;
    public int pendingIndex;
    public ArrayList<CollageCell> stickerViews;
    public Button centerButton;
    public CollageView collageView;
    public View overlayView;
    public SeekBar.OnSeekBarChangeListener seekBarListener;
    public RelativeLayout overlayLayout;
    public FrameLayout stickerContainer2;
    public boolean hasChanges;
    public LoadingDialog loadingDialog;
    public Bitmap[] bitmapArray;
    public Button moveButton;
    public Button toolButtons[];
    public View dividerBottom;
    public View contentView;
    public RecyclerView toolRecycler;
    public int selectedIndex2;
    public NinePatchDrawable borderDrawable;
    public Button doneButton;
    public View hideView;
    public StickerView activeSticker;
    public CollageAdapter collageAdapter;
    public ViewGroup bottomBar;
    public SeekBar opacitySeekBar;
    public float scaleX;
    public float scaleY;
    public float scale;
    public PopupPanel stickerHelper;
    public StickerManager textStickerManager;
    public ColorListPicker colorPicker;

    /**
     * activity, fragmentActivity and appContext all refer to this instance. They stay valid only
     * as long as the activity is alive.
     */
    public CollageArtActivity() {
        accentColor = -1;
        scaleX = 1.0f;
        scaleY = 1.0f;
        scale = 1.0f;
        pendingIndex = -1;
        containerId = R.id.collage_text_view_fragment_container;
        stickerViews = new ArrayList<>();
        hasChanges = false;
        paint = new Paint();
        maxCount = 11;
        activity = this;
        fragmentActivity = this;
        isLocked = false;
        sourceBitmap = null;
        cachedBitmap = null;
        appContext = this;
        dialogClickListener = new ConfirmExitListener();
        isExporting = false;
        isCropping = false;
        baseMatrix = new Matrix();
        seekBarListener = new SeekBarChangeListener();
        stickerContainerId = R.id.sticker_grid_fragment_container;
    }

    /**
     * Loads the photos off the UI thread. The task must be executed with two bundles: the launch
     * arguments first, then an extra bundle that may be null.
     */
    public class LoadImagesTask extends BaseAsyncTask<Bundle, Void, Void> {

        public View.OnClickListener clickListener;
        public int photoCount;
        public Bundle arguments;
        public Bundle extraArgs;

        @Override
        public void onPreExecute() {
            CollageArtActivity.getCollageLayout(CollageArtActivity.this).showLoading();
        }

        @Override
        public Void doInBackground(Bundle... paramVarArgs) {
            arguments = paramVarArgs[0];
            // Reading index 1 throws if execute was given only one bundle.
            this.extraArgs = paramVarArgs[1];
            // These mode flags are written from the background thread. They are only read in
            // onPostExecute, after doInBackground returns.
            CollageArtActivity.this.isExporting = this.arguments.getBoolean("is_scrap_book", false);
            CollageArtActivity.this.isCropping = this.arguments.getBoolean("is_shape", false);
            CollageArtActivity.setDragging(CollageArtActivity.this, this.arguments.getBoolean("is_square_collage", false));
            long[] ids = arguments.getLongArray("photo_id_list");
            int[] orientations = arguments.getIntArray("photo_orientation_list");
            photoCount = 0;
            int count = 0;
            if (ids != null) {
                photoCount = ids.length;
                CollageArtActivity.this.bitmapArray = new Bitmap[photoCount];
                // The sample size is computed for at least three photos. One or two photos are
                // therefore decoded as small as three would be, for example a budget of 1500 split
                // three ways rather than two.
                if (photoCount >= 3) {
                    count = photoCount;
                } else {
                    count = 3;
                }
                int sampleSizeIn = AppUtils.calculateSampleSize(CollageArtActivity.this.appContext, count, 1500.0f);
                int deletedCount = 0;
                // orientations is indexed in step with ids, so it must be non-null and at least as
                // long as ids.
                for (int i = 0; i < photoCount; i++) {
                    Bitmap b = AppUtils.loadBitmap(CollageArtActivity.this.appContext, ids[i], orientations[i], sampleSizeIn, CollageArtActivity.this.isExporting);
                    if (b != null) {
                        CollageArtActivity.this.bitmapArray[i] = b;
                    } else {
                        // A failed decode leaves a null slot in bitmapArray. The slot is counted
                        // here so the array can be compacted below.
                        ++deletedCount;
                    }
                }
                // Drop the photos that failed to load
                if (deletedCount > 0) {
                    count = photoCount - deletedCount;
                    Bitmap[] array = new Bitmap[count];
                    int n2 = 0;
                    for (int n3 = 0; n3 < photoCount; ++n3) {
                        if (CollageArtActivity.this.bitmapArray[n3] != null) {
                            array[n2] = CollageArtActivity.this.bitmapArray[n3];
                            ++n2;
                        }
                    }
                    photoCount = count;
                    CollageArtActivity.this.bitmapArray = array;
                }
            } else {
                // Fallback when no id list is passed: a single file path. If that path is also
                // missing, photoCount stays 0 and bitmapArray is left untouched.
                String selectedImagePath = arguments.getString("selected_image_path");
                Bitmap localBitmapList[] = null;
                if (selectedImagePath != null) {
                    photoCount = 1;
                    CollageArtActivity.this.bitmapArray = new Bitmap[photoCount];
                    localBitmapList = CollageArtActivity.this.bitmapArray;
                    Context appContext = CollageArtActivity.this.appContext;
                    count = AppUtils.calculateSampleSize(appContext, 3, 1500.0f);
                    localBitmapList[0] = AppUtils.decodeFile(selectedImagePath, count, CollageArtActivity.this.isExporting);
                    // The rotation is applied only when an orientation list accompanies the path,
                    // and only its first entry is used.
                    if (orientations != null) {
                        localBitmapList[0] = AppUtils.rotateBitmap(localBitmapList[0], selectedImagePath, orientations[0]);
                    }
                }
            }
            // There is one Parameter per loaded photo, with the same indices as the compacted
            // bitmapArray.
            CollageArtActivity.this.parameters = new Parameter[photoCount];
            for (int i = 0; i < CollageArtActivity.this.parameters.length; i++) {
                CollageArtActivity.this.parameters[i] = new Parameter();
            }
            return null;
        }

        @Override
        public void onPostExecute(Void paramVoid) {
            CollageArtActivity.getCollageLayout(CollageArtActivity.this).hideLoading();
            // Nothing loaded, so a long, centered toast is shown and the activity closes instead
            // of building an empty collage.
            if (this.photoCount <= 0) {
                Toast toast = Toast.makeText(CollageArtActivity.this.appContext, R.string.collage_loading_error_message, 1);
                toast.setGravity(17, toast.getXOffset() / 2, toast.getYOffset() / 2);
                toast.show();
                CollageArtActivity.this.finish();
            } else {
                if (!CollageArtActivity.this.isExporting) {
                    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(CollageArtActivity.this.appContext);
                    // The current static value is the default, so a missing preference keeps
                    // whatever state is already in memory. Export mode skips this.
                    CollageArtActivity.isGridLocked = prefs.getBoolean("is_grid_locked2", CollageArtActivity.isGridLocked);
                    CollageArtActivity.this.updateLockIcon();
                }
                int[][] iArr = CollageArtActivity.getColorTable();
                // Row lookup by photo count minus one. The table needs a row for every possible
                // count. The != compares array references, so the adapter is reset only when it
                // holds a different row object.
                if (iArr[CollageArtActivity.this.bitmapArray.length - 1] != CollageArtActivity.this.collageAdapter.counts) {
                    CollageArtActivity.this.collageAdapter.setCounts(CollageArtActivity.getColorTable()[CollageArtActivity.this.bitmapArray.length - 1]);
                    CollageArtActivity.this.collageAdapter.notifyDataSetChanged();
                }
                if (CollageArtActivity.this.isExporting) {
                    CollageArtActivity.this.sourceBitmap = BitmapFactory.decodeResource(CollageArtActivity.this.getResources(), R.drawable.ic_delete);
                    CollageArtActivity.this.cachedBitmap = BitmapFactory.decodeResource(CollageArtActivity.this.getResources(), R.drawable.ic_zoom);
                }
                if (CollageArtActivity.this.isExporting) {
                    CollageArtActivity.this.borderDrawable = (NinePatchDrawable) ContextCompat.getDrawable(CollageArtActivity.this.appContext, R.drawable.shadow_7);
                }
                // selectedIndex2 and canvasHeight are used as the width and height of both the
                // collage view and the stage frame. They must be set before this task runs.
                CollageArtActivity.this.collageView = CollageArtActivity.this.new CollageView(CollageArtActivity.this.appContext, CollageArtActivity.this.selectedIndex2, CollageArtActivity.this.canvasHeight);
                CollageArtActivity.this.overlayLayout = (RelativeLayout) CollageArtActivity.this.findViewById(R.id.collage_main_layout);
                CollageArtActivity.setStageFrame(CollageArtActivity.this, new FrameLayout(CollageArtActivity.this.appContext));
                CollageArtActivity.getStageFrame(CollageArtActivity.this).setLayoutParams(new FrameLayout.LayoutParams(CollageArtActivity.this.selectedIndex2, CollageArtActivity.this.canvasHeight));
                CollageArtActivity.getStageFrame(CollageArtActivity.this).setDrawingCacheEnabled(true);
                CollageArtActivity.getStageFrame(CollageArtActivity.this).bringToFront();
                // The collage view is added before the stage frame, so the frame draws above it.
                CollageArtActivity.this.overlayLayout.addView(CollageArtActivity.this.collageView);
                CollageArtActivity.this.overlayLayout.addView(CollageArtActivity.getStageFrame(CollageArtActivity.this));
                CollageArtActivity.setSlideInAnimation(CollageArtActivity.this, AnimationUtils.loadAnimation(CollageArtActivity.this.activity, R.anim.slide_top_bottom_for_start));
                CollageArtActivity.setSlideOutAnimation(CollageArtActivity.this, AnimationUtils.loadAnimation(CollageArtActivity.this.activity, R.anim.slide_top_bottom_for_exit));
                CollageArtActivity.setFadeInAnimation(CollageArtActivity.this, AnimationUtils.loadAnimation(CollageArtActivity.this.activity, R.anim.slide_bottom_top_for_start));
                CollageArtActivity.setFadeOutAnimation(CollageArtActivity.this, AnimationUtils.loadAnimation(CollageArtActivity.this.activity, R.anim.slide_bottom_top_for_exit));
                CollageArtActivity.this.collageView.setOnClickListener(this.clickListener);
                // A single photo and multiple photos set up different panels. Multiple photos
                // reset the pen radius to 0.
                if (this.photoCount == 1) {
                    CollageArtActivity.invokeUpdateFontPanel(CollageArtActivity.this);
                } else {
                    CollageArtActivity.setPenRadius(CollageArtActivity.this, 0);
                }
                if (CollageArtActivity.this.isExporting) {
                    CollageArtActivity.invokeUpdateTextPanel(CollageArtActivity.this);
                }
                boolean b = CollageArtActivity.isDragging(CollageArtActivity.this);
                // Square collage: spacing is zeroed on the static EffectConfig, which affects
                // every later reader. The layout is fixed to template 1.
                if (b) {
                    EffectConfig.spacing = 0.0f;
                    CollageArtActivity.this.collageView.selectTemplate(1);
                }
                FrameLayout frameLayout = (FrameLayout) CollageArtActivity.this.findViewById(R.id.fml_collage_sticker_shop_container);
                ViewGroup.LayoutParams localParams = frameLayout.getLayoutParams();
                localParams.height = ScreenHelper.getHeight();
                // -1 is MATCH_PARENT.
                localParams.width = -1;
                frameLayout.setLayoutParams(localParams);
                CollageArtActivity.this.showShopFragment();
                CollageArtActivity.this.stickerContainer2 = (FrameLayout) CollageArtActivity.this.findViewById(R.id.sticker_view_container);
                CollageArtActivity.this.stickerContainer2.bringToFront();
                // Each bringToFront raises that view above the ones raised earlier. Reordering
                // these calls changes which layer receives touches and draws on top.
                CollageArtActivity.this.findViewById(R.id.collage_footer_container).bringToFront();
                if (CollageArtActivity.this.viewFlipper == null) {
                    CollageArtActivity.this.viewFlipper = (ViewFlipper) CollageArtActivity.this.findViewById(R.id.collage_view_flipper);
                }
                CollageArtActivity.this.viewFlipper.bringToFront();
                CollageArtActivity.this.findViewById(R.id.collage_header).bringToFront();
                CollageArtActivity.this.findViewById(R.id.rlt_collage_decoration).bringToFront();
                CollageArtActivity.this.bottomBar = (ViewGroup) CollageArtActivity.this.findViewById(R.id.collage_context_menu);
                CollageArtActivity.this.bottomBar.bringToFront();
                CollageArtActivity.this.hideView = CollageArtActivity.this.findViewById(R.id.select_image_swap);
                CollageArtActivity.this.hideView.bringToFront();
                // The swap and filter views are raised but kept invisible. They still occupy their
                // place in the stacking order.
                CollageArtActivity.this.hideView.setVisibility(View.INVISIBLE);
                CollageArtActivity.this.dividerBottom = CollageArtActivity.this.findViewById(R.id.select_image_filter);
                CollageArtActivity.this.dividerBottom.bringToFront();
                CollageArtActivity.this.dividerBottom.setVisibility(View.INVISIBLE);
                // The listener is registered before any sticker can be attached below, so every
                // DecorateView added later gets the touch-up hook.
                CollageArtActivity.this.stickerContainer2.setOnHierarchyChangeListener(new DecorateHierarchyListener());
                CollageArtActivity.this.colorPicker = (ColorListPicker) CollageArtActivity.this.findViewById(R.id.line_color_picker);
                CollageArtActivity.this.colorPicker.setColors(PaletteConfig.colors);
                CollageArtActivity.this.colorPicker.setSelectedColor(-1);
                CollageArtActivity.this.colorPicker.setOnColorChangedListener(new ColorChangeListener());
                CollageArtActivity.this.findViewById(CollageArtActivity.this.containerId).bringToFront();
                CollageArtActivity.this.textStickerManager = new StickerManager();
                CollageArtActivity.this.findViewById(CollageArtActivity.this.stickerContainerId).bringToFront();
                CollageArtActivity.this.stickerHelper = new PopupPanel();
                // Text and sticker editing are attached only when the second bundle was supplied.
                if (this.extraArgs != null) {
                    CollageArtActivity.this.textStickerManager.attach(CollageArtActivity.this.fragmentActivity, CollageArtActivity.this.stickerContainer2, CollageArtActivity.this.containerId);
                    CollageArtActivity.this.stickerHelper.show(CollageArtActivity.this.fragmentActivity, CollageArtActivity.this.stickerContainer2);
                }
                CollageView cv = CollageArtActivity.this.collageView;
            }
        }

        public LoadImagesTask setClickListener(View.OnClickListener paramOnClickListener) {
            this.clickListener = paramOnClickListener;
            return this;
        }

        public class ColorChangeListener implements PickerCallback {
            @Override
            public void onColorChanged(int c) {
                // The selected color is stored statically and read by the collage view when it
                // redraws. The redraw is skipped if the view does not exist yet.
                EffectConfig.selectedColor = c;
                View view = CollageArtActivity.this.collageView;
                if (view != null) {
                    view.invalidate();
                }
            }
        }

        public class DecorateHierarchyListener implements ViewGroup.OnHierarchyChangeListener {
            @Override
            public void onChildViewAdded(View paramView1, View view2) {
                if ((view2 instanceof DecorateView)) {
                    ((DecorateView) view2).setOnDecorateViewTouchUp(new DecorateView.OnDecorateViewTouchUpListener() {
                        @Override
                        public void onTouchUp(BaseData paramAnonymousBaseData) {
                            // On touch-up, the sticker data receives the current transform. If no
                            // matrix is available, the data is left as it is.
                            Matrix localMatrix = CollageArtActivity.this.getCurrentMatrix();
                            if (localMatrix != null) {
                                paramAnonymousBaseData.applyMatrix(localMatrix);
                            }
                        }
                    });
                }
            }

            @Override
            public void onChildViewRemoved(View paramView1, View v) {
            }
        }
    }

    public class ImageChangeListener implements ImagePickerHelper.Callback {
        @Override
        public void onAlphaChanged(int paramInt) {
            CollageArtActivity.this.collageView.applyBackgroundColor(paramInt);
        }

        @Override
        public void onReset() {
            // Sets the mode back to 0 without invalidating, so the change shows on the next
            // redraw.
            CollageArtActivity.this.collageView.mode = 0;
        }

        @Override
        public void onBitmapSelected(Bitmap sourceBitmap) {
            if (sourceBitmap != null) {
                // isLocked records whether a bitmap arrived before the collage view was created.
                if (collageView == null) {
                    isLocked = true;
                } else {
                    isLocked = false;
                }
                if (collageView != null && collageView.fillBitmap != null) {
                    // Releases the old fill bitmap's pixels before the blur pass. It must not be
                    // drawn after this point.
                    collageView.fillBitmap.recycle();
                }
                if (collageView != null) {
                    // The blur radius comes from the same pen radius that multi-photo setup resets
                    // to 0.
                    int radius = CollageArtActivity.getPenRadius(CollageArtActivity.this);
                    collageView.applyBlur(radius, false);
                    collageView.mode = 1;
                    collageView.invalidate();
                }
            }
        }

        @Override
        public void onBitmapReplaced(int x, Bitmap sourceBitmap) {
            CollageArtActivity.this.collageView.setBackgroundBitmap(x, sourceBitmap);
        }
    }

    /**
     * This is an inner class, so it is created with an enclosing activity instance
     * (CollageArtActivity.this.new) and can reach the activity's fields directly.
     */
    public class CollageView extends View {
        public Bitmap frameBitmap;
        public RectF boundsRect;
        public int touchCellIndex;
        public float touchStartX;
        public float touchStartY;
        public float touchLastX;
        public float touchLastY;
        public Bitmap[] cellBitmaps;
        public int viewWidth;
        public int viewHeight;
        public boolean isTouching;
        public Bitmap maskBitmap;
        public Bitmap fillBitmap;
        public int swapTargetIndex;
        public EffectRenderer effectRenderer;
        public float[] matrixValues;
        public CollageGroup collageGroup;
        public Matrix drawMatrix;
        public int MAX_ASPECT = 5;
        public float minSpacing = 0.1F;
        public RectF drawRect = new RectF();
        public int cellCount;
        public int activeCell;
        public int animStep;
        public int animFrames;
        public int savedIndex;
        public Runnable animationRunnable;
        public int mode;
        public RectF cellRect;
        public Rect srcRect;
        public Paint borderPaint;
        public RectF outlineRect;
        public int columns;
        public float saveScale;
        public float saveValue;
        public RectF[] cellRects;
        public float currentScale;
        public int lastMode;
        public RectF rectRef;
        public float calculatedSpacing;
        public int canvasRight;
        public Matrix touchMatrix;
        public boolean hasSavedState;
        public boolean isAnimatingRef;
        public RectF borderRect2;
        public Paint backgroundPaint2;
        public ArrayList<CellData> cellDataLists;
        public int activeIndex2;
        public float lastDistance;
        public Matrix savedMatrix;
        public float[] cellOffsets;
        public int shadowSize;
        public boolean isAnimating2;
        public float pieceAlpha;
        public Paint fillPaint;
        public Paint borderPaintRef;
        public Paint selectionPaint;
        public Paint shadowPaint;
        public float pieceAlphaValue;
        public Rect dstRect;
        public RectF selectionRect;
        public CanvasLayer.ChangeListener dragListener;
        public int savedProgress;
        public List<GridCell> cellShapes;
        public Matrix inverseMatrix;
        public float zoomFactor;
        public ArrayList<Float> ratioList;
        public float aspectRatio;
        public long lastFrameTime;
        public float[] startPoints;
        public float[] endPoints;
        public int pointerCount;
        public float pivotX;
        public float pivotY;
        public PointF focusPoint;
        public int cornerRadius;
        public float rotationAngle;
        public int layoutWidth;
        public int layoutHeight;
        public Paint linePaint;
        public RectF startRect;
        public RectF endRect;
        public RectF scrapRect;
        public RectF deleteRect;
        public GestureDetectorCompat gestureDetector;
        public ScaleGestureDetector scaleGestureDetector;
        public Bitmap bitmapRef;
    }
}

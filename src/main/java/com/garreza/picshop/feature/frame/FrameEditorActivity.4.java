/*
 * Runs a photo-frame editing screen. It places a canvas view in the root layout, opens crop,
 * effect, motion, filter, full-effect and shop fragments, and manages sticker views in a frame
 * container plus a watermark overlay. The state shared by these paths is originalBitmap,
 * blendBitmap and blendMode. Tool fragments get blendBitmap only when it exists, is not recycled
 * and blendMode is 0 or 2, and get originalBitmap otherwise. Filter and full-effect callbacks
 * write their output into blendBitmap and ask the canvas to redraw. Applying changes starts
 * BitmapSaveTask, which renders the canvas on a worker thread and installs the result as the
 * canvas's blur eraser bitmap.
 */
package com.garreza.picshop.feature.frame;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.AsyncTask;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ViewFlipper;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import adjust.FilterFragment;
import adjust.FullEffectFragment;
import brush.BrushPanel;
import com.garreza.picshop.feature.shop.ShopActivity;
import com.garreza.picshop.feature.watermark.WaterMarkView;
import com.garreza.picshop.util.AppUtils;
import com.garreza.picshop.widgets.textsticker.StickerManager;
import com.photo.frame.collageFunction.helper.Parameter;
import common.ColorPalette;
import y0.EditorConfig;
import common.EditorSession;
import common.EventTracker;
import common.FileUtils;
import crop.CollageMenuFragment;
import effect.EffectFragment;
import filters.BlendFilter;
import filters.ImageFilter;
import frames.FrameItemAdapter;
import helper.EditorHelper;
import jp.co.cyberagent.android.gpuimage.GPUImage;
import motion.MotionFragment;
import overlay.OverlayHelper;
import processing.BitmapProcessor;
import steps.IntensityStep;
import sticker.CollageItem;
import sticker.EditorCallback;
import sticker.StickerView;
import store.StickerShopFragment;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Implements EditorCallback so fragments can call back into this activity; initFilterFragment
 * passes this to the filter fragment's setCallback.
 */
@TargetApi(13)
public class FrameEditorActivity extends FragmentActivity implements EditorCallback {
    public static final int[] selectedIconIds;
    public static final int[] normalIconIds;
    public SeekBar opacitySeekBar;
    public FrameLayout frameContainer;
    /**
     * Holds the solid-color bitmap made by the latest tintBitmap call; each call replaces it.
     */
    public Bitmap tintedBitmap;
    public FrameLayout watermarkViewContainer;
    public GPUImage gpuImageFilter;
    public StickerManager textStickerView;
    public ImageView backFrameView;
    public ViewFlipper viewFlipper;
    public StickerView currentSticker;
    public StickerShopFragment filterHolder;
    public FullEffectFragment effectFragment;
    /**
     * Runs the blend filter in tintBitmap. It is created in initGpuAndColors, so tintBitmap must
     * not run before that.
     */
    public GPUImage gpuImage;
    public FilterFragment effectController;
    /**
     * Set to the sticker button id by onStickerSelected.
     */
    public int selectedButtonId;
    public HorizontalScrollView scrollView;
    public FrameListAdapter frameImageFragment;
    public FrameItemAdapter frameItemAdapter;
    public EffectFragment brushFragment;
    public WaterMarkView waterMarkView;
    public EditorHelper editorHelper;
    /**
     * Written by toggleWaterMark as "watermark view is not hidden", only while a watermark view
     * exists.
     */
    public boolean watermarkVisible;
    public BrushPanel brushFragment2;
    public MotionFragment motionFragment;
    public EditorConfig editorConfig;
    public CollageMenuFragment brushSettings;
    public OverlayHelper overlayHelper;
    public float adBannerHeight;
    /**
     * Passed with originalBitmap to FullEffectFragment.reset when an existing full-effect fragment
     * is reused.
     */
    public Parameter frameParameter;
    public int layoutMode;
    public TextView brushLabel;
    public TextView hardnessCountText;
    public TextView titleView;
    public Bitmap blurBitmap;
    /**
     * Unedited source image and fallback input for every tool fragment; it is also the first
     * bitmap the filter and full-effect fragments receive.
     */
    public Bitmap originalBitmap;
    public LinearLayout bottomLayout;
    public LinearLayout bottomBar2;
    /**
     * Latest output of the filter or full-effect callbacks. It is handed to tool fragments only
     * when it is non-null, not recycled and blendMode is 0 or 2.
     */
    public Bitmap blendBitmap;
    public ImageButton prevButton;
    public ImageButton nextButton;
    public RelativeLayout rootLayout;
    public int currentMenu;
    public Matrix baseMatrix;
    public FrameColorAdapter colorStickerController;
    public Matrix centerMatrix;
    public RecyclerView frameRecyclerView;
    public CanvasView canvasView;
    public boolean blurActive;
    public Animation slideInAnimation;
    public Animation slideInAnimation2;
    public Animation slideOutAnimation;
    public View addBackgroundButton;
    public Animation fadeAnimation;
    public String screenName = "Editor";
    public int pageCount = 4;
    public FragmentActivity activity = this;
    public Context context = this;
    /**
     * Chooses the tool input: 0 or 2 selects blendBitmap (if usable) and any other value selects
     * originalBitmap. It starts at 2.
     */
    public int blendMode = 2;
    public Matrix transformMatrix = new Matrix();
    public Matrix savedMatrix = new Matrix();
    /**
     * -1 means no frame is chosen, so updateWaterMark uses originalBitmap. Any other value is used
     * as a position in frameItemAdapter.
     */
    public int frameId = -1;
    /**
     * Cleared by the loader thread in initGpuAndColors once originalBitmap has been handed to the
     * GPU image helper. While it stays true, every call to initGpuAndColors starts another loader
     * thread.
     */
    public boolean pendingImageLoad = true;
    public int maxAlpha = 255;
    /**
     * refreshPatternList reads entry 0 when exactly one default frame exists, so the list must be
     * non-empty in that case.
     */
    public List<String> frameKeys = new ArrayList<>();
    public boolean isSaving = false;
    public boolean drawing = false;
    public boolean isEditing = false;
    public boolean firstLaunch = true;
    /**
     * Replaced by getDefaultFrames on each refreshPatternList call.
     */
    public List<CollageItem> backgroundItems = new ArrayList<>();
    /**
     * Receives the sticker items loaded for the single default frame in refreshPatternList.
     */
    public List<CollageItem> blurHistory = new ArrayList<>();
    public List<CollageItem> frameItems = new ArrayList<>();
    public List<CollageItem> recentItems = new ArrayList<>();
    /**
     * Set true by refreshPatternList on its single-frame path.
     */
    public boolean isLoading = false;
    /**
     * Scale factor that setStickerDefaultOpacity passes to scaleSticker; 0.4 by default.
     */
    public float blurRatio = 0.4F;

    // Renders the canvas in the background and uses the result as the new blur eraser bitmap.
    public class BitmapSaveTask extends AsyncTask<Void, Void, Bitmap> {
        @Override
        public Bitmap doInBackground(Void... voids) {
            // The render runs on the worker thread; the bitmap it returns goes to onPostExecute on
            // the UI thread.
            return FrameEditorActivity.this.canvasView.renderBitmap();
        }

        @Override
        public void onPostExecute(Bitmap bitmap) {
            super.onPostExecute(bitmap);
            // Hides the progress shown in onPreExecute before the views are changed.
            FrameEditorActivity.accessEditorConfig(FrameEditorActivity.this).hideProgress();
            // Every child of the frame container is removed once rendering has finished, not only
            // sticker views.
            FrameEditorActivity.this.frameContainer.removeAllViews();
            // Pending stickers are applied only when the list has entries.
            if (!FrameEditorActivity.getPendingStickers(FrameEditorActivity.this).isEmpty()) {
                FrameEditorActivity.applyPendingStickers(FrameEditorActivity.this);
            }
            // Clears the current sticker reference, because its view was removed just above.
            FrameEditorActivity.setCurrentSticker(FrameEditorActivity.this, null);
            FrameEditorActivity.this.canvasView.setBlurEraserBitmap(bitmap);
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            // Shows progress on the UI thread before the background render starts.
            FrameEditorActivity.accessEditorConfig(FrameEditorActivity.this).showProgress();
        }
    }

    /**
     * Brings the crop container to the front, then reuses the fragment tagged crop_fragment or
     * creates and adds a new one; both paths set the listener and the input bitmap. Example:
     * blendBitmap set and not recycled with blendMode 1 gives originalBitmap, and with blendMode 2
     * gives blendBitmap.
     */
    public void showCropFragment() {
        ((FrameLayout) findViewById(beauty.picshop.sweet.face.camera.R.id.crop_fragment_container)).bringToFront();
        CollageMenuFragment fragment = (CollageMenuFragment) getSupportFragmentManager().findFragmentByTag("crop_fragment");
        // Caches the tag lookup, which may be null, before deciding whether to create a fragment.
        brushSettings = fragment;
        if (fragment == null) {
            (brushSettings = new CollageMenuFragment()).setListener(pipEditListener);
            Bitmap current = blendBitmap;
            CollageMenuFragment target;
            Bitmap source;
            if (current != null && !current.isRecycled()) {
                int mode = blendMode;
                if (mode == 0 || mode == 2) {
                    target = brushSettings;
                    source = blendBitmap;
                } else {
                    target = brushSettings;
                    source = originalBitmap;
                }
            } else {
                target = brushSettings;
                source = originalBitmap;
            }
            target.setBitmap(source);
            // The activity's intent extras become the fragment's arguments.
            brushSettings.setArguments(getIntent().getExtras());
            // commitAllowingStateLoss lets the add go ahead even after the activity state has been
            // saved, at the cost that the add may not survive a state restore.
            getSupportFragmentManager().beginTransaction()
                    .add(beauty.picshop.sweet.face.camera.R.id.crop_fragment_container, brushSettings, "crop_fragment")
                    .commitAllowingStateLoss();
            // Returns so the reuse branch below does not run a second time on the fresh fragment.
            return;
        }
        // An already added fragment needs no transaction; only its listener and bitmap are
        // refreshed.
        fragment.setListener(pipEditListener);
        Bitmap current = blendBitmap;
        CollageMenuFragment target;
        Bitmap source;
        if (current != null && !current.isRecycled()) {
            int mode = blendMode;
            if (mode == 0 || mode == 2) {
                target = brushSettings;
                source = blendBitmap;
            } else {
                target = brushSettings;
                source = originalBitmap;
            }
        } else {
            target = brushSettings;
            source = originalBitmap;
        }
        target.setBitmap(source);
    }

    /**
     * Resolves the uri to a file path with FileUtils and reads its rotation through
     * AppUtils.getRotation. A null uri and an IOException both give 0, so callers cannot tell a
     * failure from an unrotated image.
     */
    public final int getExifRotation(Uri uri) {
        if (uri != null) {
            String path = FileUtils.getPath(this, uri);
            try {
                return AppUtils.getRotation(path);
            } catch (IOException e) {
                e.printStackTrace();
                return 0;
            }
        }
        return 0;
    }

    /**
     * The request code is sent as the extra "request" and also used as the result request code, so
     * ShopActivity and the result callback see the same value.
     */
    public void openShopForResult(int requestCode) {
        Intent intent = new Intent(this, ShopActivity.class);
        intent.putExtra("request", requestCode);
        startActivityForResultSafely(this, intent, requestCode);
    }

    /**
     * Follows the same lookup-or-create pattern as showCropFragment, using the tag effect_fragment
     * and blurListener. It uses motion_fragment_container, the container that showMotionFragment
     * also uses.
     */
    public final void showEffectFragment() {
        ((FrameLayout) findViewById(beauty.picshop.sweet.face.camera.R.id.motion_fragment_container)).bringToFront();
        EffectFragment fragment = (EffectFragment) getSupportFragmentManager().findFragmentByTag("effect_fragment");
        brushFragment = fragment;
        if (fragment == null) {
            (brushFragment = EffectFragment.newInstance()).setListener(blurListener);
            Bitmap current = blendBitmap;
            EffectFragment target;
            Bitmap source;
            if (current != null && !current.isRecycled()) {
                int mode = blendMode;
                if (mode == 0 || mode == 2) {
                    target = brushFragment;
                    source = blendBitmap;
                } else {
                    target = brushFragment;
                    source = originalBitmap;
                }
            } else {
                target = brushFragment;
                source = originalBitmap;
            }
            target.setBitmap(source);
            brushFragment.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction()
                    .add(beauty.picshop.sweet.face.camera.R.id.motion_fragment_container, brushFragment, "effect_fragment")
                    .commitAllowingStateLoss();
            return;
        }
        fragment.setListener(blurListener);
        Bitmap current = blendBitmap;
        EffectFragment target;
        Bitmap source;
        if (current != null && !current.isRecycled()) {
            int mode = blendMode;
            if (mode == 0 || mode == 2) {
                target = brushFragment;
                source = blendBitmap;
            } else {
                target = brushFragment;
                source = originalBitmap;
            }
        } else {
            target = brushFragment;
            source = originalBitmap;
        }
        target.setBitmap(source);
    }

    /**
     * Checks only the direct children of frameContainer and stops at the first StickerView; an
     * empty container gives false.
     */
    public final boolean hasStickerView() {
        for (int i = 0; i < frameContainer.getChildCount(); i++) {
            if (frameContainer.getChildAt(i) instanceof StickerView) {
                return true;
            }
        }
        return false;
    }

    /**
     * If there is no shop fragment or the key is empty, category selection is skipped, but tool
     * page 3 is still shown and the event is still logged.
     */
    public final void onStickerSelected(String key) {
        if (filterHolder != null && !AppUtils.isEmpty(key)) {
            // The index is looked up before the refresh and then used by selectCategory after the
            // refresh.
            int index = filterHolder.findCategoryIndex(key);
            filterHolder.refresh();
            filterHolder.selectCategory(index);
        }
        showToolPage(3);
        selectedButtonId = beauty.picshop.sweet.face.camera.R.id.button_pip_sticker;
        EventTracker.logEvent(this, "Frame-Sticker");
    }

    /**
     * Creates the filter fragment only once; later calls do nothing, so the fragment keeps
     * whatever originalBitmap was at the first call.
     */
    public final void initFilterFragment() {
        if (effectController == null) {
            (effectController = FilterFragment.newInstance()).setBitmap(originalBitmap);
            effectController.setEditMode(true);
            effectController.setCallback(this);
            effectController.setListener(new FilterFragment.FilterListener() {
                @Override
                public void onFilterApplied(Bitmap bitmap) {
                    FrameEditorActivity activity = FrameEditorActivity.this;
                    activity.blendBitmap = bitmap;
                    activity.canvasView.postInvalidate();
                }

                @Override
                public void onFilterChanged(Bitmap bitmap) {
                    FrameEditorActivity activity = FrameEditorActivity.this;
                    activity.blendBitmap = bitmap;
                    activity.canvasView.postInvalidate();
                }
            });
        }
    }

    /**
     * Deselects each StickerView that is a direct child; other child views are left as they are.
     */
    public final void clearStickerSelection() {
        for (int i = 0; i < frameContainer.getChildCount(); i++) {
            View childAt = frameContainer.getChildAt(i);
            if (childAt instanceof StickerView) {
                ((StickerView) childAt).deselect();
            }
        }
    }

    /**
     * The toolbar animation and the header reset happen whether or not save is true. Save only
     * starts the background render, which finishes later in BitmapSaveTask.onPostExecute.
     */
    public final void applyAndRefresh(boolean save) {
        animateToolbars();
        if (save) {
            new BitmapSaveTask().execute(new Void[0]);
        }
        showDefaultHeader();
    }

    /**
     * Does nothing once effectFragment is cached. Otherwise it reuses a fragment tagged
     * FULL_FRAGMENT, resetting it with originalBitmap and frameParameter, or creates one with
     * originalBitmap.
     */
    public void showFullEffectFragment() {
        if (effectFragment == null) {
            FullEffectFragment fragment = (FullEffectFragment) getSupportFragmentManager().findFragmentByTag("FULL_FRAGMENT");
            effectFragment = fragment;
            if (fragment == null) {
                (effectFragment = new FullEffectFragment()).setArguments(getIntent().getExtras());
                effectFragment.setBitmap(originalBitmap);
                // Any exception from committing the add is caught and ignored, and the method goes
                // on to hide the fragment and wire its listener.
                try {
                    getSupportFragmentManager().beginTransaction()
                            .add(beauty.picshop.sweet.face.camera.R.id.pip_effect_fragment_container, effectFragment,
                            "FULL_FRAGMENT").commitAllowingStateLoss();
                } catch (Exception e) {}
            } else {
                fragment.reset(originalBitmap, frameParameter);
            }
            try {
                // The fragment starts hidden; prepareFullEffect is queued after the listener is
                // attached.
                getSupportFragmentManager().beginTransaction().hide(effectFragment).commitAllowingStateLoss();
            } catch (Exception e) {}
            effectFragment.setListener(new FullEffectFragment.FullEffectListener() {
                @Override
                public void onFinished(Bitmap bitmap, Parameter parameter) {
                    FrameEditorActivity activity = FrameEditorActivity.this;
                    activity.blendBitmap = bitmap;
                    if (FrameEditorActivity.getFilterFragment(activity) != null) {
                        FrameEditorActivity.getFilterFragment(FrameEditorActivity.this).setActive(false);
                    }
                    FrameEditorActivity.this.canvasView.applyParameter(parameter);
                    FrameEditorActivity.this.canvasView.postInvalidate();
                    FrameEditorActivity.this.getSupportFragmentManager().beginTransaction()
                            .hide(FrameEditorActivity.getFrameController(FrameEditorActivity.this)).commitAllowingStateLoss();
                }

                @Override
                public void onColorChanged(int index) {
                    // Passes the chosen color index on to applyColorIndex.
                    FrameEditorActivity.applyColorIndex(FrameEditorActivity.this, index);
                }

                @Override
                public void onCancel() {
                    // Cancelling hides the effect fragment and redraws the canvas without changing
                    // blendBitmap.
                    FrameEditorActivity.this.setEffectFragmentVisible(false);
                    FrameEditorActivity.this.canvasView.postInvalidate();
                }
            });
            FrameEditorActivity activity = this;
            // runOnUiThread runs the action at once when called on the UI thread and posts it
            // otherwise.
            runOnUiThread(() -> activity.prepareFullEffect());
        }
    }

    /**
     * The assignment inside the condition updates watermarkVisible only when a view exists;
     * refresh runs only when the view is not hidden. A null view leaves watermarkVisible
     * unchanged.
     */
    public final void toggleWaterMark() {
        WaterMarkView view = waterMarkView;
        if (view != null && (watermarkVisible = !view.isHidden())) {
            waterMarkView.refresh();
        }
    }

    /**
     * Linear interpolation: percent 0 gives from and 100 gives to. For example, percent 25, from
     * 10 and to 30 give 20 * 25 / 100 + 10 = 15. Values outside 0 to 100 extrapolate.
     */
    public float interpolate(int percent, float from, float to) {
        return (to - from) * percent / 100.0F + from;
    }

    /**
     * Same lookup-or-create pattern as showCropFragment, using the tag motion_fragment and
     * blurEraseListener, in the container that showEffectFragment also uses.
     */
    public final void showMotionFragment() {
        ((FrameLayout) findViewById(beauty.picshop.sweet.face.camera.R.id.motion_fragment_container)).bringToFront();
        MotionFragment fragment = (MotionFragment) getSupportFragmentManager().findFragmentByTag("motion_fragment");
        motionFragment = fragment;
        if (fragment == null) {
            (motionFragment = MotionFragment.newInstance()).setListener(blurEraseListener);
            Bitmap current = blendBitmap;
            MotionFragment target;
            Bitmap source;
            if (current != null && !current.isRecycled()) {
                int mode = blendMode;
                if (mode == 0 || mode == 2) {
                    target = motionFragment;
                    source = blendBitmap;
                } else {
                    target = motionFragment;
                    source = originalBitmap;
                }
            } else {
                target = motionFragment;
                source = originalBitmap;
            }
            target.setBitmap(source);
            motionFragment.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction()
                    .add(beauty.picshop.sweet.face.camera.R.id.motion_fragment_container, motionFragment, "motion_fragment")
                    .commitAllowingStateLoss();
            return;
        }
        fragment.setListener(blurEraseListener);
        Bitmap current = blendBitmap;
        MotionFragment target;
        Bitmap source;
        if (current != null && !current.isRecycled()) {
            int mode = blendMode;
            if (mode == 0 || mode == 2) {
                target = motionFragment;
                source = blendBitmap;
            } else {
                target = motionFragment;
                source = originalBitmap;
            }
        } else {
            target = motionFragment;
            source = originalBitmap;
        }
        target.setBitmap(source);
    }

    /**
     * Both panels slide down by scrollView's height over 200 ms, so viewFlipper moves by that
     * distance even if its own height differs.
     */
    public final void hideBottomPanels() {
        scrollView.animate().translationY(scrollView.getHeight()).setDuration(200L).start();
        viewFlipper.animate().translationY(scrollView.getHeight()).setDuration(200L).start();
    }

    /**
     * Collects the sticker views first and removes them afterwards, because removing while
     * indexing would shift later children and skip some.
     */
    public final void removeStickerViews() {
        int childCount = frameContainer.getChildCount();
        List children = new ArrayList<>();
        int i = 0;
        for (int j = 0; j < childCount; j++) {
            View childAt = frameContainer.getChildAt(j);
            if (childAt instanceof StickerView) {
                children.add(childAt);
            }
        }
        for (; i < children.size(); i++) {
            View view = (View) children.get(i);
            frameContainer.removeView(view);
        }
    }

    /**
     * Wraps the bitmap in a type 3 CollageItem and adds it at position 0. With confirm set,
     * currentSticker must be non-null when confirm is called on it, and resetState follows.
     */
    public final void addStickerFromBitmap(Bitmap bitmap, boolean confirm) {
        CollageItem item = new CollageItem();
        item.setBitmap(bitmap);
        item.setType(3);
        addSticker(item, 0);
        if (confirm) {
            currentSticker.confirm();
            resetState();
        }
        // While blur is active, all stickers are deselected after the add.
        if (blurActive) {
            deselectAllStickers();
        }
    }

    public final void refreshPatternList() {
        EditorSession.start();
        FrameEditorActivity activity = this;
        (addBackgroundButton = findViewById(beauty.picshop.sweet.face.camera.R.id.btnAddBackground))
                .setOnClickListener(view -> activity.onAddBackgroundClick(view));
        (backFrameView = (ImageView) findViewById(beauty.picshop.sweet.face.camera.R.id.back_frame))
                .setOnClickListener(view -> activity.onBackFrameClick(view));
        // With exactly one default frame, it hides the back button (8 is View.GONE), loads the
        // stickers of that frame's category using frameKeys entry 0, and shows them with the
        // pattern flag false. Any other count lists the default frames with the flag true.
        int size = (backgroundItems = getDefaultFrames()).size();
        boolean isPatternAvailable = true;
        List<CollageItem> items;
        if (size == 1) {
            isLoading = true;
            backFrameView.setVisibility(8);
            List<String> keys = frameKeys;
            isPatternAvailable = false;
            items = loadStickerItems(keys.get(0), backgroundItems.get(0).getCategoryId());
            blurHistory = items;
        } else {
            items = backgroundItems;
        }
        setupPatternList(items, isPatternAvailable);
    }

    /**
     * frameId -1 uses originalBitmap. Another id needs frameItemAdapter and an item whose resId is
     * not -1; otherwise the method returns and leaves the watermark unchanged. Example: frameId 2
     * with a valid resId decodes that drawable and installs it.
     */
    public final void updateWaterMark() {
        int frameId = this.frameId;
        Bitmap bitmap;
        if (frameId == -1) {
            bitmap = originalBitmap;
        } else {
            FrameItemAdapter adapter = frameItemAdapter;
            if (adapter == null || frameId < 0) {
                return;
            }
            CollageItem item = adapter.getItem(frameId);
            if (item.resId == -1) {
                return;
            }
            bitmap = BitmapFactory.decodeResource(getResources(), item.resId);
        }
        setWaterMark(bitmap);
    }

    /**
     * Uses the cached field first and looks up the tag only when the field is null. A new fragment
     * is created and added only when both are missing, so repeated calls never add a second copy.
     */
    public void initShopFragment() {
        if (filterHolder == null && (filterHolder = (StickerShopFragment) getSupportFragmentManager().findFragmentByTag("ShopFragmentTab")) == null) {
            filterHolder = StickerShopFragment.newInstance(getIntent().getExtras(), false);
            getSupportFragmentManager().beginTransaction()
                    .add(beauty.picshop.sweet.face.camera.R.id.fml_sticker_shop_container, filterHolder, "ShopFragmentTab")
                    .commitAllowingStateLoss();
        }
    }

    public final void initGpuAndColors() {
        gpuImage = new GPUImage(this);
        gpuImageFilter = new GPUImage(this);
        if (pendingImageLoad) {
            // Loads originalBitmap into the GPU image helper on a plain thread. If originalBitmap
            // is still null, nothing is loaded and pendingImageLoad stays true.
            new Thread() {
                @Override
                public void run() {
                    FrameEditorActivity activity = FrameEditorActivity.this;
                    if (activity.originalBitmap != null) {
                        FrameEditorActivity.getGpuImageHelper(activity).setImage(FrameEditorActivity.this.originalBitmap);
                        FrameEditorActivity.this.pendingImageLoad = false;
                    }
                }
            }.start();
        }
        RecyclerView colorStickerRecyclerView = (RecyclerView) findViewById(beauty.picshop.sweet.face.camera.R.id.rcv_frame_hair_color);
        (colorStickerController = new FrameColorAdapter(this, colorStickerRecyclerView, ColorPalette.COLORS))
                .setListener(new FrameColorAdapter.FrameColorListener() {
            @Override
            public void onColorSelected(int color) {
                // Tints the selected sticker's own stickerBitmap and sets the result as its color
                // bitmap, so a sticker must be selected.
                StickerView sticker = FrameEditorActivity.getSelectedSticker(FrameEditorActivity.this);
                FrameEditorActivity activity = FrameEditorActivity.this;
                sticker.setColorBitmap(activity.tintBitmap(FrameEditorActivity.getSelectedSticker(activity).stickerBitmap, color));
            }

            @Override
            public void onColorItemSelected(int index, int position) {
                // Stores the index on the sticker before tinting so the sticker remembers its
                // choice. For example, index 1 reads COLORS[0]; the position argument is not used.
                FrameEditorActivity.getSelectedSticker(FrameEditorActivity.this).setColorStickerIndex(index);
                // Palette positions start at 1.
                int color = ColorPalette.COLORS[index - 1];
                StickerView sticker = FrameEditorActivity.getSelectedSticker(FrameEditorActivity.this);
                FrameEditorActivity activity = FrameEditorActivity.this;
                sticker.setColorBitmap(activity.tintBitmap(FrameEditorActivity.getSelectedSticker(activity).stickerBitmap, color));
            }
        });
        colorStickerRecyclerView.setClipToPadding(false);
        colorStickerRecyclerView.setClipChildren(false);
        // Orientation 0 is horizontal, not reversed.
        colorStickerRecyclerView.setLayoutManager(new LinearLayoutManager(this, 0, false));
        colorStickerRecyclerView.setAdapter(colorStickerController);
    }

    public final void setWaterMark(Bitmap bitmap) {
        WaterMarkView view = waterMarkView;
        // Keeps the old view's hidden flag for the replacement; a missing old view counts as not
        // hidden.
        boolean hidden = view == null ? false : view.isHidden();
        watermarkViewContainer.removeView(waterMarkView);
        waterMarkView = null;
        FrameEditorActivity activity = this;
        CanvasView canvas;
        // The new view is placed using the canvas's image coordinates and pivot, so the canvas
        // must already be laid out for the watermark to line up.
        WaterMarkView newView = waterMarkView = new WaterMarkView(this.activity, bitmap, (canvas = this.canvasView).imageX, canvas.imageY,
                CanvasView.getPivotY(canvas), hidden, () -> activity.toggleWatermarkPanel());
        watermarkViewContainer.addView(newView);
        waterMarkView.invalidate();
    }

    public final void setFlipperAnimations(Animation inAnimation, Animation outAnimation) {
        viewFlipper.setInAnimation(inAnimation);
        viewFlipper.setOutAnimation(outAnimation);
    }

    /**
     * rootLayout must be set first. The canvas is added with -2 (WRAP_CONTENT) in both directions
     * and rule 13 (CENTER_IN_PARENT) with -1 meaning true.
     */
    public final void initPreviewView() {
        canvasView = new CanvasView(this);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(-2, -2);
        params.addRule(13, -1);
        rootLayout.addView(canvasView, params);
        viewFlipper = (ViewFlipper) findViewById(beauty.picshop.sweet.face.camera.R.id.pip_view_flipper);
        // The four animations are loaded once here for later use with setFlipperAnimations.
        slideInAnimation = AnimationUtils.loadAnimation(this, beauty.picshop.sweet.face.camera.R.anim.slide_top_bottom_for_start);
        slideInAnimation2 = AnimationUtils.loadAnimation(this, beauty.picshop.sweet.face.camera.R.anim.slide_top_bottom_for_exit);
        slideOutAnimation = AnimationUtils.loadAnimation(this, beauty.picshop.sweet.face.camera.R.anim.slide_bottom_top_for_start);
        fadeAnimation = AnimationUtils.loadAnimation(this, beauty.picshop.sweet.face.camera.R.anim.slide_bottom_top_for_exit);
    }

    public final void setStickerDefaultOpacity(StickerView sticker) {
        scaleSticker(sticker, blurRatio);
    }

    // Blends the bitmap with the given color through the GPU filter and post-processes the result.
    public Bitmap tintBitmap(Bitmap bitmap, int color) {
        // The source goes in as the GPU image, and a blank ARGB_8888 bitmap of the same size
        // becomes the blend filter's second input.
        gpuImage.setImage(bitmap);
        tintedBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(tintedBitmap);
        ImageFilter filter = new BlendFilter();
        filter.setBitmap(tintedBitmap);
        gpuImage.m(filter);
        // The fill happens after the filter already holds the bitmap but before the filter is
        // rendered, so the render sees the color.
        canvas.drawColor(color);
        // copy with true returns a mutable ARGB_8888 bitmap, which the following processing step
        // receives.
        Bitmap filtered = gpuImage.getBitmapWithFilterApplied().copy(Bitmap.Config.ARGB_8888, true).copy(Bitmap.Config.ARGB_8888, true);
        BitmapProcessor processor = new BitmapProcessor();
        // The filtered bitmap then goes through a processor with a single IntensityStep of 50, and
        // the processor's output is returned.
        processor.addStep(new IntensityStep(50));
        return processor.process(filtered.copy(Bitmap.Config.ARGB_8888, true));
    }
}
